/*
 * Plain holder for a day count, a network code and a call duration.
 */
package com.fenvevan.simpro.model;

public class ActivateConfigure {
  int day;
  String networkCode;
  int callDuration;
}
