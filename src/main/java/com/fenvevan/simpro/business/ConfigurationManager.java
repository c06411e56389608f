/*
 * Keeps the list of mobile operators that Firebase Remote Config supplies under the network_regex
 * key. The lazily created singleton applies settings and in-app XML defaults, parses whatever
 * value is already available, then starts a fetch; a successful fetch activates the new values and
 * parses again. Parsing turns each value of the JSON object into a MobileOperator, and
 * getMobileOperator searches that list by code.
 */
package com.fenvevan.simpro.business;

import android.support.annotation.NonNull;
import android.util.Log;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.model.MobileOperator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationManager {
    private static final String TAG = ConfigurationManager.class.getSimpleName();


    /**
     * Returns the current list object itself; a later parse swaps in a new list rather than
     * changing this one.
     */
    public ArrayList<MobileOperator> getMobileNetworkes() {
        return mMobileNetworkes;
    }

    private ArrayList<MobileOperator> mMobileNetworkes = new ArrayList<>();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static ConfigurationManager mInstance;

    public static ConfigurationManager getInstance() {
        if(mInstance == null) {
            mInstance = new ConfigurationManager();
        }
        return mInstance;
    }
    private ConfigurationManager() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults must be set before the first read so getString has a value before any fetch
        // completes.
        mFirebaseRemoteConfig.setDefaults(R.xml.firebase_remote_configure_default);

        fetchConfigs();
    }

    public void fetchConfigs() {
        fetchNetworkRegex();
    }

    private static final String KEY_NETWORK_REGEX = "network_regex";

    private void fetchNetworkRegex() {
        Log.d(TAG, "fetchNetworkRegex() called with: ");

        // read from cache first
        getNetworkRegexesFromConfig();

        // The callback runs on the main thread.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                    getNetworkRegexesFromConfig();
                }
            }
        });
    }

    private void getNetworkRegexesFromConfig() {
        String networkRegex = mFirebaseRemoteConfig.getString(KEY_NETWORK_REGEX);
        Log.d(TAG, "getNetworkRegexesFromConfig: " + networkRegex);
        try {
            JSONObject jRegex = new JSONObject(networkRegex);
            // Only the values are used and the keys are skipped: {"x":{...},"y":{...}} yields two
            // operators in the order the keys iterate.
            Iterator<String> iter = jRegex.keys();
            ArrayList<MobileOperator> configs = new ArrayList<>();
            while(iter.hasNext()) {
                JSONObject jOperator = jRegex.getJSONObject(iter.next());
                configs.add(new MobileOperator(jOperator));
            }
            // The list is replaced only after the whole value parsed, so bad JSON leaves the
            // previous list in place. A reader still holding the previous list reads it unchanged.
            mMobileNetworkes = configs;
        } catch (JSONException e) {
            // On malformed JSON, or a value that is not an object, nothing changes and the error
            // is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Linear scan returning the first operator whose code equals the argument, or null when none
     * matches or the list is still empty.
     */
    public MobileOperator getMobileOperator(String operator) {
        for(MobileOperator op : mMobileNetworkes) {
            if(op.code.equals(operator)) {
                return op;
            }
        }
        return null;
    }

    public static final String NETWORK_MOBIFONE = "MOBI";
    public static final String NETWORK_VINAPHONE = "VINA";
    public static final String NETWORK_VIETTEL = "VIETTEL";
    public static final String NETWORK_GMOBILE = "GMOBILE";
    public static final String NETWORK_VNMOBILE = "VNMOBILE";

}
