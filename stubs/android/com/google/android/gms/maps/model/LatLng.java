/*
 * Stand-in for Google Play services' LatLng (a maps library that can't be had here): a latitude
 * clamped to [-90, 90] and a longitude wrapped into [-180, 180), in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90d, Math.min(90d, latitude));
		this.longitude = (-180d <= longitude && longitude < 180d) ? longitude
				: ((longitude - 180d) % 360d + 360d) % 360d - 180d;
	}
}
