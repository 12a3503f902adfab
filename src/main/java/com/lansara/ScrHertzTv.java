/*
 * Hosts a web page inside a tab. It routes some links to external apps, shows a progress indicator
 * while the page loads, and keeps an ongoing notification while the page's player is running.
 * onCreate inflates the view from the static TV group, configures the page handlers and settings,
 * loads the fixed site, and starts an async controller around a stub thread whose isUseful flag is
 * cleared when loading reaches 100 percent. Full-screen video is handed to the group, and goBack
 * uses isVideoMode to leave video before it navigates the browser history.
 */
package com.lansara;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ScrHertzTv extends Activity implements ClsAsyncListener, Runnable  {
	
	private HertzWebView browser; 
	public ClsStubThread cBrowser; 
	public boolean isVideoMode = false;
	/**
	 * Static group used as the inflation context and as the target for video switching; it must be
	 * set before onCreate runs.
	 */
	static ClsTVGroup clTVGroup; 
	
	//Create a WebView To Load The Hertz Radio Page. 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View tvView = LayoutInflater.from(clTVGroup).inflate(R.layout.tvview, null);  		 	 
        setContentView(tvView);
        ClsAsyncController controller;
        
        // The stub is created before the chrome client so that onProgressChanged can clear its
        // flag; the controller starts with it at the end of onCreate.
        cBrowser = new ClsStubThread(); 
        
        // Configure the webview
        browser = (HertzWebView)findViewById(R.id.webkit);
        
        //This object determines what to do when a page is loaded: 
        browser.setWebViewClient(new WebViewClient() {
			
    		//Open Facebook, Twitter, Live365, and mail links in external apps.
        	public boolean shouldOverrideUrlLoading(WebView view, String url) 
        	{
        	    // Matching is case-insensitive and checks the whole URL. Any link whose text
        	    // contains one of these names, even in a query string, opens in an external viewer
        	    // instead of loading here.
        	    if ( url.toUpperCase().indexOf("TWITTER")>=0 || (url.toUpperCase().indexOf("FACEBOOK")>=0) ||(url.toLowerCase().indexOf("www.live365.com/mplayer/popup")>0)) 
        		{
        	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          	        startActivity(intent);
          	        return true;
        	   }
        	   else  if ((url.toUpperCase().indexOf("MAILTO")>=0))      
        	   {         	  
        		   // mailto links go to ACTION_SENDTO so that a mail app composes the message
        		   // instead of the WebView trying to load it.
        		   Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
              	   startActivity(intent);
              	   return true; 
      		   }          	             	             	            	          
        	   else {        			
        		//Load the URL that was clicked. 
        	    view.loadUrl(url);
        	    // Returning true after loading the URL here keeps every other navigation inside
        	    // this WebView.
        	    return true;
        	   }        	   
        	}
        	
        	// Resource URLs containing gif?play or gif?stop, in any case, post or remove the
        	// playing notification.
        	public void onLoadResource (WebView view, String url) 
        	{
        		//Show or remove the playing notification when the player starts or stops: 
        		if ( url.toUpperCase().indexOf("GIF?PLAY")>=0) 
        		{
        			addPlayNotification(); 
        		}
        		else if ( url.toUpperCase().indexOf("GIF?STOP")>=0) 
        		{
        			removePlayNotification();
        		}
        		  
        	}
   
        });
        
        browser.setWebChromeClient(new WebChromeClient() 
        {
        		@Override
        		public void onProgressChanged(WebView view, int newProgress) 
        		{
        			super.onProgressChanged(view, newProgress);
        			// Only the final progress value of 100 clears the flag; intermediate values
        			// leave the stub unchanged.
        			if ( newProgress == 100 )
        			{
        				//Page has finished loading. 
        				cBrowser.isUseful =  false;
        			}
        		}
        		
				//Switch the content from the tabview into a full screen video view. 
				@Override
				public void onShowCustomView(View view,
						CustomViewCallback callback) 
				{					
					 // isVideoMode is set before the switch so that goBack returns from video
					 // instead of navigating back.
					 isVideoMode = true;
					 clTVGroup.switchToVideo(view, callback);
				}
				
        
        });
       
        //Enable Javascript/Plugin supported pages. 
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setPluginsEnabled(true);
        // Script, plugin and DOM storage support are enabled for the loaded page, and local file
        // access is disabled.
        browser.getSettings().setAllowFileAccess(false);
        browser.getSettings().setDomStorageEnabled(true);
        
        // Load a page
        browser.loadUrl(getTVSiteLink());
        
	        //Start the media loading progress while the page loads.
	        controller =new ClsAsyncController(cBrowser, 30, true,
	                "doURLGet", this, "Searching...", this, clTVGroup);
	    
	        controller.start();
        
    } 
	

	/**
	 * Static, so the address can be read without an instance; it always returns the same constant.
	 */
	public static String getTVSiteLink()
	{	
		String siteLink = "http://www.365connects.com/movin";
	    
	  	return siteLink;
	}
	
	/**
	 * In video mode, the first back press only leaves video and resets the flag; later presses go
	 * back through the WebView history.
	 */
	public void goBack(){
		if(isVideoMode){
			isVideoMode = false;
			 clTVGroup.switchFromVideo();			
		}
		else{		
		browser.goBack(); 
		}
	}
	
	
	
	@Override
	public void operationComplete(Object threadObject,
			String operationReminder, boolean timedOut) {
		 runOnUiThread(this);          
		
	}
	@Override
	public void run() {
  		
	}
	
	public void addPlayNotification()
	{
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

	        int icon = R.drawable.hertzicon;        // icon from resources
	        CharSequence tickerText = "Hertz Radio";              // ticker-text
	        long when = System.currentTimeMillis();         // notification time
	        Context context = getApplicationContext();      // application Context
	        CharSequence contentTitle = "Hertz Radio";  // message title
	        CharSequence contentText = "";      // message text
	        
	       
	        // The flags make the notification ongoing and not clearable by the user, so it stays
	        // until removePlayNotification cancels it.
	        Notification notification = new Notification(icon, tickerText, when); 
	       //NON-Clearable
	        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
	        // the next two lines initialize the Notification, using the configurations above
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, tabControlActivity.lastTabCon.getIntent(),0);
	        // Tapping the notification reopens the intent of the last tab controller. Reusing id 1
	        // means repeated play events replace the notification instead of stacking.
	        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	        mNotificationManager.notify(1, notification);
	}
	
	
	 public void removePlayNotification()
	 {
		 String ns = Context.NOTIFICATION_SERVICE;
		 NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns); 
	      
		 // cancelAll removes every notification this app has posted, not only id 1.
		 mNotificationManager.cancelAll();
	   
	 }
}
