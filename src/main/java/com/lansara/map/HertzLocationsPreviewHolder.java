/*
 * Binds one location record to a preview view and routes taps on it to a listener. setData fills
 * the text fields, hides the hours, type and extra-info rows when they are empty, and registers
 * this object as click listener for the call, directions and reserve controls; the constructor
 * registers the content area. onClick does not keep the record passed to setData: it looks the
 * record up again by the stored index in the shared location cache, so the cache must still hold
 * that index when a tap arrives. The nested abstract listener handles dialing and map directions
 * itself and leaves reserve and root taps to subclasses.
 */
package com.lansara.map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansara.map.device.DeviceLocationManager;
import com.lansara.map.model.HertzLocationData;

public class HertzLocationsPreviewHolder implements View.OnClickListener {
	private DeviceLocationManager mDeviceLocationManager;

	private OnViewClickedListener mOnViewClickedListener;
	private View mView;
	/**
	 * Position of the bound record; setData sets it, and onClick uses it both to look the record
	 * up in the cache and to report the tap.
	 */
	private int mDataIndex;

	private TextView mTVIndex;
	private TextView mTVName;
	private TextView mTVPhoneNumber;
	private TextView mTVAddress;
	private TextView mTVDistance;


	public HertzLocationsPreviewHolder(View view, OnViewClickedListener onViewClickedListener, DeviceLocationManager deviceLocationManager) {
		mView = view;
		// Registered once here, unlike the action controls, which setData registers again on every
		// bind.
		mView.findViewById(R.id.location_preview_content).setOnClickListener(this);
		mOnViewClickedListener = onViewClickedListener;
		mDeviceLocationManager = deviceLocationManager;
	}


	/**
	 * Does nothing for null data, so the previous binding and index stay in place. distanceFormat
	 * is passed unchanged to the record's distance formatter.
	 */
	public void setData(HertzLocationData data, final int index, String distanceFormat) {
		if (data != null) {
			this.mDataIndex = index;

			mTVIndex = (TextView) mView.findViewById(R.id.location_preview_tv_index);
			mTVName = (TextView) mView.findViewById(R.id.location_preview_tv_name);
			mTVAddress = (TextView) mView.findViewById(R.id.location_preview_tv_address);
			mTVPhoneNumber = (TextView) mView.findViewById(R.id.location_preview_tv_phone_number);
			mTVDistance = (TextView) mView.findViewById(R.id.location_preview_tv_distance);

			mTVAddress.setText(data.getCompleteAddress());
			mTVPhoneNumber.setText(data.getPhoneNumber());
			mTVDistance.setText(data.getFormattedDistance(distanceFormat));
			mTVName.setText(data.getLocationName());

			// The index view is optional in the layout; the zero-based index is shown one-based,
			// so index 0 displays as 1.
			if (mTVIndex != null) {
				mTVIndex.setText(String.valueOf(index + 1));
			}

			// Hours that are empty after trimming hide both the value and its label as INVISIBLE,
			// so the row keeps its space; the location type row below does the same.
			setTextViewText(
					(TextView) mView.findViewById(R.id.location_preview_tv_hours_label),
					(TextView) mView.findViewById(R.id.location_preview_tv_hours),
					data.getFormattedHours().trim(), null, View.INVISIBLE);

			setTextViewText(
					(TextView) mView.findViewById(R.id.location_preview_tv_loctype_label),
					(TextView) mView.findViewById(R.id.location_preview_tv_loctype),
					data.getLocationType(),
					null, View.INVISIBLE);

			// Extra info is passed only as HTML-converted spanned text, with no plain string, and
			// is hidden with GONE when empty, so the row takes no space.
			setTextViewText(
					(TextView) mView.findViewById(R.id.location_preview_tv_extrainfo_label),
					(TextView) mView.findViewById(R.id.location_preview_tv_extrainfo),
					null,
					Html.fromHtml(data.getExtraInfo()), View.GONE);

			// Each action control is optional; setViewOnClickListener skips any that the layout
			// lacks.
			setViewOnClickListener(mView.findViewById(R.id.location_preview_tv_call));
			setViewOnClickListener(mView.findViewById(R.id.location_preview_tv_directions));
			setViewOnClickListener(mView.findViewById(R.id.location_preview_tv_reserve));
		}
	}

	/**
	 * Shows the row when either text or spannedText has content and uses the plain text whenever
	 * it is non-null; otherwise it applies hiddenVisibility to the value and the label. When the
	 * value view is missing, nothing changes, not even the label.
	 */
	private void setTextViewText(TextView textViewLabel, TextView textView, String text, Spanned spannedText, int hiddenVisibility) {
		if (textView != null) {
			if ((text == null || text.isEmpty()) && (spannedText == null || spannedText.length() == 0)) {
				textView.setVisibility(hiddenVisibility);
				if (textViewLabel != null) {
					textViewLabel.setVisibility(hiddenVisibility);
				}
			} else {
				if (text == null) {
					textView.setText(spannedText);
				} else {
					textView.setText(text);
				}
				textView.setVisibility(View.VISIBLE);
				if (textViewLabel != null) {
					textViewLabel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void setViewOnClickListener(View view) {
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Call and directions read the record from the shared cache at tap time via mDataIndex;
		// reserve and root taps pass only the index.
		SparseArray<HertzLocationData> data = HertzLocationsCache.getInstance().getData();
		int id = v.getId();
		if (id == R.id.location_preview_tv_call) {
			mOnViewClickedListener.onClickedCall(data.get(mDataIndex).getPhoneNumber());
		} else if (id == R.id.location_preview_tv_directions) {
			// The last known device location may be null, and onClickedDirections then builds a
			// destination-only route.
			Location userLocation = mDeviceLocationManager.getLastLocation();
			mOnViewClickedListener.onClickedDirections(userLocation, data.get(mDataIndex));
		} else if (id == R.id.location_preview_tv_reserve) {
			mOnViewClickedListener.onClickedReserve(mDataIndex);
		} else if (id == R.id.location_preview_content) {
			mOnViewClickedListener.onClickedRoot(mDataIndex);
		}
	}

	/**
	 * Holds the context used to start the dial and map activities and the toast sink for failures;
	 * subclasses supply only the reserve and root actions.
	 */
	public static abstract class OnViewClickedListener {
		private Context mContext;
		private ToastInterface mToastInterface;

		public OnViewClickedListener(Context context, ToastInterface toastInterface){
			mContext = context;
			mToastInterface = toastInterface;
		}

		public abstract void onClickedReserve(int position);

		public abstract void onClickedRoot(int position);

		/**
		 * Opens the dialer with the number filled in rather than placing the call; when no app
		 * handles ACTION_DIAL, a short toast is shown instead.
		 */
		void onClickedCall(String phoneNumber) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel: %s", phoneNumber))));
			}catch (ActivityNotFoundException e){
				mToastInterface.showToast(R.string.toast_feature_unavailable_phone_calls, Toast.LENGTH_SHORT);
			}
		}

		/**
		 * Builds a Google Maps directions URL from latitude,longitude pairs. For example, a
		 * destination of 40.1, -73.2 with no source gives maps?daddr=40.1,-73.2; with a source,
		 * saddr comes first.
		 */
		void onClickedDirections(Location srcLocation, HertzLocationData dstLocation) {
			String directionSearchString;
			if (srcLocation == null) {
				directionSearchString = String.format("http://maps.google.com/maps?daddr=%s,%s",
						dstLocation.getLatitude(), dstLocation.getLongitude());
			} else {
				directionSearchString = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
						srcLocation.getLatitude(), srcLocation.getLongitude(), dstLocation.getLatitude(), dstLocation.getLongitude());
			}
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(directionSearchString));
			mContext.startActivity(intent);
		}
	}
}
