package com.lansara;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * A plain CordovaActivity that loads the start page named in config.xml.
 */
public class DummyActivity extends CordovaActivity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		loadUrl( launchUrl );
	}
}
