/*
 * Shows one magazine article: onCreate reads the "menu", "articleID" and optional "regID" extras,
 * wires the section, share and comment buttons, and starts DownloadTask. DownloadTask fetches the
 * article JSON in the background, fills the parallel lists photos and photosDir with thumbnail
 * URLs and orientations, and downloads the chosen main image. Back on the UI thread it fills the
 * title, text, follow button and thumbnail strip, then fades out the splash. Each thumbnail gets
 * its own DownloadThumbs task, which reads the shared lists by index, and Follow posts a follow
 * request. Section navigation is ignored until canClickMain becomes true after the download
 * finishes.
 */
package com.gartevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public class ReadArticle extends Activity implements View.OnClickListener{
	/**
	 * menu is the section key from the intent and drives highlighting, scrolling and analytics;
	 * link holds the site root until the article loads and then the article URL; reg_id is empty
	 * when no "regID" extra was passed; followID and followName are set only when the content's
	 * followID is above zero.
	 */
	String menu,articleID,txtval,link,reg_id,followID,followName;
	/**
	 * json is the whole response, contentObject is the first element of its "Content" array, and
	 * first_image is the picture object chosen for the main view.
	 */
	JSONObject json,contentObject,first_image;
	
	Drawable first_image_drawable;
	/**
	 * photos and photosDir are parallel lists: index i in both refers to the same small image, and
	 * photosDir holds "P" for portrait or "L" for landscape.
	 */
	ArrayList<String> photos = new ArrayList<String>();
	ArrayList<String> photosDir = new ArrayList<String>();

	ImageButton home,Celebs,Fashion,Beauty,Romance,Horoscopes,Videos,JoeBarza,Tech,LadyFozaza,MotherChild,Zawaj,back,shareBtn,commentsBtn;
	ImageView main_visual;
	TextView title,txt,onqori;
	LinearLayout thumbs;
	RelativeLayout splash,share,share2;
	Animation fd;
	/**
	 * count is incremented once per picture with a non-null SmallImage, so it always equals
	 * photos.size().
	 */
	int count = 0;
	float density;
	/**
	 * Thumbnail ImageViews, in the same index order as photos; each entry is added before its
	 * DownloadThumbs task starts, so the task's index is always present when it finishes.
	 */
	ArrayList<ImageView> iv = new ArrayList<ImageView>(); 
	Typeface tahoma;
	/**
	 * Stays false until DownloadTask.onPostExecute, so section buttons cannot leave the screen
	 * mid-load.
	 */
	private Boolean canClickMain;
	HorizontalScrollView thumbscontainer,mainmenu;
	ScrollView articletext;
	Button follow_btn;
	/**
	 * articleParams goes with the Article_Read and Image_Gallery_Opened events, and buttonParams
	 * with Button_Pressed.
	 */
	Map<String,String> articleParams = new HashMap<String,String>();
	HashMap<String,String> mainSections = new HashMap<String,String>();
	Map<String,String> buttonParams = new HashMap<String, String>();
	/**
	 * Width in pixels; above 480 the second share bar is used and the main image is made taller.
	 */
	int screenWidth;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readarticle);
        FlurryAgent.onPageView();
        
        // Maps intent menu keys to analytics names; keys are case-sensitive and must match exactly
        // what callers pass (e.g. "celebs" but "Fashion"), otherwise Main_Section is logged as
        // null.
        mainSections.put("home", "Homepage");
        mainSections.put("celebs", "Celebrities");
        mainSections.put("Fashion", "Fashion");
        mainSections.put("Beauty", "Beauty");
        mainSections.put("Romance", "Romance");
        mainSections.put("joebarza", "Joe_Barza");
        mainSections.put("Technology", "Technologia");
        mainSections.put("fozaza", "Lady_Fozaza");
        mainSections.put("motherchild", "Mother_Child");
        mainSections.put("zawaj", "Zawaj");
       
		mainmenu = (HorizontalScrollView) findViewById(R.id.mainmenu);
		mainmenu.setHorizontalFadingEdgeEnabled(true);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		density = getResources().getDisplayMetrics().density; 
       
        canClickMain = false;
        Bundle extras = getIntent().getExtras();
        // The extras bundle and the "menu" value must be present, since menu.equals is called on
        // it below and in DownloadTask.
        menu = extras.getString("menu");
        articleID = extras.getString("articleID");
        // A missing regID becomes "", so Follow then posts an empty reg_id.
        if(extras.getString("regID") == null){
        	reg_id = "";
        }else{
        	reg_id = extras.getString("regID");
        }
        articleParams.put("Main_Section", mainSections.get(menu));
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
        back = (ImageButton)findViewById(R.id.back);
        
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
        back.setOnClickListener(this);
        
        articletext = (ScrollView) findViewById(R.id.articletext);
        articletext.setVerticalFadingEdgeEnabled(true);
        thumbscontainer = (HorizontalScrollView) findViewById(R.id.thumbscontainer);
        // Highlights the current section's button with its "_hi" drawable; "home" and unknown keys
        // leave every button in its default look.
        if(menu.equals("celebs")){
			Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
		} else if(menu.equals("Fashion")){
			Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));
		} else if(menu.equals("Beauty")){
			Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));
		} else if(menu.equals("Romance")){
			Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
		} else if(menu.equals("joebarza")){
			JoeBarza.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
		} else if(menu.equals("Technology")){
			Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
		} else if(menu.equals("fozaza")){
			LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
		} else if(menu.equals("motherchild")){
			MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));
		} else if(menu.equals("zawaj")){
			Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
		}
        
        main_visual = (ImageView) findViewById(R.id.main_visual);

		title = (TextView) findViewById(R.id.title);
		Typeface gartevioType = Typeface.createFromAsset(getAssets(),"fonts/gartevio.ttf");
		title.setTypeface(gartevioType);

		txt = (TextView) findViewById(R.id.txt);
		tahoma = Typeface.createFromAsset(getAssets(),"fonts/tahoma.ttf");
		txt.setTypeface(tahoma);
		// Lets the text view scroll its own content.
		txt.setMovementMethod(new ScrollingMovementMethod());
		
		thumbs = (LinearLayout) findViewById(R.id.thumbs);

        splash = (RelativeLayout)findViewById(R.id.splash);
        // The fade-out animation is played on the splash once the article is shown.
        fd = AnimationUtils.loadAnimation(ReadArticle.this, android.R.anim.fade_out);
        onqori = (TextView) findViewById(R.id.onqori);
        onqori.setTypeface(tahoma);
        share = (RelativeLayout) findViewById(R.id.share);
        share2 = (RelativeLayout) findViewById(R.id.share2);
        // E.g. a 720 px wide screen shows share2 with sharebtn2 and commentsbtn2, while a 480 px
        // screen shows share with sharebtn and commentsbtn; onClick handles both id pairs
        // identically.
        if(screenWidth > 480){
        	share2.setVisibility(View.VISIBLE);
        	shareBtn = (ImageButton) findViewById(R.id.sharebtn2);
        	commentsBtn = (ImageButton) findViewById(R.id.commentsbtn2);
        }else{
        	share.setVisibility(View.VISIBLE);
        	shareBtn = (ImageButton) findViewById(R.id.sharebtn);
        	commentsBtn = (ImageButton) findViewById(R.id.commentsbtn);
        }
        shareBtn.setOnClickListener(this);
        commentsBtn.setOnClickListener(this);
        // Sharing before the download finishes sends this site-root link; onPostExecute replaces
        // it with the article URL.
        link = "http://www.magazine.example";
        
        follow_btn = (Button) findViewById(R.id.follow_btn);
        follow_btn.setTypeface(tahoma);
        
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("fb_mobile_content_view");
        
        // Started last so every view the task touches has already been looked up.
        new DownloadTask().execute();
    }
    
    @Override
    protected void onStart() {
      super.onStart();
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * POSTs to the URL with no body, reads the reply as UTF-8, strips pre tags, tabs and newlines,
     * and parses it as a JSONObject. Returns null on any failure: a network error leaves the
     * stream null, reading it throws and is caught, result stays empty, and the JSON parse then
     * fails.
     */
    public static JSONObject getJSONfromURL(String url){

        InputStream is = null;
        String result = "";
        JSONObject jArray = null;

        // Download JSON data from URL
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);           
            HttpEntity entity = response.getEntity();
            is = entity.getContent();           

        }catch(Exception e){
        }

        //Convert response to string
        try{            
        	// The reader's buffer is 8 characters.
        	BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with "\n" and the newlines are removed below, so text split
                // across lines is joined with no space between.
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
            // Make sure removing <pre> and </pre> tags
            result = result.replace("<pre>", "");
            result = result.replace("</pre>", "");
            // Tabs are removed everywhere in the reply, including inside string values.
            result = result.replace("\t", "");
            result = result.replace("\n", "");
            result = result.trim();
        }catch(Exception e){
        }
        
        try{
            jArray = new JSONObject(result);
        }catch(JSONException e){
        }

        return jArray;
    }

	
	/**
	 * Runs the article download off the UI thread; it also acts as click listener for the
	 * thumbnails and follow button it creates in onPostExecute.
	 */
	private class DownloadTask extends AsyncTask<Context,Integer,String> implements View.OnClickListener{
    	@Override
		protected String doInBackground(Context... params) {

		   try{
			   // If the fetch fails, json is null and the next line throws a NullPointerException,
			   // caught below as RuntimeException, so onPostExecute runs with contentObject still
			   // null.
			   json = getJSONfromURL("http://json.magazine.example/Article.aspx?Id="+articleID);
				JSONArray imagesArray = json.getJSONArray("pictures");
				// Index of the first picture whose big image is landscape; -1 while none is found.
				int found = -1;
				for(int i=0;i<imagesArray.length();i++){
					JSONObject this_image=imagesArray.getJSONObject(i);
					// Grab All Small Images to appear in the thumbnail area
					// I start by checking if small image object is null not just the value
					if(this_image.isNull("SmallImage")){
					} else{
						count++;
						// Spaces are encoded as %20 so the string can be opened as a URL.
						photos.add(this_image.getString("SmallImage").replace(" ", "%20"));
						// Either dimension empty falls back to portrait; e.g. width "120" and
						// height "90" gives 120 > 90, so "L".
						if((this_image.getString("SmallImageWidth").equals("")) || (this_image.getString("SmallImageHeigh").equals(""))){
							// default photo direction is Portrait unless otherwise set up to landscape 
							photosDir.add("P");
						} else{
							// A non-numeric dimension throws NumberFormatException, caught as
							// RuntimeException, which ends the whole loop and skips the main image
							// and content.
							if(Double.parseDouble(this_image.getString("SmallImageWidth")) > Double.parseDouble(this_image.getString("SmallImageHeigh"))){
								photosDir.add("L");
							} else {
								photosDir.add("P");
							}
						}
					}
					// Grab first horizontal image that appears in the main view, falling back to the first image if no landscape images
					if((this_image.getString("BigImageWidth").equals("")) || (this_image.getString("BigImageHeight").equals(""))){
					} else {
						// Only the first landscape picture is kept; e.g. picture 0 at 600x800 and
						// picture 1 at 800x600 give found = 1.
						if(Integer.parseInt(this_image.getString("BigImageWidth"))>Integer.parseInt(this_image.getString("BigImageHeight"))){
							if(found == -1){
								found = i;
							}
						}
					}
				}
				// With no landscape picture, the first picture is used even if portrait or without
				// dimensions.
				if(found == -1){
					found = 0;
				}
				
				// An article with no pictures has no main image, but its content is still read.
				first_image = imagesArray.optJSONObject(found);
				if(first_image != null) try{
					// Opens the big image URL and decodes the stream into a Drawable; on failure
					// first_image_drawable stays null.
					InputStream is = (InputStream)new URL(first_image.getString("BigImage")).getContent();
					first_image_drawable = Drawable.createFromStream(is, "src");
					is.close();
				}catch(MalformedURLException e){
				}
				catch(IOException e){
				}
				
				// Only the first Content entry is used.
				JSONArray contentArray = json.getJSONArray("Content");
				contentObject = contentArray.getJSONObject(0);
				// Both paths return "Completed"; onPostExecute never checks the result and must
				// cope with whatever fields were set.
				return("Completed");
				
		   }catch(RuntimeException e)
        	{
        	System.out.println("doInBackground RuntimeException: " + e);
        	}catch(JSONException j){
            	System.out.println("doInBackground JSONException: " + j);	
            }
            return "Completed";

		}
      
    	@Override
    	protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);
        }
    
        /**
         * Runs on the UI thread after doInBackground, whether or not the download succeeded.
         */
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Section navigation is enabled even if the download failed.
            canClickMain = true;
            
            // set scrollviews focus to menu
            if(menu.equals("home")){
            	// Home scrolls the menu fully right; the others place their button 20 px from the
            	// left edge, e.g. a button at left 300 gives scrollTo(280, 0).
            	mainmenu.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			} else if(menu.equals("celebs")){
				mainmenu.scrollTo(Celebs.getLeft()-20,0);
			} else if(menu.equals("Fashion")){
				mainmenu.scrollTo(Fashion.getLeft()-20,0);
			} else if(menu.equals("Beauty")){
				mainmenu.scrollTo(Beauty.getLeft()-20,0);
			} else if(menu.equals("Romance")){
				mainmenu.scrollTo(Romance.getLeft()-20,0);
			}else if(menu.equals("joebarza")){
				mainmenu.scrollTo(JoeBarza.getLeft()-20,0);
			}else if(menu.equals("Technology")){
				mainmenu.scrollTo(Tech.getLeft()-20,0);
			}else if(menu.equals("fozaza")){
				mainmenu.scrollTo(LadyFozaza.getLeft()-20,0);
			}else if(menu.equals("motherchild")){
				mainmenu.scrollTo(MotherChild.getLeft()-20,0);
			}else if(menu.equals("zawaj")){
				mainmenu.scrollTo(Zawaj.getLeft()-20,0);
			}
            
            if(screenWidth > 480){
            	// Main image height in pixels for screens wider than 480.
            	main_visual.getLayoutParams().height = 350;
            }
            // If contentObject is null, the resulting NullPointerException is caught here and
            // title and text stay empty, but the image, thumbnails and splash steps below still
            // run.
            try{
            	title.setText(contentObject.getString("pos_title"));
				txtval = contentObject.getString("pos_txt");
				// Sentence ends become line breaks for Html.fromHtml, e.g. "Hi. Bye!" becomes
				// "Hi.<br>Bye!<br>"; "..." is handled first so an ellipsis breaks even with no
				// following space, and every "!" and "?" breaks regardless of what follows.
				txtval = txtval.replace("...", "...<br>");
				txtval = txtval.replace(". ", ".<br>");
				txtval = txtval.replace("!", "!<br>");
				txtval = txtval.replace("?", "?<br>");
	    		txt.setText(Html.fromHtml(txtval));
	    		articleParams.put("Article_Title", contentObject.getString("pos_title"));
	    		// From here sharing sends the article page instead of the site root.
	    		link = "http://www.magazine.example/readArt.aspx?Id=" +articleID;
	    		// A non-numeric followID throws NumberFormatException, caught below; above zero,
	    		// the button is shown with followName between two string resources.
	    		if(Integer.parseInt(contentObject.getString("followID")) > 0){
	    			followID = contentObject.getString("followID");
	    			followName = contentObject.getString("followName");
	    			follow_btn.setVisibility(View.VISIBLE);
	    			follow_btn.setText(getResources().getString(R.string.tabe3i)+" " + followName + " "+getResources().getString(R.string.alanawa3em));
	    			follow_btn.setOnClickListener(this);
	    		}
            }catch(RuntimeException e)
        	{
        	System.out.println("doInBackground RuntimeException: " + e);
        	}catch(JSONException j){
            	System.out.println("doInBackground JSONException: " + j);	
            }
             
    		
            // A null drawable leaves the main image empty.
            main_visual.setImageDrawable(first_image_drawable);
            
            // Logged as a timed Flurry event with the section and article title.
            FlurryAgent.logEvent("Article_Read", articleParams, true);
    		// Thumbnails
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		lp.setMargins(0, 0, 2, 0);
			// The strip is built only for two or more thumbnails; with zero or one, the container
			// collapses to height 0 and the onqori label is hidden.
			if(count > 1){
				int i;
				for(i=0; i<count; i++) {
					LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View myView = layoutInflater.inflate(R.layout.thumb, null);
					// The tag is the thumbnail index, which onClick passes on as imgNum.
					myView.setTag(i);
					myView.setClickable(true);
					myView.setOnClickListener(this);
					iv.add((ImageView)myView.findViewById(R.id.thumb));
					// Every thumbnail but the last gets a 2 px right margin.
					if(i < count-1){
						myView.setLayoutParams(lp);
					}
					thumbs.addView(myView);
					// One task per thumbnail, started after its ImageView is in iv, so index i is
					// valid when the task finishes.
					DownloadThumbs newTask = new DownloadThumbs();
					newTask.execute(i);
				}
			} else {
				thumbscontainer.getLayoutParams().height = 0;
				onqori.setVisibility(View.GONE);
			}

    	    // The fade is started and the splash is set to GONE at once.
    	    splash.startAnimation(fd);
    	    splash.setVisibility(View.GONE);
        }
        @Override
		public void onClick(View v) {
        	if(v.getId() == R.id.follow_btn){
        		// Disabled until Follow finishes, so a second tap cannot send a duplicate request;
        		// Follow re-enables it on failure.
        		follow_btn.setEnabled(false);
        		new Follow().execute();
        	} else {
        		// Any other click comes from a thumbnail, whose tag is its index as a string, e.g.
        		// "2".
        		final String imgNum = v.getTag().toString();
    			Intent intent = new Intent(ReadArticle.this, ViewImage.class);
    			intent.putExtra("articleID", articleID);
    			intent.putExtra("imgNum", imgNum);
    			startActivity(intent);
    			FlurryAgent.logEvent("Image_Gallery_Opened", articleParams, true);
        	}
		}
    }
    
    
    /**
     * One task per thumbnail index: downloads photos.get(index) in the background, then sizes and
     * fills the matching ImageView.
     */
    private class DownloadThumbs extends AsyncTask<Integer,Integer,String>{
		private Drawable	dra;
		private int imgNum;
    	@Override
		protected String doInBackground(Integer... params) {
				// Kept in a field so onPostExecute uses the same index.
				imgNum = params[0];
				try{
					// A failed download leaves dra null; the view is still resized and shown
					// blank.
					InputStream is = (InputStream)new URL(photos.get(imgNum)).getContent();
					dra = Drawable.createFromStream(is, "src");
					is.close();
				}catch(MalformedURLException e){
				}
				catch(IOException e){
				}   
	            return "Completed";
		}
    
    	@Override
    	protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);
        }
    
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Portrait thumbnails are 52.5 dp wide and landscape 105 dp; e.g. at density 2.0 that
            // is 105 px versus 210 px.
            if(photosDir.get(imgNum) == "P"){
            	iv.get(imgNum).getLayoutParams().width = (int)(52.5 * density);
            }  else {
            	iv.get(imgNum).getLayoutParams().width = (int)(105 * density);
            }
            iv.get(imgNum).setImageDrawable(dra);
        }
    }   
    
    @Override
	public void onClick(View v) {
		Intent intent = new Intent(this, Gartevio.class);
    	switch (v.getId()) {
	    	case R.id.home:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Homepage");
				    intent.putExtra("menu", "home");
				    startActivity(intent);
				    // Finishing removes this article from the back stack before the section opens.
				    finish();
	    		}
			    break;
	    	case R.id.Celebs:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Celebrities");
			    	Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
			    	intent.putExtra("menu", "celebs");
				    startActivity(intent);
				    finish();
	    		}
			    break;
	    	case R.id.Fashion:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Fashion");
			    	Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));
			    	intent.putExtra("menu", "Fashion");
				    startActivity(intent);
				    finish();
	    		}
			    break;
	    	case R.id.Beauty:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Beauty");
			    	Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));
			    	intent.putExtra("menu", "Beauty");
				    startActivity(intent);
				    finish();
	    		}
			    break;
	    	case R.id.Romance:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Romance");
			    	Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
			    	intent.putExtra("menu", "Romance");
				    startActivity(intent);
				    finish();
	    		}
			    break;
	    	case R.id.Horoscopes:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Horoscopes");
			    	Horoscopes.setImageDrawable(getResources().getDrawable(R.drawable.abraj_hi));
				    Intent intent2 = new Intent(this, Horoscopes.class);
				    startActivity(intent2);
				    finish();
	    		}
			    break;
	    	case R.id.Videos:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Videos");
			    	Videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));
				    Intent intent3 = new Intent(this, Videos.class);
				    startActivity(intent3);
				    finish();
	    		}
			    break;
	    	case R.id.JoeBarza:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Joe_Barza");
			    	JoeBarza.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
				    Intent intent4 = new Intent(this, JoeBarza.class);
				    startActivity(intent4);
				    finish();
	    		}
			    break;
	    	case R.id.Tech:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Technologia");
			    	Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
				    Intent intent8 = new Intent(this, Tech.class);
				    startActivity(intent8);
				    finish();
	    		}
			    break;
	    	case R.id.back:
			    // Back finishes immediately, even while the download is still running.
			    finish();
			    break;
	    	case R.id.LadyFozaza:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Lady_Fozaza");
			    	LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
				    Intent intent5 = new Intent(this, LadyFozaza.class);
				    startActivity(intent5);
				    finish();
	    		}
			    break;
	    	case R.id.MotherChild:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Mother_Child");
			    	MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));
				    Intent intent6 = new Intent(this, MotherChild.class);
				    startActivity(intent6);
				    finish();
	    		}
			    break;
	    	case R.id.Zawaj:
	    		if(canClickMain){
	    			buttonParams.put("Main_Section_Button", "Zawaj");
			    	Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
				    Intent intent7 = new Intent(this, Zawaj.class);
				    startActivity(intent7);
				    finish();
	    		}
			    break;
	    	case R.id.sharebtn:
	    		// Shares link as plain text through a chooser; before the article loads this is
	    		// the site root.
	    		Intent sintent = new Intent(android.content.Intent.ACTION_SEND); 
	    		sintent.setType("text/plain");
	    		sintent.putExtra(android.content.Intent.EXTRA_TEXT, link);
	    		startActivity(Intent.createChooser(sintent, getResources().getText(R.string.share_txt)));
			    break;
	    	case R.id.commentsbtn:
	    		// Both comment buttons open LoadPref with the article ID.
	    		Intent intent3 = new Intent(this, LoadPref.class);
	    		intent3.putExtra("articleID", articleID);
	    		startActivity(intent3);
	    		break;
	    	case R.id.commentsbtn2:
	    		Intent intent4 = new Intent(this, LoadPref.class);
	    		intent4.putExtra("articleID", articleID);
	    		startActivity(intent4);
			    break;
	    	case R.id.sharebtn2:
	    		Intent sintent2 = new Intent(android.content.Intent.ACTION_SEND); 
	    		sintent2.setType("text/plain");
	    		sintent2.putExtra(android.content.Intent.EXTRA_TEXT, link);
	    		startActivity(Intent.createChooser(sintent2, getResources().getText(R.string.share_txt)));
			    break;
			default:
            	break;	
    	}
    	// Logged for every click, including ignored ones; buttonParams keeps the last section name
    	// set, so back, share and comment clicks log that value or an empty map.
    	FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
	}
    
    @Override
    protected void onStop() {
      super.onStop();
      // Ends the Flurry session started in onStart.
      FlurryAgent.onEndSession(this);
    }
    
    /**
     * Posts reg_id and follow_id as a form to the push server; a reply body of "1" counts as
     * success, and any failure maps to "0".
     */
    private class Follow extends AsyncTask<String,Integer,String>{
    	String response;
    	List<NameValuePair> followParams = new ArrayList<NameValuePair>(1);
    	@Override
		protected String doInBackground(String... params) {
			followParams.add(new BasicNameValuePair("reg_id", reg_id));
			followParams.add(new BasicNameValuePair("follow_id", followID));
			// POST
		    HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost("http://push.magazine.example/gcm/follow.php");
		    try {
		    	// Add the data to the POST request
		    	httppost.setEntity(new UrlEncodedFormEntity(followParams));
		    	// Make the request and return the response from server
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws a
				// ClientProtocolException for statuses of 300 and above, which is mapped to "0".
				response = httpclient.execute(httppost, responseHandler);
		    }catch (UnsupportedEncodingException e) {
		    	response = "0";
		    }catch (ClientProtocolException e) {
		    	response = "0";
		    }catch (IOException e) {
		    	response = "0";
		    }
		    // Releases the client's connections after each request.
		    httpclient.getConnectionManager().shutdown();
			// The outcome is passed through the response field, not the return value.
			return null;
		}
    	
    	protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // On success the button is hidden and a toast names the followed item; any other reply
            // re-enables the button so the user can retry.
            if(response.equals("1")){
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.isfollowing)+" " + followName,Toast.LENGTH_SHORT).show();
            	follow_btn.setVisibility(View.GONE);
            } else {
            	follow_btn.setEnabled(true);
            }
        }
    }
    
}
