/*
 * Contract that each partner SIM provider implements so the app can drive any of them the same
 * way: sign in, look up areas, search SIMs and place orders. Results arrive through
 * NetworkListener callbacks instead of return values. requiredAuthorizeInfo and
 * requiredConfigurationData let callers ask whether a provider needs credentials or setup first.
 */
package com.fenvevan.simpro.business.daunoi;

import com.fenvevan.simpro.business.daunoi.viettelapp.model.User;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.OrderSimParams;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.SearchSimParams;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.util.ArrayList;

public interface PartnerSimService {
    String getServiceName();
    String getServiceCode();
    void login(String userName, String userPass, NetworkListener<User> completeListener);
    boolean authorized();
    boolean requiredAuthorizeInfo();
    boolean requiredConfigurationData();
    /**
     * Areas form a hierarchy: provinces, then districts by province id, then wards by district id.
     */
    void getProvinces(NetworkListener<ArrayList<Area>> completeListener);
    void getWards(String districtId, NetworkListener<ArrayList<Area>> completeListener);
    void getDistricts(String provinceId, NetworkListener<ArrayList<Area>> completeListener);
    void searchSim(SearchSimParams params, NetworkListener<ArrayList<SimpleSimInfo>> completeListener);
    void orderSim(OrderSimParams params, NetworkListener<SimpleSimInfo> completeListener);
    void retoken(NetworkListener<User> completeListener);
    User getUser();
}
