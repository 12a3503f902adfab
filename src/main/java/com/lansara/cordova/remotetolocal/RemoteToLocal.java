/*
 * Gives JavaScript access to a shared JSON dictionary, page selection, a domain string, an app
 * restart and a server settings screen, all through the fragments manager taken from the Cordova
 * interface in initialize. execute first reads a key and a value from the positional arguments,
 * then dispatches by action name. Most actions run on the calling thread and answer at once.
 * execInVC runs script in another page on the UI thread and answers later with the script's
 * result. Unmatched actions are logged and return false.
 */
package com.lansara.cordova.remotetolocal;

import com.lansara.core.ICordovaFragmentsManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteToLocal extends CordovaPlugin {
	static final private String TAG = "RemoteToLocal";
	private ICordovaFragmentsManager fragmentsManager;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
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
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean wasHandled = true;
		// key is the first argument; value is the second, or the first again when only one is
		// given, e.g. ["a"] gives key "a" and value "a". With no arguments both stay empty.
		String key = "";
		if (args.length() > 0) {
			key = args.getString(0);
		}
		String value = "";
		if (args.length() > 1) {
			value = args.getString(1);
		} else if (args.length() > 0) {
			value = args.getString(0);
		}

		if (action.equals("getJsonString")) {
			getJsonString(args, callbackContext);
		} else if (action.equals("execInVC")) {
			execInVC(args, callbackContext);
		} else if (action.equals("gethzDomain")) {
			callbackContext.success(fragmentsManager.getHertzDomain());
		} else if (action.equals("getcurrentVC")) {
			fragmentsManager.currentFragment();
			callbackContext.success();
		} else if (action.equals("setcurrentVC")) {
			// The index is read as a string, so 3 and "3" both select page 3; text that is not a
			// number throws NumberFormatException.
			fragmentsManager.selectFragment(Integer.parseInt(args.getString(0)));
			callbackContext.success();
		} else if (action.equals("setString")) {
			// JSONObject.put returns the dictionary itself, so success sends the whole updated
			// dictionary back.
			callbackContext.success(fragmentsManager.getDict().put(key, value));
		} else if (action.equals("getString")) {
			// getString and getJSONArray throw JSONException when the key is missing, and that
			// exception leaves execute.
			callbackContext.success(fragmentsManager.getDict().getString(key));
		} else if (action.equals("setArray")) {
			// value must be JSON array text, e.g. key "list" with value "[1,2]"; other text throws
			// JSONException.
			callbackContext.success(fragmentsManager.getDict().put(key, new JSONArray(value)));
		} else if (action.equals("getArray")) {
			callbackContext.success(fragmentsManager.getDict().getJSONArray(key));
		} else if (action.equals("restartApp")) {
			fragmentsManager.restartApp();
		} else if (action.equals("launchServerSettings")) {
			// When launchServerPreferences returns false, no screen opens and the caller gets this
			// error.
			if (fragmentsManager.launchServerPreferences()) {
				callbackContext.success();
			} else {
				callbackContext.error("Not launching in debug");
			}
		} else {
			LOG.d("CarRental", "RemoteToLocal::" + action + " unimplemented yet!");
			wasHandled = false;
		}

		return wasHandled;
	}

	public void getJsonString(JSONArray args, CallbackContext callbackContext) throws JSONException {
		String key = args.getString(0);

		// Throwable is caught so a missing key or a value that is not an object is answered with
		// error code 1 instead of leaving execute.
		try {
			JSONObject json = fragmentsManager.getDict().getJSONObject(key);
			callbackContext.success(json.toString());
		} catch (Throwable e) {
			callbackContext.error(1);
		}
	}

	private String escapeJavaScriptFunctionParameter(String str) {
		char[] chars = str.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case '\"':
			case '\'':
			case '\b':
			case '\t':
			case '\r':
			case '\n':
			case '\f':
				sb.append('\\').append(chars[i]);
				break;
			case '\\':
				sb.append("\\\\");
				break;
			default:
				sb.append(chars[i]);
				break;
			}
		}

		return sb.toString();
	}

	public void execInVC(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// The first argument must hold vcIndex, the page to run in, and js, the script text.
		JSONObject jsonObj = args.getJSONObject(0);
		final int vcIndex = jsonObj.getInt("vcIndex");
		final String js = jsonObj.getString("js");

		this.cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				fragmentsManager.execJavascript(vcIndex, js, new ICordovaFragmentsManager.ValueCallback<String>() {

					@Override
					public void onReceiveValue(String value) {
						// Send the value as a JSON object when it parses, otherwise as a plain string
						try {
							// E.g. a result "{\"a\":1}" is sent as an object, while "42" makes the
							// JSONObject constructor throw and goes out as the string "42".
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, new JSONObject(value)));
						} catch (JSONException e) {
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, value));
						}
					}
				});
			}
		});
	}
}
