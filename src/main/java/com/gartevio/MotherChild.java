/*
 * Shows the mother-and-child section as a screen with a top image slider and a paged article list,
 * both filled from one JSON document that DownloadTask fetches once. That task keeps the document
 * in json and reads the slider entries, then starts DownloadTask2. DownloadTask2 reads the
 * min..max slice of the array named by submenu and inflates rows, and each row and slide then
 * fetches its own image on a separate task. Sub-menu buttons reset state through clearAll and
 * rerun DownloadTask2 on the same document, scrolling to the bottom loads ten more rows, and
 * main-menu buttons start other activities and finish this one. The canClickMain and canClick
 * flags block navigation while loads run.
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
 * The activity is the click listener for every menu button and the scroll listener for scrollv, so
 * onClick dispatches on the view id and onScrollChanged drives paging.
 */
public class MotherChild extends Activity implements View.OnClickListener,
		ScrollViewListener {
	// Interstitial ad variable
	private PublisherInterstitialAd interstitial;

	// Advertisement variables
	RelativeLayout ad;
	/**
	 * Banner built in onCreate and added to the ad container; it uses the same AdUnitID as the
	 * interstitial.
	 */
	AdView adView;
	String AdUnitID;

	// Image buttons for the top menu
	ImageButton home, Celebs, Fashion, Beauty, Romance, Horoscopes, Videos,
			JoeBarza, Tech, LadyFozaza, MotherChild, Zawaj;
	// Image buttons for the sub menu
	ImageButton btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
	/**
	 * Whole response from DownloadTask. DownloadTask2 reads every sub-menu array from it, so
	 * switching sub-menus makes no new request for the list. It stays null if the fetch or the
	 * parse failed, and reading from it then throws a NullPointerException, which is caught as a
	 * RuntimeException.
	 */
	JSONObject json, first_article;
	RelativeLayout loading, splash;
	Typeface tahoma, gartevioType;
	// var that will hold a value from related menu pages
	String menu;
	/**
	 * Grows by one for each fully read list item of the current sub-menu, and serves as the
	 * exclusive end index of the rows DownloadTask2 inflates.
	 */
	int count = 0;
	Drawable first_image;

	SparseArray<Animation> fdArr = new SparseArray<Animation>();
	/**
	 * Parallel slider lists: index i of each holds the same entry's image URL, title and id.
	 */
	ArrayList<String> mainvisuals = new ArrayList<String>(),
			maintitles = new ArrayList<String>(),
			mainids = new ArrayList<String>();
	/**
	 * Parallel lists for the article rows, indexed like the rows in articles_list; photos holds
	 * the value of the picfld field of each item.
	 */
	ArrayList<String> photos = new ArrayList<String>(),
			titles = new ArrayList<String>(), ids = new ArrayList<String>();
	/**
	 * Number of fully read slider entries; GalleryAdapter.getCount returns it.
	 */
	int count2 = 0;
	/**
	 * Thumbnail ImageViews in row order, so DownloadThumbs can reach row i through iv.get(i).
	 */
	ArrayList<ImageView> iv = new ArrayList<ImageView>();
	ArrayList<Drawable> thumbs = new ArrayList<Drawable>();
	/**
	 * Slider ImageViews by adapter position, filled in getView and read by DownloadVisuals.
	 */
	SparseArray<ImageView> miv = new SparseArray<ImageView>();
	/**
	 * Downloaded slider visuals by position. A position without one here is what getView
	 * fetches.
	 */
	SparseArray<Drawable> bkpvis = new SparseArray<Drawable>();
	LinearLayout articles_list;
	ImageView main_visual;
	FrameLayout mainvisual1;
	Animation fd;
	// check whether the page loaded or not
	Boolean loadedFirstTime;
	// make horizontal scroll bars available
	HorizontalScrollView mainmenu, submenuscroll;
	// make the vertical scroll view available to code
	GartevioScrollView scrollv;
	/**
	 * Screen width in pixels; above 480, the slider frame, the gallery and each slide image get a
	 * fixed height of 350.
	 */
	int screenWidth;
	// controls whether you can click on the main menu buttons or not
	private boolean canClickMain;
	// controls user click on sub-menu buttons
	private boolean canClick;
	GartevioGallery gallery;
	// push notification parameters
	String reg_id, SENDER_ID;
	// Default page data
	String sectionToDisplay;
	// Sub menu name and picture field in the corresponding arrays
	String submenu, picfld;
	// range of articles to load
	int min = 0, max = 10;
	/**
	 * Parameters for the Landing_Page event, which is logged once in onCreate.
	 */
	Map<String, String> landingPages = new HashMap<String, String>();
	/**
	 * Parameters for the Button_Pressed event. Keys are overwritten but never removed, so each
	 * logged event carries the latest main and sub button recorded so far.
	 */
	Map<String, String> buttonParams = new HashMap<String, String>();
	/**
	 * Set by DownloadTask2 when its slice reaches the end of the array, which stops
	 * onScrollChanged from asking for more; clearAll resets it.
	 */
	Boolean dtScrollAnymore = false;

	/**
	 * Views must be looked up after setContentView and before DownloadTask starts, because that
	 * task's onPostExecute uses gallery, mainmenu, submenuscroll and splash.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motherchild);
		FlurryAgent.onPageView();
		// Initialize push notification variables
		SENDER_ID = "YOUR_GCM_SENDER_ID";
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set
		GCMRegistrar.checkManifest(this);
		// set the current page
		menu = "motherchild";
		// Initialize the push notification variable
		reg_id = GCMRegistrar.getRegistrationId(this);
		// An empty registration id means the device is not registered yet; otherwise the known id
		// is handed to SaveId.
		if (reg_id.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(getApplicationContext(), SENDER_ID);
		} else {
			// Device is already registered on GCM
			new SaveId().execute(reg_id);
		}
		// Sub-menu switches are allowed at once, but main-menu navigation waits for
		// DownloadTask.onPostExecute.
		canClick = true;
		canClickMain = false;
		// make horizontal scroll bar variable available to code
		mainmenu = (HorizontalScrollView) findViewById(R.id.mainmenu);
		mainmenu.setHorizontalFadingEdgeEnabled(true);
		submenuscroll = (HorizontalScrollView) findViewById(R.id.submenuscroll);
		submenuscroll.setHorizontalFadingEdgeEnabled(true);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		mainvisual1 = (FrameLayout) findViewById(R.id.mainvisual1);
		// Example: a 720-pixel-wide screen gets a 350-pixel slider frame, while 480 or less keeps
		// the layout's height.
		if (screenWidth > 480) {
			mainvisual1.getLayoutParams().height = 350;
		}
		// make the top page menu image buttons available to code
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

		// Make the sub-menu buttons available to code
		btn1 = (ImageButton) findViewById(R.id.btn1);
		btn2 = (ImageButton) findViewById(R.id.btn2);
		btn3 = (ImageButton) findViewById(R.id.btn3);
		btn4 = (ImageButton) findViewById(R.id.btn4);
		btn5 = (ImageButton) findViewById(R.id.btn5);
		btn6 = (ImageButton) findViewById(R.id.btn6);
		btn7 = (ImageButton) findViewById(R.id.btn7);
		btn8 = (ImageButton) findViewById(R.id.btn8);
		btn9 = (ImageButton) findViewById(R.id.btn9);
		// Default page and first display parameters
		sectionToDisplay = "Mother_Child";
		// splash screen variable
		splash = (RelativeLayout) findViewById(R.id.splash);
		// Sub menu name
		submenu = "Interesting";
		// The starting state matches btn1: the Interesting array, whose image URL is in the photo
		// field, while the other sub-menus read Image.
		picfld = "photo";
		MotherChild.setImageDrawable(getResources().getDrawable(
				R.drawable.motherchild_hi));

		btn1.setImageDrawable(getResources()
				.getDrawable(R.drawable.akher_akhbar_hi));

		// Advertisement ad unit ID
		AdUnitID = "YOUR_AD_UNIT_ID";
		// Only one key is put, so the event reports this section as the landing page.
		this.landingPages.put("Main_Section", sectionToDisplay);
		FlurryAgent.logEvent("Landing_Page", landingPages, true);

		// Set the AdView
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AdUnitID);
		ad = (RelativeLayout) findViewById(R.id.ad);
		ad.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest1 = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest1);
		// Create the interstitials
		interstitial = new PublisherInterstitialAd(this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(AdUnitID);
		// The interstitial is shown only through displayInterstitial, which checks isLoaded, so a
		// slow load means it is skipped.
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		// Start loading the ad in the background
		interstitial.loadAd(adRequest);

		// The splash covers the screen until DownloadTask.onPostExecute removes it.
		splash.setVisibility(View.VISIBLE);
		// Set the onClickListeners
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

		// font face variables
		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		gartevioType = Typeface
				.createFromAsset(getAssets(), "fonts/gartevio.ttf");

		// list that contains the articles
		articles_list = (LinearLayout) findViewById(R.id.articles_list);
		// main visuals
		main_visual = (ImageView) findViewById(R.id.main_visual);
		gallery = (GartevioGallery) findViewById(R.id.mainvisual);

		loading = (RelativeLayout) findViewById(R.id.loading);
		// One fade-out animation, shared by the splash and the loading overlay.
		fd = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		scrollv = (GartevioScrollView) findViewById(R.id.scrollv);
		// This activity receives scroll events for paging; onScrollChanged detaches it during a
		// load and DownloadTask2 reattaches it.
		scrollv.setScrollViewListener(this);
		// Stays false until the first page of rows is added, so scrolling before then loads
		// nothing.
		loadedFirstTime = false;
		AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");
		new DownloadTask().execute();

	}

	/**
	 * Called once, when the section document has been read; if the interstitial is still loading,
	 * nothing is shown and no later attempt is made.
	 */
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Loads the next ten rows when the user scrolls down to the bottom, provided the first page is
	 * in, fewer than 100 rows were requested and the array has entries left. Example: with a
	 * viewport of 800 and a list of 2000, at y 1200 the sum reaches 2000 and the window moves from
	 * 0..10 to 10..20.
	 */
	public void onScrollChanged(GartevioScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// max < 100 caps the list: from max 90, one more load raises it to 100, and after that no
		// load starts.
		if (loadedFirstTime && max < 100 && !dtScrollAnymore) {
			// the bottom of the article list has been reached
			if (scrollView.getHeight() + y >= articles_list.getHeight()) {
				// Only downward motion counts, so moving back up while at the bottom starts no
				// load.
				if (y > oldy) {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.ta7mil) + "...",
							Toast.LENGTH_SHORT).show();

					scrollView.scrollTo(x, y);
					// Detaching the listener keeps further scroll events at the same bottom from
					// starting a second load; DownloadTask2.onPostExecute attaches it again.
					scrollView.setScrollViewListener(null);
					min += 10;
					max += 10;
					new DownloadTask2().execute();

				}
			}
		}
	}

	/**
	 * Main buttons and btn3 act only once canClickMain is set: they highlight the pressed button,
	 * start the target activity and finish this one, so Back does not return here. The other sub
	 * buttons switch the list to another array of json when it is not already shown and no load is
	 * running; otherwise they show a wait toast.
	 */
	public void onClick(View v) {
		// first initialize the main intent in the function scope
		Intent intent = new Intent(MotherChild.this, Gartevio.class);

		switch (v.getId()) {
		case R.id.home:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Homepage");
				intent.putExtra("menu", "home");
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Celebs:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Celebrities");
				Celebs.setImageDrawable(getResources().getDrawable(
						R.drawable.fan_hi));
				intent.putExtra("menu", "celebs");
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Fashion:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Fashion");
				Fashion.setImageDrawable(getResources().getDrawable(
						R.drawable.azya_hi));
				intent.putExtra("menu", "Fashion");
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Beauty:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Beauty");
				Beauty.setImageDrawable(getResources().getDrawable(
						R.drawable.jamal_hi));
				intent.putExtra("menu", "Beauty");
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Romance:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Romance");
				Romance.setImageDrawable(getResources().getDrawable(
						R.drawable.romance_hi));
				intent.putExtra("menu", "Romance");
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Horoscopes:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Horoscopes");
				Horoscopes.setImageDrawable(getResources().getDrawable(
						R.drawable.abraj_hi));
				intent = new Intent(MotherChild.this, Horoscopes.class);
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Videos:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Videos");
				Videos.setImageDrawable(getResources().getDrawable(
						R.drawable.videos_hi));
				intent = new Intent(MotherChild.this, Videos.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.JoeBarza:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Joe_Barza");
				JoeBarza.setImageDrawable(getResources().getDrawable(
						R.drawable.joebarza_hi));
				intent = new Intent(MotherChild.this, JoeBarza.class);
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Tech:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Technologia");
				Tech.setImageDrawable(getResources().getDrawable(
						R.drawable.tech_hi));
				intent = new Intent(MotherChild.this, Tech.class);
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.LadyFozaza:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Lady_Fozaza");
				LadyFozaza.setImageDrawable(getResources().getDrawable(
						R.drawable.fozaza_hi));
				intent = new Intent(MotherChild.this, LadyFozaza.class);
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.MotherChild:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Mother_Child");
				MotherChild.setImageDrawable(getResources().getDrawable(
						R.drawable.motherchild_hi));
				// Even the current section restarts itself, which rebuilds the screen and fetches
				// the document again.
				intent = new Intent(MotherChild.this, MotherChild.class);
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.Zawaj:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Zawaj");
				Zawaj.setImageDrawable(getResources().getDrawable(
						R.drawable.zawaj_hi));
				intent = new Intent(MotherChild.this, Zawaj.class);
				startActivity(intent);
				finish(); // close the current activity
			}
			break;
		case R.id.btn1:
			buttonParams.put("Sub_Section_Button", "Wasafat_in_"
					+ sectionToDisplay);
			// Nothing happens when Interesting is already shown. Otherwise the pressed button gets
			// its _hi image and every other button its plain one.
			if (submenu != "Interesting") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar_hi));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya));
					// submenu is the JSON array key that DownloadTask2 reads, and picfld is the
					// field holding each row's image URL. clearAll must run before the task so the
					// new rows start at index 0.
					submenu = "Interesting";
					picfld = "photo";
					clearAll();
					new DownloadTask2().execute();
				} else {
					// A load or its thumbnails are still running, so the switch is refused, not
					// queued.
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn2:
			buttonParams.put("Sub_Section_Button", "Sohat_Toflik_in_"
					+ sectionToDisplay);
			if (submenu != "LatestNews") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik_hi));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya));
					submenu = "LatestNews";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn3:
			// btn3 leaves this screen for the video list, so it is gated like the main menu rather
			// than by canClick.
			if (canClickMain) {
				buttonParams.put("Sub_Section_Button", "Akher_Videohat_in"
						+ sectionToDisplay);
				btn3.setImageDrawable(getResources().getDrawable(
						R.drawable.videohat_hi));

				intent = new Intent(MotherChild.this, Videos.class);
				intent.putExtra("cat_id", "7");
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn4:
			buttonParams.put("Sub_Section_Button", "Akher_Souwar_in_"
					+ sectionToDisplay);
			if (submenu != "LatestAlbums") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar_hi));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya));
					submenu = "LatestAlbums";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn5:
			buttonParams.put("Sub_Section_Button", "Nasa2e7_in_"
					+ sectionToDisplay);
			if (submenu != "Advices") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh_hi));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya));
					submenu = "Advices";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn6:
			buttonParams.put("Sub_Section_Button", "Al_Hamal_in_"
					+ sectionToDisplay);
			if (submenu != "Hamal") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal_hi));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya));
					submenu = "Hamal";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn7:
			buttonParams.put("Sub_Section_Button", "3inaya_in_"
					+ sectionToDisplay);
			if (submenu != "Care") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya_hi));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya));
					submenu = "Care";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn8:
			buttonParams.put("Sub_Section_Button", "Ghiza2_in_"
					+ sectionToDisplay);
			if (submenu != "Lunch") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2_hi));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya));
					submenu = "Lunch";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn9:
			buttonParams.put("Sub_Section_Button", "Tarbiya_in_"
					+ sectionToDisplay);
			if (submenu != "Tarbeya") {
				if (canClick) {
					btn1.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_akhbar));
					btn2.setImageDrawable(getResources().getDrawable(
							R.drawable.sohat_toflik));
					btn3.setImageDrawable(getResources().getDrawable(
							R.drawable.videohat));
					btn4.setImageDrawable(getResources().getDrawable(
							R.drawable.akher_souwar));
					btn5.setImageDrawable(getResources().getDrawable(
							R.drawable.nasaeh));
					btn6.setImageDrawable(getResources().getDrawable(
							R.drawable.hamal));
					btn7.setImageDrawable(getResources().getDrawable(
							R.drawable.inaya));
					btn8.setImageDrawable(getResources().getDrawable(
							R.drawable.ghiza2));
					btn9.setImageDrawable(getResources().getDrawable(
							R.drawable.tarbiya_hi));
					picfld = "Image";
					submenu = "Tarbeya";
					clearAll();

					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		// Logged for every click, including clicks that the flags blocked.
		FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
	}

	/**
	 * Resets the list to an empty first page: rows and their data are removed, the loading overlay
	 * shows again, and min and max go back to 0 and 10 so the next DownloadTask2 reads from the
	 * start of the array. json and the slider data are left as they are.
	 */
	private void clearAll() {
		articles_list.removeAllViews();
		loading.setVisibility(View.VISIBLE);
		ids.clear();
		titles.clear();
		photos.clear();
		iv.clear();
		thumbs.clear();
		// count must return to 0 together with the lists, since rows are inflated from min up to
		// count.
		count = 0;
		min = 0;
		max = 10;
		loadedFirstTime = false;
		dtScrollAnymore = false;
	}

	/**
	 * Posts to the URL, reads the body as UTF-8, strips pre tags, tabs and newlines, and parses
	 * the rest as one JSON object. Each stage catches its own exception, so a failure anywhere
	 * returns null instead of throwing, and callers must handle null.
	 */
	public static JSONObject getJSONfromURL(String URLString) {

		// initialize
		InputStream is = null;
		String result = "";
		JSONObject jArray = null;

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URLString);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
		}

		// convert response to string
		try {
			// readLine drops each line ending; one newline is added back per line, and the replace
			// below removes it again.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			// Removing any tags from the result and any unneeded symbols
			result = result.replace("<pre>", "");
			result = result.replace("</pre>", "");
			result = result.replace("\t", "");
			result = result.replace("\n", "");
			result = result.trim();
		} catch (Exception e) {
		}

		// try to parse the string to a JSON object
		try {
			// A body that is not a single JSON object throws here, leaving jArray null.
			jArray = new JSONObject(result);
		} catch (JSONException e) {
		}

		return jArray;
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Fetches the section document and fills the slider lists in the background. Then, on the UI
	 * thread, it shows the interstitial, enables the main menu, starts the first DownloadTask2 and
	 * wires up the gallery.
	 */
	private class DownloadTask extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... params) {
			try {
				// The result is kept in json for every later DownloadTask2 run.
				json = getJSONfromURL("http://json101.portal.example/mother_child.aspx");
				// ------------------Top Slider------------------
				// Initializing the mainvisuals & maintitles ArrayList
				JSONArray mo5tarat = json.getJSONArray("Mou5tarat");
				for (int i = 0; i < mo5tarat.length(); i++) {
					JSONObject json_data = mo5tarat.getJSONObject(i);
					mainids.add(json_data.getString("Id"));
					maintitles.add(json_data.getString("Title"));
					mainvisuals.add(json_data.getString("BigImage"));
					// Incrementing count, once the item is read in full
					count2++;
				}

				// ------------------Top Slider------------------
			} catch (RuntimeException e) {
				// A null json or a missing field ends the loop early; count2 counts only the
				// entries read in full before that point.
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			// The same result is returned on failure, so onPostExecute runs the same setup either
			// way, with a shorter or empty slider.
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
			// You are able to click on main menu items now
			canClickMain = true;
			if (screenWidth > 480) {
				gallery.getLayoutParams().height = 350;
			}
			// The list load starts only now because it reads json, which this task has just set.
			new DownloadTask2().execute();
			// The adapter reads count2 and the slider lists, which are complete at this point.
			gallery.setAdapter(new GalleryAdapter(MotherChild.this));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MotherChild.this,
							ReadArticle.class);
					intent.putExtra("menu", menu);
					// The clicked position indexes mainids directly, because getItem and getItemId
					// carry no data.
					intent.putExtra("articleID", mainids.get(position));
					intent.putExtra("regID", reg_id);
					startActivity(intent);
				}
			});

			// scroll the main menu to start from motherchild
			mainmenu.scrollTo(MotherChild.getLeft() - 20, 0);
			// make the submenu start from the right
			submenuscroll.fullScroll(View.FOCUS_RIGHT);

			// Animations
			splash.startAnimation(fd);
			splash.setVisibility(View.GONE);
		}

		/**
		 * Adapter over the count2 slider entries; each slide takes its title from maintitles and
		 * its image from bkpvis or from a DownloadVisuals run.
		 */
		private class GalleryAdapter extends BaseAdapter {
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
			 * convertView is reused when given. The per-position maps are overwritten each time a
			 * position is bound, so they point at the latest view for that position.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
				if (convertView == null) {
					LayoutInflater vi = LayoutInflater.from(context);
					v = vi.inflate(R.layout.khabar, parent, false);
				} else {
					v = convertView;
				}

				v.setTag(mainids.get(position));
				TextView title = (TextView) v.findViewById(R.id.title);
				title.setTypeface(gartevioType);
				title.setText(maintitles.get(position));

				// taller visual on wide screens
				ImageView ivs = (ImageView) v.findViewById(R.id.main_visual);
				if (screenWidth > 480) {
					ivs.getLayoutParams().height = 350;
				}

				// Views and fade-in animations are stored at the adapter position so that
				// DownloadVisuals can find them by the same index.
				miv.put(position, (ImageView) v.findViewById(R.id.main_visual));
				fdArr.put(position,
						AnimationUtils.loadAnimation(MotherChild.this,
								android.R.anim.fade_in));
				// if the main visual does not exist in the drawable array yet,
				// download it
				if (bkpvis.get(position) == null) {
					// While a slide image downloads, canScroll is set false and the spacing
					// widened to 5; DownloadVisuals.onPostExecute sets both back.
					gallery.canScroll = false;
					gallery.setSpacing(5);
					new DownloadVisuals().execute(position);
				} else {
					gallery.canScroll = true;
					gallery.setSpacing(-1);
					// A cached image is set straight away, with no fade-in.
					miv.get(position).setImageDrawable(bkpvis.get(position));
				}
				return v;
			}

			Context context;
		}
	}

	/**
	 * Reads the min..max slice of the current sub-menu array into the row lists, then inflates
	 * those rows and starts one DownloadThumbs per row. It is also the click listener for each row
	 * it adds.
	 */
	private class DownloadTask2 extends AsyncTask<Context, Integer, String>
			implements View.OnClickListener {

		@Override
		protected void onPreExecute() {
			// Blocks sub-menu switches until the thumbnail of the row at index count-1 is set, or
			// until onPostExecute finds no new rows.
			canClick = false;
		}

		@Override
		protected String doInBackground(Context... params) {
			try {
				// ------------------Latest News------------------
				// Initializing the photos & titles variable
				JSONArray latestNews = json.getJSONArray(submenu);
				// Clamps the window to the end of the array and marks the list complete. Example:
				// with 23 entries, windows 0..10 and 10..20 load in full, then 20..30 becomes
				// 20..23 and paging stops.
				if (max >= latestNews.length()) {
					max = latestNews.length();
					dtScrollAnymore = true;
				}
				for (int i = min; i < max; i++) {
					JSONObject json_data = latestNews.getJSONObject(i);
					ids.add(json_data.getString("Id"));
					titles.add(json_data.getString("Title"));
					photos.add(json_data.getString(picfld));
					// Incrementing count, once the item is read in full
					count++;
				}
				// ------------------Latest News------------------
			} catch (RuntimeException e) {
				// A null json or a missing array lands here with count unchanged, so no rows are
				// added.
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
			super.onPostExecute(result);
			// Reattached here after onScrollChanged detached it, so the next page can be
			// requested.
			scrollv.setScrollViewListener(MotherChild.this);
			loadedFirstTime = true;
			// Only rows min..count-1 are new; the earlier ones are already in articles_list.
			for (int i = min; i < count; i++) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = vi.inflate(R.layout.article, null);
				v.setTag(ids.get(i));
				v.setClickable(true);
				v.setOnClickListener(this);
				RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
				FrameLayout fl = (FrameLayout) v.findViewById(R.id.fl);
				// Rows alternate backgrounds by index: i 0 gets the first set, i 1 the second, and
				// i 2 the first again.
				if ((i + 1) % 2 == 0) {
					rl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.articlebg2));
					fl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pic_bg2));
				} else {
					rl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.articlebg1));
					fl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pic_bg1));
				}
				TextView title_article = (TextView) v.findViewById(R.id.title1);
				title_article.setTypeface(tahoma);
				title_article.setText(titles.get(i));
				articles_list.addView(v);
				// Added in row order, which keeps each iv index equal to its row index.
				iv.add((ImageView) v.findViewById(R.id.pic1));
			}
			// Only the first page hides the loading overlay that clearAll showed.
			if (min == 0) {
				loading.startAnimation(fd);
				loading.setVisibility(View.GONE);
			}
			// start downloading thumbnails
			for (int i = min; i < count; i++) {
				// One task per new row, identified by its row index.
				new DownloadThumbs().execute(i);
			}
			// A page that adds no rows starts no thumbnail, so clicks come back here.
			if (count <= min) canClick = true;
		}

		/**
		 * Fetches photos[i] and sets it on iv[i]; a failed fetch leaves dra null, and that image
		 * is then set to null. Only the task for the row at index count-1 turns sub-menu clicks
		 * back on.
		 */
		private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
			private int imgNum;
			private Drawable dra;

			@Override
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

			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				iv.get(imgNum).setImageDrawable(dra);
				if (imgNum == count - 1) {
					canClick = true;
				}
			}
		}

		@Override
		public void onClick(View v) {
			// The tag set at inflation is the article id, so the row itself carries what
			// ReadArticle needs.
			String articleID = v.getTag().toString();
			Intent intent1 = new Intent(MotherChild.this, ReadArticle.class);
			intent1.putExtra("menu", menu);
			intent1.putExtra("articleID", articleID);
			intent1.putExtra("regID", reg_id);
			startActivity(intent1);

		}
	}

	/**
	 * Fetches mainvisuals[position] for one slide, caches it in bkpvis, sets it on the slide's
	 * view with that position's fade-in, and lets the gallery scroll again.
	 */
	private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {
		private int imgNum;
		private Drawable dra;

		@Override
		protected String doInBackground(Integer... params) {
			imgNum = params[0];
			try {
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
			// A failed download keeps null, so this position is requested again the next time it
			// is shown.
			bkpvis.put(imgNum, dra);
			// miv holds the view last bound to this position, which may not be the one whose
			// binding started this download.
			miv.get(imgNum).setImageDrawable(dra);
			miv.get(imgNum).startAnimation(fdArr.get(imgNum));
			gallery.canScroll = true;
			gallery.setSpacing(-1);
		}
	}

}
