/*
 * Stand-in for Google Maps v1's ItemizedOverlay (a renderer that can't be had here): keeps the
 * default marker and the items populate() takes from the subclass. It draws nothing and does no
 * hit testing: a tap on item i is onTap(i).
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public final Drawable defaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Rebuilds the item list from createItem(0 .. size() - 1). */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	/** An item as of the last populate(). */
	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/** Called for a tap on the item at index; true when the tap was handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
