/*
 * Calls MapCordovaPlugin the way the hub page does, through the JavaScript interface that Cordova
 * registers on the hub fragment's WebView in MainActivity. Before each test the bridge is opened
 * to obtain the secret that every exec and retrieveJsMessages call passes. One test covers the
 * stored radius, pin zoom and map type with their defaults and the rejection of bad arguments. The
 * other launches the map screen, plays it through to a reserve and to a back press, and reads the
 * plugin's answer from the JavaScript message queue.
 */
package com.lansara.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.lansara.MainActivity;
import com.lansara.StubServerProcess;
import com.lansara.TestSupport;
import com.lansara.core.CordovaFragment;


import org.apache.cordova.CordovaBridge;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** MapCordovaPlugin as the hub page calls it through the Cordova JS bridge of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapPluginTest {
	private MainActivity main;
	private ExposedJsApi js;
	private int secret;

	@Before
	public void startHub() throws Exception {
		StubServerProcess.ensureRunning();
		// Without this, locations left in the cache by an earlier test would let awaitLocations
		// return before the new map screen has searched.
		HertzLocationsCache.getInstance().dispose();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted during start-up, so it has happened before the hub fragment is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		CordovaFragment hub = (CordovaFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_HUB");
		js = (ExposedJsApi) shadowOf((WebView) hub.getAppView().getView()).getJavascriptInterface("_cordovaNative");
		// cordova.js opens the bridge with the prompt "gap_init:<bridge mode>" and gets the secret.
		CordovaBridge bridge = ReflectionHelpers.getField(hub.getAppView().getEngine(), "bridge");
		// The reply to gap_init is the secret as decimal text.
		secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/androidphone/hub.html", "", "gap_init:0"));
	}

	/** One exec call of the JS bridge; returns the encoded answer, e.g. "11 S01 Map1 s5". */
	private String exec(String action, String args) throws Exception {
		// The answer starts with the length of the rest, then S or F for success or failure, the
		// callback id, and s before a string payload: in "11 S01 Map1 s5" the rest, "S01 Map1 s5",
		// is 11 characters.
		return js.exec(secret, "MapCordovaPlugin", action, "Map1", args);
	}

	@Test
	public void settingsAreSavedWithDefaultsAndBadArgumentsAreRejected() throws Exception {
		assertEquals("11 S01 Map1 s5", exec("getMapRadius", "[]"));
		assertEquals("11 S01 Map1 s0", exec("getPinZoom", "[]"));
		assertEquals("11 S01 Map1 s0", exec("getMapType", "[]"));
		assertEquals("12 S01 Map1 sOK", exec("setMapRadius", "[{\"radius\":12}]"));
		assertEquals("12 S01 Map1 sOK", exec("setPinZoom", "[{\"zoom\":1}]"));
		assertEquals("12 S01 Map1 sOK", exec("setMapType", "[{\"type\":2}]"));
		assertEquals("12 S01 Map1 s12", exec("getMapRadius", "[]"));
		assertEquals("11 S01 Map1 s1", exec("getPinZoom", "[]"));
		assertEquals("11 S01 Map1 s2", exec("getMapType", "[]"));
		// A missing argument object, a non-numeric type and launchMap without arguments all fail
		// with the same message, and the check below shows the failed set left the radius at 12.
		assertEquals("29 F09 Map1 sBad JSONArray args.", exec("setMapRadius", "[]"));
		assertEquals("29 F09 Map1 sBad JSONArray args.", exec("setMapType", "[{\"type\":\"hybrid\"}]"));
		assertEquals("29 F09 Map1 sBad JSONArray args.", exec("launchMap", "[]"));
		assertEquals("12 S01 Map1 s12", exec("getMapRadius", "[]"));
	}

	@Test
	public void launchMapStartsTheMapScreenAndReturnsReserveOrCancel() throws Exception {
		exec("setMapRadius", "[{\"radius\":20}]");
		exec("setPinZoom", "[{\"zoom\":1}]");
		exec("setMapType", "[{\"type\":1}]");
		exec("launchMap", "[{\"latitude\":39.742,\"longitude\":-104.9915,\"address\":null}]");
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HertzMapFragmentActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(39.742, started.intent.getDoubleExtra("EXTRA_CENTER_LAT", 0), 1e-9);
		assertEquals(-104.9915, started.intent.getDoubleExtra("EXTRA_CENTER_LNG", 0), 1e-9);
		assertNull(started.intent.getStringExtra("EXTRA_ADDRESS"));

		// Robolectric only records the started intent, so the map screen is built from it by hand.
		HertzMapFragmentActivity map = Robolectric.buildActivity(HertzMapFragmentActivity.class, started.intent).setup().get();
		awaitLocations();
		HertzLocationsMapFragment mapFragment = (HertzLocationsMapFragment) map.getSupportFragmentManager().findFragmentByTag("HertzMapFragmentActivity_MAP");
		GoogleMap google = mapFragment.getMap();
		// Map type 1, set above, is expected to show as the satellite map.
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, google.mapType);
		assertEquals(4, HertzLocationsCache.getInstance().getData().size()); // within 20 miles
		// Marker 0 is the search center, so marker 3 is location index 2, Golden Mesa, whose page
		// is labelled 3 below; with pin zoom 1 the camera moves to it at MAX_ZOOM_LEVEL.
		google.onMarkerClickListener.onMarkerClick(google.markers.get(3)); // pin zoom: the camera goes to the pin
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.7555, google.getCameraPosition().target.latitude, 1e-9);
		assertEquals(HertzLocationsMapFragment.MAX_ZOOM_LEVEL, google.getCameraPosition().zoom, 0);
		ViewPager pager = (ViewPager) map.getSupportFragmentManager().findFragmentByTag("HertzMapFragmentActivity_PAGER").getView();
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("3".equals(((TextView) pager.getChildAt(i).findViewById(R.id.location_preview_tv_index)).getText().toString())) {
				page = pager.getChildAt(i);
			}
		}
		page.findViewById(R.id.location_preview_tv_reserve).performClick();
		assertTrue(map.isFinishing());
		// Hands the map screen's result back to MainActivity as the system would, which makes the
		// plugin queue its answer for JavaScript.
		shadowOf(main).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		String answer = js.retrieveJsMessages(secret, false);
		// The JSON result follows an encoded header, so parsing starts at the first brace.
		JSONObject result = new JSONObject(answer.substring(answer.indexOf('{')));
		assertEquals("reserve", result.getString("resultCode"));
		assertEquals("Golden Mesa", result.getJSONObject("data").getJSONObject("selectedLocation").getString("locationName"));
		assertEquals(4, result.getJSONObject("data").getJSONArray("displayedLocations").length());

		// Null coordinates with an address make the map screen search around the geocoded address.
		exec("launchMap", "[{\"latitude\":null,\"longitude\":null,\"address\":\"Toronto\"}]");
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("Toronto", started.intent.getStringExtra("EXTRA_ADDRESS"));
		map = Robolectric.buildActivity(HertzMapFragmentActivity.class, started.intent).setup().get();
		awaitLocations();
		assertEquals("Toronto Union", HertzLocationsCache.getInstance().getData().get(0).getLocationName());
		map.onBackPressed();
		shadowOf(main).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		answer = js.retrieveJsMessages(secret, false);
		assertEquals("cancel", new JSONObject(answer.substring(answer.indexOf('{'))).getString("resultCode"));
	}

	private static void awaitLocations() throws Exception {
		TestSupport.waitFor(() -> HertzLocationsCache.getInstance().hasData());
		// Fails with a message if waiting ended without locations.
		assertTrue("no locations", HertzLocationsCache.getInstance().hasData());
	}
}
