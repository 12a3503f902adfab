/*
 * Shows a web view that opens a mobile site link built from global settings, or a support page
 * when isContactUs is set. onCreate configures the view, removes session cookies and loads the
 * link. It then blanks the pickup, PC and CDP values, so they only shape this one load. Last, it
 * starts a ClsAsyncController around a ClsStubThread, whose isUseful flag the progress callback
 * clears when a page finishes loading.
 */
package com.lansara;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ScrMobileHandOff extends Activity implements ClsAsyncListener, Runnable {
	
	private HertzWebView browser;
	 public ClsStubThread cBrowser;
	 static boolean isContactUs;
	 static boolean isMyReservation;
	 private View test;
	 
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Inflates with clAgHome as the context, so that static field must be set before this
			// activity is created.
			View v = LayoutInflater.from(clAgHome).inflate(R.layout.wview, null);
			setContentView(v);
				cBrowser = new ClsStubThread();
	     
		
		browser = (HertzWebView)findViewById(R.id.webkit);
		// Every link opens inside this view instead of being handed off to another app.
		browser.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
            }
    });
		browser.setWebChromeClient(new WebChromeClient(){ 
    	public void onProgressChanged(WebView view, int newProgress) {  
    		   super.onProgressChanged(view, newProgress);  
    		   
    		   // Progress 100 means the page finished loading; cBrowser is the task handed to the
    		   // controller at the end of onCreate.
    		   if(newProgress==100){
    		    cBrowser.isUseful = false;
    		   } 
    		
    		       
    		  } });
		
		WebSettings ws = browser.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setPluginsEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setDomStorageEnabled(true);
		
		// Session cookies are removed before the first load, and sync writes the change out.
		CookieSyncManager.createInstance(this);
        CookieManager mgr = CookieManager.getInstance();
        mgr.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
		
	    
		browser.loadUrl(ScrMobileHandOff.getMobileSiteLink());
		// These values are cleared only after getMobileSiteLink has read them.
		ClsGlobalVar.strPcCode = "";
		ClsGlobalVar.strCDPCode = "";
		ClsGlobalVar.strPickupLocation = "";
		
		 ClsAsyncController ac = new ClsAsyncController(cBrowser,30,true,"doURLGet",this,"Searching...",this,clAgHome);
		ac.start();
 
	 }
	    static ClsAgHome			clAgHome					= null;
	    /**
	     * Empty trimmed values are skipped, PC wins over CDP, and a 'da' locale is sent as 'dk'.
	     * The language parameter is gated on strLanguage but carries strLocale. With a member
	     * number the target is Login, plus resList=Y for reservations; without one,
	     * isMyReservation picks Modify over Homepage. Example: member number set, locale da,
	     * isMyReservation true gives lang=dk, memberNumber, TargetType=Login and resList=Y.
	     */
	    public static String getMobileSiteLink(){
	    	StringBuilder sb = new StringBuilder("");
	    	if(!isContactUs){
	    		sb.append("https://link.rental.example/link.html?id=22491&LinkType=HZLK");
	    		if(ClsGlobalVar.strPickupLocation.trim().length() > 0){
	    			sb.append("&PULoc=");
	    			sb.append(ClsGlobalVar.strPickupLocation.trim());
	    		}
	    		if(ClsGlobalVar.strPcCode.trim().length() > 0){
	    			sb.append("&PC=");
	    			sb.append(ClsGlobalVar.strPcCode.trim());
	    		}else if(ClsGlobalVar.strCDPCode.trim().length() > 0){
	    			sb.append("&CDP=");
	    			sb.append(ClsGlobalVar.strCDPCode.trim());
	    		}
	    		if(ClsGlobalVar.strCountryOfResidence.trim().length() > 0){
	    			sb.append("&POS=");
	    			sb.append(tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence));
	    		}
	    		if(ClsGlobalVar.strLanguage.trim().length() > 0){
	    			sb.append("&lang=");
	    			if(ClsGlobalVar.strLocale.trim().equalsIgnoreCase("da")){
	    				sb.append("dk");
	    			}else{
	    				sb.append(ClsGlobalVar.strLocale.trim());
	    			}
	    		}
	    		if(ClsGlobalVar.strNumberOneClubNumber.trim().length() > 0){
	    			sb.append("&memberNumber=");
	    			sb.append(ClsGlobalVar.strNumberOneClubNumber.trim());
	    			sb.append("&TargetType=Login");
	    			if(isMyReservation){
	    				sb.append("&resList=Y");
	    			}
	    		}else{
	    			if(isMyReservation){
	    				sb.append("&TargetType=Modify");
	    			}else{
	    				sb.append("&TargetType=Homepage");
	    			}
	    		}
	    	}else{
	    		//contact us
	    		sb.append("https://www.rental.example/rentacar/customersupport/index.jsp?targetPage=hTRUCountrySelectPopupView.jsp");
	    		if(ClsGlobalVar.strCountryOfResidence.trim().length() > 0){
	    			sb.append("&pos=");
	    			sb.append(tabControlActivity.getCountryCodeFromName(ClsGlobalVar.strCountryOfResidence));
	    		}
	    		if(ClsGlobalVar.strLanguage.trim().length() > 0){
	    			sb.append("&language=");
	    			if(ClsGlobalVar.strLocale.trim().equalsIgnoreCase("da")){
	    				sb.append("dk");
	    			}else{
	    				sb.append(ClsGlobalVar.strLocale.trim());
	    			}
	    		}
	    	}
	    	return sb.toString();
	    }
	    
	    /**
	     * Steps back through the web view's own page history.
	     */
	    public void goBack(){
	    	browser.goBack();
	    }
	/**
	 * Has no body; operationComplete only posts it to the UI thread.
	 */
	@Override
	public void run() {
		
	}
	@Override
	public void operationComplete(Object threadObject,
			String operationReminder, boolean timedOut) {
		runOnUiThread(this);
		
	}



}
