/*
 * Shows a 14-key keyboard of eight white and six black keys, playing one clip per key from one of
 * three sound sets chosen by the menu views. onCreate finds the keys by composed resource names
 * and attaches touch listeners that forward ACTION_DOWN and ACTION_UP to setItem with a 1-based
 * key number. It also loads the clips named fartpiano_<set>_<key> into a SoundPool. setCategory
 * stores the current set in type and swaps the menu background; setItem swaps the key image and,
 * on press, plays the clip for that set and key. onStart resets the set to the first one each time
 * the activity becomes visible.
 */
package com.selvoro.soundboard.baum.FartSoundBoard;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainFartPiano extends Activity {
	/**
	 * These set indices also index viewMenu and the first dimension of soundFilesPool, so they
	 * must stay 0, 1 and 2.
	 */
	private static final int TYPE_FART = 0;
	private static final int TYPE_MEGAFART = 1;
	private static final int TYPE_EXTREME = 2;
	
	private SoundPool soundPool = null;
	private LinearLayout linearLayoutMenu = null;
	/**
	 * Slots 0 to 2 select a sound set through the TYPE_ constants; slot 3 closes the activity.
	 */
	private View[] viewMenu = new View[4];
	/**
	 * Slots 0 to 7 are white keys and 8 to 13 black keys; setItem relies on this split at 8.
	 */
	private ImageView[] imageViewButton = new ImageView[14];
	/**
	 * Row is the sound set and column the 0-based key; the load loop fills columns 0 to 13 of each
	 * row with SoundPool ids.
	 */
	private int[][] soundFilesPool = new int[3][42];
	/**
	 * Id of the most recently started stream, 0 until a note has played; onDestroy stops it.
	 */
	private int soundStreamId = 0;
	/**
	 * Holds one of the TYPE_ constants and selects the row of soundFilesPool that setItem plays
	 * from.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fartpiano);
		
		linearLayoutMenu = (LinearLayout) findViewById(R.id.LinearLayoutMainFartPianoMenu);
		
		viewMenu[TYPE_FART] = findViewById(R.id.ViewMainFartPianoFart);
		viewMenu[TYPE_MEGAFART] = findViewById(R.id.ViewMainFartPianoMegaFart);
		viewMenu[TYPE_EXTREME] = findViewById(R.id.ViewMainFartPianoExtreme);
		viewMenu[3] = findViewById(R.id.ViewMainFartPianoBack);
		
		for (int i=0; i<8; i++) {
			// Builds ids ImageViewFartPianoButtonWhite1 to White8 for i from 0 to 7; getIdentifier
			// returns 0 when no such id exists.
			imageViewButton[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewFartPianoButtonWhite" + (i + 1), "id", getPackageName()));
		}
		for (int i=8; i<14; i++) {
			// i - 7 maps slots 8 to 13 onto Black1 to Black6.
			imageViewButton[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewFartPianoButtonBlack" + (i - 7), "id", getPackageName()));
		}
		
		// Every menu view gets its own listener, and each listener dispatches on the clicked
		// view's id.
		for (View view : viewMenu) {
			view.setOnClickListener(new OnClickListener() {
				
				public void onClick(View view) {
					switch (view.getId()) {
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

		for (ImageView iView : imageViewButton) {
			iView.setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View view, MotionEvent motionEvent) {
					boolean result = false;

					// Only press and release are consumed. Returning true for ACTION_DOWN keeps
					// the gesture's later events, including ACTION_UP, coming to this key, so its
					// pressed image is restored on release.
					if (((motionEvent.getAction() == MotionEvent.ACTION_DOWN) || (motionEvent.getAction() == MotionEvent.ACTION_UP))) {
						result = true;
					
						// Key numbers passed on are 1-based: white keys are 1 to 8, black keys 9
						// to 14.
						switch (view.getId()) {
					        case R.id.ImageViewFartPianoButtonWhite1:
					        	setItem(1, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonWhite2:
					        	setItem(2, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonWhite3:
					        	setItem(3, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonWhite4:
					        	setItem(4, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonWhite5:
					        	setItem(5, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonWhite6:
					        	setItem(6, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonWhite7:
					        	setItem(7, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonWhite8:
					        	setItem(8, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonBlack1:
					        	setItem(9, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonBlack2:
					        	setItem(10, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonBlack3:
					        	setItem(11, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonBlack4:
					        	setItem(12, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonBlack5:
					        	setItem(13, motionEvent.getAction());
					        	break;
					        case R.id.ImageViewFartPianoButtonBlack6:
					        	setItem(14, motionEvent.getAction());
					        	break;
					    }
					}
					
					return result;
				}
			});
		}

		// With a limit of one stream, only one note sounds at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		for (int i=0; i<3; i++) {
			for (int j=0; j<14; j++) {		
				// Example: i = 1, j = 4 loads raw resource fartpiano_2_5 into
				// soundFilesPool[1][4].
				soundFilesPool[i][j] = soundPool.load(this, getResources().getIdentifier("fartpiano_" + (i + 1) + "_" + (j + 1), "raw", getPackageName()), 1);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		setCategory(TYPE_FART);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// play returns 0 when it fails, so only an id of a started stream is passed to stop.
		if (soundStreamId > 0) {
			soundPool.stop(soundStreamId);
		}
		
		soundPool.release();
	}

	private void setCategory(int type) {
		// type is stored before the switch, so the next key press uses the new set even if no
		// background case matches.
		this.type = type;
		
		switch (type) {
	        case TYPE_FART:
	        	linearLayoutMenu.setBackgroundResource(R.drawable.fartpiano_board_1);
	        	break;
	        case TYPE_MEGAFART:
	        	linearLayoutMenu.setBackgroundResource(R.drawable.fartpiano_board_2);
	        	break;
	        case TYPE_EXTREME:
	        	linearLayoutMenu.setBackgroundResource(R.drawable.fartpiano_board_3);
	        	break;
	    }
	}
	
	private void setItem(int item, int action) {
		// Converts the 1-based key number to an array index. Example: Black3 arrives as 11 and
		// becomes 10, which shows the black pressed image and, on ACTION_DOWN, plays
		// soundFilesPool[type][10].
		item--;
		
		if (action == MotionEvent.ACTION_DOWN) {
			if (item < 8) {
				imageViewButton[item].setImageResource(R.drawable.fartpiano_white_pressed);
			}
			else {
				imageViewButton[item].setImageResource(R.drawable.fartpiano_black_pressed);
			}

			// Uses priority 1, no loop and normal rate; the returned id is kept for onDestroy.
			soundStreamId = soundPool.play(soundFilesPool[type][item], 100f, 100f, 1, 0, 1f);
		}
		else {
			// Given the touch listener's filter, the only other action arriving here is ACTION_UP,
			// which restores the unpressed image.
			if (item < 8) {
				imageViewButton[item].setImageResource(R.drawable.fartpiano_white);
			}
			else {
				imageViewButton[item].setImageResource(R.drawable.fartpiano_black);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    
	    switch (item.getItemId()) {
		    case R.id.op_more:
		     	// Same store search as the other screens, opened through ACTION_VIEW.
		     	Uri more = Uri.parse("market://search?q=pub:\"Sample Publisher\""); 
		     	startActivity(new Intent(Intent.ACTION_VIEW, more));
		     	break;
		    case R.id.op_exit:
				finish();
				break;
			default:
				// Unknown menu items are reported as unhandled.
				result = false;
				break;
	    }
	    
	    return result;
	}
}
