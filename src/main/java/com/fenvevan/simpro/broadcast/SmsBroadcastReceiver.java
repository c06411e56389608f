/*
 * Receives incoming SMS broadcasts, decodes the pdus extra into SmsMessage objects and hands the
 * whole list to each listener in order. The constructor installs an OTP listener,
 * SmsSubscriptionListener and a received-SMS listener, and addListener appends further ones to
 * this instance. Any exception while decoding or inside a listener is caught and logged, which
 * ends handling of that broadcast, so listeners after a failing one are skipped.
 */
package com.fenvevan.simpro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.fenvevan.simpro.broadcast.listener.SimKeeperReceivedSmsListener;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.SmsViettelOtpListener;

import java.util.ArrayList;

public class SmsBroadcastReceiver extends BroadcastReceiver{
    private ArrayList<Listener> mListeners;
    public interface Listener {
        void onSmsReceived(Context context, ArrayList<SmsMessage> smsList);
    }
    public SmsBroadcastReceiver() {
        super();

        mListeners = new ArrayList<>();
        mListeners.add(new SmsViettelOtpListener());
        mListeners.add(new SmsSubscriptionListener());
        mListeners.add(new SimKeeperReceivedSmsListener());
    }
    public static final String TAG = SmsBroadcastReceiver.class.getSimpleName();
    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            Log.e(TAG + "ib", "Có tin nhắn mới");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    // Each PDU decodes to one message part, so a long SMS split into several parts
                    // reaches the listeners as several entries in one list; a missing pdus extra
                    // throws and is caught below.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    ArrayList<SmsMessage> broadcastSms = new ArrayList<>();
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        broadcastSms.add(msgs[i]);
                    }
                    // Every listener receives the same list object, so one that changes the list
                    // changes what the later listeners see.
                    for (Listener listener:mListeners) {
                        listener.onSmsReceived(context, broadcastSms);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Loi khi phan tich tin nhan" + e.getMessage());
                }
            }
        }
    }

    /**
     * This adds a listener only to this receiver instance. The three default listeners are always
     * present.
     */
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }
}
