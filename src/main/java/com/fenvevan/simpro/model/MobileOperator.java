/*
 * Describes one mobile operator read from JSON and tests phone numbers against its regex. The
 * compiled Pattern is built on first use and then reused.
 */
package com.fenvevan.simpro.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOperator {
  public String name;
  public String code;
  public String regex;
  private Pattern mPattern;

  /**
   * A missing or mistyped key stops reading at that key, so that field and every field after it
   * stay null; the error is only printed.
   */
  public MobileOperator(JSONObject object) {
    try {
      name = object.getString("name");
      code = object.getString("code");
      regex = object.getString("regex");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Compiles once and caches the result. Assigning a new value to regex afterwards does not
   * rebuild the Pattern.
   */
  public Pattern getPattern() {
    if(mPattern == null) {
      mPattern = Pattern.compile(regex);
    }
    return mPattern;
  }

  /**
   * Uses find rather than matches, so the regex can hit anywhere in the number unless it is
   * anchored with ^ or $.
   */
  public boolean isMobileNetwork(String phoneNumber) {
    Matcher matcher = getPattern().matcher(phoneNumber);
    return matcher.find();
  }

  @Override
  public String toString() {
    return name;
  }
}
