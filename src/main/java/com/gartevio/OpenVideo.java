/*
 * Plays a video after any pre-roll ad, using the IMA SDK with a DemoPlayer as both content and ad
 * player. onCreate reads the video URL, title and ad tag from the intent extras, logs a play
 * event, puts the player into its holder, then creates the ads loader and requests ads at once.
 * When the ads manager loads it is initialised, and its LOADED event starts it; the SDK's pause
 * and resume requests then pause the content or start it for the first time, and an ad error
 * starts the content as if the ads were done. The contentStarted flag decides between starting and
 * resuming the content, and isAdStarted and isAdPlaying track the ad for pauseResumeAd. The
 * player's completion callback tells the loader the content is complete and logs a completion
 * event when the content itself finished.
 */
package com.gartevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.HashMap;
import java.util.Map;

public class OpenVideo extends Activity implements View.OnClickListener, AdErrorEvent.AdErrorListener,
    AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, TrackingVideoView.CompleteCallback {
	
	/**
	 * Static, so each onCreate overwrites it for every instance of this screen.
	 */
	private static String CONTENT_URL;

	String videoTitle;

	protected DemoPlayer videoPlayer;
	protected AdsLoader adsLoader;
	protected AdsManager adsManager;
	protected FrameLayout videoHolder;
	protected ViewGroup companionView;
	protected ViewGroup leaderboardCompanionView;
	protected TextView log;

	protected ImaSdkFactory sdkFactory;
	protected ImaSdkSettings sdkSettings;
	protected AdDisplayContainer container;

	protected Button requestAdButton;
    protected Button pauseResumeButton;
    protected Button playButton;

    protected Spinner defaultTagSpinner;

    /**
     * Also static and overwritten by onCreate; it is the only tag URL put into the ads request.
     */
    protected static String defaultTagUrl;
    protected String tagUrl;

    protected String[] defaultTagUrls;

    protected boolean isAdPlaying;
    protected boolean isAdStarted;
    /**
     * Stays false until playVideo runs, so the first resume request starts the content rather than
     * resuming it.
     */
    protected boolean contentStarted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.videoplayer); 
	    
	    FlurryAgent.onPageView();
	    
	    final Bundle moviSend= this.getIntent().getExtras();
	    
	    CONTENT_URL = moviSend.getString("videoUrl");
	    videoTitle = moviSend.getString("videoTitle");
	    defaultTagUrl = moviSend.getString("PreRollTag");
	    
	    // flurry event
	    Map<String, String> playedVideoParams = new HashMap<String, String>();   
        playedVideoParams.put("Video_Played", videoTitle); 
        FlurryAgent.logEvent("Video_Event", playedVideoParams, true);

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		ImageButton home = (ImageButton) findViewById(R.id.home);
		home.setOnClickListener(this);
		
	    videoHolder = (FrameLayout) findViewById(R.id.videoHolder);    
	    
	    // Must come before requestAd, since building the request hands the player and its UI
	    // container to the ad display container.
	    initUi();
	    
	    // sdkFactory has to be set before createAdsLoader, which uses it directly and through
	    // getImaSdkSettings.
	    sdkFactory = ImaSdkFactory.getInstance();
	    createAdsLoader();
	    
	    requestAd();
    }
	
	@Override
    protected void onStart() {
    	super.onStart();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
	
	@Override
    protected void onStop() // flurry
    {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An ad may still be on when the screen closes.
		if (adsManager != null) adsManager.destroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back)
		{
			finish();
		}
		else if (v.getId() == R.id.home)
		{
			Intent homeIntent = new Intent(OpenVideo.this, Gartevio.class);
			homeIntent.putExtra("menu", "home");
			startActivity(homeIntent);
			
			finish();
		}
	}

    protected void initUi() {
         // The player is created once and keeps this screen as its completion callback.
         if (videoPlayer == null) {
           videoPlayer = new DemoPlayer(OpenVideo.this);
           videoPlayer.setCompletionCallback(this);
         }
         videoHolder.addView(videoPlayer);
     }

    protected void createAdsLoader() {
        adsLoader = sdkFactory.createAdsLoader(this, getImaSdkSettings());
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
      }

    protected ImaSdkSettings getImaSdkSettings() {
        // Settings are created lazily on first use and reused afterwards.
        if (sdkSettings == null) {
          sdkSettings = sdkFactory.createImaSdkSettings();
        }
        return sdkSettings;
      }

    protected void playVideo() {
        videoPlayer.playContent(CONTENT_URL);
        contentStarted = true;
      }

    /**
     * Does nothing until an ad has started; after that it flips between pausing and resuming the
     * ad based on isAdPlaying.
     */
    protected void pauseResumeAd() {
        if (isAdStarted) {
          if (isAdPlaying) {
            videoPlayer.pauseAd();
          } else {
            videoPlayer.resumeAd();
          }
        }
      }

    protected AdsRequest buildAdsRequest() {
          // A new display container is built for each request, with the player as the ad player
          // and its UI container holding the ad UI.
          container = sdkFactory.createAdDisplayContainer();
          container.setPlayer(videoPlayer);
          container.setAdContainer(videoPlayer.getUiContainer());

          AdsRequest request = sdkFactory.createAdsRequest();
          request.setAdTagUrl(defaultTagUrl);
          request.setAdDisplayContainer(container);
        return request;
      }
    protected void requestAd() {
        adsLoader.requestAds(buildAdsRequest());
      }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
          adsManager = adsManagerLoadedEvent.getAdsManager();
          adsManager.addAdErrorListener(this);
          adsManager.addAdEventListener(this);
          // The manager is only initialised here; playback of ads waits for its LOADED event.
          adsManager.init();
      }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // No ad to show: the content plays, or goes on, as after the ads.
        if (contentStarted) {
          videoPlayer.resumeContent();
        } else {
          playVideo();
        }
      }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
          videoPlayer.savePosition();
        }
      }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
          videoPlayer.restorePosition();
        }
      }

    @Override
    public void onComplete() {
        // Both branches tell the loader the content is complete, but only the end of the content
        // itself, not of an ad, logs the completion event.
        if(videoPlayer.isContentPlaying() == true) 
          {
          adsLoader.contentComplete();
          
          // flurry event
          Map<String, String> finishedVideoParams = new HashMap<String, String>();   
          finishedVideoParams.put("Video_Completed", videoTitle); 
          FlurryAgent.logEvent("Video_Event", finishedVideoParams, true);
          }
      else
      	adsLoader.contentComplete();
      }

    @Override
    public void onAdEvent(AdEvent adEvent) {
      switch (adEvent.getType()) {
        case LOADED:
          // Starting before LOADED would have no ads ready to play.
          adsManager.start();
          break;
        case CONTENT_PAUSE_REQUESTED:
          // AdsManager wants to pause your video to display ads.
          if (contentStarted) videoPlayer.pauseContent();
          break;
        case CONTENT_RESUME_REQUESTED:
          // AdsManager wants to resume your video because ads are complete.
          if (contentStarted) {
            videoPlayer.resumeContent();
          } else {
            playVideo();
          }
          break;
        case PAUSED:
          // isAdPlaying only changes through these events, so pauseResumeAd acts on the SDK's last
          // reported state.
          isAdPlaying = false;
          break;
        case RESUMED:
          isAdPlaying = true;
          break;
        case STARTED:
          isAdStarted = true;
          isAdPlaying = true;
          break;
        case COMPLETED:
          isAdStarted = false;
          isAdPlaying = false;
          break;
        case ALL_ADS_COMPLETED:
          isAdStarted = false;
          isAdPlaying = false;
          // Once every ad has finished the manager is released; onDestroy covers the case where
          // the screen closes before that.
          adsManager.destroy();
          break;
        default:
          break;
      }
}
}
