/*
 * Shows the user's shipments in a paged, pull-to-refresh list backed by the ShipmentManager
 * obtained from getInstance. onCreateView wires the list, the add button and the item listener,
 * then bindData subscribes to the manager's error and new-items subjects so results arrive on the
 * main thread and replace the adapter's contents. refreshData asks the manager to reload and the
 * manager answers through those subjects. A reload is triggered by a swipe, by an auth state
 * change, by a delayed first load and by an OK result from the create or detail screens. All
 * subscriptions share one CompositeDisposable that is released in onDestroy.
 */
package com.fenvevan.simpro.ui.screen.shipment.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.fenvevan.simpro.databinding.ItemListShipmentItemBinding;
import com.fenvevan.simpro.model.ShipmentItem;
import com.fenvevan.simpro.ui.fragment.WebViewFragment;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.shipment.ShipmentManager;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;
import com.fenvevan.simpro.util.adapter.NetworkRecyclerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ShipmentListFragment extends Fragment {
    /**
     * Action id passed from a row's cancel button to onItemAction. It equals the request code
     * below, but the two are only compared in separate callbacks, so the equal values never meet.
     */
    private static final int ITEM_HOLDER_ACTION_CANCEL = 16;
    /**
     * Request code for the create and detail screens; onActivityResult reloads the list only when
     * one of them returns RESULT_OK.
     */
    private static final int REQUEST_CODE_DATA_CHANGE = 16;

    // Intro text shown above the list, followed by the "create" hint
    private static final String SHIPMENT_HINT_HTML = "<h3>D\u1ecbch v\u1ee5 v\u1eadn chuy\u1ec3n sim nhanh</h3>\n        <p>\n            D\u1ecbch v\u1ee5 v\u1eadn chuy\u1ec3n sim nhanh ra \u0111\u1eddi nh\u1eb1m \u0111\u00e1p \u1ee9ng nhu c\u1ea7u v\u1eadn chuy\u1ec3n sim tr\u1eafng nhanh nh\u1ea5t t\u1edbi tay kh\u00e1ch h\u00e0ng mua s\u1ed1,\n            k\u1ebft h\u1ee3p thu ti\u1ec1n h\u1ed9 (COD), \u0111\u1ea5u n\u1ed1i s\u1ed1 \u0111i\u1ec7n tho\u1ea1i v\u1edbi sim tr\u1eafng ...D\u1ecbch v\u1ee5 cam k\u1ebft v\u1eadn chuy\u1ec3n sim t\u1edbi tay  kh\u00e1ch h\u00e0ng ch\u1ec9 trong 24h. \n        </p>\n        \n        <p>\n            V\u1edbi c\u00e1c \u0111\u1ea1i l\u00fd sim s\u1ed1 tr\u00ean tr\u00ean 63 t\u1ec9nh th\u00e0nh d\u1ecbch v\u1ee5 v\u1eadn chuy\u1ec3n sim nhanh s\u1ebd mang l\u1ea1i cho \u0111\u1ea1i l\u00fd s\u1ef1 h\u00e0i l\u00f2ng v\u1ec1 d\u1ecbch v\u1ee5.\n            C\u00e1c \u0111\u1ea1i l\u00fd c\u0169ng c\u00f3 th\u1ec3 \u0111ang k\u00fd l\u00e0m c\u1ed9ng t\u00e1c vi\u00ean v\u1eadn chuy\u1ec3n c\u1ee7a ShipNow s\u01b0 tham gia c\u1ee7a Qu\u00fd kh\u00e1ch s\u1ebd gi\u00fap cho c\u1ed9ng \u0111\u1ed3ng sim s\u1ed1 l\u1edbn m\u1ea1nh h\u01a1n\n            g\u00f3p ph\u1ea7n gi\u1ea3m thi\u1ec3u t\u1ef7 l\u1ec7 h\u1ee7y \u0111\u01a1n do nh\u1eefng l\u00fd do kh\u00f4ng n\u00ean c\u00f3 (Kh\u00e1ch l\u00e2u kh\u00f4ng nh\u1eadn \u0111\u01b0\u1ee3c sim s\u00f4, kh\u00e1ch h\u00e0ng thay \u0111\u1ed5i quy\u1ebft \u0111\u1ecbnh ..)\n        </p>\n       \n    ";

    /**
     * Holds every subscription, the pending cancel calls and the delayed first load, so a single
     * dispose in onDestroy ends them all.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Paging state (mItems, mTotalItem) and the result subjects live in the manager, not in this
     * fragment.
     */
    ShipmentManager mManager = ShipmentManager.getInstance();

    View mRootView;
    RecyclerView mRecyclerView;
    FloatingActionButton mFloatingActionButton;
    NetworkRecyclerAdapter<ShipmentItem, ShipmentItemViewHolder> mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    public static ShipmentListFragment newInstance() {
        return new ShipmentListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required so onCreateOptionsMenu is called and the help action appears in the toolbar.
        setHasOptionsMenu(true);

        final Context context = getContext();
        // Captured so the lambdas and the anonymous listener can reach the fragment's members and
        // construct its inner view holder.
        final ShipmentListFragment fragment = this;

        View view = inflater.inflate(R.layout.fragment_shipment_list, container, false);
        mRootView = view;

        mRecyclerView = view.findViewById(R.id.list);
        mFloatingActionButton = view.findViewById(R.id.button_add);

        mFloatingActionButton.setOnClickListener((View clickView) -> {
            // Creating a shipment needs an authorized session; otherwise a permission dialog is
            // shown and no screen is started.
            if (!AuthenticationService.sharedInstance(context).authorized()) {
                AlertHelpers.showS38PermissionAuthDialog(context);
                return;
            }
            Intent intent = ContainerActivity.newInstance(fragment.getActivity(), ShipmentCreateFragment.newInstance());
            // Started for a result so that a successful create triggers refreshData in
            // onActivityResult.
            fragment.startActivityForResult(intent, REQUEST_CODE_DATA_CHANGE);
        });


        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        //
        // Config RecyclerView
        //
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                linearLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The factory builds each row's holder from a data-binding layout. It uses fragment.new
        // because ShipmentItemViewHolder is an inner class that calls this fragment's getContext
        // and getString.
        mAdapter = new NetworkRecyclerAdapter<>(context, new ArrayList<>(), (ViewGroup parent) -> {
            ItemListShipmentItemBinding itemBinding = ItemListShipmentItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return fragment.new ShipmentItemViewHolder(itemBinding);

        }, new NetworkRecyclerAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position, Object data, View clickedView) {
                // The adapter hands items over as Object, so the instanceof check skips any row
                // data that is not a ShipmentItem.
                if (data instanceof ShipmentItem) {
                    ShipmentItem item = (ShipmentItem) data;
                    Intent intent = ContainerActivity.newInstance(
                            ShipmentListFragment.this.getActivity(), ShipmentDetailFragment.newInstance(item));
                    // The detail screen is also started for a result, so changes made there reload
                    // this list on RESULT_OK.
                    ShipmentListFragment.this.startActivityForResult(intent, REQUEST_CODE_DATA_CHANGE);
                }
            }

            @Override
            public void onLoadNext(int position, View clickedView) {
                // The manager loads the next page and emits through mNewItemsSubject, which
                // bindData turns into an adapter refresh.
                mManager.fetchNextPage(context);
            }

            @Override
            public void onItemAction(int itemActionId, int position, Object data, View clickedView) {
                if (data instanceof ShipmentItem) {
                    ShipmentItem item = (ShipmentItem) data;
                    // Only the cancel action is handled; any other action id is ignored.
                    if (itemActionId == ITEM_HOLDER_ACTION_CANCEL) {
                        // cancelShipmentItem runs only after the user confirms; the empty negative
                        // listener just lets the dialog close.
                        DialogInterface.OnClickListener positiveListener = (DialogInterface dialog, int which) -> {
                            cancelShipmentItem(item);
                        };
                        DialogInterface.OnClickListener negativeListener = (DialogInterface dialog, int which) -> {
                        };
                        new AlertDialog.Builder(context)
                                .setMessage(ShipmentListFragment.this.getString(R.string.shipment_sim_confirm_delete_1, item.tel))
                                .setPositiveButton("Huỷ đơn", positiveListener)
                                .setNegativeButton("Không", negativeListener)
                                .create()
                                .show();
                    }

                }

            }
        });
        // Label of the adapter's load-next row, which is shown while more items remain on the
        // server.
        mAdapter.setNextTitle(getString(R.string.list_load_next));
        mRecyclerView.setAdapter(mAdapter);

        // A pull-to-refresh gesture follows the same path as the other reloads.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        // bindData runs before the first refreshData is requested, so the subjects already have
        // subscribers when results arrive.
        bindData();

        mCompositeDisposable.add(AuthenticationService.sharedInstance(context).getAuthStateChanged()
                .subscribe(state -> {
                    // Each auth state emission reloads the list for the current session.
                    fragment.refreshData();
                }, (Throwable error) -> {

                }));

        getActivity().setTitle(R.string.shipment_sim_title_screen_list);
        //
        // Refresh Data, 100 ms later; leaving the screen before then cancels it.
        //
        mCompositeDisposable.add(AndroidSchedulers.mainThread().scheduleDirect(() -> {
            fragment.refreshData();
        }, 100, TimeUnit.MILLISECONDS));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the subject subscriptions, the auth listener, any pending cancel call
        // and the delayed first load. A disposed composite immediately disposes anything added to
        // it later.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The help action opens a fixed web page in a WebViewFragment hosted by ContainerActivity.
        if (itemId == R.id.action_help) {
            String url = "https://shipping-help.example/news/intro-ship";
            Fragment fragment = WebViewFragment.newInstance(getString(R.string.screen_title_help), url);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes go to the superclass. A non-OK result, such as
        // RESULT_CANCELED after pressing back, leaves the list unchanged.
        if (requestCode == REQUEST_CODE_DATA_CHANGE) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    void cancelShipmentItem(ShipmentItem item) {
        final Activity activity = getActivity();
        // The progress dialog stays up until the cancel call succeeds or fails; both callbacks
        // dismiss it.
        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(getContext(), "Đang huỷ...");
        progressDialog.show();
        final ShipmentListFragment fragment = this;

        Disposable disposable = mManager.cancelShipment(activity, item.id)
                .subscribe(ignore -> {
                    // On success the row is updated in place and redrawn rather than reloaded.
                    // onBindViewData then hides its cancel button, uses the fail color and drops
                    // the not-paid suffix.
                    progressDialog.dismiss();
                    // 4 = canceled
                    item.status = ShipmentItem.HUY;
                    fragment.mAdapter.notifyDataSetChanged();
                }, (Throwable error) -> {
                    progressDialog.dismiss();
                    // On failure the item keeps its status and the error message is shown in a
                    // dialog.
                    AlertHelpers.showAlertDialog(activity, error.getMessage());
                });
        // Tracked so that a request still running when the fragment is destroyed no longer reaches
        // its callbacks.
        mCompositeDisposable.add(disposable);

    }

    //
    // Data Management
    //
    void refreshData() {
        // The swipe spinner is stopped at once and the adapter's own loading row is shown instead,
        // until a subject in bindData replaces it.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.updateState(LoadingViewHolder.LoadingState.loading(getString(R.string.loading)));
        mManager.refreshData(getContext());
    }

    void bindData() {
        final ShipmentListFragment fragment = this;
        // On error the already loaded items stay visible, the footer is cleared, and then the
        // intro HTML plus the create hint is shown in its place, with the message in an error bar.
        Disposable errorDisposable = mManager.mErrorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Throwable error) -> {
                    error.printStackTrace();
                    fragment.mAdapter.refreshData(fragment.mManager.mItems, LoadingViewHolder.LoadingState.none());
                    mSwipeRefreshLayout.setRefreshing(false);
                    fragment.mAdapter.updateState(LoadingViewHolder.LoadingState.message(Html.fromHtml(SHIPMENT_HINT_HTML
                            + fragment.getString(R.string.shipment_sim_list_hint_create))));
                    AlertHelpers.showErrorBar(fragment.getContext(), fragment.mRootView, error.getMessage());
                });
        mCompositeDisposable.add(errorDisposable);
        Disposable disposable = mManager.mNewItemsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The second argument tells the adapter whether more pages exist. With
                    // mTotalItem 25 and 20 items loaded it is true, so a load-next row appears.
                    // Once 25 of 25 are loaded it is false.
                    fragment.mAdapter.refreshData(fragment.mManager.mItems,
                            fragment.mManager.mTotalItem > fragment.mManager.mItems.size());
                    // The hint appears whenever nothing is left to load. This includes an empty
                    // result (0 of 0), because the test uses <=.
                    if (fragment.mManager.mTotalItem <= fragment.mManager.mItems.size()) fragment.mAdapter.updateState(LoadingViewHolder.LoadingState.message(Html.fromHtml(SHIPMENT_HINT_HTML
                            + fragment.getString(R.string.shipment_sim_list_hint_create))));
                });
        mCompositeDisposable.add(disposable);

    }

    /**
     * Binds one ShipmentItem to a row: the number, the note, the receiver fields, the update date
     * and a status line colored by status, plus a cancel button shown only for statuses that are
     * still open.
     */
    class ShipmentItemViewHolder extends NetworkRecyclerAdapter.ViewHolder<ShipmentItem> {
        ItemListShipmentItemBinding binding;


        public ShipmentItemViewHolder(ItemListShipmentItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }

        @Override
        public void onBindViewData(final int position,
                                   final ShipmentItem item,
                                   final NetworkRecyclerAdapter.OnItemListener listener) {

            super.onBindViewData(position, item, listener);
            binding.textSim.setText(item.tel);

            // An empty note clears the text, so a recycled row never keeps the note of the item it
            // showed before.
            if (TextUtils.isEmpty(item.note)) {
                binding.textNote.setText("");
            } else {
                binding.textNote.setText("Ghi chú: " + item.note);
            }

            final ShipmentItemViewHolder holder = this;
            // Listeners are set again on every bind and capture this bind's position and item, so
            // a recycled holder never reports an earlier item.
            binding.buttonCancel.setOnClickListener((View clickView) -> {
                View clickedView = holder.itemView;
                listener.onItemAction(ITEM_HOLDER_ACTION_CANCEL, position, item, clickedView);
            });
            binding.textReceiverName.setText(item.receiver_name);
            binding.textReceiverPhone.setText(item.receiver_tel);
            binding.textReceiverAddress.setText(item.receiver_addr);
            binding.textUpdatedDate.setText(item.updatedAt);

            Context context = getContext();
            int color;
            // Not-paid suffix appended to the status text. It is cleared below for cancelled,
            // failed and unknown statuses. For example, an unpaid item in DANG_CHUYEN shows its
            // status string followed by the not-paid text.
            String paymentStatus = item.isPaid ? "" : getString(R.string.payment_item_status_notpaid);

            // Every branch assigns both the button visibility and the color, so no state from a
            // previously bound item survives.
            switch (item.status) {
                case ShipmentItem.KHOI_TAO:
                    binding.buttonCancel.setVisibility(View.VISIBLE);
                    color = context.getResources().getColor(R.color.statusNone);
                    break;
                case ShipmentItem.LAY_HANG:
                case ShipmentItem.DANG_CHUYEN:
                    binding.buttonCancel.setVisibility(View.VISIBLE);
                    color = context.getResources().getColor(R.color.statusProcessing);
                    break;
                case ShipmentItem.THANH_CONG:
                    binding.buttonCancel.setVisibility(View.GONE);
                    color = context.getResources().getColor(R.color.statusSuccess);
                    break;
                case ShipmentItem.HUY:
                case ShipmentItem.THAT_BAI:
                    binding.buttonCancel.setVisibility(View.GONE);
                    color = context.getResources().getColor(R.color.statusFail);
                    paymentStatus = "";
                    break;
                // For unknown statuses the cancel button is hidden as for the final statuses, so a
                // recycled holder shows it again for a status that can be cancelled.
                default:
                    binding.buttonCancel.setVisibility(View.GONE);
                    color = context.getResources().getColor(R.color.statusNone);
                    paymentStatus = "";
                    break;
            }
            binding.textStatus.setTextColor(color);
            // Status text is getStatusString() concatenated directly with the payment suffix,
            // which may be empty.
            binding.textStatus.setText(item.getStatusString() + paymentStatus);

            // A tap on the whole row goes to onItemClick, which opens the detail screen for this
            // item.
            itemView.setOnClickListener((View clickView) -> {
                View clickedView = holder.itemView;
                listener.onItemClick(position, item, clickedView);
            });

        }
    }
}
