/*
 * Builds one news section screen. onCreate registers for push messages, starts a banner and an
 * interstitial ad, and launches DownloadTask, which fetches one JSON feed into the json field and
 * fills the gallery lists. DownloadTask then starts DownloadTask2, which copies ten entries at a
 * time from the array named by submenu into the article list, and DownloadThumbs fills in each
 * row's picture. Scrolling to the bottom loads the next ten, and sub-section buttons reset the
 * shared lists and counters through clearAll before paging a different array of the same feed. All
 * tasks share the activity's fields, and only their onPostExecute methods touch views.
 */
package com.gartevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every menu button and as the scroll listener of scrollv, which
 * drives paging.
 */
public class Tech extends Activity implements View.OnClickListener, ScrollViewListener{

    /**
     * submenu is the key of the JSON array that DownloadTask2 pages through, and picfld is the key
     * that holds each entry's picture URL in that array; the two are always switched together.
     */
    String menu, submenu, picfld, reg_id, SENDER_ID, sectionToDisplay, AdUnitID;
    Typeface tahoma, gartevioType;
    JSONObject json, first_article;
    LinearLayout articles_list;
    RelativeLayout loading, ad, splash;
    /**
     * canClick is false while a page and its thumbnails load, which blocks sub-section switches;
     * canClickMain stays false until DownloadTask finishes, which locks the section buttons.
     */
    private boolean canClick, canClickMain;
    Drawable first_image;
    ImageView main_visual;
    Animation fd;
    /**
     * count is the number of entries appended to ids, titles and photos across all pages, so it
     * always equals their size.
     */
    int screenWidth, count = 0;
    SparseArray<Animation> fdArr = new SparseArray<Animation>();
	ArrayList<String> mainvisuals = new ArrayList<String>();
	ArrayList<String> maintitles = new ArrayList<String>();
	ArrayList<String> mainids = new ArrayList<String>();
	ArrayList<String> photos = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	/**
	 * Number of gallery entries parsed by DownloadTask; GalleryAdapter reports it as its size.
	 */
	int count2 = 0;
	ArrayList<ImageView> iv = new ArrayList<ImageView>();
	ArrayList<Drawable> thumbs = new ArrayList<Drawable>();
	/**
	 * Keyed by gallery position: miv holds the image view last bound there, and bkpvis holds the
	 * big image once it has been downloaded.
	 */
	SparseArray<ImageView> miv = new SparseArray<ImageView>();
	SparseArray<Drawable> bkpvis = new SparseArray<Drawable>();
	HorizontalScrollView mainmenu;
	FrameLayout mainvisual1;
	/**
	 * Half-open window [min, max) of array entries the next DownloadTask2 copies: [0,10) first,
	 * then [10,20) and so on.
	 */
	int min = 0, max = 10;
	private PublisherInterstitialAd interstitial;
    GartevioGallery gallery;
    ImageButton Beauty;
    ImageButton Fashion;
    ImageButton Romance;
    ImageButton Videos;
    ImageButton Tech;
    ImageButton Celebs;
    ImageButton LadyFozaza;
    ImageButton home;
    ImageButton MotherChild;
    ImageButton Horoscopes;
    ImageButton Zawaj;
    ImageButton JoeBarza;
    ImageButton btn1;
    ImageButton btn3;
    ImageButton btn4;
    ImageButton btn5;
    ImageButton btn6;
    AdView adView;
    GartevioScrollView scrollv;
    /**
     * Stays false until the first page has been shown, so scroll events before then start no
     * paging.
     */
    Boolean loadedFirstTime;
    Map<String, String> landingPages = new HashMap<String, String>();
    Map<String, String> buttonParams = new HashMap<String, String>();
    /**
     * Set once a page reaches the end of the array, which stops further scroll paging.
     */
    Boolean dtScrollAnymore = false;
	
    /**
     * Sets up the push id, ads, analytics and views, then starts DownloadTask as the only network
     * fetch of the feed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tech);
        FlurryAgent.onPageView();
        
        SENDER_ID="YOUR_GCM_SENDER_ID";
    	
    	GCMRegistrar.checkDevice(this);
    	GCMRegistrar.checkManifest(this);

    	menu = "Technology";
    	
    	// An empty id means the device has no registration yet, so it registers; otherwise the
    	// existing id goes to SaveId.
    	reg_id = GCMRegistrar.getRegistrationId(this);
    	
    	if (reg_id.equals(""))
    		GCMRegistrar.register(getApplicationContext(), SENDER_ID);
    	else 
    		new SaveId().execute(reg_id);
    	
   		canClick = true;
   		canClickMain = false;
        mainmenu = (HorizontalScrollView) findViewById(R.id.mainmenu);
        mainmenu.setHorizontalFadingEdgeEnabled(true);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth = displaymetrics.widthPixels;
        
        mainvisual1 = (FrameLayout) findViewById(R.id.mainvisual1);
        
        // Screens wider than 480 px get a 350-pixel frame; the gallery and each gallery item get
        // the same height later.
        if (screenWidth > 480)
        {
        	mainvisual1.getLayoutParams().height = 350;
        }
        
        // ----- Links function ----------------------------------
        
        home = (ImageButton) findViewById(R.id.home);
        Celebs = (ImageButton) findViewById(R.id.Celebs);
        Fashion = (ImageButton) findViewById(R.id.Fashion);
        Beauty = (ImageButton) findViewById(R.id.Beauty);
        Romance = (ImageButton) findViewById(R.id.Romance);
        Horoscopes = (ImageButton) findViewById(R.id.Horoscopes);
        Videos = (ImageButton) findViewById(R.id.Videos);	 
        JoeBarza = (ImageButton) findViewById(R.id.JoeBarza);
        Tech = (ImageButton) findViewById(R.id.Tech);
        LadyFozaza = (ImageButton) findViewById(R.id.LadyFozaza);
        MotherChild = (ImageButton) findViewById(R.id.MotherChild);
        Zawaj = (ImageButton) findViewById(R.id.Zawaj);
        btn1 = (ImageButton) findViewById(R.id.btn1);
        btn3 = (ImageButton) findViewById(R.id.btn3);
        btn4 = (ImageButton) findViewById(R.id.btn4);
        btn5 = (ImageButton) findViewById(R.id.btn5);
        btn6 = (ImageButton) findViewById(R.id.btn6);
        sectionToDisplay = "Technologia";
        splash = (RelativeLayout) findViewById(R.id.splash);
        submenu = "LatestNews";
        picfld = "photo";
        
        // The highlighted buttons match the starting state, where submenu is "LatestNews" and
        // picfld is "photo".
        Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
        btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar_hi));
        
        AdUnitID = "YOUR_AD_UNIT_ID";
        
		landingPages.put("Main_Section", sectionToDisplay);
        FlurryAgent.logEvent("Landing_Page", landingPages, true);
        // Create an ad
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdUnitID);
        
        // Add the AdView to the view hierarchy.
        ad = (RelativeLayout) findViewById(R.id.ad);
        ad.addView(adView);
        
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        
        // -----------------------ADS-----------------------------------

        // Create the interstitial.
        interstitial = new PublisherInterstitialAd(this);
        interstitial.setAdUnitId(AdUnitID);

        // Create ad request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

 		// The interstitial loads now but is shown only when DownloadTask finishes, and only if it
 		// has loaded by then.
 		interstitial.loadAd(adRequest);
		
        // The splash covers the screen until DownloadTask.onPostExecute fades it out.
        splash.setVisibility(View.VISIBLE);
        home.setOnClickListener(this);
        Celebs.setOnClickListener(this);
        Fashion.setOnClickListener(this);
        Beauty.setOnClickListener(this);
        Romance.setOnClickListener(this);
        Horoscopes.setOnClickListener(this);
        Videos.setOnClickListener(this);
        JoeBarza.setOnClickListener(this);
        Tech.setOnClickListener(this);
        LadyFozaza.setOnClickListener(this);
        MotherChild.setOnClickListener(this);
        Zawaj.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
        gartevioType = Typeface.createFromAsset(getAssets(), "fonts/gartevio.ttf");
        articles_list = (LinearLayout) findViewById(R.id.articles_list);
        main_visual = (ImageView) findViewById(R.id.main_visual);
        gallery = (GartevioGallery) findViewById(R.id.mainvisual);
        loading = (RelativeLayout) findViewById(R.id.loading);
        // This one fade-out animation is shared by the splash and the loading overlay.
        fd = AnimationUtils.loadAnimation(Tech.this, android.R.anim.fade_out);
        scrollv = (GartevioScrollView) findViewById(R.id.scrollv);
        scrollv.setScrollViewListener(this);
        loadedFirstTime = false;
        AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");

		// DownloadTask must finish before any page can load, because DownloadTask2 reads the json
		// field it sets.
		new DownloadTask().execute();

    }

    /**
     * If the ad hasn't loaded yet, nothing is shown and there is no retry.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    protected void onStart()
    {
      super.onStart();
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    /**
     * Loads the next page when the user scrolls down to the end of the list. Example: a viewport
     * 800 tall and a list 2000 tall trigger at y = 1200 while moving down, so min goes 0→10 and
     * max 10→20. Because max must stay below 100, at most nine extra pages follow the first, for a
     * total of 100 entries.
     */
    @Override
    public void onScrollChanged(GartevioScrollView scrollView, int x, int y, int oldx, int oldy) {
        // We take the last son in the scrollview
    	if (loadedFirstTime && max < 100 && dtScrollAnymore == false)
    	{
            
            if (scrollView.getHeight()+y>=articles_list.getHeight() && y > oldy)
            {
            	Toast.makeText(getApplicationContext(), getResources().getText(R.string.ta7mil)+"...", Toast.LENGTH_SHORT).show();
	            // The listener is detached until DownloadTask2.onPostExecute reattaches it, so one
	            // bottom reach starts only one page.
	            scrollView.scrollTo(x, y);
	            // detachListener, 'cause we want to prevent "onScrollChanged" to be called while the data is loading
	            scrollView.setScrollViewListener(null);
	            min += 10;
	            max += 10; 
	            new DownloadTask2().execute();
            }
    	}
    }
    
	/**
	 * The Gartevio intent serves the home, Celebs, Fashion, Beauty and Romance buttons, each with
	 * its own "menu" extra; the other sections open their own activities. buttonParams is never
	 * cleared, so every logged event carries the latest value of both the section key and the
	 * sub-section key.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, Gartevio.class);
		switch (v.getId())
		{
		// While the main menu is locked, a section case falls through to the following cases
		case R.id.home:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Homepage");
				intent.putExtra("menu", "home");
				startActivity(intent);
				finish();
				break;
			}
		case R.id.Celebs:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Celebrities");
				Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
				intent.putExtra("menu", "celebs");
				startActivity(intent);
				finish();
				break;
			}
		case R.id.Fashion:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Fashion");
				Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));
				intent.putExtra("menu", "Fashion");
				startActivity(intent);
				finish();
				break;
			}
		case R.id.Beauty:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Beauty");
				Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));
				intent.putExtra("menu", "Beauty");
				startActivity(intent);
				finish();
				break;
			}
		case R.id.Romance:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Romance");
				Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
				intent.putExtra("menu", "Romance");
				startActivity(intent);
				finish();
				break;
			}
		case R.id.Horoscopes:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Horoscopes");
				Horoscopes.setImageDrawable(getResources().getDrawable(R.drawable.abraj_hi));
				Intent intent2 = new Intent(this, Horoscopes.class);
				startActivity(intent2);
				finish();
				break;
			}
		case R.id.Videos:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Videos");
				Videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));
				Intent intent3 = new Intent(this, Videos.class);
				startActivity(intent3);
				finish();
				break;
			}
		case R.id.JoeBarza:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Joe_Barza");
				JoeBarza.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
				Intent intent4 = new Intent(this, JoeBarza.class);
				startActivity(intent4);
				finish();
				break;
			}
		// Reached directly or by fall-through from any locked section above it. Like them it acts
		// only once the feed is in, and the break below ends the chain.
		case R.id.Tech:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Technologia");
				Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
				Intent intent8 = new Intent(this, Tech.class);
				startActivity(intent8);
				finish();
			}
			break;
		case R.id.LadyFozaza:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Lady_Fozaza");
				LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
				Intent intent5 = new Intent(this, LadyFozaza.class);
				startActivity(intent5);
				finish();
				break;
			}
		case R.id.MotherChild:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Mother_Child");
				MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));
				Intent intent6 = new Intent(this, MotherChild.class);
				startActivity(intent6);
				finish();
				break;
			}
		case R.id.Zawaj:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Zawaj");
				Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
				Intent intent7 = new Intent(this, Zawaj.class);
				startActivity(intent7);
				finish();
			}
			break;
		// Each sub-section case logs the press even when it does nothing. It switches only when
		// the sub-section changes and no load is running: it highlights its own button, points
		// submenu and picfld at the new array, resets the list and pages from the start of the
		// feed already held in json, with no new request.
		case R.id.btn6:
			buttonParams.put("Sub_Section_Button", "Mawadi3 Tahoumouki_in_"+sectionToDisplay);
			if (submenu != "Mawadee3Tahomek")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.ghara2eb));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.apps));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3_hi));
					// These arrays keep their picture URL under "Image"; only the "LatestNews"
					// array uses "photo".
					picfld = "Image";
					submenu = "Mawadee3Tahomek";
					// clearAll must run before the task starts, because DownloadTask2 reads min,
					// max and count when it runs.
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn5:
			buttonParams.put("Sub_Section_Button", "Apps_in_"+sectionToDisplay);
			if (submenu != "AppsnToys")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.ghara2eb));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.apps_hi));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));
					picfld = "Image";
					submenu = "AppsnToys";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn4:
			buttonParams.put("Sub_Section_Button", "Ghara2eb_in_"+sectionToDisplay);
			if (submenu != "Ghara2ebTech")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.ghara2eb_hi));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.apps));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));
					picfld = "Image";
					submenu = "Ghara2ebTech";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn3:
			buttonParams.put("Sub_Section_Button", "Akher_Souwar_in_"+sectionToDisplay);
			if (submenu != "LatestAlbums")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar_hi));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.ghara2eb));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.apps));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));
					submenu = "LatestAlbums";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn1:
			buttonParams.put("Sub_Section_Button", "Akher_Akhbar_in_"+sectionToDisplay);
			if (submenu != "LatestNews")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar_hi));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.ghara2eb));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.apps));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));
					submenu = "LatestNews";
					picfld = "photo";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
// Runs after every click, including the ones ignored while locked.
FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
	}

    /**
     * Brings the list back to its state before the first page: rows, parallel lists, counters and
     * the paging window [0,10), with the loading overlay shown again. The gallery lists and json
     * are left as they are.
     */
    private void clearAll()
    {
    	articles_list.removeAllViews();
    	loading.setVisibility(View.VISIBLE);
    	ids.clear();
    	titles.clear();
    	photos.clear();
        iv.clear();
        thumbs.clear();
        count = 0;
        min = 0;
        max = 10;
    	loadedFirstTime = false;
    	dtScrollAnymore = false;
    }
    
    /**
     * Sends a POST to the URL, reads the body as UTF-8, strips <pre> and </pre> tags, tabs and
     * newlines, and parses what is left as one JSON object. Each stage catches its own errors. If
     * the request fails, the stream stays null and the read fails too, so the result stays "" and
     * the parse fails, and null is returned.
     */
    public static JSONObject getJSONfromURL(String url){
    	 
        //initialize
        InputStream is = null;
        String result = "";
        JSONObject jArray = null;
 
        //http post
        try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
 
        	
        }catch(Exception e){
        }
 
 
        //convert response to string
        try{
                // A buffer of 8 characters; readLine still returns whole lines.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"), 8);
        
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                }
                is.close();
                result=sb.toString();
                // Newlines are removed after the read loop appended them, so the body becomes one
                // trimmed string before parsing.
                result = result.replace("<pre>", "")
                		.replace("</pre>", "")
                		.replace("\t", "")
                		.replace("\n", "")
                		.trim();
                
        }catch(Exception e){
        }
 
        try{
                jArray = new JSONObject(result);
        }catch(JSONException e){
        }
        return jArray;
 }
    
    /**
     * Ends the analytics session that onStart opened.
     */
    @Override
    protected void onStop()
    {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }

    /**
     * Fetches the feed once, keeps the whole object in json for DownloadTask2, and copies the
     * gallery array into three parallel lists.
     */
    private class DownloadTask extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... params) {
	        try {
	        	json = getJSONfromURL("http://json.newsapp.example/Technology.aspx");
				// If the fetch returned null, this throws a NullPointerException, which the
				// RuntimeException catch takes: the gallery lists stay empty, json stays null and
				// onPostExecute still runs.
				JSONArray mo5tarat = json.getJSONArray("Mou5tarat");
	   
				for(int i=0;i<mo5tarat.length();i++) {
					      
					JSONObject json_data = mo5tarat.getJSONObject(i);
					mainids.add(json_data.getString("Id"));
					maintitles.add(json_data.getString("Title"));
					mainvisuals.add(json_data.getString("BigImage"));
					// count2 grows in step with the three lists, so GalleryAdapter never indexes
					// past them.
					count2 = count2 + 1;
					      
				}
	    		
	    	} catch (RuntimeException ex) {
	    		System.out.println("doInBackground RuntimeException: "+ex);
	    	} catch (JSONException e) {
	    		System.out.println("doInBackground JSONException: "+e);
	    	}
	        return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
		
		/**
		 * Runs on the UI thread after json is set. It shows the interstitial, unlocks the section
		 * buttons, starts the first page, binds the gallery and removes the splash.
		 */
		@Override 
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			displayInterstitial();
			
			canClickMain = true;
			
			if (screenWidth > 480)
	        {
	        	gallery.getLayoutParams().height = 350;
	        }
			
			// Starting the first page here rather than in onCreate guarantees that json has
			// already been assigned.
			new DownloadTask2().execute();
			
		    gallery.setAdapter(new GalleryAdapter(Tech.this));
		    
		    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	  // The position indexes mainids, which runs parallel to maintitles and
		        	  // mainvisuals.
		        	  String articleID = mainids.get(position);
		        	  Intent intent = new Intent(Tech.this, ReadArticle.class);
		      		  intent.putExtra("menu", menu);
		      		  intent.putExtra("articleID", articleID);
		      		  intent.putExtra("regID", reg_id);
		      		  startActivity(intent);
		          }
		    });
		    
		    // Tech here is the ImageButton field, not the class, so the menu scrolls to 20 px left
		    // of this section's button.
		    mainmenu.scrollTo(Tech.getLeft() - 20, 0);
		    splash.startAnimation(fd);
		    splash.setVisibility(View.GONE);
		    
		}
		
		/**
		 * getItem and getItemId return placeholders; the click listener and getView work from the
		 * position alone.
		 */
		private class GalleryAdapter extends BaseAdapter {
		    Context context;

		    GalleryAdapter(Context c) {
		        this.context = c;
		    }

		    public int getCount() {
		        return count2;
		    }

		    public Object getItem(int position) {
		        return null;
		    }

		    public long getItemId(int position) {
		        return 0;
		    }

		    /**
		     * Binds a gallery item to the list entries at its position and records its image view
		     * in miv for DownloadVisuals. Each call replaces the fade-in kept for that position,
		     * so a download uses whatever animation is stored when it finishes.
		     */
		    public View getView(final int position, View convertView, ViewGroup parent) {
		        
		    	View v;

				if (convertView == null) {
					// if it's not recycled, initialize some attributes
					LayoutInflater li = LayoutInflater.from(context);
					v = li.inflate(R.layout.khabar, parent, false);
				}
				else {
					v = convertView;
	            }
				
				v.setTag(mainids.get(position));
				TextView title = (TextView) v.findViewById(R.id.title);
	    		title.setTypeface(gartevioType);
	    		title.setText(maintitles.get(position));
	    		ImageView ivs = (ImageView) v.findViewById(R.id.main_visual);
	    		if (screenWidth > 480)
	    		{
					ivs.getLayoutParams().height = 350;
		        }
	    		miv.put(position, (ImageView) v.findViewById(R.id.main_visual));
	    		fdArr.put(position, AnimationUtils.loadAnimation(Tech.this, android.R.anim.fade_in));
	    		// bkpvis holds the big images already downloaded. A position without an entry
	    		// has none yet, so the gallery is held still with spacing 5 until DownloadVisuals
	    		// finishes.
	    		if (bkpvis.get(position) == null)
	    		{
	    			gallery.canScroll = false;
	    			gallery.setSpacing(5);
	    			// Pictures
	    			new DownloadVisuals().execute(position);
	    		} else {
	    			gallery.canScroll = true;
	    			gallery.setSpacing(-1);
	    			miv.get(position).setImageDrawable(bkpvis.get(position));
	    		}
	    		
		        
		        return v;
		    }
		    
		}		
	}

    /**
     * Downloads one gallery image, whose position is passed as the only parameter, and shows it on
     * the UI thread.
     */
    private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {
		
    	private int imgNum;
    	private Drawable dra;
    	
		@Override
		protected String doInBackground(Integer... params) {
				imgNum = params[0];
				try {
					URL thumb_u1 = new URL(mainvisuals.get(imgNum));
					InputStream is = (InputStream) thumb_u1.getContent();
					// If the URL is malformed or the read fails, dra stays null.
					dra = Drawable.createFromStream(is, "src");
					is.close();
		    	} catch (MalformedURLException e1) {
		    	} catch (IOException e1) {
		    	}
			return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
		
		@Override 
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// A null drawable is cached as null, so the next getView for that position starts a
			// new download.
			bkpvis.put(imgNum, dra);
			miv.get(imgNum).setImageDrawable(dra);
			miv.get(imgNum).startAnimation(fdArr.get(imgNum));
			// Unlocks the gallery and restores the spacing that getView set while the image was
			// missing.
			gallery.canScroll = true;
			gallery.setSpacing(-1);
		}
	}
    
    /**
     * Loads one page: it copies entries [min, max) of the submenu array into the parallel lists,
     * then adds one row per new entry and starts a thumbnail download for each. It also handles
     * clicks on those rows.
     */
    private class DownloadTask2 extends AsyncTask<Context, Integer, String> implements View.OnClickListener {
		@Override
		protected void onPreExecute() {
			// Runs before doInBackground, so sub-section clicks are blocked as soon as the page is
			// queued.
			canClick = false;
		}

		@Override
		protected String doInBackground(Context... params) {
        try {
			JSONArray latestNews = json.getJSONArray(submenu);
		    
			// Clamps the window to the array. Example: with 23 entries, the third page has min 20
			// and max 30, so max becomes 23, three entries are added and paging stops. With
			// exactly 10 entries, the first page already stops it.
			if (max >= latestNews.length())
			{
				max = latestNews.length();
				dtScrollAnymore = true;
			}
			
			for(int i=min;i<max;i++) {
				
				JSONObject json_data = latestNews.getJSONObject(i);
				ids.add(json_data.getString("Id"));
				titles.add(json_data.getString("Title"));
				photos.add(json_data.getString(picfld));
				count = count + 1;
				      
			}
    		
    	} catch (RuntimeException ex) {
    		System.out.println("doInBackground RuntimeException: "+ex);
    	} catch (JSONException e) {
    		System.out.println("doInBackground JSONException: "+e);
    	}
        return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
		
		@Override 
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
            scrollv.setScrollViewListener(Tech.this);
            loadedFirstTime = true;
            // Rows from min to count-1 are the entries this page appended. Because the lists only
            // grow until clearAll runs, index i is the same in ids, titles, articles_list and iv.
            for(int i=min;i<count;i++) {
            	LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	View v = mInflater.inflate(R.layout.article, null);
                v.setTag(ids.get(i));
                v.setClickable(true);
                v.setOnClickListener(DownloadTask2.this);
                RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
                FrameLayout fl = (FrameLayout) v.findViewById(R.id.fl);
                // The backgrounds alternate: i = 1 gives (1+1) % 2 == 0, so the second, fourth and
                // later even-numbered rows get the type 2 backgrounds.
                if ((i+1) % 2 == 0)
                {
                	rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg2));
                	fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg2));
                } else {
                	rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg1));
                	fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg1));
                }
                TextView title_article = (TextView) v.findViewById(R.id.title1);
                title_article.setTypeface(tahoma);
                title_article.setText( titles.get(i) );
                articles_list.addView(v);
                iv.add((ImageView) v.findViewById(R.id.pic1));
            }
            // Only the first page of a sub-section hides the overlay that clearAll showed.
            if (min == 0)
            {
            	loading.startAnimation(fd);
            	loading.setVisibility(View.GONE);
            }
            for(int i=min;i<count;i++) {
	            new DownloadThumbs().execute(i);
	         }
            // A page that adds no rows starts no thumbnail, so clicks come back here.
            if (count <= min) canClick = true;
		}
		
		/**
		 * The tag set on each row holds its article id, which is passed to ReadArticle along with
		 * the section name and the push id.
		 */
		@Override
		public void onClick(View v) {
			String articleID = v.getTag().toString();
			Intent intent = new Intent(Tech.this, ReadArticle.class);
			intent.putExtra("menu", menu);
			intent.putExtra("articleID", articleID);
            intent.putExtra("regID", reg_id);
			startActivity(intent);
			// create an intent and launch ReadArticle
		}

		/**
		 * Downloads one row thumbnail, indexed by the row's position in photos and iv.
		 */
		private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
			
	    	private int imgNum;
	    	private Drawable dra;
	    	
			@Override
			protected String doInBackground(Integer... params) {
					imgNum = params[0];
					try {
						URL thumb_u1 = new URL(photos.get(imgNum));
						InputStream is = (InputStream) thumb_u1.getContent();
						// If the URL is malformed or the read fails, dra stays null, and the row's
						// image is then set to nothing.
						dra = Drawable.createFromStream(is, "src");
						is.close();
			    	} catch (MalformedURLException e1) {
			    	} catch (IOException e1) {
			    	}
				return "Completed";
			}

			@Override
			protected void onProgressUpdate(Integer... progress)
			{
				super.onProgressUpdate(progress);
			}
			
			@Override 
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				iv.get(imgNum).setImageDrawable(dra);
				// Clicks unlock when the task for the last row (index count-1) finishes, whether
				// or not the other rows' thumbnails have arrived. Example: a page from min 10 to
				// count 20 unlocks when index 19 is done.
				if (imgNum == (count - 1))
				{
					canClick = true;
				}
			}
		}
	}
    
}
