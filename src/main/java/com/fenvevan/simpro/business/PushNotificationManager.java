/*
 * Sends the device's Firebase instance ID token to the server whenever the user is authorized.
 * When built, the singleton subscribes to AuthenticationService's auth-state stream, and each true
 * value triggers updateToken. updateToken asks Firebase for the token asynchronously and, if the
 * user is still authorized when it arrives, posts it together with the stored login token.
 */
package com.fenvevan.simpro.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.reactivex.disposables.CompositeDisposable;

public class PushNotificationManager {
    private static final String TAG = PushNotificationManager.class.getSimpleName();
    private static PushNotificationManager mInstance;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public PushNotificationManager(Context context) {
        // Each true value from the stream triggers another upload for as long as this subscription
        // is held.
        mCompositeDisposable.add(AuthenticationService.sharedInstance(context).getAuthStateChanged().subscribe(isAuthed -> {
            if(isAuthed) {
                updateToken(context);
            }
        }));
    }

    public static PushNotificationManager getInstance(Context context) {
        if(mInstance == null) {
            // The application context is kept rather than the caller's, since the subscription and
            // callbacks hold it for the app's lifetime.
            mInstance = new PushNotificationManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void updateToken(Context context) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed token request is only logged; nothing is retried.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // try to update token to server if authed
                        if(AuthenticationService.sharedInstance(context).authorized()) {
                            // Reached only if the user is still authorized when the token arrives,
                            // which may differ from when the request started; the login token is
                            // read at that moment too.
                            String loginToken = AppPreferences.getInstance().get(AppPreferences.TOKEN, String.class, null);
                            mCompositeDisposable.add(SimNetworkService.User.updateToken(context, token, loginToken).subscribe(result -> {
                                // do nothing
                            }));
                        }

                        // Log
                        String msg = "Token: " + token;
                        Log.d(TAG, msg);
                    }
                });
    }


}
