/*
 * Contract for hosting several Cordova fragments addressed by integer id: loading, stacking and
 * selecting them, and running JavaScript in one with a callback for the result. It also exposes
 * the content dict and host domain.
 */
package com.lansara.core;

import org.json.JSONObject;

public interface ICordovaFragmentsManager {
	
	/**
	 * Reports whether a page requested through loadFragment finished loading or failed.
	 */
	public interface ICordovaFragmentListener {
		public void onPageFailedLoading(Exception exception);
		public void onPageFinishedLoading();
	}
	
	public interface ValueCallback<I> {
		public void onReceiveValue(I value);
	}
	
	public void loadFragment(int fragmentId, boolean userLoggedIn, boolean forced, ICordovaFragmentListener listener);
	public CordovaFragment currentFragment();
	public void pushFragment();
	public void selectFragment(int fragmentId);
	public void popFragment();
	public String getCurrentURL(int fragmentId);
	public void execJavascript(int fragmentId, String js, ValueCallback callback);
	public boolean launchServerPreferences();
	public JSONObject getDict();
	public String getHertzDomain();
	public void restartApp();
	
}
