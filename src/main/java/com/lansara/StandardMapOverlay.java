/*
 * Holds its pins in a list that ItemizedOverlay reads back through size and createItem. Each
 * addOverlay call appends a pin and repopulates the overlay.
 */
package com.lansara;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The home pin on ScrNearby's map, where the device is. A tap on it shows
 * the pin's title and snippet.
 *
 */
public class StandardMapOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public StandardMapOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate makes ItemizedOverlay read size and createItem again. Without this call, a
		// newly added pin is neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		// A null listener means OK only closes the dialog.
		dialog.setPositiveButton("OK", null);
		dialog.show();
		return true;
	}
}
