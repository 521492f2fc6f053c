/*
 * Hosts the app's launcher screen, a grid of icon buttons that each open one feature through an
 * intermediate VideoAd activity. The three public pools are parallel arrays: a clicked view's
 * integer tag indexes classPool for the target class name and extraPool for an optional extra, and
 * setLayout uses the same index into iconStartPool for the button image. Each click is also
 * reported to a server through reportSelection. Lifecycle callbacks forward to the Ad banner, and
 * a back press goes through checkout, which shows Rating once and Postad afterwards, then
 * finishes.
 */
package com.selvoro.soundboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.cacophony.CacophonyActivity;
import com.selvoro.inapp.crackedscreen.CrackedActivity;
import com.selvoro.inapp.gift.GiftActivity;
import com.selvoro.inapp.imagefaker.StartActivity;
import com.selvoro.inapp.quiz.CategoryActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.inapp.remotefart.RemoteFartActivity;
import com.selvoro.inapp.scanner.fingerprint.ScannerInfoActivity;
import com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity;
import com.selvoro.inapp.spin.wheeloffortune.SpinMainActivity;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.inapp.talking.Main;
import com.selvoro.inapp.textviewer.TextViewerMenuActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.soundboard.baum.FartSoundBoard.Rating;
import com.selvoro.soundboard.baum.FartSoundBoard.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoInit;
import com.selvoro.marketing.WhatsApp;
import com.selvoro.soundboard.baum.FartSoundBoard.R;
import com.selvoro.util.QualityAssurance;
import com.selvoro.util.ServerComm;
import com.selvoro.util.Store;
import com.selvoro.virtuallighter.app6.MainActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class Start extends Activity implements View.OnClickListener {

	/**
	 * The [[APK]] placeholder is replaced with the package name in reportSelection before the URL
	 * is used.
	 */
	private static final String SERVER_URL = "http://[[APK]].android.vendor.example/android/ad/pread/a.pl";

	private static final String PREFERENCES_RATING_SHOW = "ShowRating";

	/**
	 * Entry i must describe the same feature as classPool[i] and extraPool[i]; all three arrays
	 * hold 24 entries, and reordering one without the others sends icons to the wrong activity.
	 */
	public static final int[] iconStartPool = {
		R.drawable.ic_fartsoundboard,
		R.drawable.ic_cacophony,
		R.drawable.ic_fartmachineextreme,
		R.drawable.ic_pullmyfinger,
		R.drawable.ic_fartcushion,
		R.drawable.ic_fartbomb,
		R.drawable.ic_stinkyassdetector,
		R.drawable.ic_talking,
		R.drawable.ic_fartpiano,
		R.drawable.ic_fartshaker,
		R.drawable.ic_fartgame,
		R.drawable.ic_remotefart,
		R.drawable.ic_jokes,
		R.drawable.ic_imagefaker,
		R.drawable.ic_asslighter,
		R.drawable.ic_sticker,
		R.drawable.ic_memory,
		R.drawable.ic_gift,
		R.drawable.ic_comics,
		R.drawable.ic_fartwheel,
		R.drawable.ic_fartliedetector,
		R.drawable.ic_quiz,
		R.drawable.ic_balloons,
		R.drawable.ic_crackedscreen
    };

	/**
	 * Holds fully qualified class names, which onClick passes as the ExtraActivityTarget string
	 * and reportSelection sends as the a parameter.
	 */
	public static final String[] classPool = {
		MainFartSoundBoard.class.getName(),
		CacophonyActivity.class.getName(),
		MainExtreme.class.getName(),
		MainPullMyFinger.class.getName(),
		MainFartCushion.class.getName(),
		MainFartBomb.class.getName(),
		IntroStinkyAssDetector.class.getName(),
		Main.class.getName(),
		MainFartPiano.class.getName(),
		MainFartShaker.class.getName(),
		LevelActivity.class.getName(),
		RemoteFartActivity.class.getName(),
		TextViewerMenuActivity.class.getName(),
		StartActivity.class.getName(),
		MainActivity.class.getName(),
		StickerActivity.class.getName(),
		com.selvoro.inapp.memory.StartActivity.class.getName(),
		GiftActivity.class.getName(),
		SlideShowViewerActivity.class.getName(),
		SpinMainActivity.class.getName(),
		ScannerInfoActivity.class.getName(),
		CategoryActivity.class.getName(),
		BalloonsActivity.class.getName(),
		CrackedActivity.class.getName()
	};

	/**
	 * An entry of exactly two strings is added to the launch intent as key and value, so index 12
	 * adds ExtraCategory=jokes; empty entries add nothing, and any other length is ignored.
	 */
	public static final String[][] extraPool = {
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{ "ExtraCategory", "jokes" },
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{ "ExtraCategory", "Comic1" },
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{},
		new String[]{}
	};

    private final long[] pulsePool = new long[]{
    	10,
    	23,
    	7,
    	5,
    	12,
    	16,
    	25,
    	31,
    	21,
    	8,
    	27,
    	18,
    	33,
    	37,
    	26,
    	40,
    	15,
    	38,
    	42,
    	19,
    	22,
    	0,
    	3,
    	6
    };

	private Ad ad;
	/**
	 * Array length sets how many AppSpot views onCreate looks up and how many onDestroy stops;
	 * here one, bound to ImageViewStartAppSpot1.
	 */
	private AppSpot[] appSpot = new AppSpot[1];

	/**
	 * Filled from a WebView in onCreate so that DownloadDirectURL's POST sends the same user agent
	 * string as the device's web view.
	 */
	private String userAgent = ""; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		userAgent = new WebView(this).getSettings().getUserAgentString();
		// Pread is launched for result with request code 1 before the rest of the screen is built;
		// onActivityResult only passes the result on to the superclass.
		startActivityForResult(new Intent(Start.this, Pread.class), 1);
		Background.setResource((ImageView) findViewById(R.id.ImageViewStartBackground), R.drawable.start);

		findViewById(R.id.ImageViewStartTopApp).setOnClickListener(new View.OnClickListener() {
			// Posts pl=y plus the user parameters to the redirect endpoint off the main thread;
			// the response body is then opened as a URL in onPostExecute.
			@Override public void onClick(View view) { new DownloadDirectURL().execute("http://redirect.android.vendor.example/android/data/redirect/redirect.pl", "pl=y&" + UserInfos.UserParams(Start.this)); } });

		new WhatsApp(this, (ImageView) findViewById(R.id.ImageViewStartBestApps));
		for (int i=0; i<appSpot.length; i++) { // initializing AppSpot elements
			// Looks up views named ImageViewStartAppSpot1, 2, … by resource name, so the layout
			// must contain one per array slot or the lookup yields 0 and findViewById returns
			// null.
			appSpot[i] = new AppSpot(this, (ImageView) findViewById(getResources().getIdentifier("ImageViewStartAppSpot"+(i+1), "id", getPackageName())), "FartSoundBoard"+(i+1));
			appSpot[i].start(500);
		}

		// These locals shadow the static pools, so InAppSpot gets this nine-entry aligned set
		// while setLayout and onClick keep using the 24-entry fields.
		int[] iconStartPool =
			{
				R.drawable.ic_cacophony,
				R.drawable.ic_pullmyfinger,
				R.drawable.ic_fartbomb,
				R.drawable.ic_talking,
				R.drawable.ic_fartpiano,
				R.drawable.ic_asslighter,
				R.drawable.ic_gift,
				R.drawable.ic_fartwheel,
				R.drawable.ic_balloons
		    	};

		String[] classPool =
			{
				CacophonyActivity.class.getName(),
				MainPullMyFinger.class.getName(),
				MainFartBomb.class.getName(),
				Main.class.getName(),
				MainFartPiano.class.getName(),
				MainActivity.class.getName(),
				GiftActivity.class.getName(),
				SpinMainActivity.class.getName(),
				BalloonsActivity.class.getName()
			};

		String[][] extraPool =
			{
				new String[]{},
				new String[]{},
				new String[]{},
				new String[]{},
				new String[]{},
				new String[]{},
				new String[]{},
				new String[]{},
				new String[]{}
			};

		InAppSpot.init(iconStartPool, classPool, extraPool);
		
		findViewById(R.id.ImageViewStartMoreFarts).setOnClickListener(new View.OnClickListener() {
			// Opens a store product link for another package, built by Store.getProductLink with a
			// tracking label.
			@Override public void onClick(View view) { Intent i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse(Store.getProductLink("com.selvoro.fartsoundboard2", "moreffbutton")) ); startActivity(i); } });

		setLayout();
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutStartAd));
		// The returned instance is discarded on purpose.
		VideoInit.getInstance(this); // getting an instance is enough to initialize VideoInit
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override public void onStart() { super.onStart(); ad.start(0); }

	@Override protected void onResume() { super.onResume(); ad.resume(); }

	@Override protected void onPause() { super.onPause(); ad.pause(); }

	@Override public void onStop() { super.onStop(); ad.stop(); }

	/**
	 * Stops every AppSpot before destroying the ad, the reverse of their setup in onCreate.
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		for (AppSpot appSpotTmp : appSpot) // killing off AppSpot elements
			appSpotTmp.stop();
		ad.destroy(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) // called by Pread 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The preference defaults to true, so the first back press opens Rating without a back-stack
	 * entry and stores false; every later back press opens Postad instead. Both paths finish this
	 * activity.
	 */
	public void checkout()
	{
		SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		if (prefs.getBoolean(PREFERENCES_RATING_SHOW, true)) {
			Intent intent = new Intent(this, Rating.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			Editor editor = prefs.edit();
			editor.putBoolean(PREFERENCES_RATING_SHOW, false);
			// commit writes synchronously, so the flag is persisted before finish runs.
			editor.commit();
		} else {
			Intent intent = new Intent(this, Postad.class);
			startActivity(intent);
		}
		finish();
	}

	private void setLayout()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, halving memory for the icon bitmaps
		// since they need no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Binds ImageViewStartIcon0, 1, … until getResources().getIdentifier returns 0 for a
		// missing name; the 99 cap is only a guard. The layout must not define more icons than
		// iconStartPool holds, or iconStartPool[i] goes out of bounds.
		for (int i=0; i<99; i++)
		{
			int id = getResources().getIdentifier("ImageViewStartIcon"+i, "id", getPackageName());
			if (id==0) break;
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setOnClickListener(this);
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), iconStartPool[i], options));
		}
	}

	@Override public void onBackPressed() { checkout(); }

	@Override
	public void onClick(View view)
	{
		// The tag must be a decimal index into the pools: a non-numeric tag throws
		// NumberFormatException and a null tag throws NullPointerException before anything is
		// launched.
		int i = Integer.valueOf(view.getTag().toString());
		reportSelection(i);
		Intent intent = new Intent();
		// The target activity is not started directly; VideoAd receives its class name in
		// ExtraActivityTarget.
		intent.setClass(this, VideoAd.class);
		intent.putExtra("ExtraActivityTarget", classPool[i]);
		if (extraPool[i].length==2)
			intent.putExtra(extraPool[i][0], extraPool[i][1]);
		startActivity(intent);
	}

	private void reportSelection(int selected) {
		String serverUrl = SERVER_URL.replace("[[APK]]", getPackageName());
		ServerComm serverComm = new ServerComm(this);
		serverComm.setServerUrl(serverUrl);
		serverComm.setServerCommListener(new ServerComm.OnServerCommListener() {
			@Override public void onServerBitmapResponse(Bitmap serverResponse) {}
			@Override public void onServerAsciiResponse(String serverResponse)
			{
				if (serverResponse==null || serverResponse.length () == 0)
					System.out.println("[FSB] No Response.");
				else
					System.out.println("[FSB] " + serverResponse);
			}
		});
		// For a tap on index 7 this sends the user parameters, then &a= with Main's class name,
		// &g=fsb, and a bare current-millisecond key that makes each request string distinct.
		String urlParameters = UserInfos.UserParams(this).toString() + "&a=" + classPool[selected] + "&g=fsb" + "&" + System.currentTimeMillis();
		System.out.println("[FSB] " + serverUrl + urlParameters);
		serverComm.connect(urlParameters);
	}

	/**
	 * Takes two arguments: the POST URL and a query-style string of key=value pairs joined by &.
	 * The result is the raw response body, or null on any caught failure.
	 */
	public class DownloadDirectURL extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... string)
		{
		try {
	        HttpParams httpParams = new BasicHttpParams();
	        // Connecting may take at most 3 seconds and each read may wait at most 5 seconds.
	        int timeoutConnection = 3000;
	        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
	        int timeoutSocket = 5000;
	        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
			HttpPost httpPost = new HttpPost(string[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			for (String urlParam : string[1].split("&")) {
				// Pairs that do not split into exactly two parts are dropped: "a=" splits into one
				// part because trailing empty strings are removed, and "a=b=c" splits into three,
				// so neither is sent.
				String[] keyValue = urlParam.split("=");
				if (keyValue.length == 2) {
					nameValuePairs.add(new BasicNameValuePair(keyValue[0], keyValue[1]));
				}
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPost);
			InputStream is = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			// 20 is only the starting capacity; the buffer grows as bytes are appended one at a
			// time.
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			while((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			is.close();
			// The bytes are decoded with the platform default charset.
			return new String(baf.toByteArray());
		}
		catch (UnsupportedEncodingException e) {}
		catch (ClientProtocolException e) {}
		catch (IllegalStateException e) {}
		catch (IOException e) {}
		// Reached when any of the caught exceptions occurs; onPostExecute then does nothing.
		return null;
		}

		@Override
		protected void onPostExecute(String string)
		{
			if (string != null) {
				// The whole response body is treated as a URI, with no trimming, so trailing
				// whitespace or a newline becomes part of it.
				Intent m = new Intent(Intent.ACTION_VIEW, Uri.parse(string));
				m.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component leaves resolution to the action, category and data alone.
				m.setComponent(null);
				// The activity is started only when QualityAssurance.isIntentAvailable returns
				// true for this intent; otherwise the response is silently dropped.
				if (QualityAssurance.isIntentAvailable(Start.this, m)) {
					startActivity(m);
				}
			}
		}

	}

}
