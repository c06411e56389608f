/*
 * Drives the SIM shipment flow under Robolectric against the test server SHOP: each test signs in
 * with its own account, opens the shipment drawer item and works the list, the create form or the
 * detail screen through real clicks. Checks read both the texts on screen and the JSONObjects SHOP
 * holds, so a test passes only when what is shown agrees with what was sent or stored. Shipments
 * are seeded straight into SHOP's SHIP_SIM list, and tests mutate those same objects to set a
 * status or a district. The fee rule is set again before each test, and the static helpers
 * fillForm, choose and seed serve every test that needs a filled form or an existing shipment.
 */
package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.ui.screen.ContainerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SIM shipments: the drawer's list, the create form (provinces, districts, fee, payment), the detail screen. */
public class ShipmentTest extends AppTest {

    /** The fee of a 500 000 ₫ cod order: 30 000 ₫ plus 1 % of the cod. */
    private static final long FEE = 35000;

    /**
     * Runs before every test so each one starts from the same fee rule; FEE is worked out from
     * these two arguments, so changing either means changing FEE.
     */
    @Before
    public void fee() {
        SHOP.setShipFee(30000, 1);
    }

    /**
     * The form is opened for a result from the list; after a successful create the pay dialog
     * quotes FEE, its positive button leads to the payment data, and the form must finish with
     * RESULT_OK. The request SHOP recorded is then checked field by field, and the list must show
     * the new row once the result is handed back.
     */
    @Test
    public void createOrderWithFeeThenPayNow() throws Exception {
        MainActivity main = signInAndOpen("ship-create@daily.vn", R.id.nav_sim_ship);
        main.findViewById(R.id.button_add).performClick();
        // Kept so the same intent can be passed back at the end, when the form's result is
        // delivered to the list.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ContainerActivity form = fillForm(start(opened.intent), "Nguyễn Văn An");

        form.findViewById(R.id.button_add).performClick();
        AlertDialog pay = awaitDialog("Tạo đơn hàng thành công");
        // The amount is formatted with the app's own MoneyFormatter, so the check does not depend
        // on how thousands are separated.
        assertEquals("Bạn cần thanh toán " + Constants.MoneyFormatter.format(FEE), message(pay));
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The payment data must name the DELIVER_SIM package and the exact fee, so a rounded or
        // cod-only amount fails here.
        assertTrue(awaitView(form).getDataString().contains("package_code=DELIVER_SIM&amount=" + FEE));
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JSONObject sent = last(SHOP.items(ShopServer.SHIP_SIM));
        assertEquals("0933444555", sent.getString("tel"));
        // Telco, province and district are sent as codes, not as the labels fillForm picked:
        // spinner position 3 must arrive as VNM, and the chosen province and district as 48 and
        // 492.
        assertEquals("VNM", sent.getString("telco"));
        assertEquals("48", sent.getString("receiver_province"));
        assertEquals("492", sent.getString("receiver_district"));
        assertEquals(500000, sent.getLong("cod"));
        // Each of the three photos must have been uploaded first, so the request carries a URL
        // under SHOP's /files/ path instead of image data.
        for (String photo : new String[]{"front_id_card", "back_id_card", "profile_pic"})
            assertTrue(photo, sent.getString(photo).startsWith(SHOP.url() + "/files/"));

        // Robolectric does not return the form's result to the list by itself, so it is fed back
        // here before the new row is awaited.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        await(() -> allTexts(main).contains("0933444555"));
        String shown = allTexts(main);
        // The trailing newline keeps each check from matching a longer text that merely begins
        // with the receiver or the status.
        assertTrue(shown, shown.contains("Nguyễn Văn An\n") && shown.contains("Khởi tạo - Chưa thanh toán\n"));
    }

    /**
     * A receiver name of only spaces must be refused: the fill-in message shows, and the form
     * neither reports success, finishes nor sets a result.
     */
    @Test
    public void refusedOrderIsNotReportedAsCreated() throws Exception {
        MainActivity main = signInAndOpen("ship-refused@daily.vn", R.id.nav_sim_ship);
        main.findViewById(R.id.button_add).performClick();
        ContainerActivity form = fillForm(start(shadowOf(main).getNextStartedActivityForResult().intent), "   ");

        form.findViewById(R.id.button_add).performClick();
        await(() -> allTexts(form).contains("Vui lòng nhập đầy đủ thông tin đơn hàng"));
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when there is no dialog, when it is hidden, or when it has another title; only a
        // showing success dialog fails the test.
        assertFalse(latest != null && latest.isShowing() && "Tạo đơn hàng thành công".equals(String.valueOf(shadowOf(latest).getTitle())));
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getResultIntent());
    }

    /**
     * Opens the seeded n = 0 shipment, waits until its pay button quotes FEE for the seeded 500
     * 000 cod, pays, then cancels through the shared helper.
     */
    @Test
    public void detailShowsFeePaysThenCancels() throws Exception {
        JSONObject item = seed("ship-detail@daily.vn", 0);
        MainActivity main = signInAndOpen("ship-detail@daily.vn", R.id.nav_sim_ship);
        await(() -> allTexts(main).contains("0950000000"));
        row(main, "0950000000").performClick();
        ContainerActivity detail = start(shadowOf(main).getNextStartedActivityForResult().intent);
        await(() -> allTexts(detail).contains("Thanh toán " + Constants.MoneyFormatter.format(FEE)));
        String shown = allTexts(detail);
        assertTrue(shown, shown.contains("Trần Thị Bình\n") && shown.contains("Khởi tạo\n"));
        // Catches any field that the screen renders from a missing value as the word null.
        assertFalse(shown, shown.contains("null"));

        detail.findViewById(R.id.button_deposit).performClick();
        assertTrue(awaitView(detail).getDataString().contains("package_code=DELIVER_SIM&amount=" + FEE));

        cancelFromDetail(detail, item);
    }

    @Test
    public void listPagesAndCancelsARow() throws Exception {
        List<JSONObject> items = new ArrayList<>();
        // The <= bound makes PAGE_SIZE + 1 shipments, one more than a page, so the last one is
        // only reached through a second page.
        for (int i = 0; i <= ShopServer.PAGE_SIZE; i++) items.add(seed("ship-list@daily.vn", i));
        items.get(3).put("status", 2); // "Đang xử lý" is still offered a cancel
        MainActivity main = signInAndOpen("ship-list@daily.vn", R.id.nav_sim_ship);
        // pageIn is given the prefix shared by every seeded number, n = 0 to PAGE_SIZE.
        pageIn(main, "09500000");

        // Cancels the row seeded with n = 3, whose status was just set to 2.
        cancelFromRow(main, items.get(3), "0950000003");
    }

    /**
     * Recreating the controller stands for a rotation: the detail must stay open and reload its
     * fee and texts, then the cancel is confirmed and the screen is left while the request is in
     * flight.
     */
    @Test
    public void detailSurvivesRotationThenIsLeftWhileCancelling() throws Exception {
        JSONObject item = seed("ship-rotate@daily.vn", 0);
        MainActivity main = signInAndOpen("ship-rotate@daily.vn", R.id.nav_sim_ship);
        await(() -> allTexts(main).contains("0950000000"));
        row(main, "0950000000").performClick();
        ActivityController<ContainerActivity> screen = startedForResult(main);

        // recreate() destroys the activity and builds a new one from saved state; get() returns
        // that new instance, so the checks below run against it, not the old detail.
        ContainerActivity detail = screen.recreate().get();
        assertFalse(detail.isFinishing());
        await(() -> allTexts(detail).contains("Thanh toán " + Constants.MoneyFormatter.format(FEE)));
        assertTrue(allTexts(detail).contains("Trần Thị Bình\n"));

        detail.findViewById(R.id.button_cancel).performClick();
        leaveWhileSending(screen, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // SHOP writes the outcome into the seeded object itself, so status 4 here shows the cancel
        // reached the server although the screen was left.
        assertEquals(4, item.getInt("status"));
    }

    /**
     * Leaving the form mid-request must not drop the create: the last SHIP_SIM item must still
     * carry the name typed into the form.
     */
    @Test
    public void formIsLeftWhileSending() throws Exception {
        MainActivity main = signInAndOpen("ship-leave@daily.vn", R.id.nav_sim_ship);
        main.findViewById(R.id.button_add).performClick();
        ActivityController<ContainerActivity> screen = startedForResult(main);
        ContainerActivity form = fillForm(screen.get(), "Lê Văn Cường");

        leaveWhileSending(screen, () -> form.findViewById(R.id.button_add).performClick());
        assertEquals("Lê Văn Cường", last(SHOP.items(ShopServer.SHIP_SIM)).getString("receiver_name"));
    }

    /**
     * An unknown district code is seeded so the detail's fee lookup is refused; the screen must
     * stay up with its texts, and no error may reach RxJava's global handler.
     */
    @Test
    public void detailStaysOpenWhenTheFeeIsRefused() throws Exception {
        seed("ship-nofee@daily.vn", 0).put("receiver_district", "999");
        MainActivity main = signInAndOpen("ship-nofee@daily.vn", R.id.nav_sim_ship);
        await(() -> allTexts(main).contains("0950000000"));
        row(main, "0950000000").performClick();
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this list instead of the default path, which hands
        // them to the thread's uncaught-exception handler; collecting them lets the test assert
        // there were none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Counting calls before the detail starts lets the wait below end as soon as that
            // screen's first request has reached SHOP.
            int calls = SHOP.calls().size();
            ContainerActivity detail = start(shadowOf(main).getNextStartedActivityForResult().intent);
            await(() -> SHOP.calls().size() > calls);
            settle();
            assertEquals("[]", crashes.toString());
            assertTrue(allTexts(detail).contains("Trần Thị Bình\n"));
        } finally {
            // Restores RxJava's default error handling even when an assertion fails, so later
            // tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    /**
     * With PAGE_SIZE + 1 shipments, the n = 0 one arrives only with the next page; tapping more
     * twice must still load that page once, so its number appears exactly once.
     */
    @Test
    public void moreTappedTwiceLoadsTheNextPageOnce() throws Exception {
        for (int i = 0; i <= ShopServer.PAGE_SIZE; i++) seed("ship-more@daily.vn", i);
        MainActivity main = signInAndOpen("ship-more@daily.vn", R.id.nav_sim_ship);
        await(() -> allTexts(main).contains("0950000020"));
        View more = row(main, "Xem thêm");
        more.performClick();
        more.performClick();
        await(() -> allTexts(main).contains("0950000000"));
        settle();
        // split with limit -1 keeps trailing empty pieces, so one occurrence gives 2 pieces and a
        // page loaded twice would give 3.
        assertEquals(2, allTexts(main).split("0950000000\n", -1).length);
    }

    /** Fills the create form: Vietnamobile 0933444555, three photos, receiver in Hải Châu, Đà Nẵng, cod 500 000. */
    static ContainerActivity fillForm(ContainerActivity form, String receiver) throws Exception {
        ((Spinner) form.findViewById(R.id.spinner_telco)).setSelection(3);
        ((EditText) form.findViewById(R.id.edit_sim)).setText("0933444555");
        // Each image view receives a picked photo; the create test then expects all three to be
        // uploaded.
        for (int id : new int[]{R.id.image_cmnd_front, R.id.image_cmnd_back, R.id.image_profile}) pickPhoto(form, id);
        ((EditText) form.findViewById(R.id.edit_name)).setText(receiver);
        ((EditText) form.findViewById(R.id.edit_receiver_phone)).setText("0905123456");
        ((EditText) form.findViewById(R.id.edit_receiver_address)).setText("12 Lê Duẩn");
        ((EditText) form.findViewById(R.id.edit_cod)).setText("500000");
        // choose waits for each entry to appear, so the district is found even if its list fills
        // only after the province is set.
        choose(form, R.id.spinner_province, "Đà Nẵng");
        choose(form, R.id.spinner_district, "Hải Châu");
        return form;
    }

    /** Waits for the entry to be listed (the lists load from the server), then selects it. */
    static void choose(ContainerActivity form, int spinnerId, String entry) {
        Spinner spinner = form.findViewById(spinnerId);
        // A one-element array lets the lambda record the index; -1 means not found, and if the
        // entry appears more than once the last match wins.
        int[] position = {-1};
        await(() -> {
            for (int i = 0; i < spinner.getCount(); i++)
                if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) position[0] = i;
            return position[0] >= 0;
        });
        spinner.setSelection(position[0]);
        // Reading the texts lays the form out, after which the spinner passes its new selection to
        // its listener.
        allTexts(form);
        await(() -> true);
    }

    /** A shipment already on the server for the account: 09500000nn to Hải Châu, Đà Nẵng, cod 500 000. */
    static JSONObject seed(String email, int n) throws Exception {
        // The id is 500000 + n, so each n gives a distinct id, and the number is 09500000 followed
        // by n in two digits: n = 3 yields one ending in 03.
        JSONObject item = new JSONObject().put("id", 500000 + n).put("email", email)
                .put("tel", String.format("09500000%02d", n)).put("telco", "VTT")
                .put("front_id_card", "").put("back_id_card", "").put("profile_pic", "")
                .put("receiver_name", "Trần Thị Bình").put("receiver_tel", "0905000111")
                .put("receiver_addr", "5 Bạch Đằng").put("receiver_district", "492").put("receiver_province", "48")
                .put("cod", 500000).put("status", 0).put("paid", 0).put("status_desc", "Khởi tạo")
                .put("created_at", "2024-05-01 08:00:00").put("updated_at", "2024-05-01 08:00:00");
        // Added while holding SHOP's monitor, so the add does not interleave with other code that
        // synchronizes on SHOP.
        synchronized (SHOP) {
            SHOP.items(ShopServer.SHIP_SIM).add(item);
        }
        // The live object is returned: tests change its status or district through it and read
        // back the status SHOP writes into it.
        return item;
    }
}
