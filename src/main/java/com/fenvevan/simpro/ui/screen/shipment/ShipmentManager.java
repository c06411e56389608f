/*
 * Keeps one shared, page-by-page list of shipment items and wraps the other shipment network
 * calls, each of which sends the token stored in AppPreferences. refreshData disposes any pending
 * page request, resets the list state and starts again from page 1. fetchNextPage asks for the
 * page after mPage, appends its items to mItems and publishes only that page on mNewItemsSubject,
 * while failures go to mErrorSubject. The remaining methods map JSON replies into ShipmentFee,
 * Province or District objects, or into true when the reply body is not read.
 */
package com.fenvevan.simpro.ui.screen.shipment;

import android.content.Context;

import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.model.ShipmentItem;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.fenvevan.simpro.repository.remote.request.ShipmentCreateRequestData;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentManager {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private final static ShipmentManager mInstance = new ShipmentManager();
    /**
     * Holds the pending page request so that refreshData can dispose it before the reset, which
     * keeps an old reply from being appended to the new list.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Replaced by a new list on every reset, so a reference taken earlier still holds the old
     * items.
     */
    public ArrayList<ShipmentItem> mItems;
    public long mTotalItem = 0;

    /**
     * The last page that loaded successfully; 0 means none has loaded, so the first fetch asks for
     * page 1.
     */
    int mPage = 0;
    boolean isFetching = false;
    /**
     * A BehaviorSubject hands its latest value to each new subscriber, so a late subscriber gets
     * only the most recent page, not all of mItems.
     */
    public BehaviorSubject<List<ShipmentItem>> mNewItemsSubject;
    public BehaviorSubject<Throwable> mErrorSubject;

    public static ShipmentManager getInstance() {
        return mInstance;
    }

    public static final long PRODUCT_SHIPMENT_DEFAULT_PRICE = 75000;

    public String[] SUPPORT_TELCOS = {"VTT", "VNP", "VMS", "VNM"};

    public String[] SUPPORT_TELCO_NAMES;

    private ShipmentManager() {
        resetData();
        mNewItemsSubject = BehaviorSubject.create();
        mErrorSubject = BehaviorSubject.create();

        // SUPPORT_TELCO_NAMES[i] holds the name looked up for SUPPORT_TELCOS[i], so both arrays
        // share one index order.
        SUPPORT_TELCO_NAMES = new String[SUPPORT_TELCOS.length];

        for (int i = 0; i < SUPPORT_TELCOS.length; i++) {
            SUPPORT_TELCO_NAMES[i] = Constants.NETWORKS.get(SUPPORT_TELCOS[i]);
        }
    }

    public void refreshData(Context ct) {
        // A page still loading belongs to the old list, so it is dropped.
        mCompositeDisposable.clear();
        resetData();
        fetchNextPage(ct);
    }

    public void fetchNextPage(Context ct) {
        // A page still loading is not asked for again.
        if (isFetching) {
            return;
        }
        isFetching = true;
        // mPage advances only on success, so a failed page is requested again. For example, with
        // mPage at 2 the call asks for page 3; after an error mPage is still 2, so the next call
        // asks for page 3 again.
        int targetPage = mPage + 1;
        mCompositeDisposable.add(fetchPage(ct, targetPage)
                .subscribe(listResponse -> {
                    // isFetching is cleared in both callbacks so that later calls are not blocked.
                    isFetching = false;
                    // mItems grows by each page.
                    mItems.addAll(listResponse.list);
                    mPage = targetPage;
                    mTotalItem = listResponse.totalItem;
                    mNewItemsSubject.onNext(listResponse.list);
                }, e -> {
                    isFetching = false;
                    // A login error also clears the list and the page counter; the error is still
                    // published below.
                    if (e instanceof SimNetworkService.Sim38LoginError) {
                        resetData();
                    }
                    e.printStackTrace();
                    mErrorSubject.onNext(e);
                }));
    }

    /**
     * The reply must hold data.total and data.data. A missing total becomes 0, but a missing inner
     * array makes the JSON call throw, and map turns that throw into an error for the error
     * callback in fetchNextPage.
     */
    private Observable<ShipmentListResponse> fetchPage(Context ct, int page) {
        return SimNetworkService.Shipment.getListShipItems(ct, page, AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null))
                .map(res -> {
                    JSONObject resData = res.getJSONObject("data");
                    ShipmentListResponse response = new ShipmentListResponse();
                    if (resData.has("total")) {
                        response.totalItem = resData.getLong("total");
                    } else {
                        response.totalItem = 0;
                    }
                    JSONArray dataArr = resData.getJSONArray("data");
                    ArrayList<ShipmentItem> list = new ArrayList<>();
                    for (int i = 0; i < dataArr.length(); i++) {
                        list.add(new ShipmentItem(dataArr.getJSONObject(i)));
                    }
                    response.list = list;

                    return response;
                });
    }

    /**
     * isFetching is cleared here as well, because a disposed request never runs its callbacks and
     * would otherwise block every later fetch.
     */
    private void resetData() {
        mItems = new ArrayList<>();
        isFetching = false;
        mPage = 0;
        mTotalItem = 0;
    }

    class ShipmentListResponse {
        long totalItem;
        List<ShipmentItem> list;
    }

    public static class ShipmentFee {
        public long origin_fee;
        public long final_fee;
        public long cod_amount;
        public String desc;

        /**
         * Fields are filled in order and filling stops at the first missing key. For example, if
         * cod_amount is absent, origin_fee and final_fee are set, cod_amount stays 0 and desc
         * stays null.
         */
        public ShipmentFee(JSONObject data) {
            try {
                origin_fee = data.getLong("origin_fee");
                final_fee = data.getLong("final_fee");
                cod_amount = data.getLong("cod_amount");
                desc = data.getString("desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A final_fee of -1 marks the no-fee case that getFeeShipmentItem builds when data is an
         * array.
         */
        public ShipmentFee() {
            final_fee = -1;
        }
    }

    public static class Province {
        public String code;
        public String name;

        public Province(String n, String c) {
            name = n;
            code = c;
        }

        public Province(JSONObject data) {
            try {
                name = data.getString("name");
                code = data.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the name, so converting a Province to a string gives its name rather than its
         * code.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public static class District {
        public String code;
        public String name;

        public District(String n, String c) {
            name = n;
            code = c;
        }

        public District(JSONObject data) {
            try {
                name = data.getString("name");
                code = data.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * As with Province, converting a District to a string gives its name, not its code.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public String getTelco(int index) {
        // An index outside the array, such as -1 or 4, gives null.
        if (index < SUPPORT_TELCOS.length && index >= 0) {
            return SUPPORT_TELCOS[index];
        } else {
            return null;
        }
    }

    /**
     * Emits true for each reply without reading its content; failures reach subscribers as errors.
     */
    public Observable<Boolean> createShipmentItem(Context ct, ShipmentItem item) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Shipment.createShipRequest(ct, new ShipmentCreateRequestData(item), token)
                .map(res -> true);
    }

    public Observable<ShipmentFee> getFeeShipmentItem(Context ct, ShipmentItem item) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);

        return SimNetworkService.Shipment.getShipFee(ct, new ShipmentCreateRequestData(item), token)
                .map(res -> {
                    // an array in "data" means no fee object was returned
                    if (res.get("data") instanceof JSONArray) {
                        return new ShipmentFee();
                    }
                    JSONObject data = res.getJSONObject("data");
                    return new ShipmentFee(data);
                });
    }

    /**
     * As with createShipmentItem, the reply is not read and only true is emitted.
     */
    public Observable<Boolean> cancelShipment(Context ct, long itemId) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Shipment.cancelShipRequest(ct, itemId, token)
                .map(res -> true);
    }

    /**
     * The reply is mapped to true, so callers learn only that the call succeeded.
     */
    public Observable<Boolean> getShipItemDetail(Context ct, long itemId) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Shipment.getShipItem(ct, itemId, token)
                .map(res -> true);
    }

    /**
     * data must be an array of objects holding name and code; if data is not an array, the JSON
     * call throws and subscribers receive an error.
     */
    public Observable<ArrayList<Province>> getProvinces(Context ct) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Shipment.getProvinces(ct, token)
                .map(res -> {
                    JSONArray dataArr = res.getJSONArray("data");
                    ArrayList<Province> list = new ArrayList<>();
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject obj = dataArr.getJSONObject(i);
                        list.add(new Province(obj));
                    }
                    return list;
                });
    }

    public Observable<ArrayList<District>> getDistricts(Context ct, String code) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        // Parses the reply the same way as getProvinces; code is passed on to the request as
        // given.
        return SimNetworkService.Shipment.getDistricts(ct, code, token)
                .map(res -> {
                    JSONArray dataArr = res.getJSONArray("data");
                    ArrayList<District> list = new ArrayList<>();
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject obj = dataArr.getJSONObject(i);
                        list.add(new District(obj));
                    }
                    return list;
                });
    }
}
