/*
 * Shows one zodiac reading at a time from a remote JSON feed in three modes: daily, monthly and
 * men's love. Each mode button sets four strings (page, table, brj_title, type) that tell the
 * download where to fetch and which fields to read. Picking a sign in the spinner or switching
 * mode clears the text, shows the splash overlay and starts a DownloadTask. That task parses on a
 * background thread into shared fields, which onPostExecute then writes to the views. Other menu
 * buttons open other sections and finish this activity. Flurry logs landings, button presses and
 * signs read, and an interstitial ad is shown after each download once loaded.
 */
package com.gartevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class Horoscopes extends Activity implements View.OnClickListener {

	/**
	 * sign_title shows the sign name, sign_title2 shows the date or subtitle line, and sign_desc
	 * shows the reading body.
	 */
	TextView sign_title, sign_title2, sign_desc;
	ImageButton home, Celebs, Tech, Videos, JoeBarza, LadyFozaza, MotherChild,
			Fashion, Beauty, Romance, Zawaj, horoscopesButton, monthly,
			daily, men;
	RelativeLayout splash;
	Spinner signs;
	/**
	 * sign is the spinner's item ID; sel_sign is the matching index into the feed's array.
	 */
	int sign, sel_sign;
	/**
	 * page names the feed file in the URL, and table names the JSON array inside it. brj_title is
	 * the field for the second title line. type is the body field and also marks the current mode.
	 */
	String desc, page, table, type, brj_title, title, title2;
	JSONObject json;
	Typeface tahoma;
	HorizontalScrollView mainmenu;
	Animation fd;
	ScrollView deschoro;
	/**
	 * Cleared while a download runs so the mode buttons show a wait toast instead of starting a
	 * second download.
	 */
	private boolean canClick = true;
	/**
	 * These maps are reused for every event, so each put overwrites its key and keys from earlier
	 * presses stay in later events.
	 */
	Map<String, String> landingPages = new HashMap<String, String>();
	Map<String, String> buttonParams = new HashMap<String, String>();
	Map<String, String> signParams = new HashMap<String, String>();

	private PublisherInterstitialAd interstitial;
	String AdUnitID = "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_ID";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horoscopes);
		FlurryAgent.onPageView();
		
		// notify Flurry that user landed on Main Section / Horoscope
		landingPages.put("Main_Section", "Horoscopes");
		FlurryAgent.logEvent("Landing_Page",landingPages, true);
		
		// Add page ID, horoscope title, type and table
		page = "Horoscope";
		brj_title = "brj_desc";
		type = "dai_brief";
		// No download starts in onCreate; the first one runs when the spinner reports a selection.
		sign = 0;
		table = "Horoscope";

		// Find views by Ids
		splash = (RelativeLayout) findViewById(R.id.splash);
		// Played on the splash overlay when a download finishes.
		fd = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		sign_title = (TextView) findViewById(R.id.sign_title);
		sign_title2 = (TextView) findViewById(R.id.sign_title2);
		sign_desc = (TextView) findViewById(R.id.sign_desc);
		
		// Applying tahoma font to the three texts
		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		sign_title.setTypeface(tahoma);
		sign_title2.setTypeface(tahoma);
		sign_desc.setTypeface(tahoma);

		// Find the main menu and adding a fading edge on it
		mainmenu = (HorizontalScrollView) findViewById(R.id.mainmenu);
		mainmenu.setHorizontalFadingEdgeEnabled(true);

		// Referencing main menu items
		home = (ImageButton) findViewById(R.id.home);
		Celebs = (ImageButton) findViewById(R.id.Celebs);
		Fashion = (ImageButton) findViewById(R.id.Fashion);
		Beauty = (ImageButton) findViewById(R.id.Beauty);
		Romance = (ImageButton) findViewById(R.id.Romance);
		horoscopesButton = (ImageButton) findViewById(R.id.Horoscopes);
		Videos = (ImageButton) findViewById(R.id.Videos);
		JoeBarza = (ImageButton) findViewById(R.id.JoeBarza);
		Tech = (ImageButton) findViewById(R.id.Tech);
		LadyFozaza = (ImageButton) findViewById(R.id.LadyFozaza);
		MotherChild = (ImageButton) findViewById(R.id.MotherChild);
		Zawaj = (ImageButton) findViewById(R.id.Zawaj);
		daily = (ImageButton) findViewById(R.id.daily);
		monthly = (ImageButton) findViewById(R.id.monthly);
		men = (ImageButton) findViewById(R.id.men);
		signs = (Spinner) findViewById(R.id.signs);

		// Listening for main menu item click
		home.setOnClickListener(this);
		Celebs.setOnClickListener(this);
		Fashion.setOnClickListener(this);
		Beauty.setOnClickListener(this);
		Romance.setOnClickListener(this);
		horoscopesButton.setOnClickListener(this);
		Videos.setOnClickListener(this);
		JoeBarza.setOnClickListener(this);
		Tech.setOnClickListener(this);
		LadyFozaza.setOnClickListener(this);
		MotherChild.setOnClickListener(this);
		Zawaj.setOnClickListener(this);
		daily.setOnClickListener(this);
		monthly.setOnClickListener(this);
		men.setOnClickListener(this);
		signs.setOnItemSelectedListener(onItemSelectedListener);
		
		// highlight the daily horoscope button
		daily.setImageDrawable(getResources().getDrawable(
				R.drawable.daily_hi));

		// Find Result and adding a fading edge
		deschoro = (ScrollView) findViewById(R.id.deschoro);
		deschoro.setVerticalFadingEdgeEnabled(true);
		
		// Create the interstitial.
	    interstitial = new PublisherInterstitialAd(this);
	    interstitial.setAdUnitId(AdUnitID);
	    
	    // Create ad request.
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
	    
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	    
	    // Facebook tracking
	    AppEventsLogger.newLogger(Horoscopes.this).logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT);


	}
	
	/**
	 * Called after every download, so the same loaded ad may be offered more than once; before it
	 * loads, nothing is shown.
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
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	/**
	 * Section buttons reopen Gartevio with a "menu" extra or start their own activity, then finish
	 * this one. Mode buttons stay here and refetch. The Button_Pressed event is logged after the
	 * switch for every click.
	 */
	public void onClick(View v) {
		Intent i = new Intent(Horoscopes.this, Gartevio.class);
		Intent j;
		switch (v.getId()) {
		// when you click home, you will be moved to the main activity
		case R.id.home:
			buttonParams.put("Main_Section_Button", "Homepage");
			i.putExtra("menu", "home");
			startActivity(i);
			finish();
			break;
		case R.id.Celebs:
			buttonParams.put("Main_Section_Button", "Celebrities");
			Celebs.setImageDrawable(getResources().getDrawable(
					R.drawable.fan_hi));
			i.putExtra("menu", "celebs");
			startActivity(i);
			finish();
			break;
		case R.id.Fashion:
			buttonParams.put("Main_Section_Button", "Fashion");
			Fashion.setImageDrawable(getResources().getDrawable(
					R.drawable.azya_hi));
			i.putExtra("menu", "Fashion");
			startActivity(i);
			finish();
			break;
		case R.id.Beauty:
			buttonParams.put("Main_Section_Button", "Beauty");
			Beauty.setImageDrawable(getResources().getDrawable(
					R.drawable.jamal_hi));
			i.putExtra("menu", "Beauty");
			startActivity(i);
			finish();
			break;
		case R.id.Romance:
			buttonParams.put("Main_Section_Button", "Romance");
			Romance.setImageDrawable(getResources().getDrawable(
					R.drawable.romance_hi));
			i.putExtra("menu", "Romance");
			startActivity(i);
			finish();
			break;
		case R.id.Horoscopes:
			buttonParams.put("Main_Section_Button", "Horoscopes");
			horoscopesButton.setImageDrawable(getResources().getDrawable(
					R.drawable.abraj_hi));
			// Starts a fresh copy of this activity, which resets mode and sign to their onCreate
			// defaults.
			j = new Intent(Horoscopes.this, Horoscopes.class);
			startActivity(j);
			finish();
			break;		
		case R.id.Videos:
			buttonParams.put("Main_Section_Button", "Videos");
			Videos.setImageDrawable(getResources().getDrawable(
					R.drawable.videos_hi));
			j = new Intent(Horoscopes.this, Videos.class);
			startActivity(j);
			finish();
			break;
		case R.id.JoeBarza:
			buttonParams.put("Main_Section_Button", "Joe_Barza");
			JoeBarza.setImageDrawable(getResources().getDrawable(
					R.drawable.joebarza_hi));
			j = new Intent(Horoscopes.this, JoeBarza.class);
			startActivity(j);
			finish(); 
			break;
		case R.id.Tech:
			buttonParams.put("Main_Section_Button", "Technologia");
			Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
			j = new Intent(Horoscopes.this, Tech.class);
			startActivity(j);
			finish();
			break;
		case R.id.LadyFozaza:
			buttonParams.put("Main_Section_Button", "Lady_Fozaza");
			LadyFozaza.setImageDrawable(getResources().getDrawable(
					R.drawable.fozaza_hi));
			j = new Intent(Horoscopes.this, LadyFozaza.class);
			startActivity(j);
			finish();
			break;
		case R.id.MotherChild:
			buttonParams.put("Main_Section_Button", "Mother_Child");
			MotherChild.setImageDrawable(getResources().getDrawable(
					R.drawable.motherchild_hi));
			j = new Intent(Horoscopes.this, MotherChild.class);
			startActivity(j);
			finish();
			break;
		case R.id.Zawaj:
			buttonParams.put("Main_Section_Button", "Zawaj");
			Zawaj.setImageDrawable(getResources().getDrawable(
					R.drawable.zawaj_hi));
			j = new Intent(Horoscopes.this, Zawaj.class);
			startActivity(j);
			finish();
			break;
		case R.id.daily:
			buttonParams.put("Horoscope_Section", "Daily");
			// Does nothing beyond logging when daily is already the current mode.
			if (type != "dai_brief") {
				if (canClick) {
					signs.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.selectsign));
					signs.setPrompt(getResources().getString(R.string.chooseSign));
					daily.setImageDrawable(getResources().getDrawable(
							R.drawable.daily_hi));
					monthly.setImageDrawable(getResources().getDrawable(
							R.drawable.monthly));
					men.setImageDrawable(getResources().getDrawable(
							R.drawable.men));
					// These four strings steer the next DownloadTask: page builds the URL, table
					// picks the array, brj_title the subtitle field and type the body field.
					page = "Horoscope";
					brj_title = "brj_desc";
					type = "dai_brief";
					table = "Horoscope";
					// Blanks the text and shows the splash overlay until onPostExecute hides it.
					clearAll();
					new DownloadTask().execute();
					break;
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.monthly:
			buttonParams.put("Horoscope_Section", "Monthly");
			if (type != "month_txt") {
				if (canClick) {
					signs.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.selectsign));
					signs.setPrompt(getResources().getString(R.string.chooseSign));
					daily.setImageDrawable(getResources().getDrawable(
							R.drawable.daily));
					monthly.setImageDrawable(getResources().getDrawable(
							R.drawable.monthly_hi));
					men.setImageDrawable(getResources().getDrawable(
							R.drawable.men));
					// brj_title "month_date" makes DownloadTask reformat the date into the
					// subtitle.
					page = "AbrajMonthly";
					brj_title = "month_date";
					type = "month_txt";
					table = "MonthlySigns";
					clearAll();
					new DownloadTask().execute();
					break;
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.men:
			buttonParams.put("Horoscope_Section", "Love");
			if (type != "man_txt") {
				if (canClick) {
					// Men's mode swaps the spinner background and prompt for its own versions.
					signs.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.selectsignman));
					signs.setPrompt(getResources()
							.getString(R.string.chooseSignMan));
					daily.setImageDrawable(getResources().getDrawable(
							R.drawable.daily));
					monthly.setImageDrawable(getResources().getDrawable(
							R.drawable.monthly));
					men.setImageDrawable(getResources().getDrawable(
							R.drawable.men_hi));
					page = "horoscope-men";
					// An empty brj_title is never read, because the man_txt branch sets the
					// subtitle to "" first.
					brj_title = "";
					type = "man_txt";
					table = "HoroscopeMan";
					clearAll();
					new DownloadTask().execute();
					break;
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
	}

	/**
	 * POSTs to the URL and reads the whole body as UTF-8. It strips <pre> tags, tabs and newlines,
	 * trims the result and parses one JSONObject. Every failure is swallowed: no stream leaves the
	 * text as "", which fails to parse, so the method returns null.
	 */
	public static JSONObject getJSONfromURL(String url) {

		// initialize
		InputStream is = null;
		String result = "";
		JSONObject jArray = null;

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
		}

		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);

			StringBuilder sb = new StringBuilder();

			String line = null;

			while ((line = reader.readLine()) != null) {

				sb.append(line + "\n");
			}

			is.close();
			result = sb.toString();
			// Newlines appended after each line are removed again, so lines are joined directly;
			// for example "<pre>\t{\"a\":1}\n</pre>" becomes {"a":1}.
			result = result.replace("<pre>", "").replace("</pre>", "")
					.replace("\t", "").replace("\n", "");
			result = result.trim();
		} catch (Exception e) {
		}

		try {
			jArray = new JSONObject(result);
		} catch (JSONException e) {

		}

		return jArray;
	}

	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			((TextView) view).setText(null);
			// Item IDs are expected in 0 to 11; sign 0 reads array element 11 and sign 11 reads
			// element 0.
			sign = (int) parent.getItemIdAtPosition(position);
			clearAll();
			new DownloadTask().execute();

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * The Context parameters are unused; title, title2 and desc are written on the background
	 * thread and read only in onPostExecute.
	 */
	private class DownloadTask extends AsyncTask<Context, Integer, String> {
		@Override
		protected void onPreExecute() {
			canClick = false;
		}

		protected String doInBackground(Context... Params) {
			// the feed lists the signs in reverse order of the spinner
			sel_sign = 11 - sign;
			// A fetch that fails shows an empty reading, not the one read before.
			title = title2 = desc = "";

			try {
				json = getJSONfromURL("http://json.horoscope-feed.example/" + page
						+ ".aspx");
				// A null json throws NullPointerException here; it is caught below as a
				// RuntimeException, leaving the empty strings.
				JSONArray horoscope = json.getJSONArray(table);
				JSONObject json_data = horoscope.getJSONObject(sel_sign);

				title = json_data.getString("brj_name");

				// Takes the text before the first space and splits it on "/". It zero-pads the
				// first two parts and swaps them, so parts 3 and 12 become "12/03/" followed by
				// the third part.
				if (brj_title == "month_date") {
					String ttl = json_data.getString(brj_title)
							.split(" ")[0];
					String[] dt = ttl.split("/");
					// A non-numeric or missing part throws a RuntimeException, which the catch
					// below handles; title is already set by then.
					if (Integer.parseInt(dt[1]) < 10) {
						dt[1] = "0" + dt[1];
					}
					if (Integer.parseInt(dt[0]) < 10) {
						dt[0] = "0" + dt[0];
					}
					ttl = dt[1] + "/" + dt[0] + "/" + dt[2];
					title2 = getResources().getText(R.string.published)
							+ " " + ttl;
				} else if (type == "man_txt") {
					title2 = "";
				} else {
					title2 = json_data.getString(brj_title);
				}

				// The daily body joins three fields with no separator between them.
				if (type == "dai_brief") {
					desc = json_data.getString("dai_brief")
							+ json_data.getString("dai_dollar")
							+ json_data.getString("dai_love");
				} else {
					desc = json_data.getString(type);
				}

			} catch (RuntimeException e) {
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			displayInterstitial();
			// Keeps the horoscope button in view, 20 pixels from the menu's left edge.
			mainmenu.scrollTo(horoscopesButton.getLeft() - 20, 0);
			// Re-enables the mode buttons for the next download.
			canClick = true;
			sign_title.setText(getResources().getText(R.string.berj) + " "
					+ title);
			sign_title2.setText(title2);
			// Adds a line break after every period before the HTML is rendered; for example "A.
			// B." becomes "A.<br> B.<br>".
			String txtval = desc.replace(".", ".<br>");
			sign_desc.setText(Html.fromHtml(txtval));
			splash.startAnimation(fd);
			// Hidden immediately after the fade starts, so the overlay disappears as the animation
			// runs.
			splash.setVisibility(View.GONE);
            // Logs the current title, which is "" when the fetch failed before reading it.
            signParams.put("Sign", title);
            FlurryAgent.logEvent("Horoscope_Sign_Read",signParams, true);
		}


	}

	/**
	 * sign_title2 is left as is and is only replaced when the next download finishes.
	 */
	private void clearAll() {
		sign_title.setText("");
		sign_desc.setText("");
		splash.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the Flurry session begun in onStart.
		FlurryAgent.onEndSession(this);
	}

}
