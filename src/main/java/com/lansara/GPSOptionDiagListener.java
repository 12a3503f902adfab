package com.lansara;

import android.content.DialogInterface;

class GPSOptionDiagListener implements DialogInterface.OnClickListener
{
	public boolean isYesAnswer = false;
	public ClsNearbyGroup mainGroup = null;
	
	public GPSOptionDiagListener(ClsNearbyGroup m){
		mainGroup = m;
	}
	
	/**
	 * The positive button counts as Yes. Any other button counts as No. mainGroup must be non-null, since
	 * every click calls back into it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which == DialogInterface.BUTTON_POSITIVE){
			isYesAnswer = true;
		} else {
			isYesAnswer = false;
		}
		mainGroup.diagCallBackGPS();
	}
	
}
