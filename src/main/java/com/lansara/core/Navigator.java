package com.lansara.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lansara.core.notification.EventHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network access for the content manager: reachability and HTTP GET off the main thread.
 */
public class Navigator {
	private Context context;

	public Navigator(Context context) {
		this.context = context;
	}

	public boolean isNetworkReachable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The handler runs on the request's own thread: "success" with the response body as an
	 * InputStream, which the handler closes, or "error" with the exception.
	 */
	public void httpGet(final String url, final EventHandler handler) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
					}
					handler.handleEvent("success", connection.getInputStream());
				} catch (IOException e) {
					handler.handleEvent("error", e);
				}
			}
		}).start();
	}
}
