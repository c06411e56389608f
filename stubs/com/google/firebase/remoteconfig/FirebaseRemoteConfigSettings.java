// Stand-in for Firebase's FirebaseRemoteConfigSettings (Firebase Remote Config is not served here):
// holds the developer mode flag; the FirebaseRemoteConfig stand-in has no server, so it changes nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /**
     * This stub has no isDeveloperModeEnabled() getter, unlike Firebase's class.
     */
    private final boolean mDeveloperModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        mDeveloperModeEnabled = builder.mDeveloperModeEnabled;
    }

    public static class Builder {
        private boolean mDeveloperModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            mDeveloperModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
