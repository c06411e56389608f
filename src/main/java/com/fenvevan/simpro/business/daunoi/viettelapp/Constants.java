/*
 * Fixed client identity values for one partner API and the numeric SIM type codes it expects.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp;

import com.fenvevan.simpro.model.Sim;

public class Constants {
    public static String APP_VERSION = "3.7.1";
    public static String APP_BUILD = "142";
    public static String APP_ID = "com.vttm.vietteldiscovery";
    public static String USER_AGENT = "okhttp/3.7.0";

    public static int SIM_TYPE_PREPAID = 1;
    public static int SIM_TYPE_POSPAID = 2;

    /**
     * Only POST_PAIED maps to 2; every other value, null included, maps to 1.
     */
    public static int convertSimType(Sim.SimType type) {
        if (type == Sim.SimType.POST_PAIED) {
            return SIM_TYPE_POSPAID;
        } else {
            return SIM_TYPE_PREPAID;
        }
    }
}
