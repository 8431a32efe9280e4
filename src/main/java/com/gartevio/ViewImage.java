/*
 * Shows the pictures of one article in a swipeable gallery, starting from the picture the caller
 * chose. onCreate reads the article id and picture index from the intent and starts DownloadTask,
 * which fetches the article JSON in the background and orders the picture URLs so the chosen one
 * comes first. Its onPostExecute installs GalleryAdapter, whose getView starts a DownloadVisuals
 * for each position not yet cached. That task stores the drawable, fills the image and fades out
 * the item's splash. The SparseArrays, imgs and count are shared by the tasks and the adapter, all
 * keyed by gallery position.
 */
package com.gartevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.AppEventsLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewImage extends Activity implements View.OnClickListener{
	
	String articleID, link;
	ImageView img;
	RelativeLayout splash;
	Animation fd;
	ImageButton home, back;
	JSONObject json;
	GartevioGallery2 gal;
	SparseArray<Animation> fdArr = new SparseArray<Animation>();
	ArrayList<String> imgs = new ArrayList<String>();
	/**
	 * imgNum is an index into the JSON "pictures" array. count ends equal to that array's length
	 * and is the adapter's item count.
	 */
	int imgNum, count = 0;
	/**
	 * Keeps the home button inert until DownloadTask has finished and the adapter is set.
	 */
	private Boolean canClickMain;
	/**
	 * Each SparseArray maps a gallery position to something. getView overwrites the view entries
	 * on every call, so they hold the views last bound to that position. bkpvis keeps downloaded
	 * drawables across rebinds.
	 */
	SparseArray<ImageView> miv = new SparseArray<ImageView>();
    SparseArray<Drawable> bkpvis = new SparseArray<Drawable>();
    SparseArray<RelativeLayout> sp = new SparseArray<RelativeLayout>();
    SparseArray<ImageButton> shareBtn = new SparseArray<ImageButton>();
    Drawable myImage;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		
		Bundle extras = getIntent().getExtras();
		articleID = extras.getString("articleID");
		// The index arrives as a string extra, so a missing or non-numeric value makes parseInt
		// throw here.
		imgNum = Integer.parseInt(extras.getString("imgNum"));
		img = (ImageView) findViewById(R.id.img);
		splash = (RelativeLayout) findViewById(R.id.splash);
		fd = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		gal = (GartevioGallery2) findViewById(R.id.gal);
		home = (ImageButton)findViewById(R.id.home);
		back = (ImageButton)findViewById(R.id.back);
		home.setOnClickListener(this);
		back.setOnClickListener(this);
		canClickMain = false;
		link = "http://www.newsportal.example";
		
		AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");
		// Runs on a worker thread. The gallery gets no adapter, and home stays disabled, until it
		// completes.
		new DownloadTask().execute();
	}
     
    
    /**
     * Posts to the URL, reads the whole body as UTF-8 and parses it as one JSON object. Any
     * network, read or parse failure returns null rather than throwing.
     */
    public static JSONObject getJSONfromURL(String url){

            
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
                return null;
            }

            //convert response to string
            try{
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                    }
                    is.close();

                    result = sb.toString();
            }catch(Exception e){
                return null;
            }
            
            // Strips pre tags, tabs and newlines from the body so that only the JSON text reaches
            // the parser.
            result = result.replace("<pre>", "").replace("</pre>", "").replace("\t", "").replace("\n", "").trim();

            try {
                    jArray = new JSONObject(result);
            } catch (JSONException e) {
            	return null;
            }
            return jArray;

    }

	
	private class DownloadTask extends AsyncTask<Context, Integer, String> {
		
	     @Override
	     protected String doInBackground(Context... params) {
	    	try { 
	 		
		 		// If the fetch failed, json is null and the next line throws a
		 		// NullPointerException. The RuntimeException handler catches it, leaving imgs
		 		// empty and count at 0.
		 		json = getJSONfromURL("http://json101.newsportal.example/Article.aspx?Id=" + articleID);
		 		
		 		JSONArray imagesArray = json.getJSONArray("pictures");
		 		
		 		// add the requested image first
		 		JSONObject first_image = imagesArray.getJSONObject(imgNum);
		 		imgs.add(first_image.getString("BigImage"));
		 		
		 		// Example: imgNum 2 with four pictures gives imgs [p2, p0, p1, p3] and count 4, so
		 		// gallery position 0 is the chosen picture. An out-of-range imgNum throws before
		 		// this loop and leaves count at 0.
		 		for (int i = 0; i < imagesArray.length(); i++) {
		 				count++;
		 			if (i != imgNum){
		 				JSONObject this_image = imagesArray.getJSONObject(i);
		 				imgs.add(this_image.getString("BigImage"));
			 		}
		 		}
	    	} catch (RuntimeException r) {
	            System.out.println("doInBackground RuntimeException: " + r);
	        } catch (JSONException e) {
	            System.out.println("doInBackground JSONException: " + e);
	        }
			// The result string is ignored, so onPostExecute runs the same way whether or not
			// parsing succeeded.
			return "Completed";
	    }

	     @Override
	     protected void onProgressUpdate(Integer... progress) {
	     super.onProgressUpdate(progress);
	     }
	     
	     protected void onPostExecute(String result) {
	    	 super.onPostExecute(result);
	    	canClickMain = true;
	    	gal.setAdapter(new GalleryAdapter(ViewImage.this));
	 		// The splash fade starts, then the splash is marked invisible so it stops covering the
	 		// gallery once the animation ends.
	 		splash.startAnimation(fd);
			splash.setVisibility(View.INVISIBLE);
	     }
	   
	     private class GalleryAdapter extends BaseAdapter implements View.OnClickListener{
		 		Context context;
		 	 		 		
		 		GalleryAdapter(Context c) { context = c; }
			 	 		
		 		/**
		 		 * Uses count rather than imgs.size(). Both match after a full, successful parse.
		 		 */
		 		public int getCount() { return count; }
		 		public Object getItem(int position) {return null;}
		 		public long getItemId(int position) {return 0;}
		 		public View getView(final int position, View v, ViewGroup parent) {
			 		
		 			// Recycled views are reused, and only a null view is inflated.
		 			if (v == null){ v = LayoutInflater.from(context).inflate(R.layout.viewimg, parent, false); }
			 		
			 		shareBtn.put(position, (ImageButton) v.findViewById(R.id.shareBtn)); 
			 		shareBtn.get(position).setOnClickListener(this);
			 		
		 			sp.put(position, (RelativeLayout) v.findViewById(R.id.splash));
			 		
			 		miv.put(position, (ImageView) v.findViewById(R.id.img));
			 		
			 		// Each position gets its own fade animation, so splashes for different
			 		// positions can fade independently.
			 		fdArr.put(position, AnimationUtils.loadAnimation(ViewImage.this, android.R.anim.fade_out));
			 		
			 		// A position counts as loaded once bkpvis holds its drawable.
			 		// Until then scrolling is blocked and one download starts for that position.
			 		if (bkpvis.get(position) == null){
			 			gal.canScroll = false;
			 			new DownloadVisuals().execute(position);
			 		} else {
			 			gal.canScroll = true;
			 			sp.get(position).setVisibility(View.GONE);
			 			miv.get(position).setImageDrawable(bkpvis.get(position));
			 		}
		 			
			 		return v;

		 		}
		 		
		 		@Override
				public void onClick(View view) {
		 			
		 			Intent sintent = new Intent(Intent.ACTION_SEND);
		 		    sintent.setType("text/plain");
		 		    // The shown picture's URL, whichever views the gallery has built around it.
		 		    link = imgs.get(gal.getSelectedItemPosition());
		 		    sintent.putExtra(android.content.Intent.EXTRA_TEXT, link);
		 		    startActivity(Intent.createChooser(sintent, getResources().getText(R.string.share_txt)));
				}
		 	}
	 }
	     
	     private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {
			 		
			 	        private Drawable dra;
			 	        /**
			 	         * Holds a gallery position, not the outer imgNum picture index. Because
			 	         * imgs is already in gallery order, the position indexes imgs directly.
			 	         */
			 	        private int imgNum;
			 	        
			 			@Override
			 			protected String doInBackground(Integer... params) {
			 				
			 				imgNum = params[0];
			 								
			 				try {
			 					// On a bad URL or IO failure dra stays null, so onPostExecute
			 					// sets a null drawable and the position is fetched again.
			 					InputStream is = (InputStream) new URL(imgs.get(imgNum)).getContent();
			 					dra = Drawable.createFromStream(is, "src");
			 					is.close();
			 				} catch (MalformedURLException e) {
			 				} catch (IOException e) {}
			 								
			 				return "Completed";
			 			}
			 			
			 			 @Override
			 		     protected void onProgressUpdate(Integer... progress) {
			 		     super.onProgressUpdate(progress);
			 		     }
			 		     
			 		     protected void onPostExecute(String result) {
			 		    	 super.onPostExecute(result);
			 		    	// Runs on the UI thread. Caching first means later getView calls for
			 		    	// this position skip the download.
			 		    	bkpvis.put(imgNum, dra);
			 		    	// Targets the view last bound to this position, which may differ from
			 		    	// the one that started the download if the gallery rebound it
			 		    	// meanwhile.
			 		    	miv.get(imgNum).setImageDrawable(dra);
			 		    	
			 		    	sp.get(imgNum).startAnimation(fdArr.get(imgNum));
			 		    	sp.get(imgNum).setVisibility(View.GONE);
			 		    	
			 		    	// Re-enables scrolling even when dra is null.
			 		    	gal.canScroll = true;
			 		     }
			     }


	@Override
	public void onClick(View view) {
		
		// The intent is built up front but only used for the home button. Back just closes this
		// activity.
		Intent intent = new Intent(ViewImage.this, Gartevio.class);
		
		switch(view.getId()){
				
			// Opens the main screen with menu set to "home" and closes this one. Before the
			// download finishes, the click does nothing.
			case R.id.home:
				if (canClickMain){
					intent.putExtra("menu", "home");
					startActivity(intent);
					finish();
				}
				break;
				
			case R.id.back:
				finish();
				break;
		}			
	}
	
	
	 
}
