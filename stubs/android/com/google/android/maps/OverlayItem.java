/*
 * Stand-in for Google Maps v1's OverlayItem (an add-on library that can't be had here): a point
 * with a title and a snippet.
 */
package com.google.android.maps;

public class OverlayItem {
	public final GeoPoint point;
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
