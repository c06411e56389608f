/*
 * Shows a sim purchase form filled in from the customer details that S38SimManager has saved, and
 * places the order through the manager. The form is inflated again on each show. Tapping the
 * positive button shows a progress dialog, builds an OrderSimRequestData from the trimmed fields
 * and the sim number, and subscribes to manager.orderSim. On success, both dialogs close and the
 * callback receives a message. On failure, only the progress dialog closes and the error is shown
 * on the form, so the user can submit again. Every show on one instance adds its subscriptions to
 * a single shared CompositeDisposable.
 */
package com.fenvevan.simpro.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.S38SimManager;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.model.SimPriceInfo;
import com.fenvevan.simpro.repository.remote.request.OrderSimRequestData;

import io.reactivex.disposables.CompositeDisposable;

public class SimOrderDialog {
    /**
     * Receives the subscription for each order placed from any show call on this instance.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void show(Context context, SimPriceInfo simPriceInfo, OnCallback<String> callback) {
        S38SimManager manager = S38SimManager.getInstance();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_buy_sim, null, false);
        TextView simTextView = view.findViewById(R.id.text_sim);
        TextView priceTextView = view.findViewById(R.id.text_price);
        EditText phoneEditText = view.findViewById(R.id.edit_phone);
        EditText nameEditText = view.findViewById(R.id.edit_customer_name);
        EditText addrEditText = view.findViewById(R.id.edit_customer_addr);
        TextInputLayout phoneInputLayout = view.findViewById(R.id.input_layout_phone);
        CheckBox checkSaveInfo = view.findViewById(R.id.check_save_order_info);

        simTextView.setText(simPriceInfo.simRaw);
        priceTextView.setText(Constants.MoneyFormatter.format(simPriceInfo.simPrice));
        // The checkbox starts from the manager's saved setting. Its state when the user submits is
        // passed to orderSim as the third argument.
        checkSaveInfo.setChecked(manager.isCacheUserInfo());
        // When the manager returns null, the three fields start empty.
        OrderSimRequestData userInfo = manager.getSavedUserInfo();
        if (userInfo != null) {
            nameEditText.setText(userInfo.customerName);
            phoneEditText.setText(userInfo.customerMobile);
            addrEditText.setText(userInfo.customerAddress);
        }

        // setCancelable(false) stops the back key and taps outside from closing the form. The
        // negative button's empty listener still closes it, because AlertDialog dismisses after
        // any button listener set through the builder.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("Mua sim")
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.alert_action_cancel_title), (dialog, which) -> {

                })
                .setPositiveButton("Đặt mua", null)
                .create();
        final Window window = alertDialog.getWindow();
        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, which keeps the input
        // fields visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.show();
        // Listener set after show() so a failed order keeps the dialog open
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Each tap builds a new request from the current field text. No field is checked here, so
        // an empty field is sent as an empty string.
        positiveButton.setOnClickListener(v -> {
                        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(
                                context,
                                "Vui lòng đợi..."
                        );
                        progressDialog.show();

                        // Trimming removes surrounding spaces, so " 0901 " is sent as "0901".
                        String customerName = nameEditText.getText().toString().trim();
                        String customerMobile = phoneEditText.getText().toString().trim();
                        String customerAddr = addrEditText.getText().toString().trim();
                        // order_number carries simNumber, while the price line and the success
                        // message use simRaw.
                        OrderSimRequestData requestData = new OrderSimRequestData(
                                customerName,
                                customerMobile,
                                customerAddr,
                                simPriceInfo.simNumber
                        );
                        mCompositeDisposable.add(
                                manager.orderSim(context, requestData, checkSaveInfo.isChecked())
                                        .subscribe(response -> {
                                            progressDialog.dismiss();
                                            // callback may be null. The form still closes on
                                            // success either way.
                                            if (callback != null) {
                                                callback.onCallback("Đặt sim " + simPriceInfo.simRaw + " thành công");
                                            }
                                            alertDialog.dismiss();
                                        }, throwable -> {
                                            // Only the progress dialog closes, and the error
                                            // message appears in a bar over the form view. The
                                            // entered text stays in place for another try.
                                            progressDialog.dismiss();
                                            AlertHelpers.showErrorBar(context, view, throwable.getMessage());
                                        })
                        );

        });
    }
}
