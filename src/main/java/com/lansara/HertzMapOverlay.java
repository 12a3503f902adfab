package com.lansara;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The pins of the nearby locations on ScrNearby's map. A tap on a pin opens
 * that location's detail screen through the nearby group.
 *
 */
public class HertzMapOverlay extends StandardMapOverlay {
	/**
	 * Set by ClsNearbyGroup.onCreate before ScrNearby starts, so it is there
	 * when a pin is tapped.
	 */
	static ClsNearbyGroup clNearbyGroup;

	public HertzMapOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker, context);
	}

	@Override
	protected boolean onTap(int index) {
		clNearbyGroup.switchScreen(((HertzOverlayItem) getItem(index)).clSource);
		return true;
	}
}
