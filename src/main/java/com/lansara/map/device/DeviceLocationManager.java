/*
 * Supplies the device's location from the Play services fused client, falling back to the platform
 * LocationManager, and shows dialogs when location services are off or the client cannot connect.
 * The caller sets a listener and calls connect. onConnected then caches and dispatches the current
 * fix and requests continuous updates. Each update replaces the cached location and goes to the
 * listener. Passing a null listener, or calling onDestroy, removes the updates.
 */
package com.lansara.map.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.AbstractFragmentActivity;
import com.lansara.map.HertzMapConstants;
import com.lansara.map.R;
import com.lansara.map.dialog.AbstractDialogFragment;
import com.lansara.map.dialog.AbstractDialogFragment.OnDismissListener;
import com.lansara.map.dialog.AlertDialogFragment;
import com.lansara.map.dialog.AlertDialogFragment.AlertDialogHolder;
import com.lansara.map.dialog.AlertDialogFragment.OnViewCreatedListener;

public class DeviceLocationManager 
	implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener {
	
	public interface GetDeviceLocationManager {
		DeviceLocationManager getDeviceLocationManager();
	}
	
	private final static String TAG = "DeviceLocationManager";
	private final static String TAG_DIALOG_ENABLE_LOCATION_SERVICES = "LocationManager.TAG_DIALOG_ENABLE_LOCATION_SERVICES";
	private final static String TAG_DIALOG_ERROR = "LocationManager.TAG_DIALOG_ERROR";
	
	private GoogleApiClient mLocationClient;
	/**
	 * Static, so the last fix is shared by every instance and outlives any single one;
	 * setLastLocation only ever writes non-null values here.
	 */
	private static Location mLastLocation;
	
	private AbstractFragmentActivity mActivity;
	private OnConnectedListener mOnConnectedListener;
	
	/**
	 * Dismissing the unresolvable-connection error dialog finishes the whole activity.
	 */
	private OnDismissListener mErrorOnDismissListener = new OnDismissListener() {
		@Override public void onDismiss(String dialogTag, Bundle bundle) {
			mActivity.finish();
			}
		};
	private OnViewCreatedListener mLocationServicesOnViewCreatedListener = new OnViewCreatedListener() {
		@Override public void onViewCreated(AlertDialogHolder holder, String dialogTag) {
			holder.setTitle(R.string.err_locationservices_disabled_title);
			holder.setMessage(R.string.err_locationservices_disabled_message);
			holder.setPositiveButton(R.string.dialog_option_settings, mEnableLocationServicesClickListener);
			holder.setNegativeButton(R.string.dialog_option_dismiss, null);
		}};
	/**
	 * The prompt is closed before system location settings open; the result returns to the
	 * activity under the enable-location-services request code.
	 */
	private OnClickListener mEnableLocationServicesClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dissmissLocationServicesAlertDialog();
			mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), HertzMapConstants.REQUESTCODE_ENABLE_LOCATIONSERVICES);
		}
	};
	
	public interface OnConnectedListener {
		void onConnectedListener(Location location);
	}
	
	public DeviceLocationManager(AbstractFragmentActivity activity) {
		mActivity = activity;
		mLocationClient = new GoogleApiClient.Builder(activity)
		.addApi(LocationServices.API)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.build();
		
		// find if dialog is displayed, if so remove it and re trigger the dialog
		AlertDialogFragment dialog = (AlertDialogFragment)mActivity.getAbstractDialog(TAG_DIALOG_ENABLE_LOCATION_SERVICES);
		// A prompt still showing from an earlier instance is replaced, so its buttons call back
		// into this instance and its activity.
		if (dialog != null) {
			mActivity.dismissAbstractDialog(TAG_DIALOG_ENABLE_LOCATION_SERVICES);
			showLocationServicesAlertDialog();
		}
	}
	
	public Location getLastLocation() {
		// The fused client is asked only while connected; an IllegalStateException is logged and
		// the cached value is used instead. A null answer leaves the cache unchanged.
		if (mLocationClient.isConnected()) {
			try {
				setLastLocation(LocationServices.FusedLocationApi.getLastLocation(mLocationClient));
			} catch (IllegalStateException e) {
				Log.e(TAG, "getLastLocation", e);
			}
		} 
		
		// The platform fallback runs only when no fix has ever been cached, and the result can
		// still be null.
		if (mLastLocation == null) {
			useLastKnownLocation();
		}
		
		return mLastLocation;
	}
	
	public LatLng getLastLatLng() {
		Location lastLocation = getLastLocation();
		if (lastLocation == null) {
			return null;
		} else {
			return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		}
	}
	
	/**
	 * @param listener null stops the location updates
	 */
	public void setOnConnectedListener(OnConnectedListener listener) {
		// Updates are removed only while connected; otherwise the listener is just cleared.
		// onConnected requests updates only if a listener is set, so it must be set before
		// connecting.
		if (listener == null) {
			if (mLocationClient != null && mLocationClient.isConnected()) {
				try {
					LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
				} catch (IllegalStateException e) {
					Log.e(TAG, "setOnConnectedListener", e);
				}
			}
		}
		mOnConnectedListener = listener;
	}
	
	private void setLastLocation(Location location) {
		if (location != null) {
			mLastLocation = location;
		}
	}
	
	private void useLastKnownLocation() {
		LocationManager locationManager = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
		// GPS is preferred when enabled, otherwise the network provider is used; a null last-known
		// location is ignored by setLastLocation.
		String locationProvider = LocationManager.NETWORK_PROVIDER;
		if (isGPSEnabled()) {
			locationProvider = LocationManager.GPS_PROVIDER;
		}
		Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
		setLastLocation(lastKnownLocation);
	}
	
	public void connect() {
		// Repeated calls while connected or connecting do not start a second attempt.
		if (!mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
			mLocationClient.connect();
		}
	}
	
	public void disconnect() {
		if (mLocationClient.isConnected()) {
			mLocationClient.disconnect();
		}
	}
	
	/**
	 * if location services are not enalbed, will automatically display an overlap dialog
	 * @return false if location services are not enabled
	 */
	public boolean checkLocationServicesEnabled() {
		boolean result = isLocationServicesEnabled();
		if (!result) {
			showLocationServicesAlertDialog();	
		}
		
		return result;
	}
	
	private void showLocationServicesAlertDialog() {
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(true, TAG_DIALOG_ENABLE_LOCATION_SERVICES);
		mActivity.showAlertDialog(dialog, mLocationServicesOnViewCreatedListener, null, TAG_DIALOG_ENABLE_LOCATION_SERVICES);
	}
	
	public void dissmissLocationServicesAlertDialog() {
		mActivity.dismissAbstractDialog(TAG_DIALOG_ENABLE_LOCATION_SERVICES);
	}
	
	/**
	 * Either provider being enabled counts as location services being enabled.
	 */
	public boolean isLocationServicesEnabled() {
		return isGPSEnabled() ||  isNetworkEnabled();
	}
	
	private boolean isGPSEnabled() {
		boolean result = false;
		// Any exception during the check is swallowed and reported as disabled.
		try {
			LocationManager locationManager = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
			result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception exception) {	
		}
		
		return result;
	}
	
	private boolean isNetworkEnabled() {
		boolean result = false;
		try {
			LocationManager locationManager = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
			result = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception exception) {	
		}
		
		return result;
	}
	
	@Override
	public void onConnected(Bundle dataBundle) {
		// The current fix is cached even with no listener. With a listener it is dispatched at
		// once through onLocationChanged, and updates are then requested with a default
		// LocationRequest.
		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
		setLastLocation(lastLocation);
		
		if (mOnConnectedListener != null) {
			// dispatch location received
			if (lastLocation != null) {
				onLocationChanged(lastLocation);
			}
			
			// start observing changes
			LocationRequest locationRequest = new LocationRequest();
			LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, locationRequest, this);
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		
	}
	
	@Override
	public void onLocationChanged(Location location) {
		setLastLocation(location);
		// The cached value is forwarded, so a null location passes on the previous fix rather than
		// null.
		mOnConnectedListener.onConnectedListener(mLastLocation);
	}
	
	/**
	 * Stops updates but leaves the client connected; disconnect is separate.
	 */
	public void onDestroy() {
		setOnConnectedListener(null);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Resolvable failures launch the Play services resolution flow with request code 0; the
		// rest show the error dialog.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(mActivity, 0);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			showErrorDialog(connectionResult.getErrorCode());
		}
	}
	
	private void showErrorDialog(final int errorCode) {
		// The tag lookup keeps a second error dialog from stacking on one already shown.
		AbstractDialogFragment dialog = mActivity.getAbstractDialog(TAG_DIALOG_ERROR);
		if (dialog == null) {
			AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(true, TAG_DIALOG_ERROR);
			mActivity.showAlertDialog(dialogFragment, new OnViewCreatedListener() {
				@Override public void onViewCreated(AlertDialogHolder holder, String dialogTag) {
					holder.setTitle(R.string.err_locationservices_unresolvable);
					// The numeric code is shown as decimal text after the label.
					holder.setMessage(String.format("Error Code: %s", errorCode));
					holder.setPositiveButton(R.string.dialog_option_ok, null);
				}}, mErrorOnDismissListener ,TAG_DIALOG_ERROR);
		}
	}
}
