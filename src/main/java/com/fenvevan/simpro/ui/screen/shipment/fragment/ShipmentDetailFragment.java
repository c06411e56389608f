/*
 * Shows one existing shipment, passed in through the fragment arguments, with its fields and
 * pictures read-only. updateDisplay renders the item and uses its status and paid flag to decide
 * whether the cancel controls and the payment section show. When payment shows and no fee is
 * known, it requests the fee for the button label. The cancel button asks for confirmation and
 * then cancels through ShipmentManager; the deposit button pays the cached fee or fetches it
 * first. Requests are collected in mDisposable and disposed in onDestroy.
 */
package com.fenvevan.simpro.ui.screen.shipment.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.ProductManager;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentShipmentDetailBinding;
import com.fenvevan.simpro.model.ShipmentItem;
import com.fenvevan.simpro.ui.screen.shipment.ShipmentManager;

import io.reactivex.disposables.CompositeDisposable;

public class ShipmentDetailFragment extends Fragment {
    private static final String ARG_ITEM = "item";
    private FragmentShipmentDetailBinding mBinding;
    CompositeDisposable mDisposable = new CompositeDisposable();
    private ShipmentItem mShipmentItem;
    /**
     * Set only by the deposit button after a successful fee lookup. While it is null, each tap and
     * each render asks for the fee again.
     */
    private ShipmentManager.ShipmentFee mShipmentFee;
    ShipmentManager mManager = ShipmentManager.getInstance();



    /**
     * The item is passed through the arguments, so a fragment re-created by the system gets it
     * back.
     */
    public static ShipmentDetailFragment newInstance(ShipmentItem item) {
        ShipmentDetailFragment fragment = new ShipmentDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets.
        mShipmentItem = (ShipmentItem) getArguments().getSerializable(ARG_ITEM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = FragmentShipmentDetailBinding.inflate(inflater, container, false);
        Context context = getActivity();
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mBinding.imageProfile.setEditable(false);
        mBinding.imageProfile.setTitle("Ảnh chân dung");

        mBinding.imageCmndBack.setEditable(false);
        mBinding.imageCmndBack.setTitle("Ảnh CMND mặt sau");

        mBinding.imageCmndFront.setEditable(false);
        mBinding.imageCmndFront.setTitle("Ảnh CMND mặt trước");


        // Cancelling needs a confirmation that names the SIM number, and only the positive button
        // calls cancelShipment.
        mBinding.buttonCancel.setOnClickListener((v) -> {
            ShipmentDetailFragment fragment = this;
            new AlertDialog.Builder(context)
                    .setMessage(getString(R.string.shipment_sim_confirm_delete_1, fragment.mShipmentItem.tel))
                    .setPositiveButton("Huỷ đơn", (dialog, which) -> {
                        fragment.cancelShipment();
                    })
                    .setNegativeButton("Không", (dialog, which) -> {})
                    .create().show();
        });

        // Pays the cached fee when one is known. Otherwise it fetches the fee, stores it in
        // mShipmentFee and pays once it arrives, so a later tap skips the lookup. A failed lookup
        // only shows the error bar.
        mBinding.buttonDeposit.setOnClickListener(v -> {
            if (mShipmentFee != null) {
                ProductManager.getInstance()
                        .doPayment(context, mBinding.getRoot(),
                                Constants.PRODUCT_SHIPMENT_SIM, mShipmentFee.final_fee, null);
            } else {
                mDisposable.add(ShipmentManager.getInstance()
                        .getFeeShipmentItem(context, mShipmentItem)
                        .subscribe((ShipmentManager.ShipmentFee shipmentFee) -> {
                            mShipmentFee = shipmentFee;
                            ProductManager.getInstance()
                                    .doPayment(context, mBinding.getRoot(),
                                            Constants.PRODUCT_SHIPMENT_SIM, shipmentFee.final_fee, null);

                        }, (Throwable e) -> {
                            e.printStackTrace();
                            View rootView = mBinding.getRoot();
                            AlertHelpers.showErrorBar(context, rootView, e.getMessage());
                        }));
            }
        });
        updateDisplay();
        getActivity().setTitle(getString(R.string.shipment_sim_title_screen_detail_1, mShipmentItem.tel));
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks that would touch views and the activity after the fragment is
        // destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * On success the status is set to HUY locally and the screen is re-rendered, which hides the
     * cancel controls and the payment section. The result is set to OK so the caller can tell the
     * order changed. On failure the dialog closes and an alert shows the message.
     */
    void cancelShipment() {
        ShipmentDetailFragment fragment = this;
        Context context = getActivity();

        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(getContext(), "Đang huỷ...");
        progressDialog.show();

        mDisposable.add(mManager.cancelShipment(context, fragment.mShipmentItem.id)
                .subscribe(b -> {
                    progressDialog.dismiss();
                    mShipmentItem.status = ShipmentItem.HUY;
                    updateDisplay();
                    AlertHelpers.showSuccessBar(context, mBinding.getRoot(), "Huỷ đơn thành công");
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                }, (e) -> {
                    progressDialog.dismiss();
                    AlertHelpers.showAlertDialog(context,e.getMessage());
                }));
    }

    /**
     * Runs on creation and again after a cancel, so it sets every view from mShipmentItem each
     * time rather than relying on earlier view state.
     */
    private void updateDisplay() {
        mBinding.imageProfile.setBitmapPath(mShipmentItem.file_profile_pic);
        mBinding.imageCmndBack.setBitmapPath(mShipmentItem.file_back_id_card);
        mBinding.imageCmndFront.setBitmapPath(mShipmentItem.file_front_id_card);

        mBinding.editSim.setText(mShipmentItem.tel);
        // The carrier label is looked up in Constants.NETWORKS by the stored telco value.
        mBinding.textTelco.setText(Constants.NETWORKS.get(mShipmentItem.telco));
        mBinding.editNote.setText(mShipmentItem.note == null ? "" : mShipmentItem.note);

        mBinding.editName.setText(mShipmentItem.receiver_name);

        mBinding.editReceiverPhone.setText(mShipmentItem.receiver_tel);
        mBinding.editReceiverAddress.setText(mShipmentItem.receiver_addr);
        mBinding.textUpdatedDate.setText(mShipmentItem.updatedAt);

        // Payment shows by default and is hidden for a paid item. It is also hidden below for HUY
        // and THAT_BAI, whatever the paid flag. For example, an unpaid item in THANH_CONG keeps
        // the payment section, while an unpaid item in HUY loses it.
        int paymentVisibility = View.VISIBLE;
        if (mShipmentItem.isPaid)
            paymentVisibility = View.GONE;

        Context context = getContext();

        mBinding.textStatus.setText(mShipmentItem.getStatusString());
        switch (mShipmentItem.status) {
            case ShipmentItem.KHOI_TAO:
                mBinding.layoutCancelRequest.setVisibility(View.VISIBLE);
                mBinding.buttonCancel.setVisibility(View.VISIBLE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                break;
            case ShipmentItem.LAY_HANG:
                mBinding.layoutCancelRequest.setVisibility(View.VISIBLE);
                mBinding.buttonCancel.setVisibility(View.VISIBLE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusProcessing));
                break;
            case ShipmentItem.DANG_CHUYEN:
                mBinding.layoutCancelRequest.setVisibility(View.VISIBLE);
                mBinding.buttonCancel.setVisibility(View.VISIBLE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusProcessing));

                break;
            case ShipmentItem.THANH_CONG:
                mBinding.buttonCancel.setVisibility(View.GONE);
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusSuccess));

                break;

            case ShipmentItem.HUY:
            case ShipmentItem.THAT_BAI:
                mBinding.buttonCancel.setVisibility(View.GONE);
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusFail));

                paymentVisibility = View.GONE;
                break;

            // Any other status hides the cancel section and colours the status the same way as
            // KHOI_TAO.
            default:
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                break;
        }

        mBinding.layoutPayment.setVisibility(paymentVisibility);
        // The fee is fetched at most while mShipmentFee is null. This callback only updates the
        // button label and does not cache the fee; on an error the label stays as it is, and the
        // payment button asks for the fee again.
        if (mBinding.layoutPayment.getVisibility() == View.VISIBLE && mShipmentFee == null) {
            ShipmentDetailFragment fragment = this;
            mDisposable.add(mManager.getFeeShipmentItem(context, mShipmentItem)
                    .subscribe((ShipmentManager.ShipmentFee shipmentFee) -> {
                        fragment.mBinding.buttonDeposit.setText(fragment.getString(R.string.payment_action_title_1, Constants.MoneyFormatter.format(shipmentFee.final_fee)));
                    }, Throwable::printStackTrace)
            );
        }

        // The COD amount uses the same money formatter as the fee.
        mBinding.editCod.setText(Constants.MoneyFormatter.format(mShipmentItem.cod));
    }
}
