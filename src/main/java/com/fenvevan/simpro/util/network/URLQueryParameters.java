package com.fenvevan.simpro.util.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the query part of a GET url, without the leading "?".
 */
public class URLQueryParameters {

    /**
     * Keys and values are URL-encoded in UTF-8 and joined as "k=v&k2=v2"; a null value is sent
     * empty ("k=").
     */
    public static String getQueryParameters(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Pairs follow the map's iteration order. An empty map gives "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(encode(entry.getKey())).append("=").append(encode(value));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            // Form encoding: a space becomes "+", e.g. {"q": "a b&c"} gives "q=a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new RuntimeException(e);
        }
    }
}
