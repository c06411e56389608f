/*
 * Keeps the app's login session as a token in AppPreferences and announces sign-in and sign-out on
 * a BehaviorSubject that other services subscribe to. Signing in calls the remote login, stores
 * the token from the response's data object together with the username, blanks the phone and
 * password entries, then emits true. Signing out blanks the token and emits false. authorized only
 * checks that a non-empty token is stored, and updatePassword sends that stored token as the
 * authorization value.
 */
package com.fenvevan.simpro.business.authentication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.repository.remote.SimNetworkService;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class AuthenticationService {

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mUsersReference;
    private static AuthenticationService mInstance;
    AppPreferences mAppPreferences;
    private Context mContext;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a late subscriber
     * still learns the current state; nothing is emitted until the first sign-in or sign-out.
     */
    BehaviorSubject<Boolean> mAuthStateChanged;

    private AuthenticationService(Context context) {
        mUsersReference = database.getReference("users");
        mAppPreferences = AppPreferences.getInstance();
        mContext = context;
        mAuthStateChanged = BehaviorSubject.create();
    }

    public static AuthenticationService sharedInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context rather than the caller's, because the single instance
            // lives as long as the process.
            mInstance = new AuthenticationService(context.getApplicationContext());
        }
        return mInstance;
    }

    public BehaviorSubject<Boolean> getAuthStateChanged() {
        return mAuthStateChanged;
    }

    public boolean authorized() {
        String token = mAppPreferences.get(AppPreferences.TOKEN, String.class, null);
        // signOut writes an empty string instead of removing the key, so both the null default
        // (never signed in) and "" (signed out) count as unauthorized.
        return ! TextUtils.isEmpty(token);
    }

    public Observable<String> signInWithEmailAndPassword(@NonNull String username, @NonNull String password)
    {
        return SimNetworkService.User.login(mContext, username, password)
                .map(jsonObject -> {
                    // A missing data object or token throws JSONException inside map, which errors
                    // the returned observable before anything is stored or emitted.
                    String token = jsonObject.getJSONObject("data").getString("token");
                    mAppPreferences.put(AppPreferences.TOKEN, token);
                    mAppPreferences.put(AppPreferences.USERNAME, username);
                    mAppPreferences.put(AppPreferences.PHONE_NUMBER, "");
                    mAppPreferences.put(AppPreferences.PASSWORD, "");
                    // Emitted only after the preference writes, so subscribers reacting to true
                    // already see the new token.
                    mAuthStateChanged.onNext(true);
                    return username;
                });
    }

    public Observable<Boolean> updatePassword(Context context, String oldPassword, String newPassword, String newPasswordConfirm) {
        String authorization = mAppPreferences.get(AppPreferences.TOKEN, String.class, null);
        // Any successful response becomes true; request failures reach the caller as errors, not
        // as false.
        return SimNetworkService.User.changePassword(context, oldPassword, newPassword, newPasswordConfirm, authorization)
                .map(object -> true);
    }

    public void signOut() {
        mAppPreferences.put(AppPreferences.TOKEN, "");
        mAppPreferences.put(AppPreferences.PHONE_NUMBER, "");
        mAppPreferences.put(AppPreferences.PASSWORD, "");
        mAuthStateChanged.onNext(false);
    }

}
