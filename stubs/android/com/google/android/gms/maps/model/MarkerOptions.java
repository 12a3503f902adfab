/*
 * Stand-in for Google Play services' MarkerOptions (a maps library that can't be had here): the
 * position, icon, snippet and draggable flag a marker is added with.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng mPosition;
	BitmapDescriptor mIcon;
	String mSnippet;
	boolean mDraggable;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}
}
