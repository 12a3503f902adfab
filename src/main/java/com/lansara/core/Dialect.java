/*
 * Derives a language and country pair from the device's default locale, limited to the codes in
 * hertzDialects. The language is remapped through convertMap first. An unsupported or unmatched
 * language is then forced to en/US; otherwise it is paired with a country from a matching dialect,
 * preferring the device's own country.
 */
package com.lansara.core;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Dialect {

	/**
	 * Static and refilled by every constructor with the same two entries, so repeated puts leave
	 * it unchanged.
	 */
	private static final Map<String, String> convertMap = new HashMap<String, String>();
	private String language;
	private String country;
	private List<String> unsupportedLanguages = Arrays.asList("ar", "bg", "ca", "el", "in", "iw", "lt", "lv", "ro", "sk", "sl", "sr", "th", "tl", "uk", "vi");
	private List<String> hertzDialects = Arrays.asList("csCZ", "deDE", "dkDK", "enGB", "enUS", "esES", "esLA", "fiFI", "frFR", "hrHR", "huHU", "idID", "itIT", "jaJP", "koKR", "nlNL", "noNO", "plPL", "ptBR", "ptPT", "ruRU", "siSI", "svSE", "trTR", "zhCN", "zhHK");

	public Dialect() {
		// Maps locale codes to the prefixes used in hertzDialects, so da becomes dk and matches
		// dkDK.
		convertMap.put("da", "dk");
		convertMap.put("nb", "no");
		parseDialect();
	}

	@SuppressLint("DefaultLocale")
	private void parseDialect() {
		String lang = Locale.getDefault().getLanguage();
		if (convertMap.containsKey(lang)) {
			lang = convertMap.get(lang);
		}
		
		if (unsupportedLanguages.contains(lang)) {
			language = "en";
			country = "US";
		} else {
			List<String> matches = new ArrayList<String>();
			for (String dialect : hertzDialects) {
				if (dialect.startsWith(lang)) {
					matches.add(dialect);
				}
			}

			// languages without any known dialect fall back like unsupported ones
			if (matches.isEmpty()) {
				language = "en";
				country = "US";
				return;
			}

			// -- Pick the first returned value as default to retain
			// functionality if match does not exist.
			String hertzCountry = matches.get(0).substring(2);
			// With device locale es-MX, the matches are esES and esLA and neither ends in MX, so
			// the first, ES, is kept and the dialect is esES.
			String deviceCountry = Locale.getDefault().getCountry();

			for (String m : matches) {
				String c = m.substring(2);
				if (c.equals(deviceCountry)) {
					hertzCountry = c;
				}
			}

			language = lang.toLowerCase();
			country = hertzCountry.toUpperCase();
		}
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}

	public String getDialect() {
		return this.getLanguage() + this.getCountry();
	}
}
