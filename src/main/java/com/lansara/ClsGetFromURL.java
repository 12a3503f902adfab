/*
 * Fetches a URL with HTTP GET and returns the body as text. The static method returns it directly;
 * run, once url is set, stores it in sbContent. Both paths pass the URL through
 * ClsUtil.filterSpaces and, on any exception, yield a delimited error record instead of throwing,
 * so callers must inspect the content to tell failure from success.
 */
package com.lansara;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ClsGetFromURL implements Runnable {
	
	public String url;
	public StringBuffer sbContent;
	
	 public static StringBuffer GetBuffer(String targetUrl){
		    
		    StringBuffer buffout = new StringBuffer();
		    StringBuffer buffin = new StringBuffer();
		    try{
		 		HttpClient httpclient = new DefaultHttpClient();
		 		HttpGet httpget = new HttpGet(ClsUtil.filterSpaces(targetUrl));
		 		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		 		// BasicResponseHandler throws for status codes of 300 or above, which also ends in
		 		// the error branch.
		 		String response = httpclient.execute(httpget, responseHandler);
		 		buffin.append(response);
		 		
		 		
		 		buffout.append(buffin);   
		 		
		    }catch(Exception e){
		    	// Each key is followed by ~ and each value by |, with the code and record id left
		    	// blank.
		    	String sErrorMessage = "<SomeThing1>";
			        sErrorMessage += "ErrorType~";
			        sErrorMessage += "ClsGetFromURL1 Failed|";
			        sErrorMessage += "ErrorShortText~";
			        sErrorMessage += "ClsGetFromURL Failed - Error = " + e.getMessage() + "|";
			        sErrorMessage += "ErrorCode~";
			        sErrorMessage += " |";
			        sErrorMessage += "ErrorRecordID~";
			        sErrorMessage += " |";
			    
		        buffout = new StringBuffer(sErrorMessage);
		    }            
		    return buffout;
		 }

	@Override
	public void run() {
	    StringBuffer buffout = new StringBuffer();
	    StringBuffer buffin = new StringBuffer();
	    try{
	 		HttpClient httpclient = new DefaultHttpClient();
	 		HttpGet httpget = new HttpGet(ClsUtil.filterSpaces(url));
	 		ResponseHandler<String> responseHandler = new BasicResponseHandler();
	 		String response = httpclient.execute(httpget, responseHandler);
	 		buffin.append(response);
	 		
	 		
	 		buffout.append(buffin);   
	 		
	    }catch(Exception e){
	    	String sErrorMessage = "<SomeThing1>";
		        sErrorMessage += "ErrorType~";
		        sErrorMessage += "ClsGetFromURL1 Failed|";
		        sErrorMessage += "ErrorShortText~";
		        sErrorMessage += "ClsGetFromURL Failed - Error = " + e.getMessage() + "|";
		        sErrorMessage += "ErrorCode~";
		        sErrorMessage += " |";
		        sErrorMessage += "ErrorRecordID~";
		        sErrorMessage += " |";
		    
	        buffout = new StringBuffer(sErrorMessage);
	    }
	    // sbContent stays null until run completes, so read it only after the thread ends.
	    this.sbContent = new StringBuffer(buffout.toString());
	   
	   
	}
}
