/*
 * Tracks whether the signed-in user has a current subscription and publishes the answer as a
 * Boolean on mSubscriptionSignal. On construction it subscribes to AuthenticationService's
 * auth-state subject: a sign-out clears the cached subscription and emits false, and a sign-in
 * runs checkSubscription. That method fetches user info, builds an S38Subscription from the
 * response's data object, caches it and emits hasValidSubscription; a failed fetch clears the
 * cache and emits false. Because the auth subject replays its last value, a state emitted before
 * this service exists is handled as soon as it is built.
 */
package com.fenvevan.simpro.business.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.model.FirebaseObject;
import com.fenvevan.simpro.model.S38Subscription;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.IgnoreExtraProperties;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubscriptionService {

    private static final String TAG = SubscriptionService.class.getSimpleName();

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mSubscriptionsReference;
    private static SubscriptionService mInstance;
    AppPreferences mAppPreferences;
    private Context mContext;

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 milliseconds.
     */
    private static final long CHECK_UPDATE_SUBSCRIPTION_INTERVAL = 1000 * 60 * 60 * 12; // 12 hour

    private CompositeDisposable mCompositeDisposable;

    S38Subscription mSubscription;
    long mLastUpdateTime;
    BehaviorSubject<Boolean> mSubscriptionSignal;

    private BroadcastReceiver mSmsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private SubscriptionService(Context context) {
        mSubscriptionsReference = database.getReference("subscriptions");
        mContext = context.getApplicationContext();
        mAppPreferences = AppPreferences.getInstance();
        mCompositeDisposable = new CompositeDisposable();
        mSubscriptionSignal = BehaviorSubject.create();

        // register broadcast receiver
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mSmsBroadcastReceiver, new IntentFilter("simpro_subscription_event"));

        // keep tracking auth state change event
        mCompositeDisposable.add(AuthenticationService.sharedInstance(context).getAuthStateChanged()
                .subscribe(signedIn -> {
                    Log.d(TAG, "SubscriptionService: authstate changed " + signedIn);
                    if (!signedIn) {
                        mSubscription = null;
                        mSubscriptionSignal.onNext(false);
                    } else {
                        // The fetch is asynchronous, so the signal updates only when the network
                        // call completes.
                        checkSubscription();
                    }
                }));
    }

    public static SubscriptionService sharedInstance(Context context) {
        if (mInstance == null) {
            // The raw context is passed on; the constructor itself switches to the application
            // context.
            mInstance = new SubscriptionService(context);
        }
        return mInstance;
    }

    public Observable<S38Subscription> getUserInfo()
    {
        // With no stored token the authorization value is null.
        String authorization = mAppPreferences.get("simpro_login_token", String.class, null);
        return SimNetworkService.User.getUserInfo(mContext, authorization)
                .map(res -> {
                    JSONObject jsonObject = res.getJSONObject("data");
                    // A response without a data object throws here, which surfaces in
                    // checkSubscription's error branch.
                    S38Subscription subscription = new S38Subscription(jsonObject);
                    return  subscription;
                });
    }

    public S38Subscription getSubscription() { return mSubscription; }

    public BehaviorSubject<Boolean> getSubscriptionSignal() {
        return mSubscriptionSignal;
    }

    public boolean hasValidSubscription() {
        if (mSubscription == null) {
            return false;
        }
        Date now = new Date();
        // Milliseconds are divided by 1000, so the comparison treats expireDate as seconds.
        long nowTimeStamp = (now.getTime() / 1000);
        // Adds one day of grace: with expireDate 1,700,000,000 the subscription counts as valid
        // while now is below 1,700,086,400.
        return (nowTimeStamp < (mSubscription.expireDate + 24 * 60 * 60));
    }

    /**
     * Lets Firebase ignore stored keys that have no matching field when reading.
     */
    @IgnoreExtraProperties
    public static class Subscription extends FirebaseObject {
        public String uid;
        public String id;
        public long startAt;
        public long endAt;
        public long purchasedAt;

        /**
         * Firebase needs this no-argument constructor to build instances when reading.
         */
        public Subscription() {
            uid = null;
            id = null;
        }

        /**
         * Keeps toMap from being treated as a property when Firebase serializes the object.
         */
        @Exclude
        @Override
        public Map<String, Object> toMap() {
            // Keys are snake_case while the fields are camelCase, so writes go through this map.
            HashMap<String, Object> result = new HashMap<>();
            result.put("uid", uid);
            result.put("id", id);
            result.put("start_at", startAt);
            result.put("end_at", endAt);
            result.put("purchased_at", purchasedAt);
            return result;
        }
    }


    public void checkSubscription() {
        // Each call adds another disposable to the shared composite, and the last response to
        // arrive wins.
        mCompositeDisposable.add(getUserInfo().subscribe(subscription -> {
            mSubscription = subscription;
            mSubscriptionSignal.onNext(hasValidSubscription());
        }, throwable -> {
            mSubscription = null;
            // mSubscription is null here, so this always emits false.
            mSubscriptionSignal.onNext(hasValidSubscription());
        }));
    }
}
