package com.lansara.map;

/**
 * Implemented by activities that can show a toast message through
 * {@link ToastInterface#showToast(int, int)}.
 */
public interface ToastInterface {
	/**
	 * Callers pass a string resource id and a Toast length constant.
	 */
	void showToast(int messageId, int duration);
}
