/*
 * Robolectric tests of the nearby tab inside the tab host. Before each test, the stub server is
 * started, static screen and location flags are cleared, and a fresh tabControlActivity is built.
 * A lifecycle callback gives every screen created afterwards the network-provider state held in
 * networkOn, so a test must set that field before it opens the nearby screen. Each test then feeds
 * a simulated fix through the screen's own LocationManager shadow and runs the main looper until
 * the app's threads have put pins on the map or shown an alert. After each test, endAppThreads
 * stops the app's background threads.
 */
package com.lansara;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nearby tab. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	/**
	 * A new host is built for every test by startTabs.
	 */
	private tabControlActivity tabs;
	/**
	 * Read by the lifecycle callback when each screen is created; it stays false unless a test
	 * sets it, which is what networkOffShowsLocationError relies on.
	 */
	private boolean networkOn;

	@After
	public void endThreads() throws Exception {
		endAppThreads();
	}

	@Before
	public void startTabs() throws Exception {
		StubServerProcess.ensureRunning();
		// These are static fields, so each test clears them rather than inheriting values left by
		// an earlier one.
		ClsAgHome.ReserveFlag = ClsAgHome.locationFlag = false;
		ScrMobileHandOff.isContactUs = ScrMobileHandOff.isMyReservation = false;
		ClsGlobalVar.strPcCode = ClsGlobalVar.strCDPCode = ClsGlobalVar.strPickupLocation = "";
		// Robolectric keeps the provider states in each LocationManager, and each screen has its
		// own: give every new screen's manager the device's network-location setting.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkOn);
			}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// setup() takes the host through create, start and resume, so the home tab is showing when
		// a test begins.
		tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
	}

	@Test
	public void networkFixBecomesPinsAndPinOpensDetail() throws Exception {
		networkOn = true;
		ScrNearby nearby = openNearby();
		fix(nearby, 39.7420, -104.9915);
		List<Overlay> overlays = ((MapView) nearby.findViewById(R.id.mapview)).getOverlays();
		// The lookup runs on the app's own threads, so the looper is run until the map holds the
		// home pin and the locations overlay.
		waitFor(() -> overlays.size() == 2);
		StandardMapOverlay homePin = (StandardMapOverlay) overlays.get(0);
		// Points are held in microdegrees, so latitude 39.7420 becomes 39742000 and longitude
		// -104.9915 becomes -104991500.
		assertEquals(39742000, homePin.getItem(0).point.latitudeE6);
		assertEquals(-104991500, homePin.getItem(0).point.longitudeE6);
		HertzMapOverlay pins = (HertzMapOverlay) overlays.get(1);
		assertEquals(4, pins.size());
		// The second item is the stub server's second nearest location; its latitude 39.7294
		// becomes 39729400 below.
		assertEquals("Aurora East", pins.getItem(1).getTitle());
		assertEquals(39729400, pins.getItem(1).point.latitudeE6);
		homePin.onTap(0);
		idle();
		assertEquals("You are here", shadowOf(alert()).getMessage());
		pins.onTap(1);
		idle();
		// Tapping a location pin replaces the map with the detail screen inside the same nearby
		// group.
		ScrLocationDetail detail = (ScrLocationDetail) ((ClsNearbyGroup) tabs.getCurrentActivity()).getCurrentActivity();
		// The detail screen shows the address, city and state, each ending in a newline.
		assertEquals("2200 Test Avenue\nAurora\nCO\n", ((TextView) detail.findViewById(R.id.TextView05)).getText().toString());
		assertEquals("303-555-0102", ((TextView) detail.findViewById(R.id.txtScrLocationDetail_telnum)).getText().toString());
		detail.findViewById(R.id.ScrLocationDetail_Reserve).performClick();
		idle();
		assertEquals(ClsGlobalVar.tabHome, tabs.getTabHost().getCurrentTabTag());
		Activity shown = ((ClsAgHome) tabs.getCurrentActivity()).getCurrentActivity();
		String url = shadowOf((WebView) shown.findViewById(R.id.webkit)).getLastLoadedUrl();
		// Reserve switches to the home tab, and the page it loads carries the tapped location's
		// code, AURC11, which is the stub server's code for the second location.
		assertTrue(url, url.contains("&PULoc=AURC11&"));
	}

	@Test
	public void networkOffShowsLocationError() throws Exception {
		// networkOn is left false here, so the network provider is off for this screen.
		ScrNearby nearby = openNearby();
		assertEquals("Location Error", shadowOf(alert()).getTitle());
		assertTrue(alert().isShowing());
		// With the provider off, no location listener is registered.
		assertTrue(shadowOf(nearby.locM).getLocationUpdateListeners().isEmpty());
		// asked to switch location on, Yes opens the location settings
		((ClsNearbyGroup) tabs.getCurrentActivity()).enableGPS(nearby);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf((Activity) tabs).getNextStartedActivity().getAction());
	}

	@Test
	public void fixAfterGpsTimeoutEndsEveryWait() throws Exception {
		networkOn = true;
		ScrNearby nearby = openNearby();
		// the fix takes too long, as the controller reports; then the screen is left and shown again
		nearby.operationComplete(null, "getGPSFix", true);
		idle();
		LocalActivityManager screens = ((ClsNearbyGroup) tabs.getCurrentActivity()).getLocalActivityManager();
		// Stopping and resuming the group's screens leaves the nearby screen and shows it again.
		screens.dispatchStop();
		screens.dispatchResume();
		fix(nearby, 39.7420, -104.9915);
		List<Overlay> overlays = ((MapView) nearby.findViewById(R.id.mapview)).getOverlays();
		waitFor(() -> overlays.size() == 2);
		// no earlier wait is left to report a timeout after the fix
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ClsAsyncController));
	}

	@Test
	public void failedLookupShowsAlertAndIsRetriedOnResume() throws Exception {
		networkOn = true;
		ScrNearby nearby = openNearby();
		// the first lookup fails (the stub server answers 404), the retry on resume reaches it
		String url = ClsGetWebServiceData.url;
		// The stub server has no /missing path, so the lookup fails.
		ClsGetWebServiceData.url = System.getProperty("lansara.server") + "/missing?";
		try {
			fix(nearby, 39.7420, -104.9915);
			waitFor(() -> alert() != null);
		} finally {
			// The URL is restored in finally so that later tests reach the stub server even if
			// waitFor times out.
			ClsGetWebServiceData.url = url;
		}
		assertEquals(nearby.getString(R.string.alert_NetworkConnection), shadowOf(alert()).getMessage());
		List<Overlay> overlays = ((MapView) nearby.findViewById(R.id.mapview)).getOverlays();
		// After the failed lookup, no pins are put on the map.
		assertEquals(0, overlays.size());
		// Switching to the coupon tab and back resumes the nearby screen, which repeats the lookup
		// against the restored URL.
		tabs.getTabHost().setCurrentTabByTag(ClsGlobalVar.tabCoupon);
		idle();
		tabs.getTabHost().setCurrentTabByTag(ClsGlobalVar.tabNearby);
		waitFor(() -> overlays.size() == 2);
		assertEquals(4, ((HertzMapOverlay) overlays.get(1)).size());
	}

	/**
	 * Selects the nearby tab, runs the looper so the group creates its screen, and returns the
	 * screen it shows.
	 */
	private ScrNearby openNearby() {
		tabs.getTabHost().setCurrentTabByTag(ClsGlobalVar.tabNearby);
		idle();
		return (ScrNearby) ((ClsNearbyGroup) tabs.getCurrentActivity()).getCurrentActivity();
	}

	/**
	 * Builds a fix marked as coming from the network provider and delivers it to the listeners
	 * registered on the screen's manager; idle then runs the work they post.
	 */
	private static void fix(ScrNearby nearby, double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf(nearby.locM).simulateLocation(l);
		idle();
	}

}
