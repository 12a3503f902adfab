package com.lansara;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;

/**
 * The pins of the nearby locations on ScrNearby's map. A tap on a pin opens
 * that location's detail screen through the nearby group.
 *
 */
public class HertzMapOverlay extends ItemizedOverlay<HertzOverlayItem> {
	/**
	 * Set by ClsNearbyGroup.onCreate before ScrNearby starts, so it is there
	 * when a pin is tapped.
	 */
	static ClsNearbyGroup clNearbyGroup;
	private ArrayList<HertzOverlayItem> mOverlays = new ArrayList<HertzOverlayItem>();

	public HertzMapOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
	}

	public void addOverlay(HertzOverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected HertzOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		clNearbyGroup.switchScreen(getItem(index).clSource);
		return true;
	}
}
