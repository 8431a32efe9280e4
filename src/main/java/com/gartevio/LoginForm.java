/*
 * A login screen that checks a user name and password against a server and, on success, opens the
 * comments screen for the article passed in the starting intent. onCreate fills both fields from
 * shared preferences if an earlier login saved them. Pressing the enter button with both fields
 * non-empty disables the button, shows the progress bar and runs a Login task, which posts the two
 * values as a form and keeps the raw reply. Back on the UI thread, a reply of "0" is treated as
 * failure; any other reply saves the credentials, is split into user data and starts ReadComments.
 * Either way the fields are cleared, the button is re-enabled and the outcome is logged as an
 * analytics event.
 */
package com.gartevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginForm extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

	EditText user;
	EditText pass;
	ImageButton enter;
	ProgressBar pb;
	String articleID;
	/**
	 * Holds only the LOGIN_ATTEMPT entry sent with the login event; each attempt overwrites it.
	 */
	Map<String, String> loginParams;
	
	// access the shared preferences to store the username & password
	SharedPreferences prefs;

	Typeface tahoma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginform);

		FlurryAgent.onPageView();
		
		user = (EditText) findViewById(R.id.user);
		user.setOnFocusChangeListener(this);
		user.clearFocus();

		pass = (EditText) findViewById(R.id.pass);
		pass.setOnFocusChangeListener(this);
		pass.clearFocus();

		enter = (ImageButton) findViewById(R.id.enter);
		enter.setOnClickListener(this);

		pb = (ProgressBar) findViewById(R.id.pb);

		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");

		user.setTypeface(tahoma);
		pass.setTypeface(tahoma);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		loginParams = new HashMap<String, String>();
		
		//get the value of the article ID
		articleID = getIntent().getExtras().getString("articleID");
		
		// fill the user & pass text if they were saved from an earlier login
		if (prefs.getString("user", "").equals(""))
			user.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_field));
		else
			user.setText(prefs.getString("user", ""));
		
		// With an empty-string default, a missing key and a stored empty value look the same, so
		// either keeps the field's own background.
		if (prefs.getString("pass", "").equals(""))
			pass.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_field));
		else
			pass.setText(prefs.getString("pass", ""));
		
		// facebook event
		AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Gaining focus swaps in the plain text_field background; losing focus changes nothing, so the
	 * earlier background does not come back.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
		case R.id.user:
			if (hasFocus)
				user.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_field));

			break;
		case R.id.pass:
			if (hasFocus)
				pass.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_field));
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.enter:

			// if both user & password are filled in, go and check
			if (!user.getText().toString().equals("") && !pass.getText().toString().equals(""))
			{
				// Disabling the button keeps a second request from starting while one is running;
				// onPostExecute enables it again.
				enter.setEnabled(false);
				pb.setVisibility(View.VISIBLE);
				
				// An AsyncTask runs only once, so each click needs a new instance.
				Login l = new Login();
				l.execute();
			}
			break;
		}
	}

	///////////////// check the user id & password

	public class Login extends AsyncTask<String, String, String> {

		/**
		 * Written by doInBackground on the worker thread and read by onPostExecute; the task's own
		 * result value is always null and is not used.
		 */
		String response;

		@Override
		protected String doInBackground(String... params) {

			// The form has exactly two fields, read from the text boxes when the task runs.
			List<NameValuePair> loginPairs = new ArrayList<NameValuePair>(2);
			loginPairs.add(new BasicNameValuePair("user", user.getText()
					.toString()));
			loginPairs.add(new BasicNameValuePair("pass", pass.getText()
					.toString()));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://json101.news-site.example/login-mobile.aspx");

			UrlEncodedFormEntity ent;

			try {
				
				ent = new UrlEncodedFormEntity(loginPairs, "UTF-8");
				httppost.setEntity(ent);

				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws for a status of 300
				// or above, which lands in the ClientProtocolException branch.
				response = httpclient.execute(httppost, responseHandler);
			}
			catch (UnsupportedEncodingException e) {
				
				// Every failure is reduced to "0", the same value onPostExecute reads as a
				// rejected login.
				response = "0";
			} 
			catch (ClientProtocolException e) {
				
				response = "0";
			} 
			catch (IOException e) {
				
				response = "0";
			}
			// Runs after success and after any caught failure, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();

			return null;
		}

		@SuppressLint("CommitPrefEdits")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pb.setVisibility(View.INVISIBLE);

			if (response.equals("0")) // this's means that, there's an error somewhere
			{
				loginParams.put("LOGIN_ATTEMPT", "FAILED");
				
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.sorry), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} 
			else // the response holds the user data separated by '&'
			{			
				loginParams.put("LOGIN_ATTEMPT", "SUCCEEDED");
				
				SharedPreferences.Editor e = prefs.edit();
				e.putString("user", user.getText().toString());
				e.putString("pass", pass.getText().toString());
				e.commit();
				
				// The reply needs at least four '&'-separated parts; for "7&A&B&C" the id is "7",
				// first "A", last "B" and email "C", and any further parts are ignored.
				String [] data = response.split("&");
				
				String id = data[0];
				String first = data[1];
				String last = data[2];
				String email = data[3]; 

				Intent commentsIntent = new Intent(LoginForm.this, ReadComments.class);
				commentsIntent.putExtra("id", id);
				commentsIntent.putExtra("first", first);
				commentsIntent.putExtra("last", last);
				commentsIntent.putExtra("email", email);
				commentsIntent.putExtra("articleID", articleID);
				startActivity(commentsIntent); 
				
				// Closing this screen means Back from the comments screen does not return to the
				// login form.
				finish();
			}

			// The fields are cleared on both paths, after their values have already been saved on
			// success.
			user.setText(null);
			pass.setText(null);
			enter.setEnabled(true);
			
			// flurry event
			 FlurryAgent.logEvent("LOGIN_EVENT", loginParams, true);  
		}
	}
}
