// Stand-in for Firebase Remote Config (not served here, no server): the values are the defaults read
// from the app's defaults XML (<defaultsMap><entry><key/><value/></entry>...). fetch() succeeds at
// once and brings those same values; activateFetched() reports whether a fetch was waiting.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.fenvevan.simpro.ApplicationController;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirebaseRemoteConfig {
    private static final String TAG = FirebaseRemoteConfig.class.getSimpleName();
    private static FirebaseRemoteConfig sInstance;
    private final Map<String, String> mDefaults = new HashMap<>();
    private FirebaseRemoteConfigSettings mConfigSettings;
    private boolean mFetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mConfigSettings = settings;
    }

    /**
     * Defaults from an earlier call stay unless this XML names their key again, unlike Firebase,
     * where each call replaces the whole set of defaults.
     */
    public synchronized void setDefaults(int resourceId) {
        XmlResourceParser parser = ApplicationController.getInstance().getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        mDefaults.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "setDefaults: cannot read the defaults", e);
        } finally {
            parser.close();
        }
    }

    public synchronized Task<Void> fetch() {
        mFetched = true;
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        boolean activated = mFetched;
        mFetched = false;
        return activated;
    }

    public synchronized String getString(String key) {
        String value = mDefaults.get(key);
        return value == null ? "" : value;
    }
}
