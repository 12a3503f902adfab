/*
 * Tracks whether the device has a connected active network and tells registered listeners when a
 * broadcast arrives. The constructor takes a first reading. Each call to onReceive takes a fresh
 * reading, stores it for isConnected, and calls connected or disconnected on every listener in
 * registration order.
 */
package com.lansara.map.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceConnectivityManager extends BroadcastReceiver {
	
	public interface GetDeviceConnectivityManager {
		DeviceConnectivityManager getDeviceConnectivityManager();
	}
	
	public interface ConnectivityChangedListener {
		void connected();
		void disconnected();
	}
	
	private List<ConnectivityChangedListener> mConnectivityChangedListeners;
	
	private boolean mIsConnected;

	public DeviceConnectivityManager(Context context) {
		mConnectivityChangedListeners = new ArrayList<DeviceConnectivityManager.ConnectivityChangedListener>();
		mIsConnected = isConnectedNow(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Any broadcast reaching here notifies listeners, even when the state has not changed, so
		// a listener can get connected twice in a row.
		mIsConnected =  isConnectedNow(context);

		for (int i=0; i < mConnectivityChangedListeners.size(); i++) {
			if (mIsConnected) {
				mConnectivityChangedListeners.get(i).connected();
			} else {
				mConnectivityChangedListeners.get(i).disconnected();
			}
		}
	}
	
	
	public boolean isConnectedNow(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network (null) counts as disconnected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	
	public void addConnectivityChangedListener(ConnectivityChangedListener listener) {
		// Duplicate registrations are ignored (checked with equals), so each listener is called
		// once per broadcast.
		if (mConnectivityChangedListeners.indexOf(listener) == -1) {
			mConnectivityChangedListeners.add(listener);
		}
	}
	
	public void removeConnectivityChangedListener(ConnectivityChangedListener listener) {
		mConnectivityChangedListeners.remove(listener);
	}
	
	public boolean isConnected() {
		return mIsConnected;
	}
}
