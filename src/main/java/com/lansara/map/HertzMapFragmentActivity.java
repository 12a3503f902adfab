/*
 * Hosts a map screen that finds nearby locations and shows them in three synchronized views: map
 * markers, a swipeable pager and a scrollable list. On first creation it reads a start address or
 * center coordinates from the intent, loads map settings from default preferences into the shared
 * locations cache singleton, and adds the search, data, map, pager and list fragments under fixed
 * tags. onPostCreate then either replays cached results or asks the headless data fragment to
 * fetch. onDataFetched passes the results to all three views and ends the loading state. Selection
 * callbacks from each view update mCurrentLocationIndex and move the other visible views to match,
 * and finish returns results through the result data before disposing the cache.
 */
package com.lansara.map;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.device.DeviceConnectivityManager;
import com.lansara.map.dialog.AbstractDialogFragment;
import com.lansara.map.dialog.AlertDialogFragment;
import com.lansara.map.dialog.HertzLocationDetailsDialogFragment;
import com.lansara.map.model.HertzLocationData;
import com.lansara.map.view.SimplePeakaView;

/**
 * Implements the callbacks of its child fragments and of the connectivity manager, so every
 * cross-fragment event is routed through this activity. Fragments are looked up by tag each time
 * rather than held in fields, so after recreation the lookups resolve to the instances the
 * fragment manager restored.
 */
public class HertzMapFragmentActivity extends AbstractFragmentActivity implements OnLocationClickedListener, HertzLocationsManagerFragment.OnDataFectchedListener,
        HertzLocationsManagerFragment.OnLocationRequestTimeOutListener, HertzLocationsManagerFragment.OnNoAddressFoundCallback, HertzLocationsMapFragment.OnLocationMarkerClickedListener, HertzLocationsMapFragment.OnCenterLocationMarkerPositionChanged, HertzLocationsMapFragment.OnScrolledToNewLocationListener,
        HertzLocationsListFragment.OnScrollToLocationListener, HertzLocationsPagerFragment.OnPageSelectedListener, SearchPeakaViewFragment.OnSelecAddressListener, DeviceConnectivityManager.ConnectivityChangedListener {


    /**
     * The getters at the bottom find each fragment by these tags, so the add calls in onCreate and
     * the lookups must use the same strings.
     */
    private static final String TAG_FRAGMENT_DATA = "HertzMapFragmentActivity_DATA";
    private static final String TAG_FRAGMENT_MAP = "HertzMapFragmentActivity_MAP";
    private static final String TAG_FRAGMENT_LIST = "HertzMapFragmentActivity_LIST";
    private static final String TAG_FRAGMENT_PAGER = "HertzMapFragmentActivity_PAGER";
    private static final String TAG_FRAGMENT_SEARCH = "HertzMapFragmentActivity_SEARCH";
    private static final String TAG_FRAGMENT_LOCATION_DETAILS = "HertzMapFragmentActivity_LOCATION_DETAILS";
    private static final String TAG_FRAGMENT_LOCATION_UNDETERMINED = "HertzMapFragmentActivity_LOCATION_UNDETERMINED";

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState to carry the selection
     * and the status flags across recreation.
     */
    private static final String STATE_LOCATION_INDEX = "location_index";
    private static final String STATE_LOCATION_UNDETERMINED_MESSAGE_RESID = "location_undetermined_msg_resid";
    private static final String STATE_LOCATION_UNDETERMINED = "location_undetermined";
    private static final String STATE_DATA_FETCHED = "data_fetched";

    /**
     * Address passed in the intent. When it is non-null, fetching goes by address instead of
     * coordinates and location services are not required. It is not saved in instance state; it is
     * re-read from the intent on every creation.
     */
    private String mExtraAddress;

    /**
     * Index of the selected location, shared by map markers, pager pages and list rows. Callbacks
     * assign it before moving the other views, so the echo callbacks those views send back carry
     * an equal index and are ignored.
     */
    private int mCurrentLocationIndex;

    /**
     * Set by onDataFetched; together with cached data it lets onPostCreate replay results instead
     * of fetching again after recreation.
     */
    private boolean mIsDataFetched;

    /**
     * True after a location timeout, an unfound address or disabled services; onPostCreate then
     * re-shows the footer instead of fetching.
     */
    private boolean mIsLocationUndetermined;
    /**
     * Footer text for the undetermined state; 0 means none was recorded, so the footer keeps
     * whatever views it already had.
     */
    private int mLocationUndeterminedMessageResId;

    private SimplePeakaView mFooterNotification;

    /**
     * Prompt for searching the scrolled-to area; mScrolledToLatLng holds the point it will load,
     * and mIVSearchTarget is the marker image shown and hidden with it.
     */
    private SimplePeakaView mSearchArea;
    private LatLng mScrolledToLatLng;
    private ImageView mIVSearchTarget;

    /**
     * Retry handler for the no-network dialog. While still offline, or if the data fragment is
     * missing, it does nothing and the dialog stays up; otherwise it dismisses the dialog and
     * repeats the initial fetch.
     */
    private View.OnClickListener mNoNetworkConnectionDialogRetryInitialSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HertzLocationsManagerFragment dataManagerFragment = getDataManagerFragment();
            HertzLocationsCache hertzLocationsCache = HertzLocationsCache.getInstance();

            if (mConnectivityManager.isConnected() && dataManagerFragment != null) {
                dismissNoNetworkConnectionDialog();

                // Same start condition as onPostCreate: enabled device location when it is
                // required, an intent center in the cache, or an address. The address takes
                // precedence when choosing the fetch call.
                if ((isLocationServicesRequired() && mLocationManager.isLocationServicesEnabled()) || hertzLocationsCache.getCenterLatLng() != null || mExtraAddress != null) {
                    if(mExtraAddress == null)
                        dataManagerFragment.fetchDataIfNeeded(true, hertzLocationsCache.getCenterLatLng());
                    else
                        dataManagerFragment.fetchDataIfNeededUsingAddress(true, mExtraAddress, HertzMapFragmentActivity.this);
                } else {
                    onLocationServicesDisabled();
                }
            }
        }
    };

    /**
     * Action-bar list button. It toggles only while one of pager or list is visible, and only when
     * the cache holds at least one location, so an empty result cannot be swapped into an empty
     * view.
     */
    private View.OnClickListener mOnListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HertzLocationsPagerFragment pagerFragment = getPagerFragment();
            HertzLocationsListFragment listFragment = getListFragment();

            if (pagerFragment != null && listFragment != null && (!pagerFragment.isHidden() || !listFragment.isHidden())) {
                // Only toggle displayed fragment if there are locations to show
                if (HertzLocationsCache.getInstance().hasData() && HertzLocationsCache.getInstance().getData().size() != 0) {
                    if (pagerFragment.isHidden()) {
                        showPagerAndHideList(true);
                    } else {
                        showListAndHidePager(true);
                    }
                }
            }
        }
    };

    /**
     * Syncs the pager to the current index without animation and focuses that marker, then builds
     * one transaction that shows the search bar, hides the list and shows the pager, adding each
     * step only when needed. Landscape slides vertically and portrait horizontally; with animate
     * false every animation id is 0.
     */
    private void showPagerAndHideList(boolean animate) {
        HertzLocationsPagerFragment pagerFragment = getPagerFragment();
        HertzLocationsListFragment listFragment = getListFragment();

        if (pagerFragment != null && listFragment != null) {
            pagerFragment.setCurrentPage(mCurrentLocationIndex, false);

            getMapFragment().focusMarker(mCurrentLocationIndex, true);
            getMapFragment().setMyLocationEnabled(true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (getSearchFragment().isHidden()) {
                // setCustomAnimations applies to the operations added after it, so each call sits
                // directly before the show or hide it animates.
                transaction.setCustomAnimations(0, (animate) ? R.anim.slide_out_left : 0);
                transaction.show(getSearchFragment());
            }

            if (!listFragment.isHidden()) {
                transaction.setCustomAnimations(0, (animate) ? (isOrientationLandscape()) ? R.anim.slide_out_bottom : R.anim.slide_out_right : 0);
                transaction.hide(listFragment);
            }

            if (pagerFragment.isHidden()) {
                transaction.setCustomAnimations((animate) ? (isOrientationLandscape()) ? R.anim.slide_in_bottom : R.anim.slide_in_left : 0, 0);
                transaction.show(pagerFragment);
            }

            // Commits only when a step was added. executePendingTransactions runs the commit at
            // once, so later isHidden checks see the new state.
            if (transaction.isEmpty() == false) {
                transaction.commit();
                getSupportFragmentManager().executePendingTransactions();
            }

            // The action-bar item's selected state mirrors whether the list is showing: false
            // here, true in showListAndHidePager.
            getCustomActionBar().setMenuItemSelected(false);
        }
    }

    /**
     * Scrolls the list to the current index and keeps the my-location layer on only in landscape.
     * The search fragment is shown in landscape and hidden in portrait, then the pager is swapped
     * for the list using the same per-step animation pattern as showPagerAndHideList.
     */
    private void showListAndHidePager(boolean animate) {
        HertzLocationsPagerFragment pagerFragment = getPagerFragment();
        HertzLocationsListFragment listFragment = getListFragment();
        SearchPeakaViewFragment searchFragment = getSearchFragment();

        if (pagerFragment != null && listFragment != null) {
            listFragment.scrollToItem(mCurrentLocationIndex, false);

            getMapFragment().setMyLocationEnabled(isOrientationLandscape());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if ((isOrientationLandscape()) && (searchFragment.isHidden())) {
                transaction.setCustomAnimations(0, (animate) ? R.anim.slide_in_left : 0);
                transaction.show(searchFragment);
            } else if (!(isOrientationLandscape()) && !(searchFragment.isHidden())) {
                transaction.setCustomAnimations(0, (animate) ?  R.anim.slide_out_left : 0);
                transaction.hide(searchFragment);
            }

            if (!pagerFragment.isHidden()) {
                transaction.setCustomAnimations(0, (animate) ? (isOrientationLandscape()) ? R.anim.slide_out_bottom : R.anim.slide_out_left : 0);
                transaction.hide(pagerFragment);
            }

            if (listFragment.isHidden()) {
                transaction.setCustomAnimations((animate) ? (isOrientationLandscape()) ?  R.anim.slide_in_bottom :  R.anim.slide_in_right : 0, 0);
                transaction.show(listFragment);
            }

            if (transaction.isEmpty() == false) {
                transaction.commit();
                getSupportFragmentManager().executePendingTransactions();
            }

            getCustomActionBar().setMenuItemSelected(true);
        }
    }

    /**
     * Consumes back by stepping the layout instead: in landscape a visible pager goes back to the
     * list, and in portrait a visible list goes back to the pager, returning false. Otherwise,
     * including when a fragment is missing or both are hidden, it returns true.
     */
    @Override
    protected boolean finishOnBack() {
        HertzLocationsPagerFragment pagerFragment = getPagerFragment();
        HertzLocationsListFragment listFragment = getListFragment();

        if (pagerFragment != null && listFragment != null && (!pagerFragment.isHidden() || !listFragment.isHidden())) {
            if(isOrientationLandscape()) {
                if (!pagerFragment.isHidden()) {
                    showListAndHidePager(true);

                    return false;
                }
            } else {
                if (!listFragment.isHidden()) {
                    showPagerAndHideList(true);

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * While offline, a click only shows a toast and leaves the prompt up. Otherwise it hides the
     * prompt and target and has the map load mScrolledToLatLng, which was stored when the prompt
     * was shown.
     */
    private View.OnClickListener mOnSearchAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mConnectivityManager.isConnected()) {
                showToast(R.string.err_connection_none, Toast.LENGTH_SHORT);
            }else {
                mSearchArea.hide();
                mIVSearchTarget.setVisibility(View.GONE);

                getMapFragment().setClickMapToReload(false);
                getMapFragment().loadLocation(mScrolledToLatLng);
            }
        }
    };

    /**
     * Loading is not kept in a field; it is read from whether the action-bar progress indicator is
     * visible.
     */
    private boolean isLoading() {
        return getCustomActionBar().isMenuItemProgressVisible();
    }

    /**
     * When loading ends in portrait, the progress indicator is replaced with the list toggle. In
     * landscape the item is cleared, because the list is already shown beside the map there.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            getCustomActionBar().showMenuItemProgress(true);
        } else {
            if(isOrientationLandscape()) {
                getCustomActionBar().setMenuItemDrawable(0, null);
            } else {
                getCustomActionBar().setMenuItemDrawable(R.drawable.ic_action_list, mOnListClickListener);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /************** Initialize UI Properties *************/
        mConnectivityManager.addConnectivityChangedListener(this);

        mFooterNotification = (SimplePeakaView) findViewById(R.id.map_notification_footer);

        mIVSearchTarget = (ImageView)findViewById(R.id.map_iv_search_target);
        mSearchArea = (SimplePeakaView) findViewById(R.id.map_search_area);
        mSearchArea.setOnClickListener(mOnSearchAreaClickListener);

        HertzLocationsCache hertzLocationsCache = HertzLocationsCache.getInstance();

        getCustomActionBar()
        .setTitle("")
        .setTitleCenter(R.string.ab_find_locations)
        .setUseLogo(false, 0, null);

        // Shows progress on first creation, or after recreation when the data fragment or the
        // cached data is missing. A recreated activity with cached results starts idle.
        setLoading(savedInstanceState == null || getDataManagerFragment() == null || hertzLocationsCache.hasData() == false);

        /************** Initialize Fragments & Retrieve Parameters *************/
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mExtraAddress = extras.getString(HertzMapConstants.EXTRA_ADDRESS);
        }

        // First creation only; on recreation the fragment manager restores the fragments, and
        // adding them again would duplicate them.
        if (savedInstanceState == null) {
            double lat = extras != null ? extras.getDouble(HertzMapConstants.EXTRA_CENTER_LAT, 0d) : 0d;
            double lng = extras != null ? extras.getDouble(HertzMapConstants.EXTRA_CENTER_LNG, 0d) : 0d;

            LatLng centerLatLng = new LatLng(lat, lng);

            // A 0 in either coordinate counts as no center. For example, extras without the center
            // keys give (0, 0), which becomes null.
            if (centerLatLng.latitude == 0d || centerLatLng.longitude == 0d) {
                centerLatLng = null;
            }

            hertzLocationsCache.setCenterLatLng(centerLatLng);

            // Radius, pin zoom and map type come from default shared preferences, falling back to
            // the default constants.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            int locationSearchRadius = prefs.getInt(HertzMapConstants.PREFERENCE_MAP_RADIUS, HertzMapConstants.DEFAULT_LOCATION_SEARCH_RADIUS);
            hertzLocationsCache.setLocationSearchRadius(locationSearchRadius);

            boolean pinZoom = prefs.getBoolean(HertzMapConstants.PREFERENCE_PIN_ZOOM, HertzMapConstants.DEFAULT_PIN_ZOOM);
            hertzLocationsCache.setPinZoom(pinZoom);

            int mapType = prefs.getInt(HertzMapConstants.PREFERENCE_MAP_TYPE, HertzMapConstants.DEFAULT_MAP_TYPE);
            hertzLocationsCache.setMapType(mapType);

            HertzLocationsListFragment listFragment = HertzLocationsListFragment.newInstance();
            HertzLocationsPagerFragment pagerFragment = HertzLocationsPagerFragment.newInstance();

            // The data fragment is added without a container. The pager starts hidden, so it
            // appears only when onDataFetched finds locations. The list is hidden in portrait but
            // stays visible in landscape.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.map_search_address, SearchPeakaViewFragment.newInstance(), TAG_FRAGMENT_SEARCH)
            .add(HertzLocationsManagerFragment.newInstance(), TAG_FRAGMENT_DATA)
            .add(R.id.map_frame_map, HertzLocationsMapFragment.newInstance(), TAG_FRAGMENT_MAP)
            .add(R.id.map_frame_pager, pagerFragment, TAG_FRAGMENT_PAGER).hide(pagerFragment)
            .add(R.id.map_frame_list, listFragment, TAG_FRAGMENT_LIST);

            if (!isOrientationLandscape()) {
                transaction.hide(listFragment);
            }

            transaction.commit();
            // Runs the adds immediately so the tag lookups in onPostCreate find the fragments.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onCreate, so the connectivity manager stops calling
        // back into this destroyed activity.
        mConnectivityManager.removeConnectivityChangedListener(this);

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onRestoreInstanceState, so the restored flags are available to the decisions
        // below.
        super.onPostCreate(savedInstanceState);

        // Prefills and opens the search panel with the intent address on first creation only.
        if(savedInstanceState == null && mExtraAddress != null) {
            SearchPeakaViewFragment searchFragment = getSearchFragment();
            if(searchFragment != null) {
                searchFragment.setAddressField(mExtraAddress);
                searchFragment.showSearchPeakaView();
            }
        }

        HertzLocationsCache hertzLocationsCache = HertzLocationsCache.getInstance();
        HertzLocationsManagerFragment dataManagerFragment = getDataManagerFragment();

        // Clears dialogs left over from a previous instance before deciding what to show again.
        dismissNoNetworkConnectionDialog();
        mLocationManager.dissmissLocationServicesAlertDialog();

        // Decision order: replay fetched and cached data without the network; if online with a
        // start point, fetch, or re-show the footer if location was undetermined; if online
        // without one, use cached data or enter the services-disabled state; if offline, use
        // cached data or show the retry dialog.
        if (mIsDataFetched && hertzLocationsCache.hasData()) {
            onDataFetched(hertzLocationsCache.getData(), hertzLocationsCache.getCenterLatLng());
        } else if (mConnectivityManager.isConnected()) {
            if ((isLocationServicesRequired() && mLocationManager.isLocationServicesEnabled()) || hertzLocationsCache.getCenterLatLng() != null || mExtraAddress != null) {
                if (!mIsLocationUndetermined) {
                    if (mExtraAddress == null) {
                        dataManagerFragment.fetchDataIfNeeded(true, hertzLocationsCache.getCenterLatLng());
                    } else {
                        dataManagerFragment.fetchDataIfNeededUsingAddress(true, mExtraAddress, this);
                    }
                } else {
                    showLocationUndeterminedFooterNotification();
                }
            } else {
                if (hertzLocationsCache.hasData()) {
                    // The toast appears only when this activity never displayed results, so
                    // rotation does not repeat it.
                    if (!mIsDataFetched) {
                        showToast(R.string.toast_locationservices_disabled, Toast.LENGTH_LONG);
                    }

                    onDataFetched(hertzLocationsCache.getData(), hertzLocationsCache.getCenterLatLng());
                } else {
                    onLocationServicesDisabled();
                }
            }
        } else {
            if (hertzLocationsCache.hasData()) {
                if (!mIsDataFetched) {
                    showToast(R.string.toast_no_conn_using_cache, Toast.LENGTH_LONG);
                }

                onDataFetched(hertzLocationsCache.getData(), hertzLocationsCache.getCenterLatLng());
            } else {
                showNoNetworkConnectionDialog(true, mNoNetworkConnectionDialogRetryInitialSearch);
            }
        }
    }

    /**
     * Asks the location manager to check services, records the undetermined state with its footer
     * message but no dialog, and turns on the map's click-to-reload mode.
     */
    private void onLocationServicesDisabled() {
        mLocationManager.checkLocationServicesEnabled();

        setLocationUndetermined(R.string.map_device_location_not_found_title, R.string.map_device_location_not_found_message, false);

        if (getMapFragment() != null) {
            getMapFragment().setClickMapToReload(true);
        }
    }

    @Override
    public void onDataFetched(SparseArray<HertzLocationData> data, LatLng centerLatLng) {
        HertzLocationsListFragment listFragment = getListFragment();
        HertzLocationsPagerFragment pagerFragment = getPagerFragment();
        HertzLocationsMapFragment mapFragment = getMapFragment();

        // Passes the results to map, list and pager before changing visibility, so a shown pager
        // already holds the new pages.
        mapFragment.onDataFetched(data, centerLatLng);
        listFragment.onDataFetched(data, centerLatLng);
        pagerFragment.onDataFetched(data, centerLatLng);

        // In portrait the pager is shown for one or more locations and hidden for null or empty
        // data. In landscape the only change is switching a visible pager back to the list when
        // the data is empty.
        if (!isOrientationLandscape()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (data == null || data.size() == 0) {
                transaction.setCustomAnimations(0, R.anim.slide_out_bottom).hide(pagerFragment);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_bottom, 0).show(pagerFragment);
            }

            transaction.commit();
        } else {
            if ((data == null || data.size() == 0) && !pagerFragment.isHidden()) {
                showListAndHidePager(true);
            }
        }

        // Flushes the portrait transaction; the landscape path has already executed its own in
        // showListAndHidePager.
        getSupportFragmentManager().executePendingTransactions();

        // Clearing the undetermined flag here means a later recreation replays these results
        // rather than the footer.
        mIsDataFetched = true;
        mIsLocationUndetermined = false;

        setLoading(false);

        // Null and empty data are handled alike: a not-found footer is shown and tapping the map
        // reloads.
        if (data == null || data.size() == 0) {
            mFooterNotification.setViews(R.drawable.ic_info, 0, R.string.map_locations_not_found);
            mFooterNotification.show();

            mapFragment.setClickMapToReload(true);
        } else {
            // There's data to show. Hide footer notification.
            mFooterNotification.hide();

            mapFragment.setClickMapToReload(false);
        }
    }

    @Override
    protected void onReturnFromLocationServicesSettings(boolean enabled) {
        super.onReturnFromLocationServicesSettings(enabled);

        // After services are turned on, clears the footer and reload mode and fetches around the
        // cached center, or shows the retry dialog when offline. When they stay off, only the base
        // behavior runs.
        if (enabled) {
            mFooterNotification.hide();
            getMapFragment().setClickMapToReload(false);

            if (mConnectivityManager.isConnected()) {
                getDataManagerFragment().fetchDataIfNeeded(true, HertzLocationsCache.getInstance().getCenterLatLng());
            } else {
                showNoNetworkConnectionDialog(true, mNoNetworkConnectionDialogRetryInitialSearch);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the selection and the flags are saved; the address comes back from the intent and
        // the results from the cache.
        outState.putInt(STATE_LOCATION_INDEX, mCurrentLocationIndex);
        outState.putBoolean(STATE_DATA_FETCHED, mIsDataFetched);
        outState.putBoolean(STATE_LOCATION_UNDETERMINED, mIsLocationUndetermined);
        outState.putInt(STATE_LOCATION_UNDETERMINED_MESSAGE_RESID, mLocationUndeterminedMessageResId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mCurrentLocationIndex = savedInstanceState.getInt(STATE_LOCATION_INDEX);
        mIsDataFetched = savedInstanceState.getBoolean(STATE_DATA_FETCHED);
        mIsLocationUndetermined = savedInstanceState.getBoolean(STATE_LOCATION_UNDETERMINED);
        mLocationUndeterminedMessageResId = savedInstanceState.getInt(STATE_LOCATION_UNDETERMINED_MESSAGE_RESID);

        // Reapplies the default layout for the current orientation without animation: the list in
        // landscape, the pager in portrait.
        if (isOrientationLandscape()) {
            showListAndHidePager(false);
        } else {
            showPagerAndHideList(false);
        }
    }

    @Override
    public void finish() {
        // Adds the displayed locations as a string to the result when raw data exists, then
        // disposes the cache, so the raw data has to be read before dispose.
        if (HertzLocationsCache.getInstance().getRawData() != null) {
            getResultData().putExtra(HertzMapConstants.RESULTDATA_DISPLAYED_LOCATIONS, HertzLocationsCache.getInstance().getRawData().toString());
        }

        HertzLocationsCache.getInstance().dispose();

        super.finish();
    }

    /**
     * Called when the details of a location are requested.<br>
     * If the pager fragment is hidden, the marker of the location at the position parameter is focused and the pager is shown.<br>
     * Otherwise a details dialog for the location at the position parameter is shown.
     */
    @Override
    public void onLocationClickedForDetails(HertzLocationData data, int position) {
        // Stores the index first, so showPagerAndHideList opens the pager on this location.
        mCurrentLocationIndex = position;

        if (getPagerFragment().isHidden()) {
            getMapFragment().focusMarker(position, true);
            showPagerAndHideList(true);
        } else {
            showAbstractDialog(HertzLocationDetailsDialogFragment.newInstance(TAG_FRAGMENT_LOCATION_DETAILS, position), null, TAG_FRAGMENT_LOCATION_DETAILS);
        }
    }

    /**
     * This is called when a user clicks on the reservation button of a location.
     */
    @Override
    public void onLocationClickedForReservation(HertzLocationData data, int position) {
        // Delivering selected location as result of the plugin
        setResultCode(HertzMapConstants.RESULTCODE_GET_LOCATION_FOR_RESERVATION);
        // The selected location goes into the result before finish, which then also adds the
        // displayed locations and disposes the cache.
        getResultData().putExtra(HertzMapConstants.RESULTDATA_SELECTED_LOCATION, data.getRawData().toString());
        finish();
    }

    @Override
    public void onPageSelected(int index) {
        // Ignores an unchanged index, which filters the echo of setCurrentPage calls made here,
        // and ignores pages changed while the pager is hidden.
        if (index != mCurrentLocationIndex && !getPagerFragment().isHidden()) {
            mCurrentLocationIndex = index;

            HertzLocationsListFragment listFragment = getListFragment();
            HertzLocationsMapFragment mapFragment = getMapFragment();

            mapFragment.focusMarker(index, true);

            if (!listFragment.isHidden()) {
                listFragment.scrollToItem(index, true);
            }
        }
    }

    @Override
    public void onScrolledToLocation(int index) {
        // Acts only while the list is visible. In portrait only the index is recorded; the marker
        // and pager follow when showPagerAndHideList applies it.
        if (index != mCurrentLocationIndex && !getListFragment().isHidden()) {
            mCurrentLocationIndex = index;

            if (isOrientationLandscape()) {
                HertzLocationsPagerFragment pagerFragment = getPagerFragment();
                HertzLocationsMapFragment mapFragment = getMapFragment();

                mapFragment.focusMarker(index, true);

                if (!pagerFragment.isHidden()) {
                    pagerFragment.setCurrentPage(index, true);
                }
            }
        }
    }

    @Override
    public void onLocationMarkerClicked(int index) {
        // Moves whichever of pager and list is visible; the map is not refocused here.
        if (index != mCurrentLocationIndex) {
            mCurrentLocationIndex = index;

            HertzLocationsPagerFragment pagerFragment = getPagerFragment();
            HertzLocationsListFragment listFragment = getListFragment();

            if (!pagerFragment.isHidden()) {
                pagerFragment.setCurrentPage(index, true);
            }

            if (!listFragment.isHidden()) {
                listFragment.scrollToItem(index, true);
            }
        }
    }

    @Override
    public void centerLocationMarkerPositionChanged(LatLng centerLocation) {
        // Dragging the center marker starts a fresh search around its new position.
        loadNewLocation(centerLocation);
    }

    @Override
    public void onAddressSelected(LatLng addressLatLng) {
        // Offline, only a toast is shown and the current results and search panel stay as they
        // are.
        if (!mConnectivityManager.isConnected()) {
            showToast(R.string.err_connection_none, Toast.LENGTH_SHORT);
        } else {
            loadNewLocation(addressLatLng);
        }
    }

    /**
     * Enters loading, hides the search panel, footer, area prompt and target, and turns off reload
     * mode before fetching. The results arrive through onDataFetched, which ends loading.
     */
    private void loadNewLocation(LatLng centerLocation) {
        setLoading(true);

        getSearchFragment().hideSearchPeakaView();

        mFooterNotification.hide();
        mSearchArea.hide();
        mIVSearchTarget.setVisibility(View.GONE);

        getMapFragment().setClickMapToReload(false);

        getDataManagerFragment().fetchDataIfNeeded(true, centerLocation);
    }

    @Override
    public void onScrolledToNewLocation(LatLng newLatLng, float distanceFromCenterInMiles) {
        HertzLocationsCache cache = HertzLocationsCache.getInstance();

        // The prompt appears only when the scroll distance exceeds the cached search radius, no
        // fetch is running, and at least one location is showing. For example, with a radius of 25
        // a distance of 30 shows it and 20 hides it; the radius is compared directly as miles.
        if (distanceFromCenterInMiles > cache.getLocationSearchRadius() && !isLoading() && mIsDataFetched && cache.hasData() && cache.getData().size() > 0) {
            mScrolledToLatLng = newLatLng;

            mSearchArea.show();
            mIVSearchTarget.setVisibility(View.VISIBLE);
        } else {
            mSearchArea.hide();
            mIVSearchTarget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationRequestTimeOut() {
        // A location timeout shows both the footer and a dialog; dismissing the dialog turns on
        // click-to-reload.
        setLocationUndetermined(R.string.map_device_location_not_found_title, R.string.map_device_location_not_found_message, true);
    }

    @Override
    public void onNoAddressFound() {
        setLocationUndetermined(R.string.map_address_not_found_title, R.string.map_address_not_found_message, true);
    }

    @Override
    protected boolean isLocationServicesRequired() {
        // Location services are needed only when there is neither an intent address nor a center
        // in the cache.
        return mExtraAddress == null && HertzLocationsCache.getInstance().getCenterLatLng() == null;
    }

    private void setLocationUndetermined(final int titleResId, final int messageResId, boolean showDialog) {
        // The flag and message are stored so onSaveInstanceState keeps them and onPostCreate can
        // re-show the footer; the title is not stored, so only the footer survives recreation.
        mIsLocationUndetermined = true;
        mLocationUndeterminedMessageResId = messageResId;

        showLocationUndeterminedFooterNotification();

        if(showDialog) {
            showAlertDialog(AlertDialogFragment.newInstance(true, TAG_FRAGMENT_LOCATION_UNDETERMINED),
                    new AlertDialogFragment.OnViewCreatedListener() {

                @Override
                public void onViewCreated(AlertDialogFragment.AlertDialogHolder alertDialogHolder, String tagName) {
                    alertDialogHolder.setTitle(titleResId);
                    alertDialogHolder.setMessage(messageResId);
                    alertDialogHolder.setNegativeButton(R.string.dialog_option_ok, null);
                }

            }, new AbstractDialogFragment.OnDismissListener() {

                @Override
                public void onDismiss(String tagName, Bundle extras) {
                    // After the dialog closes, tapping the map reloads, giving the user a way to
                    // retry.
                    getMapFragment().setClickMapToReload(true);
                }

            }, TAG_FRAGMENT_LOCATION_UNDETERMINED);
        }
    }

    @Override
    public void disconnected() {
        // A dropped connection closes the search panel; connected does not reopen it.
        SearchPeakaViewFragment searchPeakaViewFragment = getSearchFragment();
        if(searchPeakaViewFragment != null) {
            searchPeakaViewFragment.hideSearchPeakaView();
        }

    }

    @Override
    public void connected() {
        // Nothing to do here
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_map;
    }

    /**
     * Returns false; this activity triggers the services check itself through
     * onLocationServicesDisabled.
     */
    @Override
    protected boolean shouldCheckLocationServiceEnabled() {
        return false;
    }

    private void showLocationUndeterminedFooterNotification() {
        // With no recorded message, as after the services-disabled path before any message is set,
        // the footer is shown with its existing views.
        if (mLocationUndeterminedMessageResId != 0) {
            mFooterNotification.setViews(R.drawable.ic_info, 0, mLocationUndeterminedMessageResId);
        }

        mFooterNotification.show();
    }

    /**
     * Several callers, such as onDataFetched and loadNewLocation, use these lookups without a null
     * check, relying on the fragments added in onCreate.
     */
    private HertzLocationsManagerFragment getDataManagerFragment() {
        return (HertzLocationsManagerFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_DATA);
    }

    private HertzLocationsMapFragment getMapFragment() {
        return (HertzLocationsMapFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAP);
    }

    private HertzLocationsPagerFragment getPagerFragment() {
        return (HertzLocationsPagerFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PAGER);
    }

    private HertzLocationsListFragment getListFragment() {
        return (HertzLocationsListFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LIST);
    }

    private SearchPeakaViewFragment getSearchFragment() {
        return (SearchPeakaViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SEARCH);
    }
}
