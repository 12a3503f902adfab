/*
 * Builds HertzLocationData from one JSON location record and checks what it derives: hours broken
 * into lines, distance through a decimal pattern, a two-line address, the position, and the name
 * of the location type code. A record without zip must make the constructor throw JSONException.
 */
package com.lansara.map;

import static org.junit.Assert.*;

import com.lansara.map.model.HertzLocationData;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The rules of one location of the location web service's answer. */
public class HertzLocationDataTest {

	/**
	 * Every record carries the same Aurora East fields; only hours, distance and location type
	 * vary between calls.
	 */
	private static JSONObject location(String hours, double distance, String type) throws JSONException {
		return new JSONObject().put("latitude", 39.7294).put("longitude", -104.8319).put("distance", distance)
				.put("locationName", "Aurora East").put("streetAddressLine1", "2200 Test Avenue").put("city", "Aurora")
				.put("state", "Colorado").put("stateProvinceCode", "CO").put("zip", "80012")
				.put("phoneNumber", "303-555-0102").put("hours", hours).put("locationType", type).put("address5", "");
	}

	@Test
	public void hoursDistanceAndAddressAreFormatted() throws Exception {
		// The default locale is saved here and restored in finally, so later tests keep their own.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.US); // the decimal separator of the distance
		try {
			HertzLocationData data = new HertzLocationData(location("Mon-Fri 8:00-17:30, Sat 9:00-12:00 <br> Sun closed", 8.52, "L"));
			assertEquals("Mon-Fri 8:00-17:30\nSat 9:00-12:00\nSun closed", data.getFormattedHours());
			// With the pattern #.0, 8.52 becomes 8.5 here and 12.23 becomes 12.2 on the next line.
			assertEquals("(8.5 mi)", data.getFormattedDistance("(#.0 mi)"));
			assertEquals("12.2 miles", new HertzLocationData(location("", 12.23, "L")).getFormattedDistance("#.0 miles"));
			assertEquals("2200 Test Avenue,\nAurora, CO 80012", data.getCompleteAddress());
			assertEquals(39.7294, data.getLatLng().latitude, 0);
			assertEquals(-104.8319, data.getLatLng().longitude, 0);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void locationTypesAreCorporateLeisureOrNone() throws Exception {
		assertEquals("Corporate", new HertzLocationData(location("", 0, "C")).getLocationType());
		assertEquals("Leisure", new HertzLocationData(location("", 0, "L")).getLocationType());
		// Only the exact upper-case codes C and L are named; lower-case c and an unknown X both
		// give an empty string.
		assertEquals("", new HertzLocationData(location("", 0, "c")).getLocationType());
		assertEquals("", new HertzLocationData(location("", 0, "X")).getLocationType());
		JSONObject incomplete = location("", 0, "C");
		incomplete.remove("zip");
		try {
				new HertzLocationData(incomplete);
				fail("a location without zip was built");
			} catch (JSONException expected) {
			}
	}
}
