/*
 * Wraps one named, private SharedPreferences file of the application with typed get and put for
 * String, Boolean, Float, Integer and Long values.
 */
package com.fenvevan.simpro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvevan.simpro.ApplicationController;

public class Preferences {

    private Preferences mInstance;
    private SharedPreferences mSharedPreferences;
    public Preferences(String pref_name){
        mSharedPreferences = ApplicationController.getInstance().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys give "", false or zero; a type outside the five supported ones returns null,
     * and a key stored under another type makes the getter throw ClassCastException.
     */
    public <T> T get(String key,Class<T> type){
        if(type == String.class){
            return (T)mSharedPreferences.getString(key,"");
        } else if(type == Boolean.class){
            return (T)Boolean.valueOf(mSharedPreferences.getBoolean(key,false));
        } else if(type == Float.class){
            return (T)Float.valueOf(mSharedPreferences.getFloat(key, 0));
        } else if(type == Integer.class){
            return (T)Integer.valueOf(mSharedPreferences.getInt(key, 0));
        } else if(type == Long.class){
            return (T)Long.valueOf(mSharedPreferences.getLong(key, 0));
        }

        return null;
    }

    /**
     * For non-String types def is unboxed, so it must be non-null and of the requested class.
     */
    public <T> T get(String key,Class<T> type, T def){
        if(type == String.class){
            return (T)mSharedPreferences.getString(key, (String) def);
        } else if(type == Boolean.class){
            return (T)Boolean.valueOf(mSharedPreferences.getBoolean(key, ((Boolean)def).booleanValue()));
        } else if(type == Float.class){
            return (T)Float.valueOf(mSharedPreferences.getFloat(key, ((Float)def).floatValue()));
        } else if(type == Integer.class){
            return (T)Integer.valueOf(mSharedPreferences.getInt(key, ((Integer)def).intValue()));
        } else if(type == Long.class){
            return (T)Long.valueOf(mSharedPreferences.getLong(key, ((Long)def).longValue()));
        }

        return null;
    }

    /**
     * Values of unsupported types are ignored, though apply still runs; apply updates memory at
     * once and writes to disk in the background.
     */
    public  <T> void put(String key,T value){
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        if(value instanceof String){
            editor.putString(key, (String) value);
        } else if(value instanceof Boolean){
            editor.putBoolean(key, (Boolean)value);
        } else if(value instanceof Float){
            editor.putFloat(key, (Float)value);
        } else if(value instanceof Integer){
            editor.putInt(key, (Integer)value);
        } else if(value instanceof Long){
            editor.putLong(key, (Long)value);
        }
        editor.apply();
    }

    /**
     * Removes every key in this file, not only the ones written through this wrapper.
     */
    public  void clear(){
        mSharedPreferences.edit().clear().apply();
    }
}
