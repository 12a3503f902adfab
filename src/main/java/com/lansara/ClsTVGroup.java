package com.lansara;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;

/**
 * This is the parent ActivityGroup object that serves as the object controller
 * for ScrHertzTv and switches to and from a full screen video view.
 * 
 * 
 */
public class ClsTVGroup extends ActivityGroup {
	private WebChromeClient.CustomViewCallback customViewCallBack;
	private View vOld;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScrHertzTv.clTVGroup = this;

		Window w = getLocalActivityManager().startActivity("ScrHertzTv",
				new Intent(this, ScrHertzTv.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP));

		View vOld = w.getDecorView();
		this.setContentView(vOld);
		// The tab's own view is kept so switchFromVideo can restore it after full-screen video.
		this.vOld = vOld;

	}

	/**
	 * Click handler for the mobile screen; clicks are not acted upon.
	 * 
	 * @param v
	 */
	public void ClickHandlerMobileScreen(View v) {
		v.getId();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Activity curAc = this.getCurrentActivity();
		curAc.onConfigurationChanged(newConfig);
	}

	public void switchToVideo(View v,
			WebChromeClient.CustomViewCallback customViewCallBack) {
		// switchFromVideo calls this callback, so switchToVideo must run before it.
		this.customViewCallBack = customViewCallBack;
		this.setContentView(v);
	}

	public void switchFromVideo() {
		// The WebView is told the custom view is gone before the tab's view is put back.
		this.customViewCallBack.onCustomViewHidden();
		this.setContentView(vOld);
	}

}
