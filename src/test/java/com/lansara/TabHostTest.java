/*
 * Tests for tabControlActivity: startup from saved preferences, tab switching, relabelling for a
 * new locale, the country and language helpers, and the back key. Each test builds the host
 * through start(), which first clears the static screen flags and codes. Screens that load a web
 * page run a loader thread; pageLoaded reports the page as done so that thread ends. After each
 * test, endAppThreads stops the app's threads.
 */
package com.lansara;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab host (tabControlActivity). */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {
	@After
	public void endThreads() throws Exception {
		endAppThreads();
	}

	@Test
	public void startsWithSavedSettingsSwitchesTabsAndRelabelsThemForNewLocale() {
		// The preferences are written before the host is built, since it reads them when created;
		// the empty entry in "A1,,B2" is dropped, giving [A1, B2].
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("NumberOneClub", "12345").putString("Locale", "de").putString("CountryOfResidence", "Germany")
				.putString("Language", "German").putString("favorites", "A1,,B2").commit();
		tabControlActivity tabs = start();
		assertEquals("12345 de Germany German [A1, B2]", ClsGlobalVar.strNumberOneClubNumber + " " + ClsGlobalVar.strLocale + " "
				+ ClsGlobalVar.strCountryOfResidence + " " + ClsGlobalVar.strLanguage + " " + ClsGlobalVar.strListFavorites);
		assertEquals("de", Locale.getDefault().getLanguage());
		// The saved locale "de" gives German tab labels.
		assertEquals("[Start, In der Nähe, Favoriten, Gutscheine, Fernsehen]", labels(tabs));
		ClsAgHome home = (ClsAgHome) tabs.getCurrentActivity();
		assertNotNull(home.getCurrentActivity().findViewById(R.id.ReservationRow));

		// switchTab is static and acts on the running host; the TV tab is the fifth, at index 4.
		tabControlActivity.switchTab(ClsGlobalVar.tabTV);
		idle();
		assertEquals(4, tabs.getTabHost().getCurrentTab());
		ScrHertzTv tv = (ScrHertzTv) ((ClsTVGroup) tabs.getCurrentActivity()).getCurrentActivity();
		pageLoaded(tv.findViewById(R.id.webkit));
		tabControlActivity.switchTab(ClsGlobalVar.tabHome);
		idle();
		// Switching back shows the same home group, not a new one.
		assertSame(home, tabs.getCurrentActivity());

		// changeLocale sets the default locale; the labels change only once updateTabToNewLocale
		// is called.
		tabControlActivity.changeLocale("en");
		tabControlActivity.updateTabToNewLocale();
		assertEquals("en", Locale.getDefault().getLanguage());
		assertEquals("[Home, Nearby, Favorites, Coupons, TV]", labels(tabs));
	}

	@Test
	public void countryCodesAndLanguageCountries() {
		start();
		assertEquals("DE", tabControlActivity.getCountryCodeFromName("Germany"));
		assertEquals("ZW", tabControlActivity.getCountryCodeFromName("Zimbabwe"));
		// An unknown country name gives an empty string.
		assertEquals("", tabControlActivity.getCountryCodeFromName("Atlantis"));
		assertEquals("frFR", tabControlActivity.getLanguageCountry("CH", "fr"));
		assertEquals("dkDK", tabControlActivity.getLanguageCountry("DK", "da"));
		// The pairs here are expected to give frFR, dkDK and, for US with German, enUS.
		assertEquals("enUS", tabControlActivity.getLanguageCountry("US", "de"));
	}

	@Test
	public void backKeyGoesToShownPagesGoBackElseLeaves() {
		tabControlActivity tabs = start();
		ClsAgHome home = (ClsAgHome) tabs.getCurrentActivity();
		home.getCurrentActivity().findViewById(R.id.ReservationRow).performClick();
		idle();
		ScrMobileHandOff handOff = (ScrMobileHandOff) home.getCurrentActivity();
		WebView web = handOff.findViewById(R.id.webkit);
		pageLoaded(web);
		// With page history present, the back key should go back in the page instead of closing
		// the screen.
		shadowOf(web).setCanGoBack(true);
		back(tabs);
		// One goBack, and the hand-off screen stays open.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(handOff.isFinishing());

		// The hand-off's own back button returns the group to the home menu.
		handOff.findViewById(R.id.btScrMobileHandOff_BackButton).performClick();
		idle();
		Activity menu = home.getCurrentActivity();
		assertTrue(menu instanceof ScrHome);
		back(tabs);
		// The menu has no page history, so back finishes it.
		assertTrue(menu.isFinishing());
	}

	private static tabControlActivity start() {
		ClsGlobalVar.strPcCode = ClsGlobalVar.strCDPCode = ClsGlobalVar.strPickupLocation = "";
		ScrMobileHandOff.isContactUs = ScrMobileHandOff.isMyReservation = false;
		tabControlActivity tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
		idle();
		return tabs;
	}

	/** Tells the page's chrome client what the WebView would: the page is loaded (ends its loader thread). */
	private static void pageLoaded(WebView web) {
		// Progress 100 is how the chrome client learns that the page is loaded.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
	}

	/**
	 * Sends a full key press, down then up, and runs the looper for what it posts.
	 */
	private static void back(Activity host) {
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Reads each tab's title view and joins the titles as "[a, b, ...]".
	 */
	private static String labels(tabControlActivity tabs) {
		TabWidget widget = tabs.getTabWidget();
		String[] labels = new String[widget.getTabCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString();
		}
		return Arrays.toString(labels);
	}
}
