/*
 * Shows one existing ownership-change request read-only and lets the user cancel it or pay for it.
 * onCreate reads the item from the fragment arguments, where it is stored serialized. onCreateView
 * links the cancel and pay buttons and calls updateDisplay, which fills the text, six read-only
 * image slots and the status area. Only updateDisplayStatus sets the status color and decides
 * whether the cancel and payment sections show, so cancelRequest can run it again after changing
 * the status. The cancel subscription is held in mCompositeDisposable, which onDestroy disposes.
 */
package com.fenvevan.simpro.ui.screen.changeowner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.fenvevan.simpro.databinding.FragmentChangeOwnerItemDetailBinding;
import com.fenvevan.simpro.ui.view.ImagePreviewView;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ChangeOwnerItemDetailFragment extends Fragment {


    private static final String TAG = "ChangeOwnerItemDetailFragment";
    private static final String ARG_ITEM = "item";
    ChangeOwnerItem mItem;
    CompositeDisposable mCompositeDisposable;
    FragmentChangeOwnerItemDetailBinding mBinding;

    public ChangeOwnerItemDetailFragment() {
        // Required empty public constructor
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * The item is kept in the arguments, so it is there again after the fragment is recreated.
     */
    public static ChangeOwnerItemDetailFragment newInstance(ChangeOwnerItem item) {

        ChangeOwnerItemDetailFragment fragment = new ChangeOwnerItemDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs newInstance to have put the item in the arguments; mItem has no other source.
        mItem = (ChangeOwnerItem) getArguments().getSerializable(ARG_ITEM);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = FragmentChangeOwnerItemDetailBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);

        final Context context = getActivity();


        // Cancelling needs a confirmation. Only the positive button calls cancelRequest; the
        // negative one just closes the dialog.
        mBinding.buttonCancel.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String message = context.getString(R.string.change_owner_confirm_delete_1, mItem.simNumber);
            builder.setMessage(message)
                    .setPositiveButton("Huỷ đơn", (dialog, which) -> cancelRequest())
                    .setNegativeButton("Không", (dialog, which) -> {

                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        });

        mBinding.buttonDeposit.setOnClickListener(view -> {
            // go to payment screen
            ProductManager.getInstance().doPayment(context, mBinding.getRoot(), Constants.PRODUCT_CHANGE_OWNER, null);
        });

        updateDisplay();
        getActivity().setTitle(getString(R.string.change_owner_title_screen_detail_1, mItem.simNumber));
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

    /**
     * Reads only mItem, so it can be called again after the item changes; the parts that depend on
     * status come from updateDisplayStatus.
     */
    void updateDisplay() {
        updateDisplayStatus();

        mBinding.textSim.setText(mItem.simNumber);
        mBinding.textNote.setText(mItem.note);
        mBinding.textTelcoInfo.setText(mItem.getTelcoInfo());
        // Recent contacts show only for prepaid, which matches the create form sending them only
        // for prepaid.
        mBinding.layoutRecentContacts.setVisibility(mItem.telcoType == ChangeOwnerItem.TELCO_TYPE_PREPAID ? View.VISIBLE : View.GONE);
        // Joined with commas, so three contacts give "a,b,c" and an empty list gives empty text.
        mBinding.textRecentPhone.setText(TextUtils.join(",", mItem.recentContacts));
        mBinding.textUpdatedDate.setText(mItem.updatedDate);


        // The three arrays line up by index: slot i gets title i and image i, in the same slot
        // order as the create screen.
        ImagePreviewView[] imagePreviewViews = new ImagePreviewView[] {
                mBinding.imageCurrentProfile,
                mBinding.imageCurrentCmndFront,
                mBinding.imageCurrentCmndBack,
                mBinding.imageNewProfile,
                mBinding.imageNewCmndFront,
                mBinding.imageNewCmndBack,
        };

        String[] titles = new String[]{
                "Ảnh chân dung hiện tại",
                "Ảnh CMND hiện tại mặt trước",
                "Ảnh CMND hiện tại mặt sau",

                "Ảnh chân dung mới",
                "Ảnh CMND mới mặt trước",
                "Ảnh CMND mới mặt sau",
        };

        String[] imagePaths = new String[]{
          mItem.profilePicture,
                mItem.cmndFront,
                mItem.cmndBack,
                mItem.newProfilePicture,
                mItem.newCmndFront,
                mItem.newCmndBack
        };

        Picasso.get();
        for (int i=0;i<imagePreviewViews.length; i++) {
            ImagePreviewView view = imagePreviewViews[i];
            // Read-only: the slots show the stored images and cannot pick new ones here.
            view.setEditable(false);
            view.setTitle(titles[i]);
            view.setBitmapPath(imagePaths[i]);
        }

        // The note is also shown as a response notice, which is hidden when the note is null or
        // empty.
        mBinding.layoutResponseNoti.setVisibility(!TextUtils.isEmpty(mItem.note) ? View.VISIBLE : View.GONE);
        mBinding.textResponseNoti.setText(mItem.note);
    }

    /**
     * On success the item is marked CANCEL locally and only the status area is refreshed, which
     * hides the cancel and payment sections. RESULT_OK then tells the launching activity that
     * something changed. On failure the status stays as it was and the error message appears in an
     * alert.
     */
    void cancelRequest() {
        final Context context = getContext();
        // Each of the two callbacks below dismisses this dialog.
        ProgressDialog dialog = AlertHelpers.createProgressDialog(getContext(), "Đang huỷ...");
        dialog.show();
        mCompositeDisposable.add(ChangeOwnerManager.getInstance().cancelRequestChangeOwner(context, mItem.id)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dialog.dismiss();
                        mItem.status = ChangeOwnerItem.CANCEL;
                        updateDisplayStatus();
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.dismiss();
                        AlertHelpers.showAlertDialog(context, throwable.getMessage());
                    }
                }));
    }

    /**
     * Payment shows when the item is unpaid and its status is not CANCEL or FAILURE. For example,
     * IN_PROGRESS and unpaid shows both cancel and payment, and COMPLETE and unpaid shows payment
     * without cancel. CANCEL hides both, whatever isPaid is.
     */
    void updateDisplayStatus() {
        final Context context = getContext();
        mBinding.textStatus.setText(mItem.getStatusString());

        boolean isShowPayment = !mItem.isPaid;
        switch (mItem.status) {
            case ChangeOwnerItem.WAITING_APPROVE:
            case ChangeOwnerItem.OPEN:
                mBinding.layoutCancelRequest.setVisibility(View.VISIBLE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
                break;
            case ChangeOwnerItem.IN_PROGRESS:
                mBinding.layoutCancelRequest.setVisibility(View.VISIBLE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusProcessing));
                break;
            case ChangeOwnerItem.COMPLETE:
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusSuccess));
                break;
            case ChangeOwnerItem.CANCEL:
            case ChangeOwnerItem.FAILURE:
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusFail));
                isShowPayment = false;
                break;
            // An unknown status hides cancel and leaves payment to isPaid alone.
            default:
                mBinding.layoutCancelRequest.setVisibility(View.GONE);
                mBinding.textStatus.setTextColor(context.getResources().getColor(R.color.statusNone));
        }

        if (isShowPayment) {
            // Without a price config for the product the button keeps its existing text, but the
            // payment section still shows.
            ProductManager.PriceConfig config = ProductManager.getInstance().findProduct(Constants.PRODUCT_CHANGE_OWNER);
            if (config != null) {
                String value = Constants.MoneyFormatter.format(config.price);
                String title = getString(R.string.payment_action_title_1, value);
                mBinding.buttonDeposit.setText(title);
            }
        }
        mBinding.layoutPayment.setVisibility(isShowPayment ? View.VISIBLE : View.GONE);
    }
}
