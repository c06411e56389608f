/*
 * Parses one SIM listing from JSON: the formatted and raw number, price, type, telco, and optional
 * source, timestamps and parsed number. dailyPrice, dailyName and dailyPhone are public fields
 * that this constructor does not fill.
 */
package com.fenvevan.simpro.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SimPriceInfo {
  public String simNumber;
  public String simRaw;
  public String simType;
  public String simTelco;
  public long simPrice;

  public String simSource;
  public String createdTime;
  public String updatedTime;

  public String simParse;

  public double dailyPrice;
  public String dailyName;
  public String dailyPhone;

  public SimPriceInfo(JSONObject simObj) {
    try {
      // The first five keys are required and read in order. One missing key stops parsing, leaves
      // the later fields unset, and only prints the error.
      simNumber = simObj.getString("phone_num");
      simRaw = simObj.getString("raw_num");
      simPrice = simObj.getLong("price");
      simType = simObj.getString("type_phone");
      simTelco = simObj.getString("telco");
      // source, created_at, updated_at and parse_num are optional. They stay null when absent.
      if (simObj.has("source")) {
        simSource = simObj.getString("source");
      }
      if (simObj.has("created_at")) {
        createdTime = simObj.getString("created_at");
      }
      if (simObj.has("updated_at")) {
        updatedTime = simObj.getString("updated_at");
      }

      if (simObj.has("parse_num")) {
        simParse = simObj.getString("parse_num");
      }


    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
