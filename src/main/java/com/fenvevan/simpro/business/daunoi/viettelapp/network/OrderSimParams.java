/*
 * Turns a chosen SIM and a customer into the form fields of an order request. The constructor
 * fixes the shipping choice and payment type, and toParams writes the fields, formatting dates
 * with the caller's DateFormat. ViettelApi.orderSim then adds the token to the returned map.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp.network;

import android.text.TextUtils;

import com.fenvevan.simpro.business.daunoi.viettelapp.Constants;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

public class OrderSimParams implements NetworkParams {

    public static final String SHIP_TYPE_AT_HOME = "1";
    public static final String SHIP_TYPE_AT_STORE = "2";
    /**
     * Used by the constructor whenever the given ship type is neither of the two known codes.
     */
    public static final String DEFAULT_SHIP_TYPE = SHIP_TYPE_AT_STORE;

    public static final String PAYMENT_TYPE_COD = "0";

    public SimpleSimInfo sim;
    public Customer customer;
    DateFormat mDateFormat;
    String packageCode;
    String serviceType;
    String shipType;
    String shipStation;
    String shipAddress;
    String paymentType;
    String contactPhone;
    String cardPay;
    String totalFee;
    String shipFee;

    /**
     * shipType must not be null, because equals is called on it. Any other code, such as "3",
     * falls back to DEFAULT_SHIP_TYPE ("2", store pickup). A null or empty station or address is
     * stored as an empty string. Payment type is always cash on delivery.
     */
    public OrderSimParams(SimpleSimInfo sim, Customer customer, DateFormat dateFormat, String shipType, String shipStation, String shipAddress) {
        this.sim = sim;
        this.customer = customer;
        this.mDateFormat = dateFormat;

        packageCode = "TOMATO";
        serviceType = "448";

        if (shipType.equals(SHIP_TYPE_AT_HOME) || shipType.equals(SHIP_TYPE_AT_STORE)) {
            this.shipType = shipType;
        } else {
            this.shipType = DEFAULT_SHIP_TYPE;
        }

        this.shipStation = TextUtils.isEmpty(shipStation) ? "" : shipStation;
        this.shipAddress = TextUtils.isEmpty(shipAddress) ? "" : shipAddress;

        paymentType = PAYMENT_TYPE_COD;
    }

    @Override
    public Map<String, String> toParams() {
        // A new map is built on each call, so callers can add keys such as the token without
        // changing this object.
        Map<String, String> params = new HashMap<String, String>();
        params.put("isdn", sim.getIsdn());
        params.put("package_code", packageCode);
        // The numeric code from Constants.convertSimType is sent as text.
        params.put("type", "" + Constants.convertSimType(sim.getType()));

        params.put("service_id", "448");

        // Customer info
        params.put("name", customer.getFullName());
        // Both the birthday and the ID issue date are formatted with the DateFormat given to the
        // constructor.
        params.put("birthday", mDateFormat.format(customer.getBirthDay()));
        params.put("idNo", customer.getCmnd());
        params.put("place_of_idNo", customer.getCmndPlace());
        params.put("date_of_idNo", mDateFormat.format(customer.getCmndDate()));
        params.put("front_img_idNo", "");
        params.put("back_img_idNo", "");

        // Contact info
        params.put("contact_phone", customer.getPhoneNumber());

        // Ship info
        params.put("ship_type", shipType);
        params.put("ship_name", customer.getFullName());
        params.put("ship_phone", customer.getPhoneNumber());
        // For store pickup the ship_station and ship_add keys are left out of the map entirely
        // rather than sent empty.
        if (shipType.equals(SHIP_TYPE_AT_HOME)) { // giao tận nhà
            params.put("ship_station", shipStation);
            params.put("ship_add", shipAddress);
        }
        // Payment
        params.put("card_pay", "0");
        params.put("payment_type", paymentType);

        return params;
    }
}
