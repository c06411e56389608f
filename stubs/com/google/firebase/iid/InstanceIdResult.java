// Stand-in for Firebase's InstanceIdResult (Firebase Instance ID is not served here): the result of
// FirebaseInstanceId.getInstanceId() of the stand-in.
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * Only the token is given here, unlike Firebase's InstanceIdResult, which also has getId().
     */
    String getToken();
}
