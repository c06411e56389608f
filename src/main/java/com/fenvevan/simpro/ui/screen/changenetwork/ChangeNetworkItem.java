/*
 * Holds one change-network request, built either from the create form or from a server JSON
 * object, and turns its numeric status into a display label.
 */
package com.fenvevan.simpro.ui.screen.changenetwork;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNetworkItem implements Serializable {
    /**
     * Status codes as read from the JSON status field; getStatusString groups them into four
     * labels.
     */
    public static final int WAITING_APPROVE = 0;
    public static final int OPEN = 1;
    public static final int IN_PROGRESS = 2;
    public static final int COMPLETE = 3;
    public static final int CANCEL = 4;
    public static final int FAILURE = 5;

    /**
     * Marks ints meant to hold one of the status constants; with SOURCE retention the annotation
     * is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }


    long id;
    public String simNumber;
    public String currentTelco;
    public String newTelco;
    public String note;
    @Status
    int status;
    public String cmndFront;
    public String cmndBack;
    public String profilePicture;
    public String sms1441RequestPicture;
    String itemNotice;
    public String createdDate;
    public String updatedDate;
    public boolean isPaid;

    public ChangeNetworkItem(String simNumber, String currentTelco, String newTelco) {
        this.simNumber = simNumber;
        this.currentTelco = currentTelco;
        this.newTelco = newTelco;
        this.status = WAITING_APPROVE;
    }

    /**
     * Reads fields in order; a missing required key throws JSONException, which is caught, leaving
     * that field and every later one at its default. The SMS picture and note keys are optional.
     */
    public ChangeNetworkItem(JSONObject jsonObject) {
        try {
            id = jsonObject.getLong("id");
            simNumber = jsonObject.getString("tel");
            currentTelco = jsonObject.getString("from_telco");
            newTelco = jsonObject.getString("to_telco");

            status = jsonObject.getInt("status");
            cmndFront = jsonObject.getString("cmt_left");
            cmndBack = jsonObject.getString("cmt_right");
            profilePicture = jsonObject.getString("profile_pic");
            if (jsonObject.has("sms_1441_pic")) {
                sms1441RequestPicture = jsonObject.getString("sms_1441_pic");
            }
            if (jsonObject.has("note")) {
                if (!jsonObject.isNull("note")) {
                    note = jsonObject.getString("note");
                    // Each entry shaped like dd-mm-yyyy hh:mm:ss#text@ becomes a new line
                    // dd-mm-yyyy hh:mm - text, dropping the seconds; trim removes the newline
                    // before the first entry.
                    note = note.replaceAll("(\\d\\d-[01]\\d-\\d{4} \\d{2}:\\d{2}):\\d{2}#(.*?)@", "\n$1 - $2").trim();

                }
            }
            createdDate = jsonObject.getString("created_at");
            updatedDate = jsonObject.getString("updated_at");
            // Any nonzero paid value counts as paid.
            isPaid = jsonObject.getInt("paid") != 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStatusString() {
        return getStatusString(status);
    }

    /**
     * WAITING_APPROVE and OPEN share one label, as do CANCEL and FAILURE; any other value yields
     * an empty string.
     */
    public static String getStatusString(@Status int status) {
        String res = "";
        switch (status) {
            case WAITING_APPROVE:
            case OPEN:
                res = "Chờ duyệt";
                break;
            case IN_PROGRESS:
                res = "Đang xử lý";
                break;
            case CANCEL:
            case FAILURE:
                res = "Bị huỷ";
                break;
            case COMPLETE:
                res = "Hoàn thành";
                break;
        }
        return res;
    }
}
