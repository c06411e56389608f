/*
 * Drives one SIM purchase on the shop site: listing pages of SIMs, posting the customer's data to
 * request an OTP, then confirming that OTP and paying when it arrives by local broadcast. One
 * shared instance keeps a cookie map that every response is merged into and that later requests
 * are sent with, so each step carries the session built by the earlier ones. registerSim raises
 * isRegisting and stores the SIM and customer. The SMS receiver acts only while that flag is up,
 * clears it, and reports the payment outcome to the handler set by setRegisterSimHandler.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.task.JsoupAsyncTask;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.task.OtpAndPaymentTask;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.task.SimListAsyncTask;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.task.SimRegisterAsyncTask;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;

public class ViettelShopService {
    private static final String TAG = ViettelShopService.class.getSimpleName();
    /**
     * Singleton slot filled by sharedInstance.
     */
    private static ViettelShopService mInstance;
    Connection.Response mLastResponse;
    JsoupAsyncTask.JsoupAsyncListener<String, SimpleSimInfo> mRegisterSimHandler;
    SimpleSimInfo mRegistingSim;
    /**
     * Session cookies from every response, merged with putAll so a newer value replaces an older
     * one of the same name; handed to the registration and payment tasks.
     */
    Map<String, String> mCookies = new HashMap<>();
    Customer mCustomer;
    private ArrayList<SimpleSimInfo> mAllSimList;
    private SimListAsyncTask mAsyncTask = null;
    private boolean mLoading = false;
    /**
     * True from registerSim until the receiver takes a code or registration fails; the receiver
     * does nothing while it is false.
     */
    boolean isRegisting = false;
    private BroadcastReceiver mSmsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An OTP arriving while no registration is in progress is ignored, so a stray SMS
            // cannot trigger a payment. The first OTP taken ends the wait, so a second one starts
            // no second payment.
            if (isRegisting) {
                isRegisting = false;
                String otpCode = intent.getStringExtra(SmsViettelOtpListener.OTP_EVENT_KEY);
                if (mRegisterSimHandler != null) mRegisterSimHandler.onProgress("Confirm otp...");
                // Pays with the customer stored by registerSim, using the cookies gathered so far.
                validateOtpAndDoPayment(context, otpCode, mCustomer, new NetworkListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean object) {
                        isRegisting = false;
                        Log.d(TAG, "payment success ");
                        if (mRegisterSimHandler != null)
                            mRegisterSimHandler.onComplete(mRegistingSim, null);
                        // Cleared only after the handler has been given the SIM.
                        mRegistingSim = null;
                    }

                    @Override
                    public void onError(Error error) {
                        Log.d(TAG, "payment error ");
                        if (mRegisterSimHandler != null)
                            mRegisterSimHandler.onError(new Error("Error while registing sim " + mRegistingSim.getIsdn() + ": " + error.getMessage()));
                        isRegisting = false;
                        mRegistingSim = null;
                    }

                    @Override
                    public void onProgress(String status) {

                    }
                });
            }
        }
    };
    private int mPage = 0;
    private ArrayList<SimpleSimInfo> mSimList = new ArrayList<>();

    /**
     * The receiver is registered once per instance and is not unregistered anywhere in this class,
     * so it stays active as long as the instance lives.
     */
    public ViettelShopService(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mSmsBroadcastReceiver, new IntentFilter(SmsViettelOtpListener.OTP_EVENT));
    }

    /**
     * Creates the instance on first use; later calls return that instance and ignore their
     * context.
     */
    public static final ViettelShopService sharedInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ViettelShopService(context);
        }
        return mInstance;
    }

    public void setRegisterSimHandler(JsoupAsyncTask.JsoupAsyncListener<String, SimpleSimInfo> handler) {
        this.mRegisterSimHandler = handler;
    }

    /**
     * Sets mPage to -1 so that fetchNextPage's increment requests page 0.
     */
    public void autoRegisterSim(final NetworkListener<SimpleSimInfo> listener) {
        mPage = -1;
        this.fetchNextPage(new NetworkListener<ArrayList<SimpleSimInfo>>() {
            @Override
            public void onSuccess(ArrayList<SimpleSimInfo> object) {
            }

            @Override
            public void onError(Error error) {

            }

            @Override
            public void onProgress(String status) {

            }
        });
    }

    public void fetchData(final NetworkListener<ArrayList<SimpleSimInfo>> listener) {

        // Passes null where the registration and payment tasks get the cookie map.
        mAsyncTask = new SimListAsyncTask(null, new JsoupAsyncTask.JsoupAsyncListener<String, ArrayList<SimpleSimInfo>>() {
            @Override
            public void onComplete(ArrayList<SimpleSimInfo> result, Connection.Response response) {
                // Replaces the stored list, whereas fetchNextPage appends, so a new search holds
                // only page 1's SIMs.
                mSimList = new ArrayList<>();
                mSimList.addAll(result);
                mCookies.putAll(response.cookies());
                listener.onSuccess(result);
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }

            @Override
            public void onProgress(String status) {

            }
        });
        // The listing is page 1, so later fetchNextPage calls continue from page 2.
        mPage = 1;
        mAsyncTask.execute(new Integer[]{mPage});
    }

    /**
     * Starts registration for one SIM; the outcome comes later through the register handler, not a
     * return value. The flag is raised before the request is sent, so an OTP that arrives even
     * before onSuccess is accepted.
     */
    public void registerSim(Context context, SimpleSimInfo sim, Customer info) {
        Log.d(TAG, "Register sim " + sim.getIsdn());
        isRegisting = true;
        mRegistingSim = sim;
        if (mRegisterSimHandler != null) mRegisterSimHandler.onProgress("Register sim and user info...");
        mCustomer = info;
        this.registerInfoAndRequestOtp(context, info, sim, new NetworkListener<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                Log.d(TAG, "Register sim success " + sim.getIsdn());
                // Kept up so the receiver acts on the OTP the site sends next.
                isRegisting = true;
                mRegistingSim = sim;
                if (mRegisterSimHandler != null) mRegisterSimHandler.onProgress("Waiting for otp...");
            }

            @Override
            public void onError(Error error) {
                Log.d(TAG, "Register sim fail " + sim.getIsdn());
                // With the flag down, any later OTP is ignored.
                isRegisting = false;
                mRegistingSim = null;
                if (mRegisterSimHandler != null) mRegisterSimHandler.onError(error);
            }

            @Override
            public void onProgress(String status) {

            }
        });
    }

    /**
     * Requests the page after mPage: after fetchData sets 1, the first call loads page 2, the next
     * loads page 3.
     */
    public void fetchNextPage(final NetworkListener<ArrayList<SimpleSimInfo>> listener) {
        mAsyncTask = new SimListAsyncTask(null, new JsoupAsyncTask.JsoupAsyncListener<String, ArrayList<SimpleSimInfo>>() {
            @Override
            public void onComplete(ArrayList<SimpleSimInfo> result, Connection.Response response) {
                if (mSimList == null) {
                    mSimList = new ArrayList<>();
                }
                mSimList.addAll(result);
                mCookies.putAll(response.cookies());
                listener.onSuccess(result);
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }

            @Override
            public void onProgress(String status) {

            }
        });
        mPage++;
        mAsyncTask.execute(new Integer[]{mPage});
    }

    private void registerInfoAndRequestOtp(Context context, Customer info, SimpleSimInfo sim, final NetworkListener<Boolean> listener) {
        // Sends the cookies gathered from the listing pages together with the customer's details
        // and the chosen SIM.
        SimRegisterAsyncTask task = new SimRegisterAsyncTask(mCookies, info, new JsoupAsyncTask.JsoupAsyncListener<String, Boolean>() {

            @Override
            public void onComplete(Boolean result, Connection.Response response) {
                mCookies.putAll(response.cookies());
                // Reports true whatever value the task returned.
                listener.onSuccess(true);
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }

            @Override
            public void onProgress(String status) {

            }
        });
        task.execute(new SimpleSimInfo[]{sim});
    }

    /**
     * Only the OTP and the cookie map reach the task; context and customer are not passed on.
     */
    private void validateOtpAndDoPayment(Context context, String otp, Customer customer, final NetworkListener<Boolean> listener) {
        OtpAndPaymentTask task = new OtpAndPaymentTask(otp, mCookies, new JsoupAsyncTask.JsoupAsyncListener<String, Boolean>() {
            @Override
            public void onComplete(Boolean result, Connection.Response response) {
                mCookies.putAll(response.cookies());
                // Passes the task's Boolean on, but the receiver's onSuccess treats any call as a
                // successful payment.
                listener.onSuccess(result);
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }

            @Override
            public void onProgress(String status) {

            }
        });
        task.execute();
    }
}
