/*
 * Tests ordering SIMs from a partner carrier end to end. The path runs from the drawer tile
 * through the partner login, SIM search, shipping configuration and the batch ordering screen.
 * Each test starts a new PartnerAppServer holding one account and a three-level area tree, and
 * stops it afterwards. The server records every order as a map of request fields. Partner session
 * state lives in the partner Preferences: token, refresh key and last login time. Sims written
 * during ordering are looked up in SimsDataSource by ISDN without the leading 0. The last three
 * tests drive SimAutoOrderWork directly through a proxy PartnerSimService that answers searches
 * from fixed pages and holds back order answers.
 */
package com.fenvevan.simpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.Preferences;
import com.fenvevan.simpro.business.daunoi.viettelapp.model.User;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.OrderSimParams;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.SearchSimParams;
import com.fenvevan.simpro.business.daunoi.viettelapp.service.ViettelAppServicePartner;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.business.ordersim.SimAutoOrderWork;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.PhoneRule;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.SimpleSimInfo;
import com.fenvevan.simpro.repository.database.CustomersDataSource;
import com.fenvevan.simpro.repository.database.PhoneRulesDataSource;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.DataServiceHolder;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PartnerAppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Partner carrier ordering: drawer → partner tile → partner login → SIM search → shipping → batch order. */
public class PartnerOrderTest extends AppTest {

    /**
     * The partner account registered on every server, and the credentials partnerLogin and the
     * login form use.
     */
    static final String PHONE = "0987000111";
    static final String PASSWORD = "mk123";

    /** A fresh partner server for each test (the app reads its address on each call). */
    PartnerAppServer app;

    @Before
    public void startPartnerServer() throws Exception {
        // Opened before each test and stopped after it, so accounts, areas, sims and recorded
        // orders never carry over between tests.
        app = serve(new PartnerAppServer(), "simpro.partner.app.url");
        app.addAccount(PHONE, PASSWORD);
        // Areas form a tree by parent code: province HNI, district HNI-CG under it, ward HNI-CG-DV
        // under that. The configuration spinners are filled from this tree.
        app.addArea("HNI", "Hà Nội", null);
        app.addArea("HNI-CG", "Cầu Giấy", "HNI");
        app.addArea("HNI-CG-DV", "Dịch Vọng", "HNI-CG");
    }

    @After
    public void stopPartnerServer() {
        app.stop();
    }

    @Test
    public void partnerLoginFormOpensSimSearch() {
        app.addSim("0961100001", 1, 50000, 0);
        // The partner tile asks for app sign-in first, as
        // partnerLoginNeedsAppLoginAndShowsServerError shows, so the app session comes before
        // opening it.
        signInApp();
        Activity login = openPartnerTile(R.id.view_viettel_app);
        assertTrue(texts(login).contains("Đăng nhập MyViettel"));
        ((EditText) login.findViewById(R.id.edit_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        login.findViewById(R.id.button_login).performClick();

        Activity search = next(login);
        assertTrue(login.isFinishing());
        awaitText(search, "0961100001");
        // A successful form login leaves a non-empty token in the partner Preferences.
        assertFalse(prefs().get(Preferences.USER_TOKEN, String.class).isEmpty());
    }

    @Test
    public void partnerLoginNeedsAppLoginAndShowsServerError() {
        Activity container = openPartnerTile(R.id.view_viettel_app);
        // Without app sign-in, the tile's container sends the user to LoginActivity and finishes
        // itself.
        assertEquals(LoginActivity.class, next(container).getClass());
        assertTrue(container.isFinishing());

        signInApp();
        Activity login = openPartnerTile(R.id.view_viettel_app);
        ((EditText) login.findViewById(R.id.edit_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.edit_password)).setText("sai");
        login.findViewById(R.id.button_login).performClick();
        // A wrong password ("sai") shows the server's message in a dialog and starts nothing.
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", message(nextDialog(null)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedTokenIsReusedThenRenewed() {
        app.addSim("0961100002", 1, 50000, 0);
        signInApp();
        partnerLogin();
        String token = prefs().get(Preferences.USER_TOKEN, String.class);
        String keyRefresh = prefs().get(Preferences.USER_KEY_REFRESH, String.class);

        // Fresh token: the form is skipped and the token kept.
        Activity search = next(openPartnerTile(R.id.view_viettel_app));
        awaitText(search, "0961100002");
        assertEquals(token, prefs().get(Preferences.USER_TOKEN, String.class));

        // An hour later the token is renewed with the refresh key; the old one no longer works.
        prefs().put(Preferences.LAST_LOGIN_TIME, System.currentTimeMillis() - 2 * 3600 * 1000L);
        search = next(openPartnerTile(R.id.view_viettel_app));
        awaitText(search, "0961100002");
        assertNotEquals(token, prefs().get(Preferences.USER_TOKEN, String.class));
        // Renewal changes the token but keeps the same refresh key.
        assertEquals(keyRefresh, prefs().get(Preferences.USER_KEY_REFRESH, String.class));
    }

    @Test
    public void rulesSearchAutoOrdersMatchesAndListsTheOthers() {
        app.addSim("0962000888", 1, 90000, 0);
        app.addSim("0962000999", 1, 80000, 0);
        app.addSim("0962000123", 1, 50000, 0);
        addCustomer("Nguyễn Văn A", "111111111");
        // *888 has autoOrder 1 and *999 has 0. The 888 number should be ordered automatically, the
        // 999 one only listed, and 0962000123, matching neither, dropped.
        addRule("*888", 1);
        addRule("*999", 0);
        Activity search = openSearchScreen();
        awaitText(search, "0962000123");

        search.findViewById(R.id.button_search_rules).performClick();
        // The search pauses between steps, so the clock is advanced while waiting. The condition
        // needs both the 999 match shown and the unmatched 0962000123 gone.
        awaitTicking(() -> texts(search).contains("0962000999") && !texts(search).contains("0962000123"));
        assertFalse(texts(search).contains("0962000888"));
        Dialog ordered = ShadowDialog.getLatestDialog();
        assertTrue(ordered.isShowing() && texts(ordered).contains("Sim đã tự động đặt") && texts(ordered).contains("0962000888"));
        assertEquals(1, app.orders().size());
        // The auto order goes to the only customer, so idNo is that customer's CMND.
        assertEquals("0962000888", app.orders().get(0).get("isdn"));
        assertEquals("111111111", app.orders().get(0).get("idNo"));
        // The local sim record is keyed by the ISDN without its leading 0 and is marked ORDERING
        // once the order is sent.
        assertEquals(Sim.SimStatus.ORDERING, SimsDataSource.sharedInstance(context()).getSimByISDN("962000888").status);
    }

    @Test
    public void pickedSimsAreOrderedForTheCustomersInTurn() {
        for (String isdn : new String[]{"0963000001", "0963000002", "0963000003", "0963000004"}) {
            app.addSim(isdn, 1, 60000, 0);
        }
        addCustomer("Trần Thị B", "222222222");
        addCustomer("Lê Văn C", "333333333");
        Activity search = openSearchScreen();
        // Waiting for the last number makes sure all four rows are loaded before three are picked.
        awaitText(search, "0963000004");
        for (String isdn : new String[]{"0963000001", "0963000002", "0963000003"}) {
            clickRow(search, isdn);
        }
        search.findViewById(R.id.button_order).performClick();

        Activity ordering = next(search);
        await(() -> ordering.findViewById(R.id.button_done).getVisibility() == View.VISIBLE);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing() && texts(done).contains("Complete"));
        // Customers are used in turn: the three sims go to B, C, then B again. Each row shows the
        // number, the customer with CMND in brackets, and a check mark (U+2714) once ordered.
        assertTrue(texts(ordering).contains("0963000001\nTrần Thị B (222222222)\n\u2714\n0963000002\nLê Văn C (333333333)\n\u2714\n"
                + "0963000003\nTrần Thị B (222222222)\n\u2714\n"));
        assertEquals(3, app.orders().size());
        // Expected CMND for each recorded order, in order: customers rotate, so the third sim
        // returns to the first customer.
        String[] cmndOfSim = {"222222222", "333333333", "222222222"};
        for (int i = 0; i < 3; i++) {
            Map<String, String> order = app.orders().get(i);
            assertEquals("096300000" + (i + 1), order.get("isdn"));
            assertEquals(cmndOfSim[i], order.get("idNo"));
            // With no saved configuration, orders use the store pickup ship type.
            assertEquals(OrderSimParams.SHIP_TYPE_AT_STORE, order.get("ship_type"));
            Sim sim = SimsDataSource.sharedInstance(context()).getSimByISDN(order.get("isdn").substring(1));
            assertEquals(Sim.SimStatus.ORDERING, sim.status);
            assertEquals(cmndOfSim[i], sim.registeredCmnd);
            assertEquals("VIETTEL", sim.provider);
        }
        CustomersDataSource customers = CustomersDataSource.sharedInstance(context());
        // Usage counts follow the rotation: 2 orders for the first customer, 1 for the second.
        assertEquals(2, customers.getCustomer("222222222").getUsedCount());
        assertEquals(1, customers.getCustomer("333333333").getUsedCount());
    }

    @Test
    public void orderingWithoutCustomersIsRefused() {
        app.addSim("0964000001", 1, 60000, 0);
        Activity search = openSearchScreen();
        awaitText(search, "0964000001");
        clickRow(search, "0964000001");
        search.findViewById(R.id.button_order).performClick();
        shadowOf(getMainLooper()).idle();
        // With no customer stored, ordering is refused in a dialog and the ordering screen never
        // starts.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Bạn cần thêm thông tin khách hàng trước khi đặt sim."));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void homeDeliverySetUpIsSavedAndUsedForOrders() {
        app.addSim("0965000001", 1, 60000, 0);
        addCustomer("Phạm Văn D", "444444444");
        Activity search = openSearchScreen();
        awaitText(search, "0965000001");
        search.findViewById(R.id.button_config).performClick();
        Activity config = next(search);
        config.findViewById(R.id.radio_ship_type_home).performClick();
        config.findViewById(R.id.button_save).performClick();
        // Home delivery with no address chosen fails validation.
        assertFalse(config.isFinishing()); // an incomplete address keeps the screen open
        // Province, district and ward are chosen in turn, since each spinner lists only the
        // children of the area chosen above it.
        choose(config, R.id.spinner_province, "Hà Nội");
        choose(config, R.id.spinner_district, "Cầu Giấy");
        choose(config, R.id.spinner_ward, "Dịch Vọng");
        ((EditText) config.findViewById(R.id.edit_address)).setText("12 Trần Thái Tông");
        config.findViewById(R.id.button_save).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(config.isFinishing());

        clickRow(search, "0965000001");
        search.findViewById(R.id.button_order).performClick();
        Activity ordering = next(search);
        await(() -> ordering.findViewById(R.id.button_done).getVisibility() == View.VISIBLE);
        Map<String, String> order = app.orders().get(0);
        assertEquals("1", order.get("ship_type"));
        // ship_station carries the ward code, the lowest level chosen, and ship_type "1" stands
        // for home delivery as chosen on the radio button.
        assertEquals("HNI-CG-DV", order.get("ship_station"));
        assertEquals("12 Trần Thái Tông", order.get("ship_add"));
    }

    @Test
    public void storePickupWithNoAreaForgetsTheSavedAreas() {
        signInApp();
        partnerLogin();
        // Preloads a home-delivery setup with Hà Nội as the province, as an earlier save would
        // have left it.
        prefs().put(Preferences.ORDER_SIM_SHIP_TYPE, "1");
        prefs().setArea(Preferences.ORDER_SIM_SHIP_PROVINCE, new Area("HNI", "", "Hà Nội"));
        Activity config = openConfiguration();
        assertEquals("Hà Nội", ((Spinner) config.findViewById(R.id.spinner_province)).getSelectedItem().toString());
        // Going back to the first, placeholder entry means no province is chosen.
        choose(config, R.id.spinner_province, "Chọn Tỉnh/Thành phố");
        config.findViewById(R.id.radio_ship_type_store).performClick();
        config.findViewById(R.id.button_save).performClick();
        shadowOf(getMainLooper()).idle();

        // Saving store pickup with no province removes the stored province rather than keeping the
        // old Hà Nội, so reopening shows the placeholder.
        assertNull(prefs().getArea(Preferences.ORDER_SIM_SHIP_PROVINCE));
        config = openConfiguration();
        assertEquals("Chọn Tỉnh/Thành phố", ((Spinner) config.findViewById(R.id.spinner_province)).getSelectedItem().toString());
    }

    @Test
    public void renewedLoginAnsweredAfterLeavingOpensNothing() {
        signInApp();
        partnerLogin();
        String token = prefs().get(Preferences.USER_TOKEN, String.class);
        prefs().put(Preferences.LAST_LOGIN_TIME, System.currentTimeMillis() - 2 * 3600 * 1000L);
        MainActivity main = openDrawerItem(R.id.nav_order_sims).get();
        main.findViewById(R.id.view_viettel_app).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ContainerActivity> login;
        // Holding the server object's monitor keeps its renewal answer waiting until the container
        // has been built and destroyed inside the block.
        synchronized (app) { // the renewal is answered only after the user has gone back
            login = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
            login.pause().stop().destroy();
        }
        // The token change shows the renewal did arrive. Only then is it checked that the
        // destroyed login screen started nothing.
        await(() -> !token.equals(prefs().get(Preferences.USER_TOKEN, String.class)));
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    @Test
    public void failedAreaLoadAfterLeavingStillShowsItsError() {
        app.addSim("0966000001", 1, 60000, 0);
        Activity search = openSearchScreen();
        awaitText(search, "0966000001");
        // An invalid token makes the province request fail on the server.
        ViettelAppServicePartner.sharedInstance().getUser().setToken("het-han");
        search.findViewById(R.id.button_config).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        synchronized (app) { // the provinces are answered only after the user has gone back
            Robolectric.buildActivity(ContainerActivity.class, intent).setup().pause().stop().destroy();
        }
        // The error toast still appears after the configuration screen has been destroyed.
        await(() -> "Token không hợp lệ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void partnerScreensRestoredInANewProcessFindTheirService() {
        Activity search = openSearchScreen();
        search.findViewById(R.id.button_config).performClick();
        ActivityController<ContainerActivity> config = Robolectric.buildActivity(ContainerActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        // Clearing the holder before recreate mimics a restored screen in a process where no
        // service has been set yet.
        DataServiceHolder.setSimService(null); // a new process starts with an empty holder
        config.recreate();
        // The restored configuration screen still loads provinces: more than one entry means more
        // than the placeholder.
        await(() -> ((Spinner) config.get().findViewById(R.id.spinner_province)).getCount() > 1);

        MainActivity main = openDrawerItem(R.id.nav_order_sims).get();
        main.findViewById(R.id.view_viettel_app).performClick();
        ActivityController<ContainerActivity> login = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DataServiceHolder.setSimService(null);
        login.recreate();
        // The restored login screen still shows the partner login form.
        assertTrue(texts(login.get()).contains("Đăng nhập MyViettel"));
    }

    // ---- helpers ----

    private Activity openSearchScreen() {
        // App sign-in and a fresh partner login come first, so the tile skips the form and opens
        // the search screen directly.
        signInApp();
        partnerLogin();
        return next(openPartnerTile(R.id.view_viettel_app));
    }

    /**
     * Expects the partner login to be done already, so opening the tile leads straight to search.
     */
    private Activity openConfiguration() {
        Activity search = next(openPartnerTile(R.id.view_viettel_app));
        search.findViewById(R.id.button_config).performClick();
        Activity config = next(search);
        // Waits for more than one spinner entry, the loaded provinces beside the placeholder,
        // before the test reads or changes the selection.
        await(() -> ((Spinner) config.findViewById(R.id.spinner_province)).getCount() > 1);
        return config;
    }

    /** Logs in to the partner through its service, as the login form does. */
    private static void partnerLogin() {
        // A one-element array serves as a flag the anonymous listener can set, since captured
        // locals must be effectively final.
        boolean[] done = {false};
        ViettelAppServicePartner.sharedInstance().login(PHONE, PASSWORD, new NetworkListener<User>() {
            @Override
            public void onSuccess(User user) {
                done[0] = true;
            }

            @Override
            public void onError(Error error) {
                // A failed login raises an AssertionError with the server message rather than
                // leaving await to run on.
                throw new AssertionError(error.getMessage());
            }

            @Override
            public void onProgress(String status) {
            }
        });
        await(() -> done[0]);
    }

    static Preferences prefs() {
        return Preferences.getInstance();
    }

    static void addRule(String regex, int autoOrder) {
        PhoneRule rule = new PhoneRule();
        rule.regex = regex;
        rule.name = regex;
        // autoOrder 1 marks a rule whose matches are ordered automatically, and 0 one whose
        // matches are only listed. The name repeats the regex.
        rule.autoOrder = autoOrder;
        PhoneRulesDataSource.sharedInstance(context()).addOrUpdate(rule);
    }

    /** Like await, with the clock moving on (for work that pauses between steps). */
    static void awaitTicking(BooleanSupplier condition) {
        await(() -> {
            // Each poll advances the main looper clock by 250 ms before testing, so delayed steps
            // of the work keep running.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    static void choose(Activity activity, int spinnerId, String name) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Polls until the spinner holds an entry with that exact toString text, since its list may
        // still be loading. Returning false lets await try again.
        await(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (name.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                    layout(activity.getWindow().getDecorView(), 1920);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void ruleSearchStopsOnceAPageTakesTheMatchesPastTwenty() {
        // Rule 09* matches every number. Page 0 yields 19 matches and page 1 brings the total to
        // 22, past twenty, so the search stops after two requests and page 2 is never asked for.
        String[][] pages = {numbers(1, 19), numbers(20, 22), numbers(23, 25)};
        int[] searched = {0};
        Outcome outcome = new Outcome();
        autoOrderWork(pages, searched, null).executeOrders(rules(rule("09*", 0)), true, outcome);
        awaitTicking(() -> outcome.queued != null);
        assertEquals(2, searched[0]);
        assertEquals(22, outcome.queued.size());
    }

    @Test
    public void ruleSearchEndsAtTheLastPageOnceItsAutoOrdersAreDone() {
        addCustomer("Nguyễn Văn A", "111111111");
        List<NetworkListener<SimpleSimInfo>> orders = new ArrayList<>();
        Outcome outcome = new Outcome();
        // One page holding a number for each rule, and an order list that captures the order
        // listener for the 888 match without answering it.
        autoOrderWork(new String[][]{{"0962000888", "0962000999"}}, new int[1], orders)
                .executeOrders(rules(rule("*888", 1), rule("*999", 0)), true, outcome);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the empty next page comes meanwhile
        // The auto order is answered only after the empty second page has come back. The search
        // still ends, listing just the 999 match.
        orders.get(0).onSuccess(null);
        awaitTicking(() -> outcome.queued != null);
        assertEquals("0962000999", outcome.queued.get(0).getIsdn());
    }

    @Test
    public void failedOrCancelledRuleSearchEndsSoTheNextOneRuns() {
        String[][] pages = {null, {"0962000123"}};
        int[] searched = {0};
        SimAutoOrderWork work = autoOrderWork(pages, searched, null);
        Outcome failed = new Outcome();
        // A null page makes the proxy call onError at once, inside searchSim, so the error is
        // already set when executeOrders returns.
        work.executeOrders(rules(rule("*999", 0)), true, failed);
        assertTrue(failed.error != null);

        // The network is back; stopped while its next page waits, the search ends with what it found.
        pages[0] = new String[]{"0962000999"};
        Outcome outcome = new Outcome();
        work.executeOrders(rules(rule("*999", 0)), true, outcome);
        // Cancelling while the next page is pending still ends the run with the matches already
        // found instead of an error.
        work.cancelSearch();
        awaitTicking(() -> outcome.queued != null || outcome.error != null);
        assertNull(outcome.error);
        assertEquals("0962000999", outcome.queued.get(0).getIsdn());
        // searched is 2: the failed call plus page 0 of the second run. The next page after it is
        // never requested.
        assertEquals(2, searched[0]);
    }

    /** What a SimAutoOrderWork reports: the listed matches, or the error. */
    static class Outcome implements NetworkListener<ArrayList<SimpleSimInfo>> {
        /**
         * Stays null until the work reports success. A null queued or error therefore tells a test
         * that no answer has come yet.
         */
        ArrayList<SimpleSimInfo> queued;
        Error error;

        @Override
        public void onSuccess(ArrayList<SimpleSimInfo> sims) {
            queued = sims;
        }

        @Override
        public void onError(Error e) {
            error = e;
        }

        @Override
        public void onProgress(String status) {
        }
    }

    /**
     * A work on a partner that answers page n with pages[n] (fails for null, empty past the end),
     * counting searches; each order waits in orders for the test to answer it.
     */
    @SuppressWarnings("unchecked")
    static SimAutoOrderWork autoOrderWork(String[][] pages, int[] searched, List<NetworkListener<SimpleSimInfo>> orders) {
        // A dynamic proxy implements PartnerSimService with a single handler. searchSim is
        // answered from the fixed pages and orderSim only parks its listener. Every call returns
        // null.
        PartnerSimService partner = (PartnerSimService) Proxy.newProxyInstance(PartnerSimService.class.getClassLoader(),
                new Class<?>[]{PartnerSimService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("searchSim")) {
                        // The requested page number indexes pages directly, so the first search
                        // reads pages[0].
                        int page = ((SearchSimParams) args[0]).page;
                        NetworkListener<ArrayList<SimpleSimInfo>> listener = (NetworkListener<ArrayList<SimpleSimInfo>>) args[1];
                        searched[0]++;
                        ArrayList<SimpleSimInfo> sims = new ArrayList<>();
                        // Pages past the end and null pages give an empty list. Each number
                        // becomes a prepaid SimpleSimInfo at 50000 with the number as its display
                        // text.
                        for (String isdn : page < pages.length && pages[page] != null ? pages[page] : new String[0]) {
                            sims.add(new SimpleSimInfo(isdn, isdn, 50000, 0, Sim.SimType.PRE_PAIED));
                        }
                        // A null page within range fails with an error instead of answering. A
                        // page past the end succeeds with an empty list, which marks the end of
                        // the search.
                        if (page < pages.length && pages[page] == null) listener.onError(new Error("Không có mạng"));
                        else listener.onSuccess(sims);
                    } else if (method.getName().equals("orderSim")) {
                        // Order listeners are collected unanswered, so a test decides when and how
                        // each order completes. A test that expects no order passes null here.
                        orders.add((NetworkListener<SimpleSimInfo>) args[1]);
                    }
                    return null;
                });
        // The work uses the real CustomerService, so auto orders draw on the customers a test has
        // added.
        return new SimAutoOrderWork(context(), partner, CustomerService.sharedInstance(context()));
    }

    static String[] numbers(int from, int to) {
        String[] numbers = new String[to - from + 1];
        // Zero-pads to six digits after 0962. For example, numbers(1, 19) gives "0962000001" to
        // "0962000019", 19 numbers.
        for (int i = from; i <= to; i++) numbers[i - from] = String.format("0962%06d", i);
        return numbers;
    }

    static PhoneRule rule(String regex, int autoOrder) {
        PhoneRule rule = new PhoneRule();
        rule.regex = regex;
        // Unlike addRule, the rule is not stored and has no name. It goes straight to
        // executeOrders.
        rule.autoOrder = autoOrder;
        return rule;
    }

    static ArrayList<PhoneRule> rules(PhoneRule... rules) {
        // Copies into an ArrayList, since executeOrders takes one and Arrays.asList alone is
        // fixed-size.
        return new ArrayList<>(Arrays.asList(rules));
    }
}
