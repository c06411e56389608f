/*
 * Turns a simple phone-number mask, using * for any run of characters and x for exactly one
 * character, into a Java Pattern for searching numbers. The rule's priority, status and flags are
 * public fields beside it.
 */
package com.fenvevan.simpro.model;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneRule {
  public long id = -1;
  public String regex;
  public String name;
  public int priority = 1;
  public int exclude47 = 0; //default
  public int autoOrder = 0;
  public int status = 1;
  public int deleted = 0;
  public long updatedAt;

  private static final String MATCH_ANY = "*";
  private static final String MATCH_ONE = "x";
  private Pattern mPattern;

  /**
   * An empty regex clears the cache and returns null. Otherwise the Pattern is compiled once and
   * kept; it is rebuilt only after regex has been emptied in between.
   */
  public Pattern getPattern() {
    if(TextUtils.isEmpty(regex)) {
      mPattern = null;
    }
    if(mPattern == null && !TextUtils.isEmpty(regex)) {
      mPattern = Pattern.compile(generateRegex());
    }
    return mPattern;
  }

  /**
   *
   * @return a valid pattern for search
   */
  private String generateRegex() {
    if(TextUtils.isEmpty(regex))
      return null;
    String input = regex;
    boolean startsWithAll = input.startsWith(MATCH_ANY);
    boolean endsWithAll = input.endsWith(MATCH_ANY);

    if (input.startsWith("0")) {
      input = "(^0?|0)" + input.substring(1);
    }
    if (endsWithAll && !startsWithAll) {
      input = "^" + input;
    }
    if (startsWithAll && !endsWithAll) {
      input = input + '$';
    }
    return input.replaceAll(Pattern.quote(MATCH_ANY), ".*")
      .replaceAll(Pattern.quote(MATCH_ONE), ".");
  }
}
