package com.fenvevan.simpro.business.daunoi.viettelshop;

/**
 * Shared constants for the shop web client; UserAgent is the header value sent with requests.
 */
public class Constants {
    public static final String UserAgent = "Mozilla/5.0";
    public static final String SHOP_URL = "https://shop.viettel.vn";

    /**
     * Host of the shop web site, read on every call; the system property "simpro.partner.shop.url"
     * points it at another server.
     */
    public static String shopUrl() {
        return System.getProperty("simpro.partner.shop.url", SHOP_URL);
    }
}
