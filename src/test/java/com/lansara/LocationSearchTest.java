/*
 * Walks the location screens reached from the home menu's Locations row. ScrLocationSearch lists
 * countries, states, cities and locations from the stub server, and ScrLocationDetail shows one
 * location. openLocations resets statics that other tests may have left, opens the group and waits
 * for the first list. click and type then drive the list and wait for its reply. A new list is
 * recognised as a different adapter object, so both helpers record the old adapter before acting.
 */
package com.lansara;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Location search and location detail, reached from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {
	/**
	 * Top-level list shown on open and after popping back to the start.
	 */
	private static final String COUNTRIES = "[Canada, Germany, United Kingdom, United States]";
	private tabControlActivity tabs;
	private ClsAgHome home;
	private ClsLocationGroup group;
	private ScrLocationSearch search;

	@After
	public void endThreads() throws Exception {
		endAppThreads();
	}

	@Before
	public void openLocations() throws Exception {
		StubServerProcess.ensureRunning();
		// Statics shared with the home-menu tests are reset so the menu opens the plain locations
		// group.
		ClsAgHome.ReserveFlag = ClsAgHome.locationFlag = false;
		ScrMobileHandOff.isContactUs = ScrMobileHandOff.isMyReservation = false;
		ClsGlobalVar.strPcCode = ClsGlobalVar.strCDPCode = ClsGlobalVar.strPickupLocation = "";
		tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
		home = (ClsAgHome) tabs.getCurrentActivity();
		home.getCurrentActivity().findViewById(R.id.LocationsRow).performClick();
		group = (ClsLocationGroup) home.getCurrentActivity();
		search = (ScrLocationSearch) group.getCurrentActivity();
		// The first list arrives from the server after open, so it is waited for.
		waitFor(() -> search.getListAdapter() != null);
	}

	@Test
	public void countriesStatesCitiesLocationsThenDetail() throws Exception {
		assertEquals(COUNTRIES, rows(search));
		changeConfiguration(search);
		// United States, at index 3, lists 51 states, with Colorado at index 5.
		click(3);
		assertEquals(51, search.getListAdapter().getCount());
		assertEquals("Colorado", search.getListAdapter().getItem(5).toString());
		click(5);
		assertEquals("[Aurora, Colorado Springs, Denver, Golden]", rows(search));
		click(2);
		assertEquals("[Denver Downtown, Denver Airport]", rows(search));
		click(1);
		ScrLocationDetail detail = (ScrLocationDetail) group.getCurrentActivity();
		assertEquals("Denver Airport", text(detail, R.id.TextView03));
		assertEquals("8500 Sample Airport Boulevard, Terminal West\nDenver\nCO\n", text(detail, R.id.TextView05));
		assertEquals("303-555-0101", text(detail, R.id.txtScrLocationDetail_telnum));
		assertEquals("Daily 5:00-24:00", text(detail, R.id.TextView07));

		// a locale change while the detail exists: on resume the relabelled screen keeps the
		// location, and its star shows the favourite toggle
		ClsGlobalVar.strLocale = "de";
		// Pausing and then resuming through the group's LocalActivityManager runs the detail's
		// onPause and onResume without leaving the screen.
		group.getLocalActivityManager().dispatchPause(false);
		group.getLocalActivityManager().dispatchResume();
		assertEquals("Denver Airport", text(detail, R.id.TextView03));
		assertEquals("8500 Sample Airport Boulevard, Terminal West\nDenver\nCO\n", text(detail, R.id.TextView05));
		assertEquals("303-555-0101", text(detail, R.id.txtScrLocationDetail_telnum));
		detail.findViewById(R.id.btFavorite).performClick();
		// One click on the star is expected to show favclosed.
		assertEquals(R.drawable.favclosed, shadowOf(((ImageButton) detail.findViewById(R.id.btFavorite)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void countryWithoutStatesListsCitiesAndBackPopsEachList() throws Exception {
		View back = search.findViewById(R.id.btScrLocationSearch_BackButton);
		// The back button is hidden at the top level and shows once a list has been pushed.
		assertEquals(View.INVISIBLE, back.getVisibility());
		// United Kingdom, at index 2, has no states, so its cities are listed directly.
		click(2);
		assertEquals("[London, Manchester]", rows(search));
		assertEquals(View.VISIBLE, back.getVisibility());
		click(0);
		assertEquals("[London Victoria, London Airport West]", rows(search));
		back.performClick();
		idle();
		assertEquals("[London, Manchester]", rows(search));
		// the back key of the tab host pops the list too
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(COUNTRIES, rows(search));
		assertEquals(View.INVISIBLE, back.getVisibility());
		// Canada is index 0 and lists provinces, with Ontario at index 8.
		click(0);
		assertEquals("Ontario", search.getListAdapter().getItem(8).toString());
		click(8);
		assertEquals("[Ottawa, Toronto]", rows(search));
		// Two presses pop two levels, from cities back to countries.
		back.performClick();
		back.performClick();
		idle();
		assertEquals(COUNTRIES, rows(search));
	}

	@Test
	public void typedSearchListsRowsByLevelAndErrorShowsAlert() throws Exception {
		// One typed search can return rows of different levels: a state, a city and a location.
		// Tapping a row opens the list for that row's level.
		type("Colorado");
		assertEquals("[Colorado, Colorado Springs, Colorado Springs Central]", rows(search));
		click(0);
		assertEquals("[Aurora, Colorado Springs, Denver, Golden]", rows(search));
		search.findViewById(R.id.btScrLocationSearch_BackButton).performClick();
		idle();
		// After back, row 1 is the city Colorado Springs, whose only location is listed.
		click(1);
		assertEquals("[Colorado Springs Central]", rows(search));
		click(0);
		assertEquals("719-555-0104", text(group.getCurrentActivity(), R.id.txtScrLocationDetail_telnum));
		// back from the detail starts the search screen afresh
		group.getCurrentActivity().findViewById(R.id.btScrLocationDetail_BackButton).performClick();
		search = (ScrLocationSearch) group.getCurrentActivity();
		waitFor(() -> search.getListAdapter() != null);
		assertEquals(COUNTRIES, rows(search));
		type("Germany");
		assertEquals("[Germany]", rows(search));
		click(0);
		assertEquals("[Frankfurt, Muenchen]", rows(search));
		// Text that is only spaces brings back the country list.
		type("   ");
		assertEquals(COUNTRIES, rows(search));
		// '&' is sent encoded, so the whole text is searched and nothing matches
		type("Denver & Aurora");
		// type() returns here because an alert appeared; the list stays as it was.
		assertEquals(search.getString(R.string.alert_NetworkConnection), shadowOf(alert()).getMessage());
		assertTrue(alert().isShowing());
		assertEquals(COUNTRIES, rows(search));
	}

	@Test
	public void detailDialsDirectsTogglesFavouriteAndReserves() throws Exception {
		type("Downtown");
		click(0);
		ScrLocationDetail detail = (ScrLocationDetail) group.getCurrentActivity();
		detail.findViewById(R.id.txtScrLocationDetail_telnum).performClick();
		// Tapping the number should start ACTION_DIAL with a tel: URI of the shown number.
		Intent dial = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:303-555-0100", dial.getDataString());
		detail.findViewById(R.id.btScrLocationDetail_Directions).performClick();
		// Directions should open a geo: query holding the URI-encoded street, city and state.
		assertEquals("geo:0,0?q=" + Uri.encode("1500 Example Street, Suite 100, Denver, CO"), shadowOf((Activity) tabs).getNextStartedActivity().getDataString());
		ImageButton star = detail.findViewById(R.id.btFavorite);
		star.performClick();
		// Saving stores the location code under favorites. The second click empties that
		// preference and switches the star back to favopen.
		assertEquals("DENC10", PreferenceManager.getDefaultSharedPreferences(tabs).getString("favorites", null));
		assertEquals(R.drawable.favclosed, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(tabs).getString("favorites", null));
		assertEquals(R.drawable.favopen, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Reserve opens the hand-off in the home group with PULoc set to this location's code,
		// then clears strPickupLocation.
		detail.findViewById(R.id.ScrLocationDetail_Reserve).performClick();
		idle();
		ScrMobileHandOff handOff = (ScrMobileHandOff) home.getCurrentActivity();
		String url = shadowOf((WebView) handOff.findViewById(R.id.webkit)).getLastLoadedUrl();
		assertTrue(url, url.contains("&PULoc=DENC10&") && url.endsWith("&TargetType=Homepage"));
		assertEquals("", ClsGlobalVar.strPickupLocation);
	}

	@Test
	public void progressBarStoppedBeforeItRunsEndsAndHides() throws Exception {
		// The string is the dialog message; the two numbers are passed through unchanged.
		ClsProgressBar bar = new ClsProgressBar("Searching...", 30, 1000, search, home);
		idle();
		// the stop request comes before the new thread runs
		bar.remove();
		bar.start();
		// Waits at most five seconds; a thread still alive then fails the next assertion.
		bar.join(5000);
		assertFalse(bar.isAlive());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void type(String text) throws Exception {
		ListAdapter old = search.getListAdapter();
		((EditText) search.findViewById(R.id.EditText01)).setText(text);
		search.findViewById(R.id.Button01).performClick();
		// Waits for either a new adapter or an alert, so a failed search does not hang.
		waitFor(() -> search.getListAdapter() != old || alert() != null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a row; waits for the next list when the tap asked the web service for one. */
	private void click(int position) throws Exception {
		ListAdapter old = search.getListAdapter();
		ListView list = search.getListView();
		// getView builds the row passed as the tapped view; position is used as the id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
		// Only waits if the tap neither changed the list at once nor opened another screen in the
		// group; otherwise the wait would look for a change that never comes.
		if (search.getListAdapter() == old && group.getCurrentActivity() == search) {
			waitFor(() -> search.getListAdapter() != old);
		}
	}
}
