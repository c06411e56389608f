/*
 * Application object that, as the process starts, stores itself in a static field for global
 * lookup, hands the application context to SubscriptionService, and installs a process-wide RxJava
 * error handler. getInstance returns that stored object, so it is null until onCreate has run.
 */
package com.fenvevan.simpro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.fenvevan.simpro.broadcast.RestartService;
import com.fenvevan.simpro.business.authentication.SubscriptionService;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

public class ApplicationController extends MultiDexApplication {

    private RestartService mSensorService;

    Context ctx;
    /**
     * Written only in onCreate; reads before then see null.
     */
    private static ApplicationController sInstance;
    Intent mServiceIntent;

    public static synchronized ApplicationController getInstance() {
        return sInstance;
    }

    public Context getCtx() {
        return ctx;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the subscription setup below, so anything reached from that call can
        // already obtain this object through getInstance.
        sInstance = this;

        SubscriptionService.sharedInstance(getApplicationContext());
        // Errors RxJava cannot deliver because a subscriber has already been disposed are ignored
        // here; other errors reach this handler and are logged, not rethrown.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException)
                return;
            Log.e("ApplicationController", "Unhandled RxJava error", e);
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and a match is made on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
