/*
 * Shows one section screen of a content app: a swipeable gallery of featured items at the top and
 * a scrolling list of article rows below, both filled from a single JSON feed. onCreate builds the
 * views, ads, analytics and push registration, then starts DownloadTask, which fetches the feed
 * into the shared field json and fills the gallery lists. When that finishes, it starts
 * DownloadTask2, which takes the next window of up to ten items from the JSON array named by
 * submenu, adds a row for each, and starts one DownloadThumbs per row. Later pages are added when
 * onScrollChanged finds the list scrolled to its bottom, and sub-section buttons swap the array
 * via clearAll. The flags canClick and canClickMain hold back clicks while these tasks are still
 * running.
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
 * Acts as its own click listener for every menu button and as the scroll listener of the article
 * list, which drives paging.
 */
public class JoeBarza extends Activity implements View.OnClickListener, ScrollViewListener{

	GartevioGallery gallery;
	ImageView main_visual;
	ImageButton Celebs,Fashion,Beauty,Horoscopes,Romance,LadyFozaza,
	Videos,Tech,MotherChild,Zawaj,home,joeBarzaButton;
	ImageButton btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10;
	RelativeLayout loading,splash,ad;
	Animation fd;
	HorizontalScrollView mainmenu,submenuscroll;
	GartevioScrollView scrollv;
	FrameLayout mainvisual1;
	JSONObject json,first_article;
	LinearLayout articles_list; 
	/**
	 * Number of rows appended to ids, titles and photos since the last clearAll; DownloadTask2
	 * renders indexes from min up to this value.
	 */
	int count=0;
	/**
	 * One fade-in animation per gallery position, replaced with a fresh one each time getView
	 * binds that position.
	 */
	SparseArray<Animation> fdArr=new SparseArray<Animation>();
	/**
	 * Parallel lists filled by DownloadTask: index i of each describes the same featured item, and
	 * gallery position i reads all three.
	 */
	ArrayList<String> mainvisuals=new ArrayList<String>(),maintitles=new ArrayList<String>(),
			mainids=new ArrayList<String>();
	/**
	 * Parallel lists for article rows, where index i is the i-th row added to articles_list since
	 * the last clearAll.
	 */
	ArrayList<String> photos=new ArrayList<String>(),titles=new ArrayList<String>(),
			ids=new ArrayList<String>();
	Drawable first_image;
	Typeface tahoma,gartevioType;   
	/**
	 * Number of featured entries fully read, used as the gallery item count; it stays 0 if the
	 * feed fails, so the gallery shows nothing.
	 */
	int count2=0;
	/**
	 * Thumbnail views in row order, so DownloadThumbs can use the same index for photos and for
	 * the view that shows it.
	 */
	ArrayList<ImageView> iv=new ArrayList<ImageView>();
	ArrayList<Drawable> thumbs=new ArrayList<Drawable>();

	/**
	 * The ImageView that last showed each gallery position; a recycled view bound again overwrites
	 * its entry, so DownloadVisuals fills whichever view holds the position when the download
	 * ends.
	 */
	SparseArray<ImageView> miv=new SparseArray<ImageView>();
	/**
	 * Downloaded featured images by position; getView shows a cached image directly and downloads
	 * again when the entry is missing or null.
	 */
	SparseArray<Drawable> bkpvis=new SparseArray<Drawable>();

	/**
	 * canClick is false from the start of DownloadTask2 until the last thumbnail of its page
	 * arrives, and it guards the sub-section buttons; canClickMain turns true once the featured
	 * feed is processed and guards most navigation buttons.
	 */
	private boolean canClick,canClickMain;
	/**
	 * submenu names the JSON array that DownloadTask2 lists, and picfld names the field in each of
	 * its items that holds the thumbnail URL.
	 */
	String submenu,picfld,reg_id,SENDER_ID,menu,sectionToDisplay;
	/**
	 * False until the first page of the current submenu is rendered; onScrollChanged ignores
	 * scrolling until then.
	 */
	Boolean loadedFirstTime;
	/**
	 * Both maps are sent as event parameters; buttonParams is never cleared, so each logged click
	 * carries the latest value of both the main and the sub-section key.
	 */
	Map<String, String> landingPages = new HashMap<String, String>();
	Map<String, String> buttonParams = new HashMap<String, String>();
	String AdUnitID;
	private PublisherInterstitialAd interstitial;
	AdView adView;

	/**
	 * Called only once, when the featured feed has been processed; if the interstitial requested
	 * in onCreate has not loaded by then, no interstitial is shown.
	 */
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
		  interstitial.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joebarza);
		FlurryAgent.onPageView(); 
		SENDER_ID="YOUR_GCM_SENDER_ID";
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		menu="joebarza";
		// An empty stored id means the device has not registered yet, so registration is
		// requested; otherwise the existing id is passed to SaveId.
		reg_id=GCMRegistrar.getRegistrationId(this);
		if(reg_id.equals("")){
			GCMRegistrar.register(getApplicationContext(), SENDER_ID);
		}
		else{
			SaveId reg_device=new SaveId();
			reg_device.execute(reg_id);
		}
		canClick=true;
		canClickMain=false;
		mainmenu = (HorizontalScrollView) findViewById (R.id.mainmenu);mainmenu.setHorizontalFadingEdgeEnabled(true);
		submenuscroll = (HorizontalScrollView) findViewById (R.id.submenuscroll);submenuscroll.setHorizontalFadingEdgeEnabled(true);	

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		mainvisual1=(FrameLayout)findViewById(R.id.mainvisual1);
		// On screens wider than 480 pixels the visual frame gets a fixed height of 350 pixels; the
		// gallery and each gallery image get the same height later.
		if(screenWidth>480)
		{
			mainvisual1.getLayoutParams().height=350;
		}

		home=(ImageButton)findViewById(R.id.home);Celebs=(ImageButton)findViewById(R.id.Celebs);
		Fashion=(ImageButton)findViewById(R.id.Fashion);Beauty=(ImageButton)findViewById(R.id.Beauty);
		Romance=(ImageButton)findViewById(R.id.Romance);Horoscopes=(ImageButton)findViewById(R.id.Horoscopes);
		Videos=(ImageButton)findViewById(R.id.Videos);joeBarzaButton=(ImageButton)findViewById(R.id.JoeBarza);
		Tech=(ImageButton)findViewById(R.id.Tech);LadyFozaza=(ImageButton)findViewById(R.id.LadyFozaza);
		MotherChild=(ImageButton)findViewById(R.id.MotherChild);Zawaj=(ImageButton)findViewById(R.id.Zawaj);

		btn1=(ImageButton)findViewById(R.id.btn1);btn2=(ImageButton)findViewById(R.id.btn2);
		btn3=(ImageButton)findViewById(R.id.btn3);btn4=(ImageButton)findViewById(R.id.btn4);
		btn5=(ImageButton)findViewById(R.id.btn5);btn6=(ImageButton)findViewById(R.id.btn6);
		btn7=(ImageButton)findViewById(R.id.btn7);btn8=(ImageButton)findViewById(R.id.btn8);
		btn9=(ImageButton)findViewById(R.id.btn9);btn10=(ImageButton)findViewById(R.id.btn10);
		sectionToDisplay="Joe_Bazra";
		splash=(RelativeLayout)findViewById(R.id.splash);

		// The initial submenu and picfld must match the highlighted btn1, because btn1 only acts
		// when submenu differs from its own list.
		submenu="Interesting";picfld="photo";
		joeBarzaButton.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
		btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat_hi));
	
		AdUnitID = "YOUR_AD_UNIT_ID";
		// Logged once per creation of this screen, with the section name as the only parameter.
		landingPages.put("Main_Section",sectionToDisplay);
		FlurryAgent.logEvent("Landing_Page",landingPages,true);
		
		//AdMob Integration
		adView = new AdView(this);
		// The banner is built in code and added into the ad container, and its request starts at
		// once.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AdUnitID);
		ad=(RelativeLayout)findViewById(R.id.ad);
		ad.addView(adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		//AdMob_Interstitial
		interstitial = new PublisherInterstitialAd(this);
		// The interstitial request starts here so that it may be loaded by the time DownloadTask
		// finishes and displayInterstitial checks it.
		interstitial.setAdUnitId(AdUnitID);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		
		// The splash covers the screen until DownloadTask.onPostExecute fades it out.
		splash.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);Celebs.setOnClickListener(this);Fashion.setOnClickListener(this);
		Beauty.setOnClickListener(this);Romance.setOnClickListener(this);Horoscopes.setOnClickListener(this);
		Videos.setOnClickListener(this);joeBarzaButton.setOnClickListener(this);Tech.setOnClickListener(this);
		LadyFozaza.setOnClickListener(this);MotherChild.setOnClickListener(this);
		Zawaj.setOnClickListener(this);
		btn1.setOnClickListener(this);btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);btn10.setOnClickListener(this);

		tahoma = Typeface.createFromAsset(getAssets(),"fonts/tahoma.ttf");
		gartevioType = Typeface.createFromAsset(getAssets(),"fonts/gartevio.ttf");
		articles_list=(LinearLayout)findViewById(R.id.articles_list);
		main_visual=(ImageView)findViewById(R.id.main_visual);
		gallery=(GartevioGallery)findViewById(R.id.mainvisual);
		loading=(RelativeLayout)findViewById(R.id.loading);
		// One fade-out animation, shared by the splash and the loading overlay.
		fd=AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		scrollv=(GartevioScrollView)findViewById(R.id.scrollv);
		// onScrollChanged detaches this listener while a page loads, and
		// DownloadTask2.onPostExecute attaches it again.
		scrollv.setScrollViewListener(this);
		loadedFirstTime=false;
		
        final AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("fb_mobile_content_view");
		
		// Started last, because its onPostExecute uses the views, fonts and flags set above.
		DownloadTask dt=new DownloadTask();
		dt.execute();

	}

	/**
	 * The next DownloadTask2 reads indexes from min up to but not including max of the submenu
	 * array, so each page holds ten items.
	 */
	int min=0,max=10;
	/**
	 * Set once a page reaches the end of the submenu array, which stops further paging until
	 * clearAll.
	 */
	Boolean dtScrollAnymore=false;
	
	@Override

	protected void onStart()

	{

		super.onStart();
		// The analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}
	
	
	@Override

	public void onScrollChanged(GartevioScrollView scrollView, int x, int y,

	int oldx, int oldy)

	{

		// Paging needs a rendered first page, more items left, and max below 100. Pages start at
		// min 0, 10, …, 90, and the step that moves max from 90 to 100 is the last, so at most 100
		// rows load.
		if(loadedFirstTime&&max<100&&!dtScrollAnymore)
		{
			// The bottom is reached when the visible height plus the scroll offset covers the list
			// height; y>oldy limits this to downward scrolling.
			if((scrollView.getHeight()+y)>=articles_list.getHeight()&&y>oldy)
			{    		    	

				Toast.makeText(getApplicationContext(), getResources().getText(R.string.ta7mil)+"...",
						Toast.LENGTH_SHORT).show();
				scrollView.scrollTo(x, y);
				// Detaching the listener stops further scroll events from starting duplicate pages
				// until DownloadTask2 finishes and attaches it again.
				scrollView.setScrollViewListener(null);
				// Example: after the first page, min 0 and max 10 become 10 and 20, so the next
				// task reads items 10 to 19.
				min+=10;max+=10;	    		        		
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();	
			}
		}


	}
	int screenWidth;	
	/**
	 * Main section buttons open another screen and finish this one; sub-section buttons switch the
	 * listed array in place; every click, including ignored ones, is then logged with
	 * buttonParams.
	 */
	public void onClick(View v)
	{
		// Prepared for the sections shown by the Gartevio screen, which receive a menu extra;
		// other cases build their own intent.
		Intent intent= new Intent(this,Gartevio.class);
		switch(v.getId()){
		case R.id.home:
			// Navigation waits for canClickMain, so nothing leaves the screen before the featured
			// feed is processed; finish() keeps this screen from staying behind the new one.
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Homepage");
			intent.putExtra("menu", "home");
			startActivity(intent);
			finish();
			};break;
		case R.id.Celebs:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Celebrities");
			Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
			intent.putExtra("menu", "celebs");
			startActivity(intent);
			finish();}
			break;
		case R.id.Fashion:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Fashion");
			Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));
			intent.putExtra("menu", "Fashion");
			startActivity(intent);
			finish();}
			break;
		case R.id.Beauty:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Beauty");
			Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));		
			intent.putExtra("menu", "Beauty");
			startActivity(intent);
			finish();}
			break;
		case R.id.Romance:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Romance");
			Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
			intent.putExtra("menu", "Romance");
			startActivity(intent);
			finish();}
			break;
		case R.id.Horoscopes:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Horoscopes");
			Horoscopes.setImageDrawable(getResources().getDrawable(R.drawable.abraj_hi));
			Intent intent2=new Intent(this,Horoscopes.class);
			startActivity(intent2);
			finish();}
			break;
		case R.id.Videos:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Videos");
			Videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));
			Intent intent3=new Intent(this,Videos.class);
			startActivity(intent3);
			finish();}
			break;
		// Opens a fresh copy of this same screen and finishes this one, so the feed and all lists
		// load again from the start.
		case R.id.JoeBarza:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Joe_Barza");
			joeBarzaButton.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
			Intent intent4=new Intent(this,JoeBarza.class);
			startActivity(intent4);
			finish();}
			break;
		case R.id.Tech:
			buttonParams.put("Main_Section_Button","Technologia");
			Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
			Intent intent8=new Intent(this,Tech.class);
			startActivity(intent8);
			finish();

			break;
		case R.id.LadyFozaza:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Lady_Fozaza");
			LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
			Intent intent5=new Intent(this,LadyFozaza.class);
			startActivity(intent5);
			finish();}
			break;
		case R.id.MotherChild:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Mother_Child");
			MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));
			Intent intent6=new Intent(this,MotherChild.class);
			startActivity(intent6);
			finish();}
			break;
		case R.id.Zawaj:
			if(canClickMain){
			buttonParams.put("Main_Section_Button","Zawaj");
			Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
			Intent intent7=new Intent(this,Zawaj.class);
			startActivity(intent7);
			finish();}
			break;
		// The parameter is recorded before any check, so a click that changes nothing is still
		// logged with this value.
		case R.id.btn1:
			buttonParams.put("Sub_Section_Button","Wasafat_in_"+sectionToDisplay);
			// Clicking the button whose list is already shown only logs the click.
			if(submenu!="Interesting"){
				// While a page or its thumbnails are still loading, the click only shows the wait
				// message.
				if(canClick){
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat_hi));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="Interesting";picfld="photo";
				// clearAll must run before the new task so that rows, lists and the paging window
				// start from zero for the new array.
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn2:
			// This button does not switch the list; it opens the videos screen with a category
			// extra and finishes this one.
			if(canClickMain){
				buttonParams.put("Sub_Section_Button","Akher_Videohat_in"+sectionToDisplay);
			btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat_hi));
			Intent intent10=new Intent(this,Videos.class);
			intent10.putExtra("cat_id", "6");
			startActivity(intent10);
			finish();}
			break;	
		// Same steps as btn1, with its own array name; every button from here on reads thumbnails
		// from the Image field.
		case R.id.btn3:
			buttonParams.put("Sub_Section_Button","Nasa2e7_in_"+sectionToDisplay);
			if(submenu!="Advices"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh_hi));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="Advices";picfld="Image";				
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.btn4:
			buttonParams.put("Sub_Section_Button","Hal_Ta3lamin_in_"+sectionToDisplay);
			if(submenu!="LatestNews"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin_hi));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="LatestNews";picfld="Image";				
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn5:
			buttonParams.put("Sub_Section_Button","Salatat_in_"+sectionToDisplay);
			if(submenu!="Saltat"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat_hi));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="Saltat";picfld="Image";
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.btn6:
			buttonParams.put("Sub_Section_Button","Chorbat_in_"+sectionToDisplay);
			if(submenu!="Shorbat"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat_hi));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="Shorbat";picfld="Image";
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.btn7:
			buttonParams.put("Sub_Section_Button","Tabkhat_in_"+sectionToDisplay);
			if(submenu!="Tab5at"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat_hi));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="Tab5at";picfld="Image";
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.btn8:
			buttonParams.put("Sub_Section_Button","Helwayat_in_"+sectionToDisplay);
			if(submenu!="Helowyat"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat_hi));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="Helowyat";picfld="Image";
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.btn9:
			buttonParams.put("Sub_Section_Button","Wasafat_Sohiya_in_"+sectionToDisplay);
			if(submenu!="WasfatSo7eya"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya_hi));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat));
				submenu="WasfatSo7eya";picfld="Image";
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.btn10:
			buttonParams.put("Sub_Section_Button","Mo3ajanat_in_"+sectionToDisplay);
			if(submenu!="Mo3ajanat"){
				if(canClick){
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.wasafat));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.nasaeh));
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.halta3lamin));
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.salatat));
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.chorbat));
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.tabkhat));
				btn8.setImageDrawable(getResources().getDrawable(R.drawable.helwayat));
				btn9.setImageDrawable(getResources().getDrawable(R.drawable.wassohiya));
				btn10.setImageDrawable(getResources().getDrawable(R.drawable.mo3ajanat_hi));
				submenu="Mo3ajanat";picfld="Image";
				clearAll();
				DownloadTask2 dt2=new DownloadTask2();
				dt2.execute();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
			}
			break;	
		default:

			break;
		}
		// Runs after every case, including the default and blocked clicks.
		FlurryAgent.logEvent("Button_Pressed",buttonParams,true);   	
	}

	/**
	 * Resets all list state so the next DownloadTask2 starts a new array at its first page; the
	 * loading overlay shows until that page is rendered.
	 */
	private void clearAll()
	{
		articles_list.removeAllViews();loading.setVisibility(View.VISIBLE);
		ids.clear();titles.clear();photos.clear();iv.clear();thumbs.clear();
		count=0;
		// The window returns to items 0 to 9, and paging is off again until the first page is
		// rendered.
		min=0;max=10;loadedFirstTime=false;dtScrollAnymore=false;
	}
	/**
	 * Sends a POST with no body, reads the whole reply, strips wrapping tags and whitespace, and
	 * parses it as one JSON object; a failed request or an unparseable reply yields null.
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
			// The body is decoded as UTF-8; if the request failed, is is null and this step
			// throws, which the catch below absorbs.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets a newline that the next step removes again, so lines are joined
				// with no separator; tabs and newlines inside JSON string values are removed too.
				sb.append(line + "\n");
			}
			is.close();
			result=sb.toString();

			result=result.replace("<pre>", "");result=result.replace("</pre>", "");
			result=result.replace("\t", "");result=result.replace("\n", "");
			result=result.trim();
		}catch(Exception e){
		}

		//try parse the string to a JSON object
		try{
			// A reply that is not a JSON object leaves jArray null, which callers must handle.
			jArray = new JSONObject(result);
		}catch(JSONException e){
		}

		return jArray;
	}

	/**
	 * Closes the analytics session opened in onStart.
	 */
	@Override protected void onStop()

	{

		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	/**
	 * Downloads the feed once, keeps it in json, and fills the featured lists; its onPostExecute
	 * then starts the article list and enables navigation.
	 */
	private class DownloadTask extends AsyncTask<Context, Integer, String> {

		@Override
		protected String doInBackground(Context... params) {

			try {
				// json holds every sub-section array, so switching sub-sections later reads this
				// stored object and makes no new request for the list.
				json=getJSONfromURL("http://api.example/cooking.aspx");

				// If the feed could not be loaded, json is null, this call throws a
				// NullPointerException caught as RuntimeException, and the featured lists stay
				// empty.
				JSONArray mo5tarat=json.getJSONArray("Mou5tarat");		    		
				for( int i=0;i<mo5tarat.length();i++){
					JSONObject json_data = mo5tarat.getJSONObject(i);
					mainids.add(json_data.getString("Id"));
					maintitles.add(json_data.getString("Title"));
					mainvisuals.add(json_data.getString("BigImage"));	
					// Counted only after all three fields are read, so an item missing a field
					// stops the loop without being counted.
					count2++;
				}
			

			} 
			catch (RuntimeException e) {
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			// The same result is returned on success and on failure; onPostExecute does not look
			// at it.
			return "Completed";
		}


		@Override	    
		protected void onProgressUpdate(Integer... progress) {

			super.onProgressUpdate(progress);

		}

		@Override	    
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			displayInterstitial();
			// From here the main section buttons work.
			canClickMain=true;
			if(screenWidth>480){gallery.getLayoutParams().height=350;}

			// Runs after doInBackground has set json, so the first page reads the stored feed.
			DownloadTask2 dt2=new DownloadTask2();
			dt2.execute();

			// A tap on position p opens the article whose id is mainids[p], the same extras the
			// article rows use.
			gallery.setAdapter(new GalleryAdapter(JoeBarza.this));gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?>parent, View view, int position, long id)
				{
					Intent intent=new Intent(JoeBarza.this, ReadArticle.class);
					intent.putExtra("menu", menu);
					intent.putExtra("articleID", mainids.get(position));
					intent.putExtra("regID", reg_id);
					startActivity(intent);
				}
			});
			// Brings this section's button into view, 20 pixels from the left, and scrolls the
			// sub-menu fully to the right.
			mainmenu.scrollTo(joeBarzaButton.getLeft()-20, 0);submenuscroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			// The fade-out plays while the splash is set to GONE.
			splash.startAnimation(fd);splash.setVisibility(View.GONE);
		}
		/**
		 * Binds featured items to the gallery and loads each image once into bkpvis.
		 */
		private class GalleryAdapter extends BaseAdapter {
			Context context;
			GalleryAdapter(Context context) {
				this.context = context;
			}
			/**
			 * The gallery size is the number of complete entries from the feed.
			 */
			public int getCount() {
				return count2;
			}
			/**
			 * No items or ids are exposed; the click handler works from the position alone.
			 */
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return 0;
			}
			public View getView(int position, View v, ViewGroup parent) {			

				if (v == null)
				{
					// A new view is inflated only when the gallery offers none to reuse; a reused
					// view gets a new tag, title and image below.
					v = LayoutInflater.from(context).inflate(R.layout.khabar, parent, false);
				}
				v.setTag(mainids.get(position));
				TextView title=(TextView)v.findViewById(R.id.title);
				title.setTypeface(gartevioType);
				title.setText(maintitles.get(position));
				ImageView ivs = (ImageView) v.findViewById(R.id.main_visual);

				// The same fixed height as the gallery on screens wider than 480 pixels.
				if(screenWidth>480){ivs.getLayoutParams().height=350;}

				// Registered before the download starts so that DownloadVisuals can find the view
				// for this position when it finishes.
				miv.put(position, (ImageView)v.findViewById(R.id.main_visual));
				fdArr.put(position, AnimationUtils.loadAnimation(JoeBarza.this, android.R.anim.fade_in));
				// A position whose visual is in bkpvis is treated as already downloaded and is shown
				// directly. Otherwise gallery scrolling is held, with spacing 5, until
				// DownloadVisuals finishes for this position.
				if(bkpvis.get(position)==null){
					gallery.canScroll=false;gallery.setSpacing(5);
					DownloadVisuals dv=new DownloadVisuals();
					dv.execute(position);
				}
				else{gallery.canScroll=true;gallery.setSpacing(-1);
				miv.get(position).setImageDrawable(bkpvis.get(position));}
				return v;	

			}
		}	
	}
	/**
	 * Loads the featured image of one gallery position, caches it, and shows it with a fade-in.
	 */
	private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {
		private Drawable dra;private int imgNum;
		@Override	    
		protected String doInBackground(Integer... params) {
			imgNum=params[0];
			// Reads the image from its URL; a bad URL or read error leaves dra null.
			try{ InputStream is=(InputStream)new URL(mainvisuals.get(imgNum)).getContent(); dra=Drawable.createFromStream(is, "src"); is.close();
			}
			catch (MalformedURLException e){}
			catch (IOException e) {}

			return "Completed";
		}

		@Override	    
		protected void onProgressUpdate(Integer... progress) {

			super.onProgressUpdate(progress);

		}
		@Override	    
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result is stored as well, and since a null entry reads as missing, the next
			// bind of this position downloads again.
			bkpvis.put(imgNum, dra);
			// Uses the view registered last for this position, which may be a recycled view bound
			// after this task started.
			miv.get(imgNum).setImageDrawable(dra);
			// Gallery scrolling and normal spacing return here, after getView held them for this
			// download.
			miv.get(imgNum).startAnimation(fdArr.get(imgNum));gallery.canScroll=true;gallery.setSpacing(-1);
		}
	}
	/**
	 * Adds the next page of the current sub-section to the article list and starts its thumbnail
	 * downloads; it is also the click listener of every row it creates.
	 */
	private class DownloadTask2 extends AsyncTask<Context, Integer, String> implements View.OnClickListener{

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work, so sub-section clicks are
			// blocked from the moment the task starts.
			canClick=false;
		}

		@Override
		protected String doInBackground(Context... params) {
			try { 
				// Reads from the stored feed; if json is null or the array is absent, the
				// exception is caught and no rows are added.
				JSONArray latestNews=json.getJSONArray(submenu);
				// Example: with 25 items and a window of min 20 and max 30, max becomes 25, items
				// 20 to 24 are read, and paging stops.
				if(max>=latestNews.length()){max=latestNews.length();dtScrollAnymore=true;}
				for( int i=min;i<max;i++){
					JSONObject json_data = latestNews.getJSONObject(i);
					ids.add(json_data.getString("Id"));	
					titles.add(json_data.getString("Title"));    					
					photos.add(json_data.getString(picfld));
					// After a full page count equals max, so onPostExecute renders exactly the
					// rows added here.
					count++;

				}			  

			} 
			catch (RuntimeException e) {

				System.out.println("doInBackground RuntimeException: " + e);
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

			// Attaching the listener again and setting loadedFirstTime here lets the next
			// bottom-of-list scroll request the following page.
			super.onPostExecute(result);scrollv.setScrollViewListener(JoeBarza.this);loadedFirstTime=true;
			// Only the rows of this page are inflated; rows from earlier pages stay in
			// articles_list.
			for(int i=min;i<count;i++){
				View v = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.article, null);
				// The tag keeps the article id, which the row click handler reads.
				v.setTag(ids.get(i));v.setClickable(true);
				v.setOnClickListener(this);RelativeLayout rl=(RelativeLayout)v.findViewById(R.id.rl);
				FrameLayout fl=(FrameLayout)v.findViewById(R.id.fl);
				// Rows alternate backgrounds by position: index 0 gets the first style, index 1
				// the second, index 2 the first again.
				if ((i+1)%2==0){
					rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg2));
					fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg2));
				}
				else{
					rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg1));
					fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg1));
				}

				TextView title_article=(TextView)v.findViewById(R.id.title1);
				title_article.setTypeface(tahoma); 
				title_article.setText(titles.get(i));articles_list.addView(v);
				// The thumbnail view is added at index i, matching photos[i].
				iv.add((ImageView)v.findViewById(R.id.pic1));				

			}
			// The loading overlay exists only for the first page after clearAll; later pages show
			// a toast instead.
			if(min==0){	loading.startAnimation(fd);loading.setVisibility(View.GONE);}

			// Each row gets its own download task, keyed by its row index.
			for(int i=min;i<count;i++){
				new DownloadThumbs().execute(i);
			}			
			// A page that adds no rows starts no thumbnail, so clicks come back here.
			if (count <= min) canClick = true;

		}
		@Override
		public void onClick(View v) {
			String articleID = v.getTag().toString();  
			Intent intent=new Intent(JoeBarza.this, ReadArticle.class);
			intent.putExtra("menu", menu);
			intent.putExtra("articleID", articleID);
			intent.putExtra("regID", reg_id);
			startActivity(intent);
		}  
		/**
		 * Loads the thumbnail of one row into that row's image view.
		 */
		private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
			private Drawable dra;private int imgNum;
			@Override	    
			protected String doInBackground(Integer... params) {
				imgNum=params[0];
				// A bad URL or read error leaves dra null, so the row shows no image.
				try{ InputStream is=(InputStream)new URL(photos.get(imgNum)).getContent(); dra=Drawable.createFromStream(is, "src"); is.close();}
				catch (MalformedURLException e){}
				catch (IOException e) {}

				return "Completed";
			}

			@Override	    
			protected void onProgressUpdate(Integer... progress) {

				super.onProgressUpdate(progress);

			}
			@Override	    
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				// Index imgNum points to the same row in iv and photos, because both follow row
				// order.
				iv.get(imgNum).setImageDrawable(dra);
				// Only the task for the last row of the list re-enables sub-section clicks,
				// whether or not its image loaded.
				if(imgNum==count-1){canClick=true;}
			}
		}		
	}
}
