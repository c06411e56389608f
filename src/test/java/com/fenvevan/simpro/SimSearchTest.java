/*
 * Drives the home screen's SIM list through telco tabs, the sort spinner, the toolbar search, the
 * filter screen, paging and pull-to-refresh, and checks both what the list shows and which
 * requests reach SHOP. Each test seeds SHOP with SIMs, and for signed-in cases with an account and
 * package, then starts the main screen. Replies arrive asynchronously, so checks wait with await
 * on the collected view texts before asserting. Row clicks are checked for the signed-out order
 * dialog, dealer prices for a valid package, and the renewal prompt for an expired one, using the
 * shared helpers tab, row, count and lastSearch.
 */
package com.fenvevan.simpro;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fenvevan.simpro.business.S38SimManager;
import com.fenvevan.simpro.business.authentication.SubscriptionService;
import com.fenvevan.simpro.repository.remote.request.SearchSimRequestData;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.searchsim.SearchSimFilterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SIM search on the home screen against the shop stand-in, and what a row opens. */
public class SimSearchTest extends AppTest {

    /** The filter lives in a process-wide singleton: each test starts and leaves it at "all". */
    @Before
    @After
    public void resetFilter() {
        // Running both before and after keeps a filter left by a failing test out of the next
        // test's first search.
        S38SimManager.getInstance().resetFilter();
    }

    @Test
    public void telcoTabSortSpinnerAndNumberSearchQueryTheShop() {
        // The prices 2,000,000 and 7,000,000 make the two viettel numbers swap places between the
        // two sort choices; the mobifone number is there to show the tab leaves it out.
        SHOP.addSim("0961000111", 2000000, "viettel", "Sim lộc phát");
        SHOP.addSim("0961000222", 7000000, "viettel", "Sim tam hoa");
        SHOP.addSim("0901000333", 3000000, "mobifone", "Sim thần tài");
        MainActivity main = startMain();
        tab(main, R.id.radio_telco_viettel);
        // Waiting for a viettel number first shows the tab's results have arrived; checking for an
        // absent number straight away could pass on a still-empty list.
        await(() -> allTexts(main).contains("0961000222"));
        assertFalse(allTexts(main).contains("0901000333"));

        Spinner sort = main.findViewById(R.id.spinner_sort);
        // Selection 2 must list the cheaper 0961000111 above 0961000222, and selection 1 the
        // reverse.
        sort.setSelection(2);
        // The >= 0 check matters: if 0961000111 were missing, its index -1 would be below any
        // present index of 0961000222 and the wait would end wrongly.
        await(() -> allTexts(main).indexOf("0961000111") >= 0 && allTexts(main).indexOf("0961000111") < allTexts(main).indexOf("0961000222"));
        sort.setSelection(1);
        await(() -> allTexts(main).indexOf("0961000222") >= 0 && allTexts(main).indexOf("0961000222") < allTexts(main).indexOf("0961000111"));
        // The label shown for selection 1 is checked so the descending order matches what the
        // spinner tells the user.
        assertTrue(allTexts(main).contains("Giá ↓"));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("222", true);
        // setQuery with submit true fires the search; "222" matches only 0961000222, so 0961000111
        // vanishing proves the list came from the new query.
        await(() -> !allTexts(main).contains("0961000111") && allTexts(main).contains("0961000222"));
    }

    @Test
    public void filterScreenAppliesTelcoAndPriceAndResets() {
        // Two vinaphone numbers sit on either side of the chosen price range, and a viettel number
        // shares the in-range price, so the results separate the telco filter from the price
        // filter.
        SHOP.addSim("0975000111", 15000000, "vinaphone", "Sim kép");
        SHOP.addSim("0975000222", 60000000, "vinaphone", "Sim tứ quý");
        SHOP.addSim("0965000333", 15000000, "viettel", "Sim kép");
        MainActivity main = startMain();
        main.findViewById(R.id.button_filter).performClick();
        SearchSimFilterActivity filter = next(main, SearchSimFilterActivity.class);
        ((Spinner) filter.findViewById(R.id.spinner_telco)).setSelection(2);
        ((Spinner) filter.findViewById(R.id.spinner_price_from)).setSelection(5);
        ((Spinner) filter.findViewById(R.id.spinner_price_to)).setSelection(8);
        // By the checks below, the spinner positions chosen above select vinaphone and a price
        // range holding 15,000,000 but not 60,000,000.
        filter.findViewById(R.id.button_apply).performClick();

        assertTrue(filter.isFinishing());
        await(() -> allTexts(main).contains("0975000111"));
        assertFalse(allTexts(main).contains("0975000222"));
        assertFalse(allTexts(main).contains("0965000333"));
        // The filter's telco is carried back onto the home screen's tab bar.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_telco_vinaphone)).isChecked());

        main.findViewById(R.id.button_filter).performClick();
        next(main, SearchSimFilterActivity.class).findViewById(R.id.button_reset).performClick();
        await(() -> ((RadioButton) main.findViewById(R.id.radio_telco_all)).isChecked());
        // optString gives an empty string for a missing key, so a search sent with no price or
        // telco field also passes.
        await(() -> lastSearch().optString("price_num").isEmpty() && lastSearch().optString("telco_num").isEmpty());
        // the reset list has come in (a reply still on its way would lay out this screen in the next test)
        await(() -> allTexts(main).contains("0965000333"));
    }

    @Test
    public void moreFooterLoadsNextPageAndSwipeRefreshReloads() throws Exception {
        // This loop adds 25 gmobile numbers, 0993000100 to 0993000124, priced 1,000,100 to
        // 1,000,124. The checks expect a first page of 20 and 5 more on the next.
        for (int i = 100; i < 125; i++) SHOP.addSim("0993000" + i, 1000000 + i, "gmobile", "Sim số đẹp");
        MainActivity main = startMain();
        tab(main, R.id.radio_telco_gmobile);
        await(() -> allTexts(main).contains("Xem thêm"));
        // 20 matches of the shared prefix means the list stopped at a page boundary, with the
        // footer offering more.
        assertEquals(20, count(allTexts(main), "0993000"));

        row(main, "Xem thêm").performClick();
        await(() -> allTexts(main).contains("0993000124"));
        assertEquals(25, count(allTexts(main), "0993000"));
        // With all 25 loaded there is nothing more to fetch, so the footer is gone.
        assertFalse(allTexts(main).contains("Xem thêm"));

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout has no public way to fire its listener, so the field is read by
        // reflection and onRefresh is called as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> allTexts(main).contains("Xem thêm"));
        // A refresh starts again from the first page: back to 20 rows and the footer.
        assertEquals(20, count(allTexts(main), "0993000"));
    }

    @Test
    public void signedOutRowOrdersTheNumber() {
        SHOP.addSim("0926000555", 900000, "vietnamobile", "Sim năm sinh");
        MainActivity main = startMain();
        tab(main, R.id.radio_telco_vietnamobile);
        await(() -> allTexts(main).contains("Mua sim"));
        row(main, "0926000555").performClick();

        AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mua sim", shadowOf(order).getTitle().toString());
        ((EditText) order.findViewById(R.id.edit_customer_name)).setText("Trần Văn Em");
        ((EditText) order.findViewById(R.id.edit_phone)).setText("0911222333");
        ((EditText) order.findViewById(R.id.edit_customer_addr)).setText("");
        // With the address empty, the positive button must not close the dialog; the message
        // appears in the dialog's own window.
        order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> allTexts(order.getWindow().getDecorView()).contains("Vui lòng nhập đầy đủ họ tên, số điện thoại và địa chỉ"));
        assertTrue(order.isShowing());
        letBarLeave();

        ((EditText) order.findViewById(R.id.edit_customer_addr)).setText("12 Lê Lợi, Huế");
        order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !order.isShowing());
        // The most recent order SHOP recorded is the one just placed.
        JSONObject placed = SHOP.orders().get(SHOP.orders().size() - 1);
        assertEquals("0926000555", placed.optString("order_number"));
        assertEquals("Trần Văn Em", placed.optString("customer_name"));
        assertEquals("12 Lê Lợi, Huế", placed.optString("customer_address"));
        await(() -> allTexts(main).contains("Đặt sim 0926000555 thành công"));
    }

    @Test
    public void subscriberSeesDealerPricesCallsAndReports() {
        SHOP.addAccount("giang@shop.vn", "pw");
        // The expiry lies far in the future, so the package is valid, unlike in
        // expiredPackageGetsSubscribePrompt.
        SHOP.setPackage("giang@shop.vn", "Gói 1 năm", "2099-12-31");
        SHOP.addSim("0931000777", 5000000, "mobifone", "Sim thần tài");
        SHOP.addDealer("0931000777", "Đại lý Minh Châu", 4500000, "0912345678");
        signIn("giang@shop.vn", "pw");
        MainActivity main = startMain();
        // The subscription loads asynchronously, so the test waits until it reports valid before
        // clicking a row.
        await(() -> SubscriptionService.sharedInstance(main).hasValidSubscription());
        tab(main, R.id.radio_telco_mobifone);
        await(() -> allTexts(main).contains("0931000777"));

        row(main, "0931000777").performClick();
        AlertDialog prices = nextDialog(null);
        String shownPrices = allTexts(prices.getWindow().getDecorView());
        assertTrue(shownPrices.contains("Đại lý Minh Châu") && shownPrices.contains("4500000"));
        prices.findViewById(R.id.button_call).performClick();
        // The call button dials the dealer's phone, not the SIM's number.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0912345678", dial.getDataString());

        row(main, "0931000777").performClick();
        nextDialog(prices).findViewById(R.id.button_report).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) report.findViewById(R.id.radio_report_wrong_price)).setChecked(true);
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !report.isShowing());
        JSONObject sent = SHOP.reports().get(SHOP.reports().size() - 1);
        assertEquals("0931000777", sent.optString("phone_num"));
        // The wrong-price option is sent as type 2 with the description "Sai giá" and the
        // signed-in email.
        assertEquals(2, sent.optInt("type"));
        assertEquals("Sai giá", sent.optString("desc"));
        assertEquals("giang@shop.vn", sent.optString("email"));
        await(() -> allTexts(main).contains("Báo cáo sim 0931000777 thành công"));
    }

    @Test
    public void expiredPackageGetsSubscribePrompt() {
        SHOP.addAccount("hoa@shop.vn", "pw");
        SHOP.setPackage("hoa@shop.vn", "Gói 6 tháng", "2020-01-01");
        SHOP.addSim("0926000888", 800000, "vietnamobile", "Sim gánh");
        signIn("hoa@shop.vn", "pw");
        MainActivity main = startMain();
        // The package is expired, so the wait is only for the subscription to be loaded, not for
        // it to be valid.
        await(() -> SubscriptionService.sharedInstance(main).getSubscription() != null);
        tab(main, R.id.radio_telco_vietnamobile);
        await(() -> allTexts(main).contains("0926000888"));

        row(main, "0926000888").performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn cần gia hạn tài khoản để sử dụng chức năng này.", shadowOf(prompt).getMessage().toString());
        // Accepting the prompt opens ContainerActivity, which shows the package's expiry.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ContainerActivity profile = next(main, ContainerActivity.class);
        assertTrue(allTexts(profile).contains("Hạn dùng đến: 2020-01-01"));
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs the work posted by the click before the caller starts
        // waiting on results.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list row (or footer) showing the text. */
    private static View row(MainActivity main, String text) {
        allTexts(main);
        View view = findText(main.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static int count(String texts, String part) {
        // With limit -1, split keeps trailing empty pieces, so n matches give n+1 pieces even at
        // the end: "a0993000x0993000" splits into "a", "x" and "", which gives 2.
        return texts.split(part, -1).length - 1;
    }

    /** The query of the last number search the shop received. */
    private static JSONObject lastSearch() {
        // The loop keeps the last matching call; the result stays null if SHOP recorded no search.
        JSONObject query = null;
        for (standin.ShopServer.Call call : SHOP.calls())
            if (call.path.equals("/api/front/search")) query = new JSONObject(call.query);
        return query;
    }

    @Test
    public void cloneOfACloneKeepsTheQuery() {
        SearchSimRequestData query = new SearchSimRequestData();
        query.setSearchText("0988");
        query.setTelco("1");
        query.setPage(2);
        // Cloning the clone checks that a copy passes on every field; assertEquals compares
        // through SearchSimRequestData's equals.
        SearchSimRequestData copy = query.clone().clone();
        assertEquals(query, copy);
        assertEquals("0988", copy.getSearchText());
        assertEquals(2, copy.getPage());
    }
}
