package com.lansara.map;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansara.map.device.DeviceConnectivityManager;
import com.lansara.map.device.DeviceLocationManager;
import com.lansara.map.dialog.AbstractDialogFragment;
import com.lansara.map.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Convenience implementation over {@link FragmentActivity}.
 *
 */
public abstract class AbstractFragmentActivity extends FragmentActivity
		implements AbstractDialogFragment.AbstractDialogAdapter, AbstractDialogFragment.OnDismissListener,
		AlertDialogFragment.OnViewCreatedListener, DeviceLocationManager.GetDeviceLocationManager,
		DeviceConnectivityManager.GetDeviceConnectivityManager, ToastInterface {
	private static final String TAG_FRAGMENT_ACTIVITY_OBJECTS = "RFragmentActivity_TAG_FRAGMENT_ACTIVITY_OBJECTS";
	private static final String TAG_DIALOG_NO_CONNECTION      = "RFragmentActivity_TAG_DIALOG_NO_CONNECTION";
	private static final String STATE_RESULTCODE = "STATE_RESULTCODE";
	private static final String STATE_RESULTDATA = "STATE_RESULTDATA";
	private static final String STATE_HAS_SHOWN_LOCATION_SERVICES_DISABLED = "STATE_HAS_SHOWN_LOCATION_SERVICES_DISABLED";
	/**
	 * Only results for this request code reach onReturnFromLocationServicesSettings.
	 */
	private static final int REQUEST_CODE_LOCATION_SERVICES_SETTINGS = 6767;

    protected DeviceLocationManager mLocationManager;
    protected DeviceConnectivityManager mConnectivityManager;

	/**
	 * Stays cancelled until setResultCode is called. finish() always reports it.
	 */
	private int mResultCode = Activity.RESULT_CANCELED;
	private Intent mResultData; // Initialized lazily by getResultData()
	private boolean mEnqueueFragmentTransaction;
	private ActionBarHolder mActionBarHolder;
	
	/**
	 * Retained across configuration changes, so the listener maps, the queued dialog transactions
	 * and mRetainedData outlive each Activity instance.
	 */
	public static class ActivityObjectsFragment extends Fragment {
		// Maps tag names to abstract listeners.
		public HashMap<String, AbstractDialogFragment.OnDismissListener> mOnDismissListeners = new HashMap<>();
		public HashMap<String, AlertDialogFragment.OnViewCreatedListener> mOnViewCreatedListeners = new HashMap<>();
		public ArrayList<Runnable> mDialogFragmentTransactions = new ArrayList<>();
		public Bundle mRetainedData = new Bundle();

		public static ActivityObjectsFragment newInstance() {
			ActivityObjectsFragment frag = new ActivityObjectsFragment();
			frag.setRetainInstance(true);
			return frag;
		}
	}

	private ActivityObjectsFragment getActivityObjectsFragment() {
		return (ActivityObjectsFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_ACTIVITY_OBJECTS);
	}

	protected Bundle getRetainedData() {
		// Valid only once onCreate has added the retained fragment. Before that, the lookup
		// returns null and this throws.
		return getActivityObjectsFragment().mRetainedData;
	}

	/**
	 * @return A valid layout resource layout.
	 */
	protected abstract int getContentLayout();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getContentLayout());
		// Without an action bar, mActionBarHolder stays null, and so does getCustomActionBar().
		if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setCustomView(R.layout.ab_custom);

			mActionBarHolder = new ActionBarHolder(getActionBar().getCustomView(), true);
		}
		
		// We keep track of the Dialogs and their listeners by tag in a retained
		//  Fragment so they can be dismissed while the Activity is not active.
		final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		// The commit is asynchronous. Executing it at once lets getActivityObjectsFragment() find
		// the fragment straight away, which initializeLocationManager needs for getRetainedData().
		if (activityObjects == null) {
			getSupportFragmentManager().beginTransaction()
				.add(ActivityObjectsFragment.newInstance(), TAG_FRAGMENT_ACTIVITY_OBJECTS)
				.commit();
			getSupportFragmentManager().executePendingTransactions();
		}
		// The receiver registered here is unregistered in onDestroy. The two calls must stay
		// paired.
		mConnectivityManager = new DeviceConnectivityManager(this);
        registerReceiver(mConnectivityManager, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Must follow the retained-fragment setup above, because it reads getRetainedData().
        initializeLocationManager();
	}
    private void initializeLocationManager(){
        if(mLocationManager == null) {
            mLocationManager = new DeviceLocationManager(this);
            // Remember whether location services were found disabled, so the check is only made once.
			if (shouldCheckLocationServiceEnabled() && !getRetainedData().getBoolean(STATE_HAS_SHOWN_LOCATION_SERVICES_DISABLED)) {
				// Stores true only when services were found disabled. Later recreations then skip
				// the check, since the flag lives in the retained Bundle. If services were
				// enabled, false is stored and the check repeats on the next creation.
				getRetainedData().putBoolean(STATE_HAS_SHOWN_LOCATION_SERVICES_DISABLED, !mLocationManager.checkLocationServicesEnabled());
			}
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_LOCATION_SERVICES_SETTINGS){
			onReturnFromLocationServicesSettings(mLocationManager.checkLocationServicesEnabled());
		}
	}
	/**
	 * Called from {@link #onActivityResult(int, int, Intent)} when returning from the
	 *  location services settings.
	 * @param isEnabled Whether location services are enabled.
	 */
	protected void onReturnFromLocationServicesSettings(boolean isEnabled){

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Once state is saved, committing a fragment transaction throws. Dialog show and dismiss
		// calls are therefore queued until onResumeFragments.
		mEnqueueFragmentTransaction = true;
		outState.putInt(STATE_RESULTCODE, mResultCode);
		// Stores null if getResultData() was never called.
		outState.putParcelable(STATE_RESULTDATA, mResultData);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Falls back to 0 if the key is absent.
		mResultCode = savedInstanceState.getInt(STATE_RESULTCODE);
		mResultData = savedInstanceState.getParcelable(STATE_RESULTDATA);
	}

	/**
	 * All {@link AbstractDialogFragment}s
	 *  are assigned this OnDismissListener when onResumeFragments() is invoked.
	 * @return The default {@link AbstractDialogFragment.OnDismissListener} for
	 *  all {@link AbstractDialogFragment}s assigned to this Activity.
	 * @see #onDismiss(String, Bundle)
	 * @see #resetAbstractDialogFragmentOnDismissListeners()
	 */
	protected AbstractDialogFragment.OnDismissListener getAbstractDialogFragmentOnDismissListener() {
		// With the default null, resetAbstractDialogFragmentOnDismissListeners does nothing.
		return null;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		
		// Cleared before the queue runs, so calls made from here on act immediately.
		mEnqueueFragmentTransaction = false;
		
		// Now that we know which dialogs are showing (if any), lets set the
		//  default listener for them.
		resetAbstractDialogFragmentOnDismissListeners();

		// Run all the pending Dialog transactions. We try to account for multiple
		//  Fragment transactions, though having more then one is not recommended.
		final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		if (activityObjects != null) {
			while (!activityObjects.mDialogFragmentTransactions.isEmpty()) {
				// Removing before running keeps the order first-in, first-out. Runnables queued
				// while this loop runs are also drained.
				activityObjects.mDialogFragmentTransactions.remove(0).run();
			}
		}
	}

	@Override
	protected void onDestroy() {
        if (mLocationManager != null)
		      mLocationManager.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(mConnectivityManager);
		super.onDestroy();
	}
	
	/**
	 * Assigns the listener from {@link #getAbstractDialogFragmentOnDismissListener()} to all
	 *  {@link AbstractDialogFragment}s maintained by
	 *  {@link android.support.v4.app.FragmentManager}.
	 * @see #getAbstractDialogFragmentOnDismissListener()
	 * @see #onDismiss(String, Bundle)
	 */
	private void resetAbstractDialogFragmentOnDismissListeners() {
		final AbstractDialogFragment.OnDismissListener onDismissListener = getAbstractDialogFragmentOnDismissListener();
		final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		// The list may be null or empty. Either case skips the loop.
		List<Fragment> frags = getSupportFragmentManager().getFragments();
		// If the listener is null then there is no reason to add it to the map.
		if (frags != null && !frags.isEmpty() && activityObjects != null && onDismissListener != null) {
			for (int i=0; i<frags.size(); ++i) {
				Fragment f = frags.get(i);
				// When a default listener exists, it replaces any listener already registered
				// under each shown dialog's tag.
				if (f instanceof AbstractDialogFragment) {
					activityObjects.mOnDismissListeners.put(((AbstractDialogFragment)f).getTagName(),
							onDismissListener);
				}
			}
		}
	}
	
	/**
	 * Forwards the dismissal to the {@link AbstractDialogFragment.OnDismissListener}
	 *  registered for the tag name, then removes all listeners registered for it.
	 */
	@Override
	public void onDismiss(String dialogTagName, Bundle dialogInputData) {
		final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		if (activityObjects != null) {
			AbstractDialogFragment.OnDismissListener onDismissListener = activityObjects.mOnDismissListeners.get(dialogTagName);
			if (onDismissListener != null) {
				onDismissListener.onDismiss(dialogTagName, dialogInputData);
			}
			// Both listener maps are cleared for the tag, so a later dialog with the same tag
			// starts with no listeners.
			activityObjects.mOnDismissListeners.remove(dialogTagName);
			activityObjects.mOnViewCreatedListeners.remove(dialogTagName);
		}
	}

	/**
	 * Forwards the call to the {@link AlertDialogFragment.OnViewCreatedListener}
	 *  registered for the tag name, if any.
	 */
	@Override
	public void onViewCreated(AlertDialogFragment.AlertDialogHolder holder, String dialogTagName) {
		ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		if (activityObjects != null) {
			AlertDialogFragment.OnViewCreatedListener onViewCreatedListener = activityObjects.mOnViewCreatedListeners.get(dialogTagName);
			if (onViewCreatedListener != null) {
				onViewCreatedListener.onViewCreated(holder, dialogTagName);
			}
		}
	}

	/**
	 * Without the retained fragment, the dialog is silently not shown.
	 */
	private void showAbstractDialog(final AbstractDialogFragment dialogFragment, final String tagName) {
		final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		if (activityObjects != null) {
			if (mEnqueueFragmentTransaction) {
				// We don't expect to get multiple transactions, but we try to compensate for it nonetheless.
				activityObjects.mDialogFragmentTransactions.add(new Runnable() {
					@Override
					public void run() {
						// The retained fragment's manager is that of the activity running the
						// queue, which may be a recreated one.
						dialogFragment.show(activityObjects.getFragmentManager(), tagName);
					}
				});
			} else {
				dialogFragment.show(getSupportFragmentManager(), tagName);
			}
		}
	}

	/**
	 * A null listener leaves any listener already registered for the tag in place.
	 */
	protected void showAbstractDialog(AbstractDialogFragment dialogFragment,
              AbstractDialogFragment.OnDismissListener onDismissListener, String tagName) {
		final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		if (activityObjects != null) {
			// Check to see if we even have a callback registered.
			if (onDismissListener != null) {
				// It should not be the case that we over write a previous callback.
				activityObjects.mOnDismissListeners.put(tagName, onDismissListener);
			}
			showAbstractDialog(dialogFragment, tagName);
		}
	}

	/**
	 * Uses a {@link Runnable} in case this is called after
	 *  {@link Activity#onSaveInstanceState(Bundle)} has been called.
	 */
	@Override
	public void dismissAbstractDialog(final String tagName) {
		final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
		if (activityObjects != null) {
			if (mEnqueueFragmentTransaction) {
				// We don't expect to get multiple transactions, but we try to compensate for it nonetheless.
				activityObjects.mDialogFragmentTransactions.add(new Runnable() {
					@Override
					public void run() {
						// The lookup is deferred until run, so it finds a dialog shown by an
						// earlier queued transaction, in the activity running the queue.
						AbstractDialogFragment dialogFragment = (AbstractDialogFragment) activityObjects.getFragmentManager().findFragmentByTag(tagName);
						if (dialogFragment != null) {
							dialogFragment.dismiss();
						}
					}
				});
			} else {
				AbstractDialogFragment dialogFragment = getAbstractDialog(tagName);
				if (dialogFragment != null) {
					dialogFragment.dismiss();
				}
			}
		}
	}

    /**
     * Subscribes the optional {@link AlertDialogFragment.OnViewCreatedListener} and
     *	{@link AbstractDialogFragment.OnDismissListener} provided to the given Dialog and shows it.
     * @param dialogFragment The Dialog to be shown.
     * @param viewCreatedListener The ViewCreatedListener will be invoked when
     *	{@link AlertDialogFragment.OnViewCreatedListener#onViewCreated(AlertDialogFragment.AlertDialogHolder, String)}
     *  is called.
     * @param onDismissListener The DismissListener will be invoked when the Dialog is dismissed.
     * @param tagName The String object to associate with the Dialog to be shown.
     */
    public void showAlertDialog(AlertDialogFragment dialogFragment,
                                AlertDialogFragment.OnViewCreatedListener viewCreatedListener,
                                AbstractDialogFragment.OnDismissListener onDismissListener, String tagName) {
        final ActivityObjectsFragment activityObjects = getActivityObjectsFragment();
        if (activityObjects != null) {
            // Check to see if we even have a callback registered.
            if (viewCreatedListener != null) {
                // It should not be the case that we over write a previous callback.
                activityObjects.mOnViewCreatedListeners.put(tagName, viewCreatedListener);
            }
            if (onDismissListener != null) {
                // It should not be the case that we over write a previous callback.
                activityObjects.mOnDismissListeners.put(tagName, onDismissListener);
            }

            showAbstractDialog(dialogFragment, tagName);
        }
    }
	/**
	 * Shows an alert dialog telling the user there is no network connection.
	 * @param required If <code>true</code>, the dialog offers retry and close options;
	 *  otherwise it can be cancelled and only offers an OK option.
	 * @param retryListener Invoked when the retry option is clicked.
	 */
	protected void showNoNetworkConnectionDialog(final boolean required, final View.OnClickListener retryListener){
		// The dialog is cancellable only when the connection is not required.
		showAlertDialog(AlertDialogFragment.newInstance(!required, TAG_DIALOG_NO_CONNECTION),
				new AlertDialogFragment.OnViewCreatedListener() {
	            	@Override
	            	public void onViewCreated(AlertDialogFragment.AlertDialogHolder holder, String tagName) {
	            		holder.setTitle(R.string.err_connection_none);
	            		if(required){
	            			holder.setPositiveButton(R.string.dialog_option_retry, retryListener);
	            			holder.setNegativeButton(R.string.dialog_option_close, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Closing finishes the Activity, which also delivers the
                                    // current result.
                                    finish();
                                }
                            });
	            		} else {
	            			holder.setNegativeButton(R.string.dialog_option_ok, null);
	            		}
	            	}
	            },
				null,
				TAG_DIALOG_NO_CONNECTION);
	}
	protected void dismissNoNetworkConnectionDialog() { dismissAbstractDialog(TAG_DIALOG_NO_CONNECTION); }

	@Override
	public void showToast(int stringResId, int toastLength) {
		Toast.makeText(this, stringResId, toastLength).show();
	}

	/* ******************************************************** */
	/* Public Methods                                           */
	/* ******************************************************** */

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public Intent getResultData() {
		// Lazily created. If this is never called, finish() passes null data.
		if (mResultData == null) { // Defer allocation until used.
			mResultData = new Intent();
		}
		return mResultData;
	}

	/**
	 * @param tagName The tag the Dialog to be retrieved was assigned to
	 * 	when shown.
	 * @return The {@link AbstractDialogFragment} assigned the provided tag name,
	 *  if it exists. Otherwise NULL will be returned.
	 */
	public AbstractDialogFragment getAbstractDialog(String tagName) {
		// The cast throws if a fragment that is not an AbstractDialogFragment holds this tag.
		return (AbstractDialogFragment) getSupportFragmentManager().findFragmentByTag(tagName);
	}

	@Override
	public DeviceConnectivityManager getDeviceConnectivityManager(){
		return mConnectivityManager;
	}

	@Override
	public DeviceLocationManager getDeviceLocationManager() {
		return mLocationManager;
	}

    public ActionBarHolder getCustomActionBar() { return mActionBarHolder; }

	/**
	 * See related method: {@link #shouldCheckLocationServiceEnabled()}
	 *
	 * @return Whether this Activity requires location services.
	 */
	protected boolean isLocationServicesRequired() { return false; }
	/**
	 * Gates the one-time location services check in initializeLocationManager.
	 */
	protected boolean shouldCheckLocationServiceEnabled() { return false; }

    /* ******************************************************** */
	/* Overrideable Methods                                     */
	/* ******************************************************** */
	protected boolean finishOnBack() { return true; }
	
	protected void onHomePressed() {
		finish();
	}
	
	@Override
	public void finish() {
		// Set results every time we close this Activity.
		setResult(mResultCode, mResultData);
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// When finishOnBack() returns false, back does nothing at all.
		if (finishOnBack()) {
			finish();
		}
	}

	protected boolean isOrientationLandscape() {
		// Square and undefined orientations return false.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

    @Override
    protected void onStart() {
        super.onStart();
        // connect and disconnect are paired with onStart and onStop.
        if(mLocationManager != null)
            mLocationManager.connect();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(mLocationManager != null)
            mLocationManager.disconnect();
    }

	/* ************************************************************* */
	/* Public Class: ActionBarHolder                                 */
	/* ************************************************************* */
	
	public class ActionBarHolder implements View.OnClickListener {
		private View mContainerView;
		private LinearLayout mLLHome;
		private ImageView mIVLogo;
		private ImageView mIVUp;
		private ImageView mIVMenuItem;
		private ProgressBar mPBMenuItem;
		private TextView mTVTitle;
		private TextView mTVTitleCenter;
		private TextView mTVMenuItem;
		
		private boolean mHomeAsUpEnabled;

		/**
		 * Starts with mHomeAsUpEnabled false. Passing true applies the full home-as-up setup.
		 * Passing false changes nothing, so the title keeps its layout defaults.
		 */
		private ActionBarHolder(View v, boolean homeAsUpEnabled) {
			mContainerView = v;
			mIVUp = (ImageView) v.findViewById(R.id.iv_up);
			mIVLogo = (ImageView) v.findViewById(R.id.iv_logo);
			mIVMenuItem = (ImageView) v.findViewById(R.id.iv_menu_item);
			mPBMenuItem = (ProgressBar) v.findViewById(R.id.pb_menu_item);
			mTVTitle = (TextView) v.findViewById(R.id.tv_title_home);
			mTVTitleCenter = (TextView) v.findViewById(R.id.tv_title_center);
			mTVMenuItem = (TextView) v.findViewById(R.id.tv_menu_item);
			mLLHome = (LinearLayout) v.findViewById(R.id.ll_home);
			
			// setShowHomeAsUpEnabled(false) later only marks this view unclickable and keeps this
			// listener.
			mLLHome.setOnClickListener(this);

			setShowHomeAsUpEnabled(homeAsUpEnabled);
		}
		
		/**
		 * @return TRUE if the progress bar used in place of the Menu Item is
		 *  visible. FALSE otherwise.
		 */
		public boolean isMenuItemProgressVisible() {
			return mPBMenuItem.getVisibility() == View.VISIBLE;
		}
		/**
		 * @return The current height of the ActionBar
		 */
		public int getHeight() { return mContainerView.getHeight(); }
		/**
		 * @return Access to the TextView used in the ActionBar
		 */
		public TextView getTitleView() { return mTVTitle; }
		
		/**
		 * Sets a centered title in the ActionBar. 
		 */
		public ActionBarHolder setTitleCenter(int stringResId) {
			mTVTitleCenter.setVisibility(View.VISIBLE);
			mTVTitleCenter.setText(stringResId);
			return this;
		}
		
		/**
		 * Sets the visible Menu Item in the ActionBar as selected.
		 */
		public ActionBarHolder setMenuItemSelected(boolean isSelected) {
			// A hidden item is never marked selected, even when isSelected is true.
			mTVMenuItem.setSelected(isSelected && mTVMenuItem.getVisibility() == View.VISIBLE);
			mIVMenuItem.setSelected(isSelected && mIVMenuItem.getVisibility() == View.VISIBLE);
			return this;
		}
		
		/**
		 * Shows or hides the custom progress bar used in place of the Menu Item.
		 * @param show Shows the custom progress bar. The Menu Item is hidden
		 *  either way. To show the Menu Item again call
		 *  {@link #setMenuItem(int, View.OnClickListener)}.
		 */
		public ActionBarHolder showMenuItemProgress(boolean show) {
			// Both menu item views are hidden whether or not the progress bar is shown.
			mTVMenuItem.setVisibility(View.GONE);
			mIVMenuItem.setVisibility(View.GONE);
			mPBMenuItem.setVisibility(show ? View.VISIBLE : View.GONE);
			
			if (show) {
				// The tint is applied on each show.
				mPBMenuItem.getIndeterminateDrawable().setColorFilter(getResources().
						getColor(R.color.hertz_blue), PorterDuff.Mode.SRC_IN);
			}
			
			return this;
		}
		/** Sets a menu item with an image in the ActionBar.
		 * @param drawableResId The drawable or <code>0</code>. if <code>0</code>, the image will be
		 * <i>removed</i> and ignored.
		 */
		public ActionBarHolder setMenuItemDrawable(int drawableResId, View.OnClickListener onClickListener) {
			mPBMenuItem.setVisibility(View.GONE);
			// 0 hides the image. The click listener is still updated below.
			if(drawableResId != 0){
				mIVMenuItem.setVisibility(View.VISIBLE);
				mIVMenuItem.setImageResource(drawableResId);
			} else {
				mIVMenuItem.setVisibility(View.GONE);
			}
			// With a null listener, clicks are disabled but the previous listener stays attached.
			if (onClickListener != null) {
				mIVMenuItem.setClickable(true);
				mIVMenuItem.setOnClickListener(onClickListener);
			} else {
				mIVMenuItem.setClickable(false);
			}
			mTVMenuItem.setVisibility(View.GONE);
			return this;
		}

		/**
		 * Sets a text Menu Item in the ActionBar.
		 * @param stringResId The string resource identifier to used as the Menu Item.
		 * 		MUST have a valid value, or the Menu Item is hidden.
		 * @param onClickListener The listen the sets the event handler
		 *  for the Menu Item. Can be NULL, in which case the Menu Item is not clickable.
		 */
		public ActionBarHolder setMenuItem(int stringResId, View.OnClickListener onClickListener) {
			mPBMenuItem.setVisibility(View.GONE);
			
			// If a string resource id is not provided, then lets hide the Menu Item.
			if(stringResId != 0){
				mTVMenuItem.setVisibility(View.VISIBLE);
				mTVMenuItem.setText(stringResId);
			} else {
				mTVMenuItem.setVisibility(View.GONE);
			}
			
			if (onClickListener != null) {
				mTVMenuItem.setClickable(true);
				mTVMenuItem.setOnClickListener(onClickListener);
			} else {
				mTVMenuItem.setClickable(false);
			}
			
			mIVMenuItem.setVisibility(View.GONE);
			
			return this;
		}
		
		/**
		 * Only changes visibility. Clickability is handled by its callers.
		 */
		private ActionBarHolder setShowHome(boolean showHome) {
			mLLHome.setVisibility(showHome ? View.VISIBLE : View.GONE);
			return this;
		}

		public ActionBarHolder setShowHomeAsUpEnabled(boolean homeAsUpEnabled) {
			return setShowHomeAsUpEnabled(homeAsUpEnabled, false);
		}

		/**
		 * Shows the logo in place of the title, or the title in place of the logo.
		 * @param useLogo Whether the logo is shown instead of the title.
		 * @param logoDrawableId The logo drawable, or <code>0</code> to keep the current one.
		 * @param onClickListener If not NULL, the click listener for the home area.
		 */
		public ActionBarHolder setUseLogo(boolean useLogo, int logoDrawableId, View.OnClickListener onClickListener){
			// A false useLogo does not hide the home area. It only swaps the logo for the title.
			if (useLogo) {
				setShowHome(true);
			}
			// A null listener keeps the current one, which may be this holder's home handler.
			if (onClickListener != null) {
				mLLHome.setOnClickListener(onClickListener);
			}
			mIVLogo.setVisibility(useLogo ? View.VISIBLE : View.GONE);
			mTVTitle.setVisibility(useLogo ? View.GONE : View.VISIBLE);
			// 0 keeps the current drawable.
			if(logoDrawableId != 0)
				mIVLogo.setImageResource(logoDrawableId);
			return this;
		}
		
		private ActionBarHolder setShowHomeAsUpEnabled(boolean homeAsUpEnabled, boolean forceUpdate) {
			// Skipped when the value is unchanged. Only a forced update re-applies the same state,
			// and the shown callers always pass false.
			if (forceUpdate || homeAsUpEnabled != mHomeAsUpEnabled) {
				if (homeAsUpEnabled) {
					setShowHome(true);
				}
				if (homeAsUpEnabled) {
					// Setting a listener also makes the view clickable again after an earlier
					// setClickable(false).
					mLLHome.setOnClickListener(this);
				} else {
					mLLHome.setClickable(false);
				}
				// -1 makes the marquee repeat indefinitely.
				mTVTitle.setMarqueeRepeatLimit(-1);
				mTVTitle.setSingleLine(homeAsUpEnabled);
				mTVTitle.setFocusable(homeAsUpEnabled);
				mTVTitle.setFocusableInTouchMode(homeAsUpEnabled);
				// The marquee only scrolls while the TextView is selected, so selection follows
				// homeAsUpEnabled.
				mTVTitle.setSelected(homeAsUpEnabled);
				
				if (homeAsUpEnabled) {
					mTVTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				} else {
					mTVTitle.setEllipsize(TextUtils.TruncateAt.END);
				}
				
				mIVUp.setVisibility(homeAsUpEnabled ? View.VISIBLE : View.GONE);
				int titlePadding = getResources().getDimensionPixelSize(R.dimen.ab_title_padding);
				// Left padding is 0 when the up arrow is shown and titlePadding otherwise. Right
				// padding is always titlePadding.
				mLLHome.setPadding(homeAsUpEnabled ? 0 : titlePadding, 0, titlePadding, 0);
				
				// Recorded last, so the comparison above reflects the state that was actually
				// applied.
				mHomeAsUpEnabled = homeAsUpEnabled;
			}
			return this;
		}

		/**
		 * Sets the main bar's title text.
		 * @param stringResId
		 */
		public ActionBarHolder setTitle(int stringResId) {
			mTVTitle.setText(stringResId);
			return this;
		}
		/**
		 * Sets the main bar's title text.
		 * @param string
		 */
		public ActionBarHolder setTitle(String string) {
			mTVTitle.setText(string);
			return this;
		}

		@Override
		public void onClick(View v) {
			// Only the home area is handled. If setUseLogo replaced its listener, this method no
			// longer receives those clicks.
			switch (v.getId()) {
			case R.id.ll_home:
				onHomePressed();
				break;
			}
		}
	}
}
