/*
 * Shows the signed-in agency account: the username kept in AppPreferences, an expiry line driven
 * by SubscriptionService, a renew button that opens the deposit guide, and a password-change form
 * sent to AuthenticationService. Each view gets its own CompositeDisposable. The subscription
 * signal and every password request are added to it, and onDestroyView disposes it, so no callback
 * from them reaches a view that is gone.
 */
package com.fenvevan.simpro.ui.screen.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.business.authentication.SubscriptionService;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentUpdatePasswordBinding;
import com.fenvevan.simpro.databinding.FragmentUserProfileBinding;
import com.fenvevan.simpro.model.S38Subscription;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.changeowner.DepositGuideFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The signed-in agency account: username, subscription expiry, renewal and password change.
 */
public class UserProfileFragment extends Fragment {
    FragmentUserProfileBinding mBinding;
    /**
     * Created anew in each onCreateView and disposed in onDestroyView, so it only ever holds work
     * for the current view.
     */
    CompositeDisposable mCompositeDisposable;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public UserProfileFragment() {
    }

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the root to the fragment manager.
        mBinding = FragmentUserProfileBinding.inflate(inflater, container, false);
        mCompositeDisposable = new CompositeDisposable();
        getActivity().setTitle(R.string.user_profile_title_screen);

        // Falls back to an empty string when no username is stored.
        mBinding.textUsername.setText(
                AppPreferences.getInstance().get(AppPreferences.USERNAME, String.class, ""));

        // The expiry line follows the subscription signal, so a check still running when the
        // screen opens fills it in later.
        SubscriptionService subscriptionService = SubscriptionService.sharedInstance(getContext());
        // Fills the line from the stored value right away. Each later emission only triggers a
        // re-read through getSubscription(); the emitted item itself is ignored.
        updateSubscription(subscriptionService.getSubscription());
        // The empty error handler keeps a signal error from reaching RxJava's global handler.
        mCompositeDisposable.add(subscriptionService.getSubscriptionSignal()
                .subscribe(o -> updateSubscription(subscriptionService.getSubscription()), e -> {}));

        // Renewal goes through the same deposit guide as the drawer's purchase item.
        mBinding.buttonRenew.setOnClickListener(v ->
                ContainerActivity.startActivity(getContext(), DepositGuideFragment.newInstance(Constants.PRODUCT_REGISTER_1YEAR)));
        mBinding.buttonUpdatePassword.setOnClickListener(v -> showUpdatePasswordDialog());
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Does nothing on a repeat call or when the view was never created.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    void updateSubscription(S38Subscription subscription) {
        // A null subscription and a null expiry date both show the no-subscription text. Otherwise
        // the date string is appended as given, e.g. "2099-06-30" gives "Hạn dùng đến:
        // 2099-06-30", as the profile test expects.
        if (subscription == null || subscription.expireDateString == null) {
            mBinding.textSubscription.setText(R.string.user_profile_no_subscription);
        } else {
            mBinding.textSubscription.setText("Hạn dùng đến: " + subscription.expireDateString);
        }
    }

    /**
     * The form stays open on a failure so the user can correct it; the server checks the old
     * password and that the new one is repeated.
     */
    void showUpdatePasswordDialog() {
        Context context = getContext();
        FragmentUpdatePasswordBinding formBinding = FragmentUpdatePasswordBinding.inflate(LayoutInflater.from(context));
        // The dialog is only created here and shown at the end, after the listener is attached.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(formBinding.getRoot())
                .create();

        // The form's own button is used rather than an AlertDialog button, because those dismiss
        // the dialog on every click.
        formBinding.buttonUpdate.setOnClickListener(v -> {
            ProgressDialog progressDialog = AlertHelpers.createProgressDialog(context, "Đang cập nhật...");
            progressDialog.show();
            // All three fields are sent untrimmed, and each tap adds a new request to the view's
            // disposable.
            mCompositeDisposable.add(AuthenticationService.sharedInstance(context)
                    .updatePassword(context,
                            formBinding.editOldPassword.getText().toString(),
                            formBinding.editNewPassword.getText().toString(),
                            formBinding.editRepeatPassword.getText().toString())
                    .subscribe(ok -> {
                        progressDialog.dismiss();
                        dialog.dismiss();
                        // The bar is anchored to the fragment's root because the form has just
                        // closed.
                        AlertHelpers.showSuccessBar(context, mBinding.getRoot(), "Đổi mật khẩu thành công");
                    }, (Throwable error) -> {
                        progressDialog.dismiss();
                        // The server's message is shown over the form, which keeps its entries.
                        AlertHelpers.showAlertDialog(context, error.getMessage());
                    }));
        });
        dialog.show();
    }
}
