package com.lansara;

import org.apache.cordova.CordovaActivity;

/**
 * Adds nothing to CordovaActivity; all behaviour comes from the Cordova base class.
 */
public class DummyActivity extends CordovaActivity
{
}
