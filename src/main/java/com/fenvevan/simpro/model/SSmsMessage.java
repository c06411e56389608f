/*
 * Holds one SMS message: its originating and display addresses, body, timestamp and thread id.
 */
package com.fenvevan.simpro.model;

public class SSmsMessage {
  public String originatingAddress;
  public String messageBody;
  public long timestampMillis;
  public String threadId;
  public String displayAddress;

  /**
   * The parameter order differs from the field order: displayAddress comes second, before
   * messageBody.
   */
  public SSmsMessage(String originatingAddress, String displayAddress, String messageBody, long timestampMillis, String threadId) {
    this.originatingAddress = originatingAddress;
    this.displayAddress = displayAddress;
    this.messageBody = messageBody;
    this.timestampMillis = timestampMillis;
    this.threadId = threadId;
  }
}
