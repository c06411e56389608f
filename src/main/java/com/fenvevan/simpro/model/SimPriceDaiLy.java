/*
 * Builds one seller entry for a SIM price lookup from JSON and links it to the SimPriceInfo it
 * belongs to. The entry holds prices, the discount, the website, the image and a merged list of
 * hotline numbers. Parsing of the hotline text is left to PhoneUtils.parsePhones.
 */
package com.fenvevan.simpro.model;

import android.text.TextUtils;

import com.fenvevan.simpro.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimPriceDaiLy {
  public SimPriceInfo simPriceInfo;
  public String id;
  public String lastUpdate;
  public String dailyName;
  public String dailyPrice;
  public String price;
  public String discountRate;
  public String hotline;
  public ArrayList<String> hotlines2;
  public String website;
  public String dailyImageUrl;

  public SimPriceDaiLy(SimPriceInfo simPriceInfo, JSONObject dailyObj) {
    this.simPriceInfo = simPriceInfo;
    try {
      // If any key up to hotline is missing, parsing stops before hotlines2 is created, so
      // hotlines2 stays null. Only the error is printed.
      id = dailyObj.getString("id");
      lastUpdate = dailyObj.getString("last_update");
      dailyName = dailyObj.getString("name");
      dailyPrice = dailyObj.getString("giadaily");
      price = dailyObj.getString("giaban");
      discountRate = dailyObj.getString("chietkhau");
      hotline = dailyObj.getString("hotline");

      // Numbers parsed from the hotline text come first, followed by those from each hotline2
      // array entry. Nothing removes duplicates, so a number found in both places is listed twice.
      hotlines2 = new ArrayList<>();
      if(!TextUtils.isEmpty(hotline)) {
        List<String> listPhones = PhoneUtils.parsePhones(hotline);
        if(listPhones != null) {
          hotlines2.addAll(listPhones);
        }
      }

      // hotline2 may be absent or null; in either case the list holds only the numbers from
      // hotline.
      if(dailyObj.has("hotline2") && !dailyObj.isNull("hotline2")) {
        JSONArray hotlines = dailyObj.getJSONArray("hotline2");
        for (int i = 0; i < hotlines.length(); i++) {
          String r = hotlines.getString(i);
          List<String> listPhones = PhoneUtils.parsePhones(r);
          if(listPhones != null && listPhones.size() > 0) {
            hotlines2.addAll(listPhones);
          }
        }
      }

      if (dailyObj.has("web")) {
        website = dailyObj.getString("web");
      }
      // web is optional, but img is required. A missing img leaves dailyImageUrl null after every
      // other field has already been set.
      dailyImageUrl = dailyObj.getString("img");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


}
