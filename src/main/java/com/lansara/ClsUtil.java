/*
 * Replaces every space in a string with '+', as in URL queries.
 */
package com.lansara;

public class ClsUtil {
	static String filterSpaces(String URL) {
		return URL.replaceAll(" ", "+");
	}
}
