// Stand-in for Firebase's FirebaseUser (Firebase Auth is not served here): a signed-in user of the
// FirebaseAuth stand-in, known only by its uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String mUid;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
