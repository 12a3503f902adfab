/*
 * Covers MainActivity: a hub fragment plus itinerary and reservation-lookup fragments, the
 * PreLoader and RemoteToLocal plugins the pages call, and the Dialect locale mapping. A stub
 * server whose base is the lansara.server system property is ensured before each test. Helpers act
 * the way the WebView would: finishPage fires page start and finish on Cordova's WebViewClient,
 * and prompt sends a bridge prompt through its WebChromeClient. Plugin actions are called with
 * exec, and their results are read by action name, at once or later through sent. Each test sets
 * the default Locale in start(), and tearDown puts back the value seen when the test object was
 * made.
 */
package com.lansara;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansara.core.CordovaFragment;
import com.lansara.core.Dialect;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HubAppTest {
	/**
	 * Base that the site fragments load; tests expect pos, language and a page-container anchor
	 * after it.
	 */
	private static final String SITE = System.getProperty("lansara.server") + "/rentacar/reservation/?deviceGroup=androidphone&edge=Y&appversion=350";
	/**
	 * Read when the test object is created, before start() changes it.
	 */
	private final Locale locale = Locale.getDefault();
	private MainActivity activity;
	private ActivityController<MainActivity> screen;

	@Before
	public void setUp() throws Exception {
		StubServerProcess.ensureRunning();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void startShowsSplashFetchesConfigAndShowsHubWhenPageFinishes() throws Exception {
		start(Locale.US);
		assertNotNull(activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_SPLASH"));
		assertTrue(activity.hubFragment.isHidden());
		// Before the config arrives, the hub loads its bundled page with the same query string as
		// SITE.
		assertEquals("file:///android_asset/www/androidphone/hub.html?deviceGroup=androidphone&edge=Y&appversion=350#/", url(activity.hubFragment));
		JSONObject hubContent = waitForConfig();
		// Locale.US gives dialect enUS, which shows in both buildId and appDialect.
		assertEquals("androidphone-enUS-1", hubContent.getJSONObject("data").getJSONObject("config").getString("buildId"));
		assertEquals("enUS", hubContent.getString("appDialect"));
		assertEquals(System.getProperty("lansara.server"), activity.hubFragment.getDict().getString("hertzDomain"));

		// Until the hub page finishes, the splash stays and the hub is hidden. Finishing swaps
		// them and adds the other two fragments, hidden.
		finishPage(activity.hubFragment);
		assertNull(activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_SPLASH"));
		assertFalse(activity.hubFragment.isHidden());
		assertSame(activity.itineraryFragment, activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_ITINERARY"));
		assertSame(activity.resLookupFragment, activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_LOOKUP"));
		assertTrue(activity.itineraryFragment.isHidden() && activity.resLookupFragment.isHidden());
	}

	@Test
	public void hubFinishingAfterStateWasSavedStillReplacesSplash() throws Exception {
		start(Locale.US);
		// The hub finishes only after state has been saved and the activity stopped, yet the
		// splash is still expected to be replaced.
		screen.pause().saveInstanceState(new Bundle()).stop();
		finishPage(activity.hubFragment);
		assertNull(activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_SPLASH"));
		assertFalse(activity.hubFragment.isHidden());
		assertSame(activity.itineraryFragment, activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_ITINERARY"));
	}

	@Test
	public void dialectFollowsDeviceLocale() throws Exception {
		// de-AT maps to dialect deDE.
		start(new Locale("de", "AT"));
		assertEquals("androidphone-deDE-1", waitForConfig().getJSONObject("data").getJSONObject("config").getString("buildId"));
		finishPage(activity.hubFragment);
		// Logged out, the lookup page gets pos and language from the locale; logged in, only the
		// anchor is added.
		exec(activity.hubFragment, "PreLoader", "loadPage", "[{vcIndex:2,isLoggedIn:false,force:false}]");
		assertEquals(SITE + "&pos=DE&language=de#res-reservation-list-page-container", url(activity.resLookupFragment));
		exec(activity.hubFragment, "PreLoader", "loadPage", "[{vcIndex:2,isLoggedIn:true,force:false}]");
		assertEquals(SITE + "#res-reservation-list-page-container", url(activity.resLookupFragment));

		// pt-PT maps to ptPT, pt-AO to ptBR and da-DK to dkDK, while ro-RO and eo with no country
		// both fall back to enUS.
		String[][] cases = { { "pt", "PT", "ptPT" }, { "pt", "AO", "ptBR" }, { "da", "DK", "dkDK" }, { "ro", "RO", "enUS" }, { "eo", "", "enUS" } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0], c[1]));
			assertEquals(c[2], new Dialect().getDialect());
		}
	}

	@Test
	public void preLoaderLoadsSelectsPushesAndPops() throws Exception {
		start(Locale.US);
		finishPage(activity.hubFragment);
		CordovaFragment hub = activity.hubFragment, itinerary = activity.itineraryFragment;
		// loadPage gives no result until the page finishes, so the result is null here and OK
		// after finishPage.
		assertNull(exec(hub, "PreLoader", "loadPage", "[{vcIndex:1,isLoggedIn:false,force:false}]").get("loadPage"));
		assertEquals(SITE + "#res-itinerary-page-container", url(itinerary));
		finishPage(itinerary);
		assertEquals(PluginResult.Status.OK.ordinal(), sent(hub).get("loadPage").getStatus());
		// the same page again, not forced: answered at once
		assertEquals(PluginResult.Status.OK.ordinal(), exec(hub, "PreLoader", "loadPage", "[{vcIndex:1,isLoggedIn:false,force:false}]").get("loadPage").getStatus());
		// forced: loads again and answers the page's error
		assertNull(exec(hub, "PreLoader", "loadPage", "[{vcIndex:1,isLoggedIn:false,force:true}]").get("loadPage"));
		// A page start then a host lookup error on the forced load should reach the hub as an
		// error result carrying the description text.
		WebView view = (WebView) itinerary.getAppView().getView();
		shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", view.getUrl());
		idle();
		assertEquals("host lookup", sent(hub).get("loadPage").getStrMessage());

		// select picks fragment 1 and push shows it over the hub; pop from that fragment reverses
		// both.
		exec(hub, "PreLoader", "select", "[{vcIndex:1}]");
		exec(hub, "PreLoader", "push", "[]");
		assertFalse(itinerary.isHidden());
		assertTrue(hub.isHidden());
		exec(itinerary, "PreLoader", "pop", "[]");
		assertTrue(itinerary.isHidden());
		assertFalse(hub.isHidden());
	}

	@Test
	public void backGoesToHubThenAsksToQuit() throws Exception {
		start(Locale.US);
		finishPage(activity.hubFragment);
		exec(activity.hubFragment, "PreLoader", "select", "[{vcIndex:2}]");
		exec(activity.hubFragment, "PreLoader", "push", "[]");
		assertFalse(activity.resLookupFragment.isHidden());
		// With a site fragment shown, back returns to the hub and no dialog appears. Back from the
		// hub then asks to quit, and the positive button finishes the activity.
		activity.onBackPressed();
		idle();
		assertTrue(activity.resLookupFragment.isHidden());
		assertFalse(activity.hubFragment.isHidden());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.onBackPressed();
		idle();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void remoteToLocalServesDictionaryAndScripts() throws Exception {
		start(Locale.US);
		waitForConfig();
		finishPage(activity.hubFragment);
		CordovaFragment hub = activity.hubFragment;
		// Strings round-trip by key; arrays come back as JSON text.
		exec(hub, "RemoteToLocal", "setString", "[\"name\",\"Ann\"]");
		assertEquals("Ann", exec(hub, "RemoteToLocal", "getString", "[\"name\"]").get("getString").getStrMessage());
		exec(hub, "RemoteToLocal", "setArray", "[\"list\",[1,\"b\"]]");
		assertEquals("[1,\"b\"]", exec(hub, "RemoteToLocal", "getArray", "[\"list\"]").get("getArray").getMessage());
		assertEquals("androidphone-enUS-1", new JSONObject(exec(hub, "RemoteToLocal", "getJsonString", "[\"hubContent\"]").get("getJsonString").getStrMessage())
				.getJSONObject("data").getJSONObject("config").getString("buildId"));
		assertEquals(System.getProperty("lansara.server"), exec(hub, "RemoteToLocal", "gethzDomain", "[]").get("gethzDomain").getStrMessage());
		// Index 2 names the lookup fragment, the same index PreLoader uses.
		exec(hub, "RemoteToLocal", "setcurrentVC", "[\"2\"]");
		assertSame(activity.resLookupFragment, activity.currentFragment);

		WebView itineraryView = (WebView) activity.itineraryFragment.getAppView().getView();
		// The script runs in the itinerary WebView. A JSON reply is sent as a JSON message and
		// plain text as a string.
		exec(hub, "RemoteToLocal", "execInVC", "[{vcIndex:1,js:\"page()\"}]");
		assertEquals("page()", shadowOf(itineraryView).getLastEvaluatedJavascript());
		shadowOf(itineraryView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"a\":1}");
		assertEquals(PluginResult.MESSAGE_TYPE_JSON, sent(hub).get("execInVC").getMessageType());
		exec(hub, "RemoteToLocal", "execInVC", "[{vcIndex:1,js:\"title()\"}]");
		shadowOf(itineraryView).getLastEvaluatedJavascriptCallback().onReceiveValue("plain");
		assertEquals("plain", sent(hub).get("execInVC").getStrMessage());

		// This build refuses the server settings and sends this message back.
		assertEquals("Not launching in debug", exec(hub, "RemoteToLocal", "launchServerSettings", "[]").get("launchServerSettings").getStrMessage());
		// A key that was never set yields a JSON_EXCEPTION status.
		assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), exec(hub, "RemoteToLocal", "getString", "[\"nokey\"]").get("getString").getStatus());
	}

	@Test
	public void sitePageGetsTheBridgeAndItsPopReachesPreLoader() throws Exception {
		start(Locale.US);
		finishPage(activity.hubFragment);
		CordovaFragment itinerary = activity.itineraryFragment;
		exec(activity.hubFragment, "PreLoader", "loadPage", "[{vcIndex:1,isLoggedIn:false,force:false}]");
		finishPage(itinerary);
		exec(activity.hubFragment, "PreLoader", "select", "[{vcIndex:1}]");
		exec(activity.hubFragment, "PreLoader", "push", "[]");
		// gap_init asks Cordova for the bridge secret; a non-empty answer shows the site page was
		// given the bridge.
		String secret = prompt(itinerary, "", "gap_init:0");
		assertNotEquals("", secret);
		// A gap: prompt carries the secret, plugin, action and callback id, with the arguments in
		// the message. This pop should act as PreLoader's pop does.
		prompt(itinerary, "[]", "gap:[" + secret + ",\"PreLoader\",\"pop\",\"pop1\"]");
		idle();
		assertTrue(itinerary.isHidden());
		assertFalse(activity.hubFragment.isHidden());
	}

	@Test
	public void siteRequestForAppLibsIsAnsweredWithBundledCordovaJs() throws Exception {
		start(Locale.US);
		finishPage(activity.hubFragment);
		WebView view = (WebView) activity.itineraryFragment.getAppView().getView();
		// The interception runs on its own thread and is waited on for at most 20 seconds.
		FutureTask<WebResourceResponse> request = new FutureTask<>(() -> shadowOf(view).getWebViewClient()
				.shouldInterceptRequest(view, System.getProperty("lansara.server") + "/rentacar/js/app-libs.js"));
		new Thread(request).start();
		InputStream js = request.get(20, TimeUnit.SECONDS).getData();
		// The app-libs request is answered with the bundled Cordova script, recognised by its
		// build label.
		assertTrue(new String(js.readAllBytes(), StandardCharsets.UTF_8).contains("PLATFORM_VERSION_BUILD_LABEL = '8.1.0'"));
	}

	@Test
	public void restartAppStartsMainActivityAfresh() throws Exception {
		start(Locale.US);
		finishPage(activity.hubFragment);
		// restartApp should start a new MainActivity and finish the current one.
		exec(activity.hubFragment, "RemoteToLocal", "restartApp", "[]");
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dummyActivityLoadsItsStartPage() {
		DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class).setup().get();
		idle();
		// DummyActivity's WebView has view id 100.
		assertEquals("file:///android_asset/www/index.html", shadowOf((WebView) dummy.findViewById(100)).getLastLoadedUrl());
	}

	private void start(Locale l) {
		// Set before the activity is built, so the activity sees this locale when it is created.
		Locale.setDefault(l);
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		activity = screen.get();
		idle();
	}

	private JSONObject waitForConfig() throws Exception {
		// Polls until the fetched hubContent has its data object.
		waitFor(() -> activity.hubFragment.getDict().optJSONObject("hubContent").has("data"));
		return activity.hubFragment.getDict().getJSONObject("hubContent");
	}

	/** Does what the WebView does when its page has loaded: tells the WebViewClient Cordova set. */
	private static void finishPage(CordovaFragment fragment) {
		WebView view = (WebView) fragment.getAppView().getView();
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, view.getUrl(), null);
		client.onPageFinished(view, view.getUrl());
		idle();
		((NativeToJsMessageQueue) ReflectionHelpers.getField(fragment.getAppView(), "nativeToJsMessageQueue")).setBridgeMode(0);
	}

	/** Does what the page's JS bridge does: a prompt from the page's URL, answered by Cordova's WebChromeClient. */
	private static String prompt(CordovaFragment fragment, String message, String defaultValue) {
		WebView view = (WebView) fragment.getAppView().getView();
		// The listener does nothing; the answer is read back from getStringResult.
		JsPromptResult result = new JsPromptResult(r -> {});
		shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, defaultValue, result);
		return result.getStringResult();
	}

	private static String url(CordovaFragment fragment) {
		return shadowOf((WebView) fragment.getAppView().getView()).getLastLoadedUrl();
	}
}
