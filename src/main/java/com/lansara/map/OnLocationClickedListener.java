/*
 * Callbacks for a tapped location, either to show its details or to reserve it, with its array
 * index.
 */
package com.lansara.map;

import com.lansara.map.model.HertzLocationData;

public interface OnLocationClickedListener {
	void onLocationClickedForDetails(HertzLocationData location, int arrayIndex);
	void onLocationClickedForReservation(HertzLocationData location, int arrayIndex);
}
