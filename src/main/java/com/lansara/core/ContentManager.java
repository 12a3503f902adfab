/*
 * Assembles the settings a Cordova page needs: a JSON dict holding the web host and a hubContent
 * object, plus reservation and hub URLs formatted from Constants templates. hubContent carries the
 * API host, POS, dialect, language and version. The constructor order matters: dict is created
 * first because parseDialect writes a locale-based hubContent into it, and the Navigator must
 * exist before loadContentFromHost uses it. That fetch goes through Navigator.httpGet with a
 * callback. On success the server's config JSON, stamped with the same app fields, replaces
 * hubContent and supplies buildId; if the network is unreachable or parsing fails, the
 * locale-based hubContent stays.
 */
package com.lansara.core;

import android.content.Context;

import com.lansara.core.notification.EventHandler;

import java.io.InputStream;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentManager {
	/**
	 * Captured once in the constructor, so it keeps the host that was current then even if
	 * Constants.initialize runs later.
	 */
	private String hertzDomain;
	private Dialect dialectObj;
	private JSONObject hubContent;
	private JSONObject dict;
	private Navigator navigator;
	private String homeUrl;
	private String resLookupUrl;
	private String buildId;
	private String dialect = null;
	/**
	 * Used as the deviceGroup query value, as the asset folder in the hub URL, and as a path
	 * segment of the config request.
	 */
	private String idDeviceGroup="androidphone";
	private String pos;
	private String lang;
	
	// create dict
	public ContentManager(Context context){
		 dict = new JSONObject();
		 hertzDomain = Constants.getURLHZ();
		 try {
			// Errors from put are only printed, and construction continues with whatever keys were
			// stored.
			dict.put("hertzDomain", Constants.getURLHZ());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// get dialect
		parseDialect();
		
		// initialize the navigator
		navigator = new Navigator(context);
		
		// fetch the content of the dict
		loadContentFromHost();		
	}

	public void parseDialect() {
		// A new Dialect reads the device default locale at this moment, so calling this again
		// after a locale change refreshes pos, lang and dialect.
		dialectObj = new Dialect();
		lang = dialectObj.getLanguage();
		dialect = dialectObj.getDialect();
		pos	 = dialectObj.getCountry();
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appApiUrl", Constants.getURLAPIHZ());
			jsonObject.put("appPos", pos);
			jsonObject.put("appDialect", dialect);
			jsonObject.put("appLanguage", lang);
			jsonObject.put("appVersion", Constants.HZ_CDV_VERSION);
			// Gives hubContent a value built from the locale alone, so the dict carries the app
			// fields even when the remote config never arrives.
			dict.put("hubContent", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPos() {
		return pos;
	}
	
	public String getLang() {
		return lang;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}
	
	public String getDialect() {
		return dialect;
	}
	
	public void setHubContent(JSONObject hubContent) {
		this.hubContent = hubContent;
	}

	public String getHomeUrl(boolean isMemberEnroll) {
		// Enrollment or a US English locale gets the plain URL; any other pair adds POS and
		// language, so pos FR with lang fr appends &pos=FR&language=fr before the hash. The result
		// is also kept in homeUrl.
		if (isMemberEnroll || (("US".equals(pos)) && ("en".equals(lang))))
			this.homeUrl = getHomeURLWithoutPosLang();
		else
			this.homeUrl = getHomeURLWithPosLang();
		return this.homeUrl;
	}

	public String getResListUrl(boolean isMemberEnroll) {
		if (isMemberEnroll || (("US".equals(pos)) && ("en".equals(lang))))
			this.resLookupUrl = getResListURLWithoutPosLang();
		else
			this.resLookupUrl = getResListURLWithPosLang();
		return this.resLookupUrl;
	}

	/**
	 * Returns the URL cached by the last getResListUrl(boolean) call, or null if that has not run
	 * yet.
	 */
	public String getResListUrl() {
		return this.resLookupUrl;
	}

	public String getHomeURLWithoutPosLang()
	{
		return String.format(Constants.getURLHomeEmpty(),
							 this.idDeviceGroup, Constants.getDC2String(), Constants.HZ_CDV_VERSION);
	}
	
	public String getHomeURLWithPosLang()
	{
		return String.format(Constants.getURLHomePOSLang(),
							 this.idDeviceGroup, Constants.getDC2String(), Constants.HZ_CDV_VERSION, 
							 this.pos, this.lang);
	}

	public String getHubUrl()
	{
		// idDeviceGroup is passed twice because URL_HUB uses it for both the asset folder and the
		// deviceGroup parameter.
		return String.format(Constants.URL_HUB, this.idDeviceGroup, this.idDeviceGroup, Constants.getDC2String(), Constants.HZ_CDV_VERSION);
	}

	public String getResListURLWithoutPosLang()
	{
		return String.format(Constants.getResListEmpty(), 
							 this.idDeviceGroup, Constants.getDC2String(), Constants.HZ_CDV_VERSION);
	}
	
	public String getResListURLWithPosLang()
	{
		return String.format(Constants.getResListPosLang(), 
							 this.idDeviceGroup, Constants.getDC2String(), Constants.HZ_CDV_VERSION,
							 this.pos, this.lang);
	}
	
	public void loadContentFromHost() {

		 // Requests host/rentacar/rest/config/deviceGroup/dialect, so a French device asks for
		 // .../rentacar/rest/config/androidphone/frFR.
		 String url = String.format("%s/rentacar/rest/config/%s/%s", 
							Constants.getURLHZ(), this.idDeviceGroup, getDialect());
		
		// check for local override build
    	boolean found = false;
		if (found) {
			LOG.e("Hertz", "Not implemented yet!");
		} else if (navigator.isNetworkReachable()) {
			// attempt to get the remote source
			navigator.httpGet(url, new EventHandler() {
				@Override
				public boolean handleEvent(String eventName, Object data) {
					// extract just the json object we're working with
					if ("success".equals(eventName)) {
						// On success the data is the response stream, which this handler closes.
						InputStream is = (InputStream) data;
						try {
							JsonParser parser = new JsonParser(is);
							JSONObject jsonObject = parser.getJsonObject();
							// These app values overwrite any keys of the same name in the server's
							// JSON.
							jsonObject.put("appApiUrl",Constants.getURLAPIHZ());
							jsonObject.put("appPos", getPos());
							jsonObject.put("appDialect", getDialect());
							jsonObject.put("appLanguage", getLang());
							jsonObject.put("appVersion", Constants.HZ_CDV_VERSION);
							// The dict and hubContent are updated before buildId is read, so a
							// response without data.config.buildId still replaces the hub content.
							// The missing path then ends in a caught JSONException, and buildId
							// keeps its old value.
							dict.put("hubContent", jsonObject);
							setHubContent(jsonObject);

							setBuildId(jsonObject.getJSONObject("data").getJSONObject(
									"config").getString("buildId"));
						} catch (NullPointerException error) {
							// unable to retrieve hub contents from the
							// response
							error.printStackTrace();
						} catch (JSONException error) {
							error.printStackTrace();
						} finally {
							// Runs after success and after a caught failure alike; errors from
							// closing are ignored.
							try {
								is.close();
							} catch (Throwable e) {
							}
						}
					}

					// Returns false for every event, and any event other than success is otherwise
					// ignored.
					return false;
				}
			});
		}
	}

	public JSONObject getDict() {
		return dict;
	}
	
	public String getHertzDomain() {
		return hertzDomain;
	}
	
}
