/*
 * Adapts ViettelShopService to the app's PartnerSimService contract. It reports a fixed name and
 * source code, says no login or configuration is needed, and answers login and retoken at once
 * with a null user. Searches map page 0 to a fresh listing and any other page to the next page the
 * shared service counts. Orders are routed through the service's register handler, so their
 * results come back asynchronously.
 */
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
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;

/**
 * Partner adapter for the shop; it needs no login and hands search and order on to
 * ViettelShopService.
 */
public class ViettelShopServicePartner implements PartnerSimService {
    private static final String TAG = ViettelShopServicePartner.class.getSimpleName();
    /**
     * Singleton slot; sharedInstance passes the application context, so mContext holds that rather
     * than an activity.
     */
    private static ViettelShopServicePartner mInstance;
    Connection.Response mLastResponse;
    JsoupAsyncTask.JsoupAsyncListener<String, SimpleSimInfo> mRegisterSimHandler;
    Map<String, String> mCookies = new HashMap<>();
    boolean isRegisting = false;
    Context mContext;
    /**
     * Registered for OTP broadcasts but has an empty body; the OTP is acted on by
     * ViettelShopService's own receiver.
     */
    private BroadcastReceiver mSmsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public ViettelShopServicePartner(Context context) {
        mContext = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(mSmsBroadcastReceiver, new IntentFilter(SmsViettelOtpListener.OTP_EVENT));
    }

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
        return Constants.SIM_SOURCE_VIETTEL_SHOP;
    }

    @Override
    public boolean requiredAuthorizeInfo() {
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
        // Succeeds at once with a null user, because this flow has no account; callers must accept
        // a null User.
        listener.onSuccess(null);
    }

    @Override
    public void retoken(NetworkListener<User> listener) {
        listener.onSuccess(null);
    }

    @Override
    public boolean authorized() {
        // Always true, matching the login that does nothing.
        return true;
    }

    /**
     * The shop posts each customer's own area with the order (SimRegisterAsyncTask) and has no area
     * lists to give, so these never call the listener.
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
        // Only page 0 is checked: asking for page 5 right after page 0 still loads page 2, because
        // the page number comes from the service's own counter.
        if (params.page == 0) {
            ViettelShopService.sharedInstance(mContext).fetchData(listener);
        } else {
            ViettelShopService.sharedInstance(mContext).fetchNextPage(listener);
        }
    }

    /**
     * The SIM is paid for once the OTP arrives by SMS; the listener hears of it then.
     */
    @Override
    public void orderSim(OrderSimParams params, NetworkListener<SimpleSimInfo> listener) {
        ViettelShopService service = ViettelShopService.sharedInstance(mContext);
        // Replaces any earlier handler, so if a second order starts before the first finishes,
        // every later callback goes to the second order's listener.
        service.setRegisterSimHandler(new JsoupAsyncTask.JsoupAsyncListener<String, SimpleSimInfo>() {
            @Override
            public void onComplete(SimpleSimInfo result, Connection.Response response) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }

            @Override
            public void onProgress(String status) {
                // Forwards stage strings such as "Waiting for otp..." so callers can show
                // progress.
                listener.onProgress(status);
            }
        });
        // Returns at once; success arrives only after the OTP SMS has come in and the payment has
        // completed.
        service.registerSim(mContext, params.sim, params.customer);
    }

    /**
     * Sends this class's own cookie map, which is separate from the one ViettelShopService fills.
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
