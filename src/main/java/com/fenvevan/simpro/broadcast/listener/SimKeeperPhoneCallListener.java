/*
 * Receives call events from PhoneCallBroadcastReceiver. When an incoming or outgoing call ends, it
 * passes the number and the call length in milliseconds to SimKeeperManager; started and missed
 * calls are only logged. The separate endCall method reaches the telephony service through
 * reflection on hidden platform classes and asks it to hang up the current call.
 */
package com.fenvevan.simpro.broadcast.listener;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.fenvevan.simpro.broadcast.PhoneCallBroadcastReceiver;
import com.fenvevan.simpro.business.simkeeper.SimKeeperManager;

import java.lang.reflect.Method;
import java.util.Date;

public class SimKeeperPhoneCallListener implements PhoneCallBroadcastReceiver.PhoneCallListener  {
    private static final String TAG = SimKeeperPhoneCallListener.class.getSimpleName();
    @Override
    public void onIncomingCallStarted(Context ctx, String number, Date start) {
        Log.d(TAG, "onIncomingCallStarted: ");
    }

    @Override
    public void onOutgoingCallStarted(Context ctx, String number, Date start) {
        Log.d(TAG, "onOutgoingCallStarted() called with: ctx = [" + ctx + "], number = [" + number + "], start = [" + start + "]");
    }

    @Override
    public void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.d(TAG, "onIncomingCallEnded() called with: ctx = [" + ctx + "], number = [" + number + "], start = [" + start + "], end = [" + end + "]");
        // Duration is end minus start in epoch milliseconds, so a call from 1000 to 91000 reports
        // 90000; both dates must be non-null.
        SimKeeperManager.getInstance(ctx).updateStatusByPhoneCallIfPossible(number, end.getTime() - start.getTime());
    }

    @Override
    public void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.d(TAG, "onOutgoingCallEnded() called with: ctx = [" + ctx + "], number = [" + number + "], start = [" + start + "], end = [" + end + "]");
        // The update is identical to the incoming case, so SimKeeperManager cannot tell the call's
        // direction from it.
        SimKeeperManager.getInstance(ctx).updateStatusByPhoneCallIfPossible(number, end.getTime() - start.getTime());
    }

    @Override
    public void onMissedCall(Context ctx, String number, Date start) {
        Log.d(TAG, "onMissedCall() called with: ctx = [" + ctx + "], number = [" + number + "], start = [" + start + "]");
        // do no thing
    }


    /**
     * Ends the current call through the hidden ITelephony interface, reached by reflection.
     */
    void endCall(Context context) {
        try {
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";

            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;

            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;

            telephonyClass = Class.forName(telephonyName);
            // Takes the first public member class of ITelephony as its stub; the code relies on
            // that class offering a static asInterface(IBinder).
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

            Method getService = serviceManagerClass
                    .getMethod("getService", String.class);

            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod(
                    "asInterface", IBinder.class);

            // A throwaway Binder is fed to ServiceManagerNative.asInterface to obtain the
            // service-manager object that getService is then invoked on.
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            // The binder registered under the name "phone" is turned into an ITelephony proxy by
            // the stub's asInterface before endCall can be invoked on it.
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface",
                    IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);

        } catch (Exception e) {
            // Any reflection or invocation failure, such as a missing class or method, is logged
            // and swallowed, so callers get no signal that the call was not ended.
            e.printStackTrace();
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
            Log.e(TAG, "Exception object: " + e);
        }
    }


}
