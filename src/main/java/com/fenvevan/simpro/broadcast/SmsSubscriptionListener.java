/*
 * Watches incoming SMS for a subscription code from one fixed sender number and rebroadcasts each
 * code found, within the app, as an OTP_EVENT intent carrying the code under OTP_EVENT_KEY. Each
 * message's sender is normalized from the +84 prefix to a leading 0 before it is compared, and
 * only matching senders have their body searched.
 */
package com.fenvevan.simpro.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsSubscriptionListener implements SmsBroadcastReceiver.Listener {

  private static final String TAG = SmsSubscriptionListener.class.getSimpleName();
  private static final String ADMIN_ADDRESS = "0900000001";
  /**
   * Matches "simpro", a word and a run of digits, ignoring case; only the word in group 1 is
   * passed on, so "SIMPRO ABC123 30" yields "ABC123". Group 1 may be empty, which yields an empty
   * code.
   */
  Pattern mOtpPattern = Pattern.compile("simpro (\\S*) (\\d*)", Pattern.CASE_INSENSITIVE);

  public static final String OTP_EVENT = "simpro_subscription_event";
  public static final String OTP_EVENT_KEY = "simpro_subscription_key";

  @Override
  public void onSmsReceived(Context context, ArrayList<SmsMessage> smsList) {
    // The message body carries the subscription key, so it is not logged
    Log.d(TAG, "Received sms: " + smsList.get(0).getOriginatingAddress());
    for (SmsMessage sms:smsList) {
      String address = sms.getOriginatingAddress().toLowerCase();
      // A sender such as +84 followed by nine digits becomes 0 followed by the same nine, so both
      // forms compare equal to ADMIN_ADDRESS.
      if(address.startsWith("+84")) {
        address = address.replace("+84","0");
      }
      if (address.equals(ADMIN_ADDRESS)) {
        String message = sms.getMessageBody();
        Matcher m = mOtpPattern.matcher(message);
        // find rather than matches, so the phrase may sit anywhere in the body; only the first
        // match in each message is broadcast, and every qualifying message in the list sends its
        // own event.
        if(m.find()) {
          String code = m.group(1);

          Intent intent = new Intent(OTP_EVENT);
          intent.putExtra(OTP_EVENT_KEY, code);
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
      }
    }
  }
}
