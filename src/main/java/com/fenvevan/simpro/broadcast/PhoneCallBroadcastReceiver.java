/*
 * Turns phone-state and outgoing-call broadcasts into call events (incoming or outgoing start,
 * incoming or outgoing end, missed) and forwards each to the listeners added in the constructor.
 * onReceive records the dialed number for outgoing calls, or converts the state string to a
 * TelephonyManager constant and passes it to onCallStateChanged. That method is a small state
 * machine whose state lives in static fields, so it is shared by every instance of this receiver
 * and carries over between broadcasts.
 */
package com.fenvevan.simpro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenvevan.simpro.broadcast.listener.SimKeeperPhoneCallListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhoneCallBroadcastReceiver extends BroadcastReceiver {

  private static final String TAG = PhoneCallBroadcastReceiver.class.getSimpleName();

  /**
   * Listener interface to receiving phone state events
   */
  public interface PhoneCallListener {
    void onIncomingCallStarted(Context context, String number, Date start);
    void onOutgoingCallStarted(Context context, String number, Date start);
    void onIncomingCallEnded(Context context, String number, Date start, Date end);
    void onOutgoingCallEnded(Context context, String number, Date start, Date end);
    void onMissedCall(Context context, String number, Date start);
  }

  /**
   * Starts at idle, so an idle broadcast arriving before any other state counts as no change and
   * is dropped.
   */
  private static int lastState = TelephonyManager.CALL_STATE_IDLE;
  private static Date callStartTime;
  private static boolean isIncoming;
  private static String savedNumber;
  /**
   * Per-instance list; the constructor always adds exactly one listener and nothing here adds
   * more.
   */
  private List<PhoneCallListener> mListeners;

  public PhoneCallBroadcastReceiver() {
    super();

    mListeners = new ArrayList<>();
    mListeners.add(new SimKeeperPhoneCallListener());
  }

  @Override public void onReceive(Context context, Intent intent){
    Log.d(TAG, "onReceive: " + intent.getAction());
    // The SIM slot extra has a different name depending on the device
    mSimSlot = intent.getIntExtra("simSlot", -1);
    if(mSimSlot == -1) {
      mSimSlot = intent.getIntExtra("com.android.phone.extra.slot", -1);
    }
    Bundle bundle = intent.getExtras();
    if(mSimSlot == -1) {
      mSimSlot = bundle.getInt("slot",-1);
    }
    if(mSimSlot == -1) {
      mSimSlot = bundle.getInt("subscription",-1);
    }

    // The outgoing-call broadcast only stores the dialed number; the call start is reported later,
    // when the state turns to offhook, using this savedNumber.
    if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
      savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
    }
    else{
      String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
      String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
      // A state string matching none of the three constants falls back to idle.
      int callState = TelephonyManager.CALL_STATE_IDLE;
      if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
        callState = TelephonyManager.CALL_STATE_IDLE;
      }
      else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
        callState = TelephonyManager.CALL_STATE_OFFHOOK;
      }
      else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
        callState = TelephonyManager.CALL_STATE_RINGING;
      }
      onCallStateChanged(context, callState, number);
    }
  }

  //Derived classes should override these to respond to specific events of interest
  public void onIncomingCallStarted(Context ctx, String number, Date start){
    for (PhoneCallListener listener:mListeners) {
      listener.onIncomingCallStarted(ctx, number, start);
    }
  }

  public void onOutgoingCallStarted(Context ctx, String number, Date start){
    for (PhoneCallListener listener:mListeners) {
      listener.onOutgoingCallStarted(ctx, number, start);
    }
  }

  public void onIncomingCallEnded(Context ctx, String number, Date start, Date end){
    for (PhoneCallListener listener:mListeners) {
      listener.onIncomingCallEnded(ctx, number, start, end);
    }
  }

  public void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){
    for (PhoneCallListener listener:mListeners) {
      listener.onOutgoingCallEnded(ctx, number, start, end);
    }
  }

  public void onMissedCall(Context ctx, String number, Date start){
    for (PhoneCallListener listener:mListeners) {
      listener.onMissedCall(ctx, number, start);
    }
  }

  //Deals with actual events
  public void onCallStateChanged(Context context, int state, String number) {
    Log.d(TAG, "onCallStateChanged() called with: " + "context = [" + context + "], state = [" + state + "], number = [" + number + "]");
    // Repeated broadcasts of the same state carry extras but no transition, so they must not fire
    // events twice.
    if(lastState == state){
      //No change, debounce extras
      return;
    }
    // Trace: ringing saves the number and time; offhook after ringing fires incoming start; idle
    // then fires incoming end. Ringing straight to idle fires missed. Idle to offhook fires
    // outgoing start with the number saved from the outgoing-call broadcast.
    switch (state) {
      case TelephonyManager.CALL_STATE_RINGING:
        // isIncoming stays true until an offhook not preceded by ringing resets it; the idle
        // branch uses it to pick which ended event to fire.
        isIncoming = true;
        savedNumber = number;
        callStartTime = new Date();
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        //Transition of ringing->offhook is the pickup of an incoming call
        if (lastState != TelephonyManager.CALL_STATE_RINGING) {
          isIncoming = false;
          callStartTime = new Date();
          onOutgoingCallStarted(context, savedNumber, callStartTime);
        }
        else
        {
          // Restarting the clock at pickup makes an incoming call's start the answer time, not the
          // ring time.
          callStartTime = new Date();
          onIncomingCallStarted(context, savedNumber, callStartTime);
        }

        break;
      case TelephonyManager.CALL_STATE_IDLE:
        //Went to idle-  this is the end of a call.  What type depends on previous state(s)
        if (lastState == TelephonyManager.CALL_STATE_RINGING) {
          //Ring but no pickup-  a miss
          onMissedCall(context, savedNumber, callStartTime);
        }
        else if(isIncoming){
          onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
        }
        else{
          onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
        }
        break;


    }
    // Updated only after dispatch, because every branch above compares the new state against the
    // previous one.
    lastState = state;
  }

  /**
   * Set from the broadcast extras on each onReceive, with -1 when no slot extra is found.
   */
  int mSimSlot;
  long mCurrentPhoneLogId;
}
