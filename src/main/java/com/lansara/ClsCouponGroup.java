/*
 * Toggles one embedded child between the coupon preview and detail screens, with isSearch
 * recording which one is showing. Terms text appears in a non-cancelable dialog built from a
 * shared builder. Both child screens receive a static reference to this group before the preview
 * starts.
 */
package com.lansara;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class ClsCouponGroup extends ActivityGroup {
	private boolean isSearch = true;
	private AlertDialog.Builder buildDialog;
	private AlertDialog termsAlertDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    this.buildDialog = new AlertDialog.Builder(this);
	    this.buildDialog.setTitle("Terms and Conditions");
	    this.buildDialog.setPositiveButton("OK", null);
	    this.buildDialog.setCancelable(false);
	    ScrCouponPreview.clCoupGroup = this;
	    ScrCouponDetail.clCoupGroup = this;
	    View view = getLocalActivityManager().startActivity("ScrCouponPreview",new Intent(this, ScrCouponPreview.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	    setContentView(view);
	    
	}
	
	/**
	 * The shared builder keeps the last message, so each call sets the new text before creating a
	 * fresh dialog; only show is posted to the UI thread.
	 */
	public void displayTerms(String strTerms){
	    this.buildDialog.setMessage(strTerms);
	    this.termsAlertDialog = this.buildDialog.create();	    
	    runOnUiThread(new Runnable() {
	        public void run() {	        	
	    		termsAlertDialog.show();
	        }
	    });
	}

	   /**
	    * Each call flips screens. From the preview, the item's fields are copied into a String
	    * array extra and the detail screen starts. Otherwise the item is ignored and the preview
	    * restarts.
	    */
	   public void switchScreen(ClsCouponListItem clItem) 
	   {
		   View v;
		    if(isSearch){
		    	String[] arrDetails = new String[6];
		    	arrDetails[0] = clItem.PcCode;
		    	arrDetails[1] = clItem.CouponHeader;
		    	arrDetails[2] = clItem.CouponBody;
		    	arrDetails[3] = clItem.Terms;
		    	arrDetails[4] = clItem.CDPCode;
		    	v = getLocalActivityManager().startActivity("ScrCouponDetail",new Intent(this, ScrCouponDetail.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("couponDetails", arrDetails)).getDecorView();		    			    	
	    		isSearch = false;
		    		    	
		    }
		    else{		    	
		    	v = getLocalActivityManager().startActivity("ScrCouponPreview",new Intent(this, ScrCouponPreview.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		    	isSearch = true;		    
		    }
		    setContentView(v);
	   }
   @Override 
   public void onConfigurationChanged(Configuration newConfig) 
   {            
    super.onConfigurationChanged(newConfig);
    // The change is forwarded to the child currently shown.
    Activity curAc = this.getCurrentActivity();
    curAc.onConfigurationChanged(newConfig);           
   }
   
}
