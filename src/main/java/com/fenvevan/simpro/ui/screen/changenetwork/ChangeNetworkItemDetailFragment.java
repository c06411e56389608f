/*
 * Shows one stored change-network request read-only: its telcos, note and four photos, plus a
 * status whose color, cancel section and payment section depend on the status and the paid flag.
 * The item comes in through the arguments bundle. updateDisplay fills every view once, while
 * updateDisplayStatus redraws only the status parts, so cancelItem can call it after a successful
 * cancel. The cancel subscription is kept in mCompositeDisposable, which onDestroy disposes.
 */
package com.fenvevan.simpro.ui.screen.changenetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.ProductManager;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentChangeNetworkItemDetailBinding;
import com.fenvevan.simpro.ui.view.ImagePreviewView;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.CompositeDisposable;

public class ChangeNetworkItemDetailFragment extends Fragment {
    /**
     * Key under which newInstance stores the serializable item and onCreate reads it back.
     */
    private static final String ARG_ITEM = "item";
    FragmentChangeNetworkItemDetailBinding mBinding;
    ChangeNetworkItem mItem;
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The item is passed in the arguments, so a fragment recreated by the system gets it back.
     */
    public static ChangeNetworkItemDetailFragment newInstance(ChangeNetworkItem item) {
        ChangeNetworkItemDetailFragment fragment = new ChangeNetworkItemDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItem = (ChangeNetworkItem) getArguments().getSerializable(ARG_ITEM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentChangeNetworkItemDetailBinding.inflate(inflater, container, false);

        Context context = getContext();

        setHasOptionsMenu(true);

        // Starts payment for the change-network product through ProductManager; the button is
        // visible only when updateDisplayStatus decides payment is due.
        mBinding.buttonDeposit.setOnClickListener((View v) -> {
            ProductManager.getInstance().doPayment(context, mBinding.getRoot(),
                    Constants.PRODUCT_CHANGE_NETWORK, null);
        });

        // Relies on mItem already being set by onCreate, which runs before onCreateView.
        getActivity().setTitle(getString(R.string.change_network_title_screen_detail_1, mItem.simNumber));
        updateDisplay();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks that would touch views and the activity after the fragment is
        // destroyed.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    void updateDisplay() {
        Context context = getContext();
        updateDisplayStatus();

        mBinding.textSim.setText(mItem.simNumber);
        mBinding.textNote.setText(mItem.note == null ? "" : mItem.note);
        // The stored telco codes are looked up in Constants.NETWORKS for the displayed text.
        mBinding.textCurrentTelco.setText(Constants.NETWORKS.get(mItem.currentTelco));
        mBinding.textNewTelco.setText(Constants.NETWORKS.get(mItem.newTelco));
        mBinding.textUpdatedDate.setText(mItem.updatedDate);

        // The three arrays are matched by index, so a new photo slot needs an entry at the same
        // position in each of them.
        ImagePreviewView[] previewViews = new ImagePreviewView[]{
                mBinding.imageProfile,
                mBinding.imageCmndFront,
                mBinding.imageCmndBack,
                mBinding.imageSms1441Request,
        };
        String[] previewTitles = new String[]{
                "Ảnh chân dung",
                "Ảnh CMND mặt trước",
                "Ảnh CMND mặt sau",
                "Ảnh sms 1414 để xác minh chính chủ",
        };
        String[] previewUrls = new String[]{
                mItem.profilePicture,
                mItem.cmndFront,
                mItem.cmndBack,
                mItem.sms1441RequestPicture,
        };
        Picasso.get();
        for (int i = 0; i < previewViews.length; i++) {
            ImagePreviewView view = previewViews[i];
            // Previews are read-only here; setBitmapPath receives the stored picture string for
            // each slot.
            view.setEditable(false);
            view.setTitle(previewTitles[i]);
            view.setBitmapPath(previewUrls[i]);
        }

        // Cancel asks for confirmation first; only the positive button calls cancelItem, and the
        // negative button just closes the dialog.
        mBinding.buttonCancel.setOnClickListener((View v) -> {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(getString(R.string.change_network_confirm_delete_1, mItem.simNumber))
                    .setPositiveButton("Huỷ đơn", (DialogInterface dialogInterface, int i) -> {
                        cancelItem();
                    })
                    .setNegativeButton("Không", (DialogInterface dialogInterface, int i) -> {
                    }).create();
            alertDialog.show();
        });

        // The response block is hidden when the note is null or empty.
        mBinding.layoutResponseNoti.setVisibility(TextUtils.isEmpty(mItem.note) ? View.GONE : View.VISIBLE);
        mBinding.textResponseNoti.setText(mItem.note);
    }

    /**
     * Can run again after the status changes, because every case sets both the cancel section's
     * visibility and the status color, so nothing from an earlier call is left over.
     */
    void updateDisplayStatus() {
        Context context = getContext();

        mBinding.textStatus.setText(mItem.getStatusString());
        // Payment shows for any unpaid item except a cancelled or failed one; for example, an
        // unpaid IN_PROGRESS item shows both the cancel and the payment sections.
        boolean shouldDisplayPayment = !mItem.isPaid;
        switch (mItem.status) {
            case ChangeNetworkItem.OPEN:
            case ChangeNetworkItem.WAITING_APPROVE:
                mBinding.layoutCancelRequest.setVisibility(View.VISIBLE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                break;
            case ChangeNetworkItem.COMPLETE:
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusSuccess));
                break;
            case ChangeNetworkItem.FAILURE:
            case ChangeNetworkItem.CANCEL:
                shouldDisplayPayment = false;
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusFail));
                break;
            case ChangeNetworkItem.IN_PROGRESS:
                mBinding.layoutCancelRequest.setVisibility(View.VISIBLE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusProcessing));
                break;
            default:
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                break;
        }

        if (shouldDisplayPayment) {
            // When no product is found, the button keeps its existing text, but the payment
            // section still follows shouldDisplayPayment.
            ProductManager.PriceConfig product = ProductManager.getInstance().findProduct(Constants.PRODUCT_CHANGE_NETWORK);

            if (product != null) {
                String paymentTitle = getString(R.string.payment_action_title_1, Constants.MoneyFormatter.format(product.price));
                mBinding.buttonDeposit.setText(paymentTitle);
            }
        }

        mBinding.layoutPayment.setVisibility(shouldDisplayPayment ? View.VISIBLE : View.GONE);
    }

    /**
     * On success the item is marked CANCEL locally, and updateDisplayStatus hides the cancel and
     * payment sections without reloading; RESULT_OK is set on the activity. On failure the message
     * is shown in an alert and the item is left unchanged.
     */
    void cancelItem() {
        Context context = getContext();
        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(getContext(), "Đang huỷ...");
        progressDialog.show();

        mCompositeDisposable.add(
                ChangeNetworkManager.getInstance().cancelRequestChangeNetwork(context, mItem.id)
                        .subscribe(res -> {
                            progressDialog.dismiss();
                            mItem.status = ChangeNetworkItem.CANCEL;
                            updateDisplayStatus();
                            getActivity().setResult(Activity.RESULT_OK);
                        }, (Throwable error) -> {
                            progressDialog.dismiss();
                            AlertHelpers.showAlertDialog(context, error.getMessage());
                        })
        );
    }
}
