/*
 * Holds the session that the MyViettel login and token-refresh calls return: the access token, the
 * refresh key and an optional phone number, all read from a JSONObject.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    String token;
    String keyRefresh;

    /**
     * Both "token" and "keyRefresh" must be present, or getString throws JSONException and no User
     * is built. For the phone, "phone_number" is checked before "phoneNumber"; if neither key
     * exists, phone_number stays null.
     */
    public User(JSONObject jsonObject) throws JSONException {
        token = jsonObject.getString("token");
        keyRefresh = jsonObject.getString("keyRefresh");

        if (jsonObject.has("phone_number")) {
            phone_number = jsonObject.getString("phone_number");
        } else if (jsonObject.has("phoneNumber")) {
            phone_number = jsonObject.getString("phoneNumber");
        }
    }

    String phone_number;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKeyRefresh() {
        return keyRefresh;
    }

    public void setKeyRefresh(String keyRefresh) {
        this.keyRefresh = keyRefresh;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
