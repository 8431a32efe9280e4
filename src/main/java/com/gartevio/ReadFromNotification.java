/*
 * Shows one article, whose ID comes from an intent extra, in a reader screen with a section menu,
 * share buttons and comment buttons. onCreate wires the views and starts DownloadTask. Its
 * background step fetches the article JSON, collects thumbnail URLs with their orientations and
 * downloads the main image into shared fields. Its onPostExecute then fills in the title and text,
 * and when there are at least two small images it builds thumbnail views and starts one
 * DownloadThumbs task per view. Section buttons stay inactive until that first load finishes,
 * because onClick checks the flag set there, and Flurry sessions open in onStart and close in
 * onStop.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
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

public class ReadFromNotification extends Activity implements View.OnClickListener {
		
	/**
	 * Stays false until DownloadTask.onPostExecute sets it, so section buttons do nothing while
	 * the article loads; the share and comment buttons do not check it.
	 */
	private Boolean canClickMain;
	JSONObject first_image,contentObject;
    ImageButton home,Celebs,Fashion,Beauty,Romance,Horoscopes,Videos,JoeBarza,Tech,LadyFozaza,MotherChild,Zawaj,shareBtn,commentsBtn;
    Drawable first_image_drawable;
	ScrollView articletext;
	ImageView main_visual;
	TextView title,txt,onqori;
	LinearLayout thumbs;
	HorizontalScrollView mainmenu,thumbscontainer;
	Animation fd;
	RelativeLayout splash,share,share2;
	/**
	 * photos and photosDir grow together, one entry per picture with a non-null SmallImage, so
	 * index i in each refers to the same thumbnail; photosDir holds "L" for images wider than tall
	 * and "P" otherwise.
	 */
	ArrayList<String> photos = new ArrayList<String>();
	ArrayList<String> photosDir = new ArrayList<String>();
	String articleID;
	String txtval,link;
	/**
	 * Number of entries added to photos; thumbnail views are built only when it is above one.
	 */
	int count=0;	
    float density;
    Typeface tahoma;
    int screenWidth;
	JSONObject json;
    /**
     * Thumbnail image views in build order, so iv index i matches photos index i; DownloadThumbs
     * looks its view up by that index.
     */
    ArrayList<ImageView> iv = new ArrayList<ImageView>();

	Map<String, String> articleParams = new HashMap<String, String>();	
    HashMap<String,String> mainSections = new HashMap<String,String>();
    Map<String, String> buttonParams = new HashMap<String, String>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.readfromnotification);
	   FlurryAgent.onPageView();
       mainSections.put("home", "Homepage");
       mainSections.put("celebs", "Celebrities");
       mainSections.put("Fashion", "Fashion");
       mainSections.put("Beauty", "Beauty");
       mainSections.put("Romance", "Romance");
	   DisplayMetrics displaymetrics = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	   screenWidth = displaymetrics.widthPixels;
	   density = getResources().getDisplayMetrics().density;
	   canClickMain=false;
	   // getExtras() is null for an intent without extras, so this screen must be started with the
	   // articleID extra; the ID is later URL-encoded into the article request.
	   articleID=getIntent().getExtras().getString("articleID");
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
	   articletext = (ScrollView)findViewById(R.id.articletext);
       articletext.setVerticalFadingEdgeEnabled(true);
	   thumbscontainer = (HorizontalScrollView)findViewById(R.id.thumbscontainer);
	   main_visual = (ImageView)findViewById(R.id.main_visual);
	   title = (TextView)findViewById(R.id.title);
	   Typeface gartevioType = Typeface.createFromAsset(getAssets(),"fonts/gartevio.ttf");
	   title.setTypeface(gartevioType);
	   txt = (TextView)findViewById(R.id.txt);
	   tahoma = Typeface.createFromAsset(getAssets(),"fonts/tahoma.ttf");   
	   txt.setTypeface(tahoma);
	   txt.setMovementMethod(new ScrollingMovementMethod());
	   thumbs = (LinearLayout)findViewById(R.id.thumbs);
       mainmenu = (HorizontalScrollView) findViewById(R.id.mainmenu);
       mainmenu.setHorizontalFadingEdgeEnabled(true);
       splash = (RelativeLayout)findViewById(R.id.splash);
       fd = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
       onqori = (TextView) findViewById(R.id.onqori);
       onqori.setTypeface(tahoma);

       share = (RelativeLayout) findViewById(R.id.share);
       share2 = (RelativeLayout) findViewById(R.id.share2);
       // Screens wider than 480 pixels use the share2 bar, narrower ones the share bar; only the
       // chosen bar is made visible, and shareBtn and commentsBtn point at its buttons, which
       // onClick tells apart by ID.
       if(screenWidth>480)
       {
           share2.setVisibility(View.VISIBLE);
           shareBtn = (ImageButton) findViewById(R.id.sharebtn2);
           commentsBtn = (ImageButton) findViewById(R.id.commentsbtn2);
       }
       else{
           share.setVisibility(View.VISIBLE);
           shareBtn = (ImageButton) findViewById(R.id.sharebtn);
           commentsBtn = (ImageButton) findViewById(R.id.commentsbtn);

       }

       shareBtn.setOnClickListener(this);
       commentsBtn.setOnClickListener(this);

       // Share text used until onPostExecute replaces it with the article's CurrentURL.
       link="http://www.magazine.example";
       AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");
       // Started after every view is found, because onPostExecute writes into title, txt, thumbs,
       // main_visual and splash.
       new DownloadTask().execute();
       
	}
	
    @Override
    protected void onStart()
    {
        // Events logged between this call and onEndSession in onStop fall into one Flurry session.
        super.onStart();
        // start Flurry session       
        FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
    }
    
	 /**
	  * With UTF-8, URLEncoder turns a space into "+" and reserved characters into %XX, so "12 3"
	  * becomes "12+3"; UTF-8 is always supported, so the checked exception is rethrown unchecked.
	  */
	 private static String encodeQueryValue(String value) {
	        try {
	            return URLEncoder.encode(value, "UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            throw new IllegalStateException(e);
	        }
	    }

	 /**
	  * POSTs to the URL and parses the body as one JSON object, returning null on any failure. If
	  * the request fails, is stays null and building the reader on it throws, which the second
	  * catch absorbs and which leaves result empty; parsing "" then throws JSONException, so null
	  * is returned. Callers must handle null.
	  */
	 public static JSONObject getJSONfromURL(String url){

	        InputStream is = null;
	        String result = "";
	        JSONObject jObject = null;
	                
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
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            // Each line gets a "\n" that is stripped again below, so lines are joined with
	            // nothing between them: "<pre>{\"a\":" and "1}</pre>" end up as {"a":1} once the
	            // pre tags, tabs and newlines are removed.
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
	        
	        try{
	            jObject = new JSONObject(result);
	        }catch(JSONException e){
	              
	        }
	        return jObject;
	        
	    }
	
	 /**
	  * Handles clicks from the menu, share and comment buttons. A section button, once
	  * canClickMain is true, swaps in its highlighted icon, records the section name for logging,
	  * opens that section's screen and finishes this one. Share sends link as plain text through a
	  * chooser, and both comment buttons open LoadPref with the article ID.
	  */
	 @Override
	 public void onClick(View v) {
		 // The "menu" extra tells Gartevio which section to open.
		 Intent intent = new Intent(this,Gartevio.class);
         Intent sintent;
		 switch (v.getId()) {
		 case R.id.home:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Homepage");
                 // The "menu" value selects which section the Gartevio screen opens.
                 intent.putExtra("menu", "home");
                 startActivity(intent);
                 finish();
             }
			 break;
		 case R.id.Celebs:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Celebrities");
                 Celebs.setImageDrawable(getResources().getDrawable(R.drawable.fan_hi));
                 intent.putExtra("menu", "celebs");
                 startActivity(intent);
                 finish();
             }
			 break;
		 case R.id.Fashion:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Fashion");
                 Fashion.setImageDrawable(getResources().getDrawable(R.drawable.azya_hi));
                 intent.putExtra("menu", "Fashion");
                 startActivity(intent);
                 finish();
             }
			 break;
		 case R.id.Beauty:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Beauty");
                 Beauty.setImageDrawable(getResources().getDrawable(R.drawable.jamal_hi));
                 intent.putExtra("menu", "Beauty");
                 startActivity(intent);
                 finish();
             }
			 break;
		 case R.id.Romance:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Romance");
                 Romance.setImageDrawable(getResources().getDrawable(R.drawable.romance_hi));
                 intent.putExtra("menu", "Romance");
                 startActivity(intent);
                 finish();
             }
			 break;
		 case R.id.Horoscopes:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Horoscopes");
                 Horoscopes.setImageDrawable(getResources().getDrawable(R.drawable.abraj_hi));
                 Intent intent2 = new Intent(this, Horoscopes.class);
                 startActivity(intent2);
                 finish();
            }
			 break;
		 case R.id.Videos:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Videos");
                 Videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));
                 Intent intent3 = new Intent(this, Videos.class);
                 startActivity(intent3);
                 finish();
             }
             break;
		 case R.id.JoeBarza:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Joe_Barza");
                 JoeBarza.setImageDrawable(getResources().getDrawable(R.drawable.joebarza_hi));
                 Intent intent4 = new Intent(this, JoeBarza.class);
                 startActivity(intent4);
                finish();
             }
             break;
		 case R.id.Tech:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Technologia");
                 Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
                 Intent intent8 = new Intent(this, Tech.class);
                 startActivity(intent8);
                finish();
             }
             break;
		 case R.id.LadyFozaza:
             if(canClickMain) {
                 buttonParams.put("Main_Section_Button", "Lady_Fozaza");
                 LadyFozaza.setImageDrawable(getResources().getDrawable(R.drawable.fozaza_hi));
                 Intent intent5 = new Intent(this, LadyFozaza.class);
                 startActivity(intent5);
                  finish();
                 }
                 break;
		 case R.id.MotherChild:
            if(canClickMain) {
                buttonParams.put("Main_Section_Button", "Mother_Child");
                MotherChild.setImageDrawable(getResources().getDrawable(R.drawable.motherchild_hi));
                Intent intent6 = new Intent(this, MotherChild.class);
                startActivity(intent6);
                finish();
            }
             break;
		 case R.id.Zawaj:
            if(canClickMain) {
                buttonParams.put("Main_Section_Button", "Zawaj");
                Zawaj.setImageDrawable(getResources().getDrawable(R.drawable.zawaj_hi));
                Intent intent7 = new Intent(this, Zawaj.class);
                startActivity(intent7);
                finish();
            }
            break;

        case R.id.sharebtn:
            sintent = new Intent(Intent.ACTION_SEND);
            sintent.setType("text/plain");
            sintent.putExtra(Intent.EXTRA_TEXT,link);
            startActivity(Intent.createChooser(sintent, getResources().getText(R.string.share_txt)));
            break;

        case R.id.commentsbtn:
            Intent intent3 = new Intent(this,LoadPref.class);
            intent3.putExtra("articleID", articleID);
            startActivity(intent3);
            break;

        case R.id.commentsbtn2:
            Intent intent4 = new Intent(this,LoadPref.class);
            intent4.putExtra("articleID", articleID);
            startActivity(intent4);
            break;

        case R.id.sharebtn2:
            sintent = new Intent(Intent.ACTION_SEND);
            sintent.setType("text/plain");
            sintent.putExtra(Intent.EXTRA_TEXT,link);
            startActivity(Intent.createChooser(sintent, getResources().getText(R.string.share_txt)));
            break;


        }
		// Runs after every click, including ignored section clicks and share or comment clicks,
		// with whatever values buttonParams holds at that moment.
		FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
	 }	
	 
    @Override
    protected void onStop()
    {
       // Closes the Flurry session begun in onStart.
       super.onStop();
       // stop Flurry session    
       FlurryAgent.onEndSession(this);
    }
   
    /**
     * Loads one thumbnail, whose index is given as the task argument, into the matching view. iv
     * must already hold that index, which onPostExecute ensures by adding the view before starting
     * the task.
     */
    private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
        private Drawable dra;
        private int imgNum;
        @Override
        protected String doInBackground(Integer... params) {
            imgNum=params[0];
            try {
                // A malformed URL or failed download leaves dra null, and onPostExecute then sets
                // a null drawable, so that thumbnail stays empty.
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
            // Portrait thumbnails get half the landscape width, 52.5 versus 105 times density; at
            // density 2.0 that is 105 and 210 pixels, and the int cast truncates, so at 1.5 the
            // portrait width 78.75 becomes 78.
            if(photosDir.get(imgNum)=="P")
            {
                iv.get(imgNum).getLayoutParams().width=(int)(52.5*density);
            }
            else
            {
                iv.get(imgNum).getLayoutParams().width=(int)(105*density);
            }
            iv.get(imgNum).setImageDrawable(dra);
        }
    }
	
	/**
	 * Fetches the article in the background and fills the screen afterwards; it also handles
	 * clicks on the thumbnail views it creates.
	 */
	private class DownloadTask extends AsyncTask<Context, Integer, String> implements View.OnClickListener {

		@Override
		protected String doInBackground(Context... cont) {
			// Any JSONException or RuntimeException here, such as a null json, a missing key or a
			// non-numeric size, skips the remaining steps; fields already set keep their values
			// and onPostExecute still runs.
			try {
                JSONArray imagesArray;
                int found=-1;
                // The encoded article ID goes into the Id query parameter; json is null when the
                // fetch or parse failed.
                json = getJSONfromURL("http://json.magazine.example/Article.aspx?Id="+encodeQueryValue(articleID));
                imagesArray = json.getJSONArray("pictures");

                for(int i=0;i<imagesArray.length();i++) {
                    JSONObject this_image = imagesArray.getJSONObject(i);
                    if (!this_image.isNull("SmallImage")) {
                        count++;
                        // Spaces in the URL are escaped, so "a b.jpg" becomes "a%20b.jpg".
                        photos.add(this_image.getString("SmallImage").replace(" ", "%20"));
                        // Empty size strings count as portrait; otherwise sizes are compared as
                        // doubles, so 640 by 480 gives "L" and equal sides give "P".
                        if (!this_image.getString("SmallImageWidth").equals("") && !this_image.getString("SmallImageHeigh").equals("")) {
                            if (Double.parseDouble(this_image.getString("SmallImageWidth")) > Double.parseDouble(this_image.getString("SmallImageHeigh"))) {
                                photosDir.add("L");
                            } else {
                                photosDir.add("P");
                            }
                        }
                        else
                        {
                            photosDir.add("P");
                        }
                    }
                    // the first landscape big image becomes the main visual
                    if (!this_image.getString("BigImageWidth").equals("") && !this_image.getString("BigImageHeight").equals("")) {
                        // found keeps the first qualifying index, so big sizes 400x600, 800x500
                        // and 900x300 give found 1; these sizes are parsed as integers, so a value
                        // such as "800.0" throws NumberFormatException.
                        if (Integer.parseInt(this_image.getString("BigImageWidth")) > Integer.parseInt(this_image.getString("BigImageHeight"))) {
                            found = (found==-1) ? i : found;
                        }
                    }
                }
                // With no landscape big image the first picture is used.
                if (found==-1) {
                    found=0;
                }
                // An empty pictures array leaves first_image null, so there is no main image, but
                // the content is still loaded.
                first_image=imagesArray.optJSONObject(found);
                // This download has its own catch, so a failed main image leaves
                // first_image_drawable null but Content is still read.
                if (first_image != null) try {
                    InputStream is = (InputStream) new URL(first_image.getString("BigImage")).getContent();
                    first_image_drawable = Drawable.createFromStream(is, "src");
                    is.close();
                } catch (MalformedURLException e) {

                } catch (IOException e) {
    
                }
                JSONArray contentArray = json.getJSONArray("Content");
                // Only the first Content entry is used; an empty array throws JSONException.
                contentObject = contentArray.getJSONObject(0);


            } catch (RuntimeException re) {
                System.out.println("doInBackground RuntimeException: "+re);
            }	catch (JSONException je) {
                System.out.println("doInBackground JSONException: "+je);
			}
			return "Completed";
			
		}


		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
            // Set even when the download failed, so section navigation works either way.
            canClickMain=true;
            mainmenu.fullScroll(View.FOCUS_RIGHT);
            if(screenWidth>480)
            {
                // Height is set in raw pixels, not scaled by density.
                main_visual.getLayoutParams().height=350;
            }
			try {
				title.setText(contentObject.getString("pos_title"));
				txtval = contentObject.getString("pos_txt");
                // Each sentence end gets a break for Html.fromHtml. "..." is handled before ". ",
                // so an ellipsis followed by a space gets one break rather than two; "Hi. Yes! Ok?
                // End..." becomes "Hi.<br>Yes!<br> Ok?<br> End...<br>".
                txtval=txtval.replace("...","...<br>");
                txtval=txtval.replace(". ",".<br>");
                txtval=txtval.replace("!","!<br>");
                txtval=txtval.replace("?","?<br>");
				txt.setText(Html.fromHtml(txtval));
                articleParams.put("Article_Title",contentObject.getString("pos_title"));
                link=contentObject.getString("CurrentURL");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// contentObject is null when the article could not be fetched or read.
				e.printStackTrace();
			}
            // A null drawable, from an empty pictures array or a failed download, leaves the main
            // visual blank.
            main_visual.setImageDrawable(first_image_drawable);
            FlurryAgent.logEvent("Article_Read",articleParams,true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives a 2-pixel right margin between thumbnails; the last view gets no such params,
            // so no trailing gap.
            lp.setMargins(0,0,2,0);
            if (count>1) {
                for(int i=0;i<count;i++) {
                    View v = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.thumb, null);
                    // The tag is the thumbnail's index, read back as text in onClick and sent to
                    // ViewImage as imgNum.
                    v.setTag(i);
                    v.setClickable(true);
                    v.setOnClickListener(this);
                    iv.add((ImageView)v.findViewById(R.id.thumb));
                    if(i<count-1)
                    {
                        v.setLayoutParams(lp);
                    }
                    thumbs.addView(v);
                    // Each thumbnail downloads on its own task, started after its image view is in
                    // iv.
                    new DownloadThumbs().execute(i);
                }
            }
            else
            {
                // With zero or one small image the strip is collapsed and its label hidden.
                thumbscontainer.getLayoutParams().height=0;
                onqori.setVisibility(View.GONE);
            }
            splash.startAnimation(fd);
            splash.setVisibility(View.GONE);
		}

	    @Override
	    public void onClick(View v) {
	    	// The Integer tag set in onPostExecute, e.g. 2, becomes the string "2".
	    	String imgNum = v.getTag().toString();
            Intent intent = new Intent(ReadFromNotification.this, ViewImage.class);
	    	intent.putExtra("articleID",articleID);
		    intent.putExtra("imgNum",imgNum);
		    startActivity(intent);
            FlurryAgent.logEvent("Image_Gallery_Opened",articleParams,true);
	    }   
	}
}
