package com.fenvevan.simpro.ui.screen;

import com.fenvevan.simpro.business.daunoi.PartnerSimService;

/**
 * Enum singleton holding one shared PartnerSimService; it is null until setSimService is called.
 */
public enum DataServiceHolder {
    INSTANCE;

    private PartnerSimService mPartnerSimService;

    /**
     * True only after a non-null service has been set.
     */
    public static boolean hasData() {
        return INSTANCE.mPartnerSimService != null;
    }

    public static PartnerSimService getSimService() {
        return INSTANCE.mPartnerSimService;
    }

    public static void setSimService(PartnerSimService simService) {
        INSTANCE.mPartnerSimService = simService;
    }

    public static void setConfigureService() {

    }
}
