/*
 * Hosts three Cordova web fragments (a hub, an itinerary and a reservation lookup) in one
 * activity, with a splash image covering the screen until the hub page finishes loading. onCreate
 * clears cookies, builds the fragments, files them in fragmentMap under ids 10, 1 and 2, adds the
 * hub hidden beneath the splash, and seeds fragmentTagStack with the hub tag. When the hub reports
 * onPageFinished, removeSplashFragment shows the hub and adds the other two hidden. The inner
 * manager, shared by every fragment, switches the visible fragment: selectFragment sets
 * currentFragment and must come before pushFragment, which reads it. It also loads URLs and runs
 * JavaScript in a fragment chosen by id.
 */
package com.lansara;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lansara.core.Constants;
import com.lansara.core.ContentManager;
import com.lansara.core.CordovaFragment;
import com.lansara.core.ICordovaFragmentsManager;
import com.lansara.core.QuitAppDialogFragment;

import java.util.Stack;

import org.apache.cordova.LOG;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements QuitAppDialogFragment.QuitAppDialogListener
{
	private static final String TAG = "MainActivity";

	/**
	 * Set only by selectFragment and read by pushFragment, so it stays null until the first
	 * selection.
	 */
	public CordovaFragment currentFragment;
	/**
	 * Tags of the fragments shown in turn, with the visible one on top; the hub tag pushed in
	 * onCreate is never removed, because popFragment keeps at least one entry.
	 */
	protected Stack<String> fragmentTagStack;
	private static final String FRAGMENT_TAG_HUB = "FRAGMENT_TAG_HUB";
	protected CordovaFragment hubFragment;
	private static final String FRAGMENT_TAG_ITINERARY = "FRAGMENT_TAG_ITINERARY";
	protected CordovaFragment itineraryFragment;
	private static final String FRAGMENT_TAG_LOOKUP = "FRAGMENT_TAG_LOOKUP";
	protected CordovaFragment resLookupFragment;
	/**
	 * Ids are 10 for the hub, 1 for the itinerary and 2 for the lookup; selectFragment and
	 * execJavascript accept all three, while loadFragment and getCurrentURL handle only 1 and 2.
	 */
	SparseArray<CordovaFragment> fragmentMap;
	private static final String FRAGMENT_TAG_SPLASH = "FRAGMENT_TAG_SPLASH";
	/**
	 * Set to null once the splash is removed, which makes removeSplashFragment act only once.
	 */
	private SplashFragment splashFragment;
	private ContentManager contentManager;
	private CordovaFragmentsManagerImpl cordovaFragmentsManager;

	@Override
	public void onQuitButtonClicked( DialogFragment dialog )
	{
		// The quit dialog shown from onBackPressed on the hub confirms here, closing the activity.
		finish();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// clear cookies
		CookieSyncManager.createInstance(this);
		// All cookies are removed before any fragment exists, so the web views start each launch
		// without stored cookies.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		super.onCreate( savedInstanceState );

		Constants.initialize( this );

		// setStatusBarColor exists only from API 21, so older devices keep their default status
		// bar.
		if( Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(Color.BLACK);
		}

		contentManager = new ContentManager( MainActivity.this );
		splashFragment = new SplashFragment();
		cordovaFragmentsManager = new CordovaFragmentsManagerImpl();

		Bundle args = new Bundle();
		// Only the hub gets its URL as a creation argument; the itinerary and lookup get theirs
		// later through loadFragment.
		args.putString( "url", contentManager.getHubUrl() );

		// The hub's own page-finished message (matched ignoring case) removes the splash; the
		// message is still passed on to the base class afterwards.
		CordovaFragment tempHubFrag = new CordovaFragment(){
			@Override
			public Object onMessage( String id, Object data )
			{
				if( "onPageFinished".equalsIgnoreCase( id ) )
				{
					MainActivity.this.removeSplashFragment();
				}
				return super.onMessage( id, data );
			}
		};
		tempHubFrag.setArguments( args );
		hubFragment = tempHubFrag;
		// All three fragments share one manager, so navigation requested from any page acts on the
		// same stack and currentFragment.
		hubFragment.setCordovaFragmentManagerImpl( cordovaFragmentsManager );

		itineraryFragment = new CordovaFragment();
		itineraryFragment.setCordovaFragmentManagerImpl( cordovaFragmentsManager );

		resLookupFragment = new CordovaFragment();
		resLookupFragment.setCordovaFragmentManagerImpl( cordovaFragmentsManager );

		fragmentMap = new SparseArray<>();
		fragmentMap.put( 10, hubFragment );
		fragmentMap.put( 1, itineraryFragment );
		fragmentMap.put( 2, resLookupFragment );


		FragmentTransaction ft = getFragmentManager().beginTransaction();

		// The hub is added first and hidden so it can load behind the splash, which is added after
		// it and fills the content area.
		ft.add( android.R.id.content, hubFragment, FRAGMENT_TAG_HUB );
		ft.hide( hubFragment );


		ft.add( android.R.id.content, splashFragment, FRAGMENT_TAG_SPLASH );

		// commit is asynchronous; the fragments attach once the main thread runs the transaction.
		ft.commit(); // apply transaction

		fragmentTagStack = new Stack<>();
		fragmentTagStack.push( FRAGMENT_TAG_HUB );
		LOG.d( "Hertz", "load first url:" + contentManager.getHubUrl() );
	}


	// once cordova app of hub has finished initializing, remove splash fragment added
	public void removeSplashFragment()
	{
		// Later page-finished messages from the hub find the splash already null and do nothing.
		if( splashFragment != null )
		{
			Log.w( TAG, "Removing splash fragment" );
			FragmentTransaction ft = getFragmentManager().beginTransaction();

			ft.hide( splashFragment );
            ft.remove( splashFragment );
            splashFragment = null;
            ft.show( hubFragment );
            // The itinerary and lookup fragments are added only after the hub has loaded, and they
            // are hidden so the hub stays on screen.
            ft.add( android.R.id.content, itineraryFragment, FRAGMENT_TAG_ITINERARY );
            ft.hide( itineraryFragment );
            ft.add( android.R.id.content, resLookupFragment, FRAGMENT_TAG_LOOKUP );
            ft.hide( resLookupFragment );

            try
            {
                // The page may finish after the activity state has been saved, so state loss is
                // allowed: the splash still goes and the hub still shows.
                ft.commitAllowingStateLoss();
            }
            catch( Exception e )
            {
                // The failure is only logged; splashFragment is already null, so no later call
                // retries the removal.
                Log.e( TAG, "Exception removing splash fragment", e );
            }
		}
	}

	@Override
	public void onBackPressed()
	{
		// Example: with stack [HUB, ITINERARY], back selects id 10 and pushes it, hiding the
		// itinerary and showing the hub, leaving [HUB, ITINERARY, HUB]; a second back then opens
		// the quit dialog.
		if( fragmentTagStack.peek().equals( FRAGMENT_TAG_HUB ) )
		{
			/*
			* on the hub, ask whether to quit the app
			* */
			DialogFragment dialog = new QuitAppDialogFragment();
			dialog.show( getFragmentManager(), "QuitAppDialogFragment" );
		}
		else
		{
			// otherwise switch back to the hub
			cordovaFragmentsManager.selectFragment( 10 );
			cordovaFragmentsManager.pushFragment();
		}
	}

	/**
	 * Shows a picker over the servers array and stores the chosen index in private preferences;
	 * the toast tells the user that a restart is needed for the choice to take effect.
	 */
	private void launchServerFragmentsDialog()
	{
		final SharedPreferences sharedPreferences = getSharedPreferences( getString( R.string.preference_file_key ), Context.MODE_PRIVATE );
		final int currentValue = sharedPreferences.getInt( getString( R.string.preference_server ), 0 );
		String currentServerPreference = "iOS Cell Machine";
		try
		{
			// A stored index outside the array throws and is swallowed, leaving the fallback label
			// as the title.
			currentServerPreference = getResources().getStringArray( R.array.servers_array )[ currentValue ];
		}
		catch( Exception e )
		{
		}
		new AlertDialog.Builder( this ).setTitle( "Currently " + currentServerPreference ).setItems( R.array.servers_array, new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				SharedPreferences.Editor editorShared = sharedPreferences.edit();
				editorShared.putInt( getString( R.string.preference_server ), which );
				editorShared.commit();
				Toast.makeText( MainActivity.this, "Please kill and restart this application to reflect your changes", Toast.LENGTH_SHORT ).show();
			}
		} ).create().show();
	}

	/**
	 * Builds a full-screen, center-cropped splash image; it is a public static class so the
	 * framework can recreate it without an outer activity.
	 */
	public static class SplashFragment extends Fragment
	{
		@Override
		public @Nullable View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
		{
			ImageView splashImageView = new ImageView( getActivity() );
			splashImageView.setImageResource( R.drawable.splash_screen );
			splashImageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
			splashImageView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
			return splashImageView;
		}
	}

	private class CordovaFragmentsManagerImpl implements ICordovaFragmentsManager
	{
		private static final String TAG = "CordovaFragmentsManager";

		@Override
		public CordovaFragment currentFragment()
		{
			return currentFragment;
		}

		@Override
		public String getHertzDomain()
		{
			return contentManager.getHertzDomain();
		}

		@Override
		public void selectFragment( int fragmentId )
		{
			// An id missing from fragmentMap gives null.
			currentFragment = fragmentMap.get( fragmentId );
		}

		@Override
		public void pushFragment()
		{

			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Hides whatever fragment is on top of the stack, found by its tag, then shows the
			// selected one and pushes its tag, which is the tag it was added with.
			ft.hide( fm.findFragmentByTag( fragmentTagStack.peek() ) );
			ft.show( currentFragment );
			ft.commit();
			fragmentTagStack.push( currentFragment.getTag() );

			Log.v( TAG, "PushFragmentstack: " + fragmentTagStack.toString() );
		}

		@Override
		public void popFragment()
		{
			// The bottom entry is never popped, so at least one fragment stays visible; the popped
			// fragment is hidden and the new top is shown.
			if( fragmentTagStack.size() > 1 )
			{
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide( fm.findFragmentByTag( fragmentTagStack.pop() ) );
				ft.show( fm.findFragmentByTag( fragmentTagStack.peek() ) );
				ft.commit();

				Log.v( TAG, "PopFragmentstack: " + fragmentTagStack.toString() );
			}
			else
			{
				Log.v( TAG, "PopFragmentstack: second call, not popping anything" );
			}
		}

		@Override
		public void loadFragment( int fragmentId, boolean userLoggedIn, boolean forced,final  ICordovaFragmentListener pageListener )
		{
			// The login and forced flags are stored globally in Constants before any URL lookup.
			Constants.REFRESH = forced;
			Constants.IS_LOGGED_IN = userLoggedIn;
			CordovaFragment fragment = null;
			String url = "";
			// Ids other than 1 and 2 leave fragment null, so nothing loads and pageListener is
			// never called.
			switch( fragmentId )
			{
				case 1:
					fragment = itineraryFragment;
					url = contentManager.getHomeUrl( userLoggedIn );
					if (url == null) {
						LOG.w(TAG, "URL for VC(1) not found");
						return;
					}
					break;
				case 2:
					fragment = resLookupFragment;
					url = contentManager.getResListUrl( userLoggedIn );
					if (url == null) {
						LOG.w(TAG, "URL for VC(2) not found");
						return;
					}
					LOG.i(TAG, "url:" + url);
					break;
			}
			if( fragment != null )
			{
				// Reloads when the URL differs ignoring case, when forced is set, or when a load
				// is still running; otherwise the listener hears straight away that the page is
				// already in place.
				if( !url.equalsIgnoreCase( fragment.getAppView().getUrl() ) || forced || fragment.isLoading )
				{
					// Clearing history first stops the web view from navigating back to a page
					// loaded before this URL.
					fragment.getAppView().clearHistory();
					fragment.loadURLIntoView( url, pageListener );
				}
                else {
					pageListener.onPageFinishedLoading();
				}
            }
		}

		@Override
		public void restartApp()
		{
			// Restarts by launching the same intent again and then closing this instance.
			startActivity( getIntent() );
			finish();
		}

		@Override
		public void execJavascript( int fragmentId, String js, final ValueCallback listener )
		{
			CordovaFragment fragment = fragmentMap.get( fragmentId );
			Log.i( TAG, "execJavascript, Frag: " + fragmentId );
			if( fragment != null )
			{
				if( fragment.getAppView() != null )
				{
					WebView webView = (WebView) fragment.getAppView().getView();
					// evaluateJavascript needs API 19; on older devices nothing runs and the
					// listener is never called.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						webView.evaluateJavascript( js, new android.webkit.ValueCallback<String>()
						{
							@Override
							public void onReceiveValue( String value )
							{
								listener.onReceiveValue( value );
							}
						} );
					}
				}
			}
		}

		@Override
		public JSONObject getDict()
		{
			return contentManager.getDict();
		}

		@Override
		public String getCurrentURL(int fragmentId) {
			// Ids other than 1 and 2 get an empty string.
			String url = "";
			switch( fragmentId ) {
				case 1:
					url = itineraryFragment.getAppView().getUrl();
					break;
				case 2:
					url = resLookupFragment.getAppView().getUrl();
					break;
			}
			return url;
		}

		@Override
		public boolean launchServerPreferences()
		{
			return false;
		}
	}
}
