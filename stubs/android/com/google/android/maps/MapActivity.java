/*
 * Stand-in for Google Maps v1's MapActivity (an add-on library that can't be had here): a plain
 * Activity that asks its subclass whether a route is shown.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
