/*
 * Stand-in for Google Play services' LocationServices (a device service that can't be had here):
 * the API token a GoogleApiClient is built with, and the fused location API over the device's
 * LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}
