/*
 * onCreateView builds the WebView from config.xml, with the intent extras laid over the
 * preferences, and loads the optional "url" argument. Each load keeps one listener, which is
 * cleared and told once when onMessage sees the page finish or fail. Activity results and
 * permission results each go to the single plugin that asked last, and only once. The Fragment
 * lifecycle is passed on to the WebView. Every manager method needs setCordovaFragmentManagerImpl
 * to have been called first.
 */
package com.lansara.core;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting one Cordova WebView built from res/xml/config.xml. It is the CordovaInterface
 * its plugins get, and it hands every ICordovaFragmentsManager call to the manager given in
 * setCordovaFragmentManagerImpl, so plugins can cast their cordova field to that interface.
 */
public class CordovaFragment extends Fragment implements CordovaInterface, ICordovaFragmentsManager
{
	/**
	 * Tag for this class's LOG calls.
	 */
	private static final String TAG = "CordovaFragment";

	/**
	 * True from loadURLIntoView until the page reports "onPageFinished" or "onReceivedError".
	 */
	public boolean isLoading;
	protected CordovaWebView appView;
	/**
	 * Null until setCordovaFragmentManagerImpl runs; every delegating method at the end
	 * dereferences it.
	 */
	private ICordovaFragmentsManager cordovaFragmentsManager;
	/**
	 * Holds only the listener of the latest load, so a newer load replaces an older listener,
	 * which is then never told.
	 */
	private ICordovaFragmentListener pageListener;
	/**
	 * One slot: a second startActivityForResult replaces the plugin waiting for the first result.
	 */
	private CordovaPlugin activityResultCallback;
	/**
	 * One slot, like activityResultCallback: a later request replaces the plugin of an earlier
	 * one.
	 */
	private CordovaPlugin permissionResultCallback;
	/**
	 * Cached pool: it makes threads on demand and reuses idle ones for plugins' background work.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	public void setCordovaFragmentManagerImpl( ICordovaFragmentsManager manager )
	{
		cordovaFragmentsManager = manager;
	}

	public CordovaWebView getAppView()
	{
		return appView;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		ConfigXmlParser parser = new ConfigXmlParser();
		// Reads res/xml/config.xml through the activity for the preferences and plugin entries.
		parser.parse( getActivity() );
		CordovaPreferences preferences = parser.getPreferences();
		// Intent extras become a preference bundle, so launch extras can override config.xml
		// values.
		preferences.setPreferencesBundle( getActivity().getIntent().getExtras() );
		appView = new CordovaWebViewImpl( CordovaWebViewImpl.createEngine( getActivity(), preferences ) );
		// Passing this makes the fragment the CordovaInterface every plugin gets.
		appView.init( this, parser.getPluginEntries(), preferences );
		appView.getView().setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

		// Arguments may be absent; then no page loads until loadURLIntoView is called.
		String url = getArguments() == null ? null : getArguments().getString( "url" );
		if( url != null )
		{
			loadURLIntoView( url, null );
		}
		return appView.getView();
	}

	/**
	 * The listener, which may be null, hears how this load ends.
	 */
	public void loadURLIntoView( String url, ICordovaFragmentListener listener )
	{
		// Set before the load starts, so it is already true if the finish message arrives quickly.
		isLoading = true;
		pageListener = listener;
		appView.loadUrlIntoView( url, true );
	}

	@Override
	public Object onMessage( String id, Object data )
	{
		// Only these two ids end a load; every other message is ignored.
		if( "onPageFinished".equals( id ) || "onReceivedError".equals( id ) )
		{
			isLoading = false;
			ICordovaFragmentListener listener = pageListener;
			// The field is cleared before the callback runs, so a listener that starts a new load
			// from inside the callback keeps its new listener.
			pageListener = null;
			if( listener != null )
			{
				if( "onPageFinished".equals( id ) )
				{
					listener.onPageFinishedLoading();
				}
				else
				{
					// The error data is cast to JSONObject; a missing "description" gives an empty
					// exception message.
					listener.onPageFailedLoading( new Exception( ( (JSONObject) data ).optString( "description" ) ) );
				}
			}
		}
		return null;
	}

	@Override
	public void startActivityForResult( CordovaPlugin command, Intent intent, int requestCode )
	{
		// The plugin is stored before the activity starts, so the result always finds it.
		setActivityResultCallback( command );
		startActivityForResult( intent, requestCode );
	}

	@Override
	public void setActivityResultCallback( CordovaPlugin plugin )
	{
		activityResultCallback = plugin;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		super.onActivityResult( requestCode, resultCode, intent );
		CordovaPlugin callback = activityResultCallback;
		// Cleared before delivery, so each result reaches a plugin at most once.
		activityResultCallback = null;
		if( callback != null )
		{
			callback.onActivityResult( requestCode, resultCode, intent );
		}
		else
		{
			LOG.w( TAG, "Got an activity result, but no plugin was registered to receive it." );
		}
	}

	@Override
	public ExecutorService getThreadPool()
	{
		return threadPool;
	}

	@Override
	public void requestPermission( CordovaPlugin plugin, int requestCode, String permission )
	{
		// A single permission goes through the array form with one element.
		requestPermissions( plugin, requestCode, new String[] { permission } );
	}

	@Override
	public void requestPermissions( CordovaPlugin plugin, int requestCode, String[] permissions )
	{
		permissionResultCallback = plugin;
		// Fragment's own requestPermissions, which answers in onRequestPermissionsResult.
		requestPermissions( permissions, requestCode );
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		if( permissionResultCallback != null )
		{
			try
			{
				permissionResultCallback.onRequestPermissionResult( requestCode, permissions, grantResults );
			}
			catch( JSONException e )
			{
				LOG.e( TAG, "Permission result could not be delivered", e );
			}
			// Cleared even when delivery threw; a result that arrives with no plugin stored is
			// dropped.
			permissionResultCallback = null;
		}
	}

	@Override
	public boolean hasPermission( String permission )
	{
		// Checked against the host activity, so this needs the fragment to be attached.
		return ContextCompat.checkSelfPermission( getActivity(), permission ) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// appView is null when no view was ever created; the lifecycle methods below make the same
		// check.
		if( appView != null )
		{
			appView.handleStart();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if( appView != null )
		{
			appView.handleResume( true );
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if( appView != null )
		{
			appView.handlePause( true );
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if( appView != null )
		{
			appView.handleStop();
		}
	}

	@Override
	public void onDestroy()
	{
		// The WebView is destroyed before super.onDestroy.
		if( appView != null )
		{
			appView.handleDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void loadFragment( int fragmentId, boolean userLoggedIn, boolean forced, ICordovaFragmentListener listener )
	{
		// This and the following methods only delegate to the manager.
		cordovaFragmentsManager.loadFragment( fragmentId, userLoggedIn, forced, listener );
	}

	@Override
	public CordovaFragment currentFragment()
	{
		return cordovaFragmentsManager.currentFragment();
	}

	@Override
	public void pushFragment()
	{
		cordovaFragmentsManager.pushFragment();
	}

	@Override
	public void selectFragment( int fragmentId )
	{
		cordovaFragmentsManager.selectFragment( fragmentId );
	}

	@Override
	public void popFragment()
	{
		cordovaFragmentsManager.popFragment();
	}

	@Override
	public String getCurrentURL( int fragmentId )
	{
		return cordovaFragmentsManager.getCurrentURL( fragmentId );
	}

	@Override
	public void execJavascript( int fragmentId, String js, ValueCallback callback )
	{
		cordovaFragmentsManager.execJavascript( fragmentId, js, callback );
	}

	@Override
	public boolean launchServerPreferences()
	{
		return cordovaFragmentsManager.launchServerPreferences();
	}

	@Override
	public JSONObject getDict()
	{
		return cordovaFragmentsManager.getDict();
	}

	@Override
	public String getHertzDomain()
	{
		return cordovaFragmentsManager.getHertzDomain();
	}

	@Override
	public void restartApp()
	{
		cordovaFragmentsManager.restartApp();
	}
}
