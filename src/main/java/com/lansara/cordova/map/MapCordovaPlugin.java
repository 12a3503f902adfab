/*
 * Exposes a native map screen and three stored map settings to the JavaScript side through Cordova
 * actions. execute sends "launchMap" to launchMap, which starts the map activity for a result and
 * keeps the callback in mActionCallbackContext. onActivityResult later answers that callback with
 * a JSON object holding a result code ("reserve" or "cancel"), a message and, for a reservation,
 * the selected and displayed locations. The other actions read or write the default
 * SharedPreferences, answering getters with the value as a string and setters with an empty
 * success.
 */
package com.lansara.cordova.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansara.map.HertzMapConstants;
import com.lansara.map.HertzMapFragmentActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapCordovaPlugin extends CordovaPlugin {

	/**
	 * Keys read from the first launchMap argument; a key that is missing or JSON null falls back
	 * to 0.0 for coordinates and null for the address.
	 */
	private static final String	ARG_LATITUDE	= "latitude";
	private static final String	ARG_LONGITUDE	= "longitude";
	private static final String	ARG_ADDRESS		= "address";

	/**
	 * Keys of the JSON object that onActivityResult delivers to the pending launchMap callback.
	 */
	private static final String	RESULTKEY_CODE						= "resultCode";
	private static final String	RESULTKEY_MESSAGE					= "message";
	private static final String	RESULTKEY_DATA						= "data";
	private static final String	RESULTKEY_DATA_SELECTED_LOCATION	= "selectedLocation";						// value is JSONObject
	private static final String	RESULTKEY_DATA_DISPLAYED_LOCATIONS	= "displayedLocations";						// value is JSONArray

	private static final String	RESULTCODE_RESERVATION		= "reserve";
	private static final String	RESULTCODE_CANCEL			= "cancel";

	/**
	 * Callback of the launch that is waiting for the map activity; null means none is waiting, and
	 * onActivityResult then ignores results.
	 */
	private CallbackContext mActionCallbackContext;

	private static final String	ACTION_LAUNCH			= "launchMap";
	private static final String	ACTION_GET_MAP_RADIUS	= "getMapRadius";
	private static final String	ACTION_SET_MAP_RADIUS	= "setMapRadius";
	private static final String	ACTION_GET_PIN_ZOOM		= "getPinZoom";
	private static final String	ACTION_SET_PIN_ZOOM		= "setPinZoom";
	private static final String	ACTION_GET_MAP_TYPE		= "getMapType";
	private static final String	ACTION_SET_MAP_TYPE		= "setMapType";

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

		// cordova is assigned by the framework's initialize, so before that every action is
		// answered with this error.
		if (cordova == null) {
			callbackContext.error("Cordova not yet ready.");
		} else {

			try {
				if (ACTION_LAUNCH.equals(action)) {

					launchMap(data, callbackContext);

				} else {

					// All setting actions share the application's default preferences, so a value
					// written by a setter is what the matching getter reads back.
					Context appContext = cordova.getActivity().getApplicationContext();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

					if (ACTION_GET_MAP_RADIUS.equals(action)) {

						int mapRadius = prefs.getInt(HertzMapConstants.PREFERENCE_MAP_RADIUS, HertzMapConstants.DEFAULT_LOCATION_SEARCH_RADIUS);
						// Getters answer with the value as text, e.g. a stored radius of 25 is
						// sent as "25".
						callbackContext.success("" + mapRadius);

					} else if (ACTION_GET_PIN_ZOOM.equals(action)) {

						boolean pinZoom = prefs.getBoolean(HertzMapConstants.PREFERENCE_PIN_ZOOM, HertzMapConstants.DEFAULT_PIN_ZOOM);
						callbackContext.success("" + (pinZoom ? 1 : 0));
						
					} else if (ACTION_GET_MAP_TYPE.equals(action)) {

						int mapType = prefs.getInt(HertzMapConstants.PREFERENCE_MAP_TYPE, HertzMapConstants.DEFAULT_MAP_TYPE);
						callbackContext.success("" + mapType);
						
					} else {

						// Every setter takes its value from an object in the first argument; a
						// missing element or key, or a value of the wrong type, throws
						// JSONException and is answered by the catch below.
						JSONObject dataObj = data.getJSONObject(0);
						SharedPreferences.Editor editor = prefs.edit();

						if (ACTION_SET_MAP_RADIUS.equals(action)) {

							int radius = dataObj.getInt("radius");
							editor.putInt(HertzMapConstants.PREFERENCE_MAP_RADIUS, radius);
							// commit writes synchronously, so the stored value is in place before
							// success reaches JavaScript.
							editor.commit();
							callbackContext.success();

						} else if (ACTION_SET_PIN_ZOOM.equals(action)) {

							// Any nonzero number counts as on, e.g. 2 stores true and 0 stores
							// false.
							boolean zoom = (dataObj.getInt("zoom") != 0);
							editor.putBoolean(HertzMapConstants.PREFERENCE_PIN_ZOOM, zoom);
							editor.commit();
							callbackContext.success();

						} else if (ACTION_SET_MAP_TYPE.equals(action)) {

							int type = dataObj.getInt("type");
							editor.putInt(HertzMapConstants.PREFERENCE_MAP_TYPE, type);
							editor.commit();
							callbackContext.success();

						}
					}
				}

			} catch (JSONException e) {
				callbackContext.error("Bad JSONArray args.");
			}
		}

		// true is returned for every action, so Cordova treats each call as handled.
		return true;
	}

	// ******************
	// MAP LAUNCHING
	// ******************

	private void launchMap(JSONArray data, CallbackContext callbackContext) throws JSONException {

		// A missing latitude or longitude becomes 0.0 and a missing address becomes null; each is
		// passed to the map activity as an intent extra.
		JSONObject dataObj = data.getJSONObject(0);
		double lat = (dataObj.isNull(ARG_LATITUDE)) ? 0.0 : dataObj.getDouble(ARG_LATITUDE);
		double lon = (dataObj.isNull(ARG_LONGITUDE)) ? 0.0 : dataObj.getDouble(ARG_LONGITUDE);
		String address = (dataObj.isNull(ARG_ADDRESS)) ? null : dataObj.getString(ARG_ADDRESS);

		Intent mapIntent = new Intent(cordova.getActivity(), HertzMapFragmentActivity.class);

		mapIntent.putExtra(HertzMapConstants.EXTRA_CENTER_LAT, lat);
		mapIntent.putExtra(HertzMapConstants.EXTRA_CENTER_LNG, lon);
		mapIntent.putExtra(HertzMapConstants.EXTRA_ADDRESS, address);

		// Registering this plugin routes the map activity's result to onActivityResult. The
		// callback is stored after the start call; the result is delivered asynchronously, after
		// this method has returned.
		cordova.setActivityResultCallback(this);
		cordova.startActivityForResult(this, mapIntent, HertzMapConstants.REQUESTCODE_GET_LOCATION_FOR_RESERVATION);

		mActionCallbackContext = callbackContext;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (mActionCallbackContext != null) {
			// Only the map request code answers the callback; a result for any other code leaves
			// the pending callback in place.
			if (requestCode == HertzMapConstants.REQUESTCODE_GET_LOCATION_FOR_RESERVATION) {
				JSONObject jsonResult = new JSONObject();
				try {
					// Any result code other than the reservation code, such as the back press, is
					// reported as "cancel" with no data.
					if (resultCode == HertzMapConstants.RESULTCODE_GET_LOCATION_FOR_RESERVATION) {

						jsonResult.put(RESULTKEY_CODE, RESULTCODE_RESERVATION);
						jsonResult.put(RESULTKEY_MESSAGE, "Location selected for reservation");

						JSONObject jsonData = new JSONObject();
						// The extras arrive as JSON text and are parsed here so JavaScript
						// receives nested objects rather than strings; a parse failure is answered
						// with the exception text.
						jsonData.put(RESULTKEY_DATA_SELECTED_LOCATION, new JSONObject(intent.getStringExtra(HertzMapConstants.RESULTDATA_SELECTED_LOCATION)));
						jsonData.put(RESULTKEY_DATA_DISPLAYED_LOCATIONS, new JSONArray(intent.getStringExtra(HertzMapConstants.RESULTDATA_DISPLAYED_LOCATIONS)));

						jsonResult.put(RESULTKEY_DATA, jsonData);

					} else {
						jsonResult.put(RESULTKEY_CODE, RESULTCODE_CANCEL);
						jsonResult.put(RESULTKEY_MESSAGE, "No location selected (user pressed back).");
					}

					mActionCallbackContext.success(jsonResult);

				} catch (JSONException e) {
					mActionCallbackContext.error(e.toString());
				} finally {
					// Clearing in finally answers the callback at most once, whether parsing
					// succeeded or not.
					mActionCallbackContext = null;
				}
			}
		}
	}

}
