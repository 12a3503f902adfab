/*
 * Stand-in for Google Play services' GoogleApiClient (a client library that can't be had here):
 * connects at once to the device's own services, telling its callbacks onConnected(null) on the
 * main thread as the real client does; keeps the location update registrations made through it
 * and drops them on disconnect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context mContext;
		private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mConnectionFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			mContext = context;
		}

		/** The location service is the one API this stand-in serves. */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mConnectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mConnectionFailedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	public final List<ConnectionCallbacks> connectionCallbacks;
	/** Never called by the stand-in, which cannot fail; a test may fire them. */
	public final List<OnConnectionFailedListener> connectionFailedListeners;
	/** The gms listeners with updates requested, each with the LocationManager listener serving it. */
	public final Map<LocationListener, android.location.LocationListener> locationUpdates = new HashMap<LocationListener, android.location.LocationListener>();

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnecting;
	private boolean mConnected;
	private final Runnable mConnect = new Runnable() {
		@Override
		public void run() {
			mConnecting = false;
			mConnected = true;
			for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
				callbacks.onConnected(null);
			}
		}
	};

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		connectionCallbacks = builder.mConnectionCallbacks;
		connectionFailedListeners = builder.mConnectionFailedListeners;
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		if (mConnected || mConnecting) {
			return;
		}
		mConnecting = true;
		mHandler.post(mConnect);
	}

	public void disconnect() {
		mHandler.removeCallbacks(mConnect);
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		for (android.location.LocationListener forwarder : locationUpdates.values()) {
			locationManager.removeUpdates(forwarder);
		}
		locationUpdates.clear();
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}
}
