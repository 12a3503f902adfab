/*
 * Callback that the async controller invokes when its task finishes or times out.
 */
package com.lansara;

public interface ClsAsyncListener {
	public void operationComplete(Object results, String reminder, boolean isTimeout);
}
