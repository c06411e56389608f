package com.fenvevan.simpro.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service declared in the manifest; it does no work of its own and cannot be bound.
 */
public class RestartService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service can only be started.
        return null;
    }
}
