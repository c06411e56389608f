/*
 * Shows the user's change-owner requests in a paged list backed by the shared ChangeOwnerManager
 * singleton. onCreateView builds the list, adapter and handlers, then bindData subscribes to the
 * manager's item and error subjects, and a deferred refreshData starts the first load.
 * Pull-to-refresh, an auth state change and an OK result from the create or detail screens each
 * call refreshData again. Reaching the list footer asks the manager for the next page, and each
 * new page makes the adapter redraw from the manager's whole item list. Cancelling a row asks for
 * confirmation, calls the server, then marks the item cancelled in place, and every subscription
 * is kept in one CompositeDisposable that onDestroy disposes.
 */
package com.fenvevan.simpro.ui.screen.changeowner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.fenvevan.simpro.databinding.ItemListChangeOwnerBinding;
import com.fenvevan.simpro.ui.fragment.WebViewFragment;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;
import com.fenvevan.simpro.util.adapter.NetworkRecyclerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ChangeOwnerListFragment extends Fragment {
    private static final String TAG = "ChangeOwnerListFragment";
    FloatingActionButton mFloatingActionButton;

    RecyclerView mRecyclerView;

    /**
     * Never holds its own copy of the data: every redraw passes in mManager.mItems, so the rows
     * always match the manager's accumulated pages.
     */
    NetworkRecyclerAdapter<ChangeOwnerItem, ChangeOwnerViewHolder> mAdapter;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Collects the auth, subject and cancel subscriptions plus the delayed first load; once it is
     * disposed in onDestroy, RxJava disposes anything added later instead of keeping it.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // Manager:
    ChangeOwnerManager mManager = ChangeOwnerManager.getInstance();

    View mRootView;

    public static ChangeOwnerListFragment newInstance() {
        ChangeOwnerListFragment fragment = new ChangeOwnerListFragment();
        return fragment;
    }

    public ChangeOwnerListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Both constants are 16 but never meet: one is an activity request code checked in
     * onActivityResult, the other an action code passed through the adapter's onItemAction.
     */
    private final static int REQUEST_CODE_UPDATE_DISPLAY = 16;
    private final static int ITEM_CHANGEOWNER_ACTION_CANCEL = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final Context context = getContext();
        final ChangeOwnerListFragment fragment = this;
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_change_owner_list, container, false);
        mRootView = root;

        mRecyclerView = root.findViewById(R.id.list);

        mFloatingActionButton = root.findViewById(R.id.button_add);
        // A user who is not authorized gets the permission dialog instead of the create screen; an
        // OK result from the create screen later reloads the list through onActivityResult.
        mFloatingActionButton.setOnClickListener(v -> {
            // Check login
            AuthenticationService authService = AuthenticationService.sharedInstance(context);
            if (!authService.authorized()) {
                AlertHelpers.showS38PermissionAuthDialog(context);
                return;
            }
            startActivityForResult(ContainerActivity.newInstance(getActivity(), ChangeOwnerCreateFragment.newInstance(null)), REQUEST_CODE_UPDATE_DISPLAY);
        });

        mSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh);

        // Setup list

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The adapter starts empty and is filled only by the subscribers in bindData; the factory
        // builds an inner view holder, which needs this fragment instance for getString and
        // getContext.
        mAdapter = new NetworkRecyclerAdapter<>(context, new ArrayList<>(), parent -> {
            ItemListChangeOwnerBinding binding = ItemListChangeOwnerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return fragment.new ChangeOwnerViewHolder(binding);
        }, new NetworkRecyclerAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position, Object item, View itemView) {
                if (item instanceof ChangeOwnerItem) {
                    Intent intent = ContainerActivity.newInstance(ChangeOwnerListFragment.this.getActivity(),
                        ChangeOwnerItemDetailFragment.newInstance((ChangeOwnerItem) item));
                    ChangeOwnerListFragment.this.startActivityForResult(intent, REQUEST_CODE_UPDATE_DISPLAY);
                }
            }

            @Override
            public void onLoadNext(int position, View itemView) {
                // The new page does not come back through this call; it arrives on
                // mNewItemsSubject and is drawn by bindData.
                ChangeOwnerListFragment.this.mManager.fetchNextPage(context);
            }

            @Override
            public void onItemAction(int code, int position, Object item, View itemView) {
                // Only the cancel code sent by a row's cancel button is handled, and the server
                // call happens only if the user picks the positive button.
                if (item instanceof ChangeOwnerItem && code == ITEM_CHANGEOWNER_ACTION_CANCEL) {
                    ChangeOwnerItem changeOwnerItem = (ChangeOwnerItem) item;

                    new AlertDialog.Builder(ChangeOwnerListFragment.this.getActivity())
                        .setMessage(context.getString(R.string.change_owner_confirm_delete_1, changeOwnerItem.simNumber))
                        .setPositiveButton("Huỷ đơn", (dialog, which) -> {
                            ChangeOwnerListFragment.this.cancelRequest(changeOwnerItem);
                        })
                        .setNegativeButton("Không", (dialog, which) -> {
                        }).create().show();
                }
            }
        });
        mAdapter.setNextTitle(getString(R.string.list_load_next));
        mRecyclerView.setAdapter(mAdapter);

        // The spinner is turned off at once inside refreshData; progress is shown by the adapter's
        // loading footer instead.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);

        bindData();

        // A login or logout reloads the list, since each page request reads the stored token at
        // the time it is made.
        mCompositeDisposable.add(
            AuthenticationService.sharedInstance(context).getAuthStateChanged().subscribe(x -> {
                fragment.refreshData();
            }, th -> {
            }));

        getActivity().setTitle(R.string.change_owner_title_screen_list);
        // Defers the first load slightly past view creation. Because the manager's subjects are
        // BehaviorSubjects, bindData has already replayed the last cached list or error by the
        // time this runs. Leaving the screen before then cancels it.
        mCompositeDisposable.add(AndroidSchedulers.mainThread().scheduleDirect(() -> fragment.refreshData(), 100, TimeUnit.MILLISECONDS));

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here also cancels the delayed first load if the fragment goes away within
        // those 100 ms.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(getString(R.string.screen_title_help), "https://phone-shop.example/news/app-guide");
            ContainerActivity.startActivity(getContext(), webViewFragment);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK leaves the list as it is; a detail or create screen must return
        // OK for its changes to show here.
        switch (requestCode) {
            case REQUEST_CODE_UPDATE_DISPLAY:
                if (resultCode == Activity.RESULT_OK) {
                    refreshData();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Shows the loading footer, then the manager drops any page in flight, clears its items and
     * fetches page 1; the result reaches the screen only through the subjects bound in bindData.
     */
    void refreshData() {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.updateState(LoadingViewHolder.LoadingState.loading(getString(R.string.loading)));
        mManager.refreshData(getContext());
    }

    /**
     * Each subscriber moves onto the main thread before touching views, because the manager emits
     * from whatever thread the network call finishes on.
     */
    void bindData() {
        final ChangeOwnerListFragment fragment = this;
        // On error the list is redrawn from what the manager still holds, which is empty after a
        // login error reset, with no load-more footer; then the footer shows the conditions text
        // and an error bar shows the message.
        mCompositeDisposable.add(mManager.mErrorSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(th -> {
            th.printStackTrace();
            fragment.mAdapter.refreshData(fragment.mManager.mItems, LoadingViewHolder.LoadingState.none());
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            
            fragment.mAdapter.updateState(LoadingViewHolder.LoadingState.message(Html.fromHtml(
                "<h3>Điều kiện Chuyển chủ quyền</h3>\n" +
                    "    <ol>\n" +
                    "        <li>Thuê bao đang hoạt động 2 chiều</li>\n" +
                    "        <li>Thuê bao không nợ cước, không ứng tiền</li>\n" +
                    "        <li>Thuê bao đã đăng ký thông tin chính chủ theo quy định</li>\n" +
                    "    </ol>" +
                    fragment.getString(R.string.change_owner_list_hint_create))));

            AlertHelpers.showErrorBar(fragment.getContext(), fragment.mRootView, th.getMessage());
        }));

        mCompositeDisposable.add(mManager.mNewItemsSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(items -> {
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            // The flag asks for a load-more footer while the server total exceeds the loaded
            // count: total 25 with 20 loaded gives true, and once a later page brings the count to
            // 25 it gives false.
            fragment.mAdapter.refreshData(fragment.mManager.mItems, fragment.mManager.mTotalItem > fragment.mManager.mItems.size());
            // Once the last page is loaded the footer shows the change-owner conditions and the
            // hint for creating a request.
            if (fragment.mManager.mTotalItem <= fragment.mManager.mItems.size()) fragment.mAdapter.updateState(LoadingViewHolder.LoadingState.message(Html.fromHtml(
                    "<h3>Điều kiện Chuyển chủ quyền</h3>\n" +
                        "    <ol>\n" +
                        "        <li>Thuê bao đang hoạt động 2 chiều</li>\n" +
                        "        <li>Thuê bao không nợ cước, không ứng tiền</li>\n" +
                        "        <li>Thuê bao đã đăng ký thông tin chính chủ theo quy định</li>\n" +
                        "    </ol>" +
                        fragment.getString(R.string.change_owner_list_hint_create))));
        }));
    }

    /**
     * Blocks with a progress dialog while the server cancels request item.id; on success the
     * item's status becomes CANCEL and the redraw hides its cancel button, and on failure the
     * message is shown in a dialog. The list is not reloaded either way.
     */
    void cancelRequest(ChangeOwnerItem item) {
        final ChangeOwnerListFragment fragment = this;
        final Context context = getActivity();

        // Show loading:
        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(getContext(), "Đang huỷ...");
        progressDialog.show();
        fragment.mCompositeDisposable.add(mManager.cancelRequestChangeOwner(context, item.id).subscribe(x -> {
            progressDialog.dismiss();
            item.status = ChangeOwnerItem.CANCEL;
            fragment.mAdapter.notifyDataSetChanged();
        }, th -> {
            progressDialog.dismiss();
            AlertHelpers.showAlertDialog(context, th.getMessage());
        }));
    }

    class ChangeOwnerViewHolder extends NetworkRecyclerAdapter.ViewHolder<ChangeOwnerItem> {
        ItemListChangeOwnerBinding binding;

        public ChangeOwnerViewHolder(ViewGroup parent, int itemLayout) {
            super(parent, itemLayout);
            binding = ItemListChangeOwnerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        }

        /**
         * Used by the adapter's factory; the binding's root becomes the row view.
         */
        public ChangeOwnerViewHolder(ItemListChangeOwnerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onBindViewData(int position, ChangeOwnerItem item, NetworkRecyclerAdapter.OnItemListener listener) {
            super.onBindViewData(position, item, listener);

            binding.textSim.setText(item.simNumber);
            binding.textNote.setText(item.note == null ? "" : item.note);
            // Contacts are joined with commas, so two contacts show as one comma-separated line.
            binding.textRecentPhone.setText( TextUtils.join(",", item.recentContacts) + "");
            // The listener captures position and item at bind time, so it is replaced on every
            // bind.
            binding.buttonCancel.setOnClickListener(v -> {
                listener.onItemAction(ITEM_CHANGEOWNER_ACTION_CANCEL, position, item, itemView);
            });

            binding.textTelcoInfo.setText(item.getTelcoInfo());
            binding.textUpdatedDate.setText(item.updatedDate);

            Context context = getContext();
            // The unpaid suffix is appended to the status text only for statuses that keep it;
            // cancelled, failed and unlisted statuses clear it below.
            String paymentItemStatus = item.isPaid ? "" : getString(R.string.payment_item_status_notpaid);

            // The cancel button is visible only for in-progress, waiting-approval and open
            // requests, and each branch also sets the status colour.
            switch (item.status) {
                case ChangeOwnerItem.CANCEL:
                case ChangeOwnerItem.FAILURE:
                    paymentItemStatus = "";
                    binding.buttonCancel.setVisibility(View.GONE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusFail));
                    break;

                case ChangeOwnerItem.COMPLETE:
                    binding.buttonCancel.setVisibility(View.GONE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusSuccess));
                    break;

                case ChangeOwnerItem.IN_PROGRESS:
                    binding.buttonCancel.setVisibility(View.VISIBLE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusProcessing));
                    break;

                case ChangeOwnerItem.WAITING_APPROVE:
                case ChangeOwnerItem.OPEN:
                    binding.buttonCancel.setVisibility(View.VISIBLE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                    break;

                default:
                    // Hides the button as the other final statuses do, so a recycled row shows it
                    // again for a status that can be cancelled.
                    binding.buttonCancel.setVisibility(View.GONE);
                    binding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                    paymentItemStatus = "";
                    break;
            }

            binding.textStatus.setText(item.getStatusString() + paymentItemStatus);

            itemView.setOnClickListener(v -> {
                listener.onItemClick(position, item, itemView);
            });

            // note
            binding.layoutResponseNoti.setVisibility(TextUtils.isEmpty(item.note) ? View.GONE : View.VISIBLE);
            // The same note fills textNote above and this panel, which is hidden when the note is
            // null or empty.
            binding.textResponseNoti.setText(item.note);
        }
    }
}
