/*
 * Lets JavaScript drive the hosting activity's fragment pages: load a page by index, select one,
 * push or pop. initialize keeps the Cordova interface cast to ICordovaFragmentsManager. Each
 * action parses its arguments on the calling thread, then posts the manager call to the UI thread
 * and answers the callback there. loadPage answers only when the manager's listener reports a
 * finish or a failure; the other actions answer straight after the call.
 */
package com.lansara.cordova.preloader;

import com.lansara.core.ICordovaFragmentsManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreLoader extends CordovaPlugin {
	static final private String TAG = "PreLoader";

	private ICordovaFragmentsManager fragmentsManager;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// A host that does not implement the interface only gets a warning here; the cast below
		// then throws ClassCastException.
		if (!(cordova instanceof ICordovaFragmentsManager)) {
			LOG.w(TAG, "Cordova Interface does not implement ICordovaFragmentsManager");
		}
		fragmentsManager = (ICordovaFragmentsManager) cordova;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Unmatched actions return false, which Cordova reports to JavaScript as an invalid
		// action.
		boolean wasHandled = true;

		if (action.equals("loadPage")) {
			loadPage(args, callbackContext);
		} else if (action.equals("select")) {
			select(args, callbackContext);
		}
		else if (action.equals("push")) {
			push(args, callbackContext);
		}
		else if (action.equals("pop")) {
			pop(args, callbackContext);
		} else {
			wasHandled = false;
		}

		return wasHandled;
	}

	public void loadPage(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// The first argument must hold vcIndex, isLoggedIn and force; a missing key throws
		// JSONException out of execute before any UI work is posted.
		JSONObject jsonObj = args.getJSONObject(0);
		final int vcIndex = jsonObj.getInt("vcIndex");
		final boolean loggedIn = jsonObj.getBoolean("isLoggedIn");
		final boolean force = jsonObj.getBoolean("force");
		// The callback stays pending until the listener below reports whether the page loaded.
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				fragmentsManager.loadFragment(vcIndex, loggedIn, force, new ICordovaFragmentsManager.ICordovaFragmentListener() {

					@Override
					public void onPageFinishedLoading() {
						callbackContext.success();
					}

					@Override
					public void onPageFailedLoading(Exception error) {
						// The error text is the exception's localized message, which can be null.
						callbackContext.error(error.getLocalizedMessage());
					}
				});
			}
		});
	}

	public void select(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		JSONObject jsonObj = args.getJSONObject(0);
		final int vcIndex = jsonObj.getInt("vcIndex");
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				fragmentsManager.selectFragment(vcIndex);
				callbackContext.success();
			}
		});
	}

	/**
	 * push and pop ignore their arguments and act on the manager's own page stack.
	 */
	public void push(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				fragmentsManager.pushFragment();
				callbackContext.success();
			}
		});
	}

	public void pop(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				fragmentsManager.popFragment();
				callbackContext.success();
			}
		});
	}

	@Override
	public Boolean shouldAllowNavigation(String url) {
		// Returning null gives no opinion, so the navigation decision is left to other plugins and
		// Cordova's allow list.
		return null;
	}
}
