package com.fenvevan.simpro.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A province, district or ward of the partner's area list. The same keys are read from the
 * partner's items and written by toJSONObject, so a saved area reads back unchanged.
 */
public class Area {
    public String code;
    public String parentCode;
    public String name;

    public Area(String code, String parentCode, String name) {
        this.code = code;
        this.parentCode = parentCode;
        this.name = name;
    }

    public Area(JSONObject object) throws JSONException {
        code = object.getString("code");
        // An item without parent_code reads as an empty string, so a parsed parentCode is never
        // null.
        parentCode = object.optString("parent_code", "");
        name = object.getString("name");
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            // A null value makes put drop the key, and reading it back with getString then throws.
            object.put("code", code);
            object.put("parent_code", parentCode);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Two areas are the same place when their codes match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Area)) {
            return false;
        }
        // Name and parent are ignored; hashCode uses the same code, so lists and sets agree.
        return TextUtils.equals(code, ((Area) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
