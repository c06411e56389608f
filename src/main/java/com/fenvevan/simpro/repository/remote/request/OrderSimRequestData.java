/*
 * Carries a customer's name, mobile, address and the ordered sim number. The object can be built
 * from plain values or read from a JSONObject, and toMap turns it back into a map that uses the
 * same snake_case keys the JSON constructor reads.
 */
package com.fenvevan.simpro.repository.remote.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSimRequestData {
    public String customerName;
    public String customerMobile;
    public String customerAddress;
    public String orderNumber;

    public OrderSimRequestData(String customerName, String customerMobile, String customerAddress, String orderNumber) {
        this.customerName = customerName;
        this.customerMobile = customerMobile;
        this.customerAddress = customerAddress;
        this.orderNumber = orderNumber;
    }

    /**
     * getString throws if a key is missing or null. The exception is only printed, so fields read
     * before the failure keep their values and the rest stay null.
     */
    public OrderSimRequestData(JSONObject object) {
        try {
            this.customerName = object.getString("customer_name");
            this.customerMobile = object.getString("customer_mobile");
            this.customerAddress = object.getString("customer_address");
            this.orderNumber = object.getString("order_number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<String,Object> toMap() {
        Map<String,Object> map = new HashMap<>();
        map.put("customer_name", customerName);
        map.put("customer_mobile", customerMobile);
        map.put("customer_address", customerAddress);
        map.put("order_number", orderNumber);
        return map;
    }
}
