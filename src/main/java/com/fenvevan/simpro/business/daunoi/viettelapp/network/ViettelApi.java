/*
 * Builds Volley requests for the MyViettel endpoints: login, token refresh, SIM search, ordering
 * and area lookup. Each factory builds a URL with buildEndpoint and wraps the form fields in
 * FormJsonObjectRequest. That request sends the fields urlencoded, adds a User-Agent header,
 * parses the reply as JSON and passes it to the NetworkListener. The factories only build
 * requests; callers must add them to a request queue for anything to be sent. A reply whose
 * errorCode is 0 or missing counts as success.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.fenvevan.simpro.business.daunoi.viettelapp.Constants;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViettelApi {

    private static final String TAG = "ViettelApi";

    private static final String BASE_DOMAIN = "https://apivtp.vietteltelecom.vn:6768/myviettel.php";

    /**
     * The params map is not null, so the two-argument constructor makes this a POST.
     */
    public static FormJsonObjectRequest login(Map<String, String> params, NetworkListener<JSONObject> listener) {
        String url = buildEndpoint("/loginV2", "");
        return new FormJsonObjectRequest(url, params, listener);
    }

    public static FormJsonObjectRequest reToken(String keyRefresh, NetworkListener<JSONObject> listener) {
        String url = buildEndpoint("/reToken", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("keyRefresh", keyRefresh);

        return new FormJsonObjectRequest(url, params, listener);
    }

    /**
     * The token is put into the map that toParams returns, which is a new map on each call.
     */
    public static FormJsonObjectRequest searchSim(SearchSimParams params, String token, NetworkListener<JSONObject> listener) {
        Map<String, String> _params = params.toParams();
        _params.put("token", token);
        String url = buildEndpoint("/omiSearchSim", "");
        return new FormJsonObjectRequest(url, _params, listener);
    }

    public static FormJsonObjectRequest orderSim(OrderSimParams params, String token, NetworkListener<JSONObject> listener) {
        final Map<String, String> _params = params.toParams();
        _params.put("token", token);

        String url = buildEndpoint("/omiOrder", "");
        return new FormJsonObjectRequest(url, _params, listener);
    }

    public static FormJsonObjectRequest getArea(String token, String parentCode, NetworkListener<JSONObject> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        if (!TextUtils.isEmpty(parentCode)) {
            params.put("parent_code", parentCode);
        }
        String url = buildEndpoint("/omiGetAreaByParentCode", "");
        // Uses the constructor that takes an explicit method, so this request is always a POST.
        return new FormJsonObjectRequest(Request.Method.POST, url, params, listener);
    }

    /**
     * Every URL carries the device model, app version, build code and os_type in its query string.
     * The base URL can be overridden with the system property "simpro.partner.app.url". The extra
     * query is appended with no separator, so it would need to start with "&". For example,
     * "/reToken" gives base + "/reToken?device_name=...&os_type=android". All calls in this class
     * pass an empty query.
     */
    private static String buildEndpoint(String path, String query) {
        // Uri.encode escapes characters in the model name, such as spaces, so it fits in the
        // query.
        String queryString = "device_name=" + Uri.encode(Build.MODEL)
                + "&version_app=" + Constants.APP_VERSION
                + "&build_code=" + Constants.APP_BUILD
                + "&os_type=android";

        String endpoint = System.getProperty("simpro.partner.app.url", BASE_DOMAIN) + path + "?" + queryString;
        if (!TextUtils.isEmpty(query)) {
            endpoint += query;
        }

        return endpoint;
    }

    /**
     * A StringRequest whose body is the form params and whose result reaches the caller as a
     * JSONObject.
     */
    public static class FormJsonObjectRequest extends StringRequest {

        Map<String, String> mPostParams;

        public FormJsonObjectRequest(int method, String url, final Map<String, String> params, final NetworkListener<JSONObject> listener) {
            super(method, url, createReponseListener(listener, params),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The VolleyError becomes the cause of a java.lang.Error, which is the
                            // error type NetworkListener uses.
                            listener.onError(new Error(error));
                        }
                    }
            );
            mPostParams = params;
        }

        public FormJsonObjectRequest(String url, final Map<String, String> params, final NetworkListener<JSONObject> listener) {
            // The method depends on params: null gives a GET, and anything else gives a POST. With
            // null params, Volley sends no body.
            super(params != null ? Request.Method.POST : Request.Method.GET, url, createReponseListener(listener, params),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.onError(new Error(error));
                        }
                    });
            mPostParams = params;
        }

        /**
         * Parses the reply. If errorCode is missing or 0, the JSON goes to onSuccess; any other
         * code goes to onError with the server's "message". The JSONException handler covers a
         * body that is not JSON, an errorCode that is not an int, and an error reply without
         * "message"; all of these produce "Wrong response format".
         */
        private static Response.Listener<String> createReponseListener(final NetworkListener<JSONObject> listener, final Map<String, String> params) {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        VolleyLog.setTag(TAG);

                        if (params != null) {
                            // Logs a masked copy of the params, so the map used as the request
                            // body keeps its real values.
                            VolleyLog.d("Params: \n" + maskSecrets(params).toString());
                        }

                        // toString(4) pretty-prints the reply with four-space indentation.
                        VolleyLog.d(jsonObject.toString(4));

                        if (!jsonObject.has("errorCode") || jsonObject.getInt("errorCode") == 0) {
                            listener.onSuccess(jsonObject);
                        } else {
                            listener.onError(new Error(jsonObject.getString("message")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(new Error("Wrong response format"));
                    }
                }
            };
        }

        // Copy of the params with credentials hidden, for logging only
        private static Map<String, String> maskSecrets(Map<String, String> params) {
            // Copies the map so that masking never touches the params still held by the request.
            Map<String, String> masked = new HashMap<>(params);
            for (String key : new String[]{"password", "token", "keyRefresh"}) {
                if (masked.containsKey(key)) {
                    masked.put(key, "***");
                }
            }
            return masked;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            // Keeps any headers from the superclass and then sets User-Agent, which replaces any
            // User-Agent it already had.
            headers.putAll(super.getHeaders());
            headers.put("User-Agent", Constants.USER_AGENT);
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley encodes this map into the request body; a null map means no body.
            return mPostParams;
        }

        @Override
        public String getBodyContentType() {
            // Matches the form encoding Volley uses for the getParams body.
            return "application/x-www-form-urlencoded";
        }
    }
}
