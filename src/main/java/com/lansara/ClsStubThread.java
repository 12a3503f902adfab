package com.lansara;

public class ClsStubThread extends Thread {
	/**
     * The thread keeps sleeping in the background
     * for as long as this flag is set.
     *
	 */
	public volatile boolean isUseful;

	public ClsStubThread() {
		isUseful = true;
	}

	public void run() {
		try {
			// The flag is checked once a second, so the thread ends up to a second after isUseful
			// is cleared. An interrupt ends it at once.
			while (isUseful) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
