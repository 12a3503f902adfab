/*
 * Stand-in for Google Play services' fused location provider (a device service that can't be had
 * here): reads and listens to the device's LocationManager, got from the Context the client was
 * built with. Every call throws IllegalStateException while the client is not connected.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
	FusedLocationProviderApi() {
	}

	/** The newest last known fix of the enabled providers, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		return newestFix(getLocationManager(client));
	}

	/** The newest last known fix of the location manager's enabled providers, or null. */
	public static Location newestFix(LocationManager locationManager) {
		Location newest = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/**
	 * Listens on every enabled provider but the passive one (it repeats the others' fixes) and
	 * forwards each fix on the main thread. Asking again for the same listener replaces its
	 * request. The client keeps the registration until removeLocationUpdates or disconnect.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		LocationManager locationManager = getLocationManager(client);
		removeLocationUpdates(client, listener);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : locationManager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, forwarder, Looper.getMainLooper());
			}
		}
		client.locationUpdates.put(listener, forwarder);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		LocationManager locationManager = getLocationManager(client);
		android.location.LocationListener forwarder = client.locationUpdates.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	private static LocationManager getLocationManager(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
