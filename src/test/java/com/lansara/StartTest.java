package com.lansara;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainActivityShowsSplashOverHiddenHub() {
		Locale.setDefault(Locale.US);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment splash = activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG_SPLASH");
		assertNotNull(splash);
		assertTrue(activity.hubFragment.isHidden());
		WebView hub = (WebView) activity.hubFragment.getAppView().getView();
		assertEquals("file:///android_asset/www/androidphone/hub.html?deviceGroup=androidphone&edge=Y&appversion=350#/", shadowOf(hub).getLastLoadedUrl());
	}
}
