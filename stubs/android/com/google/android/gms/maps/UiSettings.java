/*
 * Stand-in for Google Play services' UiSettings (a renderer that can't be had here): the map's
 * control flags, on by default.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	public boolean zoomControlsEnabled = true;
	public boolean compassEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
