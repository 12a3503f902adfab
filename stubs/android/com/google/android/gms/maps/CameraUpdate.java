/*
 * Stand-in for Google Play services' CameraUpdate (a renderer that can't be had here): a new
 * camera target and, unless NaN, a new zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition applyTo(CameraPosition position) {
		return new CameraPosition(mTarget, Float.isNaN(mZoom) ? position.zoom : mZoom);
	}
}
