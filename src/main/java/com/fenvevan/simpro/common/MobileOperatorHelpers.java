/*
 * Finds the mobile operator for a phone number. The number is normalised with PhoneUtils, then
 * checked against the operator list from ConfigurationManager. The first operator whose
 * isMobileNetwork accepts it is returned, or null if none does.
 */
package com.fenvevan.simpro.common;

import android.util.Log;

import com.fenvevan.simpro.business.ConfigurationManager;
import com.fenvevan.simpro.model.MobileOperator;
import com.fenvevan.simpro.util.PhoneUtils;

import java.util.ArrayList;

public class MobileOperatorHelpers {
  private static final String TAG = MobileOperatorHelpers.class.getSimpleName();
  
  public static MobileOperator checkMobileNetwork(String number) {
    String phoneNumber = PhoneUtils.normalizePhone(number);
    // The log records the number as it was passed in, not the normalised version.
    Log.d(TAG, "checkMobileNetwork() called with: number = [" + number + "]");
    
    ArrayList<MobileOperator> allNetworks = ConfigurationManager.getInstance().getMobileNetworkes();
    // The list is scanned in order and the first match is returned, so if more than one operator
    // accepts a number, the one earlier in the list wins.
    for (MobileOperator network: allNetworks) {
      if (network.isMobileNetwork(phoneNumber))
        return network;
    }
    return null;
  }
}
