/*
 * Takes incoming SMS batches and keeps only messages whose sender is "vtshop" in any letter case.
 * It pulls the six-character OTP out of each body and announces it in-process as a local
 * broadcast, which ViettelShopService listens for.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.fenvevan.simpro.broadcast.SmsBroadcastReceiver;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsViettelOtpListener implements SmsBroadcastReceiver.Listener {
    public static final String OTP_EVENT_KEY = "otp_event_key";
    public static final String OTP_EVENT = "otp_event";
    private static final String TAG = SmsViettelOtpListener.class.getSimpleName();
    /**
     * Case-insensitive; the code is six word characters after a "la" that follows "ma otp", ended
     * by a non-word character or the end of text, so "Ma OTP don hang la 123456." yields 123456,
     * while a seven-character run after "la" yields nothing.
     */
    Pattern mOtpPattern = Pattern.compile("ma otp .+ la (\\w{6})(?=\\W|$)", Pattern.CASE_INSENSITIVE);

    @Override
    public void onSmsReceived(Context context, ArrayList<SmsMessage> messages) {
        Log.d(TAG, "Received sms: " + messages.get(0).getOriginatingAddress() + " | " + messages.get(0).getMessageBody());
        for (SmsMessage message : messages) {
            if (!message.getOriginatingAddress().toLowerCase().equals("vtshop")) continue;
            String messageBody = message.getMessageBody();
            Matcher matcher = mOtpPattern.matcher(messageBody);
            if (matcher.find()) {
                String otpCode = matcher.group(1);
                // Each matching message sends its own broadcast, so a batch holding two OTP
                // messages announces two codes.
                Intent broadcastIntent = new Intent(OTP_EVENT);
                broadcastIntent.putExtra(OTP_EVENT_KEY, otpCode);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            }
        }
    }
}
