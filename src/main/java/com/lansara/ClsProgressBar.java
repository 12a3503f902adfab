package com.lansara;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;

/**
 * 
 * Class used for the creation of a native mobile
 * progress bar with custom message and settings.
 * 
 *
 */
public class ClsProgressBar extends Thread {
	private ProgressDialog popup;
	private Activity displayActivity;
	private ActivityGroup displayGroup;

	private int ticktime;
	private int maximum;
	private int iterations;
	private String title;
	private volatile boolean useful;

	/**
     * Constructor that creates the progress dialog on the UI thread of the
     * activity group, or of the activity if no group is given.
     *
	 * @param t
	 * @param max
	 * @param timer
	 * @param act
	 * @param actGroup
	 */
	public ClsProgressBar(String t, int max, int timer, Activity act, ActivityGroup actGroup) {
		this.maximum = max;
		this.ticktime = timer;
		this.title = t;
		this.displayActivity = act;
		this.displayGroup =  actGroup;
		// Set here, not in run(), so a remove() that comes before the thread runs is kept.
		this.useful = true;

		// The group is used when given; otherwise act must be non-null.
		if (this.displayGroup == null) {
			// The dialog is created on the UI thread. run() posts show() to the same thread later,
			// so creation comes first.
			this.displayActivity.runOnUiThread(new Runnable() {
				public void run() {
					popup = new ProgressDialog(displayActivity);
					popup.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					popup.setMessage(title);
					popup.setCancelable(false);
					popup.setMax(maximum);
				}
			});
		} else {
			this.displayGroup.runOnUiThread(new Runnable() {
				public void run() {
					popup = new ProgressDialog(displayGroup);
					popup.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					popup.setMessage(title);
					popup.setCancelable(false);
					popup.setMax(maximum);
				}
			});
		}
	}

	/**
	 * Shows the dialog and advances its progress every tick until
	 * remove() is called, then dismisses it.
	 */
	public void run() {
		iterations = 0;
		if (displayGroup == null) {
			this.displayActivity.runOnUiThread(new Runnable() {
				public void run() {
					popup.show();
				}
			});
		} else {
			this.displayGroup.runOnUiThread(new Runnable() {
				public void run() {
					popup.show();
				}
			});
		}
		
		// The flag is checked once per tick, so dismissal can lag remove() by up to ticktime
		// milliseconds.
		while (this.useful) {
			try {
				Thread.sleep(this.ticktime);
			} catch (Exception e) {
			}
			// Progress cycles through 1..maximum. With max 10 it counts 1 to 10, then starts again
			// at 1.
			if (++iterations > this.maximum) {
				iterations = 1;
			}
			if (displayGroup == null) {
				this.displayActivity.runOnUiThread(new Runnable() {
					public void run() {
						popup.setProgress(iterations);
					}
				});
			} else {
				this.displayGroup.runOnUiThread(new Runnable() {
					public void run() {
						popup.setProgress(iterations);
					}
				});
			}
		}
		// Posted after show(), so the dialog is dismissed even when remove() came before it showed.
		(displayGroup == null ? displayActivity : displayGroup).runOnUiThread(new Runnable() {
			public void run() {
				popup.dismiss();
			}
		});

	}

	/**
     * Command that will flag the boolean in the popup thread indication
     * stopping the running thread. It is up to the Thread to decide to stop
     * itself.
     *
	 *
	 */
	public synchronized void remove() {
		this.useful = false;
	}
}
