/*
 * Reads one subscription package from a JSON object: its id, its name, and its start and expiry
 * dates as text. The expiry date is also parsed into a number.
 */
package com.fenvevan.simpro.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class S38Subscription {
  public long id;
  public String name;
  public long expireDate;
  public String expireDateString;
  public String startDateString;
  public long createDate;

  public S38Subscription(JSONObject dailyObj) {
    try {
      name = dailyObj.getString("package_name");
      id = dailyObj.getLong("package_id");

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      expireDateString = dailyObj.getString("package_expire");
      // Parses the yyyy-MM-dd text in the default time zone and divides the milliseconds by 1000.
      // expireDate therefore holds epoch seconds at the start of that day.
      expireDate = dateFormat.parse(expireDateString).getTime() / 1000;
      startDateString = dailyObj.getString("package_start");
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

}
