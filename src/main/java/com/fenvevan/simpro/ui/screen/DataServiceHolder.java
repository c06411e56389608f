/*
 * Keeps the currently selected partner SIM service in a process-wide enum singleton, so screens
 * can share it without passing it through intents. hasData reports whether a service has been set.
 * The overload with a service code builds a replacement instead of reading the holder.
 */
package com.fenvevan.simpro.ui.screen;

import android.content.Context;

import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.service.ViettelAppServicePartner;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.ViettelShopServicePartner;

public enum DataServiceHolder {
    INSTANCE;

    private PartnerSimService mPartnerSimService;

    public static boolean hasData() {
        return INSTANCE.mPartnerSimService != null;
    }

    public static PartnerSimService getSimService() {
        return INSTANCE.mPartnerSimService;
    }

    public static void setSimService(PartnerSimService simService) {
        INSTANCE.mPartnerSimService = simService;
    }

    /**
     * The partner service with the given code, for a screen restored after the process was recreated,
     * when the holder is empty.
     */
    public static PartnerSimService getSimService(Context context, String serviceCode) {
        PartnerSimService shopService = ViettelShopServicePartner.sharedInstance(context);
        // Returns the shop partner when its code equals serviceCode and the app partner otherwise,
        // so any unknown code also yields the app partner; the result is not stored in the holder.
        return shopService.getServiceCode().equals(serviceCode) ? shopService : ViettelAppServicePartner.sharedInstance();
    }

    public static void setConfigureService() {

    }
}
