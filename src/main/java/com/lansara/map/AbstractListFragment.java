/*
 * Provides a base list screen that binds a generic ArrayAdapter to a subclass layout, showing a
 * progress bar while data is expected and an empty-page view otherwise. On attach the host
 * activity is cast to the location and connectivity provider interfaces, and onCreateView finds
 * the progress and empty views by the platform ids. onActivityCreated creates the adapter once and
 * picks the starting loading state. Subclasses supply the two layouts and a RowHolder factory, and
 * the adapter's getView binds each row through a holder cached in the view's tag.
 */
package com.lansara.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.lansara.map.device.DeviceConnectivityManager;
import com.lansara.map.device.DeviceLocationManager;
import com.lansara.map.view.EmptyPageView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListFragment<T> extends ListFragment {

	private AbstractListAdapter mListAdapter;
	private EmptyPageView mEmptyView;
	private ProgressBar mPBLoading;
	private DeviceLocationManager.GetDeviceLocationManager mGetDeviceLocationManager;
	private DeviceConnectivityManager.GetDeviceConnectivityManager mGetDeviceConnectivityManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement both provider interfaces, or these casts throw
		// ClassCastException when the fragment attaches.
		mGetDeviceLocationManager = (DeviceLocationManager.GetDeviceLocationManager) activity;
		mGetDeviceConnectivityManager = (DeviceConnectivityManager.GetDeviceConnectivityManager) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);
		// The subclass layout must contain views with the platform progress and empty ids; if
		// either is missing, setLoading does nothing.
		mPBLoading = (ProgressBar) rootView.findViewById(android.R.id.progress);
		mEmptyView = (EmptyPageView) rootView.findViewById(android.R.id.empty);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An existing adapter is kept when the view is recreated, so its items and its initialized
		// flag carry over.
		if (mListAdapter == null) {
			mListAdapter = new AbstractListAdapter(getActivity(), getListItemLayout(), new ArrayList<T>());
		}
		setListAdapter(mListAdapter);
		// Loading shows only when the adapter has never been notified and the device is connected;
		// e.g. on a first launch while offline this passes false, so the empty view shows the
		// connection error at once.
		setLoading(mListAdapter.isInitialized() || !getDeviceConnectivityManager().isConnected() ? false : true);
	}

	public void setLoading(boolean isLoading) {
		if (mPBLoading != null && mEmptyView != null) {
			if (isLoading) {
				mPBLoading.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			} else {
				mPBLoading.setVisibility(View.GONE);
				// When connected, the empty view gets no icon (0) and the subclass's empty text;
				// when offline, it gets the no-connection icon and error text.
				if (mListAdapter.isEmpty()) {
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setViewInfo(getDeviceConnectivityManager().isConnected() ? 0 : R.drawable.ic_connection_none, getDeviceConnectivityManager().isConnected() ? getEmptyStringResId() : R.string.err_connection_none, false);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	protected int getEmptyStringResId() {
		return R.string.list_empty;
	}

	protected DeviceConnectivityManager getDeviceConnectivityManager() {
		return mGetDeviceConnectivityManager.getDeviceConnectivityManager();
	}

	protected abstract int getLayout();

	protected abstract int getListItemLayout();

	protected abstract RowHolder getNewRowHolder(View view);

	protected class AbstractListAdapter extends ArrayAdapter<T> {

		/**
		 * Turns true on the first notifyDataSetChanged and never resets; ArrayAdapter's add and
		 * clear also call notifyDataSetChanged while notify-on-change is on.
		 */
		private boolean mIsInitialized = false;

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			mIsInitialized = true;
		}

		private boolean isInitialized() {
			return mIsInitialized;
		}

		public AbstractListAdapter(Context context, int resource, List<T> contentIds) {
			super(context, resource, contentIds);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// With a null root, the item layout's root layout params are not resolved against
				// the list.
				convertView = getActivity().getLayoutInflater().inflate(getListItemLayout(), null, false);
			}
			RowHolder rowHolder;
			// A view without a tag gets a new holder from the subclass, so each row view builds
			// its holder once and is only re-bound on reuse.
			if (convertView.getTag() == null) {
				rowHolder = getNewRowHolder(convertView);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (RowHolder) convertView.getTag();
			}
			rowHolder.setData(getItem(position), position);
			return convertView;
		}

	}

	protected AbstractListAdapter getAbstractListAdapter() {
		return mListAdapter;
	}

	/**
	 * The class is inner, not static, so subclass holders can reach the enclosing fragment's
	 * members.
	 */
	public abstract class RowHolder {
		public abstract void setData(T listItem, int position);
	}

	protected DeviceLocationManager getDeviceLocationManager() {
		return mGetDeviceLocationManager.getDeviceLocationManager();
	}

}
