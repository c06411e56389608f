/*
 * Keeps one shared SIM search state and turns it into paged network queries for SIM listings, plus
 * calls for daily prices, reports and orders. The filter methods turn UI list indexes for carrier,
 * price bounds and sort into fields of one request object. The fetch methods send that request
 * with the page number raised by one. The stored page moves forward only when a page comes back
 * non-empty, and the last reported total is kept for callers. Order submission can also save the
 * order form to preferences so it can be read back later.
 */
package com.fenvevan.simpro.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.model.SimPriceDaiLy;
import com.fenvevan.simpro.model.SimPriceInfo;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.fenvevan.simpro.repository.remote.request.OrderSimRequestData;
import com.fenvevan.simpro.repository.remote.request.SearchSimRequestData;

import io.reactivex.Observable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S38SimManager {
    /**
     * Created when the class loads, so getInstance never returns null and all callers share the
     * same filter and page state.
     */
    private final static S38SimManager mInstance = new S38SimManager();

    private final static String TAG = S38SimManager.class.getSimpleName();
    private long mTotalItem;
    /**
     * Server sort keys. Each entry lines up by index with sortTypeNames, and index 0 sends an
     * empty sort.
     */
    public String[] sortTypes = {
            "",
            "price_desc",
            "price_asc",
            "new_num",
            "pret_num",
    };
    public String[] sortTypeNames = {
            "Sắp xếp",
            "Giá ↓",
            "Giá ↑",
            "Số mới",
            "Số đẹp",
    };
    /**
     * Index 0 is the label for all carriers and is never sent: updateFilter reads this array with
     * a minimum index of 1, so 0 yields an empty telco.
     */
    public String[] mTelcoTypes = {
            "Tất cả",
            "viettel",
            "vinaphone",
            "mobifone",
            "vietnamobile",
            "gmobile"
    };
    /**
     * Price choices use '.' as the thousands separator, which matches mPriceFormatter. Index 0
     * means no bound, and getPriceAtIndex skips it.
     */
    public String[] mPrices = {
            "Không giới hạn",
            "1.000.000",
            "2.000.000",
            "3.000.000",
            "5.000.000",
            "10.000.000",
            "20.000.000",
            "30.000.000",
            "50.000.000",
            "100.000.000",
            "200.000.000",
            "300.000.000",
            "500.000.000",
            "1.000.000.000",
    };

    private SearchSimRequestData mSearchSimRequestData;
    /**
     * Prints the value in millions as a whole number, so 2.0 becomes "2".
     */
    private NumberFormat mNumberFormatter = new DecimalFormat("##0");
    private AppPreferences mAppPreferences;
    private NumberFormat mPriceFormatter;
    /**
     * Read only by fetchSimPrice(Context, boolean). There, a non-empty list is emitted instead of
     * making a network call.
     */
    private ArrayList<SimPriceInfo> mCacheSims = null;

    public int telcoIndex = 0;
    public int lowPriceIndex = 0;
    public int higherPriceIndex = 0;
    public int sortIndex = 0;

    private S38SimManager() {
        mSearchSimRequestData = new SearchSimRequestData();
        mAppPreferences = AppPreferences.getInstance();
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');
        mPriceFormatter = new DecimalFormat("#,##0.#", otherSymbols);
    }
    public static S38SimManager getInstance() {
        return mInstance;
    }

    public SearchSimRequestData getSearchSimRequestData() {
        return mSearchSimRequestData;
    }

    /**
     * Copies the chosen indexes into the public fields, then writes carrier, price range and sort
     * into the shared request. The page is not touched, so callers restart paging through
     * fetchSimPrice.
     */
    public void updateFilter(int telcoIndex, int lowPriceIndex, int higherPriceIndex, int sortIndex) {
        this.telcoIndex = telcoIndex;
        this.lowPriceIndex = lowPriceIndex;
        this.higherPriceIndex = higherPriceIndex;
        this.sortIndex = sortIndex;
        String telco = getValueAtIndex(mTelcoTypes, telcoIndex, 1, "");
        mSearchSimRequestData.setTelco(telco);
        // A range is sent only if either bound is chosen, and a missing bound falls back to "0" or
        // "1000000". For example, low 1 and high 4 give "1_5", because the prices are sent in
        // millions.
        if (lowPriceIndex > 0 || higherPriceIndex > 0) {
            String minPrice = getPriceAtIndex(lowPriceIndex, "0");
            String maxPrice = getPriceAtIndex(higherPriceIndex, "1000000");
            mSearchSimRequestData.setPriceRange(String.format("%s_%s", minPrice, maxPrice));
        } else {
            mSearchSimRequestData.setPriceRange("");
        }

        // An out-of-range sort index falls back to 0, the empty sort key, instead of throwing.
        sortIndex = limitIndexRange(sortIndex, 0, sortTypes.length, 0);
        mSearchSimRequestData.setSort(sortTypes[sortIndex]);
    }

    /**
     * Steps the sort choice in a cycle: with five entries, index 4 becomes 5, which is out of
     * range and wraps to 0. Only the field changes; the request's sort is left as it was, and the
     * new label is returned.
     */
    public String toogleSortIndex() {
        sortIndex++;
        sortIndex = limitIndexRange(sortIndex, 0, sortTypes.length, 0);
        return sortTypeNames[sortIndex];
    }

    public void updateFilter(String searchNumber, int telcoIndex, int lowPriceIndex, int higherPriceIndex, int sortIndex) {
        mSearchSimRequestData.setSearchText(searchNumber);
        updateFilter(telcoIndex, lowPriceIndex, higherPriceIndex, sortIndex);
    }

    /**
     * Clears the search text and sets every index to 0, which sends an empty telco, price range
     * and sort.
     */
    public void resetFilter() {
        updateFilter("", 0, 0 , 0, 0);
    }

    /**
     * Converts a price label to millions: "10.000.000" parses to 10000000, divided by 1000000
     * gives 10, printed as "10". Index 0, out-of-range indexes and labels that cannot be parsed
     * return defaultValue.
     */
    private String getPriceAtIndex(int index, String defaultValue) {
        if (index < mPrices.length && index > 0) {
            try {
                double value = mPriceFormatter.parse(mPrices[index]).doubleValue() / 1000000;
                return mNumberFormatter.format(value);
            } catch (ParseException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    /**
     * Returns items[index] only when index is at least min and below the array length; otherwise
     * returns defaultValue.
     */
    private<T> T getValueAtIndex(T[] items, int index, int min, T defaultValue) {
        if (index >= min && index < items.length) {
            return items[index];
        }
        return defaultValue;
    }
    /**
     * Starts a new search with the current filter. Page 0 is stored so the request sent is for
     * page 1, and the total stays cleared until the response sets it.
     */
    public Observable<ArrayList<SimPriceInfo>> fetchSimPrice(Context context) {
        mTotalItem = 0;
        mSearchSimRequestData.setPage(0);
        return fetchNextPage(context);
    }

    /**
     * Also resets the filter before loading. Unless refresh is set or the cache is empty, it emits
     * the cached list and stores page 1, so the next fetchNextPage asks for page 2.
     */
    public Observable<ArrayList<SimPriceInfo>> fetchSimPrice(Context context, boolean refresh) {
        mTotalItem = 0;
        updateFilter("", 0, 0 , 0, 0);
        mSearchSimRequestData.setPage(0);
        if (refresh || mCacheSims == null || mCacheSims.size() <= 0) {
            return fetchNextPage(context);
        }
        mSearchSimRequestData.setPage(mSearchSimRequestData.getPage() + 1);
        return Observable.just(mCacheSims);
    }

    /**
     * Sends the stored page plus one. The stored page advances in the map step only when items
     * arrive, so an empty or failed page leaves it unchanged and the same page is asked for next
     * time.
     */
    public Observable<ArrayList<SimPriceInfo>> fetchNextPage(Context context) {
        Log.d(TAG, "fetchNextPage: " + mSearchSimRequestData.toString());
        SearchSimRequestData nextSearch = mSearchSimRequestData.clone();
        nextSearch.setPage(mSearchSimRequestData.getPage() + 1);
        Log.d(TAG, "fetchNextPage: " + nextSearch.toString());
        return searchSimPrice(context, nextSearch).map(simPriceInfos -> {
            if (simPriceInfos.size() > 0) {
                mSearchSimRequestData.setPage(nextSearch.getPage());
            }
            return simPriceInfos;
        });
    }

    public long getTotalItem() {
        return mTotalItem;
    }

    /**
     * Maps the response's data object into SimPriceInfo items. mTotalItem changes only when the
     * response has a total. A JSONException thrown inside map reaches subscribers as an error.
     */
    private Observable<ArrayList<SimPriceInfo>> searchSimPrice(Context context, SearchSimRequestData searchData) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Sim.searchSimInfo(context, searchData, token)
                .map(network_response -> {
                    JSONObject payloadResponse = network_response.getJSONObject("data");
                    if (payloadResponse.has("total")) {
                        mTotalItem = payloadResponse.getLong("total");
                    }
                    JSONArray simPriceInfos = payloadResponse.getJSONArray("data");
                    ArrayList<SimPriceInfo> result = new ArrayList<>();
                    for (int i = 0; i < simPriceInfos.length(); i++) {
                        JSONObject item = simPriceInfos.getJSONObject(i);
                        result.add(new SimPriceInfo(item));
                    }
                    return result;
                });
    }

    /**
     * Each daily entry is built with the SimPriceInfo it came from, so it stays linked to that
     * SIM.
     */
    public Observable<ArrayList<SimPriceDaiLy>> getDailyPrice(Context context, SimPriceInfo simPriceInfo) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Sim.getDaiLyPrice(context, simPriceInfo.simNumber, token)
                .map(network_response -> {
                    ArrayList<SimPriceDaiLy> result = new ArrayList<>();
                    JSONArray simPriceDaily = network_response.getJSONArray("data");
                    for (int i = 0; i < simPriceDaily.length(); i++) {
                        JSONObject item = simPriceDaily.getJSONObject(i);
                        result.add(new SimPriceDaiLy(simPriceInfo, item));
                    }
                    return result;
                });
    }
    public Observable<String> reportSimDaily(Context context, SimPriceInfo simPriceInfo, int reportType, String reason) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Sim.postReportSimPrice(context, simPriceInfo.simNumber, reportType, reason, token)
                .map(network_response -> "Report successful");
    }

    public Observable<String> orderSim(Context context, OrderSimRequestData orderSimRequestData, boolean cache) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.Sim.orderSim(context, orderSimRequestData, token)
                .map(network_response ->"success")
                .doOnSubscribe(disposable -> {
                    mAppPreferences.put(AppPreferences.S38_ORDER_SIM_CACHE_ENABLE, cache);
                    String data = "";
                    if (cache) {
                        JSONObject object = new JSONObject(orderSimRequestData.toMap());
                        data = object.toString();
                    }
                    mAppPreferences.put(AppPreferences.S38_ORDER_SIM_CACHE_DATA, data);
                });
    }

    /**
     * Returns null when nothing was saved or the saved JSON cannot be parsed. Otherwise it
     * rebuilds the order form that orderSim stored.
     */
    public OrderSimRequestData getSavedUserInfo() {
        String jsonString = mAppPreferences.get(AppPreferences.S38_ORDER_SIM_CACHE_DATA, String.class, "");
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            OrderSimRequestData orderSimRequestData = new OrderSimRequestData(object);
            return orderSimRequestData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false when orderSim has never stored the flag.
     */
    public boolean isCacheUserInfo() {
        return mAppPreferences.get(AppPreferences.S38_ORDER_SIM_CACHE_ENABLE, Boolean.class, false);
    }

    private int limitIndexRange(int index, int min, int max, int defaultValue) {
        if (index < max && index >= min) {
            return index;
        }
        return defaultValue;
    }
}
