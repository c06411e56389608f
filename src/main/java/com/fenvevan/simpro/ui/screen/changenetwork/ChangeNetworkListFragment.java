/*
 * Shows the current user's change-network requests as a paged list, and lets the user open a
 * request, create a new one or cancel an open one. The list state lives in the shared
 * ChangeNetworkManager singleton. The fragment only asks it to reload or to load the next page,
 * then redraws from mManager.mItems whenever bindData sees the manager's item or error subject
 * emit on the main thread. A reload is started by a swipe, by any auth-state change, by a child
 * screen returning RESULT_OK, and once 100 ms after the view is built. Every subscription goes
 * into one CompositeDisposable, which is disposed in onDestroy.
 */
package com.fenvevan.simpro.ui.screen.changenetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.ItemListChangeNetworkBinding;
import com.fenvevan.simpro.ui.fragment.WebViewFragment;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;
import com.fenvevan.simpro.util.adapter.NetworkRecyclerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ChangeNetworkListFragment extends Fragment {

    /**
     * Holds every subscription this fragment makes. Once disposed in onDestroy, RxJava disposes
     * anything added to it afterwards straight away.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * A process-wide singleton, so the loaded list, page number and subjects outlive this fragment
     * and are shared with any other instance of it.
     */
    ChangeNetworkManager mManager = ChangeNetworkManager.getInstance();

    /**
     * The cancel button sends this value as the action type, and onItemAction checks for it.
     */
    private static final int ITEM_CHANGENETWORK_ACTION_CANCEL = 16;
    /**
     * Used for both the create screen and the detail screen. Only a RESULT_OK reply from either
     * triggers a reload in onActivityResult.
     */
    private static final int REQUEST_CODE_UPDATE_DISPLAY = 16;


    public ChangeNetworkListFragment() {
    }

    public static ChangeNetworkListFragment newInstance() {
        return new ChangeNetworkListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

    }

    View mRootView;
    RecyclerView mRecyclerView;
    FloatingActionButton mFloatingActionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the help action is added.
        setHasOptionsMenu(true);
        final Context context = getContext();
        // Kept so the lambdas below can start activities on the fragment itself, which makes the
        // result come back to this fragment's onActivityResult.
        final ChangeNetworkListFragment fragment = this;

        View view = inflater.inflate(R.layout.fragment_change_owner_list, container, false);
        mRootView = view;

        mRecyclerView = view.findViewById(R.id.list);
        mFloatingActionButton = view.findViewById(R.id.button_add);
        mFloatingActionButton.setOnClickListener(v -> {
            // A user who is not authorized gets the permission dialog instead of the create
            // screen.
            if (!AuthenticationService.sharedInstance(context).authorized()){
                AlertHelpers.showS38PermissionAuthDialog(context);
                return;
            }
            // A null item opens the create screen with an empty request.
            fragment.startActivityForResult(ContainerActivity.newInstance(getActivity(), ChangeNetworkCreateFragment.newInstance(null)), REQUEST_CODE_UPDATE_DISPLAY);
        });
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        // Set the adapter
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Starts with an empty list; rows are filled later by bindData. ChangeNetworkViewHolder is
        // a non-static inner class, so it has to be created through the fragment instance.
        mAdapter = new NetworkRecyclerAdapter<ChangeNetworkItem, ChangeNetworkViewHolder>(context, new ArrayList<>(), parent -> {
            // Inflate the layout (Giving a View to the ViewHolder)
            @NonNull ItemListChangeNetworkBinding binding = ItemListChangeNetworkBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            ChangeNetworkViewHolder viewHolder = fragment.new ChangeNetworkViewHolder(binding);
            return viewHolder;
        }, new NetworkRecyclerAdapter.OnItemListener() {
            @Override
            public void onItemClick(final int position, Object data, View viewClicked) {
                // Rows whose data is not a ChangeNetworkItem ignore clicks.
                if (! (data instanceof ChangeNetworkItem)) {
                   return;
                }

                final ChangeNetworkItem item = (ChangeNetworkItem) data;
                Intent intent = ContainerActivity.newInstance(getActivity(), ChangeNetworkItemDetailFragment.newInstance(item));
                ChangeNetworkListFragment.this.startActivityForResult(intent, REQUEST_CODE_UPDATE_DISPLAY);
            }

            @Override
            public void onItemAction(int actionType, final int position, final Object data, View viewActionClicked) {
                if (!(data instanceof ChangeNetworkItem)) {
                    return;
                }
                // The cancel action is the only one handled. It asks for confirmation first, and
                // only the positive button calls cancelItem.
                if (actionType == ITEM_CHANGENETWORK_ACTION_CANCEL) {
                    final ChangeNetworkItem item = (ChangeNetworkItem) data;
                    new AlertDialog.Builder(context)
                            .setMessage(getString(R.string.change_network_confirm_delete_1, item.simNumber))
                            .setPositiveButton("Huỷ đơn", (dialog, which) -> cancelItem(item))
                            .setNegativeButton("Không", (dialog, which) -> {})
                            .create()
                            .show();
                }
            }

            @Override
            public void onLoadNext(int position, View loadingView) {
                // If a page is already loading, the manager ignores this call. The rows arrive
                // later through mNewItemsSubject.
                mManager.fetchNextPage(context);
            }
        });
        mAdapter.setNextTitle(getString(R.string.list_load_next));

        mRecyclerView.setAdapter(mAdapter);
        // Every emission reloads the list from page 1, whatever its value. Errors from this stream
        // are dropped.
        mCompositeDisposable.add(AuthenticationService.sharedInstance(context).getAuthStateChanged().subscribe(success -> {
            refreshData();
        }, throwable -> {

        }));

        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);

        // The manager's subjects are BehaviorSubjects, so subscribing here at once replays their
        // last items or error. The list can therefore show the previous state before the delayed
        // reload runs.
        bindData();

        getActivity().setTitle(R.string.change_network_title_screen_list);

        // The first load is posted 100 ms later, after the view has been returned and attached,
        // not run synchronously inside onCreateView; leaving the screen before then cancels it.
        mCompositeDisposable.add(AndroidSchedulers.mainThread().scheduleDirect(() -> {
            refreshData();
        }, 100, TimeUnit.MILLISECONDS));
        return view;
    }

    /**
     * Inner class so it can use the fragment's getContext and getString. Each bind sets all of the
     * row's fields and listeners, so a reused view keeps nothing from its previous item.
     */
    class ChangeNetworkViewHolder extends NetworkRecyclerAdapter.ViewHolder<ChangeNetworkItem> {
        ItemListChangeNetworkBinding binding;
        public ChangeNetworkViewHolder(@NonNull ItemListChangeNetworkBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onBindViewData(final int position, final ChangeNetworkItem item, final NetworkRecyclerAdapter.OnItemListener listener) {
            super.onBindViewData(position, item, listener);
            Context context = getContext();
            binding.textSim.setText(item.simNumber);
            binding.textNote.setText(item.note == null ? "" : item.note);
            // Constants.NETWORKS turns each telco code into the text shown for it.
            binding.textCurrentTelco.setText(Constants.NETWORKS.get(item.currentTelco) );
            binding.textNewTelco.setText(Constants.NETWORKS.get(item.newTelco) );
            binding.textUpdatedDate.setText( item.updatedDate );

            // The listener is set again on every bind, so it always carries this row's current
            // position and item.
            binding.buttonCancel.setOnClickListener(v -> listener.onItemAction(ITEM_CHANGENETWORK_ACTION_CANCEL, position, item, itemView) );
            // The not-paid suffix is added only for unpaid items, and the switch below clears it
            // for cancelled, failed and unknown statuses. For example, a COMPLETE unpaid item
            // shows the status text plus the suffix in the success color with no cancel button,
            // while a CANCEL unpaid item shows the status text alone.
            String paymentStatus = item.isPaid ? "" : getString(R.string.payment_item_status_notpaid);
            // The cancel button appears only for WAITING_APPROVE, OPEN and IN_PROGRESS. Every
            // other status hides it.
            switch (item.status){
                case ChangeNetworkItem.WAITING_APPROVE:
                case ChangeNetworkItem.OPEN:
                    binding.buttonCancel.setVisibility(View.VISIBLE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                    break;
                case ChangeNetworkItem.IN_PROGRESS:
                    binding.buttonCancel.setVisibility(View.VISIBLE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusProcessing));
                    break;
                case ChangeNetworkItem.COMPLETE:
                    binding.buttonCancel.setVisibility(View.GONE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusSuccess));
                    break;
                case ChangeNetworkItem.CANCEL:
                case ChangeNetworkItem.FAILURE:
                    binding.buttonCancel.setVisibility(View.GONE);
                    paymentStatus = "";
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusFail));
                    break;
                default:
                    binding.buttonCancel.setVisibility(View.GONE);
                    paymentStatus = "";
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                    break;
            }
            binding.textStatus.setText( item.getStatusString() + paymentStatus );
            itemView.setOnClickListener(v -> {
                listener.onItemClick(position, item, itemView);
            });

            // The note panel is hidden when the note is null or empty.
            binding.layoutResponseNoti.setVisibility( TextUtils.isEmpty(item.note) ? View.GONE: View.VISIBLE);
            binding.textResponseNoti.setText( item.note );
        }
    }

    /**
     * Shows a progress dialog while the manager cancels the request on the server. On success the
     * item is marked CANCEL in place and the adapter redraws, so the row loses its cancel button
     * and takes the fail color without a reload. On failure the error message is shown in a
     * dialog.
     */
    void cancelItem(final ChangeNetworkItem item){
        Context context = getActivity();
        final ProgressDialog progressDialog = AlertHelpers.createProgressDialog(getContext(), "Đang huỷ..." );
        progressDialog.show();
        mCompositeDisposable.add(
                mManager.cancelRequestChangeNetwork(context, item.id)
                .subscribe(map -> {
                    progressDialog.dismiss();
                    item.status = ChangeNetworkItem.CANCEL;

                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    progressDialog.dismiss();
                    AlertHelpers.showAlertDialog(context, throwable.getMessage());
                })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids disposing twice.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()){
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help action opens a web page in a ContainerActivity. Other menu items go to the
        // default handling.
        if (item.getItemId() == R.id.action_help) {
            Fragment fragment = WebViewFragment.newInstance(getString(R.string.screen_title_help), "https://appvendor.example/news/app-guide");
            ContainerActivity.startActivity(getContext(), fragment);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    SwipeRefreshLayout mSwipeRefreshLayout;
    NetworkRecyclerAdapter<ChangeNetworkItem, ChangeNetworkViewHolder> mAdapter;


    /**
     * The swipe spinner is stopped at once, and the adapter's footer shows the loading text
     * instead. The manager then drops its list and fetches page 1.
     */
    void refreshData(){
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.updateState(LoadingViewHolder.LoadingState.loading( getString(R.string.loading) ));
        mManager.refreshData(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This request code is handled here even when the result is not OK, so it never reaches
        // the default handling.
        if (requestCode == REQUEST_CODE_UPDATE_DISPLAY){
            if (resultCode == Activity.RESULT_OK){
                this.refreshData();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bind data to UI
     */
    void bindData(){
        // Each subject is observed on the main thread, because the adapter and views are touched
        // in the callbacks.
        mCompositeDisposable.add(
                mManager.mErrorSubject.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(throwable -> {

                            throwable.printStackTrace();
                            // The rows are redrawn from the manager's current list with an empty
                            // footer state, and the footer message is set after that. After a
                            // Sim38LoginError the manager has reset mItems to an empty list, so
                            // the screen clears.
                            mAdapter.refreshData(mManager.mItems, LoadingViewHolder.LoadingState.none());
                            mAdapter.updateState(LoadingViewHolder.LoadingState.message(Html.fromHtml("<h3>Điều kiện Đổi mạng giữ số</h3>\n" +
                                    "    <ol>\n" +
                                    "        <li>Thuê bao đang hoạt động 2 chiều tại nhà mạng chuyển đi</li>\n" +
                                    "        <li>Thông tin thuê bao chuyển mạng trùng khớp với thông tin thuê bao đăng ký tại nhà mạng chuyển đi</li>\n" +
                                    "        <li>Thuê bao không nợ cước</li>\n" +
                                    "        <li>Cước nóng thuê bao trả sau &lt;500.000đ</li>\n" +
                                    "        <li>Thuê bao không đăng ký Chuyển vùng Quốc tế hoặc hủy dịch vụ trên 60 ngày</li>\n" +
                                    "        <li>Các thuê bao chung hợp đồng phải thực hiện đồng thời trong một yêu cầu chuyển mạng</li>\n" +
                                    "        <li>Thuê bao không vi phạm hợp đồng, không vi phạm cam kết với nhà mạng chuyển đi</li>\n" +
                                    "        <li>Thuê bao hòa mạng lần đầu tại nhà mạng gốc có thời gian hoạt động trên 6 tháng</li>\n" +
                                    "        <li>Thuê bao có khiếu nại về việc sử dụng dịch vụ với nhà mạng chuyển đi</li>\n" +
                                    "        <li>Số lượng thuê bao trong một yêu cầu chuyển mạng không vượt quá số lượng theo quy định</li>\n" +
                                    "        <li>Thuê bao có thời gian chuyển mạng gần nhất tối thiểu 90 ngày và không trong quá trình xử lý chuyển mạng của yêu cầu khác.</li>\n" +
                                    "    </ol>" + getString(R.string.change_network_list_hint_create))));
                            mSwipeRefreshLayout.setRefreshing(false);
                            AlertHelpers.showErrorBar(getContext(), mRootView, throwable.getMessage());
                        })
        );

        mCompositeDisposable.add(
                mManager.mNewItemsSubject.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(newItems -> {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // The second argument is true while more items remain on the server.
                            // For example, with a total of 45 and 20 loaded it is true and the
                            // footer can load more. Once 45 are loaded it is false and the message
                            // below is shown.
                            mAdapter.refreshData(mManager.mItems, mManager.mTotalItem > mManager.mItems.size()  );
                            // Once no page remains, the eligibility conditions and create hint are
                            // shown as the footer message.
                            if (mManager.mTotalItem <= mManager.mItems.size()) mAdapter.updateState(LoadingViewHolder.LoadingState.message(Html.fromHtml("<h3>Điều kiện Đổi mạng giữ số</h3>\n" +
                                    "    <ol>\n" +
                                    "        <li>Thuê bao đang hoạt động 2 chiều tại nhà mạng chuyển đi</li>\n" +
                                    "        <li>Thông tin thuê bao chuyển mạng trùng khớp với thông tin thuê bao đăng ký tại nhà mạng chuyển đi</li>\n" +
                                    "        <li>Thuê bao không nợ cước</li>\n" +
                                    "        <li>Cước nóng thuê bao trả sau &lt;500.000đ</li>\n" +
                                    "        <li>Thuê bao không đăng ký Chuyển vùng Quốc tế hoặc hủy dịch vụ trên 60 ngày</li>\n" +
                                    "        <li>Các thuê bao chung hợp đồng phải thực hiện đồng thời trong một yêu cầu chuyển mạng</li>\n" +
                                    "        <li>Thuê bao không vi phạm hợp đồng, không vi phạm cam kết với nhà mạng chuyển đi</li>\n" +
                                    "        <li>Thuê bao hòa mạng lần đầu tại nhà mạng gốc có thời gian hoạt động trên 6 tháng</li>\n" +
                                    "        <li>Thuê bao có khiếu nại về việc sử dụng dịch vụ với nhà mạng chuyển đi</li>\n" +
                                    "        <li>Số lượng thuê bao trong một yêu cầu chuyển mạng không vượt quá số lượng theo quy định</li>\n" +
                                    "        <li>Thuê bao có thời gian chuyển mạng gần nhất tối thiểu 90 ngày và không trong quá trình xử lý chuyển mạng của yêu cầu khác.</li>\n" +
                                    "    </ol>" + getString(R.string.change_network_list_hint_create))));
                        })
        );
    }
}
