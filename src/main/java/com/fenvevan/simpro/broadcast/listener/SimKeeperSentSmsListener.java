/*
 * Implements the sent-SMS callbacks with every method empty, so send, send-failure, delivery and
 * delivery-failure events reach this listener and are dropped without effect.
 */
package com.fenvevan.simpro.broadcast.listener;

import android.content.Context;

import com.fenvevan.simpro.broadcast.SentSmsBroadcastReceiver;

public class SimKeeperSentSmsListener implements SentSmsBroadcastReceiver.Listener {


    @Override
    public void onSent(Context ctx) {

    }

    @Override
    public void onSendFail(Context ctx, int code) {

    }

    @Override
    public void onDelivered(Context ctx) {

    }

    @Override
    public void onDeliverFail(Context ctx) {

    }
}
