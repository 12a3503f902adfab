/*
 * Holds one location record parsed from a JSONObject. The public constructor reads every field by
 * key and hands them to a private constructor, which stores them and maps the type code onto the
 * nested enum; the source object is then kept as raw data. Getters return the stored values, and a
 * few build display text from them: a two-line address, hours split into lines, a formatted
 * distance and the type's long name. The map coordinate is built only on first request and then
 * reused.
 */
package com.lansara.map.model;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HertzLocationData {
    /**
     * Gives two lines: the street and a comma, then city, state code and zip separated as shown.
     */
    private static final String FORMAT_ADDRESS = "%s,\n%s, %s %s";
    /**
     * Cache filled by getLatLng on first call; stays null until then.
     */
    private LatLng mLatLng;
    private double mLatitude;
    private double mLongitude;
    private double mDistance;
    private String mLocationName;
    private String mStreetAddressLine1;
    private String mCity;
    private String mState;
    /**
     * Only this code goes into getCompleteAddress; mState is exposed by its getter alone.
     */
    private String mStateProvinceCode;
    private String mZip;
    private String mPhoneNumber;
    private String mHours;
    /**
     * Null when the JSON type code matches neither enum short name.
     */
    private LocationType mLocationType;
    private String mExtraInfo;
    private JSONObject mRawData;

    /**
     * Every key is required: getDouble and getString throw JSONException when a key is missing or
     * its value cannot be coerced, so one bad field rejects the whole record. The "address5" value
     * is stored as the extra info.
     */
    public HertzLocationData(JSONObject data) throws JSONException {
        this(
                data.getDouble("latitude"),
                data.getDouble("longitude"),
                data.getDouble("distance"),
                data.getString("locationName"),
                data.getString("streetAddressLine1"),
                data.getString("city"),
                data.getString("state"),
                data.getString("stateProvinceCode"),
                data.getString("zip"),
                data.getString("phoneNumber"),
                data.getString("hours"),
                data.getString("locationType"),
                data.getString("address5")
        );
        // Set after the delegating call because Java requires this(...) to come first, and the
        // private constructor never receives the JSON object.
        mRawData = data;
    }

    private HertzLocationData(
            double latitude,
            double longitude,
            double distance,
            String locationName,
            String streetAddressLine1,
            String city,
            String state,
            String stateProvinceCode,
            String zip,
            String phoneNumber,
            String hours,
            String locationType,
            String extraInfo
    ) {
        mLatitude = latitude;
        mLongitude = longitude;
        mDistance = distance;
        mLocationName = locationName;
        mStreetAddressLine1 = streetAddressLine1;
        mCity = city;
        mState = state;
        mStateProvinceCode = stateProvinceCode;
        mZip = zip;
        mPhoneNumber = phoneNumber;
        mHours = hours;

        // Matching is exact and case-sensitive: "C" gives C and "L" gives L, while "c" or
        // "Corporate" gives null.
        if (LocationType.C.shortEquals(locationType)) {
            mLocationType = LocationType.C;
        } else if (LocationType.L.shortEquals(locationType)) {
            mLocationType = LocationType.L;
        } else {
            mLocationType = null;
        }

        mExtraInfo = extraInfo;
    }

    /**
     * Built from the stored latitude and longitude on the first call; later calls return the same
     * instance.
     */
    public LatLng getLatLng() {
        if (mLatLng == null) {
            mLatLng = new LatLng(getLatitude(), getLongitude());
        }
        return mLatLng;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getDistance() {
        return mDistance;
    }

    public String getFormattedHours() {
        // The literal ", " becomes a newline, then the regex also removes spaces around each <br>;
        // e.g. "Mon 8-5, Tue 8-5 <br> Sun Closed" becomes "Mon 8-5\nTue 8-5\nSun Closed".
        return mHours.replace(", ", "\n").replaceAll(" *<br> *", "\n");
    }

    public String getFormattedDistance(String decimalFormat) {
        // The argument is a DecimalFormat pattern, e.g. "#.#" turns 3.456 into "3.5"; symbols
        // follow the default locale, so the decimal mark may be a comma.
        return new DecimalFormat(decimalFormat).format(getDistance());
    }

    public String getCompleteAddress() {
        return String.format(
                Locale.US,
                FORMAT_ADDRESS,
                getStreetAddressLine1(),
                getCity(),
                getStateProvinceCode(),
                getZip()
        );
    }

    public String getLocationName() {
        return mLocationName;
    }

    public String getStreetAddressLine1() {
        return mStreetAddressLine1;
    }

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public String getStateProvinceCode() {
        return mStateProvinceCode;
    }

    public String getZip() {
        return mZip;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getHours() {
        return mHours;
    }

    public String getLocationType() {
        // Returns the long name ("Corporate" or "Leisure") rather than the raw code, or "" when
        // the code was not recognized.
        return mLocationType == null ? "" : mLocationType.getLongName();
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public JSONObject getRawData() {
        return mRawData;
    }

    private enum LocationType {
        C("C", "Corporate"), L("L", "Leisure");

        private String mShortName;
        private String mLongName;

        LocationType(String shortName, String longName) {
            mShortName = shortName;
            mLongName = longName;
        }

        private boolean shortEquals(String locationType) {
            return locationType.equals(mShortName);
        }

        public String getLongName() {
            return mLongName;
        }
    }
}
