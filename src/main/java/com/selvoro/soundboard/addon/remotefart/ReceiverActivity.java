/*
 * Runs the receiving side of a remote sound session. It asks the server for a numeric code, shows
 * that code, then keeps polling with it and plays the sound number the server sends back. Each
 * DownloadFileAsync reply reaches onPostExecute on the UI thread, which reads mode and starts at
 * most one next request. A Timer is restarted on each accepted step, and if it runs out it calls
 * checkout. checkout sets MODE_FINISH, asks the server to disconnect and finishes the activity,
 * and after that no reply matches a branch.
 */
package com.selvoro.soundboard.addon.remotefart;

import android.app.Activity;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

public class ReceiverActivity extends Activity implements View.OnClickListener {
	/**
	 * Raw sounds handed to soundPool; a server reply n is played as index n-1, so replies 1 to 9
	 * reach entries 0 to 8.
	 */
	private static final int[] SOUND_POOL = {
		R.raw.remotefart_1,
		R.raw.remotefart_2,
		R.raw.remotefart_3,
		R.raw.remotefart_4,
		R.raw.remotefart_5,
		R.raw.remotefart_6,
		R.raw.remotefart_7,
		R.raw.remotefart_8,
		R.raw.remotefart_9
	};
	/**
	 * Delay in milliseconds given to Timer.schedule; every setTimeout call starts this countdown
	 * again.
	 */
	private static final long TIMEOUT = 300000; // 5 min.
	/**
	 * onPostExecute tests only MODE_CODE and MODE_CHECK, so MODE_FINISH makes every later reply do
	 * nothing.
	 */
	private static final int MODE_CODE = 0;
	private static final int MODE_CHECK = 1;
	private static final int MODE_FINISH = -1;
	
	/**
	 * Touched only on the UI thread (lifecycle, onPostExecute and the posted timeout), so it needs
	 * no locking.
	 */
	private int mode;
	/**
	 * Stays null until the first all-digit reply, and checkout sends the disconnect only once it
	 * is set.
	 */
	private String code;
	private SoundPool soundPool;
	private Timer timer;
	private Ad ad;
	/**
	 * Built during field setup on the UI thread, so runnables posted to it run on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Index 0 is the code panel and index 1 is the play panel; they swap once, on the first "c"
	 * reply.
	 */
	private FrameLayout[] frameLayout = new FrameLayout[2];
	private EditText editText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remotefart_receiver);

		findViewById(R.id.ViewRemoteFartReceiverBack1).setOnClickListener(this);
		
		frameLayout[0] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartReceiverCode);
		frameLayout[1] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartReceiverPlaySound);

		editText = (EditText) findViewById(R.id.EditTextRemoteFartReceiver);
		// The placeholder shows until a code arrives; removing the key listener keeps the field
		// read-only.
		editText.setText("Loading code..");
		editText.setCursorVisible(false);
		editText.setKeyListener(null);

		soundPool = new SoundPool(this, 1, SOUND_POOL);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutRemoteFartAd));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reset on every start because onStop's checkout leaves mode at MODE_FINISH.
		mode = MODE_CODE;
		setTimeout();
		doStart();
		ad.start();
	}

	@Override
	protected void onStop() {
		checkout();
		soundPool.stop();
		// timer is still null if setTimeout has never run.
		if (timer!=null) {
			timer.cancel();
		}
		ad.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ad.destroy();
	}
	
	private void setTimeout() {
		// A cancelled Timer accepts no new tasks, so a fresh one is made each time and only one
		// countdown is ever live.
		if (timer!=null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread; posting moves checkout onto the UI
				// thread, where views and mode are used.
				handler.post(new Runnable() {
					@Override
					public void run() {
						checkout();
					}
				});
			}
		}, TIMEOUT);
	}

	private void doStart() {
		// The query is appended to SenderActivity.REMOTEFART_URL.
		new DownloadFileAsync().execute(new String[] {"todo=start"});
	}
	
	private void doCheck() {
		new DownloadFileAsync().execute(new String[] {"todo=check&code="+code});
	}
	
	/**
	 * Can run twice, for example after a back click, because finish leads to onStop and onStop
	 * calls checkout again.
	 */
	private void checkout() {
		mode = MODE_FINISH;
		if (code!=null) {
			new DownloadFileAsync().execute(new String[] {"connect=no&code="+code});
		}
		ReceiverActivity.this.finish();
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ViewRemoteFartReceiverBack1 :
				checkout();
				break;
		}
	}

	private class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... parameter) {
			try {
				URL url = new URL(SenderActivity.REMOTEFART_URL+parameter[0]);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);
				conn.connect();
				
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				// Copies the body byte by byte into a buffer that starts at 50 bytes and grows;
				// new String decodes it with the platform default charset.
				while((current=bis.read()) != -1){
					baf.append((byte) current);
				}
				bis.close();
				is.close();
				return new String(baf.toByteArray());
			} catch (MalformedURLException e1) {
			} catch (IOException e2) {
			} catch (Exception e3) {
			}
			// Any exception gives "error", which in MODE_CODE falls to the else branch and calls
			// doStart again.
			return "error";
		}

		@Override
		protected void onPostExecute(String data) {
			if (mode==MODE_CODE) {
				// Only an all-digit body, such as "4821", is taken as the code; "stop" ends the
				// session and anything else asks again.
				if (data.matches("^\\d+$")) {
					code = data;
					editText.setText(code);
					mode = MODE_CHECK;
					setTimeout();
					doCheck();
				} else if (data.equals("stop")) {
					checkout();
				} else {
					doStart();
				}

			} else if (mode==MODE_CHECK) {
				if (data.equals("stop")) {
					checkout();
				} else if (data.equals("w")) {
					doCheck();
				} else if (data.equals("c")) {
					// The visibility test makes the panel swap and timer reset happen only on the
					// first "c".
					if (frameLayout[0].getVisibility()==FrameLayout.VISIBLE) {
						frameLayout[1].setVisibility(FrameLayout.VISIBLE);
						frameLayout[0].setVisibility(FrameLayout.GONE);
						setTimeout();
					}
					doCheck();
				} else if (data.matches("^\\d+$")) {
					// "3" gives index 2; "0" gives -1 and "12" gives 11, and both fall back to
					// index 0.
					int sound = Integer.valueOf(data)-1;
					if (sound<0 || sound>=SOUND_POOL.length) {
						sound = 0;
					}
					soundPool.play(sound, false);
					setTimeout();
					doCheck();
				} else if (data.matches("")) {
					doCheck();
				}
			}
		}
	}

}
