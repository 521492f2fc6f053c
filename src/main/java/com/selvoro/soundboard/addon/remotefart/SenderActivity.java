/*
 * Runs the sending side of a remote sound session. The user types the code shown on the receiver,
 * and doCheck sends a connect request with it. On "ok" the sound panel appears and a second
 * connect request is sent. The reply to that request moves mode to MODE_SOUND, after which each of
 * nine sound views sends a play request carrying a number. Replies arrive on the UI thread in
 * onPostExecute, which branches on mode, and checkout on back or stop sets MODE_FINISH, sends a
 * disconnect and finishes.
 */
package com.selvoro.soundboard.addon.remotefart;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class SenderActivity extends Activity implements View.OnClickListener {
	/**
	 * Base address shared with ReceiverActivity; each request appends its query after the "?".
	 */
	public static final String REMOTEFART_URL = "http://service.example/android/bot/fart_remote_control.pl?";
	/**
	 * Steps run MODE_CODE, then MODE_CONNECT, then MODE_SOUND; MODE_FINISH matches no branch in
	 * onPostExecute.
	 */
	private static final int MODE_CODE = 0;
	private static final int MODE_CONNECT = 1;
	private static final int MODE_SOUND = 2;
	private static final int MODE_FINISH = -1;
	
	private int mode;
	/**
	 * The encoded code, set by doCheck and reused by doSound and checkout.
	 */
	private String code;
	private InputMethodManager inputMethodManager;
	private Ad ad;

	private FrameLayout[] frameLayout = new FrameLayout[2];
	private EditText editText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remotefart_sender);
		
		findViewById(R.id.ViewRemoteFartSenderBack1).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderBack2).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderNext).setOnClickListener(this);
		
		findViewById(R.id.ViewRemoteFartSenderSound1).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound1).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound2).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound3).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound4).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound5).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound6).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound7).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound8).setOnClickListener(this);
		findViewById(R.id.ViewRemoteFartSenderSound9).setOnClickListener(this);
		
		frameLayout[0] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartSenderCode);
		frameLayout[1] = (FrameLayout) findViewById(R.id.FrameLayoutRemoteFartSenderSound);
		
		editText = (EditText) findViewById(R.id.EditTextRemoteFartSender);
		// The keyboard's send action acts like the next view; returning true marks the event as
		// handled.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean done = false;
				if (actionId==EditorInfo.IME_ACTION_SEND) {
					doCheck();
					inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					done = true;
				}
				return done;
			}
		});

		inputMethodManager = (InputMethodManager) SenderActivity.this.getSystemService(INPUT_METHOD_SERVICE);
		
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutRemoteFartAd));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reset on each start because onStop's checkout leaves mode at MODE_FINISH.
		mode = MODE_CODE;
		ad.start();
	}

	@Override
	protected void onStop() {
		checkout();
		ad.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ad.destroy();
	}

	private void doCheck() {
		// The code is typed by the user and goes into the query string
		code = Uri.encode(editText.getText().toString());
		new DownloadFileAsync().execute(new String[] {"connect=yes&code="+code});
	}
	
	/**
	 * sound runs from 1 to 9; the receiver plays entry sound-1 of its list.
	 */
	private void doSound(int sound) {

		new DownloadFileAsync().execute(new String[] {"play="+sound+"&code="+code});
	}
	
	private void checkout() {
		mode = MODE_FINISH;
		if (code!=null) {
			new DownloadFileAsync().execute(new String[] {"connect=no&code="+code});
		}
		SenderActivity.this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// The mapping from view to number is not in order; for example Sound1 sends 4, which
			// the receiver plays from index 3.
			case R.id.ViewRemoteFartSenderSound1:
				doSound(4);
				break;
			case R.id.ViewRemoteFartSenderSound2:
				doSound(9);
				break;
			case R.id.ViewRemoteFartSenderSound3:
				doSound(5);
				break;
			case R.id.ViewRemoteFartSenderSound4:
				doSound(6);
				break;
			case R.id.ViewRemoteFartSenderSound5:
				doSound(7);
				break;
			case R.id.ViewRemoteFartSenderSound6:
				doSound(1);
				break;
			case R.id.ViewRemoteFartSenderSound7:
				doSound(3);
				break;
			case R.id.ViewRemoteFartSenderSound8:
				doSound(2);
				break;
			case R.id.ViewRemoteFartSenderSound9:
				doSound(8);
				break;
			case R.id.ViewRemoteFartSenderBack1 :
				checkout();
				break;
			case R.id.ViewRemoteFartSenderBack2 :
				checkout();
				break;
			case R.id.ViewRemoteFartSenderNext :
				doCheck();
				break;
		}
	}

	private class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... parameter) {
			try {
				URL url = new URL(REMOTEFART_URL+parameter[0]);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);
				conn.connect();

				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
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
			return "error";
		}

		@Override
		protected void onPostExecute(String data) {
			if (mode==MODE_CODE) {
				// Accepts "ok" in any letter case, while "stop" must match exactly.
				if (data.equalsIgnoreCase("ok")) {
					mode = MODE_CONNECT;
					if (frameLayout[0].getVisibility()==FrameLayout.VISIBLE) {
						frameLayout[1].setVisibility(FrameLayout.VISIBLE);
						frameLayout[0].setVisibility(FrameLayout.GONE);
						inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
					// Sends the connect request again; its reply is handled in the MODE_CONNECT
					// branch.
					doCheck();
				} else if (data.equalsIgnoreCase("nok")) {
					Toast.makeText(SenderActivity.this, "Code invalid", Toast.LENGTH_SHORT).show();
				} else if (data.equals("stop")) {
					checkout();
				} else {
					// Any other body, including "error", leaves mode at MODE_CODE, so the user can
					// try again.
					Toast.makeText(SenderActivity.this, "Connection error", Toast.LENGTH_SHORT).show();
				}
			} else if (mode==MODE_CONNECT) {
				// Any reply to the second connect request moves on to MODE_SOUND; only "stop" ends
				// the session.
				mode = MODE_SOUND;
				if (data.equals("stop")) {
					checkout();
				}
			} else if (mode==MODE_SOUND) {
				if (data.equals("stop")) {
					checkout();
				} else if (data.equals("ok")) {
					Toast.makeText(SenderActivity.this, "Play sound", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
