package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.ui.screen.ContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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
        MainActivity main = openFromDrawer("cn-create@daily.vn", R.id.nav_change_network);
        main.findViewById(R.id.button_add).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ContainerActivity form = start(opened.intent);

        ((Spinner) form.findViewById(R.id.spinner_from_telco)).setSelection(0);
        Spinner to = form.findViewById(R.id.spinner_to_telco);
        to.setSelection(3);
        assertEquals("Vietnam Mobile", to.getSelectedItem());
        ((EditText) form.findViewById(R.id.edit_sim)).setText("0988111222");
        for (int id : new int[]{R.id.image_cmnd_front, R.id.image_cmnd_back, R.id.image_profile, R.id.image_sms_1441_request})
            pickPhoto(form, id);
        form.findViewById(R.id.view_send_sms).performClick();
        Intent sms = awaitView(form);
        assertEquals("1414", sms.getStringExtra("address"));
        assertEquals("TTTB", sms.getStringExtra("sms_body"));

        form.findViewById(R.id.button_add).performClick();
        AlertDialog pay = awaitDialog("Tạo yêu cầu thành công");
        long price = SHOP.getConfigs().getJSONObject("change_telco").getLong("price");
        assertEquals("Bạn cần thanh toán " + Constants.MoneyFormatter.format(price), message(pay));
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = awaitView(form);
        assertTrue(browser.getDataString(), browser.getDataString().contains("package_code=CHANGE_TELCO&amount=" + price));
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JSONObject sent = last(SHOP.items(ShopServer.CHANGE_TELCO));
        assertEquals("0988111222", sent.getString("tel"));
        assertEquals("VTT", sent.getString("from_telco"));
        assertEquals("VNM", sent.getString("to_telco"));
        for (String photo : new String[]{"cmt_left", "cmt_right", "profile_pic", "sms_1441_pic"})
            assertTrue(photo, sent.getString(photo).startsWith(SHOP.url() + "/files/"));

        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        await(() -> texts(main).contains("0988111222"));
        String row = texts(main);
        assertTrue(row, row.contains("Viettel\n") && row.contains("Vietnam Mobile\n") && row.contains("Chờ duyệt - Chưa thanh toán"));
        assertFalse(row, row.contains("null"));
    }

    @Test
    public void detailPaysDepositThenCancels() throws Exception {
        JSONObject item = seed("cn-detail@daily.vn", 0);
        MainActivity main = openFromDrawer("cn-detail@daily.vn", R.id.nav_change_network);
        await(() -> texts(main).contains("0970000000"));
        row(main, "0970000000").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ContainerActivity detail = start(opened.intent);
        String shown = texts(detail);
        assertTrue(shown, shown.contains("Mobifone\n") && shown.contains("Viettel\n") && shown.contains("Chờ duyệt\n"));
        long price = SHOP.getConfigs().getJSONObject("change_telco").getLong("price");
        assertTrue(shown, shown.contains("Thanh toán " + Constants.MoneyFormatter.format(price)));

        detail.findViewById(R.id.button_deposit).performClick();
        assertTrue(awaitView(detail).getDataString().contains("package_code=CHANGE_TELCO&amount=" + price));

        detail.findViewById(R.id.button_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> item.optInt("status") == 4 && texts(detail).contains("Bị huỷ"));
        assertFalse(detail.findViewById(R.id.layout_payment).isShown());
        assertFalse(detail.findViewById(R.id.button_cancel).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void listPagesSwipesAndCancelsARow() throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i <= ShopServer.PAGE_SIZE; i++) items.add(seed("cn-list@daily.vn", i));
        MainActivity main = openFromDrawer("cn-list@daily.vn", R.id.nav_change_network);
        await(() -> texts(main).contains("0970000020"));
        assertFalse(texts(main).contains("0970000000"));
        row(main, "Xem thêm").performClick();
        await(() -> texts(main).contains("0970000000"));
        assertFalse(texts(main).contains("Xem thêm"));

        items.get(20).put("status", 3);
        Field swiped = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull-down gesture calls
        swiped.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) swiped.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
        await(() -> texts(main).contains("Hoàn thành"));
        assertFalse(texts(main).contains("0970000000"));

        row(main, "0970000019").findViewById(R.id.button_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> items.get(19).optInt("status") == 4);
        await(() -> !row(main, "0970000019").findViewById(R.id.button_cancel).isShown());
        assertTrue(texts(main).contains("Bị huỷ"));
    }

    // ---- helpers ----

    /**
     * Signs in through the app's own service, then opens the drawer item on a fresh main screen. Robolectric
     * doesn't start the manifest's content providers as the system does, so Picasso's is started here.
     */
    static MainActivity openFromDrawer(String email, int navId) {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        SHOP.addAccount(email, "matkhau123");
        Context context = RuntimeEnvironment.getApplication();
        AuthenticationService.sharedInstance(context).signInWithEmailAndPassword(email, "matkhau123")
                .subscribe(name -> {}, Throwable::printStackTrace);
        await(() -> AuthenticationService.sharedInstance(context).authorized());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A list screen loads when it opens (the sign-in is replayed to it) and again 100 ms later; the
        // server answers after that, as over a slow network.
        synchronized (SHOP) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return main;
    }

    static ContainerActivity start(Intent intent) {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().visible().get();
        await(() -> true);
        return activity;
    }

    /** Taps a photo field, then answers the picker it started with a small real JPEG. */
    static void pickPhoto(Activity activity, int previewId) throws Exception {
        activity.findViewById(previewId).findViewById(R.id.view_select_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        File file = File.createTempFile("photo", ".jpg", activity.getCacheDir());
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A change-network request already on the server for the account: 09700000nn, Mobifone to Viettel. */
    static JSONObject seed(String email, int n) throws Exception {
        JSONObject item = new JSONObject().put("id", 700000 + n).put("email", email)
                .put("tel", String.format("09700000%02d", n)).put("from_telco", "VMS").put("to_telco", "VTT")
                .put("status", 0).put("paid", 0).put("cmt_left", "").put("cmt_right", "").put("profile_pic", "")
                .put("created_at", "2024-05-01 08:00:00").put("updated_at", "2024-05-01 08:00:00");
        synchronized (SHOP) {
            SHOP.items(ShopServer.CHANGE_TELCO).add(item);
        }
        return item;
    }

    /** The next ACTION_VIEW intent the app starts (a browser or the SMS app); other started intents are skipped. */
    static Intent awaitView(Activity activity) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(next.getAction())) return (found[0] = next) != null;
            return false;
        });
        return found[0];
    }

    static AlertDialog awaitDialog(String title) {
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static JSONObject last(List<JSONObject> items) {
        synchronized (SHOP) {
            return items.get(items.size() - 1);
        }
    }

    /** The texts shown on the activity's screen, one per line, with every list row laid out. */
    static String texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 60000);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The list row (its item view) whose texts include the given one. */
    static View row(Activity activity, String text) {
        texts(activity);
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder out = new StringBuilder();
            collect(list.getChildAt(i), out);
            if (out.toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " among\n" + texts(activity));
    }
}
