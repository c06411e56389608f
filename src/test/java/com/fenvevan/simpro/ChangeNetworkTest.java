/*
 * Robolectric tests drive the change-network screens end to end against the shared SHOP server:
 * the list opened from the drawer, the create form and the detail screen, plus two smaller checks
 * of the list adapter's footer row and of bitmap decoding. Each test that signs in uses an email
 * no other test uses, and every seeded item carries that email, so one test's items stay apart
 * from another's. seed appends items straight to SHOP's change-telco list, and the tests read that
 * list back to confirm what the app sent or changed.
 */
package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.util.BitmapUtils;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;
import com.fenvevan.simpro.util.adapter.NetworkRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change-network requests: the drawer's list, the create form with its four photos, the detail screen. */
public class ChangeNetworkTest extends AppTest {

    @Test
    public void createRequestWithFourPhotosThenPayNow() throws Exception {
        // Opens the list for a fresh account; the add button starts the form for a result, and the
        // captured intent is reused at the end to hand RESULT_OK back to main.
        MainActivity main = signInAndOpen("cn-create@daily.vn", R.id.nav_change_network);
        main.findViewById(R.id.button_add).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ContainerActivity form = start(opened.intent);

        ((Spinner) form.findViewById(R.id.spinner_from_telco)).setSelection(0);
        // Position 3 of the target spinner must show the label asserted here; the stored request
        // later carries that choice as the to_telco code.
        Spinner to = form.findViewById(R.id.spinner_to_telco);
        to.setSelection(3);
        assertEquals("Vietnam Mobile", to.getSelectedItem());
        ((EditText) form.findViewById(R.id.edit_sim)).setText("0988111222");
        // Every one of the four photo views needs a picked photo, and the server check below
        // expects each of the four photo fields to hold an uploaded file URL.
        for (int id : new int[]{R.id.image_cmnd_front, R.id.image_cmnd_back, R.id.image_profile, R.id.image_sms_1441_request})
            pickPhoto(form, id);
        // The SMS helper view must fire a view intent whose address and sms_body extras hold the
        // values asserted.
        form.findViewById(R.id.view_send_sms).performClick();
        Intent sms = awaitView(form);
        assertEquals("1414", sms.getStringExtra("address"));
        assertEquals("TTTB", sms.getStringExtra("sms_body"));

        // Submitting shows the success dialog, whose message quotes the price from SHOP's
        // change_telco config formatted with the app's money formatter, so the test follows
        // whatever price SHOP is configured with.
        form.findViewById(R.id.button_add).performClick();
        AlertDialog pay = awaitDialog("Tạo yêu cầu thành công");
        long price = SHOP.getConfigs().getJSONObject("change_telco").getLong("price");
        assertEquals("Bạn cần thanh toán " + Constants.MoneyFormatter.format(price), message(pay));
        // The positive button is pay now: it opens a URL with package_code CHANGE_TELCO and the
        // same amount, then the form finishes with RESULT_OK.
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = awaitView(form);
        assertTrue(browser.getDataString(), browser.getDataString().contains("package_code=CHANGE_TELCO&amount=" + price));
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The last stored item is the one just created; spinner positions 0 and 3 arrive as codes,
        // and each photo field lies under SHOP's /files/ path.
        JSONObject sent = last(SHOP.items(ShopServer.CHANGE_TELCO));
        assertEquals("0988111222", sent.getString("tel"));
        assertEquals("VTT", sent.getString("from_telco"));
        assertEquals("VNM", sent.getString("to_telco"));
        for (String photo : new String[]{"cmt_left", "cmt_right", "profile_pic", "sms_1441_pic"})
            assertTrue(photo, sent.getString(photo).startsWith(SHOP.url() + "/files/"));

        // Handing RESULT_OK back to main must bring the new row in with both telco names and the
        // unpaid pending status, and no field may render as the text null.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        await(() -> allTexts(main).contains("0988111222"));
        String row = allTexts(main);
        assertTrue(row, row.contains("Viettel\n") && row.contains("Vietnam Mobile\n") && row.contains("Chờ duyệt - Chưa thanh toán"));
        assertFalse(row, row.contains("null"));
    }

    @Test
    public void detailPaysDepositThenCancels() throws Exception {
        // Seeded before sign-in, so the first list load already holds it; the returned object is
        // the one SHOP stores, so status changes made by the server can be read from it.
        JSONObject item = seed("cn-detail@daily.vn", 0);
        MainActivity main = signInAndOpen("cn-detail@daily.vn", R.id.nav_change_network);
        await(() -> allTexts(main).contains("0970000000"));
        row(main, "0970000000").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ContainerActivity detail = start(opened.intent);
        String shown = allTexts(detail);
        // The seed's from and to codes must show as telco names and its status 0 as the pending
        // label.
        assertTrue(shown, shown.contains("Mobifone\n") && shown.contains("Viettel\n") && shown.contains("Chờ duyệt\n"));
        long price = SHOP.getConfigs().getJSONObject("change_telco").getLong("price");
        assertTrue(shown, shown.contains("Thanh toán " + Constants.MoneyFormatter.format(price)));

        // The deposit button must open the same payment URL as the form's pay-now path.
        detail.findViewById(R.id.button_deposit).performClick();
        assertTrue(awaitView(detail).getDataString().contains("package_code=CHANGE_TELCO&amount=" + price));

        cancelFromDetail(detail, item);
        // Once cancelled, the detail screen must no longer show its cancel button.
        assertFalse(detail.findViewById(R.id.button_cancel).isShown());
    }

    @Test
    public void listPagesSwipesAndCancelsARow() throws Exception {
        List<JSONObject> items = new ArrayList<>();
        // i runs from 0 through PAGE_SIZE, giving PAGE_SIZE + 1 items so the list needs a second
        // page; items.get(20) below needs PAGE_SIZE to be at least 20.
        for (int i = 0; i <= ShopServer.PAGE_SIZE; i++) items.add(seed("cn-list@daily.vn", i));
        MainActivity main = signInAndOpen("cn-list@daily.vn", R.id.nav_change_network);
        pageIn(main, "09700000");
        // With every page in, the load-more text must be gone and the notice text asserted must be
        // shown.
        assertFalse(allTexts(main).contains("Xem thêm"));
        assertTrue(allTexts(main).contains("Cước nóng thuê bao trả sau <500.000đ"));

        // Changes the stored status on the server side only, so just a fresh load can show the
        // label awaited below.
        items.get(20).put("status", 3);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads it and
        // onRefresh runs the same reload without a drag.
        Field swiped = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull-down gesture calls
        swiped.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) swiped.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
        // After the refresh the completed label must appear and 0970000000 must be gone from the
        // list text.
        await(() -> allTexts(main).contains("Hoàn thành"));
        assertFalse(allTexts(main).contains("0970000000"));

        // Cancels item 19 from its row in the refreshed list.
        cancelFromRow(main, items.get(19), "0970000019");
    }

    @Test
    public void detailSurvivesRotationThenIsLeftWhileCancelling() throws Exception {
        JSONObject item = seed("cn-rotate@daily.vn", 0);
        MainActivity main = signInAndOpen("cn-rotate@daily.vn", R.id.nav_change_network);
        await(() -> allTexts(main).contains("0970000000"));
        row(main, "0970000000").performClick();
        ActivityController<ContainerActivity> screen = startedForResult(main);

        // recreate rebuilds the detail screen as a rotation would; it must stay open and still
        // show the request number.
        ContainerActivity detail = screen.recreate().get();
        assertFalse(detail.isFinishing());
        assertTrue(allTexts(detail).contains("0970000000\n"));

        // Cancel asks for confirmation; its positive button is clicked inside leaveWhileSending,
        // and the stored item must still reach status 4, as the cancel in
        // detailPaysDepositThenCancels does too.
        detail.findViewById(R.id.button_cancel).performClick();
        leaveWhileSending(screen, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(4, item.getInt("status"));
    }

    @Test
    public void formIsLeftWhileSending() throws Exception {
        MainActivity main = signInAndOpen("cn-leave@daily.vn", R.id.nav_change_network);
        main.findViewById(R.id.button_add).performClick();
        ActivityController<ContainerActivity> screen = startedForResult(main);
        ContainerActivity form = screen.get();
        ((Spinner) form.findViewById(R.id.spinner_to_telco)).setSelection(1);
        ((EditText) form.findViewById(R.id.edit_sim)).setText("0988111333");
        for (int id : new int[]{R.id.image_cmnd_front, R.id.image_cmnd_back, R.id.image_profile, R.id.image_sms_1441_request})
            pickPhoto(form, id);

        // Only the target telco, number and photos are set; the stored tel shows the request still
        // reached SHOP though the form was left during the send.
        leaveWhileSending(screen, () -> form.findViewById(R.id.button_add).performClick());
        assertEquals("0988111333", last(SHOP.items(ShopServer.CHANGE_TELCO)).getString("tel"));
    }

    @Test
    public void listLeftBeforeItsFirstLoad() {
        // No sign-in here; the drawer action opens the list and executePendingTransactions
        // attaches its fragment at once.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_change_network, 0);
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.pause().stop().destroy(); // left within 100 ms: the first load must not run on the list left
        // Idling 200 ms runs past the 100 ms delay named above; the test passes if the due load
        // throws nothing on the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void listAdapterStateRowComesAndGoesWithItsNotices() {
        // Change animations are off so an updated row is not kept as an extra child while
        // animating, which would skew the child counts below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        NetworkRecyclerAdapter<String, NetworkRecyclerAdapter.ViewHolder<String>> adapter = new NetworkRecyclerAdapter<>(activity,
                Arrays.asList("a", "b"), parent -> new NetworkRecyclerAdapter.ViewHolder<>(new TextView(parent.getContext())), null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        assertEquals(2, rows(list));
        // A loading state adds one footer row: 2 data rows become 3.
        adapter.updateState(LoadingViewHolder.LoadingState.loading("Đang tải"));
        assertEquals(3, rows(list));
        // the last page arrives and the loading row goes
        adapter.insertData(Arrays.asList("c"), LoadingViewHolder.LoadingState.none());
        // Inserting c with state none swaps the footer for the new row, so the count stays 3 (a,
        // b, c).
        assertEquals(3, rows(list));
        // Loading again adds the footer (4) and state none removes it (3).
        adapter.updateState(LoadingViewHolder.LoadingState.loading("Đang tải"));
        assertEquals(4, rows(list));
        adapter.updateState(LoadingViewHolder.LoadingState.none());
        assertEquals(3, rows(list));

        // a footer once bound hidden shows again when it has something to show
        LoadingViewHolder footer = LoadingViewHolder.onCreateViewHolder(list);
        // A holder bound hidden and then bound with a message must be visible, so binding has to
        // set visibility both ways.
        footer.onBindData(0, LoadingViewHolder.LoadingState.none(), null);
        footer.onBindData(0, LoadingViewHolder.LoadingState.message("Hết"), null);
        assertEquals(View.VISIBLE, footer.itemView.getVisibility());
    }

    /** The rows the list shows once laid out and its animations have ended. */
    private static int rows(RecyclerView list) {
        // Lays out, idles the looper a second so item animations end, then lays out again so
        // removed children drop out; the count is the rows on screen only while all rows fit in
        // 1920.
        layout(list, 1920);
        shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(list, 1920);
        return list.getChildCount();
    }

    /** A change-network request already on the server for the account: 09700000nn, Mobifone to Viettel. */
    static JSONObject seed(String email, int n) throws Exception {
        // id is 700000 + n and tel is 09700000 plus n as two digits, e.g. n = 7 gives 700007 and
        // 0970000007; n of 100 or more gives a longer number.
        JSONObject item = new JSONObject().put("id", 700000 + n).put("email", email)
                .put("tel", String.format("09700000%02d", n)).put("from_telco", "VMS").put("to_telco", "VTT")
                .put("status", 0).put("paid", 0).put("cmt_left", "").put("cmt_right", "").put("profile_pic", "")
                .put("created_at", "2024-05-01 08:00:00").put("updated_at", "2024-05-01 08:00:00");
        // The append holds SHOP's lock, as the change-owner seed does.
        synchronized (SHOP) {
            SHOP.items(ShopServer.CHANGE_TELCO).add(item);
        }
        return item;
    }

    /** A photo as wide as the preview size and taller than it is decoded at its own size and stays usable. */
    @Test
    public void photoAsWideAsThePreviewStaysDrawable() throws Exception {
        // A 1000 x 1500 JPEG decoded against 1000 x 1000: it must keep its full 1500 height and
        // must not come back recycled.
        File file = File.createTempFile("photo", ".jpg", context().getCacheDir());
        ImageIO.write(new BufferedImage(1000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Bitmap bitmap = BitmapUtils.decodeFile(file.getPath(), 1000, 1000, true);
        assertFalse(bitmap.isRecycled());
        assertEquals(1500, bitmap.getHeight());
    }
}
