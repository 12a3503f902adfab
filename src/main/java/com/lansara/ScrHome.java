package com.lansara;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class ScrHome extends Activity {

    static ClsAgHome clAgHome;
    
    int iOrientation;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	   
        super.onCreate(savedInstanceState);
         
        tabControlActivity.changeLocale(ClsGlobalVar.strLocale); 

        //Build the Home Screen and track its orientation
		setContentView(R.layout.mainmenualt);
	    
        iOrientation = this.getWindowManager().getDefaultDisplay().getOrientation();
      
    }
  
    public void ClickHandler(View view)
    {
        switch (view.getId())
        {
            case R.id.ReservationRow:
            	ScrMobileHandOff.isMyReservation = false; 
            	ScrMobileHandOff.isContactUs = false;
                clAgHome.switchScreen(ClsAgHome.strHertzMobileWeb);     // allow activity group to switch screen context
                break;                
            case R.id.LocationsRow:
                clAgHome.switchScreen(ClsAgHome.strLoc);            
                break;            
            case R.id.SettingsRow:
                clAgHome.switchScreen(ClsAgHome.strPref);            
                break;
            case R.id.MyReservationRow:
            	ScrMobileHandOff.isMyReservation = true;
            	ScrMobileHandOff.isContactUs = false;
                clAgHome.switchScreen(ClsAgHome.strHertzMobileWeb);     // allow activity group to switch screen context
                break;
            case R.id.ContactUsRow:
            	ScrMobileHandOff.isMyReservation = false;
            	ScrMobileHandOff.isContactUs = true;
                clAgHome.switchScreen(ClsAgHome.strHertzMobileWeb);     // allow activity group to switch screen context
                break;
        }       
    } 
    
  
    public void onResume() {
    	super.onResume();
    	
 		checkOrientation(); 
 
    }   
    
	/* provide ability to recognize orientation changes */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {    	
		super.onConfigurationChanged(newConfig);
		checkOrientation(); 
  	}
	
	/* Check For Orientation Change and Resets The View accordingly */
	public void checkOrientation()
	{
		int currentOrientation = getWindowManager().getDefaultDisplay().getOrientation(); 
		
		if (currentOrientation != iOrientation)
		{
			//If Home Screen has changed orientations, rebuild the home screen and switch orientations
			setContentView(R.layout.mainmenualt);			
		  	iOrientation = currentOrientation; 
		}
		
	}
}
