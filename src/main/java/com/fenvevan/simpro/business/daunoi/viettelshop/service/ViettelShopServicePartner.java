package com.fenvevan.simpro.business.daunoi.viettelshop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.model.User;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.OrderSimParams;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.SearchSimParams;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.task.JsoupAsyncTask;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.task.OtpAndPaymentTask;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;

/**
 * Partner adapter for the shop; it needs no login and most search and order operations are empty.
 */
public class ViettelShopServicePartner implements PartnerSimService {
    private static final String TAG = ViettelShopServicePartner.class.getSimpleName();
    private static ViettelShopServicePartner mInstance;
    Connection.Response mLastResponse;
    JsoupAsyncTask.JsoupAsyncListener<String, SimpleSimInfo> mRegisterSimHandler;
    Map<String, String> mCookies = new HashMap<>();
    boolean isRegisting = false;
    /**
     * The receiver is registered but does nothing with OTP broadcasts.
     */
    private BroadcastReceiver mSmsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The constructor uses the given context directly, and sharedInstance passes the application
     * context.
     */
    public ViettelShopServicePartner(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(mSmsBroadcastReceiver, new IntentFilter(SmsViettelOtpListener.OTP_EVENT));
    }

    /**
     * Lazy creation without synchronization, so this is meant to be called from one thread.
     */
    public static final ViettelShopServicePartner sharedInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ViettelShopServicePartner(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public String getServiceName() {
        return "ViettelShop";
    }

    @Override
    public String getServiceCode() {
        return "shop_viettel";
    }

    @Override
    public boolean requiredAuthorizeInfo() {
        // False means this partner needs no credentials or configuration before use.
        return false;
    }

    @Override
    public boolean requiredConfigurationData() {
        return false;
    }


    @Override
    public User getUser() {
        return null;
    }

    @Override
    public void login(String username, String password, NetworkListener<User> listener) {
        // Login and retoken report success at once with a null user, because no account is
        // involved.
        listener.onSuccess(null);
    }

    @Override
    public void retoken(NetworkListener<User> listener) {
        listener.onSuccess(null);
    }

    @Override
    public boolean authorized() {
        // Always reports authorized, matching requiredAuthorizeInfo returning false.
        return true;
    }

    /**
     * Never calls the listener, so callers waiting on these methods get no result.
     */
    @Override
    public void getProvinces(NetworkListener<ArrayList<Area>> listener) {

    }

    @Override
    public void getDistricts(String provinceCode, NetworkListener<ArrayList<Area>> listener) {

    }

    @Override
    public void getWards(String districtCode, NetworkListener<ArrayList<Area>> listener) {

    }

    @Override
    public void searchSim(SearchSimParams params, NetworkListener<ArrayList<SimpleSimInfo>> listener) {

    }

    @Override
    public void orderSim(OrderSimParams params, NetworkListener<SimpleSimInfo> listener) {

    }

    /**
     * Sends the OTP using the shared cookies and merges the response cookies before passing the
     * result on.
     */
    private void validateOtpAndDoPayment(Context context, String otp, Customer customer, final NetworkListener<Boolean> listener) {
        OtpAndPaymentTask task = new OtpAndPaymentTask(otp, mCookies, new JsoupAsyncTask.JsoupAsyncListener<String, Boolean>() {
            @Override
            public void onComplete(Boolean result, Connection.Response response) {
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
        task.execute();
    }
}
