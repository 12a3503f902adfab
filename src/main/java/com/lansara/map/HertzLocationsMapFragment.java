/*
 * Shows the cached locations as markers on a Google map, plus a draggable center marker, and
 * reports user actions to the host activity through the interfaces it casts the activity to in
 * onAttach. Map setup runs from onActivityCreated and onResume only while no map is held, and runs
 * again on every onDataFetched, which clears the map, redraws the center marker and every cached
 * location, and fits the camera around them. mMarkers maps a cache index to its marker and
 * mMarkersIndex maps a marker id back to that index; both are rebuilt on each setup and read by
 * focusMarker and onMarkerClick. Dragging the center marker, or clicking the map while
 * mClickMapToReload is set, leads to loadLocation, which records the position and asks the
 * activity to load locations there.
 */
package com.lansara.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lansara.map.device.DeviceConnectivityManager;
import com.lansara.map.model.HertzLocationData;
import com.lansara.map.util.BitmapUtil;

import java.util.HashMap;

/**
 * Contains the Google map, which displays the locations available for reservation, and lets user interaction
 * with them (by clicking on the markers). Also displays a marker in the center of the map, which the user can
 * move around, searching for locations.
 * 
 */
public class HertzLocationsMapFragment extends SupportMapFragment
    implements GoogleMap.OnMarkerClickListener, HertzLocationsManagerFragment.OnDataFectchedListener,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnCameraChangeListener,
    GoogleMap.OnMapClickListener {
    /**
     * Zoom used when centering on a search position; the maximum below is used when focusing a
     * single marker or the device location.
     */
    public static final float MIN_ZOOM_LEVEL = 11;
    public static final float MAX_ZOOM_LEVEL = 14;

    /**
     * There must be only one instance of HertzLocationsCache
     */
    public HertzLocationsCache cache = HertzLocationsCache.getInstance();

    /**
     * Called from onMarkerClick with the cache index of the clicked location marker, never for the
     * center marker.
     */
    public interface OnLocationMarkerClickedListener {
        public void onLocationMarkerClicked(int indexInCache);
    }

    /**
     * Called from loadLocation with the position the user picked by dragging or by clicking the
     * map.
     */
    public interface OnCenterLocationMarkerPositionChanged {
        public void centerLocationMarkerPositionChanged(LatLng latLng);
    }

    /**
     * Called on every camera change while a center marker exists, with the camera target and its
     * distance in miles from the center marker.
     */
    public interface OnScrolledToNewLocationListener {
        public void onScrolledToNewLocation(LatLng latLng, float distanceFromLastMarker);
    }

    /**
     * These five listeners are all the host activity, assigned in onAttach.
     */
    private OnLocationMarkerClickedListener mOnLocationMarkerClickedListener;
    private OnCenterLocationMarkerPositionChanged mOnCenterLocationMarkerPositionChanged;
    private OnScrolledToNewLocationListener mOnScrolledToNewLocationListener;
    private DeviceConnectivityManager.GetDeviceConnectivityManager mGetDeviceConnectivityManager;
    private ToastInterface mToastInterface;
    private GoogleMap mGoogleMap;

    /**
     * Cache index to marker, filled by indexMarker and replaced on each addMarkersToMap, so it
     * never holds markers removed by mGoogleMap.clear().
     */
    private SparseArray<Marker> mMarkers;
    /**
     * Inverse of mMarkers, keyed by Marker.getId(), so a clicked marker can be traced back to its
     * cache index.
     */
    private HashMap<String, Integer> mMarkersIndex;
    /**
     * Kept across reloads so the same cache index is focused again after new data arrives; starts
     * at 0, the first location.
     */
    private int mFocusedMarkerIndex;
    /**
     * Null until a setup with a non-null center position; its null state also picks moveCamera
     * over animateCamera in setUpMap.
     */
    private Marker mCenterMarker;
    private BitmapDescriptor mDefaultMarkerBitmapDescriptor;
    private BitmapDescriptor mCenterMarkerBitmapDescriptor;
    /**
     * Held as a Bitmap rather than a descriptor because focusMarker copies it and draws the marker
     * number on each copy.
     */
    private Bitmap mFocusedMarkerBitmap;
    private Paint mTextPaint;
    /**
     * Zero means not yet read in initTools.
     */
    private int mTextTranslationY;
    /**
     * Position the center marker snaps back to when a drag ends without connectivity; set on the
     * first center marker and by every loadLocation.
     */
    private LatLng mCenterMarkerLastPosition;
    /**
     * One-shot flag: onMapClick clears it once a load has started.
     */
    private boolean mClickMapToReload;

    /**
     * Remembered so that setUpMap reapplies the setting to a newly obtained map.
     */
    private boolean mIsMyLocationEnabled = true;

    /**
     * Creates new instance of this fragment.
     */
    public static HertzLocationsMapFragment newInstance() {
        HertzLocationsMapFragment fragment = new HertzLocationsMapFragment();
        // Retaining keeps the map, markers and fields across activity recreation; onAttach then
        // re-casts the new activity.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement all five interfaces, otherwise attaching throws
		// ClassCastException.
		mToastInterface = (ToastInterface) activity;
		mGetDeviceConnectivityManager = (DeviceConnectivityManager.GetDeviceConnectivityManager) activity;
		mOnLocationMarkerClickedListener = (OnLocationMarkerClickedListener) activity;
		mOnCenterLocationMarkerPositionChanged = (OnCenterLocationMarkerPositionChanged) activity;
		mOnScrolledToNewLocationListener = (OnScrolledToNewLocationListener) activity;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again from onResume; the null check in setUpMapIfNeeded makes later calls no-ops
        // once a map is held.
        setUpMapIfNeeded(false, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded(false, null);
    }

    /**
     * Sets up the map if it is possible to do so (i.e., the Google Play services APK is correctly installed)
     * and the map has not already been instantiated.
     */
    private void setUpMapIfNeeded(boolean reload, LatLng centerPosition) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mGoogleMap == null || reload) {
            // Try to obtain the map from the SupportMapFragment.
            mGoogleMap = getMap();

            // Check if we were successful in obtaining the map.
            if (mGoogleMap != null) {
                // When getMap returns null the map is not ready yet, and setup is retried on the
                // next lifecycle call or data fetch.
                setUpMap(centerPosition);
            }
        }
    }

    @Override
    public void onDataFetched(final SparseArray<HertzLocationData> data, final LatLng centerPosition) {
        // reload forces a full redraw even though a map is already held; the locations themselves
        // are read from HertzLocationsCache in addMarkersToMap.
        setUpMapIfNeeded(true, centerPosition);
    }

    private void setUpMap(LatLng centerPosition) {
        if (centerPosition != null) {
        	if (mCenterMarker == null) {
        		// First setup: move the camera without animation.
	            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPosition, MIN_ZOOM_LEVEL));
        	}
        	else {
	            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerPosition, MIN_ZOOM_LEVEL));
        	}
        }
        // Cache map type 2 selects hybrid, 1 satellite, and any other value the normal map.
        mGoogleMap.setMapType(cache.getMapType() == 2 ? GoogleMap.MAP_TYPE_HYBRID :
        	cache.getMapType() == 1 ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.setOnMarkerClickListener(this);
		mGoogleMap.setOnMarkerDragListener(this);
		mGoogleMap.setOnCameraChangeListener(this);
		mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Must follow obtaining mGoogleMap, since setMyLocationEnabled dereferences it.
        setMyLocationEnabled(mIsMyLocationEnabled);
        // Runs before the center marker is added because that marker needs
        // mCenterMarkerBitmapDescriptor.
        initTools();
        // Clearing removes every marker on the map, so the center marker and all location markers
        // are added back below.
        mGoogleMap.clear();
		if (centerPosition != null) {
			mCenterMarker = mGoogleMap.addMarker(new MarkerOptions()
					.position(centerPosition)
					.icon(mCenterMarkerBitmapDescriptor)
					.snippet(
							getResources().getString(
									R.string.map_marker_center_title))
					.draggable(true));
			// Set only on the first center marker; afterwards loadLocation keeps it current.
			if (mCenterMarkerLastPosition == null) {
				mCenterMarkerLastPosition = new LatLng(
						centerPosition.latitude, centerPosition.longitude);
			}
		}
        addMarkersToMap(centerPosition);
    }

    /**
     * Needs the map to exist; the my-location button listener is attached only while the layer is
     * enabled.
     */
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        mIsMyLocationEnabled = myLocationEnabled;
        mGoogleMap.setMyLocationEnabled(mIsMyLocationEnabled);
        mGoogleMap.setOnMyLocationButtonClickListener(!mIsMyLocationEnabled ? null : this);
    }

    /**
     * Initializes every tools to be used in this map.
     */
    private void initTools() {
        // Each tool is built once and reused on every later setup.
        if (mDefaultMarkerBitmapDescriptor == null) {
            mDefaultMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtil.getScaledBitmap(R.drawable.ic_map_marker, R.dimen.generic_icon_size_small, getResources()));
        }
        if (mCenterMarkerBitmapDescriptor == null) {
            mCenterMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtil.getScaledBitmap(R.drawable.ic_map_center_marker, R.dimen.generic_thumbnail_size, getResources()));
        }
        if (mFocusedMarkerBitmap == null) {
            mFocusedMarkerBitmap = BitmapUtil.getScaledBitmap(R.drawable.ic_map_marker, R.dimen.generic_thumbnail_size, getResources());
        }
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.generic_text_size));
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        // A dimension that resolves to 0 would simply be read again on each call.
        if (mTextTranslationY == 0) {
            mTextTranslationY = getResources().getDimensionPixelSize(R.dimen.map_marker_index_translationY);
        }
    }

    /**
     * Adds each cached location to the map.
     *
     * @param centerPosition The position to focus when no marker was added.
     */
    private void addMarkersToMap(LatLng centerPosition) {
        // Locations come from the cache singleton, not from the center position argument.
        SparseArray<HertzLocationData> locationsData = HertzLocationsCache.getInstance().getData();
        // Initiates the arrays.
        mMarkers = new SparseArray<Marker>();
        mMarkersIndex = new HashMap<String, Integer>();

        // With no cached data the method returns before any camera move or focus.
        if (locationsData == null || locationsData.size() == 0) {
            return;
        }

        // Cache keys 0 to size()-1 are used as cache indexes; the marker for key i is stored under
        // i in both maps.
        for (int indexInCache = 0; indexInCache < locationsData.size(); indexInCache++) {
            indexMarker(mGoogleMap.addMarker(new MarkerOptions().position(locationsData.get(indexInCache).getLatLng()).icon(mDefaultMarkerBitmapDescriptor)), indexInCache);
        }
        // newLatLngBounds with padding throws IllegalStateException if the map has not been laid
        // out yet; ignoring it still lets the remembered focus be applied.
        try {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getMarkerBounds(), getResources().getDimensionPixelSize(R.dimen.map_marker_bounds_padding)));
        }
        catch (IllegalStateException e) {
            // Ignoring.
        }
        // Reapplies the remembered focus without moving the camera, so the bounds animation is not
        // overridden.
        focusMarker(mFocusedMarkerIndex, false);
        if (mMarkers.size() == 0) {
            focusLatLng(centerPosition, MIN_ZOOM_LEVEL);
        }
    }

    private void indexMarker(final Marker marker, final int cacheIndex) {
        mMarkers.put(cacheIndex, marker);
        mMarkersIndex.put(marker.getId(), cacheIndex);
    }

    /**
     * Includes the center marker so the search position stays in view together with all locations;
     * the caller has already checked that data is non-empty.
     */
    private LatLngBounds getMarkerBounds() {
        SparseArray<HertzLocationData> data = HertzLocationsCache.getInstance().getData();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mCenterMarker != null) {
        	builder.include(mCenterMarker.getPosition());
        }
        for (int indexInLocationsData = 0; indexInLocationsData < data.size(); indexInLocationsData++) {
            builder.include(data.get(indexInLocationsData).getLatLng());
        }
        return builder.build();
    }

    /**
     * Focuses specific marker.
     *
     * @param indexInCache The index in the cache of HertzLocationData of the Marker to focus.
     * @param animateAndZoom Whether to animate and zoom to the focused marker.
     */
    public void focusMarker(int indexInCache, boolean animateAndZoom) {
        // Stored before the guards, so a focus requested before markers exist is applied later by
        // addMarkersToMap; focusMarker(3, true) with no markers records 3, and the next draw
        // focuses index 3 without zoom.
        mFocusedMarkerIndex = indexInCache;
        if (mGoogleMap == null || mMarkers == null || indexInCache >= mMarkers.size()) {
            return;
        }
        Marker marker = mMarkers.get(indexInCache);
        if (marker == null) {
            return;
        }
        // Replaces the marker icon of all markers with the default memory-cached bitmap.
        for (int i = 0; i < mMarkers.size(); i++) {
            mMarkers.get(i).setIcon(mDefaultMarkerBitmapDescriptor);
        }
        // Draws the new bitmap and puts it on the map.
        Bitmap bitmap = mFocusedMarkerBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Label is the cache index plus one, so index 0 shows "1".
        BitmapUtil.drawTextOnBitmap(bitmap, String.valueOf(mMarkersIndex.get(marker.getId()) + 1), mTextPaint, 0, mTextTranslationY, getResources());
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        if (animateAndZoom) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(marker.getPosition()).zoom(MAX_ZOOM_LEVEL).build()));
        }
    }

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The center marker only shows its info window and is never focused or reported.
		if (mCenterMarker != null && marker.getId().equals(mCenterMarker.getId())) {
			mCenterMarker.showInfoWindow();
		}
		else {
			// Any non-center marker was registered by indexMarker, so its id is in mMarkersIndex.
			int indexInCache = mMarkersIndex.get(marker.getId());
			// cache.pinZoom decides whether focusing also zooms the camera to the marker.
			focusMarker(indexInCache, cache.pinZoom);
			mOnLocationMarkerClickedListener.onLocationMarkerClicked(indexInCache);
		}
		// Returning true consumes the click, so the map does not run its default camera move and
		// info window.
		return true;
	}
	
    @Override
    public void onMarkerDragEnd(Marker marker) {
    	// Online, the new position is loaded; offline, a toast is shown and the marker snaps back
    	// to the last loaded position.
    	DeviceConnectivityManager dcm = mGetDeviceConnectivityManager.getDeviceConnectivityManager();
    	if (dcm.isConnected()) {
    		marker.hideInfoWindow();
    		loadLocation(marker.getPosition());
    	}
    	else {
			mToastInterface.showToast(R.string.err_connection_none, Toast.LENGTH_SHORT);
			marker.setPosition(mCenterMarkerLastPosition);
    	}
		// Recenters on the marker's final position at the current zoom; focusLatLng does nothing
		// when pinZoom is off.
		focusLatLng(marker.getPosition(), mGoogleMap.getCameraPosition().zoom);
    }

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}
	
	@Override
	public boolean onMyLocationButtonClick() {
		// getMyLocation is null before the first fix, in which case nothing moves.
		Location myLocation = mGoogleMap.getMyLocation();
		if (myLocation != null) {
			focusLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), MAX_ZOOM_LEVEL);
		}
		// Returning true stops the map's default move to the device location, since focusLatLng
		// handled it.
		return true;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (mCenterMarker != null) {
	        LatLng markerPosition = mCenterMarker.getPosition();
	        LatLng newPosition = cameraPosition.target;
	        float results[] = new float[1];
	        // Distance comes out in meters; for example 1609 m times 0.00062137 is about 1.0 mile.
	        Location.distanceBetween(markerPosition.latitude, markerPosition.longitude, newPosition.latitude, newPosition.longitude, results);
	        // Meters to miles.
	        mOnScrolledToNewLocationListener.onScrolledToNewLocation(cameraPosition.target, results[0] * 0.00062137F);
		}
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		// When offline the flag stays set, so the user can click again once connected.
		if (mClickMapToReload) {
			if (!mGetDeviceConnectivityManager.getDeviceConnectivityManager().isConnected()) {
				mToastInterface.showToast(R.string.err_connection_none, Toast.LENGTH_SHORT);
			}
			else {
				mClickMapToReload = false;
				loadLocation(latLng);
			}
		}
	}
	
	private void focusLatLng(LatLng latLng, float zoom) {
		// With pinZoom off, every automatic camera move that passes through this method is
		// skipped.
		if (mGoogleMap == null || latLng == null || !cache.pinZoom) {
			return;
		}
		mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).build()));
	}

	/**
	 * Replaces the whole info window frame with one inflated layout that shows only the marker
	 * snippet.
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	    private View mView;  

	    public CustomInfoWindowAdapter() {
	        // Inflated once per adapter, and setUpMap creates a new adapter on each setup; the
	        // same view is refilled for every marker.
	        mView = getActivity().getLayoutInflater().inflate(R.layout.view_map_info_window, null);
	    }
	    
	    @Override
	    public View getInfoWindow(Marker marker) {
	        TextView tvSnippet = ((TextView)mView.findViewById(R.id.map_infowindow_tv_snippet));
	        tvSnippet.setText(marker.getSnippet());  
	        return mView; 
	    }

	    @Override
	    public View getInfoContents(Marker marker) {
	        // Never consulted while getInfoWindow returns a view.
	        return null; 
	    }
	}
	
	public void setClickMapToReload(boolean clickMapToReload) {
		mClickMapToReload = clickMapToReload;
	}

	/**
	 * A null position is ignored; a copy is stored so a later offline drag can restore it.
	 */
	public void loadLocation(LatLng latLng) {
		if (latLng != null) {
			mCenterMarkerLastPosition = new LatLng(latLng.latitude, latLng.longitude);
			mOnCenterLocationMarkerPositionChanged.centerLocationMarkerPositionChanged(latLng);
		}
	}
}
