/*
 * Shows a searchable, sortable list of sim prices filtered by telco and price, paged through
 * S38SimManager, which holds the filter and sort indices. The telco segment, sort spinner, search
 * box and the filter screen's broadcast each lead to refreshData, which writes the filter to the
 * manager, empties the list behind a loading footer and fetches the first page, while the footer's
 * next-page tap runs loadNext to append. Requests share one CompositeDisposable, cleared on each
 * refresh and disposed with the fragment. Tapping a row leads, by login and subscription, to an
 * order dialog, a subscribe prompt or fetched agent daily prices.
 */
package com.fenvevan.simpro.ui.screen.searchsim;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.S38SimManager;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.business.authentication.SubscriptionService;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.model.SimPriceInfo;
import com.fenvevan.simpro.ui.dialog.SimDailyPriceDialog;
import com.fenvevan.simpro.ui.dialog.SimOrderDialog;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class SearchSimInfoFragment extends Fragment {

    private static final String TAG = "SearchSimInfoFragment";

    private static final int REQUEST_FILTER_CODE = 16;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SegmentedGroup mTelcoSegment;
    private Spinner mSortSpinner;

    private View mHintView;
    private S38SimManager mManager;
    /**
     * Latest query text, whether typed or submitted; it is sent with every refresh.
     */
    String mSearchText;

    SearchSimInfoAdapter mAdapter;

    /**
     * Holds pending requests; clear() cancels them and keeps the container usable, while dispose()
     * in onDestroy makes it drop anything added later.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static SearchSimInfoFragment newInstance() {
        SearchSimInfoFragment fragment = new SearchSimInfoFragment();
        return fragment;
    }

    public SearchSimInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = getContext();
        View root = inflater.inflate(R.layout.fragment_search_sim_info, container, false);

        this.mTelcoSegment = (SegmentedGroup) root.findViewById(R.id.group_telco);
        this.mTelcoSegment.setOnCheckedChangeListener(this::telcoChanged);

        // Opens the filter screen; its result comes back through the EVENT_UPDATE_FILTER
        // broadcast, not an activity result.
        root.findViewById(R.id.button_filter)
            .setOnClickListener(a -> {
                SearchSimFilterActivity.startActivity(getActivity(), mManager.getSearchSimRequestData());
            });

        this.mSortSpinner = (Spinner) root.findViewById(R.id.spinner_sort);
        // mManager is already set here because onAttach runs before onCreateView.
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_sort, mManager.sortTypeNames);
        this.mSortSpinner.setAdapter(sortAdapter);

        this.mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // The spinner's first child is the collapsed selected view, restyled white, size
                // 14 and centred on every selection before the sort is applied.
                TextView textView = (TextView) adapterView.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                sortChanged(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        this.mHintView = root.findViewById(R.id.view_hint);

        this.mRecyclerView = (RecyclerView) root.findViewById(R.id.list);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.mRecyclerView.addItemDecoration(new DividerItemDecoration(context,
            DividerItemDecoration.VERTICAL));

        this.mAdapter = new SearchSimInfoAdapter(context, new ArrayList<>(), new SearchSimInfoAdapter.ItemListener() {
            @Override
            public void onItemClick(int position, Object item, View view) {
                // Three outcomes in order: signed-out users get an order form, signed-in users
                // without a valid subscription get a subscribe prompt, and only subscribed users
                // fetch agent daily prices.
                if (!AuthenticationService.sharedInstance(context).authorized()) {
                    new SimOrderDialog().show(context, (SimPriceInfo) item, msg -> {
                        AlertHelpers.showSuccessBar(context, view, msg);
                    });
                    return;
                }

                if (!SubscriptionService.sharedInstance(context).hasValidSubscription()) {
                    AlertHelpers.showS38PermissionSubscribeDialog(context);
                    return;
                }

                // The progress dialog is dismissed in both the success and the error path of the
                // request.
                ProgressDialog progressDialog = AlertHelpers.createProgressDialog(context, getString(R.string.loading));
                progressDialog.show();
                SearchSimInfoFragment.this.mCompositeDisposable.add(
                    S38SimManager.getInstance().getDailyPrice(context, (SimPriceInfo) item)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dailyPrice -> {
                            progressDialog.dismiss();
                            // An empty price list shows an error bar instead of an empty dialog.
                            if (dailyPrice.size() == 0) {
                                AlertHelpers.showErrorBar(context, view, "Không tìm thấy đại lý nào.");
                                return;
                            }
                            new SimDailyPriceDialog(context).show(dailyPrice, (msg) -> {
                                AlertHelpers.showSuccessBar(context, view, msg);
                            });
                        }, e -> {
                            progressDialog.dismiss();
                            AlertHelpers.showErrorBar(context, view, e.getMessage());
                        }));
            }

            @Override
            public void onLoadNext(int position, View view) {
                loadNext();
            }
        });
        this.mRecyclerView.setAdapter(this.mAdapter);

        this.mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        this.mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);

        setHasOptionsMenu(true);
        getActivity().setTitle("Tra cứu giá sim");

        updateDisplay();

        // The first fetch runs 500 ms after the view is built, posted on the swipe layout.
        mSwipeRefreshLayout.postDelayed(this::refreshData, 500);

        // The receiver is registered on every view creation and unregistered when the view goes.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateFilterBroadcast, new IntentFilter(SearchSimFilterActivity.EVENT_UPDATE_FILTER));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so a recreated view does not leave an
        // extra receiver behind.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateFilterBroadcast);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        if (searchItem.getActionView() instanceof SearchView) {

            SearchView searchView = (SearchView) searchItem.getActionView();
            // The phone input type gives a number keyboard for sim searches.
            searchView.setInputType(InputType.TYPE_CLASS_PHONE);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.clearFocus();
                    mSearchText = query;
                    refreshData();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    mSearchText = newText;
                    return true;
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched here so onCreateView and its listeners can use the singleton.
        mManager = S38SimManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Stores the spinner position as the manager's sortIndex, which the filter screen later passes
     * back unchanged.
     */
    void sortChanged(int index) {
        mManager.sortIndex = index;
        updateDisplay();
        refreshData();
    }

    void telcoChanged(RadioGroup group, int checkedId) {
        // The checked button's index among the group's children is the telco index, matching
        // updateDisplay, which checks child number telcoIndex.
        int selectedIndex = group.indexOfChild(group.findViewById(checkedId));

        if (selectedIndex != mManager.telcoIndex) {
            mManager.telcoIndex = selectedIndex;
            updateDisplay();
        }
        // Refreshes even when the index did not change.
        refreshData();
    }

    void refreshData() {
        // The swipe layout's own indicator is hidden at once; the loading footer shows progress
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        Context context = getContext();
        // Emptying with a total of 0 removes the footer, then updateState inserts it again as
        // loading, so the list shows only the loading row.
        mAdapter.refreshData(new ArrayList<>(), 0);
        mAdapter.updateState(LoadingViewHolder.LoadingState.loading(""));

        // Clearing cancels an earlier first-page or next-page request, so its late result cannot
        // be merged into the new list.
        mCompositeDisposable.clear();
        // The filter is written before fetching, so fetchSimPrice works from the search text and
        // indices current at this moment.
        mManager.updateFilter(mSearchText, mManager.telcoIndex, mManager.lowPriceIndex, mManager.higherPriceIndex, mManager.sortIndex);
        mCompositeDisposable.add(mManager.fetchSimPrice(getContext())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(responseInfo -> {
                mSwipeRefreshLayout.setRefreshing(false);
                // getTotalItem is read after the response arrives and decides whether a next-page
                // footer follows.
                mAdapter.refreshData(responseInfo, mManager.getTotalItem());
                updateDisplayHint();
            }, e -> {
                mSwipeRefreshLayout.setRefreshing(false);
                // On error the footer is removed, leaving the list empty and the hint visible.
                mAdapter.updateState(LoadingViewHolder.LoadingState.none());
                AlertHelpers.showErrorBar(context, getView(), e.getMessage());
                updateDisplayHint();
            }));
    }

    void loadNext() {
        Context context = getContext();
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.updateState(LoadingViewHolder.LoadingState.loading(""));
        updateDisplayHint();

        // No clear() precedes this, so the append runs alongside other pending requests; the
        // manager decides which page comes next.
        mCompositeDisposable.add(mManager.fetchNextPage(getContext())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(responseInfo -> {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.addData(responseInfo, mManager.getTotalItem());
                updateDisplayHint();
            }, e -> {
                mSwipeRefreshLayout.setRefreshing(false);
                AlertHelpers.showErrorBar(context, getView(), e.getMessage());
                // On failure the footer is removed, so no next-page row is left to tap until a
                // refresh brings it back.
                mAdapter.updateState(LoadingViewHolder.LoadingState.none());
                updateDisplayHint();
            }));
    }

    void updateDisplayHint() {
        // The footer counts as an item, so the hint stays hidden while loading and shows only when
        // there are neither rows nor footer.
        int visibility = mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE;
        mHintView.setVisibility(visibility);
    }

    void updateDisplay() {
        // getChildAt returns null for an index outside the group, in which case nothing is
        // checked.
        RadioButton selectedButton = (RadioButton) this.mTelcoSegment.getChildAt(mManager.telcoIndex);

        if (selectedButton != null) {
            selectedButton.setChecked(true);
        }
    }

    /**
     * A filter screen apply or reset lands here; the manager already holds the new indices, so
     * this re-checks the telco segment and refetches.
     */
    BroadcastReceiver updateFilterBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDisplay();
            refreshData();
        }
    };
}
