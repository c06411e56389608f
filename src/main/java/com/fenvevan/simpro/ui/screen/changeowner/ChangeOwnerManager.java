/*
 * Keeps the process-wide, paged list of change-owner requests and wraps the server calls that
 * create and cancel them. refreshData clears the paging state and loads page 1, while
 * fetchNextPage loads the page after mPage, appends it to mItems and publishes that page on
 * mNewItemsSubject, or publishes the failure on mErrorSubject. Because both subjects are
 * BehaviorSubjects, a new subscriber gets the last page or error at once. The list screen reads
 * mItems and mTotalItem directly, so these fields are shared state.
 */
package com.fenvevan.simpro.ui.screen.changeowner;

import android.content.Context;

import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.fenvevan.simpro.repository.remote.request.CreateChangeOwnerRequestData;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeOwnerManager {
    private static final String TAG = "ChangeOwnerManager";

    /**
     * Created eagerly on class load, so every caller of getInstance shares one list and one set of
     * subjects.
     */
    private static final ChangeOwnerManager mInstance = new ChangeOwnerManager();
    public static ChangeOwnerManager getInstance () {
        return mInstance;
    }

    ArrayList<ChangeOwnerItem> mItems;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Positions line up with SUPPORT_TELCO_NAMES.
     */
    public String[] SUPPORT_TELCOS = {
        "VTT",
        "VNP",
        "VMS",
        "VNM",
    };

    public String[] SUPPORT_TELCO_NAMES;

    long mTotalItem = 0;
    int mPage = 0;
    /**
     * Guards against overlapping page loads; cleared on success, on failure and by resetData.
     */
    boolean isFetching = false;
    BehaviorSubject<List<ChangeOwnerItem>> mNewItemsSubject;
    BehaviorSubject<Throwable> mErrorSubject;

    private ChangeOwnerManager() {
        resetData();

        mNewItemsSubject = BehaviorSubject.create();
        mErrorSubject = BehaviorSubject.create();

        // Builds the display names in the same order as SUPPORT_TELCOS by looking each code up in
        // Constants.NETWORKS.
        SUPPORT_TELCO_NAMES = new String[SUPPORT_TELCOS.length];
        for (int index = 0; index < SUPPORT_TELCOS.length; index++) {
            SUPPORT_TELCO_NAMES[index] = Constants.NETWORKS.get(SUPPORT_TELCOS[index]);
        }
    }

    public void refreshData(Context context) {
        // A page still loading belongs to the old list, so it is dropped.
        mCompositeDisposable.clear();
        resetData();
        fetchNextPage(context);
    }

    public String getTelco(int index) {
        // Out-of-range indexes give null: with four codes, 3 returns the last code and 4 or -1
        // return null.
        return index < SUPPORT_TELCOS.length && index >= 0 ? SUPPORT_TELCOS[index] : null;
    }

    /**
     * A call while a page is still loading does nothing, so two quick calls request the page once.
     */
    public void fetchNextPage(Context context) {
        if (isFetching) {
            return;
        }
        isFetching = true;
        // mPage advances only when the page arrives, so after a failure the next call asks for the
        // same page again.
        int nextPage = mPage + 1;
        mCompositeDisposable.add(fetchPage(context, nextPage).subscribe(response -> {
            isFetching = false;
            mItems.addAll(response.list);
            mPage = nextPage;
            mTotalItem = response.totalItem;
            mNewItemsSubject.onNext(response.list);
        }, th -> {
            isFetching = false;
            // A login error empties the list and paging, so the screen then shows no stale items.
            if (th instanceof SimNetworkService.Sim38LoginError) {
                resetData();
            }

            th.printStackTrace();
            mErrorSubject.onNext(th);
        }));
    }

    /**
     * Parses data.total, defaulting to 0 when absent, and each entry of data.data into a
     * ChangeOwnerItem; any JSON exception thrown in the map reaches the subscriber's error
     * handler.
     */
    private Observable<ChangeOwnerListResponse> fetchPage(Context context, int page) {
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
        return SimNetworkService.ChangeOwner.getListChangeOwners(context, page, token).map(root -> {
            JSONObject rootData = root.getJSONObject("data");

            ChangeOwnerListResponse response = new ChangeOwnerListResponse();

            if (rootData.has("total")) {
                response.totalItem = rootData.getLong("total");
            } else {
                response.totalItem = 0;
            }

            JSONArray items = rootData.getJSONArray("data");
            ArrayList<ChangeOwnerItem> list = new ArrayList<>();
            for (int index = 0; index < items.length(); index++) {
                JSONObject item = items.getJSONObject(index);
                list.add(new ChangeOwnerItem(item));
            }
            response.list = list;
            return response;
        });
    }

    class ChangeOwnerListResponse {
        long totalItem;
        List<ChangeOwnerItem> list;
    }

    private void resetData() {
        mItems = new ArrayList<>();
        isFetching = false;
        mPage = 0;
        mTotalItem = 0;
    }

    // Request change owner:

    public Observable<Boolean> requestChangeOwner(Context context, ChangeOwnerItem item) {
        // The stored token is read on each call and is null if none is saved.
        String token = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);

        return SimNetworkService.ChangeOwner.createChangeOwnerRequest(context, new CreateChangeOwnerRequestData(item), token)
            .map(x -> true);
    }

    public Observable<Boolean> cancelRequestChangeOwner(Context context, long id) {
        return SimNetworkService.ChangeOwner.cancelRequestChangeOwner(context, id, AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null))
            .map(x -> true);
    }
}
