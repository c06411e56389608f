/*
 * Shows the splash layout, starts a configuration fetch and then opens the main screen. If the
 * authentication service reports an authorized user, the activity first subscribes on the main
 * thread to the subscription signal and then asks for a subscription check. A value or an error
 * from that signal both lead to the main screen; an unauthorized user goes there at once.
 * Subscriptions are held in a CompositeDisposable that is disposed in onDestroy, so no navigation
 * callback is delivered after the activity is destroyed.
 */
package com.fenvevan.simpro.ui.screen.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fenvevan.simpro.MainActivity;
import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.ConfigurationManager;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.business.authentication.SubscriptionService;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must exist before checkAuthenticate runs, because the authorized branch adds its
        // subscription to it.
        mCompositeDisposable = new CompositeDisposable();
        ConfigurationManager.getInstance().fetchConfigs();
        checkAuthenticate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate reached the assignment.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    private void checkAuthenticate() {
        AuthenticationService service = AuthenticationService.sharedInstance(this);
        SubscriptionService subscriptionService = SubscriptionService.sharedInstance(this);

        if (service.authorized()) {
            // Refresh the subscription state first; proceed to the main screen whatever the outcome
            mCompositeDisposable.add(
                subscriptionService
                    .getSubscriptionSignal()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        isActive -> {
                            navigateToMainScreen();
                        },
                        throwable -> {
                            navigateToMainScreen();
                        }
                    )
            );
            // The handlers are subscribed before the check is triggered, so a result the check
            // emits afterwards reaches them.
            subscriptionService.checkSubscription();
        } else {
            navigateToMainScreen();
        }
    }

    void navigateToMainScreen() {
        Log.d(TAG, "navigateToMainScreen() called with: ");
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    void navigateToLoginScreen() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }
}
