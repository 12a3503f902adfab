/*
 * Holds the app's version string, host URLs, page templates and view codes as statics. Page URLs
 * are String.format templates whose %s slots callers fill with device group, the DC2 suffix, app
 * version and optionally POS and language. Hosts come from the mutable URL_HZ and URL_API_HZ.
 * Templates built by the getter methods therefore follow initialize, while templates stored in
 * static final fields are fixed when the class loads. For a server override to reach
 * ContentManager, initialize has to run before it is constructed, because its constructor reads
 * the hosts.
 */
package com.lansara.core;

import android.content.Context;

/**
 * Static table of URLs and view codes. URL_HZ and URL_API_HZ start at the production hosts, and
 * initialize resets them to those hosts, or to the server the lansara.server system property
 * names (e.g. http://127.0.0.1:8089). The getters read the current value on each call.
 */
public class Constants
{
	/**
	 * Sent as the appversion query value and as appVersion in the hub content JSON.
	 */
	public static final String HZ_CDV_VERSION = "350";

    private static final int SERVER_IOS_CELL_MACHINE               = 0;
    private static final int SERVER_DEV_CELL_2_CELL_MACHINE        = 1;
    private static final int SERVER_CI_CELL_3_CELL_MACHINE         = 2;
    private static final int SERVER_RELEASE_BUG_FIXES_CELL_4_CELL_MACHINE    = 3;
    private static final int SERVER_QUAL                           = 4;
    private static final int SERVER_DC                             = 5;
    private static final int SERVER_DC_EXTERNAL                    = 6;
    private static final int SERVER_DC2                            = 7;
    private static final int SERVER_DC2_EXTERNAL                   = 8;
    private static final int SERVER_RC                             = 9;
	private static final int SERVER_RC_EXTERNAL                    = 10;
    private static final int SERVER_PRE_PROD                       = 11;
     private static final int SERVER_PROD1                        = 12;
    private static final int SERVER_PROD2                        = 13;
     private static final int SERVER_PROD3                        = 14;

	
	public static final String URL_PROD = "https://www.rentals.example";
	public static final String URL_QUAL = "https://wwwqual.rentals.example";
	public static final String URL_DEV = "https://wwwdev.rentals.example";
	public static final String URL_DEVA = "https://wwwdeva.rentals.example";
	public static final String URL_DC = "https://wwwdc.rentals.example";
	public static final String URL_DC2 = "https://wwwdc2.rentals.example";
	public static final String URL_RC = "https://wwwrc.rentals.example";
	public static final String URL_CELL = "https://172.25.34.100";
	public static final String URL_PREPROD = "https://wwwpreprod.rentals.example";
    public static final String URL_PROD1 = "https://wwwprod1.rentals.example";
    public static final String URL_PROD2 = "https://wwwprod2.rentals.example";
    public static final String URL_PROD3 = "https://wwwprod3.rentals.example";

	public static final String URL_API_DEV = "https://apidev.rentals.example";
	public static final String URL_API_DEVA = "https://apideva.rentals.example";
	public static final String URL_API_DC = "https://apidc.rentals.example";
	public static final String URL_API_DC2 = "https://apidc2.rentals.example";
	public static final String URL_API_QUAL = "https://apiqual.rentals.example";
	public static final String URL_API_RC = "https://apirc.rentals.example";
	public static final String URL_API_PROD = "https://api.rentals.example";

	private static final String DEFAULT_URL_HZ=URL_PROD;
	private static final String DEFAULT_URL_API_HZ=URL_API_PROD;

    private static String URL_HZ=DEFAULT_URL_HZ;
    private static String URL_API_HZ=DEFAULT_URL_API_HZ;
    /**
     * Fills the %s right after edge=Y in the templates; as initialized it is empty, so the URL
     * reads edge=Y&appversion=...
     */
    private static String DC2_STR = "";

    		
    public static final String URL_LOCAL = "file:///android_asset/www/%s/";
    
    /**
     * Four slots: folder, deviceGroup, edge suffix, appversion. With androidphone, androidphone,
     * an empty suffix and 350 it yields
     * .../www/androidphone/hub.html?deviceGroup=androidphone&edge=Y&appversion=350#/.
     */
    public static final String URL_HUB = URL_LOCAL + "hub.html?deviceGroup=%s&edge=Y%s&appversion=%s#/";
    
    public static final String IMG_START = "www/images/";
    public static final String IMG_CALL_HERTZ = IMG_START + "call-hertz.png";
    public static final String IMG_PAGE_CURL = IMG_START + "PageCurl.png";
    public static final String IMG_MAP_LOGO = IMG_START + "map_logo.png";
    
    /**
     * Built once when the class loads, from the URL_HZ value at that time, which is URL_PROD
     * because URL_HZ is declared above; a later initialize does not change it.
     */
    public static final String URL_CONTACT_US = URL_HZ + "/rentacar/customersupport/index.jsp?targetPage=hTRUCountrySelectPopupView.jsp";

    /**
     * Like URL_CONTACT_US, this is fixed to URL_API_PROD at class load.
     */
    public static final String URL_DIALECT = URL_API_HZ + "/rest/geography/";
    
    public static final int VC_NONE = 0;
    
    /**
     * The load, reload and no-cache variants share one value, so code switching on these codes
     * sees only which view is meant, not which variant.
     */
    public static final int VC_ITINERARY_LOAD = 1;
    public static final int VC_ITINERARY_RELOAD = 1;
    public static final int VC_ITINERARY_RELOAD_NOCACHE = 1;
    public static final int VC_ITINERARY = 1;
    
    public static final int VC_RES_LOOKUP_LOAD = 2;
    public static final int VC_RES_LOOKUP_RELOAD = 2;
    public static final int VC_RES_LOOKUP_RELOAD_NOCACHE= 2;
    public static final int VC_RES_LOOKUP = 2;
    
    public static final int VC_ENROLLMENT_LOAD = 12;
    public static final int VC_ENROLLMENT = 12;

    public static final int VC_HOME_MEMBER=10;

    public static void initialize (Context context)
    {
        // Both hosts read the same property, so when it is set the web and API hosts become the
        // same server; when it is unset they return to the production hosts.
        URL_HZ = System.getProperty("lansara.server", URL_PROD);
        URL_API_HZ = System.getProperty("lansara.server", URL_API_PROD);
    }

    public static String getURLHZ()
    {
        return URL_HZ;
    }

    public static String getURLAPIHZ()
    {
        return URL_API_HZ;
    }

    public static String getDC2String()
    {
        return DC2_STR;
    }

    public static String getURLHomeStart()
    {
        // Rebuilt on each call from the current URL_HZ, with three slots: deviceGroup, the suffix
        // after edge=Y, and appversion.
        return getURLHZ() + "/rentacar/reservation/?deviceGroup=%s&edge=Y%s&appversion=%s";
    }
    
    public static String getURLHomeEmpty()
    {
        return getURLHomeStart() + "#res-itinerary-page-container";
    }
    
    /**
     * Puts pos and language before the hash, since anything after # would be a fragment rather
     * than query parameters; callers pass five arguments.
     */
    public static String getURLHomePOSLang()
    {
        return getURLHomeStart() + "&pos=%s&language=%s#res-itinerary-page-container";
    }
    
    public static String getResListEmpty()
    {
        return getURLHomeStart() + "#res-reservation-list-page-container";
    }
    
    public static String getResListPosLang()
    {
        // Same five-slot layout as getURLHomePOSLang, but it ends in the reservation list
        // container.
        return getURLHomeStart() + "&pos=%s&language=%s#res-reservation-list-page-container";
    }
    
   /**
    * Mutable process-wide flags shared by every reader of this class.
    */
   public static boolean REFRESH = false; 
   public static boolean IS_LOGGED_IN = false;
}
