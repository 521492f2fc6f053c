/*
 * Builds a fullscreen grid of sound buttons at runtime from raw resources named by a two-digit
 * index, five buttons per row, and plays the matching sound when one is tapped. onCreate counts
 * the consecutive raw resources to size the rows, then walks the same indexes again. It opens a
 * new row every five indexes and adds an ImageView for each index that also has a matching
 * drawable, tagged with that index. Sounds are loaded into a SoundFX on a separate thread, an ad
 * strip is appended as the last child of the container, and the lifecycle callbacks forward to the
 * ad and stop or release the sounds.
 */
package com.selvoro.inapp.cacophony;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class CacophonyActivity extends Activity implements View.OnClickListener {

	private final int BUTTONS_PER_ROW = 5;
	
	private Ad ad;
	private SoundFX soundFX; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView(R.layout.cacophony_main);
	    
	    // Get maximum number of sound resources
	    int soundResources = 0;
	    // Counting stops at the first missing index, so the names must be contiguous from
	    // cacophony_00: with cacophony_00 to cacophony_11 present and cacophony_12 absent, the
	    // count is 12. The "0" prefix pads single digits, giving cacophony_07, while cacophony_12
	    // is used as is.
	    for(int x = 0; x < 99; x++) {
	    	int id = getResources().getIdentifier("cacophony_" + (x < 10 ? "0" : "") + x, "raw", getPackageName());
	    	if(id != 0) {
	    		soundResources++;
	    	} else {
	    		// No more available resources
	    		break;
	    	}
	    }
	    
	    // Calculate number of rows depending on available resources and buttons per row
	    int rows = soundResources / BUTTONS_PER_ROW;
	    // Rounds up to a whole row for a partial one: 12 sounds give 12 / 5 = 2 with remainder 2,
	    // so 3 rows.
	    if(soundResources%BUTTONS_PER_ROW > 0) rows++;
	    
	    // Adjust size of rows so that they are on the same size
	    LinearLayout lay_cacophonycontainer = (LinearLayout) findViewById(R.id.lay_cacophonycontainer);
	    // Each row below gets weight 1, so a weight sum equal to the row count gives every row the
	    // same share of the height.
	    lay_cacophonycontainer.setWeightSum(rows); // Count of rows -> weightSum
	    
	    // Create rows and adjust size
	    LinearLayout row = null;
	    for(int x = 0; x < 99; x++) {
	    	// A new row starts at 0, 5, 10 and so on, and the finished row is attached before the
	    	// variable is replaced.
	    	if(x == 0 || x%BUTTONS_PER_ROW == 0) { // Start row
	    		// Add row to container
	    		if(row != null) {
	    			lay_cacophonycontainer.addView(row);
	    		}
	    		
	    		// Create new row
	    	    row = new LinearLayout(CacophonyActivity.this);
	    	    row.setOrientation(LinearLayout.HORIZONTAL);
	    	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    	    params.weight = 1; // Resize according to BUTTONS_PER_ROW ...
			    row.setWeightSum(BUTTONS_PER_ROW);
			    row.setLayoutParams(params);
	    	}
	    	
	    	int id = getResources().getIdentifier("cacophony_" + (x < 10 ? "0" : "") + x, "raw", getPackageName());
	    	if(id != 0) {
			    // A button appears only if a drawable named b_sound_NN exists for the sound, and
			    // its tag holds the index x that onClick passes to SoundFX.
			    int buttonID = getResources().getIdentifier("b_sound_" + (x < 10 ? "0" : "") + x, "drawable", getPackageName());
			    if(buttonID > 0) {
			        ImageView button = new ImageView(CacophonyActivity.this);
			        button.setImageResource(buttonID);
			        button.setTag(x);
			        button.setOnClickListener(this);
				    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.weight = 1;
					button.setLayoutParams(params);
					button.setPadding(3, 3, 3, 3);
					
					row.addView(button);
			    }
	    	} else {
	    		// No more available resources
	    		break;
	    	}
	    }
	    // Add last row
	    if(row != null) {
			// The loop ends by break or at index 99 without attaching the row it was filling, so
			// it is added here.
			lay_cacophonycontainer.addView(row);
	    }
	    
	    // Load sound resources in the background
	    soundFX = new SoundFX(CacophonyActivity.this);
	    // SoundFX loads cacophony_NN in the same index order, so list position matches the button
	    // tag. Taps on indexes not loaded yet fail its size check and play nothing.
	    new Thread(new Runnable() {
	    	public void run() {
			    soundFX.loadResource(CacophonyActivity.this);	 
	    	}
	    }).start();
	    
	    // Insert ad @ bottom
	    LinearLayout ad_layout = new LinearLayout(CacophonyActivity.this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    params.weight = 1;
	    ad_layout.setLayoutParams(params);
	    lay_cacophonycontainer.addView(ad_layout);
	    // The ad is created last in onCreate, which runs before onStart, so ad is set by the time
	    // onStart uses it.
	    ad = new Ad(CacophonyActivity.this, ad_layout);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ad.start(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ad.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ad.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the playing streams when the screen is hidden; the pool itself is released only in
		// onDestroy.
		soundFX.stopAll();
		ad.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundFX.destroy();
		ad.destroy(false);
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the Integer index set in onCreate, turned back into an int through its string
		// form.
		String soundID = v.getTag().toString();
		soundFX.play(Integer.valueOf(soundID));
	}
}
