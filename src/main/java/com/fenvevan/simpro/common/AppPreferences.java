/*
 * A single preferences store named "simpro_pref", built on the Preferences base class. The public
 * key constants let other code read and write login, product-configuration and order-cache entries
 * directly. Typed getters and setters cover the SMS and spreadsheet settings. When a setting has
 * never been stored, its getter returns a default, often taken from Constants.
 */
package com.fenvevan.simpro.common;

import com.fenvevan.simpro.util.Preferences;

/**
 * App preferences
 */
public class AppPreferences extends Preferences {
  
  /**
   * These keys are public so that other code can call the inherited put and get methods with them
   * directly.
   */
  public static final String PHONE_NUMBER            = "simpro_login_phone_number";
  public static final String PASSWORD                = "simpro_login_password";
  public static final String USERNAME                = "simpro_login_username";
  public static final String TOKEN                   = "simpro_login_token";
  public static final String PRODUCT_CONFIG          = "simpro_product_config";
  public static final String S38_ORDER_SIM_CACHE_ENABLE = "s38_order_sim_cache_enable";
  public static final String S38_ORDER_SIM_CACHE_DATA   = "s38_order_sim_cache_data";
  
  private static final String PREF_NAME = "simpro_pref";
  private static AppPreferences mInstance;
  
  /**
   * Synchronized so that two threads calling this for the first time at the same moment still
   * create only one instance.
   */
  public synchronized static AppPreferences getInstance() {
    if (mInstance == null)
      mInstance = new AppPreferences();
    return mInstance;
  }
  
  private AppPreferences() {
    super(PREF_NAME);
  }
  
  public void setAutoSmsSimSlot(int simSlot) {
    this.put("AutoSmsSimSlot", simSlot);
  }
  
  public Integer getAutoSmsSimSlot() {
    // Returns slot 0 until a slot has been saved.
    return this.get("AutoSmsSimSlot", Integer.class, 0);
  }
  
  public String getSmsKeyword() {
    // Falls back to Constants.SMS_KEYWORD while no keyword has been saved.
    return this.get("SmsKeyword", String.class, Constants.SMS_KEYWORD);
  }
  public void setSmsKeyword(String keyword) {
    this.put("SmsKeyword", keyword);
  }
  
  public String getSimSpreadSheetId() {
    // Returns null until a sheet id has been saved, so callers have to handle the unset case
    // themselves.
    return this.get("SimSpreadSheetId", String.class, null);
  }
  
  public void setSimSpreadSheetId(String simSpreadSheetId) {
    this.put("SimSpreadSheetId", simSpreadSheetId);
  }
  
  public String getSimSpreadSheetDataRange() {
    // Falls back to Constants.SPREAD_SHEET_DATA_RANGE.
    return this.get("SimSpreadSheetDataRange", String.class, Constants.SPREAD_SHEET_DATA_RANGE);
  }
  
  public void setSimSpreadSheetDataRange(String simSpreadSheetDataRange) {
    this.put("SimSpreadSheetDataRange", simSpreadSheetDataRange);
  }
  
  public void setSimSentSmsMessage(String smsMessage) {
    this.put("SimSentSmsMessage", smsMessage);
  }
  
  public String getSimSentSmsMessage() {
    // Falls back to Constants.SIM_SENT_SMS_MESSAGE.
    return this.get("SimSentSmsMessage", String.class, Constants.SIM_SENT_SMS_MESSAGE);
  }
  
  public void setSimAPIToken(String simAPIToken) {
    this.put("SimAPIToken", simAPIToken);
  }
  
  public String getSimAPIToken() {
    // Returns null until a token has been stored with setSimAPIToken.
    return this.get("SimAPIToken", String.class, null);
  }
}
