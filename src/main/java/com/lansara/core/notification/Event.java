/*
 * Keeps one shared registry of handler lists keyed by message; on() adds handlers and emit() calls
 * them in list order, stopping at the first that returns false.
 */
package com.lansara.core.notification;

import java.util.ArrayList;
import java.util.HashMap;

public class Event {
	private static Event instance = null;
	
	protected HashMap<String, ArrayList<EventHandler>> handlerMap = new HashMap<String, ArrayList<EventHandler>>();
	
	public static synchronized Event getInstance() {
		if (instance == null) instance = new Event();
		return instance;
	}
	
	public void emit(String message, Object data) {
		ArrayList<EventHandler> handlers = getHandlers(message);
		for (EventHandler handler : handlers) {
			boolean ok = handler.handleEvent(message, data);
			if (!ok) {
				break;
			}	
		}
	}
	
	public void on(String message, EventHandler handler) {
		on(message, handler, -1);
	}
	
	public void on(String message, EventHandler handler, int index) {
		ArrayList<EventHandler> handlers = getHandlers(message);
		if (index < 0) {
			handlers.add(handler);
		} else {
			// Index 0 puts the handler first, so it runs before handlers added earlier; an index
			// above the list size throws IndexOutOfBoundsException.
			handlers.add(index, handler);
		}
	}
	
	public ArrayList<EventHandler> getHandlers(String message) {
		ArrayList<EventHandler> handlers = handlerMap.get(message);
		// An unknown message gets an empty list stored, so emitting it calls nothing.
		if (handlers == null) {
			handlers = new ArrayList<EventHandler>();
			handlerMap.put(message, handlers);
		}
		return handlers;
	}
}
