/*
 * Checks the home tab. Its menu rows open the hand-off WebView, settings and locations inside
 * ClsAgHome, and ScrMobileHandOff builds its link from static fields on ClsGlobalVar plus its own
 * two flags. Those statics outlive a test, so start() clears the pickup, PC and CDP codes and both
 * flags before building the tab host, and mobileSiteLinkRules resets the flags when it is done.
 * Navigation goes through click, which taps a view on the group's current screen and returns the
 * screen shown afterwards; handOff and backToMenu are built on it. Saved settings are read back
 * from the default SharedPreferences.
 */
package com.lansara;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home menu with the mobile-site hand-off, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
	/**
	 * Base of every reservation hand-off link; each test appends the query parameters it expects.
	 */
	private static final String LINK = "https://link.rental.example/link.html?id=22491&LinkType=HZLK";
	/**
	 * Base of the contact link, whose parameters are lower-case pos and language rather than POS
	 * and lang.
	 */
	private static final String CONTACT = "https://www.rental.example/rentacar/customersupport/index.jsp?targetPage=hTRUCountrySelectPopupView.jsp";

	private ClsAgHome home;

	@After
	public void endThreads() throws Exception {
		endAppThreads();
	}

	@Test
	public void menuRowsOpenHandOffLocationsAndSettingsInHomeTab() throws Exception {
		StubServerProcess.ensureRunning();
		// A saved club number of 12345 should appear as memberNumber in the Login link below.
		prefs().edit().putString("NumberOneClub", "12345").commit();
		start();
		changeConfiguration(home.getCurrentActivity());
		// Set after start() cleared them. With a club number, the expected link has PULoc and PC
		// but no CDP. The row should also empty all three fields, which the next assertions check.
		ClsGlobalVar.strPickupLocation = "MCO";
		ClsGlobalVar.strPcCode = "PC1";
		ClsGlobalVar.strCDPCode = "CDP1";
		WebView web = click(R.id.ReservationRow).findViewById(R.id.webkit);
		assertEquals(LINK + "&PULoc=MCO&PC=PC1&POS=US&lang=en&memberNumber=12345&TargetType=Login", shadowOf(web).getLastLoadedUrl());
		assertEquals("", ClsGlobalVar.strPickupLocation + ClsGlobalVar.strPcCode + ClsGlobalVar.strCDPCode);
		// The progress dialog is polled for rather than checked once; progress 100 is then
		// expected to dismiss it.
		Dialog progress = waitForDialog(true);
		assertEquals("Searching...", shadowOf((ProgressDialog) progress).getMessage());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		waitForDialog(false);

		backToMenu(R.id.btScrMobileHandOff_BackButton);
		assertEquals(LINK + "&POS=US&lang=en&memberNumber=12345&TargetType=Login&resList=Y",
				shadowOf(handOff(R.id.MyReservationRow)).getLastLoadedUrl());
		backToMenu(R.id.btScrMobileHandOff_BackButton);
		assertEquals(CONTACT + "&pos=US&language=en", shadowOf(handOff(R.id.ContactUsRow)).getLastLoadedUrl());
		backToMenu(R.id.btScrMobileHandOff_BackButton);

		// Settings leave through btnBack, not the hand-off's back button.
		assertTrue(click(R.id.SettingsRow) instanceof ScrPreferences);
		backToMenu(R.id.btnBack);
		ClsLocationGroup locations = (ClsLocationGroup) click(R.id.LocationsRow);
		assertTrue(locations.getCurrentActivity() instanceof ScrLocationSearch);
	}

	@Test
	public void mobileSiteLinkRules() {
		start();
		ClsGlobalVar.strNumberOneClubNumber = "";
		// Denmark gives POS=DK, and Danish with locale da gives lang=dk. With no club number the
		// link carries CDP and TargetType=Homepage instead of memberNumber and Login.
		ClsGlobalVar.strCountryOfResidence = "Denmark";
		ClsGlobalVar.strLanguage = "Danish";
		ClsGlobalVar.strLocale = "da";
		ClsGlobalVar.strCDPCode = "CDP1";
		assertEquals(LINK + "&CDP=CDP1&POS=DK&lang=dk&TargetType=Homepage", ScrMobileHandOff.getMobileSiteLink());
		ClsGlobalVar.strCDPCode = "";
		// With no language and no CDP, both lang and CDP are left out, and isMyReservation changes
		// the target to Modify.
		ClsGlobalVar.strLanguage = "";
		ScrMobileHandOff.isMyReservation = true;
		assertEquals(LINK + "&POS=DK&TargetType=Modify", ScrMobileHandOff.getMobileSiteLink());
		ClsGlobalVar.strLanguage = "Danish";
		// isMyReservation is still true here, so isContactUs wins over it and switches the base to
		// CONTACT.
		ScrMobileHandOff.isContactUs = true;
		assertEquals(CONTACT + "&pos=DK&language=dk", ScrMobileHandOff.getMobileSiteLink());
		// Static flags would otherwise leak into later tests.
		ScrMobileHandOff.isContactUs = ScrMobileHandOff.isMyReservation = false;
	}

	@Test
	public void clubNumberRules() {
		start();
		ScrPreferences settings = (ScrPreferences) click(R.id.SettingsRow);
		changeConfiguration(settings);
		EditText club = settings.findViewById(R.id.EditText01);
		// Spaces and '!' are dropped; letters, digits and -.@_ are kept.
		club.setText("ab c!d-1.x@y_z");
		assertEquals("abcd-1.x@y_z", club.getText().toString());
		// The 50 typed characters are cut to the first 40.
		club.setText("12345678901234567890123456789012345678901234567890");
		assertEquals("1234567890123456789012345678901234567890", club.getText().toString());
		// Each accepted value, including empty, ends up unchanged in the field, the global and the
		// NumberOneClub preference.
		for (String number : new String[] { "123", "abc12345", "a-b@c.d_e", "" }) {
			assertEquals(number, enterClubNumber(club, number));
			assertEquals(number, ClsGlobalVar.strNumberOneClubNumber);
			assertEquals(number, prefs().getString("NumberOneClub", null));
		}
		// Each rejected value empties both the field and the global and shows a guide dialog; the
		// dialog is dismissed so the next case sees a fresh one.
		for (String number : new String[] { "abc1234", "1234567.", "-@._1234" }) {
			assertEquals("", enterClubNumber(club, number) + ClsGlobalVar.strNumberOneClubNumber);
			Dialog guide = ShadowDialog.getLatestDialog();
			assertTrue(number, guide.isShowing());
			guide.dismiss();
		}
	}

	@Test
	public void settingsCountryLanguagesLocaleAndSave() {
		tabControlActivity tabs = start();
		ScrPreferences settings = (ScrPreferences) click(R.id.SettingsRow);
		Spinner country = settings.findViewById(R.id.Spinner01);
		// Germany is chosen by its index in CountryList. Its language spinner should then hold
		// just German and English, with English selected and locale en.
		country.setSelection(Arrays.asList(tabs.getResources().getStringArray(R.array.CountryList)).indexOf("Germany"));
		idle();
		Spinner language = settings.findViewById(R.id.Spinner02);
		assertEquals("[German, English]", Arrays.toString(new Object[] { language.getItemAtPosition(0), language.getItemAtPosition(1) }));
		assertEquals(2, language.getCount());
		assertEquals("English", language.getSelectedItem());
		assertEquals("en", ClsGlobalVar.strLocale);
		// Choosing German should set locale de and the default Locale, and relabel the first tab.
		language.setSelection(0);
		idle();
		assertEquals("de", ClsGlobalVar.strLocale);
		assertEquals(Locale.GERMAN, Locale.getDefault());
		assertEquals("Start", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());

		// Fetched again from the group so the text goes into the screen shown after the locale
		// change.
		settings = (ScrPreferences) home.getCurrentActivity();
		((EditText) settings.findViewById(R.id.EditText01)).setText("abc12345");
		// Going back should save the club number, locale, country and language.
		backToMenu(R.id.btnBack);
		assertEquals("abc12345 de Germany German", prefs().getString("NumberOneClub", null) + " " + prefs().getString("Locale", null)
				+ " " + prefs().getString("CountryOfResidence", null) + " " + prefs().getString("Language", null));

		settings = (ScrPreferences) click(R.id.SettingsRow);
		assertEquals("Germany", ((Spinner) settings.findViewById(R.id.Spinner01)).getSelectedItem());
		assertEquals("German", ((Spinner) settings.findViewById(R.id.Spinner02)).getSelectedItem());
		EditText club = settings.findViewById(R.id.EditText01);
		assertEquals("abc12345", club.getText().toString());
		// The reservation button on settings saves the edited 123 before the hand-off, so the link
		// carries it along with POS=DE and lang=de.
		club.setText("123");
		WebView web = handOff(R.id.btnMakeReservation);
		assertEquals("123", prefs().getString("NumberOneClub", null));
		assertEquals(LINK + "&POS=DE&lang=de&memberNumber=123&TargetType=Login", shadowOf(web).getLastLoadedUrl());
	}

	private tabControlActivity start() {
		ClsGlobalVar.strPcCode = ClsGlobalVar.strCDPCode = ClsGlobalVar.strPickupLocation = "";
		ScrMobileHandOff.isContactUs = ScrMobileHandOff.isMyReservation = false;
		tabControlActivity tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
		idle();
		home = (ClsAgHome) tabs.getCurrentActivity();
		return tabs;
	}

	/**
	 * idle() lets the started screen come up before the group is asked which screen it shows.
	 */
	private Activity click(int id) {
		home.getCurrentActivity().findViewById(id).performClick();
		idle();
		return home.getCurrentActivity();
	}

	/** Opens the hand-off with the view of the shown screen; the page reports full progress as a WebView would. */
	private WebView handOff(int id) {
		WebView web = ((ScrMobileHandOff) click(id)).findViewById(R.id.webkit);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		return web;
	}

	/**
	 * The hand-off and settings back buttons both return the group to ScrHome.
	 */
	private void backToMenu(int button) {
		assertTrue(click(button) instanceof ScrHome);
	}

	/** Types the number and presses Enter, which validates it. */
	private static String enterClubNumber(EditText club, String number) {
		club.setText(number);
		club.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		return club.getText().toString();
	}

	/**
	 * Polls every 50 ms for up to 20 seconds, running idle() each time, until the latest dialog's
	 * showing state matches. A null latest dialog keeps it polling, and a timeout throws
	 * AssertionError.
	 */
	private static Dialog waitForDialog(boolean showing) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() == showing) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog with isShowing " + showing);
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
