/*
 * Builds the app's calls to the shop backend as RxJava Observables of JSONObject, grouped into the
 * nested User, Sim, ChangeNetwork, ChangeOwner and Shipment classes. Each public method puts
 * together an endpoint under BASE_URL and a header map holding the caller's token, plus a body map
 * for POST, and passes them to post or get. Those wrap a Volley JsonObjectRequest that is queued
 * through the SimNetworkQueue singleton only when the Observable is subscribed. Replies pass
 * through handleResponse, which turns any non-success status into an error. Transport failures are
 * mapped by getNetworkError to MyNetworkError.
 */
package com.fenvevan.simpro.repository.remote;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvevan.simpro.repository.remote.request.CreateChangeNetworkRequestData;
import com.fenvevan.simpro.repository.remote.request.CreateChangeOwnerRequestData;
import com.fenvevan.simpro.repository.remote.request.OrderSimRequestData;
import com.fenvevan.simpro.repository.remote.request.SearchSimRequestData;
import com.fenvevan.simpro.repository.remote.request.ShipmentCreateRequestData;
import com.fenvevan.simpro.util.network.URLQueryParameters;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimNetworkService {

    private static final String TAG = "SimNetworkService";
    private static final String BASE_URL = System.getProperty("simpro.shop.url", "https://numbershop.example") + "/api";

    /**
     * Nothing is sent until subscription, and each subscription builds and queues a fresh request,
     * so subscribing twice sends the call twice. A null body sends no JSON payload, and a null
     * header means no extra headers.
     */
    private static Observable<JSONObject> post(Context context, final String endPoint, final Map<String, Object> body, final Map<String,String> header) {
        return Observable.create(emitter -> {
            JSONObject object = null;
            if(body != null){
                object = new JSONObject(body);
            }
            // Copying keeps later changes to the caller's map out of the request. Unlike get, no
            // Content-Type entry is added here.
            final Map<String, String> finalHeader = header != null ? new HashMap<>(header) : new HashMap<>();
            final JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, endPoint, object,
                    response -> {
                        Log.d(TAG, "response post: " + response.toString());

                        try {
                            // The reply is emitted, followed by completion, only after
                            // handleResponse accepts it. Volley delivers this listener on the main
                            // thread by default.
                            final JSONObject success = handleResponse(context, response);

                            emitter.onNext(success);
                            emitter.onComplete();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            emitter.onError(throwable);
                        }
                    },
                    error -> {
                        error.printStackTrace();
                        // HTTP and connection failures reach subscribers only as MyNetworkError,
                        // carrying a user-facing message.
                        emitter.onError(getNetworkError(error));
                    }) {
                // Volley reads request headers through this override, so the copied map is the
                // only header source.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return finalHeader;
                }
            };

            // Access the RequestQueue through your singleton class.
            SimNetworkQueue.getInstance(context).addToRequestQueue(request);
        });

    }

    private static Observable<JSONObject> get(Context context, final String endPoint, Map<String, String> header) {
        return Observable.create(emitter -> {

            Map<String, String> finalHeader = header != null ? new HashMap<>(header) : new HashMap<>();
            // The default is added only when the caller gave no Content-Type, so a value the
            // caller supplies wins.
            if(!finalHeader.containsKey("Content-Type")){
                finalHeader.put("Content-Type","application/json");
            }
            final JsonObjectRequest request = new JsonObjectRequest
                    (com.android.volley.Request.Method.GET, endPoint, null, response -> {
                            Log.d(TAG, "response: " + response.toString());
                            try {
                                final JSONObject success = handleResponse(context, response);
                                emitter.onNext(success);
                                emitter.onComplete();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                emitter.onError(throwable);
                            }
                        }, error -> {
                            error.printStackTrace();
                            emitter.onError(getNetworkError(error));
                        }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return finalHeader;
                        }
                    };

            // Access the RequestQueue through your singleton class.
            SimNetworkQueue.getInstance(context).addToRequestQueue(request);
        });
    }

    /**
     * A reply counts as success only when it has a status equal to 1, and it is then returned
     * unchanged. Otherwise the error text starts as a fixed default, is replaced by message and
     * then by msg, so msg wins: {status:0, message:"a", msg:"b"} fails with "b". A code of
     * LOGIN_FAIL raises Sim38LoginError so callers can tell it apart from other failures.
     */
    private static JSONObject handleResponse(Context context, JSONObject response) throws Throwable {
        if(!response.has("status")) {
            throw new Throwable("Có lỗi xảy ra!");
        } else {
            try {
                if(response.getInt("status") == 1) {
                    return response;
                } else {
                    String message = "Có lỗi xảy ra";
                    if(response.has("message")) message =  response.getString("message");
                    if(response.has("msg")) message = response.getString("msg");
                    if(response.has("code") && response.getString("code").equals("LOGIN_FAIL")) {
                        throw new Sim38LoginError(message);
                    } else {
                        throw new Throwable(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new Throwable("Có lỗi xảy ra!");
            }
        }
    }

    /**
     * The first matching class wins, so TimeoutError and NoConnectionError are tested before the
     * broader NetworkError branch. Anything unmatched, such as a plain VolleyError, gets the
     * generic message, and the result is emitted rather than thrown.
     */
    private static MyNetworkError getNetworkError(Exception error) {
        MyNetworkError errorCommon;
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            errorCommon = new MyNetworkError("Không thể kết nối. Vui lòng kiểm internet và thử lại.", error);
        } else if (error instanceof AuthFailureError) {
            errorCommon = new MyNetworkError("Không thể kết nối. Vui lòng thử lại sau.", error);
        } else if (error instanceof ServerError) {
            errorCommon = new MyNetworkError("Không thể kết nối đến hệ thống.", error);
        } else if (error instanceof NetworkError) {
            errorCommon = new MyNetworkError("Không thể kết nối. Vui lòng kiểm internet và thử lại.", error);
        } else if (error instanceof ParseError) {
            errorCommon = new MyNetworkError("Không thể kết nối kết nối đến hệ thống.", error);
        } else {
            errorCommon = new MyNetworkError("Có lỗi xảy ra", error);
        }
        return errorCommon;
    }

    public static class MyNetworkError extends Throwable {
        MyNetworkError(String message) {
            super(message);
        }

        MyNetworkError(String message, Exception e) {
            // The chained cause is the Volley error's own cause, not the Volley error itself, so
            // it is null for a timeout that has no underlying exception.
            super(message, e.getCause());
        }
    }

    /**
     * Thrown by handleResponse when the reply's code is LOGIN_FAIL. The no-argument form uses a
     * fixed default message.
     */
    public static class Sim38LoginError extends Throwable {
        public Sim38LoginError(){
            super("Lỗi đăng nhập lại");
        }

        public Sim38LoginError(String message) {
            super(message);
        }
    }

    /**
     * Account calls. Every method except login sends the token in the agency-token header.
     */
    public static class User {

        /**
         * The credentials travel only in the JSON body, and no token header is sent.
         */
        public static Observable<JSONObject> login(Context context,final String email, final String password) {
            final Map<String, Object> body = new HashMap<>();
            body.put("email", email);
            body.put("password", password);
            return SimNetworkService.post(context, BASE_URL + "/user/login", body, null);
        }

        /**
         * All three passwords are forwarded as given, and new_password is not compared with
         * repeat_password here.
         */
        public static Observable<JSONObject> changePassword(Context context,final String old_password,final String new_password,final String repeat_password, final String token) {
            final Map<String, Object> body = new HashMap<>();
            body.put("old_password", old_password);
            body.put("new_password", new_password);
            body.put("repeat_password",repeat_password);
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            return SimNetworkService.post(context, BASE_URL + "/user/changepassword", body, header);
        }

        public static Observable<JSONObject> updateToken(Context context,final String fcmToken, final String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            final Map<String, Object> body = new HashMap<>();
            // The messaging token is stored under the body key token_android_fcm.
            body.put("token_android_fcm", fcmToken);
            return SimNetworkService.post(context, BASE_URL + "/user/update", body, header);
        }

        public static Observable<JSONObject> getUserInfo(Context context,final String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // This call is a POST with no body, so the agency-token header alone identifies the
            // user.
            return SimNetworkService.post(context, BASE_URL + "/user/info", null , header);
        }

        public static Observable<JSONObject> getConfigs(Context context,final String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // Sent as a GET to a path under /sim, even though it sits in User.
            return SimNetworkService.get(context, BASE_URL + "/sim/configs",header);
        }

        public static Observable<JSONObject> getPaymentLink(Context context, String package_code, long amount, String token) {
            final Map<String, Object> body = new HashMap<>();
            body.put("package_code", package_code);
            // amount is stored as a long, so it goes out as a JSON number, not a string.
            body.put("amount", amount);

            final Map<String,String> header = new HashMap<>();
            header.put("agency-token", token);

            return SimNetworkService.post(context, BASE_URL+"/user/urlpay", body, header);
        }
    }

    public static class Sim {

        public static Observable<JSONObject> searchSimInfo(Context context, final SearchSimRequestData requestData, String token) {
            // The query string comes from URLQueryParameters and is appended after "?" as
            // returned.
            String endPoint = BASE_URL + "/front/search?" + URLQueryParameters.getQueryParameters(requestData);

            final Map<String, String> header = new HashMap<>();
            // This is the only call that sends its token as api_token instead of agency-token.
            header.put("api_token", token);
            return SimNetworkService.get(context, endPoint,header);
        }

        public static Observable<JSONObject> getDaiLyPrice(Context context, String number, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            final Map<String, Object> body = new HashMap<>();
            body.put("number", number);
            return SimNetworkService.post(context, BASE_URL + "/sim/agency-price", body, header);
        }

        public static Observable<JSONObject> postReportSimPrice(Context context, String phone_number, int type, String desc, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            final Map<String, Object> body = new HashMap<>();
            // The key is phone_num even though the parameter is phone_number; type goes out as a
            // JSON integer.
            body.put("phone_num", phone_number);
            body.put("type", type);
            body.put("desc",desc);
            return SimNetworkService.post(context, BASE_URL + "/sim/report", body, header);
        }

        public static Observable<JSONObject> orderSim(Context context, OrderSimRequestData requestData, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // toMap() runs when this method is called, not on subscribe, so an exception from it
            // reaches the caller directly instead of through onError.
            return SimNetworkService.post(context, BASE_URL + "/sim/order", requestData.toMap(), header);
        }
    }

    public static class ChangeNetwork {
        public static Observable<JSONObject> getListChangeNetworks(Context context, int page, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // page is concatenated as is, with no bounds check.
            return SimNetworkService.get(context, BASE_URL + "/change-telco?page="+page, header);
        }

        public static Observable<JSONObject> createChangeNetworkRequest(Context context, CreateChangeNetworkRequestData requestData, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // As in orderSim, toMap() runs before subscription.
            return SimNetworkService.post(context, BASE_URL + "/change-telco/create", requestData.toMap(), header);
        }

        public static Observable<JSONObject> cancelRequestChangeNetwork(Context context, long id, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // The id travels in the query string, and the POST has no body.
            return SimNetworkService.post(context, BASE_URL + "/change-telco/cancel?id=" + id, null, header);


        }
    }

    public static class ChangeOwner {
        public static Observable<JSONObject> getListChangeOwners(Context context, int page, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // Same paging pattern as the change-network list, with page appended unchecked.
            return SimNetworkService.get(context, BASE_URL + "/change-owner?page="+page, header);
        }

        public static Observable<JSONObject> createChangeOwnerRequest(Context context, CreateChangeOwnerRequestData requestData, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // toMap() is evaluated here, eagerly, before any subscription.
            return SimNetworkService.post(context, BASE_URL + "/change-owner/create", requestData.toMap(), header);
        }

        public static Observable<JSONObject> cancelRequestChangeOwner(Context context, long id, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // The id is put in the query string of a body-less POST.
            return SimNetworkService.post(context, BASE_URL + "/change-owner/cancel?id=" + id, null, header);
        }
    }

    public static class Shipment {
        public static Observable<JSONObject> getListShipItems(Context context, int page, String token) {

            // page is concatenated without validation.
            String endPoint = BASE_URL + "/ship-sim?page="+page;
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);

            return SimNetworkService.get(context, endPoint, header);
        }

        public static Observable<JSONObject> getShipItem(Context context, long id, String token) {
            String endPoint = BASE_URL + "/ship-sim/view?id="+id;
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            return SimNetworkService.get(context, endPoint, header);
        }

        public static Observable<JSONObject> getDistricts(Context context, String id, String token) {
            // The String id is inserted into the URL as is, with no URL encoding done here.
            final String endPoint = BASE_URL+"/ship-sim/district?id="+id;
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            return SimNetworkService.get(context, endPoint, header);
        }

        public static Observable<JSONObject> getProvinces(Context context,final String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            return SimNetworkService.get(context, BASE_URL + "/ship-sim/provinces", header);
        }

        public static Observable<JSONObject> createShipRequest(Context context, ShipmentCreateRequestData requestData, final String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // toMap() runs at call time, so its failures are thrown rather than emitted.
            return SimNetworkService.post(context, BASE_URL + "/ship-sim/create", requestData.toMap(), header);
        }

        public static Observable<JSONObject> getShipFee(Context context, ShipmentCreateRequestData requestData, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // This takes the same request type as createShipRequest but sends toFeeMap() instead
            // of toMap(), so changes to the fee body belong in that method.
            return SimNetworkService.post(context, BASE_URL + "/ship-sim/fee", requestData.toFeeMap(), header);
        }

        public static Observable<JSONObject> cancelShipRequest(Context context, long id, String token) {
            final Map<String, String> header = new HashMap<>();
            header.put("agency-token", token);
            // The id goes in the query string, and no body is sent.
            return SimNetworkService.post(context, BASE_URL + "/ship-sim/cancel?id=" + id, null, header);
        }
    }
}
