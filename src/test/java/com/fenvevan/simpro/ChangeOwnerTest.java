/*
 * Robolectric tests drive the change-owner screens against SHOP: the create form with its rules,
 * detail payment and cancel, the paging list, rotation, and leaving screens while a request is
 * being sent. The form needs six photos and, for prepaid numbers, recently called numbers, typed
 * in through typeContacts. contacts builds one number list used for typing, for seeding and for
 * the expected values, so what the app sends or shows can be compared with plain strings; seed
 * stores items in SHOP's change-owner list.
 */
package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.ui.screen.ContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change-owner requests: the drawer's list, the create form (six photos, recent contacts), the detail screen. */
public class ChangeOwnerTest extends AppTest {

    /**
     * The six photo views; the create and leave tests pick a photo in each, and the create test
     * expects six photo URL fields on the server.
     */
    private static final int[] PHOTOS = {R.id.image_current_profile, R.id.image_current_cmnd_front,
            R.id.image_current_cmnd_back, R.id.image_new_profile, R.id.image_new_cmnd_front, R.id.image_new_cmnd_back};

    @Test
    public void createPrepaidRequestWithSixPhotosThenPayLater() throws Exception {
        MainActivity main = signInAndOpen("co-create@daily.vn", R.id.nav_change_sim_owner);
        main.findViewById(R.id.button_add).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ContainerActivity form = start(opened.intent);
        // The form must carry the create title asserted.
        assertEquals("Tạo yêu cầu chuyển chủ quyền", form.getTitle().toString());

        ((EditText) form.findViewById(R.id.edit_sim)).setText("0922333444");
        // Position 3 shows as one word here, while the list later shows it with a space, and the
        // stored request carries it as the telco code.
        Spinner telco = form.findViewById(R.id.spinner_telco);
        telco.setSelection(3);
        assertEquals("VietnamMobile", telco.getSelectedItem());
        ((RadioButton) form.findViewById(R.id.radio_telco_type_prepaid)).performClick();
        // Choosing prepaid shows the recent-contacts section; 8 numbers are typed, the minimum the
        // next test's error text names.
        assertTrue(form.findViewById(R.id.layout_recent_contacts).isShown());
        typeContacts(form, 8);
        for (int id : PHOTOS) pickPhoto(form, id);

        // The negative button is pay later: no payment URL opens, yet the form still finishes with
        // RESULT_OK.
        form.findViewById(R.id.button_add).performClick();
        AlertDialog pay = awaitDialog("Tạo yêu cầu thành công");
        long price = SHOP.getConfigs().getJSONObject("change_owner").getLong("price");
        assertEquals("Bạn cần thanh toán " + Constants.MoneyFormatter.format(price), message(pay));
        pay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Prepaid is stored as telco_type 0, and recently_tels must equal the comma-joined string
        // contacts(8) builds.
        JSONObject sent = last(SHOP.items(ShopServer.CHANGE_OWNER));
        assertEquals("0922333444", sent.getString("tel"));
        assertEquals("VNM", sent.getString("telco"));
        assertEquals(0, sent.getInt("telco_type"));
        assertEquals(contacts(8), sent.getString("recently_tels"));
        for (String photo : new String[]{"cmt_left", "cmt_right", "profile_pic", "new_cmt_left", "new_cmt_right", "new_profile_pic"})
            assertTrue(photo, sent.getString(photo).startsWith(SHOP.url() + "/files/"));

        // Returning RESULT_OK must list the row with telco and type, the contacts, and the unpaid
        // pending status, with no null text.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        await(() -> allTexts(main).contains("0922333444"));
        String shown = allTexts(main);
        assertTrue(shown, shown.contains("Vietnam Mobile - Trả trước\n") && shown.contains(contacts(8) + "\n")
                && shown.contains("Chờ duyệt - Chưa thanh toán\n"));
        assertFalse(shown, shown.contains("null"));
    }

    @Test
    public void prepaidNeedsEightRecentContactsPostpaidNone() {
        MainActivity main = signInAndOpen("co-rules@daily.vn", R.id.nav_change_sim_owner);
        main.findViewById(R.id.button_add).performClick();
        ContainerActivity form = start(shadowOf(main).getNextStartedActivityForResult().intent);
        ((EditText) form.findViewById(R.id.edit_sim)).setText("0922333555");
        ((RadioButton) form.findViewById(R.id.radio_telco_type_prepaid)).performClick();
        // Seven numbers is one short, so submitting must show the shortfall message.
        typeContacts(form, 7);
        form.findViewById(R.id.button_add).performClick();
        await(() -> allTexts(form).contains("Chưa nhập đủ số liên lạc gần đây (ít nhất 8 số)"));
        letBarLeave();

        ((RadioButton) form.findViewById(R.id.radio_telco_type_post_paid)).performClick();
        assertFalse(form.findViewById(R.id.layout_recent_contacts).isShown());
        form.findViewById(R.id.button_add).performClick();
        await(() -> allTexts(form).contains("Chưa upload đủ ảnh"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void detailPaysThenCancels() throws Exception {
        JSONObject item = seed("co-detail@daily.vn", 0);
        MainActivity main = signInAndOpen("co-detail@daily.vn", R.id.nav_change_sim_owner);
        await(() -> allTexts(main).contains("0960000000"));
        row(main, "0960000000").performClick();
        ContainerActivity detail = start(shadowOf(main).getNextStartedActivityForResult().intent);
        long price = SHOP.getConfigs().getJSONObject("change_owner").getLong("price");
        String shown = allTexts(detail);
        // The seed's prepaid code shows with its type, and contacts(2) shows as
        // 0911000011,0911000012.
        assertTrue(shown, shown.contains("Viettel - Trả trước\n") && shown.contains("0911000011,0911000012\n")
                && shown.contains("Thanh toán " + Constants.MoneyFormatter.format(price)));

        detail.findViewById(R.id.button_deposit).performClick();
        // Deposit opens the payment URL with CHANGE_OWNER and the configured price.
        assertTrue(awaitView(detail).getDataString().contains("package_code=CHANGE_OWNER&amount=" + price));

        cancelFromDetail(detail, item);
    }

    @Test
    public void listPagesAndCancelsARow() throws Exception {
        List<JSONObject> items = new ArrayList<>();
        // PAGE_SIZE + 1 items force a second page before row 3 is cancelled.
        for (int i = 0; i <= ShopServer.PAGE_SIZE; i++) items.add(seed("co-list@daily.vn", i));
        MainActivity main = signInAndOpen("co-list@daily.vn", R.id.nav_change_sim_owner);
        pageIn(main, "09600000");

        cancelFromRow(main, items.get(3), "0960000003");
    }

    @Test
    public void detailSurvivesRotationThenIsLeftWhileCancelling() throws Exception {
        JSONObject item = seed("co-rotate@daily.vn", 0);
        MainActivity main = signInAndOpen("co-rotate@daily.vn", R.id.nav_change_sim_owner);
        await(() -> allTexts(main).contains("0960000000"));
        row(main, "0960000000").performClick();
        ActivityController<ContainerActivity> screen = startedForResult(main);

        // The detail screen must survive recreate, still showing its number, and a cancel
        // confirmed while leaving must still set status 4.
        ContainerActivity detail = screen.recreate().get();
        assertFalse(detail.isFinishing());
        assertTrue(allTexts(detail).contains("0960000000\n"));

        detail.findViewById(R.id.button_cancel).performClick();
        leaveWhileSending(screen, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(4, item.getInt("status"));
    }

    @Test
    public void formIsLeftWhileSending() throws Exception {
        MainActivity main = signInAndOpen("co-leave@daily.vn", R.id.nav_change_sim_owner);
        main.findViewById(R.id.button_add).performClick();
        ActivityController<ContainerActivity> screen = startedForResult(main);
        ContainerActivity form = screen.get();
        ((EditText) form.findViewById(R.id.edit_sim)).setText("0922333666");
        ((RadioButton) form.findViewById(R.id.radio_telco_type_post_paid)).performClick();
        for (int id : PHOTOS) pickPhoto(form, id);

        leaveWhileSending(screen, () -> form.findViewById(R.id.button_add).performClick());
        assertEquals("0922333666", last(SHOP.items(ShopServer.CHANGE_OWNER)).getString("tel"));
    }

    /** Types n recent numbers into the token field as the keyboard would, each ended by a comma. */
    static void typeContacts(Activity form, int n) {
        // Appends one character at a time with a comma after each number, e.g. n = 2 types
        // 0911000011, then 0911000012, so every comma closes a token.
        TextView tokens = form.findViewById(R.id.edit_recent_contacts);
        tokens.requestFocus();
        for (String number : contacts(n).split(","))
            for (char c : (number + ",").toCharArray()) tokens.append(String.valueOf(c));
        await(() -> true);
    }

    /** A prepaid Viettel change-owner request already on the server for the account: 09600000nn. */
    static JSONObject seed(String email, int n) throws Exception {
        // id is 600000 + n and tel is 09600000 plus n as two digits; each photo field is empty and
        // two recent numbers are set.
        JSONObject item = new JSONObject().put("id", 600000 + n).put("email", email)
                .put("tel", String.format("09600000%02d", n)).put("telco", "VTT").put("telco_type", 0)
                .put("recently_tels", contacts(2)).put("status", 0).put("paid", 0)
                .put("cmt_left", "").put("cmt_right", "").put("profile_pic", "")
                .put("new_cmt_left", "").put("new_cmt_right", "").put("new_profile_pic", "")
                .put("created_at", "2024-05-01 08:00:00").put("updated_at", "2024-05-01 08:00:00");
        synchronized (SHOP) {
            SHOP.items(ShopServer.CHANGE_OWNER).add(item);
        }
        return item;
    }

    /**
     * Appends 10 + i to 09110000 for i from 1 to n, so n = 8 gives 0911000011 to 0911000018 joined
     * by commas; n = 0 gives an empty string, and n of 90 or more adds a third digit.
     */
    static String contacts(int n) {
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i <= n; i++) numbers.add("09110000" + (10 + i));
        return String.join(",", numbers);
    }
}
