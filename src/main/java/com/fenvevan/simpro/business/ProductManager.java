/*
 * Holds the product price list and builds or opens payment links. fetchConfig fills the list from
 * a server response, falling back to the JSON last stored in AppPreferences, and reports each
 * outcome through a BehaviorSubject. parseConfig is the single place that rebuilds the list, and
 * it may also replace the base payment URL. Payment flows request a link from the server and open
 * it with an ACTION_VIEW intent; doPayment wraps this in a progress dialog.
 */
package com.fenvevan.simpro.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.fenvevan.simpro.util.base.Function;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {

    private static final String TAG = ProductManager.class.getSimpleName();

    private static final ProductManager mInstance = new ProductManager();
    public static ProductManager getInstance() {
        return mInstance;
    }

    private ProductManager() { }

    /**
     * Being a BehaviorSubject, it gives a new subscriber the latest status code at once, so
     * screens opened after a load still see its result.
     */
    public BehaviorSubject<Integer> getBehaviorSubject() {
        return mBehaviorSubject;
    }

    /**
     * -1 Error
     * 1  Loaded from server
     * 2  Already loaded
     */
    BehaviorSubject<Integer> mBehaviorSubject = BehaviorSubject.create();

    public ArrayList<PriceConfig> getPriceConfigs() {
        return mPriceConfigs;
    }

    /**
     * Changed in place by parseConfig, so the reference handed out by getPriceConfigs reflects
     * later loads.
     */
    ArrayList<PriceConfig> mPriceConfigs = new ArrayList<>();
    public PriceConfig findProduct(String code) {
        if(code == null) return null;
        for(int i = 0; i < mPriceConfigs.size(); i++) {
            if(mPriceConfigs.get(i).code.equals(code)) {
                return mPriceConfigs.get(i);
            }
        }

        return null;
    }

    /**
     * Default base URL, replaced when a parsed config carries the payment URL key.
     */
    String paymentUrl = "https://whypay.vn/0900000001";

    public String getPaymentUrl() {
        return paymentUrl;
    }

    boolean isLoading;

    Throwable mError;

    public Throwable getError() {
        return mError;
    }

    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * True while the list came from the stored copy rather than a successful server response.
     */
    boolean usingCache = false;
    // load price config from server
    public void fetchConfig(Context context) {
        isLoading = true;
        // A list from a server response is reused: status 2 is emitted and no request is made. A
        // list loaded from cache, or an empty one, goes on to a request.
        if(!usingCache && mPriceConfigs != null && mPriceConfigs.size() > 0) {
            isLoading = false;
            mError = null;
            mBehaviorSubject.onNext(2);
            return;
        }

        // The stored copy is parsed first so the list has entries while the request is pending.
        if(!usingCache)
            loadFromCache();

        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        mCompositeDisposable.add(SimNetworkService.User.getConfigs(context, token).subscribe(response -> {

            // A JSONException thrown here is passed by RxJava to the error handler below, so a
            // malformed response is treated like a network failure.
            JSONObject jsonResponse = response.getJSONObject("data");
            parseConfig(jsonResponse);
            usingCache = false;
            mError = null;
            isLoading = false;
            // The response is stored only after it parsed, so loadFromCache can rebuild the same
            // list later.
            AppPreferences.getInstance().put(AppPreferences.PRODUCT_CONFIG, jsonResponse.toString());

            mBehaviorSubject.onNext(1);

        }, throwable -> {
            // On failure the stored copy is parsed again and mError is set before -1 is emitted,
            // so observers can read getError when they see it.
            loadFromCache();
            mError = throwable;
            isLoading = false;
            mBehaviorSubject.onNext(-1);
        }));
    }

    public Observable<String> fetchPaymentUrl(Context context, String msg, long amount) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.User.getPaymentLink(context, msg, amount, token)
                .map(response -> {
                    return response.getString("data");
                });
    }



    private void loadFromCache() {
        String priceConfig = AppPreferences.getInstance().get(AppPreferences.PRODUCT_CONFIG, String.class, null);

        if(!TextUtils.isEmpty(priceConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(priceConfig);
                parseConfig(jsonObject);
                usingCache = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The agency array is required, and change_owner and change_telco entries are appended after
     * it when present; three agency entries plus change_owner give four configs. The shared list
     * is swapped only after every entry parsed, so a failure leaves the old list.
     */
    private void parseConfig(JSONObject data) throws JSONException {
        JSONArray agency = data.getJSONArray("agency");
        ArrayList<PriceConfig> tmpPrices = new ArrayList<>();

        for(int i = 0; i < agency.length(); i++) {
            PriceConfig config = new PriceConfig(agency.getJSONObject(i));
            tmpPrices.add(config);
        }

        if(data.has("change_owner")) {
            tmpPrices.add(new PriceConfig(data.getJSONObject("change_owner")));
        }

        if(data.has("change_telco")) {
            tmpPrices.add(new PriceConfig(data.getJSONObject("change_telco")));
        }
        if(data.has("payment_whypay")) {
            paymentUrl = data.getString("payment_whypay");
        }

        mPriceConfigs.clear();
        mPriceConfigs.addAll(tmpPrices);
    }

    public class PriceConfig {

        /**
         * code, name and price are all required; a missing key or a non-numeric price throws
         * JSONException and aborts the whole parse.
         */
        public PriceConfig(JSONObject jsonObject) throws JSONException {
            code = jsonObject.getString("code");
            name = jsonObject.getString("name");
            price = jsonObject.getLong("price");
        }

        public String code;
        public String name;

        public long price;

        @Override
        public String toString() {
            return name;
        }
    }

    public void doPayment(Context context, View view, String product, Function<Void> callback) {
        doPayment(context, view, product, 0, callback);
    }

    public void doPayment(Context context, View view, String product, long priceVate, Function<Void> callback) {
        // The dialog is shown before the request and dismissed on both result paths; the callback
        // also runs on both, with null.
        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(context, context.getString(R.string.loading));
        progressDialog.show();
        // Results are observed on the main thread because the handlers touch the dialog and the
        // view.
        mCompositeDisposable.add(getInstance().openPaymentView(context, product, priceVate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    Log.d(TAG, "Get link payment " + res);
                    progressDialog.dismiss();
                    if(callback!= null) {
                        callback.apply(null);
                    }
                 } , throwable -> {
                    throwable.printStackTrace();
                    AlertHelpers.showErrorBar(context, view, throwable.getMessage());
                    progressDialog.dismiss();
                    if(callback!= null) {
                        callback.apply(null);
                    }
                }));
    }

    /**
     * doOnNext opens the link before the subscriber receives it, so subscribing is what opens the
     * payment page.
     */
    public Observable<String> openPaymentView(Context context, String product, long amountVat) {
        return fetchPaymentUrl(context, product, amountVat)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> {
            openPayment(context, s);
        });
    }

    public Observable<String> openPaymentView(Context context, PriceConfig product) {
        return fetchPaymentUrl(context, product.code, product.price)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> {
                    openPayment(context, s);
                });
    }

    public Observable<String> openPaymentView(Context context, String product) {
        return fetchPaymentUrl(context, product, 0).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(s -> {
            openPayment(context, s);
        });
    }

    /**
     * An empty link opens nothing and returns false; the doOnNext callers do not use the return
     * value.
     */
    private Boolean openPayment(Context context, String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

         context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
         return true;
    }

    public String getPaymentUrlWithCode(String code) {
        PriceConfig config = findProduct(code);
        // Unknown codes give null; known ones use the price from the loaded list.
        if(config == null) {
            return null;
        }

        return getPaymentUrlString(code, config.price);
    }

    /**
     * Builds the query by hand: message "SIM A" with amount 50000 and username u1 gives
     * message=SIM+A&amount=50000&sender_contact=u1 after the fixed parameters. Only the message is
     * URL-encoded, and the contact is added only when a username is stored.
     */
    private String getPaymentUrlString(String message, long amount) {
        String contact = AppPreferences.getInstance().get(AppPreferences.USERNAME, String.class, "");
        String urlMessage = "";
        String urlAmount = "";
        String urlContact = "";
        try {
            urlMessage = "message=" + URLEncoder.encode(message, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlAmount = "&amount=" + amount;
        if(!TextUtils.isEmpty(contact)) {
            urlContact = "&sender_contact=" + contact;
        }
        String params = urlMessage + urlAmount + urlContact;
        String url = paymentUrl + "?type=transfer&step=1&request_id=&rid=&receiver_mobile=0900000001&partner_id=&display_name=0900000001&saveInAddressBook=true&_saveInAddressBook=on"
                + "&" + params;
        return url;
    }

    /**
     * Returns the product code unchanged.
     */
    public String getDepositCode(String product) {
        return product;
    }

}
