/*
 * Robolectric tests of the favourites and coupons tabs, run end to end. Each test saves one shared
 * preference, builds tabControlActivity, switches tabs, and waits for lists that fill in the
 * background. It then clicks rows and buttons and checks the text shown, the alerts and the
 * hand-off URL the home tab's WebView loaded. The stub server and the static reset run before each
 * test; the app threads are ended after.
 */
package com.lansara;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ListActivity;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites tab and the coupons tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesCouponsTest {
	/**
	 * Set by start in each test; every helper reads it.
	 */
	private tabControlActivity tabs;

	@After
	public void endThreads() throws Exception {
		// Stops threads the app started, so none keep running into the next test.
		endAppThreads();
	}

	@Before
	public void resetStatics() throws Exception {
		// The list screens fetch their data from this stub server.
		StubServerProcess.ensureRunning();
		// These statics outlive a test, so flags and codes left by one test would change the next
		// test's URLs and screens.
		ClsAgHome.ReserveFlag = ClsAgHome.locationFlag = false;
		ScrMobileHandOff.isContactUs = ScrMobileHandOff.isMyReservation = false;
		ClsGlobalVar.strPcCode = ClsGlobalVar.strCDPCode = ClsGlobalVar.strPickupLocation = "";
	}

	@Test
	public void savedFavouritesListedAndRowOpensDetail() throws Exception {
		// "favorites" holds comma-separated location codes; two codes give two rows, in saved
		// order.
		start("favorites", "YYZC40,DENC10");
		ListActivity list = openList(ClsGlobalVar.tabFavorites);
		assertEquals("[Toronto Union, Denver Downtown]", rows(list));
		click(list, 0);
		// Each tab's content is an ActivityGroup; its current child is the screen shown.
		Activity detail = ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		assertEquals("55 Example Street West, Lower level\nToronto\nON\n", ((TextView) detail.findViewById(R.id.TextView05)).getText().toString());
		assertEquals("416-555-0130", ((TextView) detail.findViewById(R.id.txtScrLocationDetail_telnum)).getText().toString());
		detail.findViewById(R.id.ScrLocationDetail_Reserve).performClick();
		idle();
		assertEquals(ClsGlobalVar.tabHome, tabs.getTabHost().getCurrentTabTag());
		// Reserve switches to the home tab, and the first favourite's code arrives as PULoc.
		assertTrue(handOffUrl().contains("&PULoc=YYZC40&"));
	}

	@Test
	public void noFavouritesShowsEmptyList() throws Exception {
		start("favorites", "");
		tabs.getTabHost().setCurrentTabByTag(ClsGlobalVar.tabFavorites);
		idle();
		ScrFavorite list = (ScrFavorite) ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		// With no saved favourites the screen sets no adapter at all, not an empty one.
		assertNull(list.getListAdapter());
		assertNull(list.gw);
	}

	@Test
	public void couponsListedAndDetailTermsAndUseCoupon() throws Exception {
		start("favorites", "");
		ListActivity list = openList(ClsGlobalVar.tabCoupon);
		assertEquals("[Weekend special, Free upgrade]", rows(list));
		// The list and detail checks run on screens that have gone through changeConfiguration.
		changeConfiguration(list);
		click(list, 0);
		Activity detail = ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		changeConfiguration(detail);
		assertEquals("Save 15 percent on weekend rentals.", ((TextView) detail.findViewById(R.id.ScrCouponDetail_CouponBody)).getText().toString());
		detail.findViewById(R.id.btScrCouponDetail_Terms).performClick();
		idle();
		assertEquals("Terms and Conditions", shadowOf(alert()).getTitle());
		assertEquals("Valid Friday noon to Monday noon. Subject to availability.", shadowOf(alert()).getMessage());
		detail.findViewById(R.id.btScrCouponDetail_UseCoupon).performClick();
		idle();
		assertEquals(ClsGlobalVar.tabHome, tabs.getTabHost().getCurrentTabTag());
		String url = handOffUrl();
		// "Weekend special" has a PC code, so PC is sent and no CDP code is.
		assertTrue(url, url.contains("&PC=123456&") && !url.contains("CDP"));
	}

	@Test
	public void couponCodesGoWithSelectedLocationOrFavourite() throws Exception {
		start("favorites", "LONC50");
		ListActivity list = openList(ClsGlobalVar.tabCoupon);
		// "Free upgrade" has PC 0, so its CDP code is used
		click(list, 1);
		// The second row, "Free upgrade", has PC 0, which is why its CDP code is the one used.
		Activity detail = ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		detail.findViewById(R.id.btScrCouponDetail_SelectLocation).performClick();
		idle();
		assertEquals(ClsGlobalVar.tabHome, tabs.getTabHost().getCurrentTabTag());
		ClsLocationGroup locations = (ClsLocationGroup) ((ClsAgHome) tabs.getCurrentActivity()).getCurrentActivity();
		assertTrue(locations.getCurrentActivity() instanceof ScrLocationSearch);
		// Selecting a location stores the coupon's CDP code and empties the PC code before the
		// location search opens.
		assertEquals("555001", ClsGlobalVar.strCDPCode);
		assertEquals("", ClsGlobalVar.strPcCode);
		// The detail screen object from before is reused after coming back to the coupon tab.
		tabs.getTabHost().setCurrentTabByTag(ClsGlobalVar.tabCoupon);
		idle();
		detail.findViewById(R.id.btScrCouponDetail_SelectFavorite).performClick();
		idle();
		assertEquals(ClsGlobalVar.tabFavorites, tabs.getTabHost().getCurrentTabTag());
		ListActivity favourites = (ListActivity) ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		// The favourites list loads in the background, so the test polls until its adapter is set.
		waitFor(() -> favourites.getListAdapter() != null);
		click(favourites, 0);
		((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity().findViewById(R.id.ScrLocationDetail_Reserve).performClick();
		idle();
		String url = handOffUrl();
		// The location code and the CDP code appear together in the reserve URL.
		assertTrue(url, url.contains("&PULoc=LONC50&CDP=555001&"));
	}

	@Test
	public void noCouponShowsNote() throws Exception {
		// With Germany as the country of residence there are no coupons, so a note alert is shown
		// and the list gets an empty adapter.
		start("CountryOfResidence", "Germany");
		tabs.getTabHost().setCurrentTabByTag(ClsGlobalVar.tabCoupon);
		waitFor(() -> alert() != null);
		assertEquals(AlertBox.standardNoteTitle, shadowOf(alert()).getTitle());
		assertEquals(tabs.getString(R.string.alert_No_Coupon), shadowOf(alert()).getMessage());
		ListActivity list = (ListActivity) ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		assertEquals(0, list.getListAdapter().getCount());
	}

	private String handOffUrl() {
		Activity shown = ((ClsAgHome) tabs.getCurrentActivity()).getCurrentActivity();
		// The hand-off screen's WebView records its last URL through the Robolectric shadow.
		return shadowOf((WebView) shown.findViewById(R.id.webkit)).getLastLoadedUrl();
	}

	/** Saves one preference as the settings screen would, then starts the tab host. */
	private void start(String key, String value) {
		// commit writes synchronously, so the preference is saved before the tab host's onCreate
		// loads the saved settings.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
		// setup runs create, start and resume on the tab host.
		tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
	}

	private ListActivity openList(String tag) throws Exception {
		tabs.getTabHost().setCurrentTabByTag(tag);
		idle();
		ListActivity list = (ListActivity) ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		// The list fills in the background, so the helper polls until the adapter is set.
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

}
