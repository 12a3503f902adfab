/*
 * Coordinates location fetches from a headless fragment: it finds a center point, downloads the
 * results around it, parses them into the shared cache and notifies the host. The center is either
 * given, geocoded from an address, or taken from the device location, with a timeout.
 * isReadyToFetch allows one operation at a time, refusing while a geocode, location wait or
 * download is pending, and, unless forced, while the cache already holds data. Each stage clears
 * its pending marker when it finishes, and onDestroy cancels any download and pending timeout.
 */
package com.lansara.map;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.device.DeviceLocationManager;
import com.lansara.map.model.HertzLocationData;
import com.lansara.map.util.Geocoder;
import com.lansara.map.util.HertzLocationsDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HertzLocationsManagerFragment extends Fragment {

	private com.lansara.map.device.DeviceLocationManager.GetDeviceLocationManager mGetDeviceLocationManager;
	private OnDataFectchedListener mOnDataFectchedListener;
	private OnLocationRequestTimeOutListener mOnLocationRequestTimeOutListener;
	private HertzLocationsCache mDataCache;
	private HertzLocationsDownloader mHertzLocationsDownloader;
	/**
	 * The Handler is bound to the looper of the thread that builds the fragment, and the timeout
	 * Runnable runs there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mLocationRequestFailed;
	private Geocoder.FromLocationNameAsyncTask mFromLocationNameAsyncTask;

	public static HertzLocationsManagerFragment newInstance() {
		HertzLocationsManagerFragment frag = new HertzLocationsManagerFragment();
		frag.setRetainInstance(true);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mOnLocationRequestTimeOutListener = (OnLocationRequestTimeOutListener) activity;
		mOnDataFectchedListener = (OnDataFectchedListener) activity;
		mGetDeviceLocationManager = (DeviceLocationManager.GetDeviceLocationManager) activity;
		// The shared singleton cache, so fetched data outlives this fragment.
		mDataCache = HertzLocationsCache.getInstance();
	}

	@Override
	public void onDestroy() {
		if (mHertzLocationsDownloader != null) {
			mHertzLocationsDownloader.cancel(true);
		}
		if (mLocationRequestFailed != null) {
			mHandler.removeCallbacks(mLocationRequestFailed);
		}
		super.onDestroy();
	}

	public void fetchDataIfNeededUsingAddress(final boolean forceFetch, String address, final OnNoAddressFoundCallback onCancelledCallback) {
		if (isReadyToFetch(forceFetch)) {
			mFromLocationNameAsyncTask = Geocoder.getAddressesFromAddressInBackground(address, new Geocoder.FromLocationNameAsyncTaskCallback() {
				@Override
				public void done(ArrayList<Geocoder.Address> addresses) {
					// The marker is cleared first so that fetchDataIfNeeded below can pass
					// isReadyToFetch.
					mFromLocationNameAsyncTask = null;
					// Only the first geocoding match is used; with no matches the callback fires
					// and nothing is fetched.
					if (addresses.isEmpty()) {
						onCancelledCallback.onNoAddressFound();
					} else {
						fetchDataIfNeeded(forceFetch, addresses.get(0).getLatLng());
					}
				}
			});
		}
	}

	public void fetchDataIfNeeded(boolean forceFetch, LatLng centerLatLng) {
		if (isReadyToFetch(forceFetch)) {
			// A null center means the device location is used instead.
			if (centerLatLng == null) {
				DeviceLocationManager deviceLocationManager = mGetDeviceLocationManager.getDeviceLocationManager();
				LatLng latLng = deviceLocationManager.getLastLatLng();
				if (latLng == null) {
					// If no location arrives in time, the listener is dropped and the host is
					// notified; clearing the marker lets a new fetch start.
					mLocationRequestFailed = new Runnable() {
						@Override
						public void run() {
							mLocationRequestFailed = null;
							mGetDeviceLocationManager.getDeviceLocationManager().setOnConnectedListener(null);
							mOnLocationRequestTimeOutListener.onLocationRequestTimeOut();
						}
					};
					mHandler.postDelayed(mLocationRequestFailed, HertzMapConstants.USER_LOCATION_REQUEST_TIMEOUT);
					deviceLocationManager.setOnConnectedListener(new DeviceLocationManager.OnConnectedListener() {
						@Override
						public void onConnectedListener(Location location) {
							// A null location is ignored, so the timeout still fires later.
							if (location != null) {
								// A location arrived, so the pending timeout is cancelled and its
								// marker cleared so that later fetches are allowed.
								if (mLocationRequestFailed != null) {
									mHandler.removeCallbacks(mLocationRequestFailed);
									mLocationRequestFailed = null;
								}
								LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
								mDataCache.setCenterLatLng(latLng);
								fetchData(latLng);
							}
						}
					});
				} else {
					mDataCache.setCenterLatLng(latLng);
					fetchData(latLng);
				}
			} else {
				mDataCache.setCenterLatLng(centerLatLng);
				fetchData(centerLatLng);
			}
		}
	}

	private void fetchData(final LatLng centerLatLng) {
		// Any earlier download is cancelled so that only one can deliver results.
		if (mHertzLocationsDownloader != null) {
			mHertzLocationsDownloader.cancel(true);
		}
		mHertzLocationsDownloader = new HertzLocationsDownloader(getContext(), centerLatLng, mDataCache.getLocationSearchRadius()) {
			@Override
			protected void onPostExecute(JSONArray rawLocationData) {
				super.onPostExecute(rawLocationData);
				SparseArray<HertzLocationData> formattedLocationData = new SparseArray<HertzLocationData>();
				// Entries that fail to parse are skipped. Example: raw entries 0, 1 and 2 with
				// entry 1 bad give keys 0 and 1 for entries 0 and 2.
				for (int i = 0; i < rawLocationData.length(); i++) {
					try {
						// Keyed by position among the parsed entries, so the keys stay 0..size()-1.
						formattedLocationData.append(formattedLocationData.size(), new HertzLocationData(rawLocationData.getJSONObject(i)));
					} catch (JSONException e) {
					}
				}
				// The cache is filled before the listener runs, because list rows read the cache
				// by position when they redraw.
				mDataCache.setData(formattedLocationData);
				mDataCache.setRawData(rawLocationData);
				mOnDataFectchedListener.onDataFetched(formattedLocationData, centerLatLng);
				// The marker is cleared last, so isReadyToFetch is still false during the callback
				// and a fetch asked for from inside onDataFetched is refused.
				mHertzLocationsDownloader = null;
			}
		};
		mHertzLocationsDownloader.execute();
	}

	private boolean isReadyToFetch(boolean forceFetch) {
		// Example: with cached data and forceFetch false, this gives false; with forceFetch true
		// and nothing pending, it gives true.
		return (!mDataCache.hasData() || forceFetch) && mHertzLocationsDownloader == null && mLocationRequestFailed == null && mFromLocationNameAsyncTask == null;
	}

	public interface OnDataFectchedListener {
		public void onDataFetched(SparseArray<HertzLocationData> data, LatLng centerLatLng);
	}

	public interface OnLocationRequestTimeOutListener {
		public void onLocationRequestTimeOut();
	}

	public interface OnNoAddressFoundCallback {
		public void onNoAddressFound();
	}

}
