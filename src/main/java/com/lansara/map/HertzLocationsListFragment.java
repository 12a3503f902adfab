/*
 * Lists the fetched locations and reports scrolling to the host as a chosen location. The adapter
 * holds only the indices 0..n-1, and each row reads its data from the shared cache by position, so
 * the list is only correct while it matches the cache. onDataFetched refills the adapter. onScroll
 * tracks which item counts as selected, and onScrollStateChanged reports it once a finger-started
 * scroll comes to rest. scrollToItem scrolls from code and stops reporting until the next touch
 * scroll, while row clicks go to the host with the cached location.
 */
package com.lansara.map;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.model.HertzLocationData;

public class HertzLocationsListFragment extends AbstractListFragment<Integer> implements HertzLocationsManagerFragment.OnDataFectchedListener, AbsListView.OnScrollListener {

	private int mSelectedItem;
	private int mPreviousSelectedItem;

	private boolean mIsSelectedItemUpdatable;

	private OnLocationClickedListener mOnLocationClickedListener;
	private OnScrollToLocationListener mOnScrollToLocationListener;
	private ToastInterface mToastInterface;

	public static HertzLocationsListFragment newInstance() {
		HertzLocationsListFragment frag = new HertzLocationsListFragment();
		// A retained instance keeps its adapter and fields when the activity is recreated;
		// onAttach re-binds the listeners to the new activity.
		frag.setRetainInstance(true);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement all three interfaces, or a cast fails at attach time.
		mToastInterface = (ToastInterface) activity;
		mOnScrollToLocationListener = (OnScrollToLocationListener) activity;
		mOnLocationClickedListener = (OnLocationClickedListener) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnScrollListener(this);
	}

	@Override
	public void onDataFetched(SparseArray<HertzLocationData> data, LatLng centerLatLng) {
		AbstractListAdapter adapter = getAbstractListAdapter();
		if (data != null && adapter != null) {
			// Notification is turned off so that clear and each add do not redraw; the single
			// notifyDataSetChanged at the end redraws, turns notify-on-change back on and marks
			// the adapter initialized.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			for (int i = 0; i < data.size(); i++) {
				// The items are the keys 0..size-1, matching how the manager keys its SparseArray,
				// so getItem(position) equals position.
				adapter.add(i);
			}
			adapter.notifyDataSetChanged();
			setLoading(false);
		}
	}
	
	@Override
	protected int getEmptyStringResId() {
		return R.string.list_locations_empty;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_locations_list;
	}

	@Override
	protected int getListItemLayout() {
		return R.layout.view_location_preview;
	}

	@Override
	protected RowHolder getNewRowHolder(View view) {
		return new MRowHolder(view);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with first=3 and count=5, last is 7 and selected is 4. With one visible item at
		// 3, selected is 4, clamped to 3. With none visible at first=0, both are -1, which the
		// idle check rejects.
		int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		int selectedItem = firstVisibleItem + 1;
		// the second visible item is selected, unless it is past the last visible one
		selectedItem = selectedItem > lastVisibleItem ? lastVisibleItem : selectedItem;
		mSelectedItem = selectedItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		default:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Reported only when the index is in range, a touch scroll came first, and it differs
			// from the last report, so repeated idles at the same spot do not re-notify.
			if (mSelectedItem >= 0 && mSelectedItem < getListAdapter().getCount() && mIsSelectedItemUpdatable && mSelectedItem != mPreviousSelectedItem) {
				mPreviousSelectedItem = mSelectedItem;
				mOnScrollToLocationListener.onScrolledToLocation(mSelectedItem);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Only a finger scroll turns reporting on; a fling that follows keeps it, because only
			// scrollToItem clears the flag.
			mIsSelectedItemUpdatable = true;
			break;
		}
	}

	/**
	 * scrolls to the given index
	 * 
	 * @param index
	 *            index
	 * @param smooth
	 *            whether the scroll is animated
	 */
	public void scrollToItem(int index, boolean smooth) {
		// The flag is cleared so that the idle state after this scroll from code is not echoed
		// back to the host as a user selection.
		mIsSelectedItemUpdatable = false;
		try {
			if (smooth) {
				getListView().smoothScrollToPosition(index);
			} else {
				getListView().setSelection(index);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private class MRowHolder extends RowHolder {

		private HertzLocationsPreviewHolder mHertzLocationsPreviewHolder;
		/**
		 * Updated on every bind and read by the click callbacks, because the holder is reused for
		 * different positions.
		 */
		private int mCurrentPosition;

		private MRowHolder(View view) {
			mHertzLocationsPreviewHolder = new HertzLocationsPreviewHolder(view, new HertzLocationsPreviewHolder.OnViewClickedListener(getActivity(), mToastInterface) {
				
				@Override
				public void onClickedRoot(int position) {
					HertzLocationsCache instance = HertzLocationsCache.getInstance();
					if (instance != null && instance.hasData()) {
						// The details click uses the bound position both to look up the entry and
						// as the index passed on.
						mOnLocationClickedListener.onLocationClickedForDetails(instance.getData().get(mCurrentPosition), mCurrentPosition);
					}
				}
				
				@Override
				public void onClickedReserve(int position) {
					HertzLocationsCache instance = HertzLocationsCache.getInstance();
					if (instance != null && instance.hasData()) {
						// The reservation click passes the callback's own position argument as the
						// index.
						mOnLocationClickedListener.onLocationClickedForReservation(instance.getData().get(mCurrentPosition), position);
					}
				}
			}, getDeviceLocationManager());
		}

		@Override
		public void setData(Integer listItem, int position) {
			HertzLocationsCache instance = HertzLocationsCache.getInstance();
			// When the cache has no data, the row keeps its previous content and position.
			if (instance != null && instance.hasData()) {
				mCurrentPosition = position;
				mHertzLocationsPreviewHolder.setData(instance.getData().get(position), position, "(#.0 mi)");
			}
		}
	}
	
	public interface OnScrollToLocationListener {
		public void onScrolledToLocation(int index);
	}

}
