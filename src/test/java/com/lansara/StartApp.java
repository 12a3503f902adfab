/*
 * Starts each launcher in turn under Robolectric, with the stub server running, and prints what it
 * shows rather than asserting anything. The main looper is run after each build so posted work has
 * finished before reading. For MainActivity, it prints whether the splash fragment is present,
 * whether the hub is hidden, and the hub WebView's last URL. For tabControlActivity, it prints
 * each tab title and the visible texts of the home tab's screen.
 */
package com.lansara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts both launchers under Robolectric, with the stub server, and
 * prints what each first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServerProcess.ensureRunning();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== MainActivity");
		System.out.println("splash shown: " + (main.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_SPLASH") != null));
		System.out.println("hub hidden: " + main.hubFragment.isHidden());
		// The hub's app view is a WebView, so its shadow reports the URL last loaded.
		System.out.println("hub WebView URL: " + shadowOf((WebView) main.hubFragment.getAppView().getView()).getLastLoadedUrl());

		tabControlActivity tabs = Robolectric.buildActivity(tabControlActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== tabControlActivity");
		TabWidget widget = tabs.getTabWidget();
		for (int i = 0; i < widget.getTabCount(); i++) {
			System.out.println("tab: " + ((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		// The home tab is a group activity; the screen it shows is read from it.
		Activity shown = ((ClsAgHome) tabs.getCurrentActivity()).getCurrentActivity();
		System.out.println("home tab shows " + shown.getClass().getSimpleName() + ":");
		printTexts(shown.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first and prints each visible TextView; children of a hidden group
	 * are still visited.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
