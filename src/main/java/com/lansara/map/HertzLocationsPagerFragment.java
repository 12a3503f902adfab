/*
 * Shows one page per cached location in a ViewPager and keeps the selected page in step with the
 * host activity. onDataFetched builds a new adapter sized from the fetched data and reselects the
 * remembered page; each page is a PagerFragment that reads its location from HertzLocationsCache
 * by index and forwards clicks to the activity. mCurrentPage is updated both by setCurrentPage and
 * by user page selection, so the position survives reloads. onCreateView must have run before
 * onDataFetched or setCurrentPage, since both use mViewPager.
 */
package com.lansara.map;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.device.DeviceLocationManager;
import com.lansara.map.model.HertzLocationData;
import com.lansara.map.view.DepthPageTransformer;

/**
 * Contains a ViewPager, whose adapter is fed by the fetched locations data.
 * 
 */
public class HertzLocationsPagerFragment extends Fragment
	implements HertzLocationsManagerFragment.OnDataFectchedListener{

	private OnPageSelectedListener mOnPageSelectedListener;
	
	private ViewPager mViewPager;
	/**
	 * Last page set or selected, reapplied after each new adapter.
	 */
	private int mCurrentPage;

	public interface OnPageSelectedListener {
		public void onPageSelected(int position);
	}

	/**
	 * Creates new instance of this fragment.
	 */
	public static HertzLocationsPagerFragment newInstance() {
		HertzLocationsPagerFragment fragment = new HertzLocationsPagerFragment();
		// Retained so mCurrentPage survives activity recreation.
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement OnPageSelectedListener or attaching throws
		// ClassCastException.
		mOnPageSelectedListener = (OnPageSelectedListener) activity;
	}
	
	@Override
	public void onDataFetched(SparseArray<HertzLocationData> data, LatLng centerPosition) {
		if (data != null) {
			// The page count comes from the fetched data, while each page reads its location from
			// the cache, so both must hold the same entries.
			LocationsPagerAdapter lpa = new LocationsPagerAdapter(getFragmentManager(), data.size());
	        mViewPager.setAdapter(lpa);
	        mViewPager.setOnPageChangeListener(lpa);
	        // Restores the remembered page without animation, for example after a reload.
	        setCurrentPage(mCurrentPage, false);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_locations_pager, container, false);
		mViewPager = (ViewPager)v.findViewById(R.id.locations_pager);		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Displays the pages as a "stack of cards" in landscape mode.
			mViewPager.setPageTransformer(false, new DepthPageTransformer());
		}
		// The pager is returned as the fragment's view.
		return mViewPager;
	}

	public void setCurrentPage(int page, boolean smoothScroll) {
		mCurrentPage = page;
		// Stores the page before moving so a later reload returns to it.
		mViewPager.setCurrentItem(page, smoothScroll);
	}

	public class LocationsPagerAdapter extends
			FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		private final int mCount;

		public LocationsPagerAdapter(FragmentManager fm, int count) {
			super(fm);
			mCount = count;
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return PagerFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// Fixed at construction; new data needs a new adapter.
			return mCount;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Records the page the user swiped to and reports it to the activity.
			mCurrentPage = position;
			mOnPageSelectedListener.onPageSelected(position);
		}

	}

	public static class PagerFragment extends Fragment {

		private static final String ARG_INDEX_IN_CACHE = "ARG_INDEX_IN_CACHE";

		private OnLocationClickedListener mOnLocationClickedListener;
		private DeviceLocationManager.GetDeviceLocationManager mGetDeviceLocationManager;
		private ToastInterface mToastInterface;
		
		/**
		 * Stores the cache index in the arguments, where onCreateView reads it back.
		 */
		private static PagerFragment newInstance(int indexInCache) {
			Bundle args = new Bundle();
			args.putInt(ARG_INDEX_IN_CACHE, indexInCache);
			PagerFragment pagerFragment = new PagerFragment();
			pagerFragment.setRetainInstance(true);
			pagerFragment.setArguments(args);
			return pagerFragment;
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The activity must implement all three interfaces or attaching throws
			// ClassCastException.
			mToastInterface = (ToastInterface) activity;
			mGetDeviceLocationManager = ((DeviceLocationManager.GetDeviceLocationManager)activity);
			mOnLocationClickedListener = (OnLocationClickedListener) activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.view_location_preview_with_actions, null, false);
	        SparseArray<HertzLocationData> locationsData = HertzLocationsCache.getInstance().getData();
	        // With an empty cache the page shows the bare, unfilled preview layout.
	        if (locationsData == null || locationsData.size() == 0) {
	            return view;
	        }
	        // The cache index is passed to both click callbacks together with its data; the
	        // position argument the holder supplies is not used.
	        final int index = getArguments().getInt(ARG_INDEX_IN_CACHE);
	        final HertzLocationData data = locationsData.get(index);
	        // Builds the view holder to load the items correctly and keep this code tidy.
			HertzLocationsPreviewHolder holder = new HertzLocationsPreviewHolder(view, new HertzLocationsPreviewHolder.OnViewClickedListener(getActivity(), mToastInterface) {
					@Override
					public void onClickedRoot(int position) {
						mOnLocationClickedListener.onLocationClickedForDetails(data, index);
					}
					@Override
					public void onClickedReserve(int position) {
						mOnLocationClickedListener.onLocationClickedForReservation(data, index);
					}
				},
				mGetDeviceLocationManager.getDeviceLocationManager());
			holder.setData(data, 
					index, 
					"(#.0 mi)");
			return view;
		}

	}

}
