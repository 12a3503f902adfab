/*
 * Stand-in for Google Maps v1's MapView (a renderer that can't be had here): a plain FrameLayout
 * that keeps its controller, zoom level, centre and live list of overlays, and draws no map.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	/** State a test can read: set by setBuiltInZoomControls and by the MapController. */
	public boolean builtInZoomControls;
	public int zoomLevel = 1;
	public GeoPoint mapCenter = new GeoPoint(0, 0);

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public MapController getController() {
		return mController;
	}

	/** The live list: overlays added to it are on the map. */
	public final List<Overlay> getOverlays() {
		return mOverlays;
	}
}
