/*
 * A login screen for a partner SIM service that replaces itself with the SIM search screen once
 * the user is authenticated. newInstance puts the service in the static DataServiceHolder, and
 * onCreate takes it back, or looks it up by its stored code when the holder is empty. When the
 * service reports that no credentials are required, onCreateView skips the form: it moves on at
 * once if the service is already authorized, and otherwise refreshes the token. login and relogin
 * both show a progress dialog and dismiss it in the callback. They then either show the error
 * message or call navigateToSimScreen, which opens the search fragment in ContainerActivity and
 * finishes this activity.
 */
package com.fenvevan.simpro.ui.screen.daunoi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.model.User;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.DataServiceHolder;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PartnerLoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PartnerLoginFragment extends Fragment {

    private static final String TAG = "PartnerLoginFragment";
    private static final String ARG_SERVICE = "service";

    private OnFragmentInteractionListener mListener;
    private PartnerSimService mPartnerSimService;

    TextView mTitleText;
    EditText mUsernameEditText;
    EditText mPasswordEditText;
    Button mLoginButton;

    public PartnerLoginFragment() {
        // Required empty public constructor
    }


    /**
     * The service is passed through the static DataServiceHolder, and its code in the arguments Bundle,
     * so that it is found again if the process is recreated.
     */
    public static PartnerLoginFragment newInstance(PartnerSimService service) {
        PartnerLoginFragment fragment = new PartnerLoginFragment();
        DataServiceHolder.setSimService(service);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SERVICE, service.getServiceCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without data in the holder (a recreated process) the service is found by its code.
        if (DataServiceHolder.hasData()) {
            this.mPartnerSimService = DataServiceHolder.getSimService();
        } else {
            this.mPartnerSimService = DataServiceHolder.getSimService(getContext(), getArguments().getString(ARG_SERVICE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_partner_login, container, false);
        bindView(v);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartnerLoginFragment.this.login();
            }
        });

        // When no credentials are required, the form is bypassed. The title is still set and the
        // view still returned, because navigateToSimScreen only starts another activity and
        // finishes this one.
        if (!mPartnerSimService.requiredAuthorizeInfo()) {
            if (mPartnerSimService.authorized()) {
                navigateToSimScreen();
            } else {
                relogin();
            }
        }
        mTitleText.setText("Đăng nhập " + mPartnerSimService.getServiceName());
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void bindView(View v) {
        mTitleText = (TextView) v.findViewById(R.id.text_title);
        mLoginButton = (Button) v.findViewById(R.id.button_login);
        mUsernameEditText = (EditText) v.findViewById(R.id.edit_phone);
        mPasswordEditText = (EditText) v.findViewById(R.id.edit_password);
    }

    private void login() {
        // Both fields are trimmed but not checked here, so empty values still go to the service's
        // login.
        String username = mUsernameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();
        hideKeyboard();
        final Context context = getContext();
        // The dialog cannot be cancelled, so the user can only leave it when one of the callbacks
        // dismisses it.
        final ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mPartnerSimService.login(username, password, new NetworkListener<User>() {
            @Override
            public void onError(Error error) {
                // The isShowing check keeps the dialog from being dismissed twice.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // The service's error message is shown as it is; OK only closes the alert, and the
                // form stays filled in for another try.
                dialog.setMessage(error.getMessage());
                dialog.setCancelable(false);
                dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }

            @Override
            public void onSuccess(User user) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A successful login leaves this screen right away, without any message.
                PartnerLoginFragment.this.navigateToSimScreen();
            }

            @Override
            public void onProgress(String message) {

            }
        });
    }

    void hideKeyboard() {
        try {
            // getContext or getView can be null once the fragment is detached. The catch prints
            // any exception and swallows it, so hiding the keyboard never stops a login.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void relogin() {
        final Context context = getContext();
        // Unlike the one in login, this dialog keeps the default cancelable setting, so Back can
        // close it while retoken keeps running.
        final ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.show();
        hideKeyboard();

        // retoken takes no typed username or password; its result goes down the same paths as a
        // login result.
        mPartnerSimService.retoken(new NetworkListener<User>() {

            @Override
            public void onError(Error error) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // This alert has a title, unlike the one for a failed login, but it also only
                // offers OK.
                dialog.setTitle("Có lỗi xảy ra");
                dialog.setMessage(error.getMessage());
                dialog.setCancelable(false);
                dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }

            @Override
            public void onSuccess(User user) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                PartnerLoginFragment.this.navigateToSimScreen();

            }

            @Override
            public void onProgress(String message) {

            }
        });
    }

    void navigateToSimScreen() {
        Activity activity = getActivity();
        // A login answered after the user left this screen opens nothing.
        if (activity == null) {
            return;
        }
        // Puts the service back into the holder before the search fragment is created, the same
        // handoff that newInstance uses.
        DataServiceHolder.setSimService(this.mPartnerSimService);
        SearchSimsFragment fragment = SearchSimsFragment.newInstance();
        ContainerActivity.startActivity(activity, fragment);
        // Finishing this activity keeps Back on the search screen from returning to the login
        // form.
        activity.finish();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
