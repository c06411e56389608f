/*
 * Holds one SIM ownership-change request, either built by the create form or parsed from a server
 * JSON object. It is Serializable, which lets the detail screen carry it in its fragment
 * arguments. Integer constants give the request statuses and subscriber types, and each group has
 * a source-only IntDef annotation. getStatusString and getTelcoInfo turn the status, and the
 * carrier code with the subscriber type, into display text.
 */
package com.fenvevan.simpro.ui.screen.changeowner;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.fenvevan.simpro.common.Constants;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeOwnerItem implements Serializable {

    public static final int WAITING_APPROVE = 0;
    public static final int OPEN = 1;
    public static final int IN_PROGRESS = 2;
    public static final int COMPLETE = 3;
    public static final int CANCEL = 4;
    public static final int FAILURE = 5;

    public static final int TELCO_TYPE_PREPAID = 0;
    public static final int TELCO_TYPE_POSTPAID = 1;

    @IntDef({ WAITING_APPROVE, OPEN, IN_PROGRESS, COMPLETE, CANCEL, FAILURE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {}

    /**
     * Items of the create screen's carrier spinner; the selected position is what picks the
     * carrier.
     */
    public static String[] NETWORK_NAMES = new String[]{
            "Viettel",
            "Vinaphone",
            "Mobifone",
            "VietnamMobile"
    };

    public static String[] NETWORK_CODES = new String[]{
            "VTT",
            "VINA",
            "VMS",
            "VNM"
    };

    @IntDef({ TELCO_TYPE_PREPAID, TELCO_TYPE_POSTPAID })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TelcoType {}

    public long id;
    public String simNumber;
    public String telco;
    /**
     * Package-private; the detail screen sets it to CANCEL after a successful cancel.
     */
    int status;
    public int telcoType;
    public ArrayList<String> recentContacts;
    public String cmndFront, cmndBack;
    public String newCmndFront, newCmndBack;
    public String profilePicture;
    public String newProfilePicture;
    public String createdDate, updatedDate;
    public String note;
    public String itemNotice;
    public boolean isPaid;

    public ChangeOwnerItem(String sim) {
        this.simNumber = sim;
        this.recentContacts = new ArrayList<>();
    }

    /**
     * Reads the fields in order inside one try. A missing required key throws JSONException, which
     * is printed, and every field after that key keeps its default. recentContacts is created
     * first, so it is never null.
     */
    public ChangeOwnerItem(JSONObject jsonObject) {
        this.recentContacts = new ArrayList<>();
        try {
            id = jsonObject.getLong("id");
            simNumber = jsonObject.getString("tel");
            telco = jsonObject.getString("telco");
            status = jsonObject.getInt("status");

            // recently_tels is a single comma-separated string; for example "a,b,c" gives three
            // entries, which are not trimmed.
            if (jsonObject.has("recently_tels") && !jsonObject.isNull("recently_tels")) {
                String[] arr = jsonObject.getString("recently_tels").split(",");
                Collections.addAll(recentContacts, arr);
            }

            cmndFront = jsonObject.getString("cmt_left");
            cmndBack = jsonObject.getString("cmt_right");

            newCmndFront = jsonObject.getString("new_cmt_left");
            newCmndBack = jsonObject.getString("new_cmt_right");

            profilePicture = jsonObject.getString("profile_pic");
            newProfilePicture = jsonObject.getString("new_profile_pic");

            // Each timestamp in day-month-year hour:minute:second form, followed by '#', a message
            // and '@', becomes a new line. That line holds the timestamp without seconds, then " -
            // " and the message. The trim then drops the leading line break.
            if (jsonObject.has("note") && !jsonObject.isNull("note"))
                note = jsonObject.getString("note").replaceAll("(\\d\\d-[01]\\d-\\d{4} \\d{2}:\\d{2}):\\d{2}#(.*?)@", "\n$1 - $2").trim();

            createdDate = jsonObject.getString("created_at");
            updatedDate = jsonObject.getString("updated_at");
            isPaid = jsonObject.getInt("paid") != 0;

            // A missing or null telco_type counts as prepaid.
            if (jsonObject.has("telco_type") && !jsonObject.isNull("telco_type"))
                telcoType = jsonObject.getInt("telco_type");
            else
                telcoType = TELCO_TYPE_PREPAID;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStatusString() {
        return getStatusString(status);
    }

    public String getTelcoInfo() {

        // An unknown carrier code gives an empty name, so the result starts with " - ".
        String telcoName = Constants.NETWORKS.get(telco);
        if (TextUtils.isEmpty(telcoName)) {
            telcoName = "";
        }
        String typeStr = telcoType == TELCO_TYPE_PREPAID ? "Trả trước" : "Trả sau";
        return telcoName + " - " + typeStr;
    }

    /**
     * WAITING_APPROVE and OPEN share one label, and so do CANCEL and FAILURE; any other value
     * gives an empty string.
     */
    public static String getStatusString(int status) {
        switch (status) {
            case WAITING_APPROVE:
            case OPEN:
                return "Chờ duyệt";
            case IN_PROGRESS:
                return "Đang xử lý";
            case COMPLETE:
                return "Hoàn thành";
            case CANCEL:
            case FAILURE:
                return "Bị huỷ";
        }
        return "";
    }
}
