/*
 * Checks Event's dispatch rules: handlers for a message type run in the order they were added
 * unless given an insert index, a handler returning false stops the ones after it, and an
 * unregistered type has no handlers. The two tests use different type names, so handlers one test
 * adds are never emitted by the other.
 */
package com.lansara.core.notification;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventTest {
	private final List<String> calls = new ArrayList<>();

	private EventHandler handler(final String name, final boolean ok) {
		return new EventHandler() {
			public boolean handleEvent(String type, Object data) {
				calls.add(name + ":" + type + ":" + data);
				return ok;
			}
		};
	}

	@Test
	public void handlersRunInOrderAndIndexInserts() {
		Event event = Event.getInstance();
		event.on("eventTestOrder", handler("a", true));
		event.on("eventTestOrder", handler("b", true));
		event.on("eventTestOrder", handler("first", true), 0);
		event.emit("eventTestOrder", 1);
		assertEquals("[first:eventTestOrder:1, a:eventTestOrder:1, b:eventTestOrder:1]", calls.toString());
	}

	@Test
	public void falseStopsTheRestAndUnknownMessageDoesNothing() {
		Event event = Event.getInstance();
		event.on("eventTestStop", handler("a", false));
		event.on("eventTestStop", handler("b", true));
		event.emit("eventTestStop", "x");
		event.emit("eventTestUnknown", "y");
		assertEquals("[a:eventTestStop:x]", calls.toString());
		assertEquals(0, event.getHandlers("eventTestUnknown").size());
	}
}
