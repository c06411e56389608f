/*
 * Collects a reason for reporting a sim's dealer price entry and sends it through
 * S38SimManager.reportSimDaily. The reason comes from a radio group. Choosing the "other" option
 * reveals a free-text note, which then replaces the radio label as the reason. The positive
 * button's listener is attached after show, so a tap does not close the dialog by itself. Success
 * closes both dialogs and calls back with a message; failure keeps the form open and shows the
 * error.
 */
package com.fenvevan.simpro.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.S38SimManager;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.model.SimPriceDaiLy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class SimReportDialog {
    /**
     * Created per instance, and SimDailyPriceDialog makes a new instance for every report.
     */
    CompositeDisposable mCompositeDisposable;
    private Context mContext;

    public SimReportDialog(Context context) {
        mContext = context;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void show(SimPriceDaiLy daiLy, OnCallback<String> callback) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.view_report_sim, null, false);
        EditText reportNoteEditText = view.findViewById(R.id.edit_note);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group_reason);

        // GONE hides the note without taking layout space. Its text is not cleared, so it is still
        // there if "other" is chosen again.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_report_other){
                reportNoteEditText.setVisibility(View.VISIBLE);
                reportNoteEditText.requestFocus();
            } else {
                reportNoteEditText.setVisibility(View.GONE);
            }
        });
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("Bỏ qua", (dialogInterface, i) -> {

                })
                .setPositiveButton("Báo cáo", null)
                .create();
        final Window window = alertDialog.getWindow();
        // ALWAYS_VISIBLE opens the keyboard as soon as the dialog shows, even before the note
        // field is revealed.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            int checkedButtonId = radioGroup.getCheckedRadioButtonId();
            // -1 means no option is selected. The tap is then ignored and the dialog stays open
            // without any message.
            if (checkedButtonId == -1) {
                return;
            }
            RadioButton selectedRadioButton = view.findViewById(checkedButtonId);
            String reason = selectedRadioButton.getText().toString();
            // With "other" selected, the typed note becomes the reason, so an empty note sends an
            // empty string.
            if (checkedButtonId == R.id.radio_report_other) {
                reason = reportNoteEditText.getText().toString();
            }
            // Report code is the 1-based position of the chosen reason
            int reportCode = radioGroup.indexOfChild(selectedRadioButton) + 1;
            ProgressDialog progressDialog = AlertHelpers.createProgressDialog(mContext,
                    "Vui lòng đợi...");
            progressDialog.show();
            mCompositeDisposable.add(
                    S38SimManager.getInstance()
                            .reportSimDaily(mContext, daiLy.simPriceInfo, reportCode, reason)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                // The report dialog closes before the callback runs. The message
                                // is built from simRaw.
                                progressDialog.dismiss();
                                alertDialog.dismiss();
                                if (callback != null) {
                                    callback.onCallback("Báo cáo sim "
                                            + daiLy.simPriceInfo.simRaw
                                                + " thành công");
                                }
                            }, error -> {
                                // The report dialog stays open with its selection and note, so the
                                // user can tap report again.
                                progressDialog.dismiss();
                                AlertHelpers.showErrorBar(mContext, view, error.getMessage());
                            }));

        });
    }
}
