/*
 * Shows a map of nearby locations: it gets a position fix, sends it to a web service and puts one
 * pin per returned location plus a marker for the device. Control runs onStart → getGPSFix →
 * onLocationChanged → getNearest → operationComplete → displayPinsFromNearbySearch → run. Each
 * step that waits is wrapped in a ClsAsyncController whose reminder string ("getGPSFix" or
 * "doNearbyLookup") picks the branch in operationComplete. The flags nearbyLookUpError and
 * gpsTimeOut record which step failed, so onResume can retry just that step.
 */
package com.lansara;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class ScrNearby extends MapActivity implements ClsAsyncListener, Runnable, LocationListener {
	/**
	 * Static and set from outside; it must be non-null before onStart. It supplies
	 * userSettingsMode, shows the timeout message and hosts the alerts and progress controllers.
	 */
	static ClsNearbyGroup clNearbyGroup;
	private MapView mapView;
	/**
	 * Becomes true after the first fix, so a later onStart does not ask for a new fix.
	 */
	private boolean lockGPS;
	private boolean nearbyLookUpError;
	private boolean gpsTimeOut;
	/**
	 * Pins built by the last successful lookup; run() reads it on the UI thread.
	 */
	private ArrayList<HertzOverlayItem> listItems;
	
    private double currentLatitude;
    private double currentLongitude;
    private ClsStubThread Stub;
    private ClsGetWebServiceData gw;
    private String currentOp;
	LocationManager locM;
	private String currentLocale;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// currentLocale records the locale this layout was built with; onResume compares against
		// it to spot a change made on another screen.
		tabControlActivity.changeLocale(ClsGlobalVar.strLocale);
		setContentView(R.layout.gmap);
		currentLocale = ClsGlobalVar.strLocale;
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		locM = (LocationManager) getSystemService(LOCATION_SERVICE);
		lockGPS = false;
		nearbyLookUpError = false;
		gpsTimeOut = false;
	}
	
	public void onResume(){
		super.onResume();
		// Only the header text is refreshed; the rest of the screen keeps its old strings.
		if (!currentLocale.equalsIgnoreCase(ClsGlobalVar.strLocale)){
			currentLocale=ClsGlobalVar.strLocale;
			Resources r = getBaseContext().getResources();
			TextView tvHeader = (TextView) findViewById(R.id.TextView01);
			tvHeader.setText(r.getString(R.string.ScrNearby_strNearby));
		}
		// A failed lookup is retried with the stored coordinates, without a new fix; a GPS timeout
		// asks for a fix again. With neither flag set, resuming does nothing.
		if (nearbyLookUpError){
			getNearest();
		} else if (gpsTimeOut) {
			getGPSFix();
		}
	}
	
	public void onStart(){
		super.onStart();
		boolean testGPS = locM.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// In user-settings mode no fix is attempted. With the network provider off, the timeout
		// message is shown at once instead of waiting.
		if (!clNearbyGroup.userSettingsMode){
			if (testGPS){
				if (!lockGPS) {
					getGPSFix();
				}
			} else {
				clNearbyGroup.displayGPSTimeout();
			}
		}
	}
	
	public void getGPSFix(){
		// A fix asked for again ends the earlier wait, so only the newest one can time out.
		if (Stub != null) Stub.isUseful = false;
		Stub = new ClsStubThread();
		ClsAsyncController con = new ClsAsyncController(Stub, 40, true, "getGPSFix", this, "Finding Nearby Locations", this, clNearbyGroup);
		con.start();
		// Zero minimum time and distance ask for updates as often as the provider gives them;
		// onLocationChanged removes the listener after the first one.
		locM.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}
	public void blankMap(){
		mapView.setVisibility(View.INVISIBLE);
	}
	public void showMap(){
		mapView.setVisibility(View.VISIBLE);
	}
	/**
	 * Reads currentLatitude/currentLongitude, so it expects a fix to have been stored first;
	 * before any fix both are 0.0.
	 */
	private void getNearest(){
		MapController mc = mapView.getController();
		mc.setZoom(11);
		StringBuffer sb = new StringBuffer(
				"pgm=NearByLocations&Device=DROID" + 
				"&CountryOfResidence=" + tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence) +
				"&Language=" +  ClsGlobalVar.strLocale +
				"&version=" + ClsGlobalVar.strVersion +
				"&Nbr1Club=" + ClsGlobalVar.strNumberOneClubNumber +
				"&PhoneModel=&PhonePlatformVersion=" + ClsGlobalVar.strPhonePlatform +
				"&Carrier=Default+3G+Network&");
		// The doubles are appended in Java's default form, e.g. 40.5 and -74.25 give
		// "lat=40.5&long=-74.25".
		sb.append("lat="); sb.append(currentLatitude);
		sb.append("&"); sb.append("long="); sb.append(currentLongitude);
		// Kept in a field because operationComplete reads its m_answer once the controller reports
		// back.
		gw = new ClsGetWebServiceData(sb.toString(), 12, "GetData");
		ClsAsyncController ac = new ClsAsyncController(gw, 30, true, "doNearbyLookup", this, "Searching...", this, clNearbyGroup);
		ac.start();
	}
	public void operationComplete(Object threadObject, String operationReminder, boolean timedOut) {
		if(operationReminder.equalsIgnoreCase("doNearbyLookup")){
			// Error starts true and only the success branch clears it, so every failure path
			// leaves nearbyLookUpError set for onResume to retry.
			boolean Error = true;
			if (timedOut) {
				new AlertBox(getString(R.string.alert_Title), getString(R.string.alert_NetworkConnection), clNearbyGroup);
            } else {
                String[][] answer = gw.m_answer;
                if (answer == null) {
					new AlertBox(getString(R.string.alert_Title), getString(R.string.alert_NetworkConnection), clNearbyGroup);
                } else if (answer.length == 0) {
					new AlertBox(getString(R.string.alert_Title), getString(R.string.alert_NetworkConnection), clNearbyGroup);
	                } else if ((answer[0][0].compareTo("ErrorType") == 0) && (answer[0][1].compareTo("Seamless Failed") == 0)) {
						new AlertBox(getString(R.string.alert_Title), getString(R.string.alert_NetworkConnection), clNearbyGroup);
	                } else if (answer[0][0].compareTo("ErrorType") == 0) {
					new AlertBox(getString(R.string.alert_Title), getString(R.string.alert_NetworkConnection), clNearbyGroup);
                }else  {
                	Error = false;
	                displayPinsFromNearbySearch(gw.m_answer);
                }
          }
			nearbyLookUpError = Error;
		}
		if (operationReminder.equalsIgnoreCase("getGPSFix")){
			// Only a timeout needs handling here; a fix that arrives in time has already moved on
			// through onLocationChanged.
			if (timedOut) {
				clNearbyGroup.displayGPSTimeout();
				locM.removeUpdates(this);
				gpsTimeOut = true;
			}
		}
	}

	/**
	 * The answer is column-major: row i holds one field, column j one location, and row 0's width
	 * gives the location count. For example, ans[3][2] is the city of the third location. Row 8
	 * and rows past 11 are ignored.
	 */
	private void displayPinsFromNearbySearch(String[][] ans) {
        ClsLocListItem[] locItems = new ClsLocListItem[ans[0].length];
        for (int k = 0; k < locItems.length; k++) {
        	locItems[k] = new ClsLocListItem();
        	locItems[k].Level = 2;
        }
        listItems = new ArrayList<HertzOverlayItem>();
        
        for (int i = 0; i < ans.length; i++) {
            for (int j = 0; j < ans[i].length; j++) {
                // each row of the answer holds one field for every location
                if (i == 0) {
                	locItems[j].OAG = ans[i][j];
                } else if (i == 1) {
                	locItems[j].Address1 = ans[i][j];
                } else if (i == 2) {
                	locItems[j].Address2 = ans[i][j];
                } else if (i == 3) {
                	locItems[j].City = ans[i][j];
                } else if (i == 4) {
                	locItems[j].State = ans[i][j];
                } else if (i == 5) {
                	locItems[j].Country = ans[i][j];
                } else if (i == 6) {
                	locItems[j].Phone = ans[i][j];
                } else if (i == 7) {
                	locItems[j].HoursOfOperation = ans[i][j];
                } else if (i == 9) {
                	locItems[j].Miles = ans[i][j];
                } else if (i == 10) {
                	locItems[j].Lat = ans[i][j];
                } else if (i == 11) {
                	locItems[j].Long = ans[i][j];
                }
            }
        }
        for (int z = 0; z < locItems.length; z++){
        	// Locations whose coordinates fail isValidLatLong get no pin.
        	if(locItems[z].isValidLatLong()){
        		listItems.add(new HertzOverlayItem(locItems[z]));
        	}
        }
		// Map overlays are changed only in run(), on the UI thread.
		runOnUiThread(this);
	}

	public void run(){
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maphomemark);
		Drawable drawable2 = this.getResources().getDrawable(R.drawable.mappin);
		StandardMapOverlay homeOverlay = new StandardMapOverlay(drawable, this);
		HertzMapOverlay locationOverlay = new HertzMapOverlay(drawable2, this);
		// GeoPoint takes microdegrees: a latitude of 40.5 becomes 40500000.
		GeoPoint point = new GeoPoint((int) (currentLatitude*1E6), (int) (currentLongitude*1E6));
		mapView.getController().setCenter(point);
		OverlayItem overlayitem = new OverlayItem(point, "GPS", "You are here");
		homeOverlay.addOverlay(overlayitem);
		mapOverlays.add(homeOverlay);
        for (int i=0;i<listItems.size();i++)
        {
        	locationOverlay.addOverlay(listItems.get(i));
        }
        mapOverlays.add(locationOverlay);
	}

	/**
	 * Ends the GPS wait by clearing Stub.isUseful and stopping updates, then starts the lookup at
	 * once with the new coordinates.
	 */
	public void onLocationChanged(Location location) {
		currentLatitude = location.getLatitude();
		currentLongitude = location.getLongitude();
		lockGPS = true;
		Stub.isUseful = false;
		locM.removeUpdates(this);
		gpsTimeOut = false;
		getNearest();
	}

	/**
	 * Empty bodies: the LocationListener interface requires these methods.
	 */
	public void onProviderDisabled(String provider) {
		
	}

	public void onProviderEnabled(String provider) {
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

}
