/*
 * Builds a shipment record from a server JSON object. It keeps the phone number, telco, id-card
 * and profile file references, receiver details, COD amount, notes, timestamps, status and paid
 * flag. Status codes map to display labels through the static getStatusString. The class is
 * Serializable so it can be passed in a Bundle or Intent.
 */
package com.fenvevan.simpro.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentItem implements Serializable {
  public long id;
  public String tel;
  public String telco;
  public String file_front_id_card;
  public String file_back_id_card;
  public String file_profile_pic;
  public String receiver_name;
  public String receiver_tel;
  public String receiver_addr;
  public String receiver_district;
  public String receiver_province;
  public long cod;
  public String note;
  public String createAt;
  public String updatedAt;

  public int status;
  /**
   * 0: Khoi tao
   * 1: Lay hang
   * 2: Dang chuyen
   * 3: Thanh cong
   * 4: Huy
   */

  public String statusDesc;
  public boolean isPaid;

  /**
   * Delegates to the static mapping below using this item's status.
   */
  public String getStatusString() {
    return getStatusString(status);
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {

  }

  public static final int KHOI_TAO = 0;
  public static final int LAY_HANG = 1;
  public static final int DANG_CHUYEN = 2;
  public static final int THANH_CONG = 3;
  public static final int HUY = 4;
  public static final int THAT_BAI = 5;

  /**
   * Maps codes 0 to 5 to their labels and returns an empty string for any other code. Code 5,
   * THAT_BAI, is handled here as well.
   */
  public static String getStatusString( int status) {
    switch (status) {
      case KHOI_TAO:
        return "Khởi tạo";
      case LAY_HANG:
        return "Lấy hàng";
      case DANG_CHUYEN:
        return "Đang xử lý";
      case THANH_CONG:
        return "Hoàn thành";
      case HUY:
        return "Bị huỷ";
      case THAT_BAI:
        return "Không thành công";
      default:
        return "";
    }
  }

  /**
   * Keys are read in sequence with getString and getLong, so one missing required key stops
   * parsing there. Everything after it keeps its default: status 0, isPaid false, and statusDesc
   * null rather than "". The error is only printed.
   */
  public ShipmentItem(JSONObject json) {
    try {
      this.id = json.getLong("id");
      this.tel = json.getString("tel");
      this.telco = json.getString("telco");
      this.file_front_id_card = json.getString("front_id_card");
      this.file_back_id_card = json.getString("back_id_card");
      this.file_profile_pic = json.getString("profile_pic");

      this.receiver_name = json.getString("receiver_name");
      this.receiver_tel = json.getString("receiver_tel");
      this.receiver_addr = json.getString("receiver_addr");
      this.receiver_district = json.getString("receiver_district");
      this.receiver_province = json.getString("receiver_province");

      this.cod = json.getLong("cod");
      if (json.has("note") && !json.isNull("note")) {
        // Each note entry has the form "DD-MM-YYYY hh:mm:ss#text@". The replacement puts each
        // entry on its own line as "DD-MM-YYYY hh:mm - text", dropping the seconds, the # and the
        // @. trim then removes the newline added before the first entry.
        this.note = json.getString("note").replaceAll("(\\d\\d-[01]\\d-\\d{4} \\d{2}:\\d{2}):\\d{2}#(.*?)@", "\n$1 - $2").trim();
      }
      this.createAt = json.getString("created_at");
      this.updatedAt = json.getString("updated_at");
      // status and paid are optional. Any nonzero paid value counts as paid, and an absent key
      // leaves status at 0 and isPaid at false.
      if (json.has("status")) {
        this.status = json.getInt("status");
      }
      if (json.has("paid")) {
        this.isPaid = json.getInt("paid") != 0;
      }
      if (json.has("status_desc")) {
        this.statusDesc = json.getString("status_desc");
      } else {
        statusDesc = "";
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public ShipmentItem() {
  }
}
