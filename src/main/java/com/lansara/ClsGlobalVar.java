/*
 * Holds app-wide mutable state as public static fields: tab identifiers, locale and user settings,
 * version strings, and a favorites list that stays null until assigned.
 */
package com.lansara;

import java.util.ArrayList;

public class ClsGlobalVar {
	
	public static String tabHome = "home";
	public static String tabLocations = "locations";
	public static String tabNearby = "nearby";	
	public static String tabFavorites = "favorites";	
	public static String tabCoupon = "coupons";
	public static String tabTV = "Hertz TV";	
	/**
	 * These settings start as empty strings rather than null.
	 */
	public static String strLocale = "";
	public static String strCountryOfResidence = "";
	public static String strLanguage = "";	
	public static String strPcCode = "";
	public static String strCDPCode = "";
	public static String strPickupLocation = "";
	public static String strVersion = "1.0";
	public static String strPhonePlatform = "1.0.0.0";
	public static ArrayList<String> strListFavorites;
	public static String strNumberOneClubNumber;
}
