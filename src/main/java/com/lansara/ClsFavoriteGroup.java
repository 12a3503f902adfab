/*
 * Hosts the favorites list and a location detail screen in one activity group, toggling between
 * them with isFavorite. It also offers dial and directions actions that hand off to other apps
 * through intents. Both child screens get a static reference to this group in onCreate.
 */
package com.lansara;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class ClsFavoriteGroup extends ActivityGroup {
	private boolean isFavorite = true;
	
	private ScrNearby callBackToNearby;
	
	@Override
	public void onCreate(Bundle savedInstanceState){		
	    super.onCreate(savedInstanceState);
	    ScrLocationDetail.clFavGroup = this;
	    ScrFavorite.clFavGroup = this;
	    View view = getLocalActivityManager().startActivity("RefScrFavorite",new Intent(this, 
	    ScrFavorite.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	     
	     setContentView(view);
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
	 */
	public void dialTel(String telNum){
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telNum));
		startActivity(dialIntent);
	}
	public void getDirections(String strAddress){
		final String FORMAT_FOR_NAVIGATION = "geo:0,0?q=";
		 // The address is URI-encoded into a geo query with zero coordinates, so the receiving map
		 // app searches by text.
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FORMAT_FOR_NAVIGATION + Uri.encode(strAddress)));
		 startActivity(intent);
	}
	
	public void switchScreen(ClsLocListItem clItem) 
	 {
		   View v;
		    if(isFavorite){
		    // The detail screen receives seven fields in a fixed order, plus an extra naming the
		    // calling screen; on the way back the item is ignored.
		    String[] arrDetails = new String[7];
		    arrDetails[0] = clItem.Address1;
		    arrDetails[1] = clItem.Address2;
		    arrDetails[2] = clItem.City;
		    arrDetails[3] = clItem.State;
		    arrDetails[4] = clItem.Phone;
		    arrDetails[5] = clItem.HoursOfOperation;
		    arrDetails[6] = clItem.OAG;	    	
			v = this.getLocalActivityManager().startActivity("RefScrLocationDetail",new Intent(this, ScrLocationDetail.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("locationDetails", arrDetails).putExtra("function", "ScrFavorite")).getDecorView();		
	    	isFavorite = false;
		    }
		    else{
		    	v = this.getLocalActivityManager().startActivity("RefScrFavorite",new Intent(this, ScrFavorite.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		    	isFavorite = true;
		    }
		    setContentView(v);	

	 }
	 @Override 
	 public void onConfigurationChanged(Configuration newConfig) 
	 {            
	     super.onConfigurationChanged(newConfig); 	 
	 }
	 
}
