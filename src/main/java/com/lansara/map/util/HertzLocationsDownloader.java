/*
 * Background task that fetches nearby locations: the constructor fills in the endpoint from the
 * shared constants, and doInBackground downloads the JSON and returns the array found at
 * data.model. It never returns null: a missing coordinate, a null response or JSON without that
 * path all give an empty array.
 */
package com.lansara.map.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.lansara.map.HertzMapConstants;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HertzLocationsDownloader extends AsyncTask<Void, Void, JSONArray> {
    private String mUrl;
    private LatLng mLatLng;
    private int mSearchRadius;

    public HertzLocationsDownloader(Context context, LatLng latLng, int searchRadius) {
        mUrl = HertzMapConstants.getURLLocationEndPoint(context);
        mLatLng = latLng;
        mSearchRadius = searchRadius;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        JSONArray locations = new JSONArray();
        if (mLatLng == null) {
            return locations;
        }
        JSONObject completeJSON = URLToJSON.getJSON(
                String.format(Locale.US, mUrl, String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude), mSearchRadius)
        );
        if (completeJSON == null) {
            return locations;
        }
        try {
            locations = completeJSON.getJSONObject("data").getJSONArray("model");
        } catch (JSONException e) {
            //ignore
        }
        return locations;
    }
}
