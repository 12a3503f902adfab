/*
 * Hosts one embedded screen at a time in a single activity group: home, preferences, hand-off and
 * location screens are started through the local activity manager, and each one's decor view
 * replaces the group's content. Static flags set before a resume pick a screen to jump to. The
 * child screens hold a static reference to this group, and the click handlers turn their taps into
 * saves and screen switches.
 */
package com.lansara;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class ClsAgHome extends ActivityGroup {
		
	static String strMain="screenMain";
	static String strPref="screenPref";
	static String strHertzMobileWeb= "screenMobileSite";	
	static String strLoc = "screenLoc";		
	static boolean ReserveFlag = false;
	static boolean locationFlag = false;
	private AlertDialog.Builder buildDialog;
	private AlertDialog numberOneClubGuideDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);    

	    // Uses the same local id and flags as the home branch of switchScreen.
	    View view = getLocalActivityManager().startActivity("ClsAgHome_ScrHome",new Intent(this, ScrHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	    setContentView(view);
	    // These static references are overwritten whenever a new group is created.
	    ScrHome.clAgHome = this;
	    ScrPreferences.clAgHome = this;
	    ScrMobileHandOff.clAgHome = this;
	    this.buildDialog = new AlertDialog.Builder(this);
	    this.buildDialog.setTitle("#1 Club Number / User ID");
	    this.buildDialog.setMessage("Please ensure a valid #1 Club Number or User ID is entered.");
	    this.buildDialog.setPositiveButton("OK", null);
	    this.buildDialog.setCancelable(false);
	}
	
	public void onResume(){
		super.onResume();
		// ReserveFlag wins if both are set: the hand-off screen is shown, and locationFlag stays
		// set until the next resume.
		if(ReserveFlag){
			ReserveFlag = false;
			ScrMobileHandOff.isContactUs = false;
			switchScreen(strHertzMobileWeb);			
		}
		else if(locationFlag){
			locationFlag = false;
			switchScreen(strLoc);
		}
	}
		
   /**
    * Matching ignores case, and an unknown name leaves the content unchanged; a null argument
    * throws, because equalsIgnoreCase is called on it.
    */
   public void switchScreen(String x)
   {
	   if(x.equalsIgnoreCase(strMain)){
		  View view = getLocalActivityManager().startActivity("ClsAgHome_ScrHome",new Intent(this, ScrHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		  setContentView(view);

	   }
	   else if(x.equalsIgnoreCase(strPref)){
		   View view = getLocalActivityManager().startActivity("ClsAgHome_ScrPreferences",new Intent(this, ScrPreferences.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		   setContentView(view);

	   }
	   else if(x.equalsIgnoreCase(strHertzMobileWeb)){	   		   
		   View view = getLocalActivityManager().startActivity("ClsAgHome_ScrMobileHandoff",new Intent(this, ScrMobileHandOff.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();		   
		   setContentView(view);		   
	   }
	   else if(x.equalsIgnoreCase(strLoc)){
		   // The reference is assigned before the location group is started.
		   ClsLocationGroup.clHomeGroup = this;
		   View view = getLocalActivityManager().startActivity("ClsLocationGroup",new Intent(this, ClsLocationGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		   setContentView(view);
	   }

   }
   
   public void ClickHandlerPrefScreen(View v){

   // The cast requires the preferences screen to be the current child, or it throws
   // ClassCastException before the switch runs.
   ScrPreferences scrPref = (ScrPreferences) this.getCurrentActivity();	   
	   switch(v.getId()){

	   case R.id.btnBack:
	   		// Both branches save preferences before leaving the screen.
	   		scrPref.savePref();
	   		switchScreen(strMain);
	   		break;
	   case R.id.btnMakeReservation:
	   		
	   		scrPref.savePref();	   		   
	   		ScrMobileHandOff.isContactUs = false;	   		
	   		switchScreen(strHertzMobileWeb);
	   		   
	   		break;
	   	}
   }
   
   public void ClickHandlerMobileScreen(View v){
	   switch(v.getId()){

	   case R.id.btScrMobileHandOff_BackButton:
	        	switchScreen(strMain);
	        	break;
	   	}
   }
   
   @Override 
   public void onConfigurationChanged(Configuration newConfig) 
   {            
    super.onConfigurationChanged(newConfig);
    // Configuration changes are passed on to the embedded screen that is currently shown.
    Activity curAc = this.getCurrentActivity();
    curAc.onConfigurationChanged(newConfig);           
   }
   
   public void displayNumberOneClubGuide(){
	   // The dialog is created on the caller's thread; only show is posted to the UI thread.
	   this.numberOneClubGuideDialog = this.buildDialog.create();
	   runOnUiThread(new Runnable() {
	        public void run() {	        		        	
	        	numberOneClubGuideDialog.show();
	        }
	    });
   }
}
