/*
 * Shows the comments on one article as a list that loads a page at a time, and lets the user post
 * a new comment. onCreate reads the user and the article from the intent extras and starts
 * DownloadComments. That task fetches the comments as JSON, appends the rows in the window from
 * min to max to four parallel lists, then inflates a view per new entry and starts one
 * DownloadThumbs per row to fill its picture. Scrolling to the bottom moves the window by ten and
 * fetches again. Submitting posts the text through SendComment, and Flurry and Facebook events are
 * logged along the way.
 */
package com.gartevio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadComments extends Activity implements View.OnClickListener,
		ScrollViewListener {
	JSONObject json;
	/**
	 * count is the number of entries held in the parallel lists; min and max bound the window of
	 * server rows the next download reads, starting at 0 and 10 and moving ten at a time.
	 */
	int count, max, min;
	/**
	 * loadedFirstTime turns on scroll paging after the first page with rows; dtScrollAnymore is
	 * set once the server returns fewer rows than max, which stops further paging.
	 */
	Boolean loadedFirstTime, dtScrollAnymore;
	String getId, getEmail, getUsername, articleID;
	/**
	 * Parallel lists: index i of each holds the picture URL, name, text and date of the same
	 * comment.
	 */
	ArrayList<String> pictures, names, comments, dates;
	/**
	 * Picture views in the order rows were added, so a DownloadThumbs task finds its view by the
	 * same index it reads from pictures.
	 */
	ArrayList<ImageView> imageviews = new ArrayList<ImageView>();
	Typeface gartevio, tahoma;
	TextView username, sendingstatus;
	RelativeLayout splash, sending, commentbox;
	Animation fadeout;
	GartevioScrollView scrollview;
	LinearLayout commentslinear;
	ImageButton submit;
	EditText usercomment;
	Map<String, String> commentParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		FlurryAgent.onPageView();

		// initialize
		count = 0;
		min = 0;
		max = 10;
		pictures = new ArrayList<String>();
		names = new ArrayList<String>();
		comments = new ArrayList<String>();
		dates = new ArrayList<String>();
		scrollview = (GartevioScrollView) findViewById(R.id.comments);
		dtScrollAnymore = false;
		// font face
		gartevio = Typeface.createFromAsset(getAssets(), "fonts/gartevio.ttf");
		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		username = (TextView) findViewById(R.id.username);
		username.setTypeface(gartevio);

		// splash
		splash = (RelativeLayout) findViewById(R.id.splash);
		fadeout = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		// comments
		commentslinear = (LinearLayout) findViewById(R.id.commentslinear);
		loadedFirstTime = false;

		submit = (ImageButton) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		usercomment = (EditText) findViewById(R.id.usercomment);
		commentbox = (RelativeLayout) findViewById(R.id.commentbox);

		// comment status
		sending = (RelativeLayout) findViewById(R.id.sending);
		sendingstatus = (TextView) findViewById(R.id.sendingstatus);
		sendingstatus.setTypeface(tahoma);

		// flurry
		commentParams = new HashMap<String, String>();

		// get user data from the intent
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the launching intent carries no extras, and this line
		// would then throw.
		getId = extras.getString("id");
		// A missing first or last name is concatenated as the text "null".
		getUsername = extras.getString("first") + " " + extras.getString("last");
		getEmail = extras.getString("email");
		articleID = extras.getString("articleID");

		// facebook logging
		AppEventsLogger logger = AppEventsLogger.newLogger(this);
		logger.logEvent("fb_mobile_content_view");

		// The scroll listener is attached only in onPostExecute, so paging cannot start before the
		// first rows arrive.
		new DownloadComments().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onScrollChanged(GartevioScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Paging runs only after a first page, while max is below the 100 rows requested from the
		// server, and while the last fetch still filled the window.
		if (loadedFirstTime && max < 100 && !dtScrollAnymore) {
			// The bottom is reached when viewport height plus scroll offset reaches the list
			// height, on a downward scroll only; with an 800 px viewport and a 2000 px list this
			// fires at y of 1200 or more.
			if (scrollView.getHeight() + y >= commentslinear.getHeight()
					&& y > oldy) {
				Toast.makeText(getApplicationContext(),
						getResources().getText(R.string.ta7mil) + "...",
						Toast.LENGTH_SHORT).show();
				scrollView.scrollTo(x, y);
				// Detaching the listener keeps further scroll events from starting more downloads;
				// onPostExecute reattaches it when entries exist.
				scrollView.setScrollViewListener(null);
				// The window moves by ten, for example from 0–10 to 10–20.
				min = min + 10;
				max = max + 10;
				new DownloadComments().execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Empty text is ignored; otherwise the input box is swapped for the status view until
			// SendComment finishes.
			if (!usercomment.getText().toString().equals("")) {
				commentbox.setVisibility(View.GONE);
				sending.setVisibility(View.VISIBLE);
				sendingstatus
						.setText(getResources().getString(R.string.ersal));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(usercomment.getWindowToken(), 0);
				new SendComment().execute();
			}
			break;
		}
	}

	private class DownloadComments extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... params) {
			// get Comments
			try {
				// Each call requests up to 100 comments from index 0, and paging is done locally
				// by reading only rows min to max.
				json = getJSONfromURL("http://json.newsapp.example/PostComments.aspx?id=" + articleID
						+ "&index=0&pagesize=100");
				JSONArray commentsArray = json.getJSONArray("Data");
				// With fewer rows than max, max is clamped to the row count and paging ends; with
				// 23 rows and max 30, rows 20 to 22 are read and then max stays 23.
				if (commentsArray.length() < max) {
					max = commentsArray.length();
					dtScrollAnymore = true;
				}
				for (int i = min; i < max; i++) {
					JSONObject json_data = commentsArray.getJSONObject(i);
					// Rows without com_fullname are skipped, so neither count nor the lists grow
					// for them.
					if (!json_data.isNull("com_fullname")) {
						count++;
						pictures.add(json_data.getString("Picture"));
						names.add(json_data.getString("com_fullname"));
						comments.add(json_data.getString("com_txt"));
						dates.add(json_data.getString("com_add_date"));
					}
				}
			} catch (RuntimeException e) {
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			return "Completed";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// add the newly loaded comments to the list
			if (count > 0) {
				scrollview.setScrollViewListener(ReadComments.this);
				username.setText(getUsername);
				loadedFirstTime = true;
				// Builds one row for each list entry from min up to count.
				for (int i = min; i < count; i++) {
					LayoutInflater li = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = li.inflate(R.layout.comment, null);

					RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
					FrameLayout fl = (FrameLayout) v.findViewById(R.id.fl);
					// Rows alternate two styles: odd indexes (1, 3, …) get the second colour and
					// picture frame.
					if ((i + 1) % 2 == 0) {
						rl.setBackgroundColor(getResources().getColor(
								R.color.comment_bg2));
						fl.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.pic_bg2));
					} else {
						rl.setBackgroundColor(getResources().getColor(
								R.color.comment_bg1));
						fl.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.pic_bg1));
					}
					// Added in row order so imageviews index i matches pictures index i.
					imageviews.add((ImageView) v.findViewById(R.id.userpic));

					TextView name = (TextView) v.findViewById(R.id.name);
					TextView date = (TextView) v.findViewById(R.id.date);
					TextView comment = (TextView) v.findViewById(R.id.comment);
					name.setTypeface(tahoma);
					date.setTypeface(tahoma);
					comment.setTypeface(tahoma);

					name.setText(names.get(i));
					// Takes the text before the first space, splits it on "/", reads the first
					// field as month and the second as day, and zero-pads both; month 3 and day 7
					// become "07-03-" followed by the third field unchanged.
					String[] dt = dates.get(i).split(" ")[0].split("/");
					String day, month;
					if (Integer.parseInt(dt[1]) < 10) {
						day = "0" + dt[1];
					} else {
						day = dt[1];
					}
					if (Integer.parseInt(dt[0]) < 10) {
						month = "0" + dt[0];
					} else {
						month = dt[0];
					}
					String finaldate = day + "-" + month + "-" + dt[2];
					date.setText(finaldate);
					comment.setText(comments.get(i));

					commentslinear.addView(v);
				}
				// Thumbnail tasks start only after every row view exists, so each index already
				// has its ImageView.
				for (int i = min; i < count; i++) {
					new DownloadThumbs().execute(i);
				}
			}
			// The splash is removed after the first load, whether or not any comments came back.
			if (min == 0) {
				splash.startAnimation(fadeout);
				splash.setVisibility(View.GONE);
			}
		}
	}

	private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
		private Drawable dra;
		private int imgNum;

		@Override
		protected String doInBackground(Integer... params) {
			// The index is stored in a field so onPostExecute updates the same row it downloaded
			// for.
			imgNum = params[0];
			try {
				URL url = new URL(pictures.get(imgNum));
				InputStream is = (InputStream) url.getContent();
				dra = Drawable.createFromStream(is, "src");
				is.close();
			} catch (MalformedURLException e) {
				// A malformed URL or a read failure falls back to the default profile picture.
				dra = getResources().getDrawable(R.drawable.profiled1);
			} catch (IOException e) {
				dra = getResources().getDrawable(R.drawable.profiled1);
			}
			return "Completed";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			imageviews.get(imgNum).setImageDrawable(dra);
		}
	}

	private class SendComment extends AsyncTask<String, String, String> {

		String response;

		@Override
		protected String doInBackground(String... arg0) {
			// Five form fields are posted URL-encoded as UTF-8; the comment text gets a fixed
			// suffix appended.
			List<NameValuePair> commentvalues = new ArrayList<NameValuePair>(5);
			commentvalues.add(new BasicNameValuePair("pos_id", articleID));
			commentvalues.add(new BasicNameValuePair("usr_id", getId));
			commentvalues.add(new BasicNameValuePair("fullname", getUsername));
			commentvalues.add(new BasicNameValuePair("email", getEmail));
			commentvalues.add(new BasicNameValuePair("txt", usercomment
					.getText().toString()
					+ " (Uploaded from NewsApp Android App)"));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://json.newsapp.example/CommentOnPost.aspx");
			try {
				httppost.setEntity(new UrlEncodedFormEntity(commentvalues,
						"UTF-8"));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws for status codes of
				// 300 and above, which lands in the catch blocks below.
				response = httpclient.execute(httppost, responseHandler);
			} catch (UnsupportedEncodingException e) {
				response = "0";
			} catch (ClientProtocolException e) {
				response = "0";
			} catch (IOException e) {
				response = "0";
			}
			httpclient.getConnectionManager().shutdown();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "0" marks failure, whether set by a caught exception or returned by the server as
			// the body. On failure the input box is shown again for another try; on success the
			// status view stays with a confirmation text.
			if (response.equals("0")) {
				commentParams.put("Article_ID", articleID);
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sorrycomment),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				commentbox.setVisibility(View.VISIBLE);
				sending.setVisibility(View.GONE);
			} else {
				commentParams.put("Article_ID", articleID);
				sendingstatus.setText(getResources().getString(R.string.oursel));
			}
			// The event is logged with the article id on both outcomes, as a timed event.
			FlurryAgent.logEvent("Comment_On_Article", commentParams, true);
		}

	}

	/**
	 * Posts to the URL with no body, reads the whole response, cleans it and parses it as a JSON
	 * object. Each stage catches its own errors, so callers get null instead of an exception when
	 * any stage fails.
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
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			// Strips <pre> tags, tabs and newlines before parsing; this also removes any tabs and
			// newlines inside string values.
			result =  result.replace("<pre>", "").replace("</pre>", "").replace("\t", "").replace("\n", "").trim();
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
