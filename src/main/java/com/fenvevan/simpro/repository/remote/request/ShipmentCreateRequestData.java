/*
 * Turns a ShipmentItem into request maps for a sim shipment. toMap gives the full create request,
 * including the identity-card and profile image fields. toFeeMap gives the same receiver, sim, cod
 * and note entries without those images.
 */
package com.fenvevan.simpro.repository.remote.request;

import com.fenvevan.simpro.model.ShipmentItem;

import java.util.HashMap;
import java.util.Map;

public class ShipmentCreateRequestData implements RequestData {
    ShipmentItem item;

    public ShipmentCreateRequestData(ShipmentItem item) {
        this.item = item;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tel", item.tel);
        map.put("telco", item.telco);
        map.put("file_front_id_card", item.file_front_id_card);
        map.put("file_back_id_card", item.file_back_id_card);
        map.put("file_profile_pic", item.file_profile_pic);
        map.put("receiver_name", item.receiver_name);
        map.put("receiver_tel", item.receiver_tel);
        map.put("receiver_addr", item.receiver_addr);
        map.put("receiver_district", item.receiver_district);
        map.put("receiver_province", item.receiver_province);
        // cod is sent in its string form, built by concatenating it with an empty string.
        map.put("cod", "" + item.cod);
        map.put("note", item.note);

        return map;
    }

    /**
     * Same entries as toMap except file_front_id_card, file_back_id_card and file_profile_pic.
     */
    public Map<String, Object> toFeeMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tel", item.tel);
        map.put("telco", item.telco);
        map.put("receiver_name", item.receiver_name);
        map.put("receiver_tel", item.receiver_tel);
        map.put("receiver_addr", item.receiver_addr);
        map.put("receiver_district", item.receiver_district);
        map.put("receiver_province", item.receiver_province);
        map.put("cod", "" + item.cod);
        map.put("note", item.note);

        return map;
    }

}
