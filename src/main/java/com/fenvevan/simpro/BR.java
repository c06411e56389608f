/*
 * Binding variable ids; only _all, value 0, is defined.
 */
package com.fenvevan.simpro;

public class BR {
  public static final int _all = 0;
}
