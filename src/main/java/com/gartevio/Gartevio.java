/*
 * Shows one news section as a screen: a swipeable gallery of featured stories on top, a paged list
 * of articles below, banner and interstitial ads, and analytics events. onCreate reads the section
 * from the "menu" extra, sets up the menus and ads, and starts DownloadTask, which fetches the
 * section's whole JSON feed once into json and fills the gallery lists. When DownloadTask finishes
 * it starts DownloadTask2, which copies ten entries at a time of the chosen sub-section array out
 * of json and adds list rows. Each row and gallery item then fetches its own picture with
 * DownloadThumbs or DownloadVisuals. Scrolling to the end of the list asks for the next ten
 * entries, while the canClick and canClickMain flags keep buttons from acting during loads.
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
 * Acts as its own click listener for every menu button, and as the listener GartevioScrollView
 * calls on scroll, which drives the paging of the article list.
 */
public class Gartevio extends Activity   implements View.OnClickListener, ScrollViewListener {
	
	/**
	 * Buttons from home through Zawaj switch the whole section; Interesting through Interviews
	 * switch the sub-section list within the current section.
	 */
	ImageButton home, Celebs, Fashion, Beauty, Romance, Horoscopes, Videos, JoeBarza, Tech, LadyFozaza, MotherChild, Zawaj, Interesting, LatestNews, LatestAlbums, Advices, Interviews;
	Animation fd;
	ImageView main_visual;
	/**
	 * picfld names the JSON field read for each row's picture and submenu names the JSON array
	 * listed below; each sub-section button sets both before reloading.
	 */
	String picfld, submenu;
	GartevioGallery gallery;
	RelativeLayout loading, splash, ad;
	Drawable first_image;
	LinearLayout articles_list;
	/**
	 * min and max bound the half-open window [min, max) of the sub-section array that the next
	 * DownloadTask2 reads; count is how many entries have been read into ids, titles and photos so
	 * far, and count2 is how many gallery entries DownloadTask read.
	 */
	int screenWidth, min, max, count = 0, count2 = 0;
	/**
	 * canClick blocks the sub-section buttons from the start of a DownloadTask2 until the last
	 * row's thumbnail arrives; canClickMain blocks the section buttons until DownloadTask
	 * finishes.
	 */
	private boolean canClick, canClickMain;
	SparseArray<Animation> fdArr = new SparseArray<Animation>();
	/**
	 * mainvisuals, maintitles and mainids are parallel lists for the gallery: index i in each
	 * belongs to the same feed entry.
	 */
	ArrayList<String> mainvisuals = new ArrayList<String>();
	ArrayList<String> maintitles = new ArrayList<String>();
	ArrayList<String> mainids = new ArrayList<String>();
	/**
	 * photos, titles and ids are parallel lists for the article rows, and iv holds each row's
	 * picture view at the same index, so DownloadThumbs can pair a URL with its view by index
	 * alone.
	 */
	ArrayList<String> photos = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<ImageView> iv = new ArrayList<ImageView>();
	ArrayList<Drawable> thumbs = new ArrayList<Drawable>();
	/**
	 * miv and fdArr are keyed by gallery position; bkpvis keeps each position's downloaded visual
	 * so a redrawn item reuses it instead of downloading it again.
	 */
	SparseArray<ImageView> miv = new SparseArray<ImageView>();
	SparseArray<Drawable> bkpvis = new SparseArray<Drawable>();
	String menu;
	String sectionToDisplay;
	HorizontalScrollView mainmenu;
	FrameLayout mainvisual1;
	GartevioScrollView scrollv;
	/**
	 * json holds the whole section feed fetched once by DownloadTask; every later DownloadTask2
	 * reads from it, so changing sub-section or page sends no new request.
	 */
	JSONObject json, first_article;
	Typeface gartevioType, tahoma;
	/**
	 * Stays false until the first list page has been laid out, so scroll events before that cannot
	 * request a second page.
	 */
	Boolean loadedFirstTime;
	Map <String,String> landingPages = new HashMap<String,String>();  
	/**
	 * Reused for every click, so a key set by an earlier click stays in the map and goes out with
	 * later events.
	 */
	Map <String,String> buttonParams = new HashMap<String,String>();
	private PublisherInterstitialAd interstitial;
	private AdView adView;
	String AdUnitID;
	/**
	 * Maps the "menu" extra to the section name sent to Flurry; the keys are case-sensitive and
	 * match exactly the values onClick puts in that extra.
	 */
	HashMap<String, String> mainSections = new HashMap<String, String>();
	
    /**
     * reg_id is empty until the device is registered with GCM and is passed on to ReadArticle as
     * regID.
     */
    String SENDER_ID;
    String reg_id;
    
    /**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		FlurryAgent.onPageView();
		
	    SENDER_ID = "YOUR_GCM_SENDER_ID";
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        
        reg_id = GCMRegistrar.getRegistrationId(this);
        
        // An empty id means the device has no registration yet, so a new one is requested;
        // otherwise the stored id is handed to SaveId at once.
        if (reg_id.equals("")) {
          GCMRegistrar.register(getApplicationContext(), SENDER_ID);
        } else {
          new SaveId().execute(reg_id);
        }
        
		// Sub-section buttons work at once, but section buttons wait for DownloadTask to finish.
		canClick = true;
		canClickMain = false;
		
		// for the main menu:
		mainmenu=(HorizontalScrollView)findViewById(R.id.mainmenu);
		mainmenu.setHorizontalFadingEdgeEnabled(true);
		
		mainSections.put("home", "Homepage");
		mainSections.put("celebs", "Celebrities");
		mainSections.put("Fashion", "Fashion");
		mainSections.put("Beauty", "Beauty");
		mainSections.put("Romance", "Romance");
		
		// to get the screen width:
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // widthPixels is the display width in pixels; above 480 the gallery frame, the gallery and
        // each gallery image are set to 350 pixels high.
        screenWidth = displaymetrics.widthPixels;
        mainvisual1=(FrameLayout)findViewById(R.id.mainvisual1);
        if (screenWidth > 480) {
        	mainvisual1.getLayoutParams().height = 350;
        }
        
		home=(ImageButton)findViewById(R.id.home);
		Celebs=(ImageButton)findViewById(R.id.Celebs);
		Fashion=(ImageButton)findViewById(R.id.Fashion);
		Beauty=(ImageButton)findViewById(R.id.Beauty);
		Romance=(ImageButton)findViewById(R.id.Romance);
		Horoscopes=(ImageButton)findViewById(R.id.Horoscopes);
		Videos=(ImageButton)findViewById(R.id.Videos);
		JoeBarza=(ImageButton)findViewById(R.id.JoeBarza);
		Tech=(ImageButton)findViewById(R.id.Tech);
		LadyFozaza=(ImageButton)findViewById(R.id.LadyFozaza);
		MotherChild=(ImageButton)findViewById(R.id.MotherChild);
		Zawaj=(ImageButton)findViewById(R.id.Zawaj);
		
		Interesting=(ImageButton)findViewById(R.id.Interesting);
		LatestNews=(ImageButton)findViewById(R.id.LatestNews);
		LatestAlbums=(ImageButton)findViewById(R.id.LatestAlbums);
		Advices=(ImageButton)findViewById(R.id.Advices);
		Interviews=(ImageButton)findViewById(R.id.Interviews);
		
		ImageView sep2=(ImageView)findViewById(R.id.sep2);
		ImageView sep3=(ImageView)findViewById(R.id.sep3);
		ImageView sep4=(ImageView)findViewById(R.id.sep4);
		//  get the menu param from the intent extras
		Bundle extras = getIntent().getExtras();
		// Without extras the screen opens on the home section. menu then selects the splash,
		// highlighted buttons, hidden sub-section buttons and ad unit in the chain below, and the
		// feed that DownloadTask fetches.
		if (extras != null) {
			menu = extras.getString("menu");
		} else {
			menu = "home";
		}
		// sectionToDisplay is null for any menu value that is not one of the five keys put above.
		sectionToDisplay = mainSections.get(menu);
		
		// default:
		if (menu.equals("home")){
			// Home uses its own splash layout and every other section uses splash2; each branch
			// starts on the Interesting sub-section with the Image picture field.
			splash =(RelativeLayout)findViewById(R.id.splash);
			submenu="Interesting";
			picfld="Image";
			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Gartevio_Mobile_Apps/Homepage";
		}
		// the rest depends on the menu selected
		else if (menu.equals("celebs")){
			splash =(RelativeLayout)findViewById(R.id.splash2);
			// A sub-section button hidden here, together with its separator, is not offered in
			// that section; Romance hides two.
			Advices.setVisibility(View.GONE);
			sep3.setVisibility(View.GONE);
			submenu="Interesting";
			picfld="Image";
			Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Gartevio_Mobile_Apps/Art";
			}
		else if (menu.equals("Fashion")){
			splash =(RelativeLayout)findViewById(R.id.splash2);
			submenu="Interesting";
			picfld="Image";
			Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));
			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Gartevio_Mobile_Apps/Fashion";
			}
		else if (menu.equals("Beauty")){
			splash =(RelativeLayout)findViewById(R.id.splash2);
			Interviews.setVisibility(View.GONE);
			sep4.setVisibility(View.GONE);
			submenu="Interesting";
			picfld="Image";
			Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));
			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Gartevio_Mobile_Apps/Beauty";
			}
		else if (menu.equals("Romance")){
			splash =(RelativeLayout)findViewById(R.id.splash2);
			LatestNews.setVisibility(View.GONE);
			sep2.setVisibility(View.GONE);
			Interviews.setVisibility(View.GONE);
			sep4.setVisibility(View.GONE);
			submenu="Interesting";
			picfld="Image";
			Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Gartevio_Mobile_Apps/Romance";
			}
		
		
		// counting landing pages:
		landingPages.put("Main_Section", sectionToDisplay);
		// The third argument makes this a timed Flurry event.
		FlurryAgent.logEvent("Landing_Page", landingPages,true);		
		
	
		// add an advertisement to the bottom of the page:
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		// The banner and the interstitial share AdUnitID, which the section branch above set.
		adView.setAdUnitId(AdUnitID);
		
		// Add the AdView to the view hierarchy.
		ad =(RelativeLayout)findViewById(R.id.ad);
		ad.addView(adView);

		// Create an ad request.
		AdRequest adRequest1 = new AdRequest.Builder()
		    .build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest1);
		
		// interstitial:
	    interstitial = new PublisherInterstitialAd(this);
	    interstitial.setAdUnitId(AdUnitID);
	    PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
        	    		.build();	    
	    // The interstitial only loads here; displayInterstitial shows it when DownloadTask
	    // finishes, and only if it has loaded by then.
	    interstitial.loadAd(adRequest);
		
		// Prepare the background:
		splash.setVisibility(View.VISIBLE);
		
		// Make the buttons able to be clicked.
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
		
		Interesting.setOnClickListener(this);
		LatestNews.setOnClickListener(this);
		LatestAlbums.setOnClickListener(this);
		Advices.setOnClickListener(this);
		Interviews.setOnClickListener(this);

		// set the new font for the page;
		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		gartevioType= Typeface.createFromAsset(getAssets(), "fonts/gartevio.ttf");

		articles_list=(LinearLayout)findViewById(R.id.articles_list);

		main_visual=(ImageView)findViewById(R.id.main_visual);
		gallery=(GartevioGallery)findViewById(R.id.mainvisual);
		
		// show a loading spinner until the articles are loaded:
		loading=(RelativeLayout)findViewById(R.id.loading);
		// fd is a fade-out animation shared by the splash and the loading panel when they are
		// hidden.
		fd=AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		
		// The first page covers entries 0 to 9 of the sub-section array.
		min=0;
		max=10;
		
		scrollv=(GartevioScrollView)findViewById(R.id.scrollv);
        // The listener is attached now, but onScrollChanged ignores events until loadedFirstTime
        // turns true.
        scrollv.setScrollViewListener(this);
        
		loadedFirstTime = false;
		
		// set Facebook App Analytics
	    AppEventsLogger logger = AppEventsLogger.newLogger(this);
	    logger.logEvent("fb_mobile_activate_app");
	    logger.logEvent("fb_mobile_content_view");    
	    
	    // call the Async task to download the articles:
		new DownloadTask().execute();
	}
	
	// The async task to download all the articles:
	private class DownloadTask extends AsyncTask<Context, Integer, String> {
        
		/**
		 * Runs off the UI thread: fetches the section feed, keeps it in json for DownloadTask2,
		 * and copies Id, Title and BigImage of each Mou5tarat entry into the gallery lists. count2
		 * grows only after all three fields of an entry are added, so it never exceeds the list
		 * sizes. If the fetch fails, json is null, the NullPointerException is caught as a
		 * RuntimeException, count2 stays 0 and the gallery is empty.
		 */
		@Override
		protected String doInBackground(Context... currentC) {
	    	
			try
			{
				// The feed address is built from menu, so each section reads its own feed.
				json = getJSONfromURL("http://feeds.news-app.example/"+menu+".aspx");
				JSONArray mo5tarat = json.getJSONArray("Mou5tarat");
				for(int i=0;i<mo5tarat.length();i++){
					JSONObject json_data= mo5tarat.getJSONObject(i);
					mainids.add(json_data.getString("Id"));
					maintitles.add(json_data.getString("Title"));
					mainvisuals.add(json_data.getString("BigImage"));
					count2++;
				}
				
			}
			
			catch(RuntimeException e) { System.out.println("doInBackground RuntimeException: "+e); }
			catch(JSONException je) { System.out.println("doInBackground JSONException: "+je); }
		// Returns the same string whether or not reading succeeded, so onPostExecute goes on
		// either way.
		return "Completed";	
		}		

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

        /**
         * Runs on the UI thread once the feed is in: shows the interstitial if it has loaded,
         * unlocks the section buttons, starts the first list page, binds the gallery, scrolls the
         * menu so the current section's button is in view, then hides the splash.
         */
        @Override
        protected void onPostExecute(String result) {
			super.onPostExecute(result);
			displayInterstitial();
			canClickMain = true;
			if (screenWidth > 480) {
				gallery.getLayoutParams().height = 350;
			}
    		// DownloadTask2 reads json, so it is started only here, after DownloadTask has set it.
    		new DownloadTask2().execute();
    		
    		// The adapter reads only the gallery lists, which are complete by the time this runs.
    		gallery.setAdapter(new GalleryAdapter(Gartevio.this));
			
    		// arg2 is the tapped gallery position, which indexes mainids the same way getView
    		// does.
    		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(Gartevio.this, ReadArticle.class);
					intent.putExtra("menu", menu);
					intent.putExtra("articleID", mainids.get(arg2));
					intent.putExtra("regID", reg_id);
		        	startActivity(intent);
					
				}});
    		
    		// Home scrolls the menu fully to the right; other sections scroll so that their button
    		// sits 20 pixels from the left edge.
    		if (menu.equals("home")){
    			mainmenu.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    		}
    		// the rest depends on the menu selected
    		else if (menu.equals("celebs")){
    			mainmenu.scrollTo(Celebs.getLeft()-20,0);
    			}
    		else if (menu.equals("Fashion")){
    			mainmenu.scrollTo(Fashion.getLeft()-20,0);
    			}
    		else if (menu.equals("Beauty")){
    			mainmenu.scrollTo(Beauty.getLeft()-20,0);
    			}
    		else if (menu.equals("Romance")){
    			mainmenu.scrollTo(Romance.getLeft()-20,0);
    			}
			splash.startAnimation(fd);
			splash.setVisibility(View.GONE);
        }
        
        
        /**
         * Feeds the gallery from the lists DownloadTask filled; getItem returns null and getItemId
         * returns 0, so getView reads the lists directly by position.
         */
        private class GalleryAdapter extends BaseAdapter {
    		Context context;
    	
    		GalleryAdapter(Context c) {
    			context = c;
    		}
    	
    		/**
    		 * count2, not the list sizes, is the item count, so only fully read entries are shown.
    		 */
    		public int getCount() {
    			return count2;
    		}
    	
    		public Object getItem(int arg0) {
    			return null;
    		}
    	
    		public long getItemId(int arg0) {
    			return 0;
    		}

    		/**
    		 * Reuses convertView when one is given and fills it for position; the picture comes
    		 * either from bkpvis at once or from DownloadVisuals, which later sets it on the view
    		 * that miv holds for that position.
    		 */
    		public View getView(final int position, View convertView, ViewGroup parent) {
    			
    			View v = convertView;
    			ImageView ivs;
    	
    			if (v == null) {
    				LayoutInflater vi = LayoutInflater.from(context);
    				v = vi.inflate(R.layout.khabar, parent, false);
    			}
    			
    			
    			// The tag holds the article id for this position.
    			v.setTag(mainids.get(position));
    			// get the title of the article and print it:
    			TextView title = (TextView)v.findViewById(R.id.title);
    			title.setTypeface(gartevioType);
    			title.setText(maintitles.get(position));
    			
    			// get the main screen image and resize it if the screen is bigger
    			ivs=(ImageView)v.findViewById(R.id.main_visual);
        		// Same 350-pixel rule as the gallery frame, on screens wider than 480 pixels.
        		if(screenWidth>480) ivs.getLayoutParams().height=350;
    			
       			// get and display all the big images to be displayed in the main article tool:
    			ImageView iv_main = (ImageView)v.findViewById(R.id.main_visual);
    			// Stored by position, so a position built again replaces its own entry.
    			miv.put(position, iv_main);
    			// A fresh fade-in is made for each position, so DownloadVisuals can play it on the
    			// matching image.
    			fdArr.put(position,AnimationUtils.loadAnimation(Gartevio.this, android.R.anim.fade_in));
    			
    			// A position whose visual is in bkpvis is shown at once. Any other position locks
    			// gallery scrolling and fetches its visual.
    			if (bkpvis.get(position)==null) {
    				// this is to prevent scrolling before all the pictures are completely loaded:
    				gallery.canScroll = false;

    				// Spacing is 5 while a visual loads and -1 once one is shown; canScroll and
    				// spacing are set by whichever item was drawn or visual finished last, not by
    				// all positions together.
    				gallery.setSpacing(5);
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
	 * Shows the interstitial only if its ad has finished loading; otherwise nothing happens and
	 * nothing here retries it.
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
	   // The Flurry session starts here and ends in onStop, matching the activity's visible
	   // lifetime.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  }
	
	// this is to compute the JSON request:
	public static JSONObject getJSONfromURL(String url){
		//initialize
			InputStream is = null;
			// Sends a POST with no body to url and parses the reply as one JSON object. Every step
			// swallows its exceptions: if the request fails, is stays null, reading it throws and
			// is caught, result stays empty, parsing the empty string fails, and null is returned.
			// Callers must treat null as a failed fetch.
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
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
						// The newline added to each line is removed by the replace below, so lines
						// end up joined with nothing between them; for example "{\"a\":" and "1}"
						// become "{\"a\":1}".
						sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();
				// Strips pre tags, tabs and line breaks anywhere in the text, including inside
				// JSON string values, before parsing.
				result = result.replace("<pre>", "");
				result = result.replace("</pre>", "");
				result = result.replace("\t", "");
				result = result.replace("\n", "");
				result = result.trim();
		}catch(Exception e){
	}
		try{
			// On bad JSON jArray stays null and is returned as is.
			jArray = new JSONObject(result);
		}catch(JSONException e){}
		return jArray;
	} 
	
	@Override
	 	public void onClick(View v) {
	 		// Section buttons from home to Romance reopen this same activity with a new menu
	 		// extra, and each finishes the current instance so screens do not pile up on the back
	 		// stack.
	 		Intent intent = new Intent(Gartevio .this, Gartevio .class);
	 		
	 		switch(v.getId()){
	 		
	 		case R.id.home:
	 			// Ignored until DownloadTask has finished; the click still reaches the Flurry call
	 			// at the end, carrying whatever buttonParams already held.
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Homepage");
		 			intent.putExtra("menu", "home");
		 			startActivity(intent);
		 			finish();
	 			} break;
	 		case R.id.Celebs:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Celebrities");
		 			Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));			
		 			intent.putExtra("menu", "celebs");
		 			startActivity(intent);
		 			finish();		
	 			} break;
	 		case R.id.Fashion:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Fashion");
		 			Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));			
		 			intent.putExtra("menu", "Fashion");
		 			startActivity(intent);
		 			finish();		
	 			} break;
	 		case R.id.Beauty:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Beauty");
		 			Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));			
		 			intent.putExtra("menu", "Beauty");
		 			startActivity(intent);
		 			finish();		
	 			} break;
	 		case R.id.Romance:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Romance");
		 			Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));			
		 			intent.putExtra("menu", "Romance");
		 			startActivity(intent);
		 			finish();		
	 			} break;
             
	 		// Horoscopes through Zawaj open their own activities instead, and also finish this
	 		// one.
	 		case R.id.Horoscopes:
	 			if (canClickMain) {	
	 				buttonParams.put("Main_Section_Button", "Horoscopes");
		 			Horoscopes.setImageDrawable(getResources().getDrawable(R.drawable.abraj_hi));			
		 			Intent intent2 = new Intent(this, Horoscopes.class);
		 			startActivity(intent2);
		 			finish();		
	 			} break;
	 		case R.id.Videos:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Videos");
		 			Videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));			
		 			Intent intent3 = new Intent(this, Videos.class);
		 			startActivity(intent3);
		 			finish();		
	 			} break;
	 		case R.id.JoeBarza:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Joe_Barza");
		 			JoeBarza.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));			
		 			Intent intent4 = new Intent(this, JoeBarza.class);
		 			startActivity(intent4);
		 			finish();		
	 			} break;
	 		case R.id.Tech:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Technologia");
		 			Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));			
		 			Intent intent8 = new Intent(this, Tech.class);
		 			startActivity(intent8);
		 			finish();		
	 			} break;
	 		case R.id.LadyFozaza:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Lady_Fozaza");
		 			LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));			
		 			Intent intent5 = new Intent(this, LadyFozaza.class);
		 			startActivity(intent5);
		 			finish();		
	 			} break;
	 		case R.id.MotherChild:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Mother_Child");
		 			MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));			
		 			Intent intent6 = new Intent(this, MotherChild.class);
		 			startActivity(intent6);
		 			finish();		
	 			} break;
	 		case R.id.Zawaj:
	 			if (canClickMain) {
	 				buttonParams.put("Main_Section_Button", "Zawaj");
		 			Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));			
		 			Intent intent7 = new Intent(this, Zawaj.class);
		 			startActivity(intent7);
		 			finish();		
	 			} break;
				     	
	 		// Sub-section buttons reload the list below without leaving the screen. A tap on the
	 		// current sub-section does nothing, and a tap while canClick is false only shows a
	 		// wait toast.
	 		case R.id.Interesting:
	 			buttonParams.put("Sub_Section_Button", "Mawadi3_Tahoumouki_in_"+sectionToDisplay);
	 			// != compares references, which matches here because submenu is only ever assigned
	 			// string literals, and equal literals share one instance.
	 			if (submenu !="Interesting") {
	 				if (canClick) {
			 			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3_hi));	
			 			LatestNews.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
			 			LatestAlbums.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
			 			Advices.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
			 			Interviews.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));	
			 			// Only LatestNews reads its pictures from the photo field; every other
			 			// sub-section uses Image.
			 			picfld="Image";
			 			submenu="Interesting";
			 			// clearAll must run before the new DownloadTask2 so that the task reads
			 			// from entry 0 and its rows start on an empty list.
			 			clearAll();
			    		new DownloadTask2().execute();	
	 				} else Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
	 			} break;
	 		case R.id.LatestNews:
	 			buttonParams.put("Sub_Section_Button", "Akher_Al_Akhbar_in_"+sectionToDisplay);
	 			if (submenu !="LatestNews") {
	 				if (canClick) {
			 			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));	
			 			LatestNews.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar_hi));
			 			LatestAlbums.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
			 			Advices.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
			 			Interviews.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
			 			picfld="photo";
			 			submenu="LatestNews";
			 			clearAll();
			 			new DownloadTask2().execute();
	 				} else Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
	 			} break;
	 		case R.id.LatestAlbums:
	 			buttonParams.put("Sub_Section_Button", "Akher_Al_Souwar_in_"+sectionToDisplay);
	 			if (submenu !="LatestAlbums") {
	 				if (canClick) {
			 			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));	
			 			LatestNews.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
			 			LatestAlbums.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar_hi));
			 			Advices.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
			 			Interviews.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
			 			picfld="Image";
			 			submenu="LatestAlbums";
			 			clearAll();
			    		new DownloadTask2().execute();
	 				} else Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
	 			} break;
	 		case R.id.Advices:
	 			buttonParams.put("Sub_Section_Button", "Nasa2e7_in_"+sectionToDisplay);
	 			if (submenu !="Advices") {
	 				if (canClick) {
			 			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));	
			 			LatestNews.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
			 			LatestAlbums.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
			 			Advices.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh_hi));
			 			Interviews.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
			 			picfld="Image";
			 			submenu="Advices";
			 			clearAll();
			    		new DownloadTask2().execute();
	 				} else Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
	 			} break;
	 		case R.id.Interviews:
	 			buttonParams.put("Sub_Section_Button", "Mouqabalat_in_"+sectionToDisplay);
	 			if (submenu !="Interviews") {
	 				if (canClick) {
			 			Interesting.setImageDrawable(getResources().getDrawable(R.drawable.mawadi3));	
			 			LatestNews.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
			 			LatestAlbums.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
			 			Advices.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
			 			Interviews.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat_hi));	
			 			picfld="Image";
			 			submenu="Interviews";
			 			clearAll();
			    		new DownloadTask2().execute();
	 				} else Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
	 			} break;
	 		}
	 		// Reporting to flurry:
	 		FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
		}
	 	


	 	/**
	 	 * Resets the list and paging state to the first page: removes the rows, shows the loading
	 	 * panel, empties the row lists, sets count to 0 and the window to [0, 10), and turns off
	 	 * scroll paging until the next page is laid out.
	 	 */
	 	private void clearAll() {
			   articles_list .removeAllViews();
			   loading .setVisibility(View.VISIBLE);
			   ids.clear();
			   titles.clear();
			   photos.clear();
			   iv.clear();
			   thumbs.clear();
			   count=0;
				min=0;
				max=10;
				loadedFirstTime = false;
			
	}

	// this is the new async task to download all the articles, it uses the same json object file 
		// but appends each time 10 more articles:
		private class DownloadTask2 extends AsyncTask<Context, Integer, String> implements View.OnClickListener{
		        
			/**
			 * Locks the sub-section buttons for the whole load; the lock lifts when the last row's
			 * thumbnail arrives, or in onPostExecute if no row was added.
			 */
			@Override
			protected void onPreExecute() {
				canClick=false;
			}

			/**
			 * Copies entries min to max-1 of the submenu array from json into the row lists. A
			 * short array throws at its first missing index, and the catch ends the page there:
			 * with 23 entries and the window [20, 30), entries 20 to 22 are read and count goes
			 * from 20 to 23.
			 */
			@Override
			protected String doInBackground(Context... currentC) {
				try
				{
			
						JSONArray latestNews =json.getJSONArray(submenu);
						
						for(int i=min;i<max;i++){
							JSONObject json_data= latestNews.getJSONObject(i);
							ids.add(json_data.getString("Id"));
							titles.add(json_data.getString("Title"));
							photos.add(json_data.getString(picfld));
							// only count articles that were fully read
							count++;
						}
					
				}
				catch(RuntimeException e) { System.out.println("doInBackground RuntimeException: "+e); }
				catch(JSONException je) { System.out.println("doInBackground JSONException: "+je); }
			return "Completed";	
			}		

			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
			}

	    	@SuppressWarnings("deprecation")
	    	@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// change the listener to be able to run the method when scrolling down
				scrollv.setScrollViewListener(Gartevio.this);
				loadedFirstTime = true;
				
	        		for(int i=min;i<count;i++){
	        			
	    				LayoutInflater inflater =(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            		View v = inflater.inflate(R.layout.article, null);
	              		
	            		// The tag holds the row's article id, which onClick reads.
	            		v.setTag(ids.get(i));
	            		v.setClickable(true);
	            		v.setOnClickListener(this);
	    				RelativeLayout rl=(RelativeLayout)v.findViewById(R.id.rl);	
	    				FrameLayout fl=(FrameLayout)v.findViewById(R.id.fl);	
	    				
	    				// i counts from 0, so i=0 is row 1 and gets the odd backgrounds, i=1 is
	    				// row 2 and gets the even ones, alternating down the list.
	    				if ((i+1)%2==0){ // for the even rows
	    					rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg2));
	    					fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg2));
	    				}
	    				else { // for the odd rows
	    					rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg1));
	    					fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg1));
	    				}
	    				TextView title_article = (TextView)v.findViewById(R.id.title1);
	    				title_article.setTypeface(tahoma);
	    				title_article.setText(titles.get(i));
	    				
	    				articles_list .addView(v);
	    				// iv grows in step with the rows, so iv index i is row i, which is the
	    				// index DownloadThumbs uses.
	    				iv.add( (ImageView) v.findViewById(R.id.pic1));

	        		}
	        		// Only a first page hides the loading panel; later pages add rows under a list
	        		// that is already shown.
	        		if (min == 0) {
	        			loading .startAnimation(fd);
	       				loading .setVisibility(View.GONE);
	        		}
		    		for(int i=min;i<count;i++){
	    				new DownloadThumbs().execute(i);
		    		}
		    		// A page that adds no rows starts no thumbnail, so clicks come back here.
		    		if (count <= min) canClick = true;
				}

			/**
			 * Opens the tapped row's article, reading its id from the tag set when the row was
			 * built.
			 */
			@Override
			public void onClick(View v) {
				String articleID = v.getTag().toString(); 
				Intent intent = new Intent(Gartevio .this, ReadArticle.class);
				intent.putExtra("menu", menu);
				intent.putExtra("articleID", articleID);
				intent.putExtra("regID", reg_id);
	        	startActivity(intent);
			}		
		}
		/**
		 * Downloads one row's picture from photos at the given index and sets it on iv at the same
		 * index. imgNum and dra are written in doInBackground and read in onPostExecute of the
		 * same task instance. A malformed URL or an IO failure leaves dra null, which clears that
		 * row's picture.
		 */
		private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
			
	        private int imgNum;
	        private Drawable dra;
			@Override
			protected String doInBackground(Integer... position) {

				imgNum = position[0];
				try
				{
					InputStream is = (InputStream)new URL(photos.get(imgNum)).getContent();
					dra = Drawable.createFromStream(is, "src");
					is.close();
				}
				catch(MalformedURLException mue) { }
				catch(IOException ioe) { } 
				return "Completed";	
			}	
			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				iv.get(imgNum).setImageDrawable(dra);

				// canClick comes back only when the thumbnail for the last row (index count-1)
				// finishes. Thumbnails finish in any order, so other rows may still be loading
				// then. If a page adds no rows, DownloadTask2 gives canClick back itself.
				if (imgNum==count-1) canClick=true;
			}
		}
		/**
		 * Same download as DownloadThumbs, but for a gallery position: reads the URL from
		 * mainvisuals and delivers the picture to the view that miv holds for that position, with
		 * that position's fade-in.
		 */
		private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {
			
	        private int imgNum;
	        private Drawable dra;

			@Override
			protected String doInBackground(Integer... position) {
				imgNum = position[0];
				try
				{
					InputStream is = (InputStream)new URL(mainvisuals.get(imgNum)).getContent();
					dra = Drawable.createFromStream(is, "src");
					is.close();
				}
				catch(MalformedURLException mue) { }
				catch(IOException ioe) { } 
				return "Completed";	
			}	
			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Kept at its position, on the UI thread. A failed download keeps null, so that
				// position is fetched again next time it is drawn.
				bkpvis.put(imgNum, dra);
				miv.get(imgNum).setImageDrawable(dra);
				// fdArr holds one animation per position, so several visuals finishing close
				// together each fade in on their own.
				miv.get(imgNum).startAnimation(fdArr.get(imgNum));
				// Unlocks gallery scrolling and restores the -1 spacing that getView set to 5
				// while the download ran.
				gallery.canScroll=true;
				gallery.setSpacing(-1);
				}
		}


		/**
		 * Requests the next ten entries when the user scrolls down to the bottom of the list. The
		 * listener is removed before the task starts, so further scroll events cannot start a
		 * second page until DownloadTask2 puts it back. The max<100 test allows ten pages: the
		 * last trigger happens at max 90, which becomes 100 and reads entries 90 to 99.
		 */
		public void onScrollChanged(GartevioScrollView scrollView, int x, int y, int oldx, int oldy){
			
	        if (loadedFirstTime) {
	        	// Bottom means the view's height plus the scroll offset reaches the list's height;
	        	// for example, an 800-pixel view at y 1200 over a 2000-pixel list gives 2000 >=
	        	// 2000. The y > oldy test keeps upward scrolls from triggering.
	        	if((max<100)&&(scrollView.getHeight()+y >= articles_list .getHeight()) && (y>oldy) ) {
	        		Toast.makeText(getApplicationContext(), getResources().getText(R.string.ta7mil)+"...", Toast.LENGTH_SHORT).show();
	        		scrollView.scrollTo(x, y);
	        		scrollView.setScrollViewListener(null);
	        		min = min + 10;
	        		max = max + 10;
	        		new DownloadTask2().execute();
	        		}
	        }
		}
		@Override
		protected void onStop()
		{
		   // Ends the Flurry session started in onStart.
		   super.onStop();
		   FlurryAgent.onEndSession(this);
		}
		
		}
