/*
 * Stand-in for Google Play services' SupportMapFragment (a renderer that can't be had here): its
 * view is an empty FrameLayout, and its GoogleMap, made with the first view, keeps markers,
 * camera and listeners.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMap == null) {
			mMap = new GoogleMap(this);
		}
		return new FrameLayout(inflater.getContext());
	}

	/** Null until the fragment's view has been created. */
	public final GoogleMap getMap() {
		return mMap;
	}
}
