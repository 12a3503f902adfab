/*
 * Stand-in for Google Play services' Marker (a renderer that can't be had here): a marker on a
 * GoogleMap keeping its id, position, snippet, icon and draggable flag. Showing its info window
 * asks the map's InfoWindowAdapter for the view, as the real map does.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	public BitmapDescriptor icon;
	public final boolean draggable;

	private final GoogleMap mMap;
	private final String mId;
	private LatLng mPosition;
	private final String mSnippet;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		mMap = map;
		mId = id;
		mPosition = options.mPosition;
		mSnippet = options.mSnippet;
		icon = options.mIcon;
		draggable = options.mDraggable;
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	/** Opens this marker's window, closing any other; a marker no longer on the map has none. */
	public void showInfoWindow() {
		if (!mMap.markers.contains(this)) {
			return;
		}
		View view = null;
		if (mMap.infoWindowAdapter != null) {
			view = mMap.infoWindowAdapter.getInfoWindow(this);
			if (view == null) {
				view = mMap.infoWindowAdapter.getInfoContents(this);
			}
		}
		mMap.infoWindowMarker = this;
		mMap.infoWindowView = view;
	}

	public void hideInfoWindow() {
		if (mMap.infoWindowMarker == this) {
			mMap.infoWindowMarker = null;
			mMap.infoWindowView = null;
		}
	}
}
