/*
 * Reacts to an incoming SMS by normalizing the sender's number and asking SimKeeperManager to
 * update its status from it.
 */
package com.fenvevan.simpro.broadcast.listener;

import android.content.Context;
import android.telephony.SmsMessage;

import com.fenvevan.simpro.broadcast.SmsBroadcastReceiver;
import com.fenvevan.simpro.business.simkeeper.SimKeeperManager;
import com.fenvevan.simpro.util.PhoneUtils;

import java.util.ArrayList;

public class SimKeeperReceivedSmsListener implements SmsBroadcastReceiver.Listener {
    @Override
    public void onSmsReceived(Context context, ArrayList<SmsMessage> messages) {
        // Only the first message's sender is used; an empty list does nothing.
        if(messages.size() > 0) {
            String phone = PhoneUtils.normalizePhone(messages.get(0).getOriginatingAddress());

            // tu dong update lich su theo sim keeper
            SimKeeperManager.getInstance(context).updateStatusBySmsIfPossible(phone);
        }
    }

}
