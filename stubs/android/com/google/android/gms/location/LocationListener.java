/*
 * Stand-in for Google Play services' LocationListener (a device service that can't be had here):
 * hears the fixes FusedLocationApi forwards.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
