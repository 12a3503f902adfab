/*
 * Runs a task on a worker thread, optionally with a progress bar, and polls once a second for up
 * to the timeout. It then removes the bar, interrupts the worker if it is still alive, and reports
 * to the listener with a timeout flag.
 */
package com.lansara;

import android.app.Activity;
import android.app.ActivityGroup;

public class ClsAsyncController extends Thread{
	
	private Runnable threadObject;
	private ClsProgressBar bar;
	private int timeout;
	private boolean dialogDisplay;
	private String opReminder;
	private ClsAsyncListener callBack;
	private String statusmsg;	
	private Activity displayActivity;
	private ActivityGroup displayGroup;
	
	public ClsAsyncController(Runnable objToRun, int timeAllowedSeconds,
								boolean progressBar, String operationReminder, 
								ClsAsyncListener listen, String StatusMessage, 
								Activity act, ActivityGroup actgroup){
		threadObject = objToRun;
		timeout = timeAllowedSeconds;
		dialogDisplay = progressBar;
		opReminder = operationReminder;
		callBack = listen;
		this.statusmsg = StatusMessage;	
		this.displayActivity = act;
		this.displayGroup = actgroup;
	}
	
	public void run(){
		if(dialogDisplay){
			bar = new ClsProgressBar(this.statusmsg, timeout, 1000, this.displayActivity, this.displayGroup);
			bar.start();
		}
		Thread t = new Thread(threadObject);
		t.start();
		int i = 0;
		// Example: with timeout 5 and a task taking 2.5 s, i reaches 2, the third check finds the
		// worker dead, and the loop breaks. A timeout of zero or less skips waiting.
		while(i < timeout){
			try{
				//wait one second all the time
				Thread.sleep(1000);
				//if still running, count the second and keep waiting
				if(t.isAlive()){
					i++;
					continue;
				}
			}catch(Exception e){
				//don't really care...just keep going
				continue;
			}
			//done, stop waiting
			break;
		}
		boolean inter = false;
		if(dialogDisplay){
			bar.remove();
			try { bar.join();  }
		    catch( Exception ex ) { }
		}
		if(t.isAlive()){
			//timeout occurred
			t.interrupt();
			inter = true;
		}		
		// The Runnable itself is passed as the result, so output is read from its fields.
		callBack.operationComplete(threadObject, opReminder, inter);
	}
	
	
}
