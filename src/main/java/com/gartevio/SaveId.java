/*
 * Posts a registration ID to a push registration endpoint as the form field reg_id, on a
 * background thread. The server reply, or a text marker for a caught exception, is kept in the
 * response field, while the task result is always null.
 */
package com.gartevio;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SaveId extends AsyncTask<String, Integer, String> {

	List<NameValuePair> reg_id_tosend = new ArrayList<NameValuePair>(1);
	String response;

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient;		
		// The ID must be the first execute argument.
		reg_id_tosend.add(new BasicNameValuePair("reg_id", params[0]));
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://push.magazine.example/gcm/register.php");
		try {
			httppost.setEntity(new UrlEncodedFormEntity(reg_id_tosend));
			 ResponseHandler<String> responseHandler = new BasicResponseHandler();
			 response = httpclient.execute(httppost, responseHandler);
		} catch (UnsupportedEncodingException e) {
			response = "Exeption: UnsupportedEncodingException";
		} catch (ClientProtocolException e) {
			response = "Exeption: ClientProtocolException";
		} catch (IOException e) {
			response = "Exeption: IOException";
		}
		// Runs after success or any of the caught exceptions, releasing the client's connections.
		httpclient.getConnectionManager().shutdown();
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
