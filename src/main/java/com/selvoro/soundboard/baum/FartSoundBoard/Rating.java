/*
 * Collects a star rating and a comment and reports each submission to a server with a background
 * request. The first press of send reports type 1; four stars or more then offers the app's store
 * page, while a lower rating turns the same screen into a comment-only second step. The second
 * press reports type 2 and finishes the activity. The shared query string from
 * UserInfos.UserParams and a host label made from the app name are built once in onCreate and
 * reused by every request.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Rating extends Activity {
	private RatingBar ratingBar;
	private Button button;
	private EditText editText;
	private Button buttonClose;
	private TextView textViewComment;
	private StringBuilder paramUrl;
	private String appNameUrl;
	/**
	 * Which step the screen is in: 1 for the first submission with stars, 2 for the follow-up
	 * comment step. It is also sent as the type parameter.
	 */
	private int ratingType=1;
	private TextView textViewIntro;
	/**
	 * Held so the dialog listener can reach the package name through the outer activity.
	 */
	private  Context context=this;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating);

    	textViewIntro = (TextView) findViewById(R.id.TextViewRatingIntro);
    	ratingBar = (RatingBar) findViewById(R.id.RatingBarRating);  
    	editText = (EditText) findViewById(R.id.EditTextRating);
    	button = (Button) findViewById(R.id.ButtonRatingSend);
    	buttonClose = (Button) findViewById(R.id.ButtonRatingClose);
   		textViewComment = (TextView) findViewById(R.id.TextViewRatingComment);
    	
    	paramUrl=UserInfos.UserParams(this);	
       	// Keeps only lowercase letters and digits for use as a host label; for example a name
       	// "Fart Sound Board!" becomes "fartsoundboard".
       	appNameUrl=this.getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "");
  
	button.setOnClickListener(new View.OnClickListener(){
		   public void onClick(View v) {
			   // The request starts before the branch, so every press reports the current stars
			   // and text whichever path follows.
			   sendRating(ratingType);
			   if (ratingType==1) {			   		
			   		// getRating can be fractional: 3.5 goes to the comment step, while 4.0 or more
			   		// leads to the store prompt.
			   		if (ratingBar.getRating()>=4) {
			   		   	final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
						builder.setMessage(Rating.this.getString(R.string.rating_text_market));
						builder.setCancelable(true);
						builder.setPositiveButton(Rating.this.getString(R.string.all_yes), new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
											// The store page is addressed by this app's own
											// package name. This listener does not call finish.
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+context.getPackageName())));
								}
			       		});				    	
			    		builder.setNegativeButton(Rating.this.getString(R.string.all_no), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
					   					dialog.cancel();
										finish();
									      }
				   	    		});	
					       AlertDialog alert = builder.create();
					       alert.show();						
			   		}
			   		else {
			   			// The hidden rating bar keeps its value, so the type 2 request still
			   			// carries the earlier star count along with the new comment.
			   			ratingType=2;
			   			ratingBar.setVisibility(View.GONE);
			   			textViewComment.setVisibility(View.GONE);
			   			textViewIntro.setText(R.string.rating_text_intro2);
			   			editText.setText("");
			   		}
			   }
			   else {			   		
				   finish();
			   }


		       
		   }
		}
       );	
	
	buttonClose.setOnClickListener(new View.OnClickListener(){
		   public void onClick(View v) {
					finish();
		   }
		}
       );	
    }
    
    /**
     * Sends one report on a new thread so the network call stays off the UI thread. The text field
     * and the rating bar are read when the thread runs, not at call time. The response is opened
     * only to complete the request and is closed unread. Every exception is swallowed, so a failed
     * send shows nothing on screen.
     */
    protected void sendRating(final int paramType) {
    	Thread thread = new Thread(){
  	      @Override
  	      public void run() {
  	      	try {
              	   	// Example: type 1, text "nice" and 4.5 stars give ?type=1&text=nice&rating=4&
              	   	// followed by the device parameters; the int cast drops the half star.
              	   	URL url = new URL("http://"+appNameUrl+".android.adserver.example/android/rating/talking.pl" 
              	   			+ "?type="+paramType
              	   			+ "&text=" + URLEncoder.encode(editText.getText().toString())
              	   			+ "&rating=" + (int) ratingBar.getRating()
              	   			+ "&"+paramUrl
              	   			);
               	   	
              	   	URLConnection conn = url.openConnection();
              	   	// The three-second limit applies to connecting only; no read timeout is set
              	   	// here.
              	   	conn.setConnectTimeout(3000);
              	   	conn.setUseCaches(false);
              	   	conn.connect();
              	   	InputStream is = conn.getInputStream();	
  					is.close();
              				
              	   	} 
              	   	catch (MalformedURLException e) {
              	   	} 
              	   	catch (IOException e) {
              	   	}
              	   	catch (Exception e) {
              	   	}	
  	    	  }
  	    	};
  	    	thread.start();		
      	
      }    	    

}
