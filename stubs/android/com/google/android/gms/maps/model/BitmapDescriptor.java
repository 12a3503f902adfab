/*
 * Stand-in for Google Play services' BitmapDescriptor (a maps library that can't be had here):
 * holds the bitmap a marker icon is made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	public final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
