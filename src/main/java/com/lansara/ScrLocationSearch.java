/*
 * Drives a drill-down location picker backed by a remote data service. An empty search loads a
 * country list, typed text runs an alpha search, and tapping a row requests the next level down
 * based on its Level value; any other row is handed to clLocGroup. Each request builds a query
 * string, stores its ClsGetWebServiceData in gw and starts a ClsAsyncController, which later calls
 * operationComplete with the tag the request was started with. operationComplete routes
 * gw.m_answer to a display method, which turns the answer into ClsLocListItem rows, pushes the
 * previous list onto MasterList through SetNewList, and posts run to bind the new list. MasterList
 * works as a history stack: goBack pops it, and its size decides whether the back button shows.
 */
package com.lansara;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ScrLocationSearch extends ListActivity implements Runnable, ClsAsyncListener {
	
	String[] items={"100 Example Street Branch 100 Example Street " +
			"Branch",
			"Sample Town Branch",
			"7 Sample Road Branch"};

		private EditText tvSetup;
		/**
		 * Set at the end of operationComplete: false only when an answer reached a display method,
		 * true for timeouts, error answers, a null answer and unmatched tags.
		 */
		private boolean hasError;
		/**
		 * Locale last applied to this screen; onResume compares it with ClsGlobalVar.strLocale to
		 * decide whether to reload the header text.
		 */
		private String currentLocale;
		/**
		 * Becomes true after onStart's first empty search, so later starts keep the drilled-down
		 * list instead of reloading countries.
		 */
		private boolean firstRun;
		/**
		 * List currently bound to the ListView; the display methods fill it with ClsLocListItem
		 * rows, and doCountryLookup fills it from ClsStateProvider.getStates.
		 */
		ArrayList listItems;
		/**
		 * History stack of earlier listItems lists; SetNewList pushes onto its end and goBack pops
		 * from its end.
		 */
		ArrayList MasterList;
		/**
		 * Display rotation when the layout was last inflated; checkOrientation rebuilds the layout
		 * when it differs.
		 */
		public int iOrientation;
		public Button btBack;
		/**
		 * Request of the most recent lookup; operationComplete reads gw.m_answer rather than its
		 * threadObject, so it always reads whichever request was started last.
		 */
		ClsGetWebServiceData gw;
		/**
		 * Static group that receives selected rows of levels outside 3–5 through switchScreen, and
		 * the 'Seamless Failed' alert.
		 */
		static ClsLocationGroup			clLocGroup					= null;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The locale is switched before setContentView, and the same value is recorded in
			// currentLocale for onResume's comparison.
			tabControlActivity.changeLocale(ClsGlobalVar.strLocale);
	        setContentView(R.layout.locsearch);
	        currentLocale = ClsGlobalVar.strLocale;
	        
	    iOrientation = this.getWindowManager().
	    	getDefaultDisplay().getOrientation();
	    hasError = false;
	    firstRun = false;
			tvSetup = (EditText)findViewById(R.id.EditText01);
			// Only an Enter key event hides the keyboard here; the search itself runs from
			// Button01. Returning true for every action marks each editor action as consumed.
			tvSetup.setOnEditorActionListener(new TextView.OnEditorActionListener(){

				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					
					// The event is null when the action comes from an IME action button rather
					// than a key, so those actions fall through without hiding the keyboard.
					if((event!=null)&&(event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tvSetup.getWindowToken(), 0);
					}
					return true;
				}});
			
			MasterList = new ArrayList();
			// MasterList is still empty here, so this hides the back button.
			updateBackButtonStatus();

	}
	@Override
	public void onStart(){
		super.onStart();
		tabControlActivity.switchFocus();
		//Let the empty search run, to pull all of the countries of the screen
			if(!firstRun){
			// Because of the firstRun guard, the country list loads on the first start only.
			doSearch("");
			firstRun = true;
		    }
		}
		
		
	
	
	/**
	 * Hides the soft keyboard whenever the screen pauses.
	 */
	public void onPause(){
		super.onPause();
		EditText tv = (EditText)findViewById(R.id.EditText01);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
	}

	
	/**
	 * Pushes the current list onto MasterList before replacing it, skipping the push when
	 * listItems is null, as on the first load. It does not rebind the ListView, so callers must
	 * call setListAdapter themselves or post run. Passing null still pushes the old list and
	 * leaves listItems null.
	 */
	private void SetNewList(ArrayList newList){
		//add the current list to the history
		if(listItems!=null){
			MasterList.add(listItems);
		}
		
		listItems = newList;
			
		updateBackButtonStatus();
		
	}
	
	/**
	 * Returns false and changes nothing when the history is empty. Example: after country, then
	 * state, then city, MasterList holds [countries, states]; one call shows the states and leaves
	 * [countries].
	 */
	public boolean goBack(){
		boolean valReturn = false;
		if(MasterList.size() > 0){
			//acts as a back button
			listItems = (ArrayList)MasterList.get(MasterList.size()-1);
			MasterList.remove(MasterList.size()-1);
			setListAdapter(new ArrayAdapter<String>(this, R.layout.listlay, R.id.TextView01, listItems));
		
			updateBackButtonStatus();
			valReturn = true;
		}
		return valReturn;
	}
	
	/**
	 * Looks the button up again on each call because checkOrientation replaces the layout. The
	 * visibility change goes through runOnUiThread, which runs it at once on the UI thread and
	 * posts it from any other thread. INVISIBLE keeps the button's space in the layout.
	 */
	private void updateBackButtonStatus(){
		btBack = (Button)findViewById(R.id.btScrLocationSearch_BackButton);
		if(MasterList.size() > 0){
			//show the back button
			runOnUiThread(new Runnable(){

				public void run() {
					btBack.setVisibility(View.VISIBLE);
				}});
		}else{
			//dont show the back button
			runOnUiThread(new Runnable(){

				public void run() {
					btBack.setVisibility(View.INVISIBLE);
				}});
		}
	}
	
	/**
	 * Shared click target for the layout's buttons, dispatched on view id.
	 */
	public void ClickHandler(View view){
		
		switch(view.getId()) {

			case R.id.btScrLocationSearch_BackButton : {
					goBack();
					break;
			}

			case R.id.btnHome : {
	    			ClsLocationGroup.clHomeGroup.switchScreen(ClsAgHome.strMain);
	    		break;
	    	}

			case R.id.Button01 : {
				EditText tv = (EditText)findViewById(R.id.EditText01);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
				// Blank or whitespace-only text runs the country list request instead, because
				// doSearch trims the text and checks its length.
				doSearch( tv.getText().toString());
				break;
			}

		}	
		
	}
	
	 /**
	  * The row's Level picks the next step: 5 (country) loads states, 4 (state) loads cities, 3
	  * (city) loads locations; any other level opens the row on clLocGroup.
	  */
	 public void onListItemClick(ListView parent, View v, int position, long id) {
	   	ListAdapter la = this.getListAdapter();
	   	ClsLocListItem sel = (ClsLocListItem)la.getItem(position);
	   	int lev = sel.Level;
	   	 if(lev==5){
	   		doCountryLookup(sel.CountryCode, sel.Country);
	   	 }else if(lev==4){
	   		doCityLookup(sel.StateCode, sel.CountryCode);
	   	 }else if(lev==3){
	   		doLocCityLookup(sel.City, sel.StateCode, sel.CountryCode);
	   	 }else{
	   		 clLocGroup.switchScreen(sel);
	   	 }
	       }

	
	/**
	 * Checks in order: timeout, null answer, empty answer, an ErrorType marker in cell [0][0],
	 * then the tag given when the request started. 'Seamless Failed' errors alert on clLocGroup
	 * and other failures on the home group, all with the network-connection message.
	 */
	public void operationComplete(Object threadObject, String operationReminder, boolean timedOut) {
	boolean Error = true;
	if (timedOut) {
	new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection), ClsLocationGroup.clHomeGroup);
	}else{
	String[][] answer = gw.m_answer;
	if (answer == null) {
	// A null answer still pushes the old list into history and shows an empty list.
	SetNewList(new ArrayList());
	runOnUiThread(this);
	}else if (answer.length == 0) {
	new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection), ClsLocationGroup.clHomeGroup);
	}else if (answer[0][0].compareTo("ErrorType") == 0 && answer[0][1].compareTo("Seamless Failed") == 0){
		new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection), clLocGroup);
	} else if (answer[0][0].compareTo("ErrorType") == 0) {
	new AlertBox(this.getString(R.string.alert_Title), this.getString(R.string.alert_NetworkConnection), ClsLocationGroup.clHomeGroup);
	} else if (operationReminder.equalsIgnoreCase("doSearch")) {
	Error = false;
	displayListFromAlphaSearch(gw.m_answer);
	} else if (operationReminder.equalsIgnoreCase("doLocCityLookup")) {
	Error = false;
	displayListFromLocationCitySearch(gw.m_answer);
	} else if (operationReminder.equalsIgnoreCase("doCityLookup")) {
			Error = false;
			displayListFromCitySearch(gw.m_answer);
		} else if (operationReminder.equalsIgnoreCase("doGetCountryList")) {
			Error = false;
			displayMasterCountryList(gw.m_answer);
		}
	}
	// Stays true unless one of the display branches ran.
	hasError = Error;
	}
	
	
	 /**
	  * Non-blank text runs an alpha search tagged doSearch, with the text passed through
	  * Uri.encode. Blank text requests the country list tagged doGetCountryList. Both send the
	  * same device, residence, locale, version and membership parameters from ClsGlobalVar.
	  */
	 public void doSearch(String searchText){
		 String filteredText = searchText.trim();
		 if(filteredText.length()>0){
			StringBuffer sb = new StringBuffer();
			sb.append("pgm=LocationAlpha");
			sb.append("&Device=DROID");
			sb.append("&CountryOfResidence=" + tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence));
			sb.append("&Language=" + ClsGlobalVar.strLocale);
			sb.append("&version=" + ClsGlobalVar.strVersion);
			sb.append("&Nbr1Club=" + ClsGlobalVar.strNumberOneClubNumber);
			sb.append("&PhoneModel=");
			sb.append("&PhonePlatformVersion=" +  ClsGlobalVar.strPhonePlatform);
			sb.append("&Carrier=Default+3G+Network");
			sb.append("&Alpha=" + Uri.encode(filteredText));
			 gw = new ClsGetWebServiceData(sb.toString(),13,"GetData");
	        ClsAsyncController ac = new ClsAsyncController(gw,30,true,"doSearch",this,"Searching...",this,ClsLocationGroup.clHomeGroup);
	    	ac.start();
		 }else{
			
			

			StringBuffer sb = new StringBuffer();
			sb.append("pgm=LocCtryList");															// name of the program to run
			sb.append("&Device=DROID");																// device name
			sb.append("&CountryOfResidence=" + tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence));
			sb.append("&Language=" + ClsGlobalVar.strLocale); 										// language to display results in 
			sb.append("&version=" + ClsGlobalVar.strVersion);											// current version 
			sb.append("&Nbr1Club=" + ClsGlobalVar.strNumberOneClubNumber);							// number one club number 
			sb.append("&PhoneModel=");
			sb.append("&PhonePlatformVersion=" +  ClsGlobalVar.strPhonePlatform);
			sb.append("&Carrier=Default+3G+Network");
			sb.append("&firstname=");
			sb.append("&lastname=");
			gw = new ClsGetWebServiceData(sb.toString(),2,"GetData");
	        ClsAsyncController ac = new ClsAsyncController(gw,30,true,"doGetCountryList",this,"Searching...",this,ClsLocationGroup.clHomeGroup);
	    	ac.start();
		 }
	 }


	 /**
	  * Criteria of the last city or location lookup; the city and location display methods copy
	  * them into every row because they do not read them from the answer.
	  */
	 public String lastCitySearch; 
	 public String lastCountrySearch; 
	 public String lastStateSearch; 
	 
	 /**
	  * Records the criteria before the request, since displayListFromLocationCitySearch copies
	  * them into the rows, then asks for the locations of one city, tagged doLocCityLookup. ctry,
	  * state and city are appended exactly as passed.
	  */
	 public void doLocCityLookup(String searchCity, String searchState, String searchCountry){
		 lastCitySearch = searchCity;
		 lastCountrySearch = searchCountry;
		 lastStateSearch = searchState;
		 StringBuffer sb = new StringBuffer("pgm=LocationList&Device=DROID&CountryOfResidence=" + tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence));
			sb.append("&Language=" + ClsGlobalVar.strLocale);
			sb.append("&version="); 
			sb.append(ClsGlobalVar.strVersion);
			sb.append("&Nbr1Club=");
			sb.append(ClsGlobalVar.strNumberOneClubNumber);
			sb.append("&PhoneModel=");
			sb.append("&PhonePlatformVersion=" +  ClsGlobalVar.strPhonePlatform);
			sb.append("&Carrier=Default+3G+Network");
			sb.append("&");
			sb.append("ctry=");
			sb.append(searchCountry);
			sb.append("&");
			sb.append("state=");
			sb.append(searchState);
			sb.append("&");
			sb.append("city=");
			sb.append(searchCity);
			gw = new ClsGetWebServiceData(sb.toString(),9,"GetData");
	        ClsAsyncController ac = new ClsAsyncController(gw,30,true,"doLocCityLookup",this,"Searching...",this,ClsLocationGroup.clHomeGroup);
	    	ac.start();
		 
	 }
	 
	 
		/**
		 * Clears lastCitySearch because city rows take their city from the answer, then requests
		 * the cities of one state, tagged doCityLookup.
		 */
		public void doCityLookup(String searchState, String searchCountry){
			lastCitySearch = "";
			lastCountrySearch = searchCountry;
			lastStateSearch = searchState;
			
			StringBuffer sb = new StringBuffer("pgm=LocationCityList&Device=DROID&CountryOfResidence=" + tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence));
			sb.append("&Language=" + ClsGlobalVar.strLocale);
			sb.append("&version=");
			sb.append(ClsGlobalVar.strVersion);
			sb.append("&Nbr1Club=");
			sb.append(ClsGlobalVar.strNumberOneClubNumber);
			sb.append("&PhoneModel=");
			sb.append("&PhonePlatformVersion=" +  ClsGlobalVar.strPhonePlatform);
			sb.append("&Carrier=Default+3G+Network");
			sb.append("&");
			sb.append("ctry=");
			sb.append(searchCountry);
			sb.append("&");
			sb.append("state=");
			sb.append(searchState);
			gw = new ClsGetWebServiceData(sb.toString(),2,"GetData");
		    ClsAsyncController ac = new ClsAsyncController(gw,30,true,"doCityLookup",this,"Searching...",this,ClsLocationGroup.clHomeGroup);
		    ac.start();
		}
	
		
		/**
		 * States come from ClsStateProvider with no web request. When it returns null, SetNewList
		 * has already pushed the country list and left listItems null, so the city request's
		 * response skips the push; back from the city list then returns straight to the countries.
		 */
		public void doCountryLookup(String searchCountryCode, String searchCountry){
			SetNewList(ClsStateProvider.getStates(searchCountryCode, searchCountry));
			if(listItems!=null){
			setListAdapter(new ArrayAdapter<String>(this, R.layout.listlay, R.id.TextView01, this.listItems));
			}else{
			// An empty state code asks for cities across the whole country.
			doCityLookup("", searchCountryCode);
			}
				
		}
		
	 /**
	  * The answer is column-major: ans[i] is one field and ans[i][j] belongs to row j, so the row
	  * count is ans[0].length and no ans[i] may be longer. Field 0 is parsed as Level before any
	  * other field, and later fields fill only the members used by that level. Example: a Level 3
	  * column takes City from ans[1], StateCode from ans[4], State from ans[5] and CountryCode
	  * from ans[6].
	  */
	 private void displayListFromAlphaSearch(
			String[][] ans) {
		 ClsLocListItem[] rows = new ClsLocListItem[ans[0].length];
		 SetNewList(new ArrayList());
		 for(int i = 0; i < ans.length ; i++){
	        for(int j = 0; j < ans[i].length ; j++){
	        	if(i==0){
	        		rows[j] = new ClsLocListItem();
	        		
	        		try{
	        			rows[j].Level = Integer.parseInt(ans[i][j]);
	        		}catch(Exception ex){
	        			// A non-numeric level becomes 9, which onListItemClick hands to clLocGroup
	        			// like a location.
	        			rows[j].Level = 9;
	        		}
	        	}else if(i==1){
	        		if(rows[j].Level==2){
		        		rows[j].Address1 = ans[i][j];
		        	}else if(rows[j].Level==3){
		        		rows[j].City = ans[i][j];
		        	}else if(rows[j].Level==4){
		        		rows[j].State = ans[i][j];
		        	}else if(rows[j].Level==5){
		        		rows[j].Country = ans[i][j];
		        	}
	        	}else if(i==2){
	        		if(rows[j].Level==1){
		        		rows[j].Address1 = ans[i][j];
		        	}
	        	}else if(i==3){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].City = ans[i][j];
		        	}
	        	}else if(i==4){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].StateCode = ans[i][j];
		        	}else if(rows[j].Level==3){
		        		rows[j].StateCode = ans[i][j];
		        	}else if(rows[j].Level==4){
		        		rows[j].StateCode = ans[i][j];
		        	}
	        	}else if(i==5){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].State = ans[i][j];
		        	}else if(rows[j].Level==3){
		        		rows[j].State = ans[i][j];
		        	}
	        	}else if(i==6){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].CountryCode = ans[i][j];
		        	}else if(rows[j].Level==3){
		        		rows[j].CountryCode = ans[i][j];
		        	}else if(rows[j].Level==4){
		        		rows[j].CountryCode = ans[i][j];
		        	}else if(rows[j].Level==5){
		        		rows[j].CountryCode = ans[i][j];
		        	}
	        	}else if(i==8){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].OAG = ans[i][j];
		        	}
	        	}else if(i==9){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].Address2 = ans[i][j];
		        	}
	        	}else if(i==10){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].Phone = ans[i][j];
		        	}
	        	}else if(i==11){
	        		if(rows[j].Level==2 || rows[j].Level==1){
		        		rows[j].HoursOfOperation = ans[i][j];
		        	}
	        	}
	        }
	       }
		 
		 // Every row is kept, in answer order.
		 for(int z = 0; z < rows.length; z++){
			 listItems.add(rows[z]);
		 }

		 
		 
		
		 
		  // Binding happens in run, posted to the UI thread.
		  runOnUiThread(this);
	        
		}
	
	  /**
	   * Builds Level 2 rows that take their city, state and country from the last lookup. Answer
	   * fields 0, 1, 2, 6 and 7 fill OAG, Address1, Address2, Phone and HoursOfOperation; other
	   * fields are ignored.
	   */
	  private void displayListFromLocationCitySearch(
				String[][] ans) {
			 ClsLocListItem[] rows = new ClsLocListItem[ans[0].length];
			 
			 // Rows are created before the fill loop because that loop only assigns fields by
			 // column index.
			 for(int k = 0; k < rows.length; k++){
				 rows[k] = new ClsLocListItem();
				 rows[k].Level = 2;
				 rows[k].City = lastCitySearch;
				 rows[k].CountryCode = lastCountrySearch;
				 rows[k].StateCode = lastStateSearch;
			 }
			 
			 SetNewList(new ArrayList());
			 for(int i = 0; i < ans.length ; i++){
		        for(int j = 0; j < ans[i].length ; j++){
		        	if(i==0){
		        		rows[j].OAG = ans[i][j];
		        	}
		        	if(i==1){
		        		rows[j].Address1 = ans[i][j];
		        	}
		        	if(i==2){
		        		rows[j].Address2 = ans[i][j];
		        	}
		        	if(i==6){
		        		rows[j].Phone = ans[i][j];
		        	}
		        	if(i==7){
		        		rows[j].HoursOfOperation = ans[i][j];
		        	}
		        }
		       }
			 
			 for(int z = 0; z < rows.length; z++){
				 listItems.add(rows[z]);
			 }
			 
			  runOnUiThread(this);
		        
			}

	  /**
	   * Builds Level 3 rows carrying the last lookup's country and state; only ans[0] is read, as
	   * City.
	   */
	  private void displayListFromCitySearch(
				String[][] ans) {
			 ClsLocListItem[] rows = new ClsLocListItem[ans[0].length];
			 
			 for(int k = 0; k < rows.length; k++){
				 rows[k] = new ClsLocListItem();
				 rows[k].Level = 3;
				 rows[k].CountryCode = lastCountrySearch;
				 rows[k].StateCode = lastStateSearch;
			 }
			 
			 SetNewList(new ArrayList());
			 for(int i = 0; i < ans.length ; i++){
		        for(int j = 0; j < ans[i].length ; j++){
		        	if(i==0){
		        		rows[j].City = ans[i][j];
		        		
		        	}
		        }
		       }
			 
			 for(int z = 0; z < rows.length; z++){
				 // Rows containing 'Please Choose' are dropped after the history push, so an
				 // answer made only of such entries shows an empty list.
				 if(rows[z].City.indexOf("Please Choose") == -1){
					 listItems.add(rows[z]);
				 }
			 }
			 
			  runOnUiThread(this);
		        
			}
	  
	  /**
	   * Builds Level 5 rows with Country from ans[0] and CountryCode from ans[1]; tapping one
	   * leads to doCountryLookup.
	   */
	  private void displayMasterCountryList(String[][] ans){
		  ClsLocListItem[] rows = new ClsLocListItem[ans[0].length];		 
		  
		  for(int k = 0; k < rows.length; k++){
			 rows[k] = new ClsLocListItem();
			 rows[k].Level = 5;
			
		 }
		  SetNewList(new ArrayList());
		 for(int i = 0; i < ans.length ; i++){
	        for(int j = 0; j < ans[i].length ; j++){
	        	if(i==0){
	        		rows[j].Country = ans[i][j];
	        	}
	        	if(i==1){
	        		rows[j].CountryCode = ans[i][j];
	        	}
	        }
	       }
		 
		 for(int z = 0; z < rows.length; z++){
			 listItems.add(rows[z]);
		 }
		 
		  runOnUiThread(this);
	        
		}
	
	 /**
	  * Posted by the display methods and by operationComplete; binds listItems with the listlay
	  * row layout, where ArrayAdapter shows each element through its toString.
	  */
	 public void run(){
		 try{
			 
		 		//show the current list
			 	
		 		setListAdapter(new ArrayAdapter<String>(this, R.layout.listlay, R.id.TextView01, this.listItems));
		 
		 	}catch(Exception ex){
		 		
		 	}
	 
	 }
	 
	  @Override
		 public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
	    	checkOrientation();
	         }
	    
	    /**
	     * Re-inflates only when the rotation differs from iOrientation, carrying the typed search
	     * text over to the new EditText and refreshing the back button.
	     */
	    public void checkOrientation(){
	    	int currentOrientation = this.getWindowManager().getDefaultDisplay().getOrientation();
	    	if(currentOrientation != iOrientation){
	    		EditText tv = (EditText)findViewById(R.id.EditText01);
	    		String currentSearchText = tv.getText().toString();
	    		setContentView(R.layout.locsearch);
	    		EditText tv1 = (EditText)findViewById(R.id.EditText01);
	    		tv1.setText(currentSearchText);

	    		iOrientation = currentOrientation;
	    		updateBackButtonStatus();
	    	}
	    }
	    
	   @Override
		public void onResume(){
			super.onResume();
			EditText tv = (EditText)findViewById(R.id.EditText01);
			
			tv.clearFocus();
			if(!currentLocale.equalsIgnoreCase(ClsGlobalVar.strLocale)){
				currentLocale = ClsGlobalVar.strLocale;
				Resources r = getBaseContext().getResources();
				
				TextView tvHeader = (TextView)findViewById(R.id.TextView01);		
				tvHeader.setText(r.getString(R.string.ScrLocation_strLocations));
				
			}
			checkOrientation();
			
		}
}
