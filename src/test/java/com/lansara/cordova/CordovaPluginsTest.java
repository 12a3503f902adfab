/*
 * Exercises the Cordova plugins of the hub fragment through the plugin manager, as the JS bridge
 * would. setUp builds MainActivity, finds the hub fragment and tells its WebViewClient that the
 * page has started and finished loading. It then selects bridge mode 0 on the native-to-JS queue.
 * Each test calls a plugin with exec, which uses the action as callback id, and reads results back
 * by callback id from that queue with sent, which also empties it. Dialog-based plugins answer
 * only after a button or back press, so tests drive the dialogs with ShadowDialog and check what
 * was sent then.
 */
package com.lansara.cordova;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;

import com.lansara.MainActivity;
import com.lansara.core.Constants;
import com.lansara.core.CordovaFragment;
import com.lansara.cordova.datepicker.IntervalTimePickerDialog;

import java.util.Calendar;

import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {
	private MainActivity activity;
	private CordovaFragment hub;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// The hub fragment is found by tag in the activity's fragment manager.
		hub = (CordovaFragment) activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_HUB");
		WebView view = (WebView) hub.getAppView().getView();
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Started then finished, in that order, is the load sequence a WebView reports.
		client.onPageStarted(view, view.getUrl(), null);
		client.onPageFinished(view, view.getUrl());
		idle();
		((NativeToJsMessageQueue) ReflectionHelpers.getField(hub.getAppView(), "nativeToJsMessageQueue")).setBridgeMode(0);
	}

	@Test
	public void datePickerAnswersDateThenTime() {
		// January 1 to December 31, 2027, because Calendar months are zero-based.
		long min = millis(2027, 0, 1), max = millis(2027, 11, 31);
		exec(hub, "DatePickerPlugin", "show", "[{mode:'date',date:'3/5/2027 14:05',minDate:" + min + ",maxDate:" + max + "}]");
		DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = dateDialog.getDatePicker();
		// The picker month is zero-based too, so March is shown as 2.
		assertEquals("2027-2-5", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
		assertEquals(min, picker.getMinDate());
		assertEquals(max, picker.getMaxDate());
		dateDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		IntervalTimePickerDialog timeDialog = (IntervalTimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(timeDialog.isShowing());
		// Confirming the date only opens the time dialog; nothing is sent until the time is
		// chosen.
		assertTrue(sent(hub).isEmpty());
		timeDialog.updateTime(14, 30);
		timeDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		// 14:30 on the date from the options is answered as "3/5/2027, 02:30 PM".
		assertEquals("3/5/2027, 02:30 PM", sent(hub).get("show").getStrMessage());
	}

	@Test
	public void datePickerCancelAndBackAnswerEmpty() {
		exec(hub, "DatePickerPlugin", "show", "[{mode:'date',date:'3/5/2027 14:05'}]");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancel answers an empty string.
		assertEquals("", sent(hub).get("show").getStrMessage());

		exec(hub, "DatePickerPlugin", "show", "[{mode:'date',date:'3/5/2027 14:05'}]");
		DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dateDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		// Back on the time dialog that follows a confirmed date also answers an empty string.
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		assertEquals("", sent(hub).get("show").getStrMessage());
	}

	@Test
	public void datePickerTimeModeAnswersTheOptionsDateWithTheSetTime() {
		exec(hub, "DatePickerPlugin", "show", "[{mode:'time',date:'3/3/2029 10:30'}]");
		IntervalTimePickerDialog timeDialog = (IntervalTimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(timeDialog.isShowing());
		timeDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		// In time mode, no date dialog is shown, and confirming keeps the options' 10:30, answered
		// as 10:30 AM.
		assertEquals("3/3/2029, 10:30 AM", sent(hub).get("show").getStrMessage());

		exec(hub, "DatePickerPlugin", "show", "[{mode:'time',date:'3/3/2029 10:30'}]");
		((IntervalTimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("", sent(hub).get("show").getStrMessage());
	}

	@Test
	public void launchUtilsChecksAndLaunchesApps() {
		// Before the package is installed, both the check and the launch answer "false".
		assertEquals("false", exec(hub, "LaunchUtils", "isAppInstalled", "['com.neverlost.companion']").get("isAppInstalled").getStrMessage());
		assertEquals("false", exec(hub, "LaunchUtils", "launchInstalledApp", "[]").get("launchInstalledApp").getStrMessage());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.neverlost.companion";
		// The package, an activity and a MAIN/LAUNCHER filter are added, so the package manager
		// can find a launch target.
		shadowOf(activity.getPackageManager()).installPackage(info);
		ComponentName companion = new ComponentName("com.neverlost.companion", "com.neverlost.companion.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(companion);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(companion, launcher);
		assertEquals("true", exec(hub, "LaunchUtils", "isAppInstalled", "['com.neverlost.companion']").get("isAppInstalled").getStrMessage());

		// With no argument, launchInstalledApp opens the companion package.
		assertEquals("true", exec(hub, "LaunchUtils", "launchInstalledApp", "[]").get("launchInstalledApp").getStrMessage());
		assertEquals(companion, shadowOf(activity).getNextStartedActivity().getComponent());
		// An uninstalled package answers "false" and starts nothing.
		assertEquals("false", exec(hub, "LaunchUtils", "launchInstalledApp", "['com.absent.app']").get("launchInstalledApp").getStrMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The second argument is the store URI that is opened.
		assertEquals("true", exec(hub, "LaunchUtils", "launchPlayStore", "['x','market://details?id=com.other']").get("launchPlayStore").getStrMessage());
		assertEquals(Uri.parse("market://details?id=com.other"), shadowOf(activity).getNextStartedActivity().getData());
		exec(hub, "LaunchUtils", "launchPlayStore", "[]");
		// With no arguments, the store page for com.lansara is opened.
		assertEquals(Uri.parse("market://details?id=com.lansara"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void cordovaCacheRemapsSiteAssets() {
		String site = Constants.getURLHZ();
		// The site's /rentacar/js/ files map to the root of the www assets, and files under js/lib
		// keep their lib folder.
		assertEquals("file:///android_asset/www/app-libs.js", remap(site + "/rentacar/js/app-libs.js"));
		assertEquals("file:///android_asset/www/lib/x.js", remap(site + "/rentacar/js/lib/x.js"));
		// cordova_plugins.js maps to the assets from any path on the site.
		assertEquals("file:///android_asset/www/cordova_plugins.js", remap(site + "/other/cordova_plugins.js"));
		assertEquals("file:///android_asset/www/app-libs.css", remap(site + "/css/app-libs.css"));
		assertEquals("file:///android_asset/www/images/logo.png", remap(site + "/a/images/logo.png"));
		// The path after images/ is kept under www/images.
		assertEquals("file:///android_asset/www/images/a/b/c.png", remap(site + "/x/images/a/b/c.png"));
		// URLs on other hosts are not remapped.
		assertEquals("https://cdn.example/rentacar/js/app-libs.js", remap("https://cdn.example/rentacar/js/app-libs.js"));
		// A site page that is not one of these assets is left as it is.
		assertEquals(site + "/rentacar/page.html", remap(site + "/rentacar/page.html"));
	}

	@Test
	public void applicationPreferencesStoreEachType() throws Exception {
		// 8000000000 is outside the int range, so it is stored as a long.
		String[][] settings = { { "boolean", "true" }, { "float", "1.5" }, { "integer", "7" }, { "long", "8000000000" }, { "string", "'abc'" } };
		for (String[] s : settings) {
			String key = "{key:'k" + s[0] + "',type:'" + s[0] + "'";
			assertEquals(PluginResult.Status.OK.ordinal(), exec(hub, "ApplicationPreferences", "setSetting", "[" + key + ",value:" + s[1] + "}]").get("setSetting").getStatus());
			JSONObject got = new JSONObject(exec(hub, "ApplicationPreferences", "getSetting", "[" + key + "}]").get("getSetting").getMessage());
			// The answer is {value: ...}; both sides are compared as JSON text.
			assertEquals(new JSONObject("{value:" + s[1] + "}").toString(), got.toString());
		}
		PluginResult missing = exec(hub, "ApplicationPreferences", "getSetting", "[{key:'k',type:'string'}]").get("getSetting");
		// A key never stored gives an ERROR result with this message.
		assertEquals(PluginResult.Status.ERROR.ordinal(), missing.getStatus());
		assertEquals("Key k does not exist.", missing.getStrMessage());
	}

	private String remap(String url) {
		// Uses the app view's resource API, the one that applies the cache mapping to requests.
		return hub.getAppView().getResourceApi().remapUri(Uri.parse(url)).toString();
	}

	private static long millis(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field first, so the result is midnight of that day in the default
		// time zone.
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}
}
