/*
 * Builds a non-cancelable dialog with a title, a message and one OK button, then creates and shows
 * it on the group's UI thread, so constructing an instance is enough to display it.
 */
package com.lansara;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;

public class AlertBox {
	
	public static String standardAlertTitle = "Error Alert:";
	public static String standardNoteTitle = "Please Note:";
	private String displayTitle;
	private String strMessage;
	private ActivityGroup displayGroup;
	private AlertDialog.Builder buildDialog;
	private AlertDialog boxAlertDialog;
	
	public AlertBox(String title, String message, ActivityGroup actGroup){
		displayTitle = title;
		strMessage = message;
		this.buildDialog = new AlertDialog.Builder(actGroup);
		this.buildDialog.setTitle(displayTitle);
		this.buildDialog.setMessage(strMessage);		
		this.buildDialog.setPositiveButton("OK", null);
		this.buildDialog.setCancelable(false);		
		// Creation and show are posted to the UI thread so the constructor can be called from a
		// worker thread.
		actGroup.runOnUiThread(new Runnable() {
	        public void run() {
	        	boxAlertDialog = buildDialog.create();	    		
	    		boxAlertDialog.show();
	        }
	    });		
	}
	
	public static String getStandardAlertTitle(Context con){
		return con.getString(R.string.alert_Title);
	}
}
