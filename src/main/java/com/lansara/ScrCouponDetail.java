/*
 * Shows one coupon from the "couponDetails" string array in the intent and handles its buttons:
 * back and terms call the static ClsCouponGroup, while location, favorites and reserve store the
 * coupon's codes in ClsGlobalVar and switch tabs. The display orientation and the locale are kept
 * in fields. When either one differs on resume, or the orientation differs on a configuration
 * change, rebuildScreen reloads the layout, carries over the header and body text and sets the
 * localized labels again.
 */
package com.lansara;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * View logic that handles the domain of showing a specific details of a coupon
 * deal. Has a callback function in global tabControlActivity to support
 * dynamic tab switching based on the deal handed into this class.
 * 
 * 
 */
public class ScrCouponDetail extends Activity {

	/**
	 * Index layout of the coupon array: 0 pc code, 1 header, 2 body, 3 terms, 4 cdp code.
	 */
	public String[] arrDetails;
	private String strTerms;

	/**
	 * Must be set before the back or terms button is pressed, as both call it directly.
	 */
	static ClsCouponGroup clCoupGroup;

	/**
	 * Locale the screen was last built with; onResume compares it with ClsGlobalVar.strLocale.
	 */
	private String currentLocale;

	private String cdpCode;
	private String pcCode;

	/**
	 * Orientation the current layout was built for.
	 */
	int iOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		currentLocale = ClsGlobalVar.strLocale;
		setContentView(R.layout.coupondetail);

		iOrientation = this.getWindowManager().getDefaultDisplay()
				.getOrientation();

		arrDetails = this.getIntent().getStringArrayExtra("couponDetails");

		// Without the extra the layout texts stay as they are, and the codes stay null, so the
		// buttons pass null codes on.
		if (arrDetails != null) {

			TextView tvHeader = (TextView) findViewById(R.id.ScrCouponDetail_CouponHeader);
			tvHeader.setText(arrDetails[1]);

			TextView tvBody = (TextView) findViewById(R.id.ScrCouponDetail_CouponBody);
			tvBody.setText(arrDetails[2]);

			strTerms = arrDetails[3];
			pcCode = arrDetails[0];
			cdpCode = arrDetails[4];

		}
	}

	/**
	 * Rebuilds the screen when the orientation or the locale changed while
	 * the activity was not in the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// checkOrientation also stores the new orientation. If it returns true, the locale check
		// is skipped, but rebuildScreen updates currentLocale anyway.
		if (checkOrientation()
				|| !currentLocale.equalsIgnoreCase(ClsGlobalVar.strLocale)) {
			rebuildScreen();
		}
	}

	/**
	 * Reloads the layout, keeping the coupon texts and setting the
	 * localized labels again.
	 */
	private void rebuildScreen() {
		currentLocale = ClsGlobalVar.strLocale;
		TextView tvHeader = (TextView) findViewById(R.id.ScrCouponDetail_CouponHeader);
		// The texts are read before setContentView, because the new layout creates new views
		// holding its own defaults.
		String txtHeader = (String) tvHeader.getText();
		TextView tvBody = (TextView) findViewById(R.id.ScrCouponDetail_CouponBody);
		String txtBody = (String) tvBody.getText();
		setContentView(R.layout.coupondetail);
		// The labels below are read again so that they follow the current locale.
		Resources r = this.getBaseContext().getResources();

		TextView tvHeader1 = (TextView) findViewById(R.id.ScrCouponDetail_CouponHeader);
		tvHeader1.setText(txtHeader);
		TextView tvBody1 = (TextView) findViewById(R.id.ScrCouponDetail_CouponBody);
		tvBody1.setText(txtBody);

		TextView tvTitle = (TextView) findViewById(R.id.TextView01);
		tvTitle.setText(r.getString(R.string.ScrCouponDetail_strTitle));

		/* These are all of the Button String */

		Button btBack = (Button) findViewById(R.id.btScrCouponDetail_BackButton);
		btBack.setText(R.string.ScrCouponDetail_strBack);

		Button btFav = (Button) findViewById(R.id.btScrCouponDetail_SelectFavorite);
		btFav.setText(R.string.ScrCouponDetail_strFavorites);

		Button btCoupon = (Button) findViewById(R.id.btScrCouponDetail_UseCoupon);
		btCoupon.setText(R.string.ScrCouponDetail_strReserve);

		Button btSelectLoc = (Button) findViewById(R.id.btScrCouponDetail_SelectLocation);
		btSelectLoc.setText(R.string.ScrCouponDetail_strSelectLocation);

		Button btTerms = (Button) findViewById(R.id.btScrCouponDetail_Terms);
		btTerms.setText(R.string.ScrCouponDetail_strTerms);

		TextView tvRes = (TextView) findViewById(R.id.ScrCouponDetail_CouponTerms);
		tvRes.setText(r.getString(R.string.ScrCouponDetail_strRestrictions));

		TextView tvPlease = (TextView) findViewById(R.id.ScrCouponDetail_CouponPleaseSee);
		tvPlease.setText(r.getString(R.string.ScrCouponDetail_strPleaseSee));

	}

	/**
	 * Handles the buttons of the coupon detail screen; the coupon codes are
	 * handed on globally before switching tabs.
	 * 
	 * @param v
	 */
	public void ClickHandler(View v) {

		int iId = v.getId();
		switch (iId) {
		case R.id.btScrCouponDetail_BackButton:
			// Going back needs no list item, so null is passed.
			clCoupGroup.switchScreen(null);
			break;
		case R.id.btScrCouponDetail_Terms:
			clCoupGroup.displayTerms(strTerms);
			break;
		case R.id.btScrCouponDetail_SelectLocation:
			// Location and reserve store the same codes and both go to the home tab; they differ
			// only in which ClsAgHome flag they set.
			ClsGlobalVar.strPcCode = pcCode;
			ClsGlobalVar.strCDPCode = cdpCode;
			ClsAgHome.locationFlag = true;
			tabControlActivity.switchTab(ClsGlobalVar.tabHome);
			break;
		case R.id.btScrCouponDetail_SelectFavorite:
			ClsGlobalVar.strPcCode = pcCode;
			ClsGlobalVar.strCDPCode = cdpCode;
			tabControlActivity.switchTab(ClsGlobalVar.tabFavorites);
			break;
		case R.id.btScrCouponDetail_UseCoupon:
			ClsGlobalVar.strPcCode = pcCode;
			ClsGlobalVar.strCDPCode = cdpCode;
			ClsAgHome.ReserveFlag = true;
			tabControlActivity.switchTab(ClsGlobalVar.tabHome);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the orientation is checked here; a locale change is picked up in onResume.
		this.checkOrientationAndChangeView();
	}

	/**
	 * Returns true once for each change: the new orientation is stored, so a second call without
	 * rotation returns false.
	 */
	public boolean checkOrientation() {
		int currentOrientation = this.getWindowManager().getDefaultDisplay()
				.getOrientation();
		if (currentOrientation != this.iOrientation) {
			this.iOrientation = currentOrientation;
			return true;
		}
		return false;
	}

	/**
	 * Same test as checkOrientation, but it rebuilds the screen itself before storing the new
	 * orientation.
	 */
	public void checkOrientationAndChangeView() {
		int currentOrientation = this.getWindowManager().getDefaultDisplay()
				.getOrientation();

		if (currentOrientation != this.iOrientation) {
			rebuildScreen();
			this.iOrientation = currentOrientation;
		}
	}

}
