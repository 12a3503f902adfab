/*
 * Exercises HertzMapFragmentActivity end to end under Robolectric, with the server started by
 * StubServerProcess answering location and geocoder lookups. Each test starts the screen through
 * start with a center, an address or neither, waits for HertzLocationsCache to fill, then acts on
 * the map's listeners, the pager, list, search view, footer and dialogs found by fragment tag.
 * setUp clears the cache and DeviceLocationManager's remembered fix so nothing from an earlier
 * test seeds the next, and the screen field holds the controller of the latest start for later
 * lifecycle steps.
 */
package com.lansara.map;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lansara.StubServerProcess;
import com.lansara.map.device.DeviceLocationManager;
import com.lansara.map.view.SearchPeakaView;
import com.lansara.map.view.SimplePeakaView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The map screen (HertzMapFragmentActivity) against the stub server's locations and geocoder. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
	/**
	 * Application context used for string resources, preferences and system services throughout.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServerProcess.ensureRunning();
		HertzLocationsCache.getInstance().dispose();
		// DeviceLocationManager keeps the last fix in a static field; clearing it keeps a fix from
		// an earlier test from centering this one.
		ReflectionHelpers.setStaticField(DeviceLocationManager.class, "mLastLocation", null);
	}

	@Test
	public void centerShowsLocationsAsMarkersPagesListAndDetails() throws Exception {
		// A 20-mile radius takes in the four Denver-area locations the assertions below count.
		radius(20);
		HertzMapFragmentActivity map = start(39.742, -104.9915, null);
		await(MapScreenTest::loaded);
		GoogleMap google = mapFragment(map).getMap();
		// Marker 0 is the search center and marker i + 1 is location i, so marker 2 is Aurora East
		// at index 1.
		assertEquals(5, google.markers.size()); // the search center and 4 locations
		assertEquals(39.7294, google.markers.get(2).getPosition().latitude, 1e-9);
		ViewPager pager = (ViewPager) fragment(map, "PAGER").getView();
		assertFalse(fragment(map, "PAGER").isHidden());
		assertEquals(4, pager.getAdapter().getCount());
		View page = page(pager, 1);
		assertEquals("Aurora East", text(page, R.id.location_preview_tv_name));
		assertEquals("2200 Test Avenue,\nAurora, CO 80012", text(page, R.id.location_preview_tv_address));
		assertEquals("(8.5 mi)", text(page, R.id.location_preview_tv_distance));
		assertEquals("Mon-Fri 8:00-17:30\nSat 9:00-12:00", text(page, R.id.location_preview_tv_hours));

		// The action bar's menu item swaps the pager for the list of the same locations.
		map.getActionBar().getCustomView().findViewById(R.id.iv_menu_item).performClick();
		idle();
		assertFalse(fragment(map, "LIST").isHidden());
		assertTrue(fragment(map, "PAGER").isHidden());
		ListView list = ((HertzLocationsListFragment) fragment(map, "LIST")).getListView();
		assertEquals(4, list.getCount());
		// Tapping list row 2 hides the list and moves the pager to the same location.
		list.getAdapter().getView(2, null, list).performClick();
		idle();
		assertTrue(fragment(map, "LIST").isHidden());
		assertEquals(2, pager.getCurrentItem());

		// Marker 4 is location 3, so the pager turns to item 3.
		google.onMarkerClickListener.onMarkerClick(google.markers.get(4));
		idle();
		assertEquals(3, pager.getCurrentItem());
		// Tapping a page's content opens the details dialog for that location, with its type and
		// extra information.
		page(pager, 3).findViewById(R.id.location_preview_content).performClick();
		idle();
		View details = dialog(map, "HertzMapFragmentActivity_LOCATION_DETAILS");
		assertEquals("Denver Airport", text(details, R.id.location_preview_tv_name));
		assertEquals("Corporate", text(details, R.id.location_preview_tv_loctype));
		assertEquals("Shuttle from baggage claim door 5", text(details, R.id.location_preview_tv_extrainfo));
		details.findViewById(R.id.location_preview_tv_reserve).performClick();
		idle();
		assertTrue(map.isFinishing());
		// Reserve finishes the screen with the reservation result code, the chosen location and
		// all four displayed ones as JSON strings.
		assertEquals(HertzMapConstants.RESULTCODE_GET_LOCATION_FOR_RESERVATION, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("Denver Airport", new JSONObject(result.getStringExtra(HertzMapConstants.RESULTDATA_SELECTED_LOCATION)).getString("locationName"));
		assertEquals(4, new JSONArray(result.getStringExtra(HertzMapConstants.RESULTDATA_DISPLAYED_LOCATIONS)).length());
	}

	@Test
	public void pagesFocusMarkersBackStepsAndEmptyAreaRetriesOnTap() throws Exception {
		radius(20);
		HertzMapFragmentActivity map = start(39.742, -104.9915, null);
		await(MapScreenTest::loaded);
		GoogleMap google = mapFragment(map).getMap();
		((ViewPager) fragment(map, "PAGER").getView()).setCurrentItem(2);
		// Idling lets the page change reach the map, so the camera recenters without any marker
		// tap.
		idle();
		assertEquals(39.7555, google.getCameraPosition().target.latitude, 1e-9); // Golden Mesa's marker
		map.getActionBar().getCustomView().findViewById(R.id.iv_menu_item).performClick();
		// The first back press only closes the open list; the second finishes the screen,
		// cancelled but still carrying the four displayed locations.
		map.onBackPressed();
		idle();
		assertFalse(map.isFinishing());
		assertFalse(fragment(map, "PAGER").isHidden());
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
		assertEquals(4, new JSONArray(shadowOf(map).getResultIntent().getStringExtra(HertzMapConstants.RESULTDATA_DISPLAYED_LOCATIONS)).length());

		// Five miles around this point reaches no location, so the empty result is shown by the
		// footer while the pager and list stay hidden.
		radius(5);
		map = start(41.0, -100.0, null);
		await(MapScreenTest::loaded);
		assertEquals(0, HertzLocationsCache.getInstance().getData().size());
		assertEquals(app.getString(R.string.map_locations_not_found), footer(map));
		assertTrue(fragment(map, "PAGER").isHidden());
		map.getActionBar().getCustomView().findViewById(R.id.iv_menu_item).performClick();
		assertTrue(fragment(map, "LIST").isHidden());
		// hasData counts the empty list as loaded, so clearing the cache makes await wait for the
		// search the tap starts.
		HertzLocationsCache.getInstance().setData(null);
		mapFragment(map).getMap().onMapClickListener.onMapClick(new LatLng(43.6453, -79.3806));
		await(MapScreenTest::loaded);
		assertEquals("Toronto Union", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
		// A successful search hides the footer again.
		assertNull(footer(map));
	}

	@Test
	public void cachedMarkerTappedWhileNoCenterIsKnownIsHandled() throws Exception {
		// This first screen fills the cache; destroying it without dispose leaves those locations
		// for the next screen.
		start(39.742, -104.9915, null);
		await(MapScreenTest::loaded);
		screen.pause().stop().destroy();
		HertzMapFragmentActivity map = start(0, 0, "Nowhere");
		// The address cannot be geocoded, so the screen has no center while it still shows the
		// cached markers; a tap on one must return true without failing.
		await(() -> footer(map) != null);
		GoogleMap google = mapFragment(map).getMap();
		assertTrue(google.onMarkerClickListener.onMarkerClick(google.markers.get(0)));
	}

	@Test
	public void dialogShownAfterStateWasSavedAppearsInTheRecreatedScreen() throws Exception {
		// No center and no address makes the screen wait for a device fix.
		start(0, 0, null);
		// the device location times out while the screen is in the background
		screen.pause().saveInstanceState(new Bundle());
		// The timeout fires after state was saved; the recreated screen must still show its
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HertzMapConstants.USER_LOCATION_REQUEST_TIMEOUT));
		HertzMapFragmentActivity map = screen.recreate().resume().get();
		idle();
		assertEquals(app.getString(R.string.map_device_location_not_found_title),
				text(dialog(map, "HertzMapFragmentActivity_LOCATION_UNDETERMINED"), R.id.alertdialog_tv_title));
	}

	@Test
	public void addressOnlyCentersOnTheFirstGeocoderMatch() throws Exception {
		// Coordinates of 0, 0 count as no center, so the address is geocoded and its first match,
		// Colorado Springs, becomes the center; the address also fills the search field.
		HertzMapFragmentActivity map = start(0, 0, "Colorado");
		await(MapScreenTest::loaded);
		assertEquals(38.8339, HertzLocationsCache.getInstance().getCenterLatLng().latitude, 1e-9);
		assertEquals("Colorado Springs Central", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
		assertEquals("Colorado", text(fragment(map, "SEARCH").getView(), R.id.searchpeakaview_et_address));
	}

	@Test
	public void unknownAddressShowsFooterAndDialogThenMapTapSearches() throws Exception {
		HertzMapFragmentActivity map = start(0, 0, "Nowhere");
		await(() -> footer(map) != null);
		assertEquals(app.getString(R.string.map_address_not_found_message), footer(map));
		View alert = dialog(map, "HertzMapFragmentActivity_LOCATION_UNDETERMINED");
		assertEquals(app.getString(R.string.map_address_not_found_title), text(alert, R.id.alertdialog_tv_title));
		// The negative button only dismisses the dialog; a map tap afterwards searches around the
		// tapped point.
		alert.findViewById(R.id.alertdialog_b_negative).performClick();
		idle();
		assertNull(dialog(map, "HertzMapFragmentActivity_LOCATION_UNDETERMINED"));
		mapFragment(map).getMap().onMapClickListener.onMapClick(new LatLng(39.742, -104.9915));
		await(MapScreenTest::loaded);
		assertEquals("Denver Downtown", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
	}

	@Test
	public void neitherCenterNorAddressUsesTheDeviceLocation() throws Exception {
		// A last known GPS fix serves as the center when neither center nor address is given.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(43.6453, -79.3806));
		start(0, 0, null);
		await(MapScreenTest::loaded);
		assertEquals(43.6453, HertzLocationsCache.getInstance().getCenterLatLng().latitude, 1e-9);
		assertEquals("Toronto Union", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
	}

	@Test
	public void locationServicesOffShowFooterAndDialogAndMapTapRetries() throws Exception {
		// With both providers disabled the screen shows the footer and asks to enable location
		// services instead of waiting for a fix.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		HertzMapFragmentActivity map = start(0, 0, null);
		idle();
		assertEquals(app.getString(R.string.map_device_location_not_found_message), footer(map));
		assertEquals(app.getString(R.string.err_locationservices_disabled_title),
				text(dialog(map, "LocationManager.TAG_DIALOG_ENABLE_LOCATION_SERVICES"), R.id.alertdialog_tv_title));
		// A map tap still searches around the tapped point.
		mapFragment(map).getMap().onMapClickListener.onMapClick(new LatLng(45.4215, -75.6972));
		await(MapScreenTest::loaded);
		assertEquals("Ottawa Centre", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
		assertNull(footer(map));

		screen.pause().stop().destroy();
		// Disposing the cache makes the later await wait for the search that follows the settings
		// screen.
		HertzLocationsCache.getInstance().dispose();
		map = start(0, 0, null);
		idle();
		dialog(map, "LocationManager.TAG_DIALOG_ENABLE_LOCATION_SERVICES").findViewById(R.id.alertdialog_b_positive).performClick();
		idle();
		ShadowActivity.IntentForResult settings = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// Location is turned on and given a fix before returning, and the screen retries with the
		// device location even though the settings screen returns RESULT_CANCELED.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(43.6453, -79.3806));
		shadowOf(map).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		await(MapScreenTest::loaded);
		assertEquals("Toronto Union", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
		assertNull(footer(map));
	}

	@Test
	public void deviceLocationIsAwaitedThenTimesOut() throws Exception {
		start(0, 0, null);
		// Without any known fix nothing loads until a location update arrives.
		idle();
		assertFalse(loaded());
		shadowOf(locationManager()).simulateLocation(fix(45.4215, -75.6972));
		await(MapScreenTest::loaded);
		assertEquals("Ottawa Centre", HertzLocationsCache.getInstance().getData().get(0).getLocationName());

		screen.pause().stop().destroy();
		HertzLocationsCache.getInstance().dispose();
		// Clears every remembered fix so the second screen has to wait the full timeout.
		ReflectionHelpers.setStaticField(DeviceLocationManager.class, "mLastLocation", null);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
		HertzMapFragmentActivity map = start(0, 0, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HertzMapConstants.USER_LOCATION_REQUEST_TIMEOUT));
		assertEquals(app.getString(R.string.map_device_location_not_found_title),
				text(dialog(map, "HertzMapFragmentActivity_LOCATION_UNDETERMINED"), R.id.alertdialog_tv_title));
		assertEquals(app.getString(R.string.map_device_location_not_found_message), footer(map));
		// A fix arriving after the timeout no longer starts a search.
		shadowOf(locationManager()).simulateLocation(fix(45.4215, -75.6972));
		idle();
		assertFalse(loaded());
	}

	@Test
	public void addressSearchShowsMatchesAndLoadsTheChosenOneButNotOffline() throws Exception {
		radius(20);
		HertzMapFragmentActivity map = start(43.6453, -79.3806, null);
		await(MapScreenTest::loaded);
		View search = fragment(map, "SEARCH").getView();
		search.findViewById(R.id.searchpeakaview_rl_search).performClick();
		((TextView) search.findViewById(R.id.searchpeakaview_et_address)).setText("Colorado");
		// Advancing by the delay after a text change lets the delayed geocoder lookup start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HertzMapConstants.GEOCODE_AFTER_TEXT_CHANGE_DELAY));
		ViewGroup rows = search.findViewById(R.id.searchpeakaview_lv_addresses);
		await(() -> rows.getChildCount() == 2);
		assertEquals("Colorado Springs", text(rows.getChildAt(0), R.id.snsl_title));
		assertEquals("CO, United States", text(rows.getChildAt(0), R.id.snsl_sub));
		// a lookup cancelled by a quick edit is looked up again, not shown from the older results
		TextView address = search.findViewById(R.id.searchpeakaview_et_address);
		// For each text, the lookup started after the first delay is interrupted by two quick
		// edits that end on the same text; the rows must then come from a new lookup of that text,
		// not from the results shown before.
		for (String text : new String[] { "Toronto", "Colorado" }) {
			address.setText(text);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HertzMapConstants.GEOCODE_AFTER_TEXT_CHANGE_DELAY));
			address.setText(text + "!");
			address.setText(text);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HertzMapConstants.GEOCODE_AFTER_TEXT_CHANGE_DELAY));
			await(() -> rows.getChildCount() > 0 && text(rows.getChildAt(0), R.id.snsl_title).startsWith(text));
		}
		// Clearing the cache makes await wait for the search around the chosen match.
		HertzLocationsCache.getInstance().setData(null);
		// Row 1, the second Colorado match, becomes the center at latitude 39.58338 with Aurora
		// East nearest.
		rows.getChildAt(1).performClick();
		await(MapScreenTest::loaded);
		assertEquals(39.58338, HertzLocationsCache.getInstance().getCenterLatLng().latitude, 1e-9);
		assertEquals("Aurora East", HertzLocationsCache.getInstance().getData().get(0).getLocationName());

		// Going offline hides the search view; tapping a row then only shows the no-connection
		// toast and leaves the center unchanged.
		offline(map, true);
		assertTrue(((SearchPeakaView) search).isHidden());
		rows.getChildAt(0).performClick();
		idle();
		assertEquals(app.getString(R.string.err_connection_none), ShadowToast.getTextOfLatestToast());
		assertEquals(39.58338, HertzLocationsCache.getInstance().getCenterLatLng().latitude, 1e-9);
		// Reset so the assertion below sees a toast raised by the search bar tap, not the earlier
		// one.
		ShadowToast.reset();
		search.findViewById(R.id.searchpeakaview_rl_search).performClick();
		assertEquals(app.getString(R.string.err_connection_none), ShadowToast.getTextOfLatestToast());
		assertTrue(((SearchPeakaView) search).isHidden());
	}

	@Test
	public void movingPastTheRadiusOffersSearchThisArea() throws Exception {
		// The radius is left at its default here.
		HertzMapFragmentActivity map = start(39.742, -104.9915, null);
		await(MapScreenTest::loaded);
		GoogleMap google = mapFragment(map).getMap();
		SimplePeakaView area = map.findViewById(R.id.map_search_area);
		google.onCameraChangeListener.onCameraChange(new CameraPosition(new LatLng(39.77, -104.99), 11)); // 2 miles
		assertTrue(area.isHidden());
		google.onCameraChangeListener.onCameraChange(new CameraPosition(new LatLng(39.7294, -104.8319), 11)); // 8.5 miles
		// Past the radius the area bar and the search target icon appear.
		assertFalse(area.isHidden());
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_iv_search_target).getVisibility());
		offline(map, true);
		// Offline, a tap only shows the toast and the bar stays up.
		area.performClick();
		assertEquals(app.getString(R.string.err_connection_none), ShadowToast.getTextOfLatestToast());
		assertFalse(area.isHidden());
		offline(map, false);
		// Back online, with the cache cleared, a tap searches around the camera's position and
		// hides the bar.
		HertzLocationsCache.getInstance().setData(null);
		area.performClick();
		await(MapScreenTest::loaded);
		assertEquals("Aurora East", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
		assertTrue(area.isHidden());
	}

	@Test
	public void offlineStartShowsNoConnectionDialogWithRetryAndClose() throws Exception {
		// Offline before start, so no broadcast is needed; the screen finds no network when it
		// starts.
		offline(null, true);
		HertzMapFragmentActivity map = start(39.742, -104.9915, null);
		idle();
		View alert = dialog(map, "RFragmentActivity_TAG_DIALOG_NO_CONNECTION");
		assertEquals(app.getString(R.string.err_connection_none), text(alert, R.id.alertdialog_tv_title));
		// Retry while still offline keeps the dialog; once online it loads and dismisses it.
		alert.findViewById(R.id.alertdialog_b_positive).performClick();
		idle();
		assertNotNull(dialog(map, "RFragmentActivity_TAG_DIALOG_NO_CONNECTION"));
		offline(map, false);
		alert.findViewById(R.id.alertdialog_b_positive).performClick();
		await(MapScreenTest::loaded);
		assertEquals("Denver Downtown", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
		assertNull(dialog(map, "RFragmentActivity_TAG_DIALOG_NO_CONNECTION"));

		HertzLocationsCache.getInstance().dispose();
		// A fresh offline start tests the close button, which finishes the screen.
		offline(null, true);
		map = start(39.742, -104.9915, null);
		idle();
		dialog(map, "RFragmentActivity_TAG_DIALOG_NO_CONNECTION").findViewById(R.id.alertdialog_b_negative).performClick();
		assertTrue(map.isFinishing());
	}

	// ---- helpers

	private ActivityController<HertzMapFragmentActivity> screen;

	/**
	 * Lat and lng of 0 with a null address mean no center and no address in these tests; setup
	 * runs the screen through create to resume, and the controller is kept in screen for later
	 * lifecycle steps.
	 */
	private HertzMapFragmentActivity start(double lat, double lng, String address) {
		Intent intent = new Intent(app, HertzMapFragmentActivity.class);
		intent.putExtra("EXTRA_CENTER_LAT", lat);
		intent.putExtra("EXTRA_CENTER_LNG", lng);
		intent.putExtra("EXTRA_ADDRESS", address);
		screen = Robolectric.buildActivity(HertzMapFragmentActivity.class, intent).setup();
		return screen.get();
	}

	private void radius(int miles) {
		// commit writes synchronously, so the radius is stored under the mapRadius key before the
		// next screen reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mapRadius", miles).commit();
	}

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * The network info active before going offline, kept between calls so coming back online
	 * restores it.
	 */
	private static NetworkInfo online;

	/** Takes the device off line (or back), telling the screen as the system's broadcast does. */
	private void offline(Activity screen, boolean off) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off) {
			online = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(off ? null : online);
		// With no screen only the connectivity state changes, as needed before a screen starts;
		// otherwise the broadcast and idle let the screen's receiver react at once.
		if (screen != null) {
			screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
		}
	}

	/**
	 * True also for an empty result; false after setData(null) or dispose, which tests use to wait
	 * for a fresh search.
	 */
	private static boolean loaded() {
		return HertzLocationsCache.getInstance().hasData();
	}

	/**
	 * Fails with "timed out" when waiting ended with the condition still false.
	 */
	private static void await(BooleanSupplier done) throws Exception {
		waitFor(done);
		assertTrue("timed out", done.getAsBoolean());
	}

	private static android.support.v4.app.Fragment fragment(HertzMapFragmentActivity map, String name) {
		return map.getSupportFragmentManager().findFragmentByTag("HertzMapFragmentActivity_" + name);
	}

	private static HertzLocationsMapFragment mapFragment(HertzMapFragmentActivity map) {
		return (HertzLocationsMapFragment) fragment(map, "MAP");
	}

	/** The pager's page for a location index (pages show the index + 1). */
	private static View page(ViewPager pager, int index) {
		// Children are matched by their index label, since the pager's children are only the pages
		// it keeps and their order need not follow positions.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.location_preview_tv_index).equals(String.valueOf(index + 1))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + index);
	}

	/** The window of the dialog shown under the tag, or null. */
	private static View dialog(HertzMapFragmentActivity map, String tag) {
		DialogFragment dialog = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(tag);
		// A dialog that was added but is no longer showing also counts as absent, which the
		// dismissal checks rely on.
		return dialog == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog().getWindow().getDecorView();
	}

	/** The footer's message while it is shown, else null. */
	private static String footer(HertzMapFragmentActivity map) {
		SimplePeakaView footer = map.findViewById(R.id.map_notification_footer);
		return footer.isHidden() ? null : text(footer, R.id.simplepeakaview_tv_message);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
