/*
 * Hosts the Nearby tab as an ActivityGroup: it starts ScrNearby through the LocalActivityManager
 * and shows that activity's decor view as its own content, swapping to ScrLocationDetail and back
 * whenever switchScreen is called. It also runs the GPS prompt: enableGPS stores the calling
 * ScrNearby and shows a Yes/No dialog whose listener calls diagCallBackGPS, which either opens the
 * location settings or blanks the map. When the settings screen returns, onActivityResult checks
 * the GPS provider and calls getGPSFix or blankMap on the stored ScrNearby, so enableGPS must run
 * before either callback.
 */
package com.lansara;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

/**
 * 
 * Parent ActivityGroup that controls the nested activities in the Nearby tab,
 * namely ScrNearby and ScrLocationDetail. The views of these activities are
 * pulled off through the LocalActivityManager and displayed directly as the
 * content of the nearby tab.
 * 
 */
public class ClsNearbyGroup extends ActivityGroup
{
	/**
	 * True while the map screen is shown; each switchScreen call flips it, so calls simply
	 * alternate between the two screens.
	 */
	private boolean isNearby = true;
	
	private AlertDialog gpsAlertDialog;
	private AlertDialog gpsTimeOutDialog;
	private AlertDialog.Builder buildDialog;
	
	private ScrNearby callBackToNearby;
	
	public GPSOptionDiagListener diagL = new GPSOptionDiagListener(this);
	/**
	 * Request code for the location settings screen; onActivityResult acts only on results that
	 * carry it.
	 */
	public int gpsRequestCode = 111;
	/**
	 * This class only ever sets it to true, when the settings screen is opened.
	 */
	public boolean userSettingsMode = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		diagL = new GPSOptionDiagListener(this);
		buildDialog = new AlertDialog.Builder(this);
		buildDialog.setTitle("GPS not switched on");
		buildDialog.setMessage("In order to find your location GPS needs to be enabled. Enable GPS now ?");
		buildDialog.setPositiveButton("Yes", diagL);
		buildDialog.setNegativeButton("No", diagL);
		// Not cancelable, so the dialog can only be closed with Yes or No, and the listener always
		// gets a click.
		buildDialog.setCancelable(false);
		gpsAlertDialog = buildDialog.create();
		
		// A fresh builder is needed here, since the first dialog has already been created from the
		// old one.
		buildDialog = new AlertDialog.Builder(this);
		buildDialog.setTitle("Location Error");
		buildDialog.setMessage("Could not determine nearby locations at this time. Please ensure the use of Wireless Networks is enabled and try again later.");
		// A null listener makes OK simply close the dialog.
		buildDialog.setPositiveButton("OK", null);
		buildDialog.setCancelable(false);
		gpsTimeOutDialog = buildDialog.create();
		
		// Set before the nested activity starts, so ScrNearby can already reach this group while
		// it starts up.
		ScrLocationDetail.clNearbyGroup = this;
		HertzMapOverlay.clNearbyGroup = this;
		ScrNearby.clNearbyGroup = this;

		Intent myIntent = new Intent(this,ScrNearby.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = getLocalActivityManager().startActivity("RefNearbyGroupNearbyMap",myIntent);
		View vOld = w.getDecorView();
		setContentView(vOld);
	}

	/**
	 * Starts the dialer for the given number when ScrLocationDetail calls
	 * this function.
	 * 
	 * @param telNum
	 */
	public void dialTel(String telNum)
	{
		Intent dialIntent = new Intent(
				Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
		startActivity(dialIntent);
		
	}
	
	/**
	 * Starts a geo location intent for the given address, to be handled by a
	 * maps application.
	 * 
	 * @param strAddress
	 */
	public void getDirections(String strAddress) {
		Intent dirIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("geo:0,0?q=" + Uri.encode(strAddress)));
		startActivity(dirIntent);
	}

	/**
	 * Global call back routine that is called whenever either ScrNearby or
	 * ScrLocationDetail calls to have the view swapped between the two
	 * screens.
	 * 
	 * @param clItem
	 */
	public void switchScreen(ClsLocListItem clItem) {
		Window w;
		if (isNearby) {
			String[] arrDetails;
			// The order of the values in the array is fixed; it is passed on as "locationDetails",
			// and "function" names the screen it came from.
			arrDetails = new String[] { clItem.Address1, clItem.Address2,
					clItem.City, clItem.State, clItem.Phone,
					clItem.HoursOfOperation, clItem.OAG };

			Intent detailScreen = new Intent(this, ScrLocationDetail.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
							"locationDetails", arrDetails).putExtra("function",
							"ScrNearby");
			w = getLocalActivityManager().startActivity("RefNearbyGroupNearbyDetail", detailScreen);
			isNearby = false;
		} else {
			Intent searchScreen = new Intent(this, ScrNearby.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			w = getLocalActivityManager().startActivity("RefNearbyGroupNearbyMap",searchScreen);
			isNearby = true;
		}
		View vOld = w.getDecorView();
		setContentView(vOld);
	}
	
	/**
	 * Keeps the caller, because diagCallBackGPS and onActivityResult later call back into this
	 * ScrNearby.
	 */
	public void enableGPS(ScrNearby near){
		callBackToNearby = near;
		gpsAlertDialog.show();
	}
	
	public void displayGPSTimeout()	{
		// Posted to the UI thread, so this can be called from a background thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				gpsTimeOutDialog.show();
			}
		});
		
	}
	
	public void diagCallBackGPS(){
		// Reads isYesAnswer, which the dialog listener set just before calling this.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (diagL.isYesAnswer){
					Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					userSettingsMode = true;
					ClsNearbyGroup.this.startActivityForResult(i,gpsRequestCode);
				} else {
					
					callBackToNearby.blankMap();
				}
				// hide rather than dismiss, so enableGPS can show the same dialog again.
				gpsAlertDialog.hide();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The result code is not used; the GPS provider state is checked directly instead.
		if (requestCode == gpsRequestCode ) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
			boolean testGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (testGPS == true)
			{
				this.runOnUiThread(new Runnable() {
					public void run() {
						callBackToNearby.getGPSFix();
					}
				});
			} else {
				this.runOnUiThread(new Runnable() {
					public void run() {
						callBackToNearby.blankMap();
					}
				});
			}
		}
	}
	
}
