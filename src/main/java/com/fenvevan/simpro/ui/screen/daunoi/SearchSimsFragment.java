/*
 * Lists the partner's prepaid SIMs page by page, lets the user tick rows and order them, and can
 * instead run a phone-rule search through SimAutoOrderWork. Both modes share one SimAdapter. Plain
 * paging uses mPage and mLoading, while rule mode uses mAutoOrderWork and mShownOrderedCount. The
 * footer row calls loadNext, which goes to whichever mode mRuleMode names, and rule mode lasts
 * until the view is rebuilt. The success and error callbacks first check isAdded and the current
 * mode or work, so replies that arrive after a switch, a stop or a closed view change nothing.
 */
package com.fenvevan.simpro.ui.screen.daunoi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.SearchSimParams;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.business.ordersim.SimAutoOrderWork;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.model.PhoneRule;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.SimpleSimInfo;
import com.fenvevan.simpro.repository.database.PhoneRulesDataSource;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.DataServiceHolder;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Partner SIM screen opened after the partner login: pages of the partner's prepaid SIMs to pick
 * and order, a search by the saved phone rules (rules marked auto-order are ordered at once by
 * SimAutoOrderWork), and the shipping configuration.
 */
public class SearchSimsFragment extends Fragment {
    private static final String TAG = "SearchSimsFragment";

    private PartnerSimService mPartnerSimService;
    private CustomerService mCustomerService;

    RecyclerView mRecyclerView;
    Button mSearchRulesButton;
    Button mOrderButton;
    Button mConfigButton;

    SimAdapter mAdapter;
    ProgressDialog mProgressDialog;

    /**
     * Next partner page of the plain list; the first request asks for page 0.
     */
    int mPage = 0;
    /**
     * True while a plain page request is out. searchPage returns at once while it is set, so a
     * second tap cannot ask for the same page twice.
     */
    boolean mLoading = false;

    /**
     * Set once the list shows phone-rule matches; "Tìm tiếp" then goes on with the same work.
     */
    boolean mRuleMode = false;
    /**
     * The rule search now running, or null when none has started or it was stopped. Listener
     * callbacks compare their own work against it.
     */
    SimAutoOrderWork mAutoOrderWork;
    /**
     * How many auto-ordered SIMs have already been shown in a dialog for the current work, so a
     * dialog appears only when that list grows.
     */
    int mShownOrderedCount = 0;

    public SearchSimsFragment() {
    }

    /**
     * The service is read from DataServiceHolder, where PartnerLoginFragment left it.
     */
    public static SearchSimsFragment newInstance() {
        SearchSimsFragment fragment = new SearchSimsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPartnerSimService is set only when the holder has data. The title, paging, rule search
        // and order checks all read it from this field.
        if (DataServiceHolder.hasData()) {
            mPartnerSimService = DataServiceHolder.getSimService();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched on attach, before onCreateView, because checkOrderRequirements counts its
        // customers and each rule work is given it.
        mCustomerService = CustomerService.sharedInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_sims, container, false);
        Context context = view.getContext();
        bindView(view);
        getActivity().setTitle("Tìm sim " + mPartnerSimService.getServiceName());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The footer row gets this listener. It ignores position and view and calls loadNext, so
        // the same row serves 'Xem thêm', 'Thử lại' and 'Tìm tiếp'.
        mAdapter = new SimAdapter((position, v) -> loadNext());
        mRecyclerView.setAdapter(mAdapter);

        mSearchRulesButton.setOnClickListener(v -> searchByRules());
        mOrderButton.setOnClickListener(v -> orderSelectedSims());
        mConfigButton.setOnClickListener(v -> openConfiguration());

        // The fields can outlive the view when the fragment comes back from the back stack, so
        // paging and mode are reset before the first page is asked for.
        mPage = 0;
        mLoading = false;
        mRuleMode = false;
        searchPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress dialog belongs to this view's rule run, so it is closed along with the
        // view.
        dismissProgress();
        // Stops the paging loop; callbacks of this work are ignored from now on.
        if (mAutoOrderWork != null) {
            mAutoOrderWork.cancelSearch();
            mAutoOrderWork = null;
        }
    }

    private void bindView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mSearchRulesButton = (Button) view.findViewById(R.id.button_search_rules);
        mOrderButton = (Button) view.findViewById(R.id.button_order);
        mConfigButton = (Button) view.findViewById(R.id.button_config);
    }

    void loadNext() {
        if (mRuleMode) {
            searchNextByRules();
        } else {
            searchPage();
        }
    }

    /**
     * Appends the next partner page. A full page offers "Xem thêm"; a shorter one ends the list.
     */
    void searchPage() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mAdapter.updateState(LoadingViewHolder.LoadingState.loading("Đang tải..."));
        // mPage is raised only on success, so after an error the 'Thử lại' footer asks for the
        // same page again.
        final SearchSimParams params = new SearchSimParams(mPage, Sim.SimType.PRE_PAIED);
        mPartnerSimService.searchSim(params, new NetworkListener<ArrayList<SimpleSimInfo>>() {
            @Override
            public void onSuccess(ArrayList<SimpleSimInfo> list) {
                // A reply that lands after the view is gone, or after a rule search took over the
                // list, is dropped, so plain pages never mix into rule matches.
                if (!isAdded() || mRuleMode) {
                    return;
                }
                mLoading = false;
                mPage++;
                LoadingViewHolder.LoadingState state;
                // The checks run in order. A page of at least params.pageSize items offers more; a
                // short reply with no SIMs in the list at all shows the empty message; any other
                // short page ends the list with no footer. For example, 0 items on the first
                // request gives 'Không có sim nào'.
                if (list.size() >= params.pageSize) {
                    state = LoadingViewHolder.LoadingState.showNextPage("Xem thêm");
                } else if (mAdapter.getSimCount() + list.size() == 0) {
                    state = LoadingViewHolder.LoadingState.message("Không có sim nào");
                } else {
                    state = LoadingViewHolder.LoadingState.none();
                }
                mAdapter.addData(list, state);
            }

            @Override
            public void onError(Error error) {
                if (!isAdded() || mRuleMode) {
                    return;
                }
                mLoading = false;
                // The rows already shown stay, and only the footer turns into a retry button.
                mAdapter.updateState(LoadingViewHolder.LoadingState.showNextPage("Thử lại"));
                AlertHelpers.showErrorBar(getContext(), mRecyclerView, error.getMessage());
            }

            @Override
            public void onProgress(String status) {

            }
        });
    }

    /**
     * Matches the partner's SIMs against the saved phone rules. Matches of auto-order rules are
     * ordered at once; the other matches replace the list, to be picked and ordered.
     */
    void searchByRules() {
        if (!checkOrderRequirements()) {
            return;
        }
        ArrayList<PhoneRule> rules = PhoneRulesDataSource.sharedInstance(getContext()).getAllRules();
        if (rules.size() == 0) {
            AlertHelpers.showAlertDialog(getContext(), "Chưa có quy tắc số nào. Hãy thêm trong mục Loại số đẹp.");
            return;
        }
        // The old work is stopped before it is replaced, and its late callbacks then fail the
        // identity check in the listener.
        if (mAutoOrderWork != null) {
            mAutoOrderWork.cancelSearch();
        }
        // A new work each time, so a stopped or failed run leaves nothing behind.
        final SimAutoOrderWork work = new SimAutoOrderWork(getContext().getApplicationContext(), mPartnerSimService, mCustomerService);
        mAutoOrderWork = work;
        // Setting mRuleMode makes any plain page still in flight drop its reply.
        mRuleMode = true;
        // That dropped reply would never clear mLoading, so it is cleared here.
        mLoading = false;
        // The new work's ordered list starts empty, so the count of shown orders starts over.
        mShownOrderedCount = 0;
        // The list is emptied, with no footer, until the first rule result arrives through the
        // listener.
        mAdapter.refreshData(new ArrayList<>(), LoadingViewHolder.LoadingState.none());
        showProgress();
        work.executeOrders(rules, true, createRulesListener(work));
    }

    void searchNextByRules() {
        // There is nothing to continue after a stop, because stopSearchByRules nulls the work.
        if (mAutoOrderWork == null) {
            return;
        }
        showProgress();
        // The result comes back through the listener made in searchByRules, which closes this
        // dialog.
        mAutoOrderWork.searchNext();
    }

    /**
     * Stops the run and keeps the matches found so far; the stopped work cannot go on.
     */
    void stopSearchByRules() {
        if (mAutoOrderWork == null) {
            return;
        }
        // The work is kept in a local so its matches can still be read after the field is cleared.
        SimAutoOrderWork work = mAutoOrderWork;
        work.cancelSearch();
        // Clearing the field makes callbacks still in flight fail the work != mAutoOrderWork
        // check.
        mAutoOrderWork = null;
        dismissProgress();
        // No footer is offered, since the stopped work cannot search further.
        mAdapter.refreshData(work.getQueueSims(), LoadingViewHolder.LoadingState.none());
        showOrderedSims(work);
    }

    private NetworkListener<ArrayList<SimpleSimInfo>> createRulesListener(final SimAutoOrderWork work) {
        return new NetworkListener<ArrayList<SimpleSimInfo>>() {
            @Override
            public void onSuccess(ArrayList<SimpleSimInfo> queueSims) {
                // Replies from a work that was replaced or stopped are ignored, as are replies
                // that arrive after the view is gone.
                if (!isAdded() || work != mAutoOrderWork) {
                    return;
                }
                dismissProgress();
                // Each result replaces the list with the work's queued matches rather than
                // appending to it. 'Tìm tiếp' continues the same work.
                mAdapter.refreshData(queueSims, LoadingViewHolder.LoadingState.showNextPage("Tìm tiếp"));
                showOrderedSims(work);
            }

            @Override
            public void onError(Error error) {
                if (!isAdded() || work != mAutoOrderWork) {
                    return;
                }
                dismissProgress();
                // The current matches stay, and the footer lets the user try the next search
                // again.
                mAdapter.updateState(LoadingViewHolder.LoadingState.showNextPage("Tìm tiếp"));
                AlertHelpers.showErrorBar(getContext(), mRecyclerView, error.getMessage());
            }

            @Override
            public void onProgress(String status) {
                // After dismissProgress the dialog field is null, so status from a stopped run is
                // dropped. An empty status keeps the previous message.
                if (work != mAutoOrderWork || mProgressDialog == null || TextUtils.isEmpty(status)) {
                    return;
                }
                mProgressDialog.setMessage(status);
            }
        };
    }

    /**
     * Lists the SIMs the auto-order rules have ordered, once for each new result.
     */
    void showOrderedSims(SimAutoOrderWork work) {
        ArrayList<OrderSimsAdapter.OrderSim> orderedSims = work.getOrderedSims();
        // Example: with 2 orders already shown, a result holding 3 shows a dialog of all 3 and
        // stores 3. A later result still at 3 shows nothing.
        if (orderedSims == null || orderedSims.size() <= mShownOrderedCount) {
            return;
        }
        mShownOrderedCount = orderedSims.size();
        Context context = getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new OrderSimsAdapter(orderedSims, null));
        new AlertDialog.Builder(context)
                .setTitle("Sim đã tự động đặt")
                .setView(recyclerView)
                .setPositiveButton("OK", (dialog, which) -> {
                })
                .show();
    }

    void orderSelectedSims() {
        // The choice lives in each SimpleSimInfo's selected flag, which the row's check box sets.
        ArrayList<SimpleSimInfo> selected = mAdapter.getSelectedSims();
        // An empty selection is reported before the requirement checks, which may open the
        // configuration screen.
        if (selected.size() == 0) {
            AlertHelpers.showAlertDialog(getContext(), "Bạn chưa chọn sim nào.");
            return;
        }
        if (!checkOrderRequirements()) {
            return;
        }
        startActivity(OrderSimsActivity.getStartIntent(getContext(), selected));
    }

    /**
     * Ordering gives the SIMs to the saved customers and ships as configured, so both must be
     * there first.
     */
    boolean checkOrderRequirements() {
        // A true result means the shipping details are still missing, so the user is sent straight
        // to the configuration screen.
        if (mPartnerSimService.requiredConfigurationData()) {
            Toast.makeText(getContext(), "Bạn cần cấu hình thông tin giao hàng trước khi đặt sim", Toast.LENGTH_LONG).show();
            openConfiguration();
            return false;
        }
        // Customers are checked only once the configuration is present, so at most one prompt
        // appears per tap.
        if (mCustomerService.getCustomers().size() == 0) {
            AlertHelpers.showAlertDialog(getContext(), "Bạn cần thêm thông tin khách hàng trước khi đặt sim.");
            return false;
        }
        return true;
    }

    void openConfiguration() {
        OrderConfigurationFragment fragment = OrderConfigurationFragment.newInstance(mPartnerSimService);
        ContainerActivity.startActivity(getActivity(), fragment);
    }

    void showProgress() {
        dismissProgress();
        mProgressDialog = AlertHelpers.createProgressDialog(getContext(), "Đang tìm sim theo quy tắc");
        mProgressDialog.setMessage("Đang tải...");
        // Tapping 'Dừng' ends the run through stopSearchByRules.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Dừng", (dialog, which) -> stopSearchByRules());
        mProgressDialog.show();
    }

    void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The field is nulled even when the dialog was not showing, because the rule listener
        // treats null as having no dialog to report to.
        mProgressDialog = null;
    }

    /**
     * SIM rows with a check box for picking, plus a last row for the loading / next page state.
     */
    static class SimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_SIM = 0;
        private static final int VIEW_TYPE_STATE = 1;

        /**
         * SIM rows take positions 0 to size - 1. The state row, when present, sits at position
         * size.
         */
        ArrayList<SimpleSimInfo> mItems = new ArrayList<>();
        /**
         * The adapter starts with no footer, so a new adapter shows nothing until searchPage sets
         * the loading state.
         */
        LoadingViewHolder.LoadingState mCurrentState = LoadingViewHolder.LoadingState.none();
        LoadingViewHolder.OnLoadingListener mLoadingListener;

        SimAdapter(LoadingViewHolder.OnLoadingListener loadingListener) {
            mLoadingListener = loadingListener;
        }

        void refreshData(List<SimpleSimInfo> items, LoadingViewHolder.LoadingState state) {
            // Replaces the rows and the footer in one step. A rule result or a stop swaps the
            // whole list this way.
            mItems.clear();
            mItems.addAll(items);
            mCurrentState = state;
            notifyDataSetChanged();
        }

        void addData(List<SimpleSimInfo> items, LoadingViewHolder.LoadingState state) {
            mItems.addAll(items);
            mCurrentState = state;
            notifyDataSetChanged();
        }

        void updateState(LoadingViewHolder.LoadingState state) {
            mCurrentState = state;
            notifyDataSetChanged();
        }

        int getSimCount() {
            return mItems.size();
        }

        ArrayList<SimpleSimInfo> getSelectedSims() {
            ArrayList<SimpleSimInfo> selected = new ArrayList<>();
            for (SimpleSimInfo sim : mItems) {
                if (sim.selected) {
                    selected.add(sim);
                }
            }
            return selected;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_STATE) {
                return LoadingViewHolder.onCreateViewHolder(parent);
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_partner_sim, parent, false);
            return new SimViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Any position past the SIM rows is the state row, which gets the listener that drives
            // loadNext.
            if (position >= mItems.size()) {
                ((LoadingViewHolder) holder).onBindData(position, mCurrentState, mLoadingListener);
                return;
            }
            ((SimViewHolder) holder).onBindData(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            // The extra footer row exists only for a state other than none. For example, 20 SIMs
            // with showNextPage give 21 items, and with none they give 20.
            if (mCurrentState.state != LoadingViewHolder.STATE_NONE) {
                return mItems.size() + 1;
            }
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the last SIM is the state row, matching the extra count
            // in getItemCount.
            return position == mItems.size() ? VIEW_TYPE_STATE : VIEW_TYPE_SIM;
        }
    }

    static class SimViewHolder extends RecyclerView.ViewHolder {
        CheckBox mSelectedCheck;
        TextView mSimText;
        TextView mPriceText;

        SimViewHolder(View itemView) {
            super(itemView);
            mSelectedCheck = (CheckBox) itemView.findViewById(R.id.check_selected);
            mSimText = (TextView) itemView.findViewById(R.id.text_sim);
            mPriceText = (TextView) itemView.findViewById(R.id.text_price);
        }

        void onBindData(SimpleSimInfo sim) {
            mSimText.setText(sim.getIsdn());
            mPriceText.setText(Constants.MoneyFormatter.format(sim.getPrePrice()));
            // The listener is dropped first so that recycling does not change the previous item.
            mSelectedCheck.setOnCheckedChangeListener(null);
            mSelectedCheck.setChecked(sim.selected);
            mSelectedCheck.setOnCheckedChangeListener((button, checked) -> sim.selected = checked);
            // Tapping anywhere on the row toggles the check box, which runs the listener above and
            // updates sim.selected.
            itemView.setOnClickListener(v -> mSelectedCheck.toggle());
        }
    }
}
