/*
 * Exposes three actions to JavaScript through execute: checking whether a package is installed,
 * opening a store or other link, and launching an installed app. execute takes the package from
 * the second argument when there are two or more, else from the first, and answers each action
 * with the string "true" or "false". An unknown action makes execute return false, which Cordova
 * reports as an invalid action.
 */
package com.lansara.cordova.canopen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LaunchUtils extends CordovaPlugin 
{
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException 
	{
		boolean pluginResult = true;
		String pkg = "";
		if(data.length() > 0)
			data.getString(0);
		// With two or more arguments the second one is the package; with exactly one, the first;
		// with none, pkg stays empty.
		if(data.length() > 1)
			pkg = data.getString(1);
		else if(data.length() > 0)
			pkg = data.getString(0);

		if (action.equals("isAppInstalled"))
		{
			// The boolean is sent as the text "true" or "false", not as a JSON boolean.
			callbackContext.success(String.valueOf(isAppInstalled(pkg)));
		}
		else if (action.equals("launchPlayStore"))
		{
			callbackContext.success(String.valueOf(launchPlaystoreApp(pkg)));
		}
		else if (action.equals("launchInstalledApp"))
		{
			// Without a package the companion app is launched. The answer is "false" when the app
			// has no launch intent, e.g. when it is not installed.
			Intent LaunchIntent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(pkg.length() > 0 ? pkg : "com.neverlost.companion");
			if (LaunchIntent != null)
				cordova.getActivity().startActivity(LaunchIntent);
			callbackContext.success(String.valueOf(LaunchIntent != null));
		}
		else
		{
			pluginResult = false;
		}
		return pluginResult;
	}	

    /**
     * checks if the specified app is already installed
     * @param packagename
     * @return if the specified app is installed
     */
    public boolean isAppInstalled(String packagename)
    {
    	boolean installed = false;
    	PackageManager pm = this.cordova.getActivity().getApplicationContext().getPackageManager();
        try
        {
        	// getPackageInfo throws NameNotFoundException for a package that is not present, so
        	// reaching the next line means it exists.
        	pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        	installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	installed = false;
        }
        return installed;
    }
    
    public boolean launchPlaystoreApp(String link)
    {
    	boolean appOpened = false;
    	String appLink = link;
    	// A null or empty link falls back to the default store page.
    	if(appLink == null || appLink.length()==0){
    		appLink = "market://details?id=com.lansara";
    	}
    	try {
	         Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(appLink));
	         cordova.getActivity().startActivity(browse);
	         appOpened = true;
    	}
    	catch(Exception e) {}
    	return appOpened;
    }
}
