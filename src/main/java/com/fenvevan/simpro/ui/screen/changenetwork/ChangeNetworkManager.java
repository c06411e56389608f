/*
 * Keeps one in-memory, paged list of change-network requests and loads pages from
 * SimNetworkService using the stored token. refreshData drops any pending page, resets the state
 * and fetches page 1. fetchNextPage appends each page to mItems, advances mPage and mTotalItem,
 * and then emits the page on mNewItemsSubject. A failure is emitted on mErrorSubject instead.
 * Subscribers read mItems and mTotalItem directly after a signal. Create and cancel calls are
 * wrapped as Observable<Boolean>.
 */
package com.fenvevan.simpro.ui.screen.changenetwork;

import android.content.Context;

import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.fenvevan.simpro.repository.remote.request.CreateChangeNetworkRequestData;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeNetworkManager {

    private static final String TAG = "ChangeNetworkManager";

    private static final ChangeNetworkManager mInstance = new ChangeNetworkManager();
    public static ChangeNetworkManager getInstance(){
        return mInstance;
    }

    private ChangeNetworkManager() {
    }

    /**
     * Holds only page fetches, so refreshData can cancel a page still in flight.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    long mTotalItem = 0;
    /**
     * Assigned a new list by resetData, and the list then grows page by page.
     */
    ArrayList<ChangeNetworkItem> mItems;
    int mPage = 0;
    /**
     * Guards fetchNextPage so that only one page loads at a time.
     */
    boolean isFetching = false;

    class ChangeNetworkListResponse {
        List<ChangeNetworkItem> list;
        long totalItem;
    }

    public String[] SUPPORT_TELCOS = new String[]{ "VTT", "VNP", "VMS", "VNM"};
    public String[] SUPPORT_TELCO_NAMES = new String[SUPPORT_TELCOS.length];
    {
        // The instance initializer fills the names in parallel with the codes, so index i holds
        // the display name of code i.
        for (int i =0; i< SUPPORT_TELCOS.length; i++)
        SUPPORT_TELCO_NAMES[i] = Constants.NETWORKS.get( SUPPORT_TELCOS[i] );
    }

    /**
     * Starts again from page 1. The old list, and any page still loading for it, is dropped before
     * the request is made.
     */
    public void refreshData(Context context){
        // Clearing first stops an older page from appending into the new list. resetData also
        // clears isFetching, because otherwise the guard in fetchNextPage would block this fetch.
        mCompositeDisposable.clear();
        resetData();
        fetchNextPage(context);
    }

    BehaviorSubject<List<ChangeNetworkItem>> mNewItemsSubject = BehaviorSubject.create();
    BehaviorSubject<Throwable> mErrorSubject = BehaviorSubject.create();

    public void fetchNextPage(Context context){
        // A page still loading is not asked for again.
        if (isFetching) {
            return;
        }
        isFetching = true;
        // mPage moves forward only on success, so a failed page is asked for again with the same
        // number.
        final int newPage = mPage + 1;

        mCompositeDisposable.add(
            fetchPage(context, newPage).subscribe(result -> {
                this.isFetching = false;
                this.mItems.addAll(result.list);
                this.mPage = newPage;
                this.mTotalItem = result.totalItem;
                mNewItemsSubject.onNext(result.list);

            }, throwable -> {
                this.isFetching = false;
                // A login error empties the list, so subscribers redraw it as empty.
                if (throwable instanceof SimNetworkService.Sim38LoginError){
                    resetData();
                }
                throwable.printStackTrace();
                mErrorSubject.onNext(throwable);
            })
        );
    }

    private Observable<ChangeNetworkListResponse> fetchPage(Context context, int page){
        // The token is null when none is stored.
        return SimNetworkService.ChangeNetwork.getListChangeNetworks(context, page, AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null))
                .map(result -> {
                    // Parse data
                    JSONObject data = result.getJSONObject("data");
                    ChangeNetworkListResponse response = new ChangeNetworkListResponse();

                    //1. Get total number of items
                    if (data.has("total")){
                        long totalItem = data.getLong("total");
                        response.totalItem = totalItem;
                    }else {
                        response.totalItem = 0;
                    }

                    //2. Get Data of Items
                    JSONArray jsonArrayItems = data.getJSONArray("data");
                    ArrayList<ChangeNetworkItem> items = new ArrayList<>();

                    for (int i=0; i< jsonArrayItems.length(); i++){
                        JSONObject item = jsonArrayItems.getJSONObject(i);
                        ChangeNetworkItem networkItem = new ChangeNetworkItem(item);
                        items.add(networkItem);
                    }
                    response.list = items;
                    return response; } );
    }

    /**
     * Puts back the state that page 1 counts from: an empty list, page 0, a total of 0 and no
     * fetch in progress.
     */
    private void resetData(){
         mItems = new ArrayList<>();
         isFetching = false;
         mPage = 0;
         mTotalItem = 0;
    }

    /**
     * Create a change network request
     */
    public Observable<Boolean> requestChangeNetwork(Context context, ChangeNetworkItem item){
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        CreateChangeNetworkRequestData requestData = new CreateChangeNetworkRequestData(item);
        // Success maps to true. Failures arrive only through onError.
        return SimNetworkService.ChangeNetwork
                .createChangeNetworkRequest(context, requestData, token)
                .map(data -> true);
    }

    /**
     * Cancel request change network
     */
    public Observable<Boolean> cancelRequestChangeNetwork(Context context, long changeId){
        return SimNetworkService.ChangeNetwork
                .cancelRequestChangeNetwork(context, changeId, AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null))
                .map(result -> true);
    }
}
