/*
 * Contract for request models that flatten themselves into the form fields ViettelApi sends.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp.network;

import java.util.Map;

public interface NetworkParams {
    Map<String, String> toParams();
}
