/*
 * Shows a screen of videos for one cat_id: a horizontal gallery at the top and, below it, a list
 * that grows one page at a time as the user scrolls to its bottom. onCreate reads cat_id and
 * starts DownloadTask, which fetches the gallery entries; its onPostExecute then starts
 * DownloadArticles for page index 0 and attaches GalleryAdapter. The gallery fetches each image in
 * DownloadVisuals and each list row fetches its thumbnail in DownloadThumbs; these tasks write
 * into view collections on the activity, keyed by position or list index. A new page is requested
 * only after the task for the current page's last thumbnail sets canLoad back to true, and screen
 * views and button presses are reported to Flurry and Facebook.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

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

public class Videos extends Activity implements View.OnClickListener,
		ScrollViewListener {

	Typeface tahoma, gartevioType;
	LinearLayout articles_list;
	GartevioGallery mainvisual;
	RelativeLayout loading, splash;
	GartevioScrollView scrollv;
	String cat_id;

	Animation fadeOut2, fadeOut, slideLeft;
	Map<String, String> buttonParams = new HashMap<String, String>();
	Map<String, String> landingPages = new HashMap<String, String>();
	int screenWidth;
	LinearLayout categs;
	int count = 0;

	/**
	 * Gallery data filled by DownloadTask in feed order; a gallery position indexes all four lists
	 * together.
	 */
	ArrayList<String> mainids = new ArrayList<String>();
	ArrayList<String> maintitles = new ArrayList<String>();
	ArrayList<String> mainvisuals = new ArrayList<String>();
	ArrayList<String> mainPreRollTag = new ArrayList<String>();
	/**
	 * miv, animArray and bkpvis are keyed by gallery position: the image view last bound there,
	 * its fade-in, and the downloaded drawable reused when that position is bound again.
	 */
	SparseArray<ImageView> miv = new SparseArray<ImageView>();
	SparseArray<Animation> animArray = new SparseArray<Animation>();
	SparseArray<Drawable> bkpvis = new SparseArray<Drawable>();

	/**
	 * Stays false until the first page of list rows is added, so scroll events before that never
	 * start a load.
	 */
	boolean loadedFirstTime;
	/**
	 * Page number sent to the list feed; it starts at 0 and each load triggered by scrolling
	 * raises it by one.
	 */
	int index = 0;
	/**
	 * min and max bound the rows of the current page: DownloadArticles sets max to the number of
	 * entries read, and rows and thumbnails run over indexes min to max - 1.
	 */
	int min = 0;
	int max;
	int count2;
	/**
	 * Becomes false when a page's first entry has no "Id", which ends further page loads.
	 */
	boolean loadMore = true;

	// Variables for the video list
	ArrayList<String> ids = new ArrayList<String>(), // video urls
	titles = new ArrayList<String>(), // titles of the videos
	photos = new ArrayList<String>(), // thumbnail urls of the videos
	PreRollTag = new ArrayList<String>();

	/**
	 * Thumbnail views of the current page only, so index i lines up with photos.get(i); cleared
	 * before each new page.
	 */
	ArrayList<ImageView> iv = new ArrayList<ImageView>(); // Thumbnail views of the videos
	/**
	 * False while a page is being fetched or its thumbnails are still loading, so a second scroll
	 * to the bottom cannot start an overlapping load.
	 */
	private boolean canLoad = true;

	Boolean firstFade = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		FlurryAgent.onPageView();
		landingPages.put("Main_Section", "Videos");
		FlurryAgent.logEvent("Landing_Page", landingPages, true);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		FrameLayout mainvisual1 = (FrameLayout) findViewById(R.id.mainvisual1);
		mainvisual = (GartevioGallery) findViewById(R.id.mainvisual);
		// Only screens wider than 480 px get the taller 350 px gallery frame; narrower ones keep
		// the layout's height.
		if (screenWidth > 480)
			mainvisual1.getLayoutParams().height = 350;
		// With no extras the screen falls back to cat_id "0", which is also the value sent to the
		// feeds.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			cat_id = extras.getString("cat_id");
		else
			cat_id = "0";
		splash = (RelativeLayout) findViewById(R.id.splash);
		loading = (RelativeLayout) findViewById(R.id.loading);

		categs = (LinearLayout) findViewById(R.id.categs);
		ImageButton home = (ImageButton) findViewById(R.id.home);
		ImageButton akher_videos = (ImageButton) findViewById(R.id.akher_videos);
		ImageButton ekhtari = (ImageButton) findViewById(R.id.ekhtari);
		ImageButton jamal = (ImageButton) findViewById(R.id.jamal);
		ImageButton romance = (ImageButton) findViewById(R.id.romance);
		ImageButton fan = (ImageButton) findViewById(R.id.fan);
		ImageButton azya = (ImageButton) findViewById(R.id.azya);
		ImageButton joebarza = (ImageButton) findViewById(R.id.joebarza);
		ImageButton ladyfozaza = (ImageButton) findViewById(R.id.ladyfozaza);
		ImageButton motherchild = (ImageButton) findViewById(R.id.motherchild);
		slideLeft = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		gartevioType = Typeface.createFromAsset(getAssets(), "fonts/gartevio.ttf");

		articles_list = (LinearLayout) findViewById(R.id.articles_list);
		scrollv = (GartevioScrollView) findViewById(R.id.scrollv);
		scrollv.setScrollViewListener(this);

		home.setOnClickListener(this);
		// The akher_videos button gets its listener and alternate drawable only under this check;
		// in the other case it has no listener and clicks on it do nothing.
		if (cat_id != "0") {
			akher_videos.setOnClickListener(this);
			akher_videos.setImageDrawable(getResources().getDrawable(
					R.drawable.akher_videos_vids));
		}
		ekhtari.setOnClickListener(this);
		jamal.setOnClickListener(this);
		romance.setOnClickListener(this);
		fan.setOnClickListener(this);
		azya.setOnClickListener(this);
		joebarza.setOnClickListener(this);
		ladyfozaza.setOnClickListener(this);
		motherchild.setOnClickListener(this);

		AppEventsLogger logger = AppEventsLogger.newLogger(this);

		logger.logEvent("fb_mobile_content_view");
		// Data loading starts here; the list fetch waits until this gallery fetch has finished.
		new DownloadTask().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each category button restarts this activity with its own cat_id (romance 1, fan 2, azya
		// 3, jamal 4, ladyfozaza 5, joebarza 6, motherchild 7) and finishes the current one, so
		// only one Videos screen stays on the back stack.
		switch (v.getId()) {
		case R.id.home:
			buttonParams.put("Main_Section_Button", "Homepage");
			intent = new Intent(this, Gartevio.class);
			intent.putExtra("menu", "home");
			startActivity(intent);
			finish();
			break;
		case R.id.ekhtari:
			// ekhtari does not navigate; it only reveals the hidden category bar, sliding it in
			// the first time.
			if (categs.getVisibility() == View.GONE) {
				categs.setVisibility(View.VISIBLE);
				categs.startAnimation(slideLeft);
			}
			break;
		case R.id.akher_videos:
			if (cat_id != "0") {
				buttonParams.put("Sub_Section_Button", "Akher_Videos");
				intent = new Intent(this, Videos.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.jamal:
			buttonParams.put("Sub_Section_Button", "Jamal_Videos");
			intent = new Intent(this, Videos.class);
			intent.putExtra("cat_id", "4");
			startActivity(intent);
			finish();
			break;
		case R.id.romance:
			buttonParams.put("Sub_Section_Button", "Romance_Videos");
			intent = new Intent(this, Videos.class);
			intent.putExtra("cat_id", "1");
			startActivity(intent);
			finish();
			break;
		case R.id.fan:
			buttonParams.put("Sub_Section_Button", "Celebrities_Videos");
			intent = new Intent(this, Videos.class);
			intent.putExtra("cat_id", "2");
			startActivity(intent);
			finish();
			break;
		case R.id.azya:
			buttonParams.put("Sub_Section_Button", "Fashion_Videos");
			intent = new Intent(this, Videos.class);
			intent.putExtra("cat_id", "3");
			startActivity(intent);
			finish();
			break;
		case R.id.joebarza:
			buttonParams.put("Sub_Section_Button", "Joe_Barza_Videos");
			intent = new Intent(this, Videos.class);
			intent.putExtra("cat_id", "6");
			startActivity(intent);
			finish();
			break;
		case R.id.ladyfozaza:
			buttonParams.put("Sub_Section_Button", "Lady_Fozaza_Videos");
			intent = new Intent(this, Videos.class);
			intent.putExtra("cat_id", "5");
			startActivity(intent);
			finish();
			break;
		case R.id.motherchild:
			buttonParams.put("Sub_Section_Button", "Mother_Child_Videos");
			intent = new Intent(this, Videos.class);
			intent.putExtra("cat_id", "7");
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		// buttonParams is never cleared, so each event carries every key set so far, and a press
		// on ekhtari or an unhandled view logs the map unchanged.
		FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
	}

	@Override
	public void onScrollChanged(GartevioScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Loads when the visible bottom reaches the list's end while moving down: with a 800 px
		// scroll view at y = 1200 and a 2000 px list, 800 + 1200 >= 2000 and y must exceed oldy.
		if (loadedFirstTime == true) {
			if (loadMore && canLoad)
				if ((scrollView.getHeight() + y >= articles_list.getHeight())
						&& (y > oldy)) {
					Toast.makeText(this.getApplicationContext(),
							getResources().getText(R.string.ta7mil) + "...",
							Toast.LENGTH_SHORT).show();
					scrollView.scrollTo(x, y);
					// Detaching the listener stops further scroll events from queuing more loads;
					// DownloadArticles reattaches it only when the new page yields at least one
					// row.
					scrollView.setScrollViewListener(null);
					// Per-page state is reset so the next page indexes from 0, while rows already
					// in articles_list stay on screen and new ones are appended below.
					min = max = 0;
					iv.clear();
					photos.clear();
					PreRollTag.clear();
					ids.clear();
					titles.clear();
					index++;
					new DownloadArticles().execute();
				}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop so each visible period of the screen forms one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private class DownloadTask extends AsyncTask<Context, Integer, String> {

		@Override
		protected String doInBackground(Context... params) {
			try {
				// If the fetch or parse fails, getJSONfromURL returns null and getJSONArray throws
				// a NullPointerException, which the RuntimeException catch absorbs, leaving count
				// at 0 and the gallery empty.
				JSONArray data = getJSONfromURL(
						"http://json101.feed-host.example/videosallmain.aspx?cat_id="
								+ cat_id).getJSONArray("Data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject json_data = data.getJSONObject(i);
					mainids.add(json_data.getString("videoUrl"));
					maintitles.add(json_data.getString("title"));
					mainvisuals.add(json_data.getString("image2"));
					mainPreRollTag.add(json_data.getString("PreRollTag"));
					// count becomes the gallery size in GalleryAdapter.getCount, so only entries
					// read in full count.
					count++;
				}
			} catch (RuntimeException e) {
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			return "Completed";
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (screenWidth > 480)
				mainvisual.getLayoutParams().height = 350;
			// The list fetch is started from here, after the gallery lists are filled, so the two
			// network requests never run at the same time.
			new DownloadArticles().execute();
			mainvisual.setAdapter(new GalleryAdapter(Videos.this));
			mainvisual
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Intent intent = new Intent(Videos.this,
									OpenVideo.class);
							intent.putExtra("cat_id", cat_id);
							// The item position indexes the gallery lists directly, matching the
							// order in which DownloadTask added them.
							intent.putExtra("videoUrl", mainids.get(arg2));
							intent.putExtra("videoTitle", maintitles.get(arg2));
							intent.putExtra("PreRollTag",
									mainPreRollTag.get(arg2));
							startActivity(intent);
						}
					});
			splash.startAnimation(fadeOut);
			// The splash is set GONE right after the fade starts; the animation still plays on the
			// view.
			splash.setVisibility(View.GONE);
		}

		private class GalleryAdapter extends BaseAdapter {
			Context context;

			GalleryAdapter(Context c) {
				context = c;
			}

			@Override
			public int getCount() {
				return (count);
			}

			@Override
			public Object getItem(int position) {
				return (null);
			}

			@Override
			public long getItemId(int position) {
				return (0);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
				if (convertView == null)
					v = LayoutInflater.from(context).inflate(
							R.layout.mainvideo, parent, false);
				else
					v = convertView;
				// The tag is overwritten on every bind because convertView may be a recycled view
				// from another position.
				v.setTag(mainids.get(position));
				TextView title = (TextView) v.findViewById(R.id.title);
				title.setTypeface(gartevioType);
				title.setText(maintitles.get(position));

				ImageView ivs = (ImageView) v.findViewById(R.id.main_visual);
				if (screenWidth > 480)
					ivs.getLayoutParams().height = 350;
				// Stored by position, so a repeated position replaces its own entry.
				miv.put(position, (ImageView) v.findViewById(R.id.main_visual));
				animArray.put(position,
						AnimationUtils.loadAnimation(Videos.this,
								android.R.anim.fade_in));

				// Visual not downloaded yet: block scrolling until it arrives
				if (bkpvis.get(position) == null) {
					// While a visual is downloading the gallery is blocked from scrolling and
					// spaced by 5; once it is cached, binding restores scrolling and spacing -1
					// without a new download.
					mainvisual.canScroll = false;
					mainvisual.setSpacing(5);
					new DownloadVisuals().execute(position);
				} else {
					mainvisual.canScroll = true;
					mainvisual.setSpacing(-1);
					miv.get(position).setImageDrawable(bkpvis.get(position));
				}
				return (v);

			}

		}

	}

	private class DownloadArticles extends AsyncTask<Context, Integer, String>
			implements View.OnClickListener {

		@Override
		protected String doInBackground(Context... params) {
			// Set on the background thread before the request, so the scroll check sees loading in
			// progress for the whole fetch.
			canLoad = false;
			String[] str = new String[6];
			try {
				JSONArray latestNews = getJSONfromURL(
						"http://json101.feed-host.example/videosallsub.aspx?cat_id="
								+ cat_id + "&index=" + index).getJSONArray(
						"Data1");

				// An empty Data1 array makes getJSONObject(0) throw JSONException, so no entries
				// are added and max ends as ids.size(), which is 0.
				max = latestNews.length();

				// A first entry without "Id" marks the end of the feed: nothing is read and
				// loadMore stops later loads.
				if (latestNews.getJSONObject(0).has("Id") == false) {
					max = 0;
					loadMore = false;
				}

				if (max > 0)
					for (int i = min; i < max; i++) {
						count2++;
						JSONObject json_data = latestNews.getJSONObject(i);
						str[0] = json_data.getString("videoUrl");
						str[1] = json_data.getString("title");
						str[2] = json_data.getString("image2");
						str[3] = json_data.getString("PreRollTag");
						ids.add(str[0]);
						titles.add(str[1]);
						photos.add(str[2]);
						PreRollTag.add(str[3]);
					}

			} catch (RuntimeException e) {
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			// Rows are built only for the entries read in full, even if one lacked a field.
			max = ids.size();
			return "Completed";
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With no new rows the scroll listener stays detached and loadedFirstTime keeps its
			// old value, so no further page is requested.
			if (max > 0) {
				scrollv.setScrollViewListener(Videos.this);
				loadedFirstTime = true;
				// Each row carries its own video data as a map tag, so the shared onClick below
				// needs no index into lists that the next page load will clear.
				for (int i = min; i < max; i++) {
					View v = ((LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.article, null);
					Map<String, String> toSend = new HashMap<String, String>();
					toSend.put("video_id", ids.get(i));
					toSend.put("video_title", titles.get(i));
					toSend.put("PreRollTag", PreRollTag.get(i));
					v.setTag(toSend);
					v.setClickable(true);
					v.setOnClickListener(this);
					RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
					rl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.vids_bg));
					ImageView arrow = (ImageView) v.findViewById(R.id.click1);
					arrow.setImageDrawable(getResources().getDrawable(
							R.drawable.click3));
					TextView title_article = (TextView) v
							.findViewById(R.id.title1);
					title_article.setTextColor(getResources().getColor(
							R.color.videodesc));
					title_article.setTypeface(tahoma);
					title_article.setText(titles.get(i));
					articles_list.addView(v);
					// Appended in row order, so iv index i is the image view of row i in this page
					// and matches photos.get(i) in DownloadThumbs.
					iv.add((ImageView) v.findViewById(R.id.pic1));
				}
			}
			// The loading overlay is hidden once, after the first page finishes; later pages only
			// show the toast.
			if (firstFade) {
				loading.startAnimation(fadeOut2);
				loading.setVisibility(View.GONE);
				firstFade = false;
			}
			if (max > 0)
				for (int i = min; i < max; i++) {
					// One thumbnail task per row; each writes into iv at its own index.
					new DownloadThumbs().execute(i);
				}
		}

		@Override
		public void onClick(View v) {
			@SuppressWarnings("unchecked")
			Map<String, String> toSend = (Map<String, String>) v.getTag();
			Intent intent = new Intent(Videos.this, OpenVideo.class);
			intent.putExtra("cat_id", cat_id);
			intent.putExtra("videoUrl", toSend.get("video_id"));
			intent.putExtra("videoTitle", toSend.get("video_title"));
			intent.putExtra("PreRollTag", toSend.get("PreRollTag"));
			startActivity(intent);
		}

	}

	private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {

		/**
		 * imgNum and dra are set in doInBackground and read in onPostExecute, so each task
		 * instance handles exactly one image.
		 */
		private int imgNum;
		private Drawable dra;

		@Override
		protected String doInBackground(Integer... params) {
			imgNum = params[0];
			try {
				// On a bad URL or IO error dra stays null and the row's image is set to null,
				// leaving it blank.
				InputStream is = (InputStream) new URL(photos.get(imgNum)).getContent();
				dra = Drawable.createFromStream(is, "src");
				is.close();
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return "Completed";
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			iv.get(imgNum).setImageDrawable(dra);
			// Only the task for the page's last index releases canLoad; for a page of 10 rows that
			// is index 9, whatever order the other tasks finish in.
			if (imgNum == max - 1)
				canLoad = true;
		}
	}

	private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {

		private int imgNum;
		private Drawable dra;

		@Override
		protected String doInBackground(Integer... params) {
			// imgNum is a gallery position, indexing mainvisuals, miv, animArray and bkpvis.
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

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed download keeps null, and getView downloads that position again.
			bkpvis.put(imgNum, dra);
			// miv holds the view last bound at this position, so a recycled view shown elsewhere
			// still gets the image for its current position.
			miv.get(imgNum).setImageDrawable(dra);
			miv.get(imgNum).startAnimation(animArray.get(imgNum));
			// Any finished visual, even a failed one, lets the gallery scroll again.
			mainvisual.canScroll = true;
			mainvisual.setSpacing(-1);
		}

	}

	/**
	 * Sends a POST to url, reads the whole body as UTF-8 and parses it as one JSON object,
	 * returning null when the request, read or parse fails. Each stage has its own catch: if the
	 * request fails, the stream is null, reading throws and is caught, result stays "" and parsing
	 * that throws JSONException, so the method returns null instead of throwing.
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
			e.printStackTrace();
		}

		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// A newline is appended after every line, and the replaces below remove them all
				// again before parsing.
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			// The body may arrive wrapped in <pre> tags with tabs and line breaks; stripping these
			// leaves text that must start with a JSON object for the parse to succeed.
			result = result.replace("<pre>", "");
			result = result.replace("</pre>", "");
			result = result.replace("\t", "");
			result = result.replace("\n", "");
			result = result.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// try parse the string to a JSON object
		try {
			jArray = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jArray;
	}
}
