package com.lansara;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * 
 * An extension of OverlayItem that keeps a reference to the
 * location it was created from.
 * 
 *
 */
public class HertzOverlayItem extends OverlayItem {
	public ClsLocListItem clSource;
	
	public HertzOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
	public HertzOverlayItem(ClsLocListItem clToBeMapped) {
		// Lat and Long are decimal-degree strings scaled to microdegrees: "40.5" gives 40500000.
		// The cast truncates toward zero, and a string that is not a number throws
		// NumberFormatException.
		super(new GeoPoint((int)(Double.parseDouble(clToBeMapped.Lat) * 1E6), (int)(Double.parseDouble(clToBeMapped.Long) * 1E6)),clToBeMapped.Address1,clToBeMapped.Address2);
		clSource = clToBeMapped;
	}
}
