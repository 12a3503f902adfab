/*
 * Callback for Event.emit; returning false stops the later handlers for that message.
 */
package com.lansara.core.notification;

public interface EventHandler {
	public boolean handleEvent(String type, Object data);
}
