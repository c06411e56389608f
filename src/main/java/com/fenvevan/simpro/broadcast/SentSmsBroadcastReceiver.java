/*
 * Handles the result broadcasts for sent and delivered SMS, told apart by the two action names,
 * and reports each outcome to its listener and as a long toast. The outcome is the result code the
 * platform attaches when it fires the sender's PendingIntent, read through getResultCode. Sent
 * results lead to onSent or onSendFail with the code; delivery results lead to onDelivered or
 * onDeliverFail.
 */
package com.fenvevan.simpro.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.broadcast.listener.SimKeeperSentSmsListener;
import com.google.common.collect.Lists;

import java.util.List;

public class SentSmsBroadcastReceiver extends BroadcastReceiver {

  /**
   * onReceive compares the incoming action against these two strings; any other action gets no
   * callback and no toast.
   */
  public static final String SENT_SMS_ACTION_NAME = "SMS_SENT";
  public static final String DELIVERED_SMS_ACTION_NAME = "SMS_DELIVERED";

  private List<Listener> mListeners;

  public interface Listener {
    void onSent(Context context);
    void onSendFail(Context context, int errorCode);
    void onDelivered(Context context);
    void onDeliverFail(Context context);
  }

  public SentSmsBroadcastReceiver() {
    super();

    // Guava's Lists.asList builds a fixed list from the first element plus the empty array, so it
    // holds only this one listener and cannot be added to.
    mListeners = Lists.asList(new SimKeeperSentSmsListener(), new Listener[0]);

  }
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = null;
        if (intent.getAction().equals(SENT_SMS_ACTION_NAME)) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    msg = context.getString(R.string.sms_send);
                    for (Listener listener : mListeners) {
                        listener.onSent(context);
                    }
                    break;

                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                msg = context.getString(R.string.sms_not_send);
                break;

              case SmsManager.RESULT_ERROR_NO_SERVICE:
                msg = context.getString(R.string.sms_not_send_no_service);
                break;

              case SmsManager.RESULT_ERROR_NULL_PDU:
                msg = context.getString(R.string.sms_not_send);
                break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    msg = context.getString(R.string.sms_not_send_no_radio);
                    break;
            }

            // Every non-OK code reaches onSendFail, including codes with no case above; those get
            // the callback but no toast, because msg stays null.
            if (getResultCode() != Activity.RESULT_OK) {
                for (Listener listener : mListeners) {
                    listener.onSendFail(context, getResultCode());
                }
            }
        } else if (intent.getAction().equals(DELIVERED_SMS_ACTION_NAME)) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    msg = context.getString(R.string.sms_receive);
                    for (Listener listener : mListeners) {
                        listener.onDelivered(context);
                    }
                    break;
                // Delivery codes other than OK and canceled produce neither a callback nor a
                // toast.
                case Activity.RESULT_CANCELED:
                    msg = context.getString(R.string.sms_not_receive);
                    for (Listener listener : mListeners) {
                        listener.onDeliverFail(context);
                    }
                    break;
            }
        }
        // A toast is shown only when one of the cases above picked a message.
        if (msg != null && context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
