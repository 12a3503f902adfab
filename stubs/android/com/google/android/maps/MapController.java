/*
 * Stand-in for Google Maps v1's MapController (a renderer that can't be had here): sets the zoom
 * level and centre its MapView keeps.
 */
package com.google.android.maps;

public final class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mMapView.zoomLevel = zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mapCenter = point;
	}
}
