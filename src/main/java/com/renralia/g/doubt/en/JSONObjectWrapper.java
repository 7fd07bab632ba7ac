/*
 * A JSONObject whose accessors never throw JSONException. Missing keys and failed conversions give
 * a default instead: null for strings and objects, 0 for numbers and false for booleans. Every
 * getter checks has() before reading, so an absent key never reaches the parent's throwing path.
 * Instances are made only through the create factories.
 */
package com.renralia.g.doubt.en;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectWrapper extends JSONObject {

    /**********************************************************************/
    // #region  Constructor

    /**********************************************************************/
    private JSONObjectWrapper() {
        // hidden
    }

    /**********************************************************************/
    private JSONObjectWrapper(String param) throws JSONException {
        // hidden
        super(param);
    }

    /**********************************************************************/
    // #endregion


    /**********************************************************************/
    // #region Public Method

    /**********************************************************************/
    public static JSONObjectWrapper create() {
        // Empty object, ready for put.
        return new JSONObjectWrapper();
    }

    /**********************************************************************/
    public static JSONObjectWrapper create(String param) {

        // Stays null when parsing fails, so callers must check the result before reading from it.
        JSONObjectWrapper object = null;
        try {
            object = new JSONObjectWrapper(param);
        }
        catch (JSONException e) {
        }
        return object;
    }

    /**********************************************************************/
    @Override
    public JSONObject put(String key, Object value) {
        try {
            super.put(key, value);
        }
        catch(JSONException e) {
        }
        // Returns null rather than this, so put calls cannot be chained; a rejected value, such as
        // a null key, is dropped silently.
        return null;
    }

    /**********************************************************************/
    @Override
    public JSONObjectWrapper getJSONObject(String param) {

        try {
            if (has(param)) {
                // The nested object is turned back into text and parsed into a new wrapper, so the
                // result is a separate copy and edits to it do not reach the parent.
                return new JSONObjectWrapper(super.getJSONObject(param).toString());
            }
        }
        catch (JSONException e) {
        }
        return null;
    }

    /**********************************************************************/
    @Override
    public String getString(String param) {

        try {
            // The parent's getString also turns non-string values into text, so a stored number 5
            // returns "5".
            if (has(param)) return super.getString(param);
        }
        catch (JSONException e) {
        }
        return null;
    }

    /**********************************************************************/
    public boolean getStringToBoolean(String param) {

        try {
            if (has(param)) {
                // "0" and "false" give false and any other text gives true; the comparison is
                // case-sensitive, so "FALSE" gives true.
                return StringUtil.convertStringToBoolean(super.getString(param));
            }
        }
        catch (JSONException e) {
        }
        return false;
    }

    /**********************************************************************/
    @Override
    public int getInt(String param) {

        try {
            // The parent converts numeric strings and doubles, so "12" gives 12 and 3.9 gives 3;
            // text that is not a number falls back to 0.
            if (has(param)) return super.getInt(param);
        }
        catch (JSONException e) {
        }
        return 0;
    }

    /**********************************************************************/
    @Override
    public long getLong(String param) {

        try {
            if (has(param)) return super.getLong(param);
        }
        catch (JSONException e) {
        }
        // Missing or unconvertible values give 0L.
        return 0L;
    }

    /**********************************************************************/
    public List<String> getKeyList() {
    	List<String> keyList = new ArrayList<String>();

    	// keys() gives no defined order, so the names are collected and then sorted.
    	Iterator<String> ite = super.keys();
    	while(ite.hasNext()){
    		keyList.add(ite.next());
    	}
    	// Natural String order: keys tag, message and time come back as message, tag, time.
    	Collections.sort(keyList);
        return keyList;
    }

    /**********************************************************************/
    // #endregion
}
