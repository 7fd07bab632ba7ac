/*
 * Wraps JSONObject so that parsing, writing and reading never throw JSONException: a failed parse
 * gives null, and lookups of absent or mistyped keys give null, 0 or false. Because these defaults
 * are also real values, a 0 from getInt cannot be told apart from a missing key.
 */
package com.renralia.installAppInfo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VFJSONObject extends JSONObject {
    private VFJSONObject() {
    }

    private VFJSONObject(String value) throws JSONException {
        super(value);
    }

    public static VFJSONObject create() {
        return new VFJSONObject();
    }

    /**
     * Returns null instead of throwing when value is not valid JSON object text, so callers must
     * check the result before using it.
     */
    public static VFJSONObject create(String value) {
        VFJSONObject result = null;
        try {
            result = new VFJSONObject(value);
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    public JSONObject put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public VFJSONObject getJSONObject(String key) {
        VFJSONObject result = null;
        try {
            if (super.has(key)) {
                // The nested object is rebuilt from its text as a new VFJSONObject, so changes to
                // the result do not affect this object.
                result = new VFJSONObject(super.getJSONObject(key).toString());
            }
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    public String getString(String key) {
        String result = null;
        try {
            if (super.has(key)) {
                result = super.getString(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * A present value goes through VFStringUtil.convertStringToBoolean, so "0" or "false" gives
     * false and anything else, such as "1" or "yes", gives true; an absent key gives false.
     */
    public boolean getStringToBoolean(String key) {
        String jsonString = null;
        try {
            if (super.has(key)) {
                jsonString = super.getString(key);
                return VFStringUtil.convertStringToBoolean(jsonString);
            }
        } catch (JSONException e) {
        }

        return false;
    }

    @Override
    public int getInt(String key) {
        int result = 0;
        try {
            if (super.has(key)) {
                result = super.getInt(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    public long getLong(String key) {
        long result = 0;
        try {
            if (super.has(key)) {
                result = super.getLong(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    public List<String> getKeyList() {
        List<String> keyList = new ArrayList<String>();
        Iterator<String> ite = super.keys();
        while (ite.hasNext()) {
            keyList.add(ite.next());
        }

        // Keys are sorted alphabetically so callers get a stable order regardless of the object's
        // internal key order.
        Collections.sort(keyList);

        return keyList;
    }
}
