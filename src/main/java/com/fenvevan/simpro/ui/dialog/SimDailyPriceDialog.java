/*
 * Shows one dealer price entry for a sim in an AlertDialog that is built once and then reused,
 * with call, report and cancel buttons. The first show inflates and binds the layout and builds
 * the dialog. Every show then fills the views and button listeners from the first entry of the
 * list and displays the dialog. The call button opens the dialer on the entry's hotline. The
 * report button closes this dialog and opens a SimReportDialog, passing it the callback the caller
 * gave to show.
 */
package com.fenvevan.simpro.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.model.SimPriceDaiLy;

import java.util.ArrayList;

public class SimDailyPriceDialog {
    private static final String TAG = "SimDailyPriceDialog";
    private Context mContext;
    private View mRootView;
    TextView mSimTextView;
    TextView mDailyTextView;
    TextView mPriceTextView;
    TextView mDailyPriceTextView;
    TextView mDateTextView;
    Button mCallButton;
    Button mReportButton;
    Button mCancelButton;
    TextView mHotlineTextView;

    /**
     * Built once by createAlertDialogIfNeed and kept for the life of this object; the view it
     * wraps is reused on every show.
     */
    AlertDialog mAlertDialog;

    OnCallback<String> mOnReportCallback;


    public SimDailyPriceDialog(Context context) {
        mContext = context;
    }

    /**
     * Does nothing while the dialog is already visible, so a second call keeps the entry and
     * callback already shown. prices must hold at least one entry, because updateDisplay reads
     * index 0.
     */
    public void show(ArrayList<SimPriceDaiLy> prices, OnCallback<String> onReportCallback) {
        if (isShowing())
            return;

        mOnReportCallback = onReportCallback;
        createAlertDialogIfNeed();
        updateDisplay(prices);
        mAlertDialog.show();
    }

    public boolean isShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    /**
     * Dismisses this dialog before starting ACTION_DIAL. That action opens the dialer with the
     * number filled in and does not place the call. A hotline of 0123 gives the URI tel:0123.
     */
    private void callNumber(String number) {
        mAlertDialog.dismiss();
        mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));

    }

    /**
     * Creates a new SimReportDialog for each report and passes it the callback stored by show,
     * then closes this dialog. The report dialog stays open on its own.
     */
    private void report(SimPriceDaiLy daiLy) {
        SimReportDialog simReportDialog = new SimReportDialog(mContext);
        simReportDialog.show(daiLy, mOnReportCallback);
        mAlertDialog.dismiss();
    }

    /**
     * Only the first element is shown, and an empty list throws IndexOutOfBoundsException. The
     * listeners are set again on every call so they capture the entry being displayed, not one
     * from an earlier show.
     */
    private void updateDisplay(ArrayList<SimPriceDaiLy> priceDaily) {
        final SimPriceDaiLy daiLy = priceDaily.get(0);
        mSimTextView.setText(daiLy.simPriceInfo.simNumber);
        mDailyTextView.setText(daiLy.dailyName);
        mPriceTextView.setText(daiLy.price);
        mDailyPriceTextView.setText(daiLy.dailyPrice);
        mDateTextView.setText(daiLy.lastUpdate);
        Log.d(TAG, "updateDisplay: " + daiLy.hotlines2.toString());
        Log.d(TAG, "updateDisplay: " + TextUtils.join("\n", daiLy.hotlines2));
        // Each hotlines2 entry goes on its own line of the text, while the call button dials only
        // the single hotline field.
        mHotlineTextView.setText(TextUtils.join("\n", daiLy.hotlines2));

        mCallButton.setOnClickListener(v -> {
            callNumber(daiLy.hotline);
        });
        mReportButton.setOnClickListener(v -> {
            report(daiLy);
        });
        mCancelButton.setOnClickListener(v -> {
            mAlertDialog.dismiss();
        });
    }

    /**
     * Returns early once the dialog exists. bindView runs in the same first call, so mRootView and
     * mAlertDialog are always set together.
     */
    private void createAlertDialogIfNeed() {
        if (mAlertDialog != null) {
            return;
        }
        if (needBindingView()) {
            bindView();
        }

        mAlertDialog = new AlertDialog.Builder(mContext)
                .setView(mRootView)
                .create();
    }

    private boolean needBindingView() {
        return mRootView == null;
    }

    private void bindView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_sim_daily_price, null);
        mSimTextView = mRootView.findViewById(R.id.text_sim);
        mDailyTextView = mRootView.findViewById(R.id.text_daily);
        mPriceTextView = mRootView.findViewById(R.id.text_price);
        mDailyPriceTextView = mRootView.findViewById(R.id.text_price_daily);
        mDateTextView = mRootView.findViewById(R.id.text_updated_date);
        mCallButton = mRootView.findViewById(R.id.button_call);
        mReportButton = mRootView.findViewById(R.id.button_report);
        mHotlineTextView = mRootView.findViewById(R.id.text_hotline);
        mCancelButton = mRootView.findViewById(R.id.button_cancel);
    }

}
