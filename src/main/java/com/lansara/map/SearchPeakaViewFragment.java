/*
 * Hosts the address search view and turns typed text into geocoded address suggestions. Each text
 * change cancels any pending or running lookup. When the view is shown and the device is online,
 * it then schedules a new geocode after a short debounce. Results are cached together with the
 * text that produced them, so repeating that text reuses them. Tapping a suggestion hides the view
 * and passes its coordinates to the host activity, which onAttach requires to implement the
 * selection, connectivity and toast interfaces. The instance is retained, and the search view's
 * shown state carries across view recreation.
 */
package com.lansara.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.device.DeviceConnectivityManager;
import com.lansara.map.device.InputManagerUtil;
import com.lansara.map.util.Geocoder;
import com.lansara.map.view.SearchPeakaView;

import java.util.ArrayList;

public class SearchPeakaViewFragment extends Fragment
										implements SearchPeakaView.OnSearchButtonClickListener,
										SearchPeakaView.OnAddressTextChangedListener,
										SearchPeakaView.OnResultAddressClickListener {

	private DeviceConnectivityManager.GetDeviceConnectivityManager mGetDeviceConnectivityManager;
	private OnSelecAddressListener mOnSelecAddressListener;
	private SearchPeakaView mSearchPeakaView;
	/**
	 * Bound to the looper of the thread that creates the fragment; delayed geocode starts run
	 * there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mStartGeocodeRunnable;
	/**
	 * Text of the last lookup whose results arrived; together with mAddressResults it forms a
	 * one-entry cache.
	 */
	private String mPreviousSearchedAddress;
	private ArrayList<Geocoder.Address> mAddressResults;
	private Geocoder.FromLocationNameAsyncTask mCurrentSearchTask;
	private ToastInterface mToastInterface;
	/**
	 * Carries visibility from onDestroyView to the next onCreateView, which a retained instance
	 * goes through when its activity is recreated.
	 */
	private boolean mIsSearchViewShown;

	/**
	 * Callback interface for when an Address is selected in the Address Search field
	 */
	public interface OnSelecAddressListener {
		void onAddressSelected(LatLng latlng);
	}

	public static SearchPeakaViewFragment newInstance() {
		SearchPeakaViewFragment frag = new SearchPeakaViewFragment();
		// Keeps fields such as cached results and pending tasks across activity recreation; only
		// the view is rebuilt.
		frag.setRetainInstance(true);
		return frag;
	}

	public void hideSearchPeakaView() {
		if (mSearchPeakaView != null) {
			mSearchPeakaView.hide();
		}
	}
	public void showSearchPeakaView() {
		if (mSearchPeakaView != null) {
			mSearchPeakaView.show();
		}
	}
	public void setAddressField(String address) {
		if (mSearchPeakaView != null) {
			mSearchPeakaView.setAddressField(address);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// These casts throw ClassCastException unless the activity implements all three
		// interfaces.
		mOnSelecAddressListener = (OnSelecAddressListener)activity;
		mGetDeviceConnectivityManager = (DeviceConnectivityManager.GetDeviceConnectivityManager)activity;
		mToastInterface = (ToastInterface)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSearchPeakaView = new SearchPeakaView(getActivity());
		mSearchPeakaView.setOnSearchButtonClickListener(this);
		mSearchPeakaView.setOnAddressTextChangedListener(this);
		mSearchPeakaView.setOnResultAddressClickListener(this);
		if (mIsSearchViewShown) {
			mSearchPeakaView.show();
		}
		return mSearchPeakaView;
	}

	@Override
	public void onDestroyView() {
		// Saved here so that onCreateView shows the rebuilt view again if this one was visible.
		mIsSearchViewShown = !mSearchPeakaView.isHidden();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// If the async task is running, then cancel it
		// If you are running the runnable (not the async task) then cancel it
		if (mStartGeocodeRunnable != null) {
			mHandler.removeCallbacks(mStartGeocodeRunnable);
		}
		if (mCurrentSearchTask != null) {
			mCurrentSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onSearchButtonClick() {
		InputManagerUtil.hideSoftInput(getActivity());
		if (!mGetDeviceConnectivityManager.getDeviceConnectivityManager().isConnected()) {
			mSearchPeakaView.hide();
			mToastInterface.showToast(R.string.err_connection_none, Toast.LENGTH_SHORT);
		} else if (mSearchPeakaView.isHidden()) {
			mSearchPeakaView.show();
		} else {
			mSearchPeakaView.hide();
		}
	}

	@Override
	public void onAddressTextChanged(Editable address) {
		// Any pending or running lookup is cancelled first, even when the new text is then ignored
		// because the view is hidden or the device is offline.
		if (mStartGeocodeRunnable != null) {
			mHandler.removeCallbacks(mStartGeocodeRunnable);
		}
		if (mCurrentSearchTask != null) {
			mCurrentSearchTask.cancel(true);
		}
		if (!mSearchPeakaView.isHidden() &&
				mGetDeviceConnectivityManager.getDeviceConnectivityManager().isConnected()) {
			// Empty text clears the suggestion list without a lookup and leaves the cache
			// unchanged.
			if (address.length() == 0) {
				mSearchPeakaView.setAddresses(null);
			} else {
				final String addressStr = address.toString();
				final Geocoder.FromLocationNameAsyncTaskCallback callback = new Geocoder.FromLocationNameAsyncTaskCallback() {
					@Override
					public void done(ArrayList<Geocoder.Address> addresses) {
						// Recorded with its results, so a cancelled lookup is never taken as cached.
						mPreviousSearchedAddress = addressStr;
						mAddressResults = addresses;
						// Suggestions are the formatted addresses in result order, so a list
						// position matches the index into mAddressResults that
						// onResultAddressClick uses.
						String[] addressesArray = new String[addresses.size()];
						for (int i = 0; i < addressesArray.length; i++) {
							addressesArray[i] = addresses.get(i).getFormattedAddress();
						}
						mSearchPeakaView.setAddresses(addressesArray);
					}
				};

				// Repeating the last text whose results arrived reuses them without a request.
				if (mPreviousSearchedAddress != null && addressStr.equals(mPreviousSearchedAddress)) {
					if (mAddressResults != null) {
						callback.done(mAddressResults);
					}
				} else {
					// Runs after the delay. A keystroke within that window removes it, so typing
					// "Pa" and then "Par" quickly sends only one request, for "Par".
					mStartGeocodeRunnable = new Runnable() {
						@Override
						public void run() {
							// Stored so that the next text change or onDestroy can cancel it.
							mCurrentSearchTask = Geocoder.getAddressesFromAddressInBackground(addressStr, callback);
						}
					};
					mHandler.postDelayed(mStartGeocodeRunnable, HertzMapConstants.GEOCODE_AFTER_TEXT_CHANGE_DELAY);
				}
			}
		}
	}

	@Override
	public void onResultAddressClick(int position) {
		InputManagerUtil.hideSoftInput(getActivity());
		mSearchPeakaView.hide();
		// position indexes the results of the last completed lookup, from which the displayed list
		// was built.
		mOnSelecAddressListener.onAddressSelected(mAddressResults.get(position).getLatLng());
	}
}
