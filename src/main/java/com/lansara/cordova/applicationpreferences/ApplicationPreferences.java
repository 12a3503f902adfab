/*
 * Cordova plugin that lets page scripts read and write the app's default SharedPreferences by key
 * and declared type. execute sends "getSetting" and "setSetting" to helpers that take the first
 * argument object with "key", "type" and, for writes, "value". Each helper answers through the
 * callback stored in mActionCallbackContext. Only the types boolean, float, integer, long and
 * string are accepted; anything else is answered with an error and changes nothing.
 */
package com.lansara.cordova.applicationpreferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationPreferences extends CordovaPlugin
    {
    private static final String ACTION_GET_SETTINGS = "getSetting";
    private static final String ACTION_SET_SETTINGS = "setSetting";
    // Args.
    private static final String  ARG_KEY   = "key";
    private static final String  ARG_TYPE  = "type";
    private static final String ARG_VALUE = "value";
    // Args types.
    private static final String   TYPE_BOOLEAN  = "boolean";
    private static final String   TYPE_FLOAT    = "float";
    private static final String   TYPE_INTEGER  = "integer";
    private static final String   TYPE_LONG     = "long";
    private static final String   TYPE_STRING   = "string";

    private static final String  RESULT_VALUE  = "value";

    /**
     * Set by execute just before a helper runs and used by that helper to reply; each new call
     * replaces it.
     */
    private CallbackContext   mActionCallbackContext;

    @Override
    public boolean execute( String action, JSONArray args, CallbackContext callbackContext ) throws JSONException
        {
        // Stays true even when an error was sent, so Cordova treats the action as known; only
        // unknown actions take the base-class result.
        boolean actionResult = true;

        if( this.cordova == null )
            {
            callbackContext.error("Cordova not yet ready.");
            actionResult = true;
            }
        else
            {
            // Set the action callback context.
            this.mActionCallbackContext = callbackContext;

            if( ACTION_GET_SETTINGS.equals( action ) )
                {
                // A missing or non-object first argument throws JSONException, which leaves
                // execute without any callback being sent.
                this.getSettings( args.getJSONObject( 0 ) );
                }

            else if( ACTION_SET_SETTINGS.equals( action ) )
                {
                this.setSettings( args.getJSONObject( 0 ) );
                }

            // Any other action goes to the base class, which reports it as invalid.
            else
                {
                actionResult = super.execute( action, args, callbackContext );
                }
            }
        return actionResult;
        }

    private void getSettings( JSONObject settings ) throws JSONException
        {
        String key = settings.getString( ARG_KEY );
        String type = settings.getString( ARG_TYPE );

        // Get the settings from the shared preferences.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( this.cordova.getActivity() );

        // A missing key is reported as an error instead of answering with the typed default.
        if( !sharedPref.contains( key ) )
            {
            this.mActionCallbackContext.error( "Key " + key + " does not exist." );
            }
        else
            {
            JSONObject result = new JSONObject();

            // An unrecognised type is answered with an error.
            if( TYPE_BOOLEAN.equals( type ) )
                {
                result.put( RESULT_VALUE, sharedPref.getBoolean( key, false ) );
                }
            else if( TYPE_FLOAT.equals( type ) )
                {
                result.put( RESULT_VALUE, sharedPref.getFloat( key, 0F ) );
                }
            else if( TYPE_INTEGER.equals( type ) )
                {
                result.put( RESULT_VALUE, sharedPref.getInt( key, 0 ) );
                }
            else if( TYPE_LONG.equals( type ) )
                {
                result.put( RESULT_VALUE, sharedPref.getLong( key, 0L ) );
                }
            else if( TYPE_STRING.equals( type ) )
                {
                result.put( RESULT_VALUE, sharedPref.getString( key, "" ) );
                }
            else
                {
                this.mActionCallbackContext.error( "Type " + type + " is not supported." );
                return;
                }

            this.mActionCallbackContext.success( result );
            }
        }
    private void setSettings( JSONObject settings ) throws JSONException
        {
        String key = settings.getString( ARG_KEY );
        // "value" must be present for every type; only the string branch uses this copy, while the
        // others read it again with a typed getter.
        String value = settings.getString( ARG_VALUE );
        String type = settings.getString( ARG_TYPE );

        // Write the settings to the shared preferences.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( this.cordova.getActivity() );
        SharedPreferences.Editor editor = sharedPref.edit();

        // An unrecognised type writes nothing and is answered with an error.
        if( TYPE_BOOLEAN.equals( type ) )
            {
            editor.putBoolean( key, settings.getBoolean( ARG_VALUE ) );
            }
        else if( TYPE_FLOAT.equals( type ) )
            {
            // The JSON number is read as a double and narrowed, so 0.1 is stored as the nearest
            // float, 0.1f.
            editor.putFloat( key, ( float )settings.getDouble( ARG_VALUE ) );
            }
        else if( TYPE_INTEGER.equals( type ) )
            {
            // getInt converts numeric input, so a value of "42" stores 42 and 3.9 stores 3.
            editor.putInt( key, settings.getInt( ARG_VALUE ) );
            }
        else if( TYPE_LONG.equals( type ) )
            {
            editor.putLong( key, settings.getLong( ARG_VALUE ) );
            }
        else if( TYPE_STRING.equals( type ) )
            {
            editor.putString( key, value );
            }
        else
            {
            this.mActionCallbackContext.error( "Type " + type + " is not supported." );
            return;
            }

        // Save the settings to the shared preferences.
        if( editor.commit() )
            {
            this.mActionCallbackContext.success();
            }
        else
            {
            this.mActionCallbackContext.error( "Failed to commit changes." );
            }
        }
    }
