/*
 * Turns a ChangeOwnerItem into a string-keyed map of request fields. The map holds the sim, its
 * telco and telco type, a note, the recent contacts, and two sets of identity-card and profile
 * images, one for the current owner and one for the new owner.
 */
package com.fenvevan.simpro.repository.remote.request;

import com.fenvevan.simpro.ui.screen.changeowner.ChangeOwnerItem;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.helper.StringUtil;

public class CreateChangeOwnerRequestData {
    ChangeOwnerItem item;
    public CreateChangeOwnerRequestData(ChangeOwnerItem item) {
        this.item = item;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tel", item.simNumber);
        map.put("telco", item.telco);
        map.put("telco_type", item.telcoType);
        map.put("note", item.note);
        // The recent contacts become one comma-separated value, so two entries A and B are sent as
        // "A,B".
        map.put("recently_tels", StringUtil.join(item.recentContacts, ","));
        map.put("file_cmt_left", item.cmndFront);
        map.put("file_cmt_right", item.cmndBack);
        map.put("profile_pic", item.profilePicture);
        map.put("file_new_cmt_left", item.newCmndFront);
        map.put("file_new_cmt_right", item.newCmndBack);
        map.put("new_profile_pic", item.newProfilePicture);
        return map;
    }

}
