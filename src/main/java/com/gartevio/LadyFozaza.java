/*
 * Runs one content section screen, with a swipeable gallery of featured items on top and a list of
 * article rows below. DownloadTask fetches a single JSON feed into the shared json field and fills
 * the gallery lists. It then starts DownloadTask2, which copies a window [min, max) of the array
 * named by submenu into parallel lists and inflates one row per new entry. Scrolling to the bottom
 * moves that window by ten and runs DownloadTask2 again. Gallery visuals and row thumbnails are
 * fetched one per task. canClick blocks submenu switches while a page loads, and canClickMain
 * blocks section buttons until the feed has arrived.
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

public class LadyFozaza extends Activity implements View.OnClickListener, ScrollViewListener{

	ImageButton home, Celebs, Fashion, Beauty, Romance, Horoscopes, Videos, JoeBarza, Tech, LadyFozaza, MotherChild, Zawaj;
	ImageButton btn1, btn2, btn3, btn4, btn5, btn6;
	/**
	 * Total rows parsed for the current submenu; it is also the end index when DownloadTask2
	 * inflates rows and the index of the last thumbnail that re-enables clicks.
	 */
	int count=0;
	/**
	 * One fade-in animation per gallery position, created in getView and played by DownloadVisuals
	 * when that position's picture arrives.
	 */
	SparseArray<Animation> fdArr = new SparseArray<Animation>();

	/**
	 * Gallery data as parallel lists indexed by gallery position, filled once by DownloadTask.
	 */
	ArrayList <String> mainvisuals = new ArrayList<String>();
	ArrayList <String> maintitles = new ArrayList<String>();
	ArrayList <String> mainids = new ArrayList<String>();
	/**
	 * Article row data as parallel lists indexed by row number, appended page by page and emptied
	 * by clearAll.
	 */
	ArrayList <String> photos = new ArrayList<String>();
	ArrayList <String> titles = new ArrayList<String>();
	ArrayList <String> ids = new ArrayList<String>();

	private PublisherInterstitialAd interstitial;

	
	String sectionToDisplay, menu, AdUnitID;
	int screenWidth;
	Animation fd;
	HorizontalScrollView mainmenu, submenuscroll;
	LinearLayout articles_list;
	ImageView main_visual;
	JSONObject first_article;
	JSONObject json;
	Drawable first_image;
	Typeface tahoma, gartevioType;
	GartevioGallery gallery;
	RelativeLayout ad, loading, splash;
	/**
	 * Number of gallery entries parsed, returned by GalleryAdapter.getCount.
	 */
	int count2=0;
	/**
	 * Row thumbnail views, added in row order, so index i matches ids, titles and photos at index
	 * i.
	 */
	ArrayList <ImageView> iv = new ArrayList<ImageView>();
	ArrayList <Drawable> thumbs = new ArrayList<Drawable>();
	/**
	 * Latest image view shown for each gallery position, written by getView and read when that
	 * position's download completes.
	 */
	SparseArray<ImageView> miv = new SparseArray<ImageView>();
	/**
	 * Downloaded gallery drawables by position; a missing or null entry makes getView start a new
	 * download.
	 */
	SparseArray<Drawable> bkpvis = new SparseArray<Drawable>();
	FrameLayout mainvisual1;
	AdView adView;
	/**
	 * canClick gates submenu tabs during a list load; canClickMain gates navigation until the feed
	 * has arrived.
	 */
	private boolean canClick, canClickMain;
	String submenu, picfld, SENDER_ID, reg_id;
	/**
	 * Half-open window of submenu array indexes for the next page: first page 0 to 10, next 10 to
	 * 20, and so on.
	 */
	int min=0, max=10;
	GartevioScrollView scrollv;
	/**
	 * Stays false until a page has been shown, so scrolling cannot request the next page before
	 * the first one exists.
	 */
	Boolean loadedFirstTime;
	Map<String, String> landingPages = new HashMap<String, String>();
	Map<String, String> buttonParams = new HashMap<String, String>(); 
	/**
	 * Set once the window reaches the end of the submenu array, which stops further paging.
	 */
	Boolean dtScrollAnymore = false;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ladyfozaza);
		FlurryAgent.onPageView();

		SENDER_ID = "YOUR_GCM_SENDER_ID";
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		menu = "fozaza";

		// An empty registration id means none is stored yet, so the device registers; otherwise
		// the stored id goes to a SaveId task.
		reg_id = GCMRegistrar.getRegistrationId(this);
		if (reg_id.equals(""))
		{
			// Registers the device when no registration id is stored yet.
			GCMRegistrar.register(getApplicationContext(), SENDER_ID);

		}else{
			new SaveId().execute(reg_id);
		}

		// Submenu tabs work at once, but section buttons wait until DownloadTask's onPostExecute
		// sets canClickMain.
		canClick=true;
		canClickMain = false;

		mainmenu = (HorizontalScrollView)findViewById(R.id.mainmenu);
		mainmenu.setHorizontalFadingEdgeEnabled(true);

		submenuscroll = (HorizontalScrollView)findViewById(R.id.submenuscroll);
		submenuscroll.setHorizontalFadingEdgeEnabled(true);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth= displaymetrics.widthPixels;

		mainvisual1 = (FrameLayout)findViewById(R.id.mainvisual1);

		// Only screens wider than 480 pixels get a 350-pixel-high visual; for example a
		// 720-pixel-wide screen gets it and a 480-pixel one keeps the layout height.
		if(screenWidth>480)
		{
			mainvisual1.getLayoutParams().height = 350;
		}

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
		btn2 = (ImageButton) findViewById(R.id.btn2);
		btn3 = (ImageButton) findViewById(R.id.btn3);
		btn4 = (ImageButton) findViewById(R.id.btn4);
		btn5 = (ImageButton) findViewById(R.id.btn5);
		btn6 = (ImageButton) findViewById(R.id.btn6);
		// The starting submenu and its picture field must agree with the highlighted first tab set
		// just below, since DownloadTask2 reads both values.
		sectionToDisplay = "Lady_Fozaza";
		splash = (RelativeLayout) findViewById(R.id.splash);
		submenu = "Interesting";
		picfld = "photo";

		LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
		btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar_hi));
		
		/*Add Ads*/
		AdUnitID = "YOUR_AD_UNIT_ID";
		
		// The same landing-page map is logged as a timed event each time this screen is created.
		landingPages.put("Main_Section", sectionToDisplay);
		
		FlurryAgent.logEvent("Landing_Page", landingPages, true);

   		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AdUnitID);
		ad = (RelativeLayout)findViewById(R.id.ad);
		ad.addView(adView);
		
		// Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		

		// Create the interstitial
		interstitial = new PublisherInterstitialAd(this);
		interstitial.setAdUnitId(AdUnitID);

		
		// Create ad request
		PublisherAdRequest adRequest2 = new PublisherAdRequest.Builder().build();
	   
		// Begin loading your interstitial
		interstitial.loadAd(adRequest2);

		/*** End of Ads ***/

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
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);


		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		gartevioType = Typeface.createFromAsset(getAssets(), "fonts/gartevio.ttf");
		articles_list = (LinearLayout)findViewById(R.id.articles_list);
		main_visual = (ImageView)findViewById(R.id.main_visual);
		gallery = (GartevioGallery) findViewById(R.id.mainvisual);
		loading = (RelativeLayout)findViewById(R.id.loading);
		fd = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		scrollv = (GartevioScrollView)findViewById(R.id.scrollv);
		// The listener is detached while a page loads and is reattached in
		// DownloadTask2.onPostExecute.
		scrollv.setScrollViewListener(this);
		loadedFirstTime = false;
		
		AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");
		
		// The feed download must come first, because every DownloadTask2 reads the json field it
		// fills.
		new DownloadTask().execute();
	}
	
	/**
	 * Shows the interstitial only when it has finished loading; otherwise nothing happens and no
	 * retry is scheduled.
	 */
	public void displayInterstitial() {
		// If the interstitial successfully loaded, then display it
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	protected void onStart()
	{
	   super.onStart();
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	   
	}
	
	/**
	 * Triggers paging when the user scrolls down and the visible bottom reaches the list end. For
	 * example, a view 800 high at y 1250 over a 2000-high list gives 2050, which meets the limit.
	 * The max<100 check lets max grow from 10 to 100, so at most ten pages are shown.
	 */
	@Override
	public void onScrollChanged(GartevioScrollView scrollView, int x, int y,
	    int oldx, int oldy) {
		
		// Load the next page of articles once the bottom of the list is reached
		if ((loadedFirstTime)&&(max<100)&&(!dtScrollAnymore)&&(scrollView.getHeight()+y>=articles_list.getHeight())&&(y>oldy))
	  {
		    Toast.makeText(getApplicationContext(), getResources().getText(R.string.ta7mil)+"...", Toast.LENGTH_SHORT).show();
		  	scrollView.scrollTo(x, y);
		  	// Detaching the listener keeps further scroll events from starting more loads until
		  	// this page is in place.
		  	scrollView.setScrollViewListener(null);
		  	min += 10;
		  	max += 10;
			new DownloadTask2().execute();
	  }

	}		


	/**
	 * Section buttons open another screen and finish this one, while the sub-tabs reload the list
	 * in place. buttonParams is never cleared, so each logged event also carries keys from earlier
	 * clicks.
	 */
	public void onClick(View v) {
		Intent i = new Intent(this, Gartevio.class);
		switch (v.getId()) {
		case R.id.home:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Homepage");
				i.putExtra("menu", "home");
				startActivity(i);
				finish();
			}


			break;
		case R.id.Celebs:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Celebrities");
				Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
				i.putExtra("menu", "celebs");
				startActivity(i);
				finish();
			}


			break;
		case R.id.Fashion:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Fashion");
				Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));	
				i.putExtra("menu", "Fashion");
				startActivity(i);
				finish();
			}


			break;
		case R.id.Beauty:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Beauty");
				Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));
				i.putExtra("menu", "Beauty");
				startActivity(i);
				finish();
			}


			break;   
		case R.id.Romance:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Romance");
				Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
				i.putExtra("menu", "Romance");
				startActivity(i);
				finish();
			}

			break;
		case R.id.Horoscopes:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Horoscopes");
				Horoscopes.setImageDrawable(getResources().getDrawable(R.drawable.abraj_hi));
				Intent i2 = new Intent(this, Horoscopes.class);
				startActivity(i2);
				finish();
			}

			break;
		case R.id.Videos:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Videos");
				Videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));
				Intent i3 = new Intent(this, Videos.class);
				startActivity(i3);
				finish();
			}


			break;
		case R.id.JoeBarza:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Joe_Barza");
				JoeBarza.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
				Intent i4 = new Intent(this, JoeBarza.class);
				startActivity(i4);
				finish();
			}


			break;
		case R.id.Tech:
			buttonParams.put("Main_Section_Button", "Technologia");
			Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
			Intent i8 = new Intent(this, Tech.class);
			startActivity(i8);
			finish();

			break;
		case R.id.LadyFozaza:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Lady_Fozaza");
				LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
				Intent i5 = new Intent(this, LadyFozaza.class);
				startActivity(i5);
				finish();
			}

			break;

			
		case R.id.MotherChild:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Mother_Child");
				MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));
				Intent i6 = new Intent(this, MotherChild.class);
				startActivity(i6);
				finish();
			}
			
			
			break;
			
		case R.id.Zawaj:
			if (canClickMain)
			{
				buttonParams.put("Main_Section_Button", "Zawaj");
				Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
				Intent i7 = new Intent(this, Zawaj.class);
				startActivity(i7);
				finish();
			}
			
			break;
		// The event key is recorded even when the tap is ignored because this tab is already
		// active.
		case R.id.btn1:
			buttonParams.put("Sub_Section_Button", "Akher_Akhbar_in_" + sectionToDisplay);
			// Reloads only when another tab is active; while a page loads, canClick is false and
			// only a wait message is shown.
			if (submenu != "Interesting")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar_hi));
					btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.fozazaproducts));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.myproduct));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.fozazanasaeh));
					// submenu and picfld must be set before clearAll and the new task, because
					// DownloadTask2 reads them to choose the array and the thumbnail field.
					submenu = "Interesting";
					picfld = "photo";
					clearAll();
					new DownloadTask2().execute();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		// Opens the video screen with a category extra instead of loading the list in place.
		case R.id.btn2:
			if (canClickMain)
			{
				buttonParams.put("Sub_Section_Button", "Akher_Videohat_in" + sectionToDisplay);
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat_hi));
				Intent i10 = new Intent(this, Videos.class);
				i10.putExtra("cat_id", "5");
				startActivity(i10);
				finish();
			}


			break;
		case R.id.btn3:
			buttonParams.put("Sub_Section_Button", "Akher_Souwar_in_" + sectionToDisplay);
			// This and the following tabs use the "Image" field for thumbnails, while the first
			// tab uses "photo".
			if (submenu != "LatestAlbums")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar_hi));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.fozazaproducts));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.myproduct));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.fozazanasaeh));
					submenu = "LatestAlbums";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.btn4:
			buttonParams.put("Sub_Section_Button", "Mountajat_in_" + sectionToDisplay);
			if (submenu != "Products")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.fozazaproducts_hi));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.myproduct));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.fozazanasaeh));
					submenu = "Products";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.btn5:
			buttonParams.put("Sub_Section_Button", "Mountaji_Al_Moufadal_in_" + sectionToDisplay);
			if (submenu != "MyProduct")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.fozazaproducts));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.myproduct_hi));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.fozazanasaeh));
					submenu = "MyProduct";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.btn6:
			buttonParams.put("Sub_Section_Button", "Nasa2e7_in_" + sectionToDisplay);
			if (submenu != "Advices")
			{
				if (canClick)
				{
					btn1.setImageDrawable(getResources().getDrawable(R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(R.drawable.videohat));
					btn3.setImageDrawable(getResources().getDrawable(R.drawable.akher_souwar));
					btn4.setImageDrawable(getResources().getDrawable(R.drawable.fozazaproducts));
					btn5.setImageDrawable(getResources().getDrawable(R.drawable.myproduct));
					btn6.setImageDrawable(getResources().getDrawable(R.drawable.fozazanasaeh_hi));
					picfld = "Image";
					submenu = "Advices";
					clearAll();
					new DownloadTask2().execute();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.wait), Toast.LENGTH_SHORT).show();
				}
			}


			break;
		}
		
		FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
		

	}

	/**
	 * Resets list state to the first page so the next DownloadTask2 starts at index 0 with the
	 * loading overlay showing. loadedFirstTime is set to false so paging stays off until the first
	 * page appears. Gallery data is left as it is.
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
		count=0;
		min=0;
		max=10;
		loadedFirstTime = false;
		dtScrollAnymore = false;
	}

	//function to get getJSONfromURL
	public static JSONObject getJSONfromURL(String url){

		//initialize
		InputStream is = null;
		// Sends a POST to the given url, reads the body as UTF-8, strips pre tags, tabs and line
		// breaks, trims the text and parses it as a JSON object. Each stage swallows its own
		// failure, so a failed request leaves the stream null and the parse step fails. In every
		// failure case the method returns null.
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


		try{
				// The reader buffer holds eight characters; lines are joined with newlines that
				// the replacements below then remove, which also drops line breaks inside string
				// values.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
		
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();
				result = result.replace("<pre>", "");
				result = result.replace("</pre>", "");
				result = result.replace("\t", "");
				result = result.replace("\n", "");
				result = result.trim();

		  }catch(Exception e){
			
		}
	
		//try parse the string to a JSON object
		try{
				jArray = new JSONObject(result);
		}catch(JSONException e){

		
			
		}
	

		return jArray;
	}



	/**
	 * Loads the feed on a background thread and then, on the UI thread, sets up the gallery and
	 * starts the first list page.
	 */
	private class DownloadTask extends AsyncTask<Context,Integer,String>  {


		protected String doInBackground(Context...params) {
			try
			{
			
				// A null result makes the next line throw NullPointerException, which the
				// RuntimeException handler catches, so the gallery stays empty.
				json = getJSONfromURL("http://feeds.content.example/ladyfozaza.aspx");
				JSONArray mo5tarat = json.getJSONArray("Mou5tarat");

				for(int i=0;i<mo5tarat.length();i++){
						
					JSONObject json_data = mo5tarat.getJSONObject(i);
					mainids.add(json_data.getString("Id"));
					maintitles.add(json_data.getString("Title"));
					mainvisuals.add(json_data.getString("BigImage"));
					// count2 grows by one per parsed entry, so the adapter count matches the lists
					// even if parsing stops partway.
					count2++;

				}

			}
			catch(RuntimeException re)
			{
				System.out.println("doInBackground RuntimeException: " + re);
			}
			catch(JSONException j)
			{
				System.out.println("doInBackground JSONException: " + j);
			}
			return "Completed";
		}

		protected void onProgressUpdate(Integer...progress)	{
			super.onProgressUpdate(progress);
		}

		protected void onPostExecute(String result)	{
			super.onPostExecute(result);
			
			// onPostExecute runs even after a failed download, so the screen still enables
			// navigation and removes the splash.
			displayInterstitial();
			canClickMain = true;

			if(screenWidth>480)
			{
				gallery.getLayoutParams().height = 350;
			}

			// Started here rather than in parallel, because the task needs json, which
			// doInBackground has set by now.
			new DownloadTask2().execute();
			gallery.setAdapter(new GalleryAdapter(LadyFozaza.this));

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					Intent i = new Intent (LadyFozaza.this,ReadArticle.class);
					i.putExtra("menu", menu);
					// The gallery position indexes mainids directly, since both follow the feed
					// order.
					i.putExtra("articleID", mainids.get(arg2));
					i.putExtra("regID", reg_id);

					startActivity(i);

				}
			});


			// Scrolls the main menu so this section's button sits 20 pixels from the left edge,
			// and moves the submenu strip to its right end.
			mainmenu.scrollTo(LadyFozaza.getLeft()-20, 0);
			submenuscroll.fullScroll(View.FOCUS_RIGHT);	 	
			splash.startAnimation(fd);
			splash.setVisibility(View.GONE);

		}

		/**
		 * Builds gallery pages from the mainids, maintitles and mainvisuals lists, reusing
		 * convertView when one is given.
		 */
		private class GalleryAdapter extends BaseAdapter
		{

			Context context;
			GalleryAdapter(Context c)
			{
				context = c;
			}

			public int getCount() {
				return count2;
			}

			public Object getItem(int arg0) {
				return null;
			}

			public long getItemId(int arg0) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v==null)
				{
					LayoutInflater inflater = LayoutInflater.from(context);
					v = inflater.inflate(R.layout.khabar, parent, false);
				}
				// The tag holds the article id for this position, and the title uses the custom
				// typeface.
				v.setTag(mainids.get(position));
				
				TextView title = (TextView)v.findViewById(R.id.title);
				title.setTypeface(gartevioType);
				title.setText(maintitles.get(position));

				ImageView ivs = (ImageView)v.findViewById(R.id.main_visual);

				if(screenWidth>480)
				{
					ivs.getLayoutParams().height = 350;
				}

				// Each call replaces the stored view and animation for the position, so a download
				// in flight draws into the most recent view.
				miv.put(position, (ImageView)v.findViewById(R.id.main_visual));
				fdArr.put(position, AnimationUtils.loadAnimation(LadyFozaza.this, android.R.anim.fade_in));

				// Download the visual unless it has already been cached
				if (bkpvis.get(position)==null)
				{
					gallery.canScroll = false;
					gallery.setSpacing(5);
					new DownloadVisuals().execute(position);
				}else{
					gallery.canScroll = true;
					gallery.setSpacing(-1);
					miv.get(position).setImageDrawable(bkpvis.get(position));
				}


				return v;
			}

		}

	}	

	/**
	 * Fetches one gallery picture by position and caches it in bkpvis.
	 */
	private class DownloadVisuals extends AsyncTask<Integer, Integer, String>  {

		private int imgNum;
		private Drawable dra;

		protected String doInBackground(Integer... params) {
			imgNum = params[0];
			try {
				// On a malformed address or I/O error dra stays null; that null is cached, so the
				// next getView for this position downloads again.
				InputStream is = (InputStream) new URL(mainvisuals.get(imgNum)).getContent();
				dra = Drawable.createFromStream(is, "src");
				is.close();
			} catch (MalformedURLException e) {

			} catch (IOException e) {

			}
			return "Completed";
		}

		protected void onProgressUpdate(Integer...progress)	{
			super.onProgressUpdate(progress);
		}

		protected void onPostExecute(String result)	{
			super.onPostExecute(result);
			bkpvis.put(imgNum, dra);
			// Writes into whichever view miv holds for the position when the download ends, then
			// plays that position's fade-in.
			miv.get(imgNum).setImageDrawable(dra);

			miv.get(imgNum).startAnimation(fdArr.get(imgNum));

			gallery.canScroll = true;
			gallery.setSpacing(-1);

		}
	}

	/**
	 * Ends the analytics session started in onStart.
	 */
	protected void onStop()
	{
	    super.onStop();
	      FlurryAgent.onEndSession(this);
	}

	/**
	 * Loads one page of the current submenu into the article list; it also handles taps on the
	 * rows it creates.
	 */
	private class DownloadTask2 extends AsyncTask<Context,Integer,String>  implements View.OnClickListener{


		/**
		 * Runs on the UI thread before the background step, so submenu taps are blocked from the
		 * moment the task starts.
		 */
		protected void onPreExecute() {
			canClick=false;
		}

		protected String doInBackground(Context...params) {

			try
			{
				JSONArray latestNews = json.getJSONArray(submenu);

				// Clamps the window to the array end and stops paging. For a 23-entry array, pages
				// 0-10 and 10-20 load in full; then min 20, max 30 is clamped to 23, three rows
				// load, and dtScrollAnymore turns true.
				if (max>=latestNews.length())
				{
					max=latestNews.length();
					
					dtScrollAnymore = true;
					
				}

				for(int i=min;i<max;i++){

					JSONObject json_data = latestNews.getJSONObject(i);
					ids.add(json_data.getString("Id"));
					titles.add(json_data.getString("Title"));
					// picfld picks which JSON field holds the thumbnail address for this submenu.
					photos.add(json_data.getString(picfld));	
					count++;

				}

			}
			catch(RuntimeException re)
			{
				System.out.println("doInBackground RuntimeException: " + re);
			}
			catch(JSONException j)
			{
				System.out.println("doInBackground JSONException: " + j);
			}
			return "Completed";
		}

		protected void onProgressUpdate(Integer...progress)	{
			super.onProgressUpdate(progress);
		}

		protected void onPostExecute(String result)	{
			super.onPostExecute(result);
			
			// Reattaching the listener and setting loadedFirstTime re-enable scroll paging now
			// that the page is in place.
			scrollv.setScrollViewListener(LadyFozaza.this);
			loadedFirstTime = true;

			// Inflates only rows added by this page, from min up to the new count, leaving earlier
			// rows in place.
			for (int i=min;i<count;i++)
			{
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				View v = inflater.inflate(R.layout.article, null);
				v.setTag(ids.get(i));
				v.setClickable(true);
				v.setOnClickListener(this);

				RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.rl);
				FrameLayout fl = (FrameLayout)v.findViewById(R.id.fl);

				// Rows alternate backgrounds by position: index 0 is row 1 and gets the first
				// style, index 1 is row 2 and gets the second.
				if ((i+1)%2==0)
				{
					rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg2));
					fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg2));
				}else{
					rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.articlebg1));
					fl.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_bg1));
				}

				TextView title = (TextView)v.findViewById(R.id.title1);
				title.setTypeface(tahoma);
				title.setText(titles.get(i));

				articles_list.addView(v);

				// Adding in row order keeps iv index i pointing at row i's thumbnail view for
				// DownloadThumbs.
				iv.add((ImageView)v.findViewById(R.id.pic1));

			}

			// The loading overlay covers only the first page; later pages show a toast from
			// onScrollChanged instead.
			if (min==0)
			{
				loading.startAnimation(fd);
				loading.setVisibility(View.GONE);
			}

			for (int j=min;j<count;j++){
				new DownloadThumbs().execute(j);
			}
			// A page that adds no rows starts no thumbnail, so clicks come back here.
			if (count <= min) canClick = true;

		}

		/**
		 * Fetches one row thumbnail by row index and sets it on the matching view in iv.
		 */
		private class DownloadThumbs extends AsyncTask<Integer, Integer, String>  {

			private int imgNum;
			private Drawable dra;

			protected String doInBackground(Integer... params) {
				imgNum = params[0];
				try {
					InputStream is = (InputStream) new URL(photos.get(imgNum)).getContent();
					dra = Drawable.createFromStream(is, "src");
					is.close();
				} catch (MalformedURLException e) {

				} catch (IOException e) {

				}
				return "Completed";
			}

			protected void onProgressUpdate(Integer...progress)	{
				super.onProgressUpdate(progress);
			}

			protected void onPostExecute(String result)	{
				super.onPostExecute(result);
				// A failed download leaves dra null, so the row shows no picture but the steps
				// below still run.
				iv.get(imgNum).setImageDrawable(dra);

				// Clicks come back when the task for the last row index finishes, whether or not
				// earlier thumbnails are done.
				if (imgNum==count-1)
				{
					canClick = true;
				}

			}
		}

		/**
		 * Opens the article whose id was stored as the row's tag, passing along the menu name and
		 * registration id.
		 */
		public void onClick(View v) {

			String articleID = v.getTag().toString();
			Intent i = new Intent (LadyFozaza.this,ReadArticle.class);
			i.putExtra("menu", menu);
			i.putExtra("articleID", articleID);
			i.putExtra("regID", reg_id);

			startActivity(i);

		}	

	}
}
