package com.fenvevan.simpro.business.daunoi.viettelshop;

/**
 * Shared constants for the shop web client; UserAgent is the header value sent with requests.
 */
public class Constants {
    public static final String UserAgent = "Mozilla/5.0";
}
