/*
 * Checks runtime permissions and, from an Activity, asks the user for the one that is missing.
 */
package com.fenvevan.simpro.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    public static final int REQUEST_PHONE_CALL = 1;
    public static final int REQUEST_SEND_SMS = 1;

    public static boolean needRequestPermissionPhoneCall(Context context){
        return needRequestPermission(context, Manifest.permission.CALL_PHONE,REQUEST_PHONE_CALL);
    }
    public static boolean needRequestPermissionSentSMS(Context context){
        return needRequestPermission(context, Manifest.permission.SEND_SMS,REQUEST_SEND_SMS);
    }

    /**
     * Returns true whenever the permission is missing, whether or not a request was made; the
     * answer arrives later through the activity's onRequestPermissionsResult with the given code.
     * No request is made for a non-Activity context or when a rationale should be shown first, so
     * the caller must handle those cases itself.
     */
    public static boolean needRequestPermission(Context context,String permission,int MY_PERMISSIONS_REQUEST_CODE){
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permission},
                            MY_PERMISSIONS_REQUEST_CODE);

                }
            }
            return true;
        }
        return false;
    }
}
