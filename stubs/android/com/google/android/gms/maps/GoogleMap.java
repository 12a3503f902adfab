/*
 * Stand-in for Google Play services' GoogleMap (a renderer that can't be had here): keeps markers,
 * camera, map type, settings and the listeners the app registers, so the app's code runs. Nothing
 * is drawn; a test fires the listeners kept in the public fields as a user's touch would.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** The markers on the map, oldest first. */
	public final List<Marker> markers = new ArrayList<Marker>();
	/** The marker whose info window is open, and the view the adapter gave for it. */
	public Marker infoWindowMarker;
	public View infoWindowView;
	public int mapType = MAP_TYPE_NORMAL;
	public boolean myLocationEnabled;

	public OnMarkerClickListener onMarkerClickListener;
	public OnMarkerDragListener onMarkerDragListener;
	public OnMyLocationButtonClickListener onMyLocationButtonClickListener;
	public OnCameraChangeListener onCameraChangeListener;
	public OnMapClickListener onMapClickListener;
	public InfoWindowAdapter infoWindowAdapter;

	private final SupportMapFragment mFragment;
	private final UiSettings mUiSettings = new UiSettings();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private int mNextMarkerId;

	GoogleMap(SupportMapFragment fragment) {
		mFragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + mNextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		infoWindowView = null;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		mCameraPosition = update.applyTo(mCameraPosition);
		final CameraPosition position = mCameraPosition;
		// The camera-change listener hears of each change afterwards, on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	/** No frames are drawn, so the animation ends at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * The newest last known fix of the device's enabled location providers, or null. Throws
	 * IllegalStateException while the my-location layer is off.
	 */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			throw new IllegalStateException("my location layer not enabled");
		}
		return FusedLocationProviderApi.newestFix((LocationManager) mFragment.getActivity().getSystemService(Context.LOCATION_SERVICE));
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		onMyLocationButtonClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}
