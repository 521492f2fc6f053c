/*
 * connect runs a Request AsyncTask, which POSTs the params string to serverUrl in the background
 * and hands the result to the listener on the main thread. The URL and the listener must be set
 * before connect. Each call starts a new task, since an AsyncTask runs only once.
 */
package com.selvoro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts parameters to a server off the main thread and hands the answer back on the main thread:
 * a Bitmap when the server answers with an image, else the text (null when there is no answer).
 */
public class ServerComm {

	public interface OnServerCommListener {
		void onServerAsciiResponse(String serverResponse);
		void onServerBitmapResponse(Bitmap serverResponse);
	}

	private String serverUrl;
	private OnServerCommListener listener;

	public ServerComm(Context context) {}

	public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

	public void setServerCommListener(OnServerCommListener listener) { this.listener = listener; }

	public void connect(String params) { new Request().execute(serverUrl, params); }

	private class Request extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... args) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(args[0]).openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(5000);
				// Enabling output makes HttpURLConnection send a POST. params go as raw UTF-8
				// bytes, so the caller must encode them.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(args[1].getBytes("UTF-8"));
				out.close();
				InputStream in = conn.getInputStream();
				String type = conn.getContentType();
				// Any image/ content type is decoded as a bitmap. If decoding fails, the null
				// result reaches onServerAsciiResponse, the same as a timeout, an error status or
				// any other IOException.
				if (type != null && type.startsWith("image/"))
					return BitmapFactory.decodeStream(in);
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) != -1; )
					answer.write(buffer, 0, n);
				in.close();
				return answer.toString("UTF-8");
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object answer) {
			if (answer instanceof Bitmap)
				listener.onServerBitmapResponse((Bitmap) answer);
			else
				listener.onServerAsciiResponse((String) answer);
		}
	}
}
