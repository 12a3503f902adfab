/*
 * Shared keys, request and result codes, timing values, defaults and the location endpoint
 * template for the map screens. The endpoint templates take latitude and longitude through %s and
 * the radius through %d. For example, latitude 40.1, longitude -73.2 and radius 5 fill to
 * .../latitude/40.1/longitude/-73.2?radius=5.
 */
package com.lansara.map;

import android.content.Context;

public class HertzMapConstants {
	public static final String RESULTDATA_SELECTED_LOCATION = "com.lansara.map.map.plugin.RESULTDATA_SELECTED_LOCATION";
	public static final String RESULTDATA_DISPLAYED_LOCATIONS = "com.lansara.map.map.plugin.RESULTDATA_DISPLAYED_LOCATIONS";
	public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
	public static final String EXTRA_CENTER_LAT = "EXTRA_CENTER_LAT";
	public static final String EXTRA_CENTER_LNG = "EXTRA_CENTER_LNG";
	public static final String EXTRA_LOCATION_SEARCH_RADIUS = "EXTRA_LOCATION_SEARCH_RADIUS";

	public static final String PREFERENCE_MAP_TYPE = "mapType";
	public static final String PREFERENCE_MAP_RADIUS = "mapRadius";
	public static final String PREFERENCE_PIN_ZOOM = "pinZoom";

	public static final int REQUESTCODE_GET_LOCATION_FOR_RESERVATION = 7777;
	public static final int RESULTCODE_GET_LOCATION_FOR_RESERVATION = 7129;
	public static final int REQUESTCODE_ENABLE_LOCATIONSERVICES = 6767;

	/**
	 * Pause after the last keystroke before the address search fragment starts a geocode request.
	 */
	public static final long GEOCODE_AFTER_TEXT_CHANGE_DELAY = 300; // milliseconds
	public static final long USER_LOCATION_REQUEST_TIMEOUT = 15000;

	public static final int DEFAULT_MAP_TYPE = 0;
	public static final int DEFAULT_LOCATION_SEARCH_RADIUS = 5;
	public static final boolean DEFAULT_PIN_ZOOM = false;

	/**
	 * Read once when the class loads, so setting the lansara.server property later does not change
	 * the template.
	 */
	private static final String PRODUCTION_LOCATION_ENDPOINT = System.getProperty("lansara.server", "https://api.rental.example") + "/rest/location/latitude/%s/longitude/%s?radius=%d";
	private static final String DEBUG_LOCATION_ENDPOINT = "https://apidev.rental.example/rest/location/latitude/%s/longitude/%s?radius=%d";

	/**
	 * context is not read; this always returns the production template, on the server the
	 * lansara.server system property names when it is set.
	 */
	public static String getURLLocationEndPoint(Context context) {
		return PRODUCTION_LOCATION_ENDPOINT;
	}
}
