package com.lansara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lansara.core.CordovaFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.cordova.PluginResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as the host would: run the main looper, wait, tap rows, call plugins. */
public final class TestSupport {
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the app's own threads have made the condition true. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	/**
	 * Ends the app's background work before the test ends, since its threads would otherwise post
	 * into the next test: stubs waiting for a page are let go, and the main looper runs until every
	 * ClsAsyncController and its progress bar have finished.
	 */
	public static void endAppThreads() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ClsAsyncController && ReflectionHelpers.getField(t, "threadObject") instanceof ClsStubThread) {
				((ClsStubThread) ReflectionHelpers.getField(t, "threadObject")).isUseful = false;
			}
		}
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ClsAsyncController || t instanceof ClsProgressBar));
	}

	/** Hands a screen a configuration change as the platform does, which fails a screen that skips super. */
	public static void changeConfiguration(Activity screen) {
		ReflectionHelpers.setField(screen, "mCalled", false);
		screen.onConfigurationChanged(new Configuration(screen.getResources().getConfiguration()));
		assertTrue(screen + " did not call super.onConfigurationChanged", (Boolean) ReflectionHelpers.getField(screen, "mCalled"));
	}

	/** The latest alert, not counting the progress dialogs of the web-service calls. */
	public static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog ? null : d;
	}

	public static String rows(ListActivity list) {
		ListAdapter a = list.getListAdapter();
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			r.add(String.valueOf(a.getItem(i)));
		}
		return r.toString();
	}

	public static void click(ListActivity s, int position) {
		ListView list = s.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Calls a plugin as the JS bridge does (callback id = action) and returns what was sent back. */
	public static Map<String, PluginResult> exec(CordovaFragment fragment, String service, String action, String args) {
		fragment.getAppView().getPluginManager().exec(service, action, action, args);
		idle();
		return sent(fragment);
	}

	/** Takes the plugin results waiting in the fragment's native-to-JS queue, by callback id. */
	public static Map<String, PluginResult> sent(CordovaFragment fragment) {
		Object queue = ReflectionHelpers.getField(fragment.getAppView(), "nativeToJsMessageQueue");
		List<Object> messages = ReflectionHelpers.getField(queue, "queue");
		Map<String, PluginResult> results = new HashMap<>();
		for (Object m : messages) {
			results.putIfAbsent(ReflectionHelpers.getField(m, "jsPayloadOrCallbackId"), ReflectionHelpers.getField(m, "pluginResult"));
		}
		messages.clear();
		return results;
	}
}
