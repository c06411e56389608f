/*
 * Keeps one process-wide Volley RequestQueue, built from the application context, and queues
 * requests on it. Each queued request gets a fixed tag, a 20-second timeout policy and debug
 * logging. The static getInstance must run before any request is queued.
 */
package com.fenvevan.simpro.repository.remote;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class SimNetworkQueue {


    private static SimNetworkQueue mInstance;
    private RequestQueue mRequestQueue;
    private static Context mCtx;

    /**
     * Synchronized so that two threads calling it first cannot build two queues. Later calls
     * ignore their context argument.
     */
    public static synchronized SimNetworkQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SimNetworkQueue(context);
        }
        return mInstance;
    }

    private SimNetworkQueue(Context context) {
        // Only the application context is kept, in a static field.
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
        // Turns on Volley's debug logging for every queue in the process, not just this one.
        VolleyLog.DEBUG = true;

    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag("SimNetworkQueue");
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        // Each attempt waits 20000 ms and uses Volley's default retry count and backoff
        // multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Logging happens after add, so the request may already be running while its details are
        // printed.
        getRequestQueue().add(req);
        VolleyLog.d("\tMethod: " + req.getMethod());
        // A failure while reading headers is only printed; the request stays queued.
        try {
            // Only header names and body size are logged; values may hold tokens or passwords.
            VolleyLog.d("\tHeader: " + req.getHeaders().keySet().toString());
            if (req.getBody() != null)
            VolleyLog.d("\tBody: " + req.getBody().length + " bytes");
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

}
