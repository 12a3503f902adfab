/*
 * Shows a list of coupons fetched from a web service and passes a tapped coupon to the shared
 * coupon group. onCreate and onResume call doSearch, which builds a query from global settings and
 * starts an asynchronous controller. The result comes back through operationComplete, which either
 * raises an alert and shows an empty list or parses the answer in displayListFromAlphaSearch. Both
 * paths store the rows in listItems and post run to the UI thread, where run binds them to the
 * list. hasError and currentLocale persist between resumes, so a failed or outdated search is
 * repeated when the screen returns.
 */
package com.lansara;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ScrCouponPreview extends ListActivity  implements Runnable, ClsAsyncListener {
 
	/**
	 * Static group that hosts the alerts and receives the selected coupon; it must be assigned
	 * before a search completes or a row is tapped, because both paths dereference it.
	 */
	static ClsCouponGroup clCoupGroup; 
	private String currentLocale; 
	/**
	 * Display orientation when the layout was last set; checkOrientation compares the current
	 * value against it.
	 */
	public int iOrientation;
	  ClsGetWebServiceData gw;   
	    /**
	     * True after the last search failed; onResume reads it to repeat the search.
	     */
	    private boolean     hasError;
	    /**
	     * Written by the result handlers and read by run on the UI thread; each result replaces it
	     * with a new list rather than clearing it in place.
	     */
	    ArrayList listItems;
			
	    
	    //Called when first creating this screen. Generate an async web service call to obtain list of coupons. 	 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			   super.onCreate(savedInstanceState);  

			  tabControlActivity.changeLocale(ClsGlobalVar.strLocale);

			  this.setContentView(R.layout.coupon_preview);    	        	

			  // Remembered so that onResume can detect a change to ClsGlobalVar.strLocale made
			  // while this screen was paused.
			  currentLocale = ClsGlobalVar.strLocale;
 				      
	        iOrientation = this.getWindowManager().getDefaultDisplay().getOrientation();
	        hasError                = false;
	        
	        doSearch(); 		      	 
		}
	
		public void ClickHandler(View view)
	    {
	    }
		
		@Override
	    public void onListItemClick(ListView list, View view, int position, long id) {

			//Obtain the list row that was selected. Pass it to a function which will in turn pass it to the CouponGroup object. 
	        ListAdapter adapter = getListAdapter();
	        // The cast holds because run builds the adapter from listItems, which only ever holds
	        // ClsCouponListItem objects or nothing.
	        ClsCouponListItem selected = (ClsCouponListItem)adapter.getItem(position);
	        
	       clCoupGroup.switchScreen(selected); 
	         
		}
		    	
		@Override
		public void operationComplete(Object threadObject, String operationReminder, boolean timedOut) {
	        boolean Error;
		      // Starts as an error, and only a well-formed answer to the doSearch request clears
		      // it, so every other outcome ends with an empty list.
		      Error = true;		
	        if (timedOut == true)   // did we connect at all               
	            new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection),clCoupGroup);   // alert: problem connecting over network
	        else
	        {        
	        	String[][] answer = gw.m_answer;
	            // The checks run in order and the first match wins: an empty answer, a seamless
	            // failure, any other ErrorType and the no-coupon marker each raise an alert.
	            if (answer.length == 0)  // we have not received data 
	                new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection), clCoupGroup);   // alert: problem connecting over network
	           else if ((answer[0][0].compareTo("ErrorType") == 0) && (answer[0][1].compareTo("Seamless Failed") == 0 ))
	        		new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection),clCoupGroup);   // alert: network connection error
	          else if (answer[0][0].compareTo("ErrorType") == 0) 
	        		new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection),clCoupGroup);   // alert: problem connecting over network	            
	           else if (answer[0][0].compareTo("No Coupon Available") == 0) 
	        		new AlertBox(AlertBox.standardNoteTitle, this.getString(R.string.alert_No_Coupon),clCoupGroup);   // alert: no coupon available
	           else if (operationReminder.equalsIgnoreCase("doSearch"))
               {  
                    Error = false;
                    displayListFromAlphaSearch(gw.m_answer);
               }               
	        } 
	        hasError = Error; 	
	        
	        //If there is an error, create an empty list associated with the list adapter.
	        if (hasError)
	        {   
	        	// A fresh empty list replaces any coupons shown before, so a failed refresh leaves
	        	// no stale rows on screen.
	        	listItems = new ArrayList();
		        runOnUiThread(this); 
	        }
		}

	    //Call the web service to obtain the current list of coupons that are available. 
	    public void doSearch()
	    {
	    	
	    	String parm;  
	        // The country name is converted to a code twice: once for CountryOfResidence, and once
	        // together with the locale for LangCtry. PhoneModel is sent empty and Carrier is
	        // fixed.
	        parm                = "pgm=CurrentCoupons&Device=DROID&CountryOfResidence="+tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence)+"&Language="+ClsGlobalVar.strLocale+
			"&version="+ClsGlobalVar.strVersion+"&Nbr1Club="+ClsGlobalVar.strNumberOneClubNumber+"&PhoneModel="+"&PhonePlatformVersion="+ClsGlobalVar.strPhonePlatform+"&Carrier="+"Default+3G+Network&LangCtry="+tabControlActivity.getLanguageCountry(tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence),ClsGlobalVar.strLocale);
	    	
	        
	        // ClsAsyncController runs gw and reports back to this activity with the reminder
	        // "doSearch", which operationComplete requires before it shows results.
	        gw = new ClsGetWebServiceData(parm, 7, "GetData");
	        ClsAsyncController controller = new ClsAsyncController(
	                gw, 30, true,
	                "doSearch", this, "Searching...", this,clCoupGroup);
	        controller.start();          

	    }
	    private void displayListFromAlphaSearch(String[][] answer)
	    { 
	            // The answer is laid out by field: each row is one attribute and each column is
	            // one coupon, so the number of coupons is the width of row 0. Row 0 also creates
	            // the items, so every later row depends on it.
	            ClsCouponListItem[] Item  = new ClsCouponListItem[answer[0].length];	      
	            listItems = new ArrayList();
	        	    
	            int     i;
	            int     j;

	            for (i = 0; i < answer.length; i++)          // loop through retrieved data rows
	            {
	                for (j = 0; j < answer[i].length; j++)   // loop through retrieved data columns 
	                {                               
	                    if (i == 0)
	                    {   Item[j] = new ClsCouponListItem();
	                        Item[j].PcCode  = answer[i][j];                             
	                        try
	                        {
	                            Item[j].PcCode   = Item[j].PcCode.trim();
	                            // Codes must be positive integers; zero, negative or unparseable
	                            // text becomes empty. For example, "12" stays "12", " 0 " trims to
	                            // "0" and becomes "", and "AB" throws and becomes "".
	                            if ((Item[j].PcCode.length() > 0) && (Integer.parseInt(Item[j].PcCode) <= 0))
	                                Item[j].PcCode = "";
	                        }
	                        catch (Exception ex){   Item[j].PcCode = ""; }
	                    }
	                    else if (i == 1)
	                        Item[j].CouponHeader  = answer[i][j];                             
	                    else if (i == 2)
	                        Item[j].CouponBody  = answer[i][j];                             
	                    else if (i == 3)
	                        Item[j].Terms  = answer[i][j];                             
	                    else if (i == 5)
	                    {
	                        // Row 5 follows the same rule for CDPCode; row 4 and any rows after 5
	                        // are not read.
	                        Item[j].CDPCode  = answer[i][j];                             
	                        try
	                        {
	                            Item[j].CDPCode   = Item[j].CDPCode.trim();
	                            if ((Item[j].CDPCode.length() > 0) && (Integer.parseInt(Item[j].CDPCode) <= 0))
	                                Item[j].CDPCode = "";
	                        }
	                        catch (Exception ex){   Item[j].CDPCode = ""; }
	                    }
	                }
	            }
	            for(int z=0; z<Item.length; z++)
	            	
		            listItems.add(Item[z]);
	            
	            // The adapter is bound in run through runOnUiThread, because Android requires view
	            // changes to happen on the UI thread.
	            runOnUiThread(this);
	      
	    }
	    
	    /**
	     * Both the success path and the error path post this method. It rebuilds the adapter from
	     * whatever listItems holds at that moment, and ArrayAdapter shows each item's toString()
	     * in TextView01.
	     */
	    public void run()  
	    {	        
	    	try
	    	{
	    		//Bind the ListView and ListAdapter List. 
	    		this.setListAdapter(new ArrayAdapter(this, R.layout.couponlistlayout, R.id.TextView01, listItems));
	    			    		
	    	} catch (Exception ex) {}

	    } 
	    
	    
	   // Called when the screen is resumed. 
	    public void onResume() {
	        
	    	super.onResume();
	    	// A search is repeated when the language changed or the last search failed. On a
	    	// normal first start neither is true, so the search from onCreate is not sent twice.
	    	boolean needSearch = false; 

	    	if (!currentLocale.equalsIgnoreCase(ClsGlobalVar.strLocale))
	        {
	    		currentLocale = ClsGlobalVar.strLocale;	    		
		        Context ctx     = getBaseContext();
		        Resources r     = ctx.getResources();
		        
	        	TextView    tvHeader        = (TextView)findViewById(R.id.scrCouponPreview_Title);  
	        	// Only the title is re-read from resources here; the new search refreshes the
	        	// list.
	        	tvHeader.setText(r.getString(R.string.ScrCoupon_strTitle));
	        	needSearch = true; 
	        	
	        }
	    	
	        checkOrientation(); 

	        if (hasError)
	        {   hasError = false;
			   needSearch = true; 
	        }
	        if (needSearch)
	        {
	        	doSearch(); 
	        }
	    }
	    
	           
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				checkOrientation(); 
			}
			
			public void checkOrientation()
			{
				int currentOrientation = getWindowManager().getDefaultDisplay().getOrientation(); 
				
				// Only a changed orientation re-inflates coupon_preview. The new value is then
				// stored, so later calls do nothing until the orientation changes again.
				if (currentOrientation != iOrientation)
				{
					setContentView(R.layout.coupon_preview);
					iOrientation = currentOrientation; 
				}
				
			}
}
