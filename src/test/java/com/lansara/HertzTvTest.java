/*
 * Drives the TV tab under Robolectric and checks how its WebView page hands links, notifications,
 * full-screen video and the back key. Each test first calls openTvTab, which fills the four fields
 * with the tab host, its ClsTVGroup, the ScrHertzTv screen and that screen's WebView. The
 * WebViewClient and WebChromeClient that the screen installed are read from the WebView shadow and
 * called directly to play page events. Back presses go through the tab host's dispatchKeyEvent, so
 * they reach the screen along the same path a real key takes.
 */
package com.lansara;

import static org.junit.Assert.*;
import static com.lansara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV tab (ScrHertzTv in ClsTVGroup). */
@RunWith(RobolectricTestRunner.class)
public class HertzTvTest {
	/**
	 * Set by openTvTab; back() sends its keys to this tab host, not to the screen.
	 */
	private tabControlActivity tabs;
	private ClsTVGroup group;
	private ScrHertzTv tv;
	private WebView web;

	@After
	public void endThreads() throws Exception {
		endAppThreads();
	}

	@Test
	public void tvPageLoadsAndSendsSocialAndMailLinksOut() {
		openTvTab();
		assertEquals("http://www.365connects.com/movin", shadowOf(web).getLastLoadedUrl());
		Application app = RuntimeEnvironment.getApplication();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Each external link must be claimed by the client (true) and sent to another app as an
		// ACTION_VIEW intent carrying the same URL. The URL is used as the assertion message, so a
		// failure names the link.
		for (String url : new String[] { "http://twitter.com/hertz", "https://www.facebook.com/hertz", "http://www.live365.com/mplayer/popup?station=1" }) {
			assertTrue(client.shouldOverrideUrlLoading(web, url));
			Intent intent = shadowOf(app).getNextStartedActivity();
			// Action and data are joined into one string so a single assertion checks both.
			assertEquals(url, Intent.ACTION_VIEW + " " + url, intent.getAction() + " " + intent.getDataString());
		}
		// A mailto link goes out as ACTION_SENDTO instead of ACTION_VIEW.
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:radio@365connects.com"));
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " mailto:radio@365connects.com", mail.getAction() + " " + mail.getDataString());
		// A link on the site's own host is also claimed, but no activity starts and the WebView
		// loads it itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.365connects.com/schedule"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("http://www.365connects.com/schedule", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void playNotificationAndFullScreenVideoWithBackKey() {
		openTvTab();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The on-air image with play=1 is expected to post notification id 1. The same image with
		// stop=1 cancels it, leaving no notifications at all.
		client.onLoadResource(web, "http://www.365connects.com/img/onair.gif?play=1");
		Notification playing = shadowOf(manager).getNotification(1);
		assertEquals("Hertz Radio", playing.extras.getString(Notification.EXTRA_TITLE));
		// Exactly these two flags are expected, so the notification can't be cleared and no other
		// flag is set.
		assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, playing.flags);
		// Tapping the notification reopens the tab host.
		assertEquals(tabControlActivity.class.getName(), shadowOf(playing.contentIntent).getSavedIntent().getComponent().getClassName());
		client.onLoadResource(web, "http://www.365connects.com/img/onair.gif?stop=1");
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// The screen's view is the first child of the group's content frame; it is kept to check
		// that it comes back after the video.
		ViewGroup content = group.findViewById(android.R.id.content);
		View tvView = content.getChildAt(0);
		View video = new View(group);
		boolean[] hidden = { false };
		// The video must take the screen's view's place; the callback sets hidden[0] when the app
		// ends the custom view.
		shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		assertSame(video, content.getChildAt(0));
		// With video showing, back ends the custom view and restores the screen's view without
		// calling goBack.
		back();
		assertTrue(hidden[0]);
		assertSame(tvView, content.getChildAt(0));
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		// Once the WebView has history, back calls goBack once and the screen stays open.
		shadowOf(web).setCanGoBack(true);
		back();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(tv.isFinishing());
	}

	/** Starts the tab host and clicks the TV tab; the page reports full progress as a WebView would. */
	private void openTvTab() {
		tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
		idle();
		// Index 4 is the TV tab. The idle calls let the tab switch and the group's child activity
		// start before the casts below.
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		idle();
		group = (ClsTVGroup) tabs.getCurrentActivity();
		tv = (ScrHertzTv) group.getCurrentActivity();
		web = tv.findViewById(R.id.webkit);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
	}

	private void back() {
		// Both down and up are sent, as a real press would send them; idle() then runs what the
		// handlers posted.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
