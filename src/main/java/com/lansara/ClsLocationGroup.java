package com.lansara;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 
 * This activity is the parent activity that controls the activity housed within
 * the LocationTab. This activity directs the LocationTab to switch between
 * ScrLocationSearch and ScrLocationDetail. ScrLocationSearch and
 * ScrLocationDetail call back into this class to have the views swapped.
 * 
 */
public class ClsLocationGroup extends ActivityGroup {

	private boolean isSearch = true;

	public static ClsAgHome clHomeGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The nested screens call back into this group through these static fields, so both must
		// be set before the search screen is started below.
		ScrLocationSearch.clLocGroup = this;
		ScrLocationDetail.clLocGroup = this;

		Intent searchScreen = new Intent(this, ScrLocationSearch.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This id must match the one used in switchScreen when returning to the search screen.
		Window w = getLocalActivityManager().startActivity("ReferenceName2", searchScreen);
		View vOld = w.getDecorView();
		setContentView(vOld);
	}

	/**
	 * Starts the dialer for the given number. Called back from
	 * ScrLocationDetail when the user selects a number to be called.
	 * 
	 * @param telNum
	 */
	public void dialTel(String telNum) {
		// The number is appended without encoding. ACTION_DIAL only fills in the dialer; the user
		// still places the call.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
		startActivity(dialIntent);
	}

	/**
	 * Starts a geo location intent for the given address, to be handled by a
	 * maps application.
	 * 
	 * @param strAddress
	 */
	public void getDirections(String strAddress) {
		// With "geo:0,0?q=" the maps app searches for the address instead of showing fixed
		// coordinates. The address is encoded, so a '#' or '&' in it stays part of the query.
		Intent dirIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("geo:0,0?q=" + Uri.encode(strAddress)));
		startActivity(dirIntent);
	}

	/**
	 * Callback from ScrLocationSearch and ScrLocationDetail that swaps between
	 * the two screens. When coming from the search screen, the details of the
	 * given location are passed on to ScrLocationDetail. The view tree of the
	 * started activity replaces the current view tree displayed at the
	 * LocationTabSpec area.
	 * 
	 * @param clItem
	 */
	public void switchScreen(ClsLocListItem clItem) {
		Window w;
		// isSearch records which screen is showing, and each call flips to the other one. clItem
		// is only read when leaving the search screen, so on the way back it may be null.
		if (isSearch) {
			String[] arrDetails;
			// The order of these seven fields is the positional layout of the "locationDetails"
			// extra. ClsNearbyGroup builds the same array but uses State in place of StateCode.
			arrDetails = new String[] { clItem.Address1, clItem.Address2,
					clItem.City, clItem.StateCode, clItem.Phone,
					clItem.HoursOfOperation, clItem.OAG };

			Intent detailScreen = new Intent(this, ScrLocationDetail.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
							"locationDetails", arrDetails).putExtra("function",
							"ScrLocationSearch");

			w = getLocalActivityManager().startActivity("ReferenceName3", detailScreen);
			isSearch = false;
		} else {
			Intent searchScreen = new Intent(this, ScrLocationSearch.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			w = getLocalActivityManager().startActivity("ReferenceName2",searchScreen);
			isSearch = true;
		}
		// The started activity's decor view replaces whichever screen the tab was showing.
		View vOld = w.getDecorView();
		setContentView(vOld);
	}

	/**
	 * Passes configuration changes (such as orientation changes) on to the
	 * nested activity that is currently displayed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The nested screen last started gets the change passed on so it can adjust itself.
		Activity curAc = this.getCurrentActivity();
		curAc.onConfigurationChanged(newConfig);
	}
}
