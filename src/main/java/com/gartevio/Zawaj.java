/*
 * Shows one magazine section: a swipeable gallery of featured items above a paged, scrollable list
 * of articles, both taken from a single JSON feed that is fetched once. onCreate wires the views,
 * ads, analytics and push registration, then starts DownloadTask, which stores the whole feed in
 * json and fills the gallery lists; its onPostExecute builds the gallery and starts DownloadTask2.
 * DownloadTask2 reads the array named by submenu in the index window [min, max) of that cached
 * feed, appends rows and starts one DownloadThumbs per row. Sub-menu buttons call clearAll and
 * rerun DownloadTask2, and scrolling to the bottom moves the window by 10. The flags canClick and
 * canClickMain block sub-menu switching while a page loads, and block leaving the activity until
 * the first fetch is done.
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

public class Zawaj extends Activity implements View.OnClickListener, ScrollViewListener {  

	/**
	 * Number of rows parsed so far for the current sub-list. DownloadTask2 inflates rows from min
	 * up to count, and clearAll resets it to 0.
	 */
	int count =0;
	/**
	 * Fade-in animation for each gallery position, keyed by the same index as miv.
	 */
	SparseArray<Animation> fdArr = new SparseArray<Animation>();
	/**
	 * Parallel gallery lists (image URL, title, id) that share one index. Only DownloadTask fills
	 * them, once, and clearAll never resets them.
	 */
	ArrayList<String> mainvisuals = new ArrayList<String>();
	ArrayList<String> maintitles = new ArrayList<String>();
	ArrayList<String> mainids = new ArrayList<String>();
	
	/**
	 * Parallel lists for article rows. Index i here matches row i in articles_list and iv.get(i).
	 */
	ArrayList<String> photos = new ArrayList<String>();  
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	
	/**
	 * Number of complete gallery entries. GalleryAdapter.getCount returns it, so it must not
	 * exceed the size of the three main lists.
	 */
	int count2 = 0;
	/**
	 * Row thumbnail views, kept in the same order as photos so that DownloadThumbs can use one
	 * index for both.
	 */
	ArrayList<ImageView> iv = new ArrayList<ImageView>();
	ArrayList<Drawable> thumbs = new ArrayList<Drawable>();
	/**
	 * miv holds the ImageView most recently bound to each gallery position. bkpvis caches each
	 * downloaded picture so a rebound view is filled without another download.
	 */
	SparseArray<ImageView> miv = new SparseArray<ImageView>();
	SparseArray<Drawable> bkpvis = new SparseArray<Drawable>();
	
	/**
	 * Fade-out animation shared by the splash screen and the loading overlay.
	 */
	Animation fd;
	RelativeLayout loading;
	ImageView main_visual;
	GartevioGallery gallery;
	/**
	 * JSON key that holds the row image URL. Every path in this class sets it to "Image".
	 */
	String picfld;
	
	LinearLayout articles_list;
	RelativeLayout splash;
	HorizontalScrollView mainmenu,submenuscroll; 
	
	ImageButton Celebs,Fashion,Beauty,Romance,Horoscopes,Videos,JoeBarza,Tech,LadyFozaza,MotherChild,Zawaj,home;
	ImageButton btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10;
	
	FrameLayout mainvisual1;
	
	private PublisherInterstitialAd interstitial;
	
	JSONObject first_article;
	/**
	 * Whole parsed feed. Only DownloadTask sets it, and DownloadTask2 reads every sub-list from
	 * it, so DownloadTask2 needs DownloadTask to have finished first.
	 */
	JSONObject json;
	
	Drawable first_image;

	Typeface tahoma,gartevioType;
	/**
	 * submenu is the key of the JSON array for the current sub-list. sectionToDisplay only labels
	 * analytics events.
	 */
	String sectionToDisplay,submenu;
	
	/**
	 * Stays false until a DownloadTask2 page has been shown, which stops scroll paging from
	 * starting before the first page exists.
	 */
	Boolean loadedFirstTime;
	GartevioScrollView scrollv; // reports scroll changes to a ScrollViewListener
	
	String AdUnitID;
    AdView adView;
    RelativeLayout ad;
	
	/**
	 * Half-open window [min, max) of indices in the current sub-list, with a page size of 10.
	 * After two scroll loads it is min=20, max=30.
	 */
	int min = 0;
	int max = 10;
	
	int screenWidth;
	
	/**
	 * Parameter maps for Flurry events. Neither map is ever cleared, so later events also carry
	 * keys set by earlier clicks.
	 */
	Map<String, String> landingPages = new HashMap<String, String>();  
	Map<String, String> buttonParams = new HashMap<String, String>(); 
	
	/**
	 * Sent as the "menu" extra to ReadArticle.
	 */
	String menu; 
	
	String SENDER_ID;  
	/**
	 * GCM registration id. It is also sent to ReadArticle as "regID".
	 */
	String reg_id; 
	
	/**
	 * Set once max reaches the end of the current array, which stops any further scroll paging.
	 */
	Boolean dtScrollAnymore = false;
	
	 /**
	  * canClick is false while a DownloadTask2 page and its thumbnails are loading. canClickMain
	  * turns true once the first feed fetch has finished.
	  */
	 private boolean canClick;
	 private boolean canClickMain;
	
	/**
	 * Sets up the screen in a fixed order: push registration, views, ads, listeners, then the
	 * first download. DownloadTask must start last because its onPostExecute uses most of the
	 * fields set here.
	 */
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zawaj);
		FlurryAgent.onPageView();
		// Get the unique RegistrationID of the user to send them push notifications
		
			
			SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM sender ID
			
			// Checks that the device and the manifest support GCM before any registration call.
			GCMRegistrar.checkDevice(this); 
			GCMRegistrar.checkManifest(this); 
			 
			menu ="zawaj"; 
			reg_id = GCMRegistrar.getRegistrationId(this); 
			
			  
			// An empty id means the device has not registered yet, so registration is started.
			// Otherwise the stored id is passed to SaveId.
			if (reg_id.equals("")) {
				GCMRegistrar.register(getApplicationContext(), SENDER_ID);   
			} else {
				new SaveId().execute(reg_id);
			} 
			
			// Main-menu navigation stays disabled until DownloadTask.onPostExecute, so the user
			// cannot leave before the feed arrives.
			canClick = true;  canClickMain = false;
			mainmenu = (HorizontalScrollView)findViewById(R.id.mainmenu);
			
			mainmenu.setHorizontalFadingEdgeEnabled(true);
			submenuscroll = (HorizontalScrollView)findViewById(R.id.submenuscroll);
			submenuscroll.setHorizontalFadingEdgeEnabled(true);
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Width in raw pixels. Screens wider than 480 px get a 350 px tall visual here, in the
			// gallery and in each gallery item.
			screenWidth = displaymetrics.widthPixels;
			
			mainvisual1 = (FrameLayout)findViewById(R.id.mainvisual1);
			if (screenWidth > 480) 
				mainvisual1.getLayoutParams().height = 350;
			
			
			
			/*Look up the buttons in the view */
			home = (ImageButton)findViewById(R.id.home);
			Celebs = (ImageButton)findViewById(R.id.Celebs);
			Fashion = (ImageButton)findViewById(R.id.Fashion);
			Beauty = (ImageButton)findViewById(R.id.Beauty);  
			Romance = (ImageButton)findViewById(R.id.Romance);
			Horoscopes = (ImageButton)findViewById(R.id.Horoscopes); 
			Videos = (ImageButton)findViewById(R.id.Videos);
			JoeBarza = (ImageButton)findViewById(R.id.JoeBarza); 
			Tech = (ImageButton)findViewById(R.id.Tech);
			LadyFozaza = (ImageButton)findViewById(R.id.LadyFozaza);
			MotherChild = (ImageButton)findViewById(R.id.MotherChild); 
			Zawaj = (ImageButton)findViewById(R.id.Zawaj);
			btn1 = (ImageButton)findViewById(R.id.btn1);
			btn2 = (ImageButton)findViewById(R.id.btn2);
			btn3 = (ImageButton)findViewById(R.id.btn3);
			btn4 = (ImageButton)findViewById(R.id.btn4);
			btn5 = (ImageButton)findViewById(R.id.btn5);
			btn6 = (ImageButton)findViewById(R.id.btn6);
			btn7 = (ImageButton)findViewById(R.id.btn7);
			btn8 = (ImageButton)findViewById(R.id.btn8);
			btn9 = (ImageButton)findViewById(R.id.btn9);
			btn10 = (ImageButton)findViewById(R.id.btn10);
			
			sectionToDisplay = "Zawaj";
			
			splash = (RelativeLayout)findViewById(R.id.splash);

			// The first sub-list is "Advices", which matches btn1 being highlighted below.
			submenu = "Advices";
			picfld = "Image";
			
			Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
			btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh_hi));
			
			AdUnitID = "YOUR_AD_UNIT_ID";
			
			landingPages.put("Main_Section",sectionToDisplay);
			// Starts a timed Flurry event keyed by the section name.
			FlurryAgent.logEvent("Landing_Page",landingPages,true);
			
			// The banner is created in code and added to the "ad" container, so no ad view is
			// needed in the layout.
			adView = new AdView(this);
		    adView.setAdSize(AdSize.BANNER); 
		    adView.setAdUnitId(AdUnitID);
		    
		    ad = (RelativeLayout)findViewById(R.id.ad);
		    ad.addView(adView); 
		    
		    AdRequest adRequest1 = new AdRequest.Builder().build();
		    
		        adView.loadAd(adRequest1);
		        
		        /**LOAD FULL-SCREEN AD**/
		        interstitial = new PublisherInterstitialAd(this);
			    // The interstitial starts loading now. It is shown only if it has finished loading
			    // by the time the first feed fetch completes.
			    interstitial.setAdUnitId(AdUnitID);
			    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		        // Begin loading your interstitial.
		        interstitial.loadAd(adRequest);
			
			// The splash covers the screen until DownloadTask.onPostExecute fades it out.
			splash.setVisibility(View.VISIBLE);
			
			
			// Every menu and sub-menu button sends its clicks to onClick, which tells them apart
			// by view id.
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
			btn2.setOnClickListener(this);
			btn3.setOnClickListener(this);
			btn4.setOnClickListener(this); 
			btn5.setOnClickListener(this);
			btn6.setOnClickListener(this);
			btn7.setOnClickListener(this);
			btn8.setOnClickListener(this);
			btn9.setOnClickListener(this);
			btn10.setOnClickListener(this);
			
			tahoma = Typeface.createFromAsset(getAssets(),"fonts/tahoma.ttf");
			gartevioType = Typeface.createFromAsset(getAssets(),"fonts/gartevio.ttf");
			
			articles_list = (LinearLayout)findViewById(R.id.articles_list);
			
			main_visual = (ImageView)findViewById(R.id.main_visual);
			
			
			gallery = (GartevioGallery) findViewById(R.id.mainvisual);
			
			loading = (RelativeLayout)findViewById(R.id.loading);
			   
			fd = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);  
			
			scrollv = (GartevioScrollView)findViewById(R.id.scrollv); 
			// Scroll events come back to onScrollChanged, which drives the paging.
			scrollv.setScrollViewListener(this); 

			// Keeps paging off until the first page of rows is added.
			loadedFirstTime = false;

			  /***FACEBOOK***/
			  AppEventsLogger logger = AppEventsLogger.newLogger(this);
			  logger.logEvent("fb_mobile_content_view");
			   
			// Starts the chain: feed fetch, then the gallery, then the first page of rows.
			new DownloadTask().execute(); 
			
		}

		/**
		 * Shows the interstitial only if it has already loaded. Otherwise it does nothing and the
		 * ad is not shown later.
		 */
		public void displayInterstitial() {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}

		@Override
		protected void onStart() {
			super.onStart();
			  // Opens the Flurry session that onStop closes.
			  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		}
	    
	    /**
	     * Fires when the list is scrolled downward to its bottom edge, for example with a view
	     * height of 800, y of 1200 and a list height of 2000, since 800 + 1200 >= 2000. The
	     * max<100 test caps paging at 10 pages, and dtScrollAnymore stops it once the array is
	     * used up.
	     */
	    @Override
	    public void onScrollChanged(GartevioScrollView scrollView, int x, int y, int oldx, int oldy) {
	    	// Load the next page once the user scrolls down to the end of the list
	    	if(loadedFirstTime&&max<100&&dtScrollAnymore==false&&scrollView.getHeight()+y>=articles_list.getHeight()&&y>oldy){
	            	Toast.makeText(getApplicationContext(), getResources().getText(R.string.ta7mil)+"...", Toast.LENGTH_SHORT).show();
	            	scrollView.scrollTo(x, y); 
	            	// Removing the listener stops further scroll events from queueing more loads.
	            	// DownloadTask2.onPostExecute registers it again.
	            	scrollView.setScrollViewListener(null);
	            	  // Moves the window one page ahead, for example from [0,10) to [10,20),
	            	  // before the load reads it.
	            	  min+=10; max+=10;  
	            	  new DownloadTask2().execute();
	    	}
	    }	 
		/**
		 * Main-menu buttons act only once canClickMain is true, start their target screen and
		 * finish this one. Sub-menu buttons switch the list only when the choice differs from the
		 * current submenu and no page is loading; otherwise they show a wait toast. The analytics
		 * parameter is recorded before those checks.
		 */
		public void onClick(View v) { 
			Intent intent = new Intent(this, Gartevio.class);
			switch (v.getId()) {
			// Gallery-based sections are opened through one activity with a "menu" extra. The
			// other sections have their own activities and get no extras.
			case R.id.home:  
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Homepage");
				// Gartevio reads "menu" to choose the section it opens.
				intent.putExtra("menu", "home");
				startActivity(intent);
				finish();
				}
				break;
			case R.id.Celebs:
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Celebrities");
				Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
				intent.putExtra("menu", "celebs");
				startActivity(intent);
				finish();
				}
				break;
			case R.id.Fashion:
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Fashion");
				Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));
				intent.putExtra("menu", "Fashion");
				startActivity(intent);
				finish();
				}
				break;
			case R.id.Beauty:
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Beauty");
				Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));
				intent.putExtra("menu", "Beauty");
				startActivity(intent);
				finish();
				}
				break;
			case R.id.Romance:
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Romance");
				Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
				intent.putExtra("menu", "Romance");
				startActivity(intent);
				finish();
				}
				break;
			case R.id.Horoscopes:  
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Horoscopes");
				Horoscopes.setImageDrawable(getResources().getDrawable(R.drawable.abraj_hi));
				// Horoscopes, Videos, JoeBarza, Tech, LadyFozaza, MotherChild and Zawaj start
				// their own activity classes without extras.
				Intent intent2 = new Intent(this, Horoscopes.class);
				startActivity(intent2);
				finish();
				}
				break;
			case R.id.Videos:  
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Videos");
				Videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));
				Intent intent3 = new Intent(this, Videos.class);
				startActivity(intent3);
				finish();
				}
				break; 
			case R.id.JoeBarza: 
				if (canClickMain) { 
				buttonParams.put("Main_Section_Button", "Joe_Barza");
				JoeBarza.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
				Intent intent4 = new Intent(this, JoeBarza.class);
				startActivity(intent4);
				finish();
				} 
				break; 
			case R.id.Tech: 
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Technologia");
				Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
				Intent intent8 = new Intent(this, Tech.class);
				startActivity(intent8);
				finish();
				} 
				break; 
			case R.id.LadyFozaza:  
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Lady_Fozaza");
				LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
				Intent intent5 = new Intent(this, LadyFozaza.class);
				startActivity(intent5);
				finish();
				}
				break;
			case R.id.MotherChild:
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Mother_Child");
				MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));
				Intent intent6 = new Intent(this, MotherChild.class);
		        startActivity(intent6);
				finish();
				}
				break;
			case R.id.Zawaj:
				if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Zawaj");
				Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
				// Tapping this section's own button starts a new copy of this activity and
				// finishes the current one, which fetches the feed again.
				Intent intent7 = new Intent(this, Zawaj.class);
		        startActivity(intent7);
				finish();
				}
				break;
			// Every sub-menu case follows the same steps: reset all ten icons, highlight the
			// chosen one, set submenu and picfld, clear the list and load page 0 of the new array
			// from the cached feed.
			case R.id.btn10:
				buttonParams.put("Sub_Section_Button", "Zawaj_Al_Mashahir_in_"+sectionToDisplay);
				if (submenu!="FamousBridal") {
					// Switching while a page is still loading is refused, because clearAll would
					// empty lists that the running tasks still index into.
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb_hi));
						picfld = "Image";  
						submenu = "FamousBridal";
						// clearAll has to run before DownloadTask2 so that the window starts again
						// at [0,10) with empty row lists.
						clearAll();
						new DownloadTask2().execute(); 
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}	
				break;
			// Same steps as btn10, this time selecting the "Makeup" array.
			case R.id.btn9: 
				buttonParams.put("Sub_Section_Button", "Makiyaj_in_"+sectionToDisplay);
				if (submenu!="Makeup") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj_hi));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						picfld = "Image";  
						submenu = "Makeup";
						clearAll();
						new DownloadTask2().execute(); 
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;
			// Selects the "Moujawharat" array.
			case R.id.btn8: 
				buttonParams.put("Sub_Section_Button", "Mojawharat_in_"+sectionToDisplay);
				if (submenu!="Moujawharat") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access_hi));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						picfld = "Image";  
						submenu = "Moujawharat";
						clearAll();
						new DownloadTask2().execute(); 
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;
			// Selects the "HoneyMoon" array.
			case R.id.btn7: 
				buttonParams.put("Sub_Section_Button", "Chaher_Al_3asal_in_"+sectionToDisplay);
				if (submenu!="HoneyMoon") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon_hi));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						picfld = "Image";  
						submenu = "HoneyMoon";
						clearAll();
						new DownloadTask2().execute(); 
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;
			// Selects the "BridalManagement" array.
			case R.id.btn6: 
				buttonParams.put("Sub_Section_Button", "Tanzim_Al_7afel_in_"+sectionToDisplay);
				if (submenu!="BridalManagement") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel_hi));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						picfld = "Image";  
						submenu = "BridalManagement";
						clearAll();
						new DownloadTask2().execute();
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;
			// Selects the "Misc" array.
			case R.id.btn5: 
				buttonParams.put("Sub_Section_Button", "Mounawa3at_in_"+sectionToDisplay);
				if (submenu!="Misc") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at_hi));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						picfld = "Image";  
						submenu = "Misc";
						clearAll();
						new DownloadTask2().execute(); 
						 
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break; 
			// Selects the "LatestAlbums" array.
			case R.id.btn4: 
				buttonParams.put("Sub_Section_Button", "Akher_Souwar_in_"+sectionToDisplay);
				if (submenu!="LatestAlbums") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar_hi));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						picfld = "Image";  
						submenu = "LatestAlbums";
						clearAll();
						new DownloadTask2().execute();
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;
			// Selects the "Dresses" array.
			case R.id.btn3: 
				buttonParams.put("Sub_Section_Button", "Fasatin_in_"+sectionToDisplay);
				if (submenu!="Dresses") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin_hi));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						submenu = "Dresses"; 
						picfld = "Image";
						clearAll();
						new DownloadTask2().execute();  
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;
			// Selects the "Interviews" array.
			case R.id.btn2: 
				buttonParams.put("Sub_Section_Button", "Moqabalat_in_"+sectionToDisplay);
				if (submenu!="Interviews") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat_hi));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						submenu = "Interviews"; 
						picfld = "Image";
						clearAll();
						new DownloadTask2().execute();
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;
			// Selects the "Advices" array, which is also the one loaded at startup.
			case R.id.btn1:  
				buttonParams.put("Sub_Section_Button", "Nasa2e7_in_"+sectionToDisplay);
				if (submenu!="Advices") {
					if(canClick==true){
						btn1.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh_hi));
						btn2.setImageDrawable(getResources().getDrawable(R.drawable.mokabalat));
						btn3.setImageDrawable(getResources().getDrawable(R.drawable.fasatin));
						btn4.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
						btn5.setImageDrawable(getResources().getDrawable(R.drawable.monawa3at));
						btn6.setImageDrawable(getResources().getDrawable(R.drawable.hafel));
						btn7.setImageDrawable(getResources().getDrawable(R.drawable.honeymoon));
						btn8.setImageDrawable(getResources().getDrawable(R.drawable.access));
						btn9.setImageDrawable(getResources().getDrawable(R.drawable.makiaj));
						btn10.setImageDrawable(getResources().getDrawable(R.drawable.celeb));
						submenu = "Advices";
						picfld = "Image";
						clearAll();
						new DownloadTask2().execute();
					} else {Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();}
				}
				break;  
			}
			
			  // Logs every click, including ones the guards ignored, with whatever keys the map
			  // holds at that moment.
			  FlurryAgent.logEvent("Button_Pressed",buttonParams,true);
		} 
		/**
		 * Resets only the article list: rows, the five row lists, count, the page window and the
		 * paging flags. The gallery data and the cached json stay as they are, and the loading
		 * overlay is shown again until page 0 arrives.
		 */
		private void clearAll() {
			articles_list.removeAllViews();
			loading.setVisibility(View.VISIBLE);
			
			ids.clear();
			titles.clear();
			photos.clear();
			iv.clear();
			thumbs.clear();
			count = 0;
			min=0; max=10;
			loadedFirstTime = false;
			dtScrollAnymore = false;
			
		}  
		/**
		 * Fetches the feed in the background and fills the gallery lists. Its onPostExecute then
		 * starts everything that depends on that data.
		 */
		private class DownloadTask extends AsyncTask<Context, Integer, String> {



			@Override 
			protected String doInBackground(Context... params) {

				try {
					
					// getJSONfromURL returns null on any failure. The next line then throws a
					// NullPointerException, which is caught below as a RuntimeException, so count2
					// stays 0 and the gallery is empty.
					json = getJSONfromURL("http://feed.example/bridal.aspx");
					JSONArray mo5tarat = json.getJSONArray("Mou5tarat");
					
					// Reads "Id", "Title" and "BigImage" from each item. A missing key throws and
					// ends the loop early, and count2 only rises after all three values are added,
					// so getCount never goes past the shortest of the three lists.
					for(int i = 0; i < mo5tarat.length(); i++){  
						JSONObject json_data = mo5tarat.getJSONObject(i);
						   mainids.add(json_data.getString("Id"));
						   maintitles.add(json_data.getString("Title"));
						   mainvisuals.add(json_data.getString("BigImage"));
						   count2 = count2+1;
						   
					}

				} catch (RuntimeException e) {
					System.out.println("doInBackground RuntimeException: " + e );

				} catch (JSONException e) {
					System.out.println("doInBackground JSONException: " + e); 
				}
				return "Completed";
			}
			 
			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);

			} 

			/**
			 * Runs on the UI thread after the fetch. Main-menu clicks are allowed from here on,
			 * and DownloadTask2 can start because json is set now (or null, in which case it adds
			 * no rows).
			 */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result); 
				displayInterstitial();
				canClickMain = true; 
				if(screenWidth > 480)
					gallery.getLayoutParams().height = 350;
				
				new DownloadTask2().execute();
				
				gallery.setAdapter(new GalleryAdapter(Zawaj.this));
		          
		          gallery.setOnItemClickListener(new GalleryItemClickEvent());
		          
		          // Scrolls the main menu so the Zawaj button sits 20 px from the left edge, and
		          // moves the sub-menu to its right end.
		          mainmenu.scrollTo(Zawaj.getLeft()-20, 0); 
		          submenuscroll.fullScroll(View.FOCUS_RIGHT);
		          
		          // The fade-out starts before the view is set to GONE, so the animation still
		          // plays on it.
		          splash.startAnimation(fd); 
				  splash.setVisibility(View.GONE);
				
			}
			
			/**
			 * Binds one gallery page to each index below count2. getItem and getItemId return
			 * fixed values, so the click handler uses the position directly.
			 */
			private class GalleryAdapter extends BaseAdapter {
		            Context context;
		            GalleryAdapter(Context c) {
		                    context = c;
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
		             * Reuses convertView when there is one, then binds the title, id tag and
		             * picture for this position. The tag holds the item id.
		             */
		            public View getView(int position, View convertView, ViewGroup parent) {
		                    View v;
		                    
		                    if (convertView == null) {
		                            v = LayoutInflater.from(context).inflate(R.layout.khabar,
		                                        parent, false);
		                    } else {
		                            v = convertView;
		                    }
		                    
		                    v.setTag(mainids.get(position));
		                    
		                    TextView title = (TextView) v.findViewById(R.id.title);
		                    title.setTypeface(gartevioType);
		                    title.setText(maintitles.get(position));
		                    
		                    ImageView ivs = (ImageView) v.findViewById(R.id.main_visual);
		                    if(screenWidth > 480)
		                    	ivs.getLayoutParams().height = 350;
		                    		
		                    // miv and fdArr are stored at the adapter position, so
		                    // DownloadVisuals can find the view and the fade-in by the same index.
		                    miv.put(position, (ImageView) v.findViewById(R.id.main_visual)); 
		                    fdArr.put(position, AnimationUtils.loadAnimation(Zawaj.this, android.R.anim.fade_in));
		                    
		                    // Before the first download of a position finishes, the gallery cannot
		                    // be scrolled and spacing is 5. Once it is cached, the picture is set
		                    // right away and scrolling is allowed again.
		                    if (bkpvis.get(position)==null){
		                    	gallery.canScroll=false;
		                    	gallery.setSpacing(5);
		                     new DownloadVisuals().execute(position);
		                    } else {
		                    	gallery.canScroll=true;
		                    	gallery.setSpacing(-1);
		                    	miv.get(position).setImageDrawable(bkpvis.get(position));
		                    }
		                    
		                    return v;
		            }
		        }
				
				class GalleryItemClickEvent implements
		            AdapterView.OnItemClickListener {
						/**
						 * Opens ReadArticle for the tapped item, using the id at the same position
						 * in mainids.
						 */
						public void onItemClick(AdapterView<?> parent, View v,
			                        int position, long id) {
			                Intent intent = new Intent(Zawaj.this, ReadArticle.class);
			                intent.putExtra("menu",menu);
			                intent.putExtra("articleID", mainids.get(position));
			                intent.putExtra("regID",reg_id);
			                startActivity(intent);
						}
					}
			
				
			    /**
			     * Downloads one gallery picture by position and fades it into the view currently
			     * bound to that position.
			     */
			    private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {

		    		private Drawable dra;
		    		private int imgNum;
		    		

		    		@Override
		    		protected String doInBackground(Integer... params) {

		    			imgNum = params[0];
		    			 
		    			try {
		    				// Any failure is swallowed, leaving dra null.
		    				InputStream is = (InputStream) new URL(mainvisuals.get(imgNum)).getContent();
			    			dra = Drawable.createFromStream(is, "src");
			    			is.close();
			    		} catch (MalformedURLException e) {

			    		} catch (IOException e) {
			    			
			    		}
		    			return "Completed"; 
		    		}

		    		@Override
		    		protected void onProgressUpdate(Integer... progress) {
		    			super.onProgressUpdate(progress);

		    		}

		    		@Override
		    		protected void onPostExecute(String result) {
		    			super.onPostExecute(result);
		    	    	 
		    			// A null dra is still stored. Because getView treats a null entry as not
		    			// cached, a failed position is downloaded again the next time it is bound.
		    			bkpvis.put(imgNum, dra);
		    			miv.get(imgNum).setImageDrawable(dra);
		    			miv.get(imgNum).startAnimation(fdArr.get(imgNum)); 
		    			   // Turns gallery scrolling back on and removes the spacing once a
		    			   // picture arrives.
		    			   gallery.canScroll=true;
		                gallery.setSpacing(-1);
		    		}
		    		
		    	}
		}
		
		/**
		 * Loads one page of rows from the cached feed, and also handles clicks on those rows.
		 */
		private class DownloadTask2 extends AsyncTask<Context, Integer, String> implements View.OnClickListener {

			@Override
			protected void onPreExecute() {
				// Blocks sub-menu switching until the thumbnail for this page's last row arrives,
				// or until onPostExecute finds no new rows.
				canClick = false;
			}

			@Override
			protected String doInBackground(Context... params) {
				try {

					// No network call happens here: the page is cut from the json that
					// DownloadTask already fetched.
					JSONArray latestNews = json.getJSONArray(submenu); 
					// Clamps the window to the array length and marks the end. With 25 entries,
					// the page [20,30) becomes [20,25) and adds 5 rows. With exactly 20 entries,
					// the page [10,20) already sets the flag, so paging stops there.
					if (max>=latestNews.length()){
						max = latestNews.length();
						dtScrollAnymore = true;
					}
					for(int i = min; i < max; i++){ 
		     		   JSONObject json_data = latestNews.getJSONObject(i);
		     		   ids.add(json_data.getString("Id"));
					   titles.add(json_data.getString("Title"));
					   // The image URL is read from the key in picfld.
					   photos.add(json_data.getString(picfld)); 
					   // After a full loop, count equals max, which is the end bound the row loops
					   // below use.
					   count = count+1;
					   
					}

				} catch (RuntimeException e) {
					System.out.println("doInBackground RuntimeException: " + e );

				} catch (JSONException e) {
					System.out.println("doInBackground JSONException: " + e);
				}
				return "Completed";
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);

			}

			@Override
			protected void onPostExecute(String result) {
				 super.onPostExecute(result);
				 // Restores the scroll listener that onScrollChanged removed before starting this
				 // page.
				 scrollv.setScrollViewListener(Zawaj.this);
				 loadedFirstTime = true;
				 
				 // Inflates only the new rows, from min up to count. Each row is tagged with its
				 // article id and clicks go to this task's onClick.
				 for(int i=min;i<count;i++){ 
					LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = vi.inflate(R.layout.article, null);
					v.setTag(ids.get(i));
					v.setClickable(true);
					v.setOnClickListener(this);
					
					RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
					FrameLayout fl = (FrameLayout) v.findViewById(R.id.fl);
					// Row backgrounds alternate by index: i=0 gets the first style, i=1 the
					// second, i=2 the first again.
					if((i+1)%2==0) {
						rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg2));
						fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg2));
					} else {
						rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg1));
						fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg1));
					}
					
					TextView title_article = (TextView) v.findViewById(R.id.title1);
					title_article.setTypeface(tahoma);
      				title_article.setText(titles.get(i));
      				
      		      	// Rows are appended in index order, so iv.get(i) is always the thumbnail of
      		      	// row i.
      		      	articles_list.addView(v);
					
        			iv.add((ImageView) v.findViewById(R.id.pic1));
        			 
        			}
				// Only page 0 hides the loading overlay, because clearAll shows it only for a
				// fresh list.
				if (min==0) {
					loading.startAnimation(fd);
      				loading.setVisibility(View.GONE);
      				  
				}
				// Starts one download per new row, using the same index into photos and iv.
				for(int i=min;i<count;i++){
        			new DownloadThumbs().execute(i); 
        			 }
				// A page that adds no rows starts no thumbnail, so clicks come back here.
				if (count <= min) canClick = true;
			}

			/**
			 * Opens ReadArticle using the article id stored as the row's tag.
			 */
			public void onClick(View v) {
				String articleID = v.getTag().toString();
                Intent intent = new Intent(Zawaj.this, ReadArticle.class);
                intent.putExtra("menu",menu);
                intent.putExtra("articleID", articleID);
                intent.putExtra("regID",reg_id);
                startActivity(intent);
			}
			
	    	/**
	    	 * Downloads one row thumbnail by index and puts it into the matching view.
	    	 */
	    	private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {

	    		private Drawable dra;
	    		private int imgNum;
	    		

	    		@Override
	    		protected String doInBackground(Integer... params) {

	    			// Saved in a field so onPostExecute can find the row again.
	    			imgNum = params[0];

	    			try {
	    				// Any failure is swallowed, leaving dra null.
	    				InputStream is = (InputStream) new URL(photos.get(imgNum)).getContent();
		    			dra = Drawable.createFromStream(is, "src");
		    			is.close();
		    		} catch (MalformedURLException e) {

		    		} catch (IOException e) {
		    		}
	    			return "Completed"; 
	    		}

	    		@Override
	    		protected void onProgressUpdate(Integer... progress) {
	    			super.onProgressUpdate(progress);

	    		}

	    		@Override
	    		protected void onPostExecute(String result) {
	    			super.onPostExecute(result);
	    	    	 
	    			// A null dra clears the view's image.
	    			iv.get(imgNum).setImageDrawable(dra); 
	    			
	    			// Clicks come back only when the task for the last row index finishes. Other
	    			// thumbnails of the page may still be loading at that point.
	    			if(imgNum==count-1)	{ 
	    				canClick = true;
	    			}
	    		} 
	    		
	    	}
}

	     
	/**
	 * Sends a POST with no body, reads the whole response as UTF-8 and parses it as a JSON object.
	 * Returns null if the request, the read or the parse fails.
	 */
	public static JSONObject getJSONfromURL(String url){

		InputStream is = null; 
		String result = ""; 
		JSONObject jArray = null; 
		
		
		try{


				HttpClient httpclient = new DefaultHttpClient(); 
				HttpPost httppost = new HttpPost(url);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				
				is = entity.getContent();

			}catch(Exception e){
		}

		try{
				// Each line gets a "\n" appended that the cleanup below removes again, so the
				// lines end up joined with nothing between them.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
				}
				is.close(); 
				result = sb.toString();

				// remove unnecessary text
				result = result.replace("<pre>", "").replace("</pre>", "").replace("\t", "").replace("\n", "").trim();

			
		}catch(Exception e){
		}
		 
		try{
				jArray = new JSONObject(result);
				
				
		}catch(JSONException e){
				
				
		}
		return jArray;
 }
	  
	
	/**
	 * Closes the Flurry session opened in onStart.
	 */
	@Override
	protected void onStop() {
	      super.onStop();
	      FlurryAgent.onEndSession(this);
	   }
}
