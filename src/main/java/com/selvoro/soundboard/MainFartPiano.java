/*
 * Shows a piano of 8 white and 6 black keys that play fart sounds from one of three categories.
 * onCreate finds the keys by generated resource names, loads 3 × 14 raw sounds into a one-stream
 * SoundPool and wires the menu views to setCategory or finish. Each key's touch listener maps the
 * key's view id to a 1-based button number and calls setItem on press and release. setItem swaps
 * the key image and, on press, plays the sound from the current category's row. setCategory stores
 * that row in type and changes the menu background, and onStart resets it to the first category.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.AppSpot;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class MainFartPiano extends Activity {

	private static final int TYPE_FART = 0;
	private static final int TYPE_MEGAFART = 1;
	private static final int TYPE_EXTREME = 2;
	
	private AppSpot appSpot;
	private int soundStreamId;
	/**
	 * Row is the category (a TYPE_* value) and column the key index 0-13; only the first 14 of the
	 * 42 columns are filled.
	 */
	private int[][] soundFilesPool = new int[3][42];
	/**
	 * Indexes 0-7 hold the white keys and 8-13 the black keys; setItem relies on this split to
	 * choose the image.
	 */
	private ImageView[] imageViewButton = new ImageView[14];
	private LinearLayout linearLayoutMenu;
	private SoundPool soundPool;
	private View[] viewMenu = new View[4];
	/**
	 * Current category and row into soundFilesPool; setCategory is only called with TYPE_* values,
	 * so it stays within 0..2.
	 */
	private int type;
	
	public MainFartPiano(){
		// 0 means no note has been played yet, which onDestroy checks before stopping a stream.
		soundStreamId = 0;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fartpiano);
        
        linearLayoutMenu = (LinearLayout) findViewById(R.id.LinearLayoutMainFartPianoMenu);
        
        viewMenu[0] = findViewById(R.id.ViewMainFartPianoFart);
        viewMenu[1] = findViewById(R.id.ViewMainFartPianoMegaFart);
        viewMenu[2] = findViewById(R.id.ViewMainFartPianoExtreme);
        viewMenu[3] = findViewById(R.id.ViewMainFartPianoBack);
        
        // load button with dynamic id's
        
        for(int i=0; i<8; i++){
        	imageViewButton[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewFartPianoButtonWhite" + (i + 1), "id", getPackageName()));        	
        }
        
        for(int i=8; i<14; i++){
        	// i - 7 maps indexes 8..13 to the names Black1..Black6.
        	imageViewButton[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewFartPianoButtonBlack" + (i - 7), "id", getPackageName()));        	
        }
        
        for(View v : viewMenu){
        	v.setOnClickListener(new OnClickListener(){
				
				public void onClick(View v) {
					
					// The same listener shape serves all four menu views and dispatches on the
					// clicked view's id.
					switch(v.getId()){
						case R.id.ViewMainFartPianoFart:
							setCategory(TYPE_FART);						
							break;							
						case R.id.ViewMainFartPianoMegaFart:
							setCategory(TYPE_MEGAFART);
							break;
						case R.id.ViewMainFartPianoExtreme:
							setCategory(TYPE_EXTREME);
							break;						
						case R.id.ViewMainFartPianoBack:
							finish();
							break;
					}
					
				}        		
        	});
        }
        
        for(ImageView iView : imageViewButton){
        	iView.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent event) {
					boolean returnLock = false;
					
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						// Consuming ACTION_DOWN is what lets this view receive the matching
						// ACTION_UP, which restores the key image; other actions are left
						// unconsumed.
						returnLock = true;
						
						// Button numbers are 1-based and follow the imageViewButton order, so
						// Black1 is 9 and ends up at index 8.
						switch(v.getId()){
							case R.id.ImageViewFartPianoButtonWhite1: setItem(1, event.getAction()); break;							
							case R.id.ImageViewFartPianoButtonWhite2: setItem(2, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonWhite3: setItem(3, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonWhite4: setItem(4, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonWhite5: setItem(5, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonWhite6: setItem(6, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonWhite7: setItem(7, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonWhite8: setItem(8, event.getAction()); break;							
							case R.id.ImageViewFartPianoButtonBlack1: setItem(9, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonBlack2: setItem(10, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonBlack3: setItem(11, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonBlack4: setItem(12, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonBlack5: setItem(13, event.getAction()); break;
							case R.id.ImageViewFartPianoButtonBlack6: setItem(14, event.getAction()); break;
						}
					}
					
					return returnLock;
				}        		
        	});
        }
        
        // With a single stream, a new key press takes over from a note that is still sounding.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        
        for(int i=0; i<3; i++){
        	for(int j=0; j<14; j++){//                                                                                //fartpiano_1_1
        		// Both parts of the name are 1-based: i = 1, j = 4 loads fartpiano_2_5, the fifth
        		// key of the second category.
        		soundFilesPool[i][j] = soundPool.load(this, getResources().getIdentifier("fartpiano_" + (i + 1) + "_" + (j + 1), "raw", getPackageName()), 1);
        	}
        }
        
        // advertisement //////////////////////////////////////////////////
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);
		iab.start(Start.classPool, Start.extraPool);		
		// ---------------------------------------------------------------
	
        
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	
    @Override
    protected void onStart(){
    	super.onStart();
    	// Every start, including a return from another screen, switches back to the first
    	// category.
    	setCategory(TYPE_FART);
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	
    	// Stops the last note played, if there was one, before the pool is released.
    	if(soundStreamId > 0){ soundPool.stop(soundStreamId); }
    	if(appSpot != null){ appSpot.stop(); }
    	soundPool.release();
    }
    
    /**
     * sets the category both in-layout and programmatically.
     * 
     * @param type i.e. fart, megafart, extreme
     */
    private void setCategory(int type){
    	// Stored before the switch, so type changes even for a value that matches no case, and the
    	// background then stays as it was.
    	this.type = type;
    	
    	switch(type){
    		case TYPE_FART:
    			linearLayoutMenu.setBackgroundResource(R.drawable.fartpiano_board_1);
    			break;
    		case TYPE_MEGAFART:
    			linearLayoutMenu.setBackgroundResource(R.drawable.fartpiano_board_2);    			
    			break;
			case TYPE_EXTREME:
    			linearLayoutMenu.setBackgroundResource(R.drawable.fartpiano_board_3);
    			break;   			
			default:
				break;
    	}
    }
    
    /**
     * sets the item in-layout and plays the respecting sound.
     * 
     * @param button i.e. first button, second button, ...
     * @param action Either MotionEvent.ACTION_DOWN or MotionEvent.ACTION_UP 
     */
    private void setItem(int button, int action){
    	// Converts the 1-based button number into the index shared by imageViewButton and the
    	// soundFilesPool columns.
    	int i = button - 1;
    	
    	if(action == MotionEvent.ACTION_DOWN){
    		
    		if(i < 8){
    			imageViewButton[i].setImageResource(R.drawable.fartpiano_white_pressed);
    		}else{
    			imageViewButton[i].setImageResource(R.drawable.fartpiano_black_pressed);
    		}
    		
    		// Plays from the current category's row, and keeps the returned stream id for
    		// onDestroy.
    		soundStreamId = soundPool.play(soundFilesPool[type][i], 100, 100, 1, 0, 1);
    	}else{
    		
    		// On release only the image is restored; the note is left to finish.
    		if(i < 8){
    			imageViewButton[i].setImageResource(R.drawable.fartpiano_white);
    		}else{
    			imageViewButton[i].setImageResource(R.drawable.fartpiano_black);
    		}    		
    	}
    }
}
