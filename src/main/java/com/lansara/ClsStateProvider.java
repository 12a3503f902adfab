/*
 * Picks one of two fixed code and name tables by the country code and turns each row into a new
 * level 4 ClsLocListItem. Each item carries the country code and name as the caller passed them.
 * The list keeps the order of the table rows.
 */
package com.lansara;

import java.util.ArrayList;

/**
 * Supplies the state lists of the countries that are searched by state: the US states and the
 * Canadian provinces and territories. Each entry is a level 4 ClsLocListItem.
 */
public class ClsStateProvider {

	/**
	 * Each row is {code, name}. The 51 rows include DC, so a US list has 51 items, in this order.
	 */
	private static final String[][] US_STATES = {
		{"AL", "Alabama"}, {"AK", "Alaska"}, {"AZ", "Arizona"}, {"AR", "Arkansas"}, {"CA", "California"},
		{"CO", "Colorado"}, {"CT", "Connecticut"}, {"DE", "Delaware"}, {"DC", "District of Columbia"},
		{"FL", "Florida"}, {"GA", "Georgia"}, {"HI", "Hawaii"}, {"ID", "Idaho"}, {"IL", "Illinois"},
		{"IN", "Indiana"}, {"IA", "Iowa"}, {"KS", "Kansas"}, {"KY", "Kentucky"}, {"LA", "Louisiana"},
		{"ME", "Maine"}, {"MD", "Maryland"}, {"MA", "Massachusetts"}, {"MI", "Michigan"}, {"MN", "Minnesota"},
		{"MS", "Mississippi"}, {"MO", "Missouri"}, {"MT", "Montana"}, {"NE", "Nebraska"}, {"NV", "Nevada"},
		{"NH", "New Hampshire"}, {"NJ", "New Jersey"}, {"NM", "New Mexico"}, {"NY", "New York"},
		{"NC", "North Carolina"}, {"ND", "North Dakota"}, {"OH", "Ohio"}, {"OK", "Oklahoma"}, {"OR", "Oregon"},
		{"PA", "Pennsylvania"}, {"RI", "Rhode Island"}, {"SC", "South Carolina"}, {"SD", "South Dakota"},
		{"TN", "Tennessee"}, {"TX", "Texas"}, {"UT", "Utah"}, {"VT", "Vermont"}, {"VA", "Virginia"},
		{"WA", "Washington"}, {"WV", "West Virginia"}, {"WI", "Wisconsin"}, {"WY", "Wyoming"}
	};

	/**
	 * Each row is {code, name}. The 13 rows give the Canadian list its 13 items, in this order.
	 */
	private static final String[][] CA_PROVINCES = {
		{"AB", "Alberta"}, {"BC", "British Columbia"}, {"MB", "Manitoba"}, {"NB", "New Brunswick"},
		{"NL", "Newfoundland and Labrador"}, {"NT", "Northwest Territories"}, {"NS", "Nova Scotia"},
		{"NU", "Nunavut"}, {"ON", "Ontario"}, {"PE", "Prince Edward Island"}, {"QC", "Quebec"},
		{"SK", "Saskatchewan"}, {"YT", "Yukon"}
	};

	/**
	 * Returns null for a country without a state list.
	 */
	public static ArrayList getStates(String countryCode, String countryName) {
		String[][] states;
		if ("US".equalsIgnoreCase(countryCode)) {
			states = US_STATES;
		} else if ("CA".equalsIgnoreCase(countryCode)) {
			states = CA_PROVINCES;
		} else {
			// Callers get null here rather than an empty list, so they must check for it before
			// iterating.
			return null;
		}
		// A new list and new items are built on every call, so a caller may change them without
		// touching the shared tables.
		ArrayList<ClsLocListItem> list = new ArrayList<ClsLocListItem>();
		for (int i = 0; i < states.length; i++) {
			ClsLocListItem item = new ClsLocListItem();
			item.Level = 4;
			item.StateCode = states[i][0];
			item.State = states[i][1];
			item.CountryCode = countryCode;
			item.Country = countryName;
			list.add(item);
		}
		return list;
	}
}
