/*
 * Redirects WebView requests for the app's own host to files under the bundled www assets, so
 * those URLs load local copies. remapUri reads the host from Constants.getURLHZ() on first use and
 * learns a root prefix when app-libs.js is requested. Later URLs under that root, plus
 * cordova_plugins.js, app-libs.css and paths under an images segment, map to file URIs below
 * /android_asset/www/. Both cached values are static and shared by every instance; onDestroy
 * clears them so the next instance starts over.
 */
package com.lansara.cordova.cordovacache;

import android.net.Uri;
import android.text.TextUtils;

import com.lansara.core.Constants;

import java.io.File;
import java.util.List;

import org.apache.cordova.CordovaPlugin;

public class CordovaCache extends CordovaPlugin {
	private static final String TAG = "CordovaCache";
	private static final String CORDOVA_PLUGINS_JS = "cordova_plugins.js";
	private static final String CORDOVA_JS = "app-libs.js";
	private static final String APP_LIBS_CSS = "app-libs.css";
	private String ASSETS_PATH = "/android_asset/www/";

	private static String host = null;
	private static String root = null;

	/**
	 * Implementation of {@link CordovaPlugin}'s remapUri method that maps
	 * resources requested from the app host onto the bundled www assets.
	 */
	@Override
	public Uri remapUri(Uri uri) {
		// The host is parsed once and kept in the static field until onDestroy.
		if (host == null)
			host = Uri.parse(Constants.getURLHZ()).getHost();
		// URIs without a host, or on another host, are left to the default handling.
		if (uri.getHost() == null)
			return super.remapUri(uri);

		if (!uri.getHost().equalsIgnoreCase(host)) 
		{
			log("Unknown host " + uri.getHost());
			return super.remapUri(uri);
		}

		log("lastPathSegment : " + uri.getLastPathSegment());

		if (CORDOVA_JS.equalsIgnoreCase(uri.getLastPathSegment())) 
		{
			root = uri.toString().replace(CORDOVA_JS, "");
			log("Root : " + root);
			String assetPath = ASSETS_PATH + CORDOVA_JS;
			return remap(assetPath);
		}

		// Only URLs that start with the learned root match, so this branch is skipped until
		// app-libs.js has been requested; with that root, a URL ending in /app/v2/js/main.js maps
		// to /android_asset/www/js/main.js.
		if (root != null && uri.toString().indexOf(root) == 0) {
			String lastPath = uri.toString().substring(root.length());
			String assetPath = ASSETS_PATH + lastPath;
			return remap(assetPath);
		}

		if (CORDOVA_PLUGINS_JS.equalsIgnoreCase(uri.getLastPathSegment())) 
		{
			return remap(ASSETS_PATH + uri.getLastPathSegment());
		}

		if (APP_LIBS_CSS.equalsIgnoreCase(uri.getLastPathSegment())) 
		{
			return remap(ASSETS_PATH + uri.getLastPathSegment());
		}
		// A path of three or more segments ending in images/logo.png keeps its last two segments,
		// giving /android_asset/www/images/logo.png.
		if (uri.getPathSegments().size() > 2 && (uri.getPathSegments().get(uri.getPathSegments().size() - 2)).equalsIgnoreCase("images")) 
		{
			List<String> paths = uri.getPathSegments().subList(uri.getPathSegments().size() - 2, uri.getPathSegments().size());
			return remap(ASSETS_PATH.concat(TextUtils.join("/", paths)));
		}
		// Likewise, when images is the fourth segment from the end, the last four are kept, so
		// images/a/b/c.png maps to /android_asset/www/images/a/b/c.png.
		if (uri.getPathSegments().size() > 4
				&& (uri.getPathSegments().get(uri.getPathSegments().size() - 4)).equalsIgnoreCase("images")) {
			List<String> paths = uri.getPathSegments().subList(uri.getPathSegments().size() - 4, uri.getPathSegments().size());
			return remap(ASSETS_PATH.concat(TextUtils.join("/", paths)));
		}
		log("Ignoring to remap URI " + uri);

		return super.remapUri(uri);
	}
	
	private void log(String string) {
		// Logging is disabled.
	}

	private Uri remap(String assetPath) {
		File file = new File(assetPath);
		log("remap to " + file);
		// The file URI is built from the path as given; nothing checks that the asset exists.
		return Uri.fromFile(file);
	}

	@Override
	public void onDestroy() {
		root = null;
		host = null;
		super.onDestroy();
	}
}
