/*
 * Shows one location's details from an Intent string array, keeps a favorite star in step with
 * stored preferences, and sends back, dial, directions and reserve actions to the group named by
 * the "function" extra. onCreate fills the views from array slots 0 to 6 and derives the phone
 * number and a one-line address. onResume rebuilds the layout with fresh labels when the global
 * locale differs from the one last read, then repaints the star. ClickHandler calls the static
 * group for the current mode, so that field must be set before a click.
 */
package com.lansara;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ScrLocationDetail extends Activity 
{
	
	/**
	 * Static, so shared by every instance; never assigned here, and only used when the mode is
	 * "ScrLocationSearch".
	 */
	static ClsLocationGroup clLocGroup;
	static ClsNearbyGroup clNearbyGroup;
	static ClsFavoriteGroup clFavGroup;
	/**
	 * Slot 0 is shown in TextView03, slots 1 to 3 form the address, 4 is the phone number, 5 goes
	 * to TextView07 and 6 is the code used as favorite key; a non-null array needs at least seven
	 * entries.
	 */
	public String[] arrDetails;
	public String strFunctionMode;
	private String address;
	private String strOagCode;
	private String currentLocale;
	private ImageButton btFav;
	private String telNum;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Snapshot of the global locale, compared in onResume to detect a change.
        currentLocale = ClsGlobalVar.strLocale;
        
        setContentView(R.layout.locdetail);
        btFav = (ImageButton)this.findViewById(R.id.btFavorite);
        Intent oIntent = this.getIntent();
        // May be null, leaving telNum and address empty and strOagCode null.
        arrDetails =  oIntent.getStringArrayExtra("locationDetails");
        
        strFunctionMode = oIntent.getStringExtra("function");
        
        telNum = "";
        address = "";
        //Setting Details
        if(arrDetails!=null)
        {        	
	        TextView tv3 = (TextView)findViewById(R.id.TextView03);
	        tv3.setText(arrDetails[0]);
	        
	        TextView tv5 = (TextView)findViewById(R.id.TextView05);
	        StringBuffer sb = new StringBuffer();
	        sb.append(arrDetails[1]);
	        sb.append("\n");
	        sb.append(arrDetails[2]);
	        sb.append("\n");
	        sb.append(arrDetails[3]);
	        sb.append("\n");
	        
	        // For slots "1 Main St", "Springfield", "IL 62701" this gives "1 Main St, Springfield,
	        // IL 62701", while the shown text uses newlines plus a trailing one.
	        address = arrDetails[1] + ", " + arrDetails[2] + ", " + arrDetails[3];
	        
	        tv5.setText(sb.toString());
	        
	        TextView tv8 = (TextView)findViewById(R.id.txtScrLocationDetail_telnum);
	        tv8.setText(arrDetails[4]);	    
	        telNum = arrDetails[4];
	        
	        
	        TextView tv7 = (TextView)findViewById(R.id.TextView07);
	        tv7.setText(arrDetails[5]);
	        
	        strOagCode = arrDetails[6];
	        
	        //Check if favorite. If Yes then set favorite image
	        if(ScrPreferences.isFavorite(strOagCode))
	        {
	        	// Only the closed star is set here; onResume, which follows onCreate, sets the
	        	// open star otherwise.
	        	btFav.setImageResource(R.drawable.favclosed);
	        }  
        }       
    }
	
	public void onResume()
	{
		super.onResume();
		// Case is ignored, so locales differing only in letter case count as unchanged.
		if(!currentLocale.equalsIgnoreCase(ClsGlobalVar.strLocale))
		{
			currentLocale = ClsGlobalVar.strLocale;
			
			setContentView(R.layout.locdetail);
			// The new layout gets the location's details and becomes the one the star updates.
			btFav = (ImageButton)this.findViewById(R.id.btFavorite);
			// With no details, the rebuilt layout keeps its default texts.
			if(arrDetails!=null)
			{
				((TextView)findViewById(R.id.TextView03)).setText(arrDetails[0]);
				((TextView)findViewById(R.id.TextView05)).setText(arrDetails[1] + "\n" + arrDetails[2] + "\n" + arrDetails[3] + "\n");
				((TextView)findViewById(R.id.txtScrLocationDetail_telnum)).setText(telNum);
				((TextView)findViewById(R.id.TextView07)).setText(arrDetails[5]);
			}

			// Labels are set explicitly from the current resources after the layout is reloaded.
			Resources r = getBaseContext().getResources();
			
			TextView tvHeader = (TextView) findViewById(R.id.txtScrLocationDetail_Title);
			tvHeader.setText(r.getString(R.string.ScrLocationDetail_strLocationDetail));
			
			Button btBack = (Button) findViewById(R.id.btScrLocationDetail_BackButton);
			btBack.setText(r.getString(R.string.ScrLocationDetail_strBack));
			
			TextView tvLocation = (TextView) findViewById(R.id.txtScrLocationDetail_Location);
			tvLocation.setText(r.getString(R.string.ScrLocationDetail_strLocation));
			
			TextView tvAddress = (TextView) findViewById(R.id.txtScrLocationDetail_Address);
			tvAddress.setText(r.getString(R.string.ScrLocationDetail_strAddress));
			
			TextView tvHours = (TextView) findViewById(R.id.txtScrLocationDetail_Hours);
			tvHours.setText(r.getString(R.string.ScrLocationDetail_strHoursOfOperation));
			
			Button btDir = (Button) findViewById(R.id.btScrLocationDetail_Directions);
			btDir.setText(r.getString(R.string.ScrLocationDetail_strDirections));
			
			Button btRes = (Button) findViewById(R.id.ScrLocationDetail_Reserve);
			btRes.setText(r.getString(R.string.ScrLocationDetail_strReserve));
			
		}
		// Runs on every resume, not just after a locale change, so the star follows the stored
		// state whenever the screen returns.
		boolean fav = ScrPreferences.isFavorite(strOagCode);
		btFav.getDrawable();
		
		
		
		if(fav)
			{
				btFav.setImageResource(R.drawable.favclosed);
			}
		else
			{
	        	btFav.setImageResource(R.drawable.favopen);
	        }
	}
	
	public void ClickHandler(View view)
	 {		
		switch (view.getId()) 
	    {
		    case R.id.btScrLocationDetail_BackButton:	 
		    // A mode matching none of the three names does nothing; a null mode throws here.
		    if(strFunctionMode.equalsIgnoreCase("ScrLocationSearch"))
		    {
		    	clLocGroup.switchScreen(null);		    	
		    }
		    else if(strFunctionMode.equalsIgnoreCase("ScrNearby"))
		    {
		    	clNearbyGroup.switchScreen(null);
		    }
		    else if(strFunctionMode.equalsIgnoreCase("ScrFavorite"))
		    {
		    	clFavGroup.switchScreen(null);
		    }			
	    	break;
		    
		    // Dials telNum, which is empty when no details were passed.
		    case R.id.txtScrLocationDetail_telnum:	  
			    if(strFunctionMode.equalsIgnoreCase("ScrLocationSearch"))
			    {
			    	clLocGroup.dialTel(telNum);		    	
			    }
			    else if(strFunctionMode.equalsIgnoreCase("ScrNearby"))
			    {
			    	clNearbyGroup.dialTel(telNum);
			    }
			    else if(strFunctionMode.equalsIgnoreCase("ScrFavorite"))
			    {
			    	clFavGroup.dialTel(telNum);
			    }			
		    	break;	
		    case R.id.btFavorite:
		    	// The return value is taken as the new state: true shows the closed star, false
		    	// the open one.
		    	boolean toggle = ScrPreferences.toggleFavorite(strOagCode);
		    	if(toggle)
		    	{
		    		btFav.setImageResource(R.drawable.favclosed);
		    	}
		    	else
		    	{
		    		btFav.setImageResource(R.drawable.favopen);
		    	}
		    	break;
		    case R.id.btScrLocationDetail_Directions:
		    	
		    	//Address was built from location details at indexes 1 to 3
		    	if(strFunctionMode.equalsIgnoreCase("ScrLocationSearch"))
			    {
		    		
			    	// The comma-joined address built in onCreate.
			    	clLocGroup.getDirections(address);		    	
			    }
			    else if(strFunctionMode.equalsIgnoreCase("ScrNearby"))
			    {
			    	clNearbyGroup.getDirections(address);
			    }
			    else if(strFunctionMode.equalsIgnoreCase("ScrFavorite"))
			    {
			    	clFavGroup.getDirections(address);
			    }
		    	break;		    	
		    	
		    case R.id.ScrLocationDetail_Reserve:
		    	
		    	//Setting Static Pickup Container when user selects from Location Details
		    	ClsGlobalVar.strPickupLocation = strOagCode;
				// Set before switching so the home screen can see a reserve is pending.
				ClsAgHome.ReserveFlag = true;
				
				if(strFunctionMode.equalsIgnoreCase("ScrLocationSearch"))
			    {
			    	clLocGroup.switchScreen(null);
			    	// Only search mode clears the flag and the contact-us flag itself before
			    	// opening the home group; nearby and favorite modes leave it true and switch
			    	// to the home tab.
			    	ClsAgHome.ReserveFlag =false;
					ScrMobileHandOff.isContactUs = false;
			    	ClsLocationGroup.clHomeGroup.switchScreen(ClsAgHome.strHertzMobileWeb);
			    }
			    else if(strFunctionMode.equalsIgnoreCase("ScrNearby"))
			    {
			    	clNearbyGroup.switchScreen(null);
			    	tabControlActivity.switchTab(ClsGlobalVar.tabHome);
			    	
			    }
			    else if(strFunctionMode.equalsIgnoreCase("ScrFavorite"))
			    {
			    	clFavGroup.switchScreen(null);
			    	tabControlActivity.switchTab(ClsGlobalVar.tabHome);
			    }
				
		    	break;
	    }
	}
	
	/**
	 * Only delegates to the superclass; nothing on this screen is redrawn here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
