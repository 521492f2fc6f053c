/*
 * The main menu screen wires twelve image buttons to the feature screens, loads two web views with
 * remote content and samples the microphone while it is visible. onCreate raises the music volume
 * to at least 80 percent of maximum and starts Pread for a result, and that result opens FirstAd.
 * onStart begins a recording thread that tracks the peak sample in voiceSensity. onStop or the
 * talking button ends it through the shared isRecording flag, and the talking button turns that
 * peak into the level handed to Main. Back, home and the exit menu all leave through checkout.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.inapp.remotefart.RemoteFartActivity;
import com.selvoro.inapp.talking.Main;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.soundboard.IntroStinkyAssDetector;
import com.selvoro.soundboard.MainExtreme;
import com.selvoro.soundboard.MainFartBomb;
import com.selvoro.soundboard.MainFartCushion;
import com.selvoro.soundboard.MainFartPiano;
import com.selvoro.soundboard.MainFartShaker;
import com.selvoro.soundboard.MainFartSoundBoard;
import com.selvoro.soundboard.MainPullMyFinger;

public class Start extends Activity {
	/**
	 * Filled in onCreate in this order. Every slot must be set before the listener loop, which
	 * dereferences each one.
	 */
	private ImageView[] imageView = new ImageView[12];
	private String appNameUrl;
	private AudioRecord audioRecord;
	/**
	 * volatile because onStop, the click listener and the recording thread read or write it from
	 * different threads.
	 */
	private volatile boolean isRecording;
	/**
	 * Highest 16-bit sample seen since the recording thread started. It is reset to 0 after each
	 * launch of the talking screen.
	 */
	private int voiceSensity;
	/**
	 * Preference key, default true, that lets checkout show the rating prompt only once.
	 */
	private final String PREFERENCES_RATING_SHOW="ShowRating";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        
        imageView[0]=(ImageView) findViewById(R.id.ImageViewStartFartSoundBoard);
        imageView[1]=(ImageView) findViewById(R.id.ImageViewStartFartMachineExtreme);
        imageView[2]=(ImageView) findViewById(R.id.ImageViewStartPullMyFinger);
        imageView[3]=(ImageView) findViewById(R.id.ImageViewStartFartCushion);
        imageView[4]=(ImageView) findViewById(R.id.ImageViewStartFartBomb);
        imageView[5]=(ImageView) findViewById(R.id.ImageViewStartStinkyAssDetector);
        imageView[6]=(ImageView) findViewById(R.id.ImageViewStartTalking);
        imageView[7]=(ImageView) findViewById(R.id.ImageViewStartFartPiano);
        imageView[8]=(ImageView) findViewById(R.id.ImageViewStartFartShaker);
        imageView[9]=(ImageView) findViewById(R.id.ImageViewStartFartGame);
        imageView[10]=(ImageView) findViewById(R.id.ImageViewStartTalkingAd);
        imageView[11]=(ImageView) findViewById(R.id.ImageViewStartRemoteFart);

        
       	// Query string of device and app details, reused by both web views and the ad redirect. It
       	// is final so the click listener can capture it.
       	final StringBuilder paramUrl=UserInfos.UserParams(this);	
       	appNameUrl=this.getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "");
       	WebView[] webView=new WebView[2];
       		for (int i=0;i<2;i++) {
       			// Ids are looked up by name, so the layout must define WebViewAdMain1 and
       			// WebViewAdMain2. A missing name yields id 0 and a null view here.
       			webView[i]=(WebView) findViewById(getResources().getIdentifier("WebViewAdMain"+(i+1), "id", getPackageName()));
       			webView[i].setBackgroundColor(Color.BLACK);
       			// LinkWebViewClient keeps links to the app's own host inside the view and hands
       			// all others to an external viewer.
       			webView[i].setWebViewClient(new LinkWebViewClient());
       			webView[i].getSettings().setJavaScriptEnabled(true);
       			
       			// View 0 loads the general panel with ad_show=all; view 1 loads a page under a
       			// path named after the app.
       			switch (i) {
       			case 0:
       	        	webView[i].loadUrl("http://"+appNameUrl+".android.adserver.example/android/ad_inside.pl"
       	        			+"?"+ paramUrl
       	        			+"&ad_show=all"
       	        			)
       	        			;		
       				break;
       			case 1:	   	
       	        	webView[i].loadUrl("http://"+appNameUrl+".android.adserver.example/android/marketing/"+appNameUrl+"/default.pl"
       	        			+"?"+ paramUrl
       	        		)
       	        			;	       				
       				break;
       				default: break;
       			}
       			

       		}
        
        	
        // Every image gets the same listener body, which dispatches on the id of the clicked view.
        for (ImageView i: imageView) {
        	i.setOnClickListener(new View.OnClickListener(){
 			   	public void onClick(View v) {
   
 			   		  switch (v.getId()) {
 		                case R.id.ImageViewStartFartSoundBoard:
 					        startActivity(new Intent(v.getContext(), MainFartSoundBoard.class));
 		                	break;
 		                case R.id.ImageViewStartFartMachineExtreme:
 		      	        	startActivity(new Intent(v.getContext(), MainExtreme.class));
 		                 	break;
 		                case R.id.ImageViewStartPullMyFinger:
 		                 	startActivity(new Intent(v.getContext(), MainPullMyFinger.class));
 		                 	break;
 		                case R.id.ImageViewStartFartCushion:
 				         	startActivity(new Intent(v.getContext(), MainFartCushion.class));
 		                 	break;	 		                   	
 		                case R.id.ImageViewStartFartBomb:
 				        	startActivity(new Intent(v.getContext(), MainFartBomb.class));
 		                 	break;	
 		                case R.id.ImageViewStartStinkyAssDetector:
 				        	final Intent intent=new Intent(v.getContext(), IntroStinkyAssDetector.class);
 				        	// NO_HISTORY drops the intro from the back stack once the user leaves
 				        	// it.
 				        	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
 				        	startActivity(intent);
 		                 	break;	
 		                case R.id.ImageViewStartTalking:
	 			        	// Clamps the measured peak into the range Main accepts and raises it
	 			        	// by a tenth of the headroom left below 32767, the 16-bit maximum.
	 			        	if (voiceSensity<Main.AMPLITUDE_VERY_QUIET) {
	 			        		voiceSensity=Main.AMPLITUDE_VERY_QUIET;
	 			        	}
	 			        	// Integer division comes before the multiply. With a peak of 2000 that
	 			        	// passes the lower clamp, (32767-2000)/100 is 307, times 10 is 3070,
	 			        	// giving 5070.
	 			        	voiceSensity=voiceSensity+((32767-voiceSensity)/100*10);
	 			        	
	 			        	if (voiceSensity>Main.AMPLITUDE_MAXIMUM) {
	 			        		voiceSensity=Main.AMPLITUDE_MAXIMUM;
	 			        	}
	 			        	final Intent talking=new Intent(v.getContext(), Main.class);
	 			        	talking.putExtra(Main.INTENT_EXTRA_AUTO, voiceSensity);
	 			        	startActivity(talking);
	 			        	// Clearing isRecording ends the sampling loop; onStart starts a fresh
	 			        	// thread when this screen becomes visible again.
	 			        	voiceSensity=0;
	 			        	isRecording=false;
 		                 	break;	
 		                case R.id.ImageViewStartFartPiano:
 		                	startActivity(new Intent(v.getContext(), MainFartPiano.class));
 		                 	break;		
 		                case R.id.ImageViewStartFartShaker:
 				        	startActivity(new Intent(v.getContext(), MainFartShaker.class));
 		                 	break;		
 		                case R.id.ImageViewStartFartGame:
				        	startActivity(new Intent(v.getContext(), LevelActivity.class));
 		                 	break;	
 		                case R.id.ImageViewStartRemoteFart:
				        	startActivity(new Intent(v.getContext(), RemoteFartActivity.class));
 		                 	break;	
 		                case R.id.ImageViewStartTalkingAd:
	 			        	// Opens the redirect in an external viewer with the device parameters
	 			        	// appended.
	 			        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(		 							
	 			        			"http://redirect.android.adserver.example/android/data/redirect/redirect.pl?"
	 			                	               + paramUrl
	 			        			)));						
	 		                 break;	
 		              }
 			   	}
 			   }
 			);      		
        }


	        // first raise the volume if needed
	        AudioManager audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
	        int volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        // Floor of 80 percent in integer math. With a maximum of 15, 80*15/100 is 12, so any
	        // volume below 12 is set to 12.
	        int volumeMin = 80 * volumeMax / 100;
	        if(volumeCurrent < volumeMin)
	    		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeMin, AudioManager.FLAG_PLAY_SOUND);	    
	        
	        // Request code 1 ties this launch to onActivityResult, which opens FirstAd.
	        startActivityForResult(new Intent(this,Pread.class),1);
	        
	        // Hardware volume keys on this screen adjust the same music stream raised above.
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);	     
    }
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled. resultCode and data are not checked, so FirstAd opens
        // however Pread ended.
        switch (requestCode) {
            case 1:         	
		    	startActivity(new Intent(this, FirstAd.class));
                break;              	    	

        }
    }
    
    @Override
	public void onStart() {
		super.onStart();

        voiceSensity=0;														// peak microphone level, passed to the talking screen
        isRecording=true;
    	Thread thread = new Thread(){
            @Override
            public void run() {
            	// Platform minimum buffer for 11025 Hz mono 16-bit. The same count sizes the short
            	// array and each read.
            	int buffersizebytes
                   = AudioRecord.getMinBufferSize(11025,
                     AudioFormat.CHANNEL_CONFIGURATION_MONO,
                     AudioFormat.ENCODING_PCM_16BIT);
        	
            	audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
            				    11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
            				    AudioFormat.ENCODING_PCM_16BIT, buffersizebytes);
		        
		         // If the recorder did not initialize, no samples are read, but release below
		         // still runs.
		         if (audioRecord.getState()==AudioRecord.STATE_INITIALIZED) { 
		            audioRecord.startRecording();
		            short[] buffer = new short[buffersizebytes];
	                int cycle=0;
		            int r=0;
	
		            // Runs until isRecording goes false. Each read blocks until samples arrive, so
		            // a stop takes effect after the current read returns.
		            while (isRecording) {
		                r = audioRecord.read(buffer, 0, buffersizebytes);
						for (int i=0;i<r;i++) {
							if (cycle>0) {	// Just to waste the first sound cycle
								  // Only positive values count. For example, samples of -9000 and
								  // 4000 leave a peak of 4000.
								  if (buffer[i]>voiceSensity) {
									  voiceSensity=buffer[i];
								  }
							}
                            // cycle grows once per sample, so the check above passes from the
                            // second sample on.
                            cycle++;
						}
		            }		          
		            audioRecord.stop();
		        }  
		        // The thread that reads the recorder releases it, also when onStop came first.
		        audioRecord.release();
    	  }
    	};
    	thread.start();			
	}
    
	@Override
	public void onStop() {
		super.onStop();
		// Ends the sampling loop. The recorder thread then stops and releases the recorder itself.
		isRecording=false;
	}
	
    /**
     * Exit path shared by the keys and the exit menu item. The first time, it opens Rating with
     * NO_HISTORY and stores the flag as false. Every later exit opens Postad. In both cases the
     * menu screen finishes.
     */
    public void checkout() {
		
		final SharedPreferences pref = this.getSharedPreferences(
				this.getPackageName()+"_preferences",
				MODE_PRIVATE);
		
		if (pref.getBoolean(PREFERENCES_RATING_SHOW,true)) {
			
			final Intent intent=new Intent(this, Rating.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        	startActivity(intent);
			final SharedPreferences.Editor editor =pref.edit();
			editor.putBoolean(PREFERENCES_RATING_SHOW,false);
			// commit writes synchronously, so the flag is stored before finish runs.
			editor.commit();
		}
		else {
			startActivity(new Intent(this,Postad.class));
		}
		
		finish();		
		
		return;
	}
	 
	 // leave through checkout when pressing the back or home key
  	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Only back and home call checkout. Returning false for every key leaves the default key
	  // handling in place.
	  if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			checkout();
	  }
	  return false;
  	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // The menu holds op_exit and op_more, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.start, menu);
        return true;
    }

    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.op_exit:
            // Quit this application.
        	checkout();
        	return true;  
            
        case R.id.op_more:
            // Opens a store search for the publisher's other listings.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Games Studio\"")));
        	return true;          
	   default:
	      return false;
      }	     	
    }
    
	   /**
	    * Decides per link whether the web view itself or an external viewer opens it, and replaces
	    * failed pages.
	    */
	   public class LinkWebViewClient extends WebViewClient {
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
	    		// A prefix match on the app-name host: a link to any other host fails it and opens
	    		// in an external viewer.
	    		if (!url.startsWith("http://"+appNameUrl+".")) {				
			        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	    		}
	    		else {
		    		webView.loadUrl(url);
	    		}
	    		
	    		// Returning true stops the view's own loading, because both branches above have
	    		// already handled the URL.
	    		return true;
	    	}

	    @Override
	    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
	    		// Failures are handled by view id. The first view is hidden, and the second shows
	    		// a local black page with the no-connection text.
	    		switch (webView.getId()) {
	            	case R.id.WebViewAdMain1:
	            		webView.setVisibility(View.GONE);
	            		break;
	            	case R.id.WebViewAdMain2:
	            		// The inline page needs no network, so it still shows after the connection
	            		// fails.
	            		webView.loadData(
	            				"<html><body bgcolor='#000000'><div style=\"text-align:center;\"><br><font color='#FFFFFF'>"    		
	            				+Start.this.getString(R.string.no_conn)
	            				+"</font></div></body></html>","text/html","utf-8");
	            		webView.setVerticalScrollBarEnabled(false);
	            		webView.setHorizontalScrollBarEnabled(false);
	            		break;	            	
	    		}
	    		
	    		
	    	}	

	    	
	   }    
    
}
