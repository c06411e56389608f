/*
 * Stores a partner's login state and the last-used SIM order settings in a private
 * SharedPreferences file through one lazily created instance. Typed get and put choose the
 * SharedPreferences accessor from the requested class or the value's runtime type, supporting
 * String, Boolean, Float, Integer and Long. setArea and getArea keep an Area as a JSON string
 * under a caller-chosen key.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvevan.simpro.ApplicationController;
import com.fenvevan.simpro.model.Area;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for handling all application preferences.
 *
 */

public class Preferences {
//region Constants
    /**
     * The common shared preferences filename
     */
    private static final String PREFS_NAME = "viettel_app_prefs";
    public static String USER = "viettel_user";
    public static String USER_TOKEN = "viettel_token";
    public static String USER_KEY_REFRESH = "viettel_key_refresh";
    public static String USER_NAME = "viettel_user_name";
    public static String USER_PASSWORD = "viettel_user_password";
    public static String LAST_LOGIN_TIME = "viettel_last_login_time";

    public static String ORDER_SIM_PACKAGE_CODE = "viettel_order_package_code";
    public static String ORDER_SIM_PAYMENT_TYPE = "viettel_order_payment_type";
    public static String ORDER_SIM_SHIP_TYPE = "viettel_order_ship_type";
    public static String ORDER_SIM_SHIP_ADDR = "viettel_order_ship_addr";
    public static String ORDER_SIM_SHIP_PROVINCE = "viettel_order_ship_province";
    public static String ORDER_SIM_SHIP_DISTRICT = "viettel_order_ship_district";
    public static String ORDER_SIM_SHIP_STATION = "viettel_order_ship_station";

    private SharedPreferences mSharedPreferences;
//endregion

//region Private Members
    private static Preferences mInstance;
//endregion

//region ViettelShop Specialized Access
    public void setShipProvince(Area province) {

    }

    public void setArea(String prefName, Area area) {
        String serialize = null;
        // A null area or one with an empty code stores null, which put turns into removing the
        // key.
        if (area != null && !TextUtils.isEmpty(area.code)) {
            serialize = area.toJSONObject().toString();
        }
        put(prefName, serialize);
    }

    public Area getArea(String prefName) {
        // A missing key yields "", which JSONObject rejects with JSONException, so an absent area
        // comes back as null.
        String areaJson= get(prefName, String.class, "");
        try {
            JSONObject jsonObject = new JSONObject(areaJson);
            Area area = new Area(jsonObject);
            return  area;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
//endregion

//region Singleton
    private Preferences() {
        mSharedPreferences = ApplicationController.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        if (mInstance == null) {
            mInstance = new Preferences();
        }
        return mInstance;
    }
//endregion

//region public Methods
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> classOfT) {
        if (classOfT == String.class) {
            return (T) mSharedPreferences.getString(key, "");
        }
        else if (classOfT == Boolean.class) {
            return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, false));
        }
        else if (classOfT == Float.class) {
            return (T) Float.valueOf(mSharedPreferences.getFloat(key, 0.0F));
        }
        else if (classOfT == Integer.class) {
            return (T) Integer.valueOf(mSharedPreferences.getInt(key, 0));
        }
        else if (classOfT == Long.class) {
            return (T) Long.valueOf(mSharedPreferences.getLong(key, 0L));
        }
        else {
            return null;
        }

    }
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> classOfT, T defaultValue) {
        if (classOfT == String.class) {
            return (T) mSharedPreferences.getString(key, (String) defaultValue);
        }
        else if (classOfT == Boolean.class) {
            return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, (Boolean) defaultValue));
        }
        else if (classOfT == Float.class) {
            return (T) Float.valueOf(mSharedPreferences.getFloat(key, (Float) defaultValue));
        }
        else if (classOfT == Integer.class) {
            return (T) Integer.valueOf(mSharedPreferences.getInt(key, (Integer) defaultValue));
        }
        else if (classOfT == Long.class) {
            return (T) Long.valueOf(mSharedPreferences.getLong(key, (Long) defaultValue));
        }
        else {
            return null;
        }

    }

    public <T> void put(String key, T value) {
        SharedPreferences.Editor prefsPrivateEditor = mSharedPreferences.edit();
        // A null value is not an instance of any type below, so only the removal is applied.
        if (value == null) {
            prefsPrivateEditor.remove(key);
        }
        // Values of any other type write nothing, though the editor is still applied.
        if (value instanceof String) {
            prefsPrivateEditor.putString(key, (String) value);
        }
        else if (value instanceof Boolean) {
            prefsPrivateEditor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Float) {
            prefsPrivateEditor.putFloat(key, (Float) value);
        }
        else if (value instanceof Integer) {
            prefsPrivateEditor.putInt(key, (Integer) value);
        }
        else if (value instanceof Long) {
            prefsPrivateEditor.putLong(key, (Long) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        prefsPrivateEditor.apply();
    }

    public void clear() {
        // Removes every key in this file, login state and order settings alike.
        mSharedPreferences.edit().clear().apply();
    }

    //endregion


}
