package com.selvoro.soundboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.soundboard.baum.FartSoundBoard.R;
import com.selvoro.util.Store;

public class MainFartSoundBoard extends Activity {

	private ImageView[] button;
	private ImageView[] category;
	private ImageView iViewLeft;
	private ImageView more;
	private LinearLayout lLayoutContent;
	private SoundPool sPool;
	private int soundPool[];
	private InAppSpot appSpot;
	
	private final int BUTTONS = 8, CATEGORIES = 4;
	private Context context;
	
	public MainFartSoundBoard() {
		button = new ImageView[BUTTONS];
		category = new ImageView[CATEGORIES];
		// The flat index is category*BUTTONS + button, e.g. category 2, button 3 gives 19.
		soundPool = new int[BUTTONS * CATEGORIES];
		context = this;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* screen main_fartsoundboard.xml to use as an content for this activity */
		setContentView(R.layout.main_fartsoundboard);
		
		/* get categories; further categories are made visible while the sounds are loaded */
		for (int i=0; i<CATEGORIES; i++)
			category[i] = (ImageView) findViewById(getResources()
					.getIdentifier("ImageViewCategory"+(i+1), "id", getPackageName()));
		
		/* initialize and load the sounds from all categories containing of Button x Categories */
		sPool = new SoundPool(99, AudioManager.STREAM_MUSIC, 100);
		
		// Created on the UI thread, so runnables posted from the loader thread run there and may
		// touch views.
		Handler handler = new Handler();
		Thread t = new Thread() {
			public void run() {
				int tmpIndex = 0;
				for (int i=0; i<CATEGORIES; i++) {
					for (int j=0; j<BUTTONS; j++) {
						// onDestroy releases the pool: stop loading into it
						if (isDestroyed()) return;
						/* load all sounds to memory */
						soundPool[tmpIndex++] = sPool.load(context, getResources().getIdentifier("sound"+i+"_"+(j+1), 
								"raw", getPackageName()), 1);
						
						// With i>1 only categories 1 and 2 are shown here, during loading of
						// categories 2 and 3. Category 0 is never made visible by this code.
						if ((j+1) == 4 && i>1) {
							/* show the previous category once loading has reached the fourth sound of this one */
							final int categoryIndex = i-1;

							handler.post(new Runnable() {		
								public void run() {										
									category[categoryIndex].setVisibility(View.VISIBLE);
								}
							});
						}
					}
				}
				
				// The last category appears only after every load request has been issued.
				handler.post(new Runnable() {		
					public void run() {										
						category[CATEGORIES-1].setVisibility(View.VISIBLE);
					}
				});				
			}
		};
		// onCreate returns before loading finishes; sounds load one category after another.
		t.start();
		
		/* get sound buttons as content */
		for (int i=0; i<BUTTONS; i++)
			button[i] = (ImageView) findViewById(getResources()
					.getIdentifier("ImageViewButton"+(i+1), "id", getPackageName()));
		
		/* get more buttons; lLayoutContent provides access to the animation; iViewLeft is an label in the app */
		lLayoutContent = (LinearLayout) findViewById(R.id.LinearLayoutContent);
		iViewLeft = (ImageView) findViewById(R.id.ImageViewLeft);
		more = (ImageView) findViewById(R.id.ImageViewCategoryMore);
		
		appSpot = new InAppSpot(this, (ImageView) findViewById(R.id.ImageAppSpotMain), "FartSoundBoard");
		appSpot.start(500);		
		
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
	}
	
	/**
	 * Runs each time the activity becomes visible again, so it always returns to the first
	 * category.
	 */
	public void onStart() {
		super.onStart();

		/* show first category after launching */
		showCategory(0);
	}

	/**
	 * Shows the selected category of soundbuttons after clicking one of this.
	 * 
	 * @param soundCategory  the selected category
	 */
	public void showCategory(final int soundCategory) {
		
		/* show the correct resource for the current category */
		int identifier = getResources().getIdentifier("left_border_"+(soundCategory+1), 
				"drawable", getPackageName());
		iViewLeft.setImageResource(identifier);
		
		/* show all categories off; category selected uses the on resource */
		for (int i=0; i<CATEGORIES; i++)
			category[i].setImageResource(getResources().getIdentifier("category_off_"+(i+1), 
					"drawable", getPackageName()));
		category[soundCategory].setImageResource(getResources().getIdentifier("category_on_"+(soundCategory+1), 
					"drawable", getPackageName()));

		/* slide the content in with the duration below */
		Animation animation = AnimationUtils.loadAnimation(MainFartSoundBoard.this, R.anim.slide_in_top);
		// Overrides whatever duration the animation resource declares.
		animation.setDuration(300);
		lLayoutContent.setAnimation(animation);
		
	    
		/* define listener on the buttons to play the sounds of this category */
		button[0].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
				// Each call of showCategory replaces all eight listeners, so they always play the
				// category shown last.
				playSound(soundCategory*BUTTONS + 0);
	    	}
		});
		   
	    button[1].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		playSound(soundCategory*BUTTONS + 1);
	    	}
	    });
	    
	    button[2].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		playSound(soundCategory*BUTTONS + 2);
	    	}
	    });
		
	    button[3].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		playSound(soundCategory*BUTTONS + 3);
	    	}
	    });
	    
	    button[4].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		playSound(soundCategory*BUTTONS + 4);
	    	}
	    });
	    
	    button[5].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		playSound(soundCategory*BUTTONS + 5);
	    	}
	    });
		
	    button[6].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		playSound(soundCategory*BUTTONS + 6);
	    	}
	    });	  
		
	    button[7].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		playSound(soundCategory*BUTTONS + 7);
	    	}
	    });
	    
	    /* define listener on all categories to give ability to swich between the available categories */
	    category[0].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		// A category click rebuilds the border, category images and button listeners
	    		// through showCategory.
	    		showCategory(0);
	    	}
	    });
	    
	    category[1].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		showCategory(1);
	    	}
	    });
	    
	    category[2].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		showCategory(2);
	    	}
	    });
	    
	    category[3].setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		showCategory(3);
	    	}
	    });
	    
	    more.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		startActivity(new Intent(Intent.ACTION_VIEW,
	    				  Uri.parse(Store.getPublisherLink())));
	    	}
	    });	    
	}
		
	/**
	 * Plays a sound in the array.
	 * 
	 * @param positionSound  the index of the sound
	 */
	public void playSound(int positionSound) {
		// Priority 1, loop 0 plays the sound once, rate 1 is normal speed.
		sPool.play(soundPool[positionSound], 100, 100, 1, 0, 1);
	}
	
	public void onDestroy() {
		super.onDestroy();
		sPool.release();
		if (appSpot != null)
			appSpot.stop();
	}
}
