/*
 * Turns a ChangeNetworkItem into a string-keyed map of request fields for moving a sim number from
 * one telco to another. The item is only stored, and toMap reads it on every call, so changes made
 * to the item show up in the next map.
 */
package com.fenvevan.simpro.repository.remote.request;

import com.fenvevan.simpro.ui.screen.changenetwork.ChangeNetworkItem;

import java.util.HashMap;
import java.util.Map;

public class CreateChangeNetworkRequestData {
    ChangeNetworkItem item;
    public CreateChangeNetworkRequestData(ChangeNetworkItem item) {
        this.item = item;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tel", item.simNumber);
        map.put("note", item.note);
        map.put("from_telco", item.currentTelco);
        map.put("to_telco", item.newTelco);
        map.put("file_cmt_left", item.cmndFront);
        map.put("file_cmt_right", item.cmndBack);
        map.put("file_profile_pic", item.profilePicture);
        map.put("file_sms_1441_pic", item.sms1441RequestPicture);
        return map;
    }

}
