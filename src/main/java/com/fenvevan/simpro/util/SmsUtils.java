/*
 * Sends SMS either directly through an SmsManager, optionally bound to a SIM slot, or by handing
 * the number and text to the default messaging app. getSmsManagerForSimSlot picks the manager and
 * canSendSMS gates sendSMS on telephony hardware. sendSMS registers a SentSmsBroadcastReceiver for
 * the sent and delivered broadcasts and unregisters it after ten seconds.
 */
package com.fenvevan.simpro.util;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.fenvevan.simpro.broadcast.SentSmsBroadcastReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SmsUtils {
    /**
     * May return null below API 22 when the reflective call fails with an access or invocation
     * error; a missing method or class falls back to the default manager.
     */
    public static SmsManager getSmsManagerForSimSlot(Context context, int simSlot) {
        SmsManager smsManager = null;
        /* Application context from which to get an instance of smsmanager*/
        context = context.getApplicationContext();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            /* Getting the SubscriptionManager to get information
            about the sim cards in the device. */
            SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

            // This list is null or empty when no SIM is active; the default manager is used then.
            List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            SubscriptionInfo subscriptionInfo;
            if(activeSubscriptionInfoList == null || activeSubscriptionInfoList.isEmpty()) {
                subscriptionInfo = null;
            } else if(activeSubscriptionInfoList.size() == 2) {
                subscriptionInfo = activeSubscriptionInfoList.get(simSlot);
            } else {
                subscriptionInfo = activeSubscriptionInfoList.get(0);
            }

            if(subscriptionInfo != null){
                smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo.getSubscriptionId());
            } else {
                smsManager = SmsManager.getDefault();
            }
        } else {
            /* Below API 22 the getSmsManagerForSubscriptionId method
            can only be reached via reflection. */
            try {
                Class<?> SmsManagerClass = context.getClassLoader().loadClass("android.telephony.SmsManager");
                Method getSmsManagerForSubscriptionId = SmsManagerClass.getMethod("getSmsManagerForSubscriptionId", new Class[]{Integer.TYPE});
                // The slot number is passed as the subscription id argument of the static method,
                // hence the null receiver.
                smsManager = (SmsManager) getSmsManagerForSubscriptionId.invoke(null, new Object[]{simSlot});
            } catch (NoSuchMethodException ex1) {
                ex1.printStackTrace();
                smsManager = SmsManager.getDefault();
            } catch (ClassNotFoundException ex2) {
                ex2.printStackTrace();
                smsManager = SmsManager.getDefault();
            } catch (IllegalAccessException ex3) {
                ex3.printStackTrace();
            } catch (InvocationTargetException ex4) {
                ex4.printStackTrace();
            }
        }
        return smsManager;
    }
    /**
     * Only checks for telephony hardware, not for the SEND_SMS permission or an active SIM.
     */
    public static boolean canSendSMS(Context context){
        PackageManager manager = context.getPackageManager();
        if (!manager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // no telephony
            return false;

        }
        return true;
    }

    /**
     * Returns true once the message is handed to the SmsManager, not when it is sent or delivered;
     * outcomes are reported to SentSmsBroadcastReceiver.
     */
    public static boolean sendSMS(Context context, final String nums, String msg,SmsManager smsManager) {
        if(!canSendSMS(context)){
            return false;
        }
        if(smsManager==null) smsManager = SmsManager.getDefault();
        Log.d("SendSMS","Sent sms: "+nums+"|"+msg);


        final Context appContext = context.getApplicationContext();
        // Request code 0 and flags 0 mean repeated calls get back the same PendingIntent for each
        // action.
        final PendingIntent sentPI = PendingIntent.getBroadcast(appContext, 0, new Intent(SentSmsBroadcastReceiver.SENT_SMS_ACTION_NAME), 0);

        final PendingIntent deliveredPI = PendingIntent.getBroadcast(appContext, 0, new Intent(SentSmsBroadcastReceiver.DELIVERED_SMS_ACTION_NAME), 0);

        final SentSmsBroadcastReceiver sentSmsBroadcastReceiver = new SentSmsBroadcastReceiver();

        appContext.registerReceiver(sentSmsBroadcastReceiver, new IntentFilter(SentSmsBroadcastReceiver.SENT_SMS_ACTION_NAME));
        // One receiver instance is registered for both actions, and the single unregisterReceiver
        // call later removes both filters.
        appContext.registerReceiver(sentSmsBroadcastReceiver, new IntentFilter(SentSmsBroadcastReceiver.DELIVERED_SMS_ACTION_NAME));

        // divideMessage splits text that is too long for one SMS into parts, which are sent as one
        // multipart message.
        ArrayList<String> parts = smsManager.divideMessage(msg);

        ArrayList<PendingIntent> arr = new ArrayList<>();
        arr.add(sentPI);


        ArrayList<PendingIntent> del_arr = new ArrayList<>();
        del_arr.add(deliveredPI);
        smsManager.sendMultipartTextMessage(nums, null, parts,arr,del_arr);

        // Handler() binds to the calling thread's Looper, so sendSMS must run on a thread that has
        // one; broadcasts arriving after the 10-second delay are no longer received here.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appContext.unregisterReceiver(sentSmsBroadcastReceiver);
            }
        }, 10000);
        return true;
    }

    public static boolean openDefaultSMSApp(final Context context, final String nums, String msg) {

        // Returns false only when no activity can handle the intent; the number and text go in the
        // address and sms_body extras read by messaging apps.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("smsto:"));
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("address", nums);
        intent.putExtra("sms_body", msg);
        try {
            context.startActivity(intent);
            Log.i("Finished sending SMS...", "");
        } catch (ActivityNotFoundException ex) {
            return false;
        }
        return true;
    }
}
