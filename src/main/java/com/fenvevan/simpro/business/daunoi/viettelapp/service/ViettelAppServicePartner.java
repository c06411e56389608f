/*
 * Implements the partner SIM service for MyViettel on top of ViettelApi. Login and token refresh
 * save the session in Preferences and cache it as a User in mUser. Search, ordering and area
 * lookups read the token back and enqueue requests on the shared SimNetworkQueue, and results
 * arrive later through NetworkListener callbacks. authorized, requiredAuthorizeInfo and
 * requiredConfigurationData let callers decide whether to log in, refresh or ask for shipping
 * settings before ordering. searchSim reads the token from Preferences, while orderSim and getArea
 * read it through getUser, so those two need a stored user.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp.service;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenvevan.simpro.ApplicationController;
import com.fenvevan.simpro.BuildConfig;
import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.Constants;
import com.fenvevan.simpro.business.daunoi.viettelapp.Preferences;
import com.fenvevan.simpro.business.daunoi.viettelapp.model.User;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.OrderSimParams;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.SearchSimParams;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.ViettelApi;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.repository.remote.SimNetworkQueue;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViettelAppServicePartner implements PartnerSimService {

    private static final String TAG = "ViettelAppServicePartner";

    /**
     * Created on the first sharedInstance call and returned by every later call.
     */
    private static ViettelAppServicePartner mInstance;

    SimNetworkQueue mNetworkQueue;

    Preferences mPreferences;
    /**
     * In-memory copy of the session. login and retoken set it, and getUser restores it from
     * Preferences.USER when it is empty.
     */
    User mUser;

    public static ViettelAppServicePartner sharedInstance() {
        if (mInstance == null) {
            mInstance = new ViettelAppServicePartner();
        }
        return mInstance;
    }

    /**
     * Private, so instances come only from sharedInstance. The queue is built from the application
     * context.
     */
    private ViettelAppServicePartner() {
        mNetworkQueue = SimNetworkQueue.getInstance(ApplicationController.getInstance());
        mPreferences = Preferences.getInstance();
    }

    @Override
    public String getServiceCode() {
        return com.fenvevan.simpro.common.Constants.SIM_SOURCE_VIETTEL_APP;
    }

    @Override
    public String getServiceName() {
        return "MyViettel";
    }

    @Override
    public void login(String username, String password, final NetworkListener<User> listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("username", username);
        parameters.put("password", password);
        parameters.put("actionForm", "mob");
        parameters.put("device_name", Build.MODEL);
        parameters.put("device_id", "");
        parameters.put("os_type", "0");
        parameters.put("os_version", "" + Build.VERSION.SDK_INT);
        parameters.put("app_version", Constants.APP_BUILD);
        parameters.put("imei", "");
        parameters.put("model", Build.BRAND + "_" + Build.MODEL);
        parameters.put("app_id", Constants.APP_ID);

        ViettelApi.FormJsonObjectRequest request = ViettelApi
                .login(parameters, new NetworkListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.has("errorCode")) {
                                if (jsonObject.getInt("errorCode") == 0) {
                                    // Login nests the user object two levels deep under data.data,
                                    // while reToken returns it directly under data.
                                    JSONObject _jsonObject = jsonObject.getJSONObject("data").getJSONObject("data");
                                    User user = new User(_jsonObject);

                                    Preferences preferences = Preferences.getInstance();

                                    // The raw user JSON is stored so getUser can rebuild the User
                                    // after a restart. The username and password are stored so
                                    // retoken can log in again.
                                    preferences.put(Preferences.USER, _jsonObject.toString());
                                    preferences.put(Preferences.USER_NAME, username);
                                    preferences.put(Preferences.USER_PASSWORD, password);
                                    preferences.put(Preferences.USER_TOKEN, user.getToken());
                                    preferences.put(Preferences.USER_KEY_REFRESH, user.getKeyRefresh());
                                    // The time in milliseconds that authorized uses for its
                                    // one-hour expiry check.
                                    mPreferences.put(Preferences.LAST_LOGIN_TIME, new Date().getTime());

                                    mUser = user;
                                    listener.onSuccess(user);
                                    return;
                                } else {
                                    listener.onError(new Error(jsonObject.getString("message")));
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.onError(new Error("Wrong format resposne"));
                    }

                    @Override
                    public void onError(Error error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onProgress(String message) {

                    }
                });

        mNetworkQueue.addToRequestQueue(request);
    }

    @Override
    public void retoken(final NetworkListener<User> listener) {
        String keyRefresh = mPreferences.get(Preferences.USER_KEY_REFRESH, String.class);

        // No refresh key stored: log in again with the saved credentials
        if (TextUtils.isEmpty(keyRefresh)) {
            String username = mPreferences.get(Preferences.USER_NAME, String.class);
            String password = mPreferences.get(Preferences.USER_PASSWORD, String.class);
            login(username, password, listener);
            return;
        }

        ViettelApi.FormJsonObjectRequest request = ViettelApi.reToken(keyRefresh, new NetworkListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("errorCode")) {
                        if (jsonObject.getInt("errorCode") == 0) {
                            JSONObject _data = jsonObject.getJSONObject("data");
                            User user = new User(_data);

                            // Overwrites the stored user JSON so getUser returns the refreshed
                            // token. The saved username and password are left as they were.
                            mPreferences.put(Preferences.USER, _data.toString());
                            mPreferences.put(Preferences.USER_TOKEN, user.getToken());
                            mPreferences.put(Preferences.USER_KEY_REFRESH, user.getKeyRefresh());
                            mPreferences.put(Preferences.LAST_LOGIN_TIME, new Date().getTime());

                            mUser = user;

                            listener.onSuccess(user);
                        } else {
                            listener.onError(new Error(jsonObject.getString("message")));
                        }

                        // Returns whenever errorCode is present. Only a reply without errorCode,
                        // or one that fails to parse, falls through to the generic error.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onError(new Error("Wrong format resposne"));
            }

            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });

        mNetworkQueue.addToRequestQueue(request);
    }

    @Override
    public void getProvinces(NetworkListener<ArrayList<Area>> listener) {
        // Provinces are the top level, so no parent code is sent and ViettelApi leaves out
        // parent_code.
        getArea(null, listener);
    }

    @Override
    public void getDistricts(String provinceCode, NetworkListener<ArrayList<Area>> listener) {
        // Provinces, districts and wards all use the same endpoint; the level depends only on the
        // parent code passed in.
        getArea(provinceCode, listener);
    }

    @Override
    public void getWards(String districtCode, NetworkListener<ArrayList<Area>> listener) {
        getArea(districtCode, listener);
    }

    @Override
    public void orderSim(final OrderSimParams orderParams, final NetworkListener<SimpleSimInfo> listener) {
        // Logs the full order map, including the customer fields.
        Log.d(TAG, "orderSim: " + orderParams.toParams());

        // Mock mode: report success after a delay without calling the server
        if (BuildConfig.FLAVOR.equals(com.fenvevan.simpro.common.Constants.FLAVOR_MOCKED)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(orderParams.sim);
                }
            }, 2000);
            return;
        }

        // The token comes from getUser, which returns null when no user is stored; a stored user
        // is therefore needed before ordering.
        ViettelApi.FormJsonObjectRequest request = ViettelApi.orderSim(orderParams, getUser().getToken(), new NetworkListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("errorCode")) {
                        if (jsonObject.getInt("errorCode") == 0) {
                            // Success passes back the SimpleSimInfo from the params, not data from
                            // the response.
                            listener.onSuccess(orderParams.sim);
                            return;
                        } else {
                            listener.onError(new Error(jsonObject.getString("message")));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached when the reply has no errorCode or the code cannot be read.
                listener.onError(new Error("Error while ordering sim"));
            }

            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });

        mNetworkQueue.addToRequestQueue(request);
    }

    @Override
    public void searchSim(SearchSimParams params, final NetworkListener<ArrayList<SimpleSimInfo>> listener) {
        // Reads the token directly from Preferences; it may be null after hasAuthorizationError
        // has cleared it.
        String token = mPreferences.get(Preferences.USER_TOKEN, String.class);

        ViettelApi.FormJsonObjectRequest request = ViettelApi.searchSim(params, token, new NetworkListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("errorCode") && jsonObject.getInt("errorCode") != 0) {
                        listener.onError(new Error(jsonObject.getString("message")));
                        return;
                    }

                    // For codes -2 and 3 this returns without calling the listener, after clearing
                    // the stored credentials.
                    if (hasAuthorizationError(jsonObject)) {
                        return;
                    }

                    // Each entry is mapped with isdn as both the first and second argument. For
                    // example, pre_price 500000 and pos_price 450000 become SimpleSimInfo(isdn,
                    // isdn, 500000, 450000, type). The type is the one searched for, not a value
                    // from the reply.
                    JSONArray array = jsonObject.getJSONArray("data");
                    ArrayList<SimpleSimInfo> results = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject _jsonObject = array.getJSONObject(i);
                        String number = _jsonObject.getString("isdn");
                        long priceDefault = _jsonObject.getLong("pre_price");
                        long pricePreferred = _jsonObject.getLong("pos_price");

                        SimpleSimInfo simInfo = new SimpleSimInfo(number, number, priceDefault, pricePreferred, params.type);
                        results.add(simInfo);
                    }

                    listener.onSuccess(results);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(new Error(e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(new Error("Wrong format resposne"));
                }
            }

            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });

        mNetworkQueue.addToRequestQueue(request);
    }

    @Override
    public User getUser() {
        // Restores the user only when nothing is cached. If the stored JSON is missing or fails to
        // parse, mUser stays null and null is returned.
        if (mUser == null) {
            String userJson = Preferences.getInstance().get(Preferences.USER, String.class, null);

            if (userJson != null) {
                try {
                    JSONObject jsonObject = new JSONObject(userJson);
                    mUser = new User(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return mUser;
    }

    @Override
    public boolean requiredAuthorizeInfo() {
        // Returns true when either saved credential is null or empty, meaning retoken cannot fall
        // back to login.
        String username = mPreferences.get(Preferences.USER_NAME, String.class);
        String password = mPreferences.get(Preferences.USER_PASSWORD, String.class);

        return TextUtils.isEmpty(username) || TextUtils.isEmpty(password);
    }

    @Override
    public boolean requiredConfigurationData() {
        Preferences prefs = Preferences.getInstance();
        // ORDER_SIM_SHIP_TYPE must be stored, because equals is called on the value read. Home
        // delivery needs a province, district, station and a non-empty address; store pickup needs
        // nothing more.
        boolean shouldShippingAtHome = prefs.get(Preferences.ORDER_SIM_SHIP_TYPE, String.class).equals(OrderSimParams.SHIP_TYPE_AT_HOME);
        if (shouldShippingAtHome) {
            return prefs.getArea(Preferences.ORDER_SIM_SHIP_PROVINCE) == null
                    || prefs.getArea(Preferences.ORDER_SIM_SHIP_DISTRICT) == null
                    || prefs.getArea(Preferences.ORDER_SIM_SHIP_STATION) == null
                    || TextUtils.isEmpty(prefs.get(Preferences.ORDER_SIM_SHIP_ADDR, String.class, ""));
        } else {
            return false;
        }
    }

    @Override
    public boolean authorized() {
        // Called only to fill the mUser cache; its return value is not used here.
        getUser();

        String token = mPreferences.get(Preferences.USER_TOKEN, String.class);
        String keyRefresh = mPreferences.get(Preferences.USER_KEY_REFRESH, String.class);
        // Defaults to 0 when no login was ever recorded, so the expiry check below fails and the
        // user counts as not authorized.
        long lastLoginTime = mPreferences.get(Preferences.LAST_LOGIN_TIME, Long.class, 0L);

        // Token is treated as expired one hour after the last login
        boolean isTokenExpired = new Date().getTime() - lastLoginTime > 60 * 60 * 1000;
        // Requires an unexpired login time, a non-empty token and a non-empty refresh key all at
        // once.
        return !isTokenExpired && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(keyRefresh);
    }

    /**
     * A null or empty parentCode is left out of the request, which asks for the top level. The
     * token comes from getUser, which must not return null.
     */
    private void getArea(String parentCode, final NetworkListener<ArrayList<Area>> listener) {
        Log.d(TAG, "getArea: " + parentCode);

        ViettelApi.FormJsonObjectRequest request = ViettelApi.getArea(getUser().getToken(), parentCode, new NetworkListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("errorCode") && jsonObject.getInt("errorCode") != 0) {
                        listener.onError(new Error(jsonObject.getString("message")));
                        return;
                    }

                    JSONArray array = jsonObject.getJSONArray("data");
                    ArrayList<Area> areas = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject _jsonObject = array.getJSONObject(i);
                        // Each array entry is parsed by the Area(JSONObject) constructor; a
                        // malformed entry fails the whole list.
                        areas.add(new Area(_jsonObject));
                    }

                    listener.onSuccess(areas);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(new Error("Wrong format resposne"));
                }
            }

            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });

        mNetworkQueue.addToRequestQueue(request);
    }

    /**
     * Returns false when errorCode is missing or 0. For -2 it clears the stored token, and for 3
     * it also clears the refresh key, so retoken falls back to login; both return true. Any other
     * code throws JSONException carrying the server's message.
     */
    private boolean hasAuthorizationError(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("errorCode")) {
            int errorCode = jsonObject.getInt("errorCode");

            if (errorCode == 0) {
                return false;
            } else if (errorCode == -2) {
                Preferences.getInstance().put(Preferences.USER_TOKEN, null);
                return true;
            } else if (errorCode == 3) {
                Preferences.getInstance().put(Preferences.USER_TOKEN, null);
                Preferences.getInstance().put(Preferences.USER_KEY_REFRESH, null);
                return true;
            } else {
                throw new JSONException(jsonObject.getString("message"));
            }
        }

        return false;
    }
}
