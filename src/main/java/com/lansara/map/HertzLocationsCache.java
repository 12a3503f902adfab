/*
 * Keeps one shared, process-wide store of the last location results: the parsed entries, the raw
 * JSON they came from, the search center and radius, and two map display settings. The instance is
 * created on the first getInstance call and shared by every later caller. dispose clears the data,
 * center and radius but leaves mapType and pinZoom.
 */
package com.lansara.map;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.model.HertzLocationData;

import org.json.JSONArray;

public class HertzLocationsCache {
	
	private static HertzLocationsCache sInstance;

	public int mapType = 0;
	
	public boolean pinZoom = false;// flag for the map pin zoom
	
	private SparseArray<HertzLocationData> mLocationData;
	private JSONArray mRawLocationData;
	private LatLng mCenterLatLng;
	/**
	 * Reads -1 until setLocationSearchRadius is called.
	 */
	private int mSearchRadius = -1;

	public static HertzLocationsCache getInstance() {
		if (sInstance == null) {
			sInstance = new HertzLocationsCache();
		}
		return sInstance;
	}

	public void setMapType(int maptype){
		mapType = maptype;
	}
	
	public int getMapType(){
		return mapType;
	}
	
	public void setPinZoom(boolean pinZoom){
		this.pinZoom = pinZoom;
	}
	
	/**
	 * Only a null check, so an empty result set still counts as data; the manager fragment then
	 * refetches only when forced.
	 */
	public boolean hasData() {
		return mLocationData != null;
	}

	public void setData(SparseArray<HertzLocationData> locationData) {
		mLocationData = locationData;
	}

	public void setRawData(JSONArray rawLocationData) {
		mRawLocationData = rawLocationData;
	}

	public void setCenterLatLng(LatLng centerLatLng) {
		mCenterLatLng = centerLatLng;
	}

	public void setLocationSearchRadius(int searchRadius) {
		// Values below 1 become the default radius: 0 or -5 give the default, 10 stays 10.
		mSearchRadius = (searchRadius < 1) ? HertzMapConstants.DEFAULT_LOCATION_SEARCH_RADIUS : searchRadius;
	}

	public SparseArray<HertzLocationData> getData() {
		return mLocationData;
	}

	public JSONArray getRawData() {
		return mRawLocationData;
	}

	public LatLng getCenterLatLng() {
		return mCenterLatLng;
	}

	public int getLocationSearchRadius() {
		return mSearchRadius;
	}

	public void dispose() {
		mRawLocationData = null;
		mLocationData = null;
		mCenterLatLng = null;
		// After dispose the radius reads 0, not the initial -1, until it is set again.
		mSearchRadius = 0;
	}

}
