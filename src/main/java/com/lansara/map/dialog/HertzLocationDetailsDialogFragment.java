/*
 * Dialog showing a preview of one location entry from the shared locations cache, picked by an
 * index stored in the arguments. The host activity must implement ToastInterface,
 * GetDeviceLocationManager and OnLocationClickedListener, cast in onAttach. On view creation, the
 * cancel icon dismisses the dialog by tag. A HertzLocationsPreviewHolder fills the view and
 * forwards reserve clicks to the activity with the entry.
 */
package com.lansara.map.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansara.map.HertzLocationsCache;
import com.lansara.map.HertzLocationsPreviewHolder;
import com.lansara.map.OnLocationClickedListener;
import com.lansara.map.R;
import com.lansara.map.ToastInterface;
import com.lansara.map.device.DeviceLocationManager;
import com.lansara.map.model.HertzLocationData;

public class HertzLocationDetailsDialogFragment extends AbstractDialogFragment {

	private static final String ARG_INDEX_IN_CACHE = "ARG_INDE_IN_CACHE";
	
	private ToastInterface mToastInterface;
	private DeviceLocationManager.GetDeviceLocationManager mGetDeviceLocationManager;
	private OnLocationClickedListener mOnLocationClickedListener;
	
	public static HertzLocationDetailsDialogFragment newInstance(String tagName, int dataIndexInCache) {
		Bundle args = new Bundle();
		args.putString(ARG_TAG_NAME, tagName);
		args.putInt(ARG_INDEX_IN_CACHE, dataIndexInCache);
		
		HertzLocationDetailsDialogFragment frag = new HertzLocationDetailsDialogFragment();
		frag.setRetainInstance(true);
		frag.setArguments(args);
		frag.setCancelable(true);
		
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mToastInterface = (ToastInterface)activity;
		mGetDeviceLocationManager = (DeviceLocationManager.GetDeviceLocationManager)activity;
		mOnLocationClickedListener = (OnLocationClickedListener)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_location_preview_dialog, container, false);
		
		view.findViewById(R.id.location_preview_iv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAbstractDialogAdapter.dismissAbstractDialog(getTagName());
			}
		});
		
		// An absent argument reads as 0.
		int indexInCache = getArguments().getInt(ARG_INDEX_IN_CACHE);
		
		// The index is looked up anew on each view creation, so it must still point at the
		// intended entry in the cache at that time.
		final HertzLocationData data = HertzLocationsCache.getInstance().getData().get(indexInCache);
		final HertzLocationsPreviewHolder holder = new HertzLocationsPreviewHolder(view,
				new HertzLocationsPreviewHolder.OnViewClickedListener(getActivity(), mToastInterface) {
					// Clicks on the root do nothing inside this dialog.
					@Override public void onClickedRoot(int index){}
					@Override public void onClickedReserve(int index) {
						mOnLocationClickedListener.onLocationClickedForReservation(data, index);
					}
				},
				mGetDeviceLocationManager.getDeviceLocationManager());
		holder.setData(data, indexInCache, "#.0 miles");
		
		return view;
	}
}
