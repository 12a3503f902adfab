/*
 * Appends the URL-encoded address to the service URL, fetches the JSON with URLToJSON and maps
 * each entry of "results" to an Address. Each Address takes the entry's formatted_address and its
 * geometry.location lat and lng. FromLocationNameAsyncTask runs the same lookup off the UI thread.
 */
package com.lansara.map.util;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns address text into places through the geocoding web service.
 */
public class Geocoder {

	/**
	 * The system property "lansara.server", if set, replaces the host. It is read once when the
	 * class loads, so setting it later has no effect.
	 */
	private static final String GEOCODE_URL = System.getProperty("lansara.server", "https://maps.googleapis.com") + "/maps/api/geocode/json?address=";

	public static class Address {
		private final String mFormattedAddress;
		private final LatLng mLatLng;

		public Address(String formattedAddress, LatLng latLng) {
			mFormattedAddress = formattedAddress;
			mLatLng = latLng;
		}

		public String getFormattedAddress() {
			return mFormattedAddress;
		}

		public LatLng getLatLng() {
			return mLatLng;
		}
	}

	public interface FromLocationNameAsyncTaskCallback {
		void done(ArrayList<Address> addresses);
	}

	/**
	 * Delivers the places on the UI thread, unless the task was cancelled.
	 */
	public static class FromLocationNameAsyncTask extends AsyncTask<String, Void, ArrayList<Address>> {
		private final FromLocationNameAsyncTaskCallback mCallback;

		public FromLocationNameAsyncTask(FromLocationNameAsyncTaskCallback callback) {
			mCallback = callback;
		}

		@Override
		protected ArrayList<Address> doInBackground(String... address) {
			// Only the first argument is looked up.
			return getAddressesFromAddress(address[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Address> addresses) {
			// The addresses may be an empty list but are never null.
			mCallback.done(addresses);
		}
	}

	public static FromLocationNameAsyncTask getAddressesFromAddressInBackground(String address, FromLocationNameAsyncTaskCallback callback) {
		FromLocationNameAsyncTask task = new FromLocationNameAsyncTask(callback);
		// AsyncTask.execute must be called on the UI thread; the returned task lets the caller
		// cancel it.
		task.execute(address);
		return task;
	}

	/**
	 * Blocking lookup. Returns an empty list, never null, when nothing matches or the request
	 * fails.
	 */
	private static ArrayList<Address> getAddressesFromAddress(String address) {
		ArrayList<Address> addresses = new ArrayList<Address>();
		try {
			// The encoding turns spaces into "+", e.g. "Main St" becomes "Main+St".
			JSONObject response = URLToJSON.getJSON(GEOCODE_URL + URLEncoder.encode(address, "UTF-8"));
			// A failed request, null from URLToJSON, yields no addresses. A response without
			// "results" gives null, which the loop condition also stops on.
			JSONArray results = response == null ? new JSONArray() : response.optJSONArray("results");
			for (int i = 0; results != null && i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				// A result that lacks geometry, location, lat, lng or formatted_address throws
				// JSONException. The catch then clears the results parsed so far too, so the
				// lookup is all or nothing.
				JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
				addresses.add(new Address(result.getString("formatted_address"),
						new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
			}
		} catch (UnsupportedEncodingException e) {
			addresses.clear();
		} catch (JSONException e) {
			addresses.clear();
		}
		return addresses;
	}
}
