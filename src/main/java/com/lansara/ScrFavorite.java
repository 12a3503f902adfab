/*
 * Lists the user's favorite locations by sending the stored favorites string to a web service, and
 * passes a tapped location to the shared favorite group. Both onCreate and onResume call doSearch,
 * but it only sends a request when the favorites string differs from the last one sent or the
 * previous attempt failed. The answer comes back through operationComplete, which either alerts
 * and shows an empty list or maps the answer into location items in displayListFromFavoriteSearch.
 * Both routes set listItems and post run to bind the list on the UI thread.
 */
package com.lansara;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ScrFavorite extends ListActivity implements Runnable, ClsAsyncListener {

	/**
	 * Static group used as the host for alerts and as the receiver of the selected location; it
	 * must be set before results arrive or a row is tapped.
	 */
	static ClsFavoriteGroup clFavGroup;
	ClsGetWebServiceData gw;
	ArrayList listItems;
	private boolean hasError;
	private String currentLocale; 
	/**
	 * Favorites string sent with the last request. Because it starts empty, an empty favorites
	 * list at creation sends nothing and leaves the adapter unset.
	 */
	String strLastFavoritesDisplayed;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabControlActivity.changeLocale(ClsGlobalVar.strLocale);

		setContentView(R.layout.favelayout);
		currentLocale = ClsGlobalVar.strLocale;
		strLastFavoritesDisplayed = "";   
		hasError = false; 
		
		doSearch();				
	}

	public void onStart() {
		super.onStart();   
	}
	
	public void onResume() {

		super.onResume();  

		if (!currentLocale.equalsIgnoreCase(ClsGlobalVar.strLocale))
        {	currentLocale = ClsGlobalVar.strLocale;
	        Context ctx     = getBaseContext();
	        Resources r     = ctx.getResources();
	        
        	TextView    tvHeader        = (TextView)findViewById(R.id.TextView01);  
        	tvHeader.setText(r.getString(R.string.ScrFavorites_strTitle));
        }
		
		// This runs on every resume, but doSearch skips the request when the favorites are
		// unchanged and the last attempt succeeded.
		doSearch();   		
	} 
	
	public void onRestart() {

		super.onRestart();   
		
	}
	
	public void ClickHandler(View view) {
		view.getId();
	}      
	
	@Override
    public void onListItemClick(ListView list, View view, int position, long id) {

    	//Pass the selected favorite to the Favorite Group. The Favorite Group object will process the fact that this screen needs to switch  	
        ListAdapter adapter = getListAdapter();
        // Rows are always ClsLocListItem, because listItems is only filled by
        // displayListFromFavoriteSearch or left empty.
        ClsLocListItem selected = (ClsLocListItem)adapter.getItem(position);
        
       clFavGroup.switchScreen(selected); 
 
	}
	    
	@Override
	public void operationComplete(Object threadObject,
			String operationReminder, boolean timedOut) {
        boolean Error;
	      Error = true;

        if (timedOut == true)   // did we connect at all            
        {
			new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection),clFavGroup);   // alert: problem connecting over network
		}
        else
        {        
        	String[][] answer = gw.m_answer;
           
        	// A null answer shows an empty list, but Error stays true. hasError is therefore set,
        	// and the next doSearch repeats the request even if the favorites did not change.
        	if (answer == null)//Screen will be refreshed but empty, list of favorites. 
        	{   
        		listItems = new ArrayList();
        		runOnUiThread(this);        		
        		
        	}
        	else
        	{     
	            // The reminder string is not checked here: any non-empty answer whose first cell
	            // is not ErrorType is displayed.
	            if (answer.length == 0)  // we have not received data 
	                new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection), clFavGroup);   // alert: problem connecting over network
	           else if ((answer[0][0].compareTo("ErrorType") == 0) && (answer[0][1].compareTo("Seamless Failed") == 0 ))
	        		new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection),clFavGroup);   // alert: network connection error
	           else if (answer[0][0].compareTo("ErrorType") == 0) 
	        		new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection),clFavGroup);   // alert: problem connecting over network	            
	           else  
	           {  
	        	   Error = false;
	        	   displayListFromFavoriteSearch(gw.m_answer);
	           }               
           } //End else For An Empty Result        
        } 
        
        hasError = Error;
        
        
        //If there is an error, create an empty list associated with the list adapter.
        if (hasError)
        {    listItems = new ArrayList();
        	runOnUiThread(this); 
        }     

	}

	//Search for all favorite locations. 
	public void doSearch() {
 
			String     temp                = ScrPreferences.getCommaListFavorites();
			// If the stored list changes, for example from two entries to one, temp differs and a
			// request is sent. If nothing changed and no error occurred, the current list stays as
			// it is.
			if (hasError || !temp.equalsIgnoreCase(strLastFavoritesDisplayed))
			{
			// The flag and the remembered string are updated before the request starts, so a later
			// failure has to set hasError again for the next resume to retry.
			hasError = false; 
			strLastFavoritesDisplayed = temp; 
	        // An empty favorites list clears the adapter directly without calling the service.
	        if (temp.length() == 0)        
	           this.setListAdapter(null);   
	        else
	        {		        
				 
				String parm;  
		        parm                = "pgm=FavoriteLocations&Device=DROID&CountryOfResidence="+tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence)+"&Language="+ClsGlobalVar.strLocale+
				"&version="+ClsGlobalVar.strVersion+"&Nbr1Club="+ClsGlobalVar.strNumberOneClubNumber+"&PhoneModel="+"&PhonePlatformVersion="+ClsGlobalVar.strPhonePlatform+"&Carrier="+"Default+3G+Network&oag="+temp;

		         gw = new ClsGetWebServiceData(parm, 11, "GetData");
		        ClsAsyncController controller = new ClsAsyncController(
		                gw, 30, true,
		                "doSearch", this, "Searching...", this,clFavGroup);
		         controller.start();         		         
	        }
			}

	}

	 private void displayListFromFavoriteSearch(String[][] answer)
		    {    		      
		            // Columns are locations and rows are fields. All items are created first so
		            // that any row can fill them. An answer of 8 rows by 3 columns gives 3 items,
		            // with rows 0 to 7 filling OAG, the two address lines, city, state, country,
		            // phone and hours.
		            ClsLocListItem[] Item  = new ClsLocListItem[answer[0].length];	 
		            for (int k = 0; k < Item.length; k++)
			        	Item[k] = new ClsLocListItem(); 
		            
		            listItems = new ArrayList();
		        	    
		            int     i;
		            int     j;

		            for (i = 0; i < answer.length; i++)          // loop through retrieved data rows
		            {
		                for (j = 0; j < answer[i].length; j++)   // loop through retrieved data columns 
		                {
		                	// Level is assigned once per cell rather than once per item, which
		                	// gives every item the same value, 2.
		                	Item[j].Level = 2; 
		                    if (i == 0)
		                    {   
		                        Item[j].OAG  = answer[i][j];                             
		                     }
		                    else if (i == 1)
		                        Item[j].Address1  = answer[i][j];                             
		                    else if (i == 2)
		                        Item[j].Address2  = answer[i][j];                             
		                    else if (i == 3)
		                        Item[j].City  = answer[i][j];                             
		                    else if (i == 4)
		                        Item[j].State  = answer[i][j];                             
		                    else if (i == 5)
		                        Item[j].Country  = answer[i][j];     
		                    else if (i == 6)
		                        Item[j].Phone  = answer[i][j]; 
		                    else if (i == 7)
		                        Item[j].HoursOfOperation  = answer[i][j];                              
		                    
		                }
		            }
		            for(int z=0; z<Item.length; z++)
		            	
			            listItems.add(Item[z]);
		            

		            // The adapter is replaced through run on the UI thread, as Android requires
		            // for view changes.
		            runOnUiThread(this);
		  
		    }
	
	    /**
	     * Rebuilds the list from listItems; ArrayAdapter shows each location's toString() in
	     * TextView01 of the listlay row.
	     */
	    public void run()  
	    {	        
	    	 
	    	try
	    	{	    	
	    		this.setListAdapter(new ArrayAdapter(this, R.layout.listlay, R.id.TextView01, listItems));
	    			    		
	    	} catch (Exception ex) {}

	    } 

	 
}
