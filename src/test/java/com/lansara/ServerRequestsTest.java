/*
 * Calls the app's server clients directly against the stub server, which the class starts once
 * before its tests. ClsGetWebServiceData is run synchronously on the test thread. ContentManager
 * is polled until its hub content has data. The downloader and the geocoder are AsyncTasks whose
 * get() blocks until their background work ends. Every expected value is what the stub server
 * answers for these requests.
 */
package com.lansara;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.core.Constants;
import com.lansara.core.ContentManager;
import com.lansara.map.model.HertzLocationData;
import com.lansara.map.util.Geocoder;
import com.lansara.map.util.HertzLocationsDownloader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's server requests, answered by the stub server through the lansara.server setting. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
	@BeforeClass
	public static void startServer() throws Exception {
		StubServerProcess.ensureRunning();
	}

	@Test
	public void nearbyLookupGivesNearestLocationsInScrNearbyFieldOrder() {
		// The answer is indexed by field first and by location second, so answer[0][1] is the
		// second location's code; its twelve field rows match the 12 passed here.
		ClsGetWebServiceData gw = new ClsGetWebServiceData("pgm=NearByLocations&Device=DROID&CountryOfResidence=US&lat=39.7392&long=-104.9903", 12, "GetData");
		// run() is called directly, so the request is finished when it returns.
		gw.run();
		String[][] answer = gw.m_answer;
		assertEquals(12, answer.length);
		assertEquals("DENC10", answer[0][0]);
		assertEquals("Denver Downtown", answer[1][0]);
		assertEquals("1500 Example Street, Suite 100", answer[2][0]);
		assertEquals("Denver", answer[3][0]);
		assertEquals("303-555-0100", answer[6][0]);
		// Field 9 holds the distance as text, and fields 10 and 11 hold the coordinates, also as
		// text.
		assertEquals("0.2", answer[9][0]);
		assertEquals("39.7420", answer[10][0]);
		assertEquals("-104.9915", answer[11][0]);
		assertEquals("AURC11", answer[0][1]);
	}

	@Test
	public void unknownProgramAnswersErrorTypeRow() {
		ClsGetWebServiceData gw = new ClsGetWebServiceData("pgm=Bogus&Device=DROID", 2, "GetData");
		gw.run();
		// For an unknown program, the first cell of the answer is "ErrorType".
		assertEquals("ErrorType", gw.m_answer[0][0]);
	}

	@Test
	public void contentManagerTakesBuildIdFromConfig() throws Exception {
		// The default locale is fixed before Constants is initialised, and the test expects the
		// dialect enUS.
		Locale.setDefault(Locale.US);
		Constants.initialize(RuntimeEnvironment.getApplication());
		ContentManager contentManager = new ContentManager(RuntimeEnvironment.getApplication());
		// ContentManager fills hubContent in the background, so the test polls for its "data" key
		// for up to 20 seconds.
		long deadline = System.currentTimeMillis() + 20000;
		while (!contentManager.getDict().getJSONObject("hubContent").has("data") && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		JSONObject hubContent = contentManager.getDict().getJSONObject("hubContent");
		assertEquals("androidphone-enUS-1", hubContent.getJSONObject("data").getJSONObject("config").getString("buildId"));
		assertEquals("enUS", hubContent.getString("appDialect"));
	}

	@Test
	public void downloaderTurnsModelIntoLocationsAndFailureIntoEmptyArray() throws Exception {
		// The radius here is 15; get() waits for the task and returns its parsed array.
		JSONArray model = new HertzLocationsDownloader(RuntimeEnvironment.getApplication(), new LatLng(39.7392, -104.9903), 15).execute().get();
		assertEquals(3, model.length());
		HertzLocationData nearest = new HertzLocationData(model.getJSONObject(0));
		assertEquals("Denver Downtown", nearest.getLocationName());
		assertEquals(39.742, nearest.getLatLng().latitude, 1e-6);

		// The server refuses a negative radius.
		assertEquals(0, new HertzLocationsDownloader(RuntimeEnvironment.getApplication(), new LatLng(39.7392, -104.9903), -1).execute().get().length());
	}

	@Test
	public void geocoderFindsCityAndNothingForUnknownText() throws Exception {
		// Each callback call appends its list, so the first entry belongs to "Toronto" and the
		// second to "zzz".
		final ArrayList<ArrayList<Geocoder.Address>> results = new ArrayList<ArrayList<Geocoder.Address>>();
		Geocoder.FromLocationNameAsyncTaskCallback callback = new Geocoder.FromLocationNameAsyncTaskCallback() {
			@Override
			public void done(ArrayList<Geocoder.Address> addresses) {
				results.add(addresses);
			}
		};
		Geocoder.getAddressesFromAddressInBackground("Toronto", callback).get();
		Geocoder.getAddressesFromAddressInBackground("zzz", callback).get();
		// get() waits only for the background part; the callbacks are posted to the main looper
		// and run here.
		shadowOf(Looper.getMainLooper()).idle();

		Geocoder.Address toronto = results.get(0).get(0);
		assertTrue(toronto.getFormattedAddress(), toronto.getFormattedAddress().startsWith("Toronto"));
		// The tolerance of 1e-3 degrees allows for rounding in the stub's coordinates.
		assertEquals(43.6453, toronto.getLatLng().latitude, 1e-3);
		assertTrue(results.get(1).isEmpty());
	}
}
