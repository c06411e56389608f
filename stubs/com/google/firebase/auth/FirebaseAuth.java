// Stand-in for Firebase Auth (a sign-in service, not served here): it keeps the current user in
// memory and starts signed out. Nothing in the app signs in; test hook: signInForTest(uid) sets the
// current user, signInForTest(null) signs out.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static FirebaseAuth sInstance;
    private volatile FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Test hook: makes a user with this uid the current one; null signs out.
     */
    public void signInForTest(String uid) {
        mCurrentUser = uid == null ? null : new FirebaseUser(uid);
    }
}
