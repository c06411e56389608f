package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.repository.remote.SimNetworkQueue;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;

import standin.LoopbackServer;
import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one shop server stand-in for the whole run (the app reads its address once),
 * fresh singletons for each test (they hold the previous test's context), a wait that keeps the
 * main looper running while network answers come in, and the helpers several test classes use.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so the server starts once per run and the property is set before any test builds the
     * app.
     */
    public static final ShopServer SHOP = serve(new ShopServer(), "simpro.shop.url");

    /** Starts the stand-in and points the app's setting (a system property) at it. */
    static <S extends LoopbackServer<S>> S serve(S server, String property) {
        try {
            server.start();
            // Set from the running server's url(), so it holds only after start() has succeeded.
            System.setProperty(property, server.url());
            return server;
        } catch (java.io.IOException e) {
            // Unchecked, so a failed start fails the test class while it is loading.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Names relative to com.fenvevan.simpro. Every class here must declare a static mInstance, or
     * resetSingletons throws before each test. A singleton left out keeps the previous test's
     * context and state.
     */
    private static final String[] SINGLETONS = {
            "business.authentication.AuthenticationService", "business.authentication.SubscriptionService",
            "common.AppPreferences", "repository.remote.SimNetworkQueue", "business.ConfigurationManager",
            "business.admin.AdminService", "business.simkeeper.SimKeeperManager", "business.CustomerService",
            "business.ordersim.SimAutoOrderWork", "business.PushNotificationManager",
            "repository.database.CustomersDataSource", "repository.database.KeeperFilesDataSource",
            "repository.database.PhoneRulesDataSource", "repository.database.SimsDataSource",
            "business.daunoi.viettelapp.service.ViettelAppServicePartner", "business.daunoi.viettelapp.Preferences",
            "business.daunoi.viettelshop.service.ViettelShopServicePartner",
            "business.daunoi.viettelshop.service.ViettelShopService", "business.googleservice.GoogleSheetService"};

    @Before
    public void resetSingletons() throws Exception {
        // Cleared before each test, so the first getInstance call in the test builds against this
        // test's application.
        for (String name : SINGLETONS) clearInstance(Class.forName("com.fenvevan.simpro." + name));
        // The support library's broadcast manager keeps its singleton in a field of the same name.
        clearInstance(android.support.v4.content.LocalBroadcastManager.class);
        // Database contents and the signed-in Firebase user start empty for every test.
        FirebaseDatabase.clearForTest();
        FirebaseAuth.getInstance().signInForTest(null);
        // A snackbar left on the last test's screen would hold back the next test's first one, which the support
        // library's queue keeps only weakly while it waits (a garbage collection then loses it).
        clearStatic(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager");
    }

    /** Replies still on their way when a test ends are dropped, so that none lays out a screen in the next test. */
    @After
    public void dropPendingRequests() {
        // The filter accepts every request. This must run now, because the next @Before replaces
        // the queue's singleton and would lose track of these requests.
        SimNetworkQueue.getInstance(context()).getRequestQueue().cancelAll(request -> true);
    }

    private static void clearInstance(Class<?> type) throws Exception {
        clearStatic(type, "mInstance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field is set with a null target.
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (network and worker threads answer meanwhile). */
    public static void await(BooleanSupplier condition) {
        // A condition never met fails after 60 s instead of hanging the run.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            // Runs the main-looper tasks queued so far. The 20 ms sleep gives network and worker
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last pass runs whatever the final step posted, so callers see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- helpers the tests share ----

    /**
     * Waits as the user does until the snackbar on screen has left. A bar shown while another is up waits in the
     * support library's queue, which holds it only weakly, so a garbage collection meanwhile would lose it.
     */
    static void letBarLeave() {
        // Four seconds of looper clock exceed a long snackbar's display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in to a shop account through the app's own service (as LoginActivity does) and waits for the answer. */
    static void signIn(String email, String password) {
        AtomicBoolean done = new AtomicBoolean();
        // Only success is handled; a refused sign-in never sets done, and the await fails after 60
        // s.
        AuthenticationService.sharedInstance(context()).signInWithEmailAndPassword(email, password)
                .subscribe(name -> done.set(true));
        await(done::get);
    }

    /** Signs in to the shop account daily@example.com (the partner screens need the app signed in). */
    static void signInApp() {
        SHOP.addAccount("daily@example.com", "matkhau1");
        signIn("daily@example.com", "matkhau1");
    }

    /** A customer (CMND cmnd, phone 09 and its first 8 digits) in the app's local list. */
    static void addCustomer(String name, String cmnd) {
        Customer customer = new Customer();
        customer.setFullName(name);
        customer.setCmnd(cmnd);
        // E.g. cmnd "012345678" gives the phone "0901234567". The cmnd needs at least 8
        // characters, or substring throws.
        customer.setPhoneNumber("09" + cmnd.substring(0, 8));
        customer.setCmndPlace("Hà Nội");
        customer.setBirthDay(631152000000L);
        customer.setCmndDate(1262304000000L);
        CustomerService.sharedInstance(context()).addCustomer(customer);
    }

    /** The main screen once its first-load delay (the home list refreshes 500 ms after opening) has passed. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // One second of looper clock, past the 500 ms first refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** A new main screen with the drawer item picked as the user does, and its screen loaded. */
    static ActivityController<MainActivity> openDrawerItem(int navId) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Signs in to a new shop account, then opens the drawer item on a new main screen. Robolectric doesn't
     * start the manifest's content providers as the system does, so Picasso's is started here.
     */
    static MainActivity signInAndOpen(String email, int navId) {
        // Without this, Picasso has no context and the list screens fail when they load images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        SHOP.addAccount(email, "matkhau123");
        signIn(email, "matkhau123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A list screen loads when it opens (the sign-in is replayed to it) and again 100 ms later; the
        // server answers after that, as over a slow network.
        synchronized (SHOP) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return main;
    }

    /** Main screen → drawer "order SIMs" → the partner tile: the activity it opens. */
    static Activity openPartnerTile(int tileId) {
        MainActivity main = openDrawerItem(R.id.nav_order_sims).get();
        main.findViewById(tileId).performClick();
        return next(main);
    }

    /** Starts the activity the given one asked for (waiting for the request) and shows it. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        Intent[] intent = {null};
        // Each call consumes one started intent; the assignment inside the lambda keeps the one
        // found.
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent[0]).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same, checking the activity's class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Activity activity = next(from);
        assertEquals(type, activity.getClass());
        return type.cast(activity);
    }

    /** The container screen the activity started for a result, with its controller (to rotate or leave it). */
    static ActivityController<ContainerActivity> startedForResult(Activity from) {
        // No waiting: the start request must already have been made, or the null result throws.
        return Robolectric.buildActivity(ContainerActivity.class, shadowOf(from).getNextStartedActivityForResult().intent).setup().visible();
    }

    /** Shows the container screen of an intent the app started (for a result, say). */
    static ContainerActivity start(Intent intent) {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().visible().get();
        // A single looper pass that runs the work the new screen posted.
        await(() -> true);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a photo field, then answers the picker it started with a small real JPEG. */
    static void pickPhoto(Activity activity, int previewId) throws Exception {
        activity.findViewById(previewId).findViewById(R.id.view_select_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        File file = File.createTempFile("photo", ".jpg", activity.getCacheDir());
        // A real JPEG (48 x 32), so the app's image decoding has actual data to read.
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The next ACTION_VIEW intent the app starts (a browser or the SMS app); other started intents are skipped. */
    static Intent awaitView(Activity activity) {
        Intent[] found = new Intent[1];
        await(() -> {
            // Started intents that are not ACTION_VIEW are consumed and dropped.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(next.getAction())) return (found[0] = next) != null;
            return false;
        });
        return found[0];
    }

    /** Waits for an alert newer than previous, past the progress dialog shown meanwhile. */
    static AlertDialog nextDialog(AlertDialog previous) {
        await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so without this check it would count as the new
            // alert.
            return latest != null && latest != previous && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a shown alert with the title. */
    static AlertDialog awaitDialog(String title) {
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title into "null", so it never matches a real title.
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The last of the shop's requests of one kind (SHOP.items(...)). */
    static JSONObject last(List<JSONObject> items) {
        synchronized (SHOP) {
            // Read under the server's lock so the list is not read while it is being appended. An
            // empty list throws.
            return items.get(items.size() - 1);
        }
    }

    // ---- the shop's request screens: change network, change owner, shipments ----

    /** Their list of PAGE_SIZE + 1 requests tel00 to tel20: the first page, then the rest by "Xem thêm". */
    static void pageIn(MainActivity main, String tel) {
        // The first page holds tel20 but not tel00, so tel00 is the one request beyond PAGE_SIZE.
        await(() -> allTexts(main).contains(tel + "20"));
        assertFalse(allTexts(main).contains(tel + "00"));
        row(main, "Xem thêm").performClick();
        await(() -> allTexts(main).contains(tel + "00"));
    }

    /** Cancels the request from its list row, confirming: the server has it cancelled (status 4), the row says so. */
    static void cancelFromRow(MainActivity main, JSONObject item, String tel) {
        row(main, tel).findViewById(R.id.button_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> item.optInt("status") == 4);
        await(() -> !row(main, tel).findViewById(R.id.button_cancel).isShown());
        assertTrue(allTexts(main).contains("Bị huỷ"));
    }

    /** Cancels the request from its detail screen, confirming: it shows cancelled, without payment, and answers OK. */
    static void cancelFromDetail(ContainerActivity detail, JSONObject item) {
        detail.findViewById(R.id.button_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> item.optInt("status") == 4 && allTexts(detail).contains("Bị huỷ"));
        assertFalse(detail.findViewById(R.id.layout_payment).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /**
     * Taps (the request goes out), leaves the screen (back, and the system destroys it) while the shop holds its
     * reply, then lets the reply come: nothing may run on the screen left, neither an error RxJava can hand to no
     * one (on a device it ends the app) nor an alert.
     */
    static void leaveWhileSending(ActivityController<ContainerActivity> screen, Runnable tap) {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava can deliver to no one are collected here instead of ending the process.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            int calls;
            // The lock is held across the tap and the leaving, so the reply cannot arrive before
            // the screen is destroyed.
            synchronized (SHOP) {
                calls = SHOP.calls().size();
                tap.run();
                settle();
                screen.get().onBackPressed();
                screen.pause().stop().destroy();
            }
            // Waits until the server has received the request sent by the tap.
            await(() -> SHOP.calls().size() > calls);
            settle();
            // Compared as printed text, so a failure lists the collected errors.
            assertEquals("[]", crashes.toString());
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The newest dialog is still the progress dialog, so no alert opened after the screen
            // was left.
            assertTrue(String.valueOf(latest), latest instanceof ProgressDialog);
        } finally {
            // Restores the default handler so later tests crash on undeliverable errors again.
            RxJavaPlugins.reset();
        }
    }

    /** Half a second of real time with the main looper running, for work and replies on their way. */
    static void settle() {
        // 25 passes of 20 ms make the half second.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- texts on screen ----

    static void awaitText(Activity activity, String text) {
        await(() -> texts(activity).contains(text));
    }

    /** The texts shown on the activity's screen (laid out 1080 x 1920 px), one a line. */
    static String texts(Activity activity) {
        return shownTexts(layout(activity.getWindow().getDecorView(), 1920));
    }

    static String texts(Dialog dialog) {
        return shownTexts(layout(dialog.getWindow().getDecorView(), 1920));
    }

    /** The same on a screen 60000 px tall, so that every row of a list is bound. */
    static String allTexts(Activity activity) {
        return allTexts(activity.getWindow().getDecorView());
    }

    static String allTexts(View root) {
        return shownTexts(layout(root, 60000));
    }

    /** Measures and lays out the view 1080 px wide and height px tall, as a screen of that size does. */
    static View layout(View root, int height) {
        // Both sizes are EXACTLY, so the root takes 1080 x height whatever its layout asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
        return root;
    }

    /** The texts of the shown text views under view, as it is laid out now, one a line. */
    static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false if the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The row (item view) of the screen's list (R.id.list, all rows laid out) whose texts include the given one. */
    static View row(Activity activity, String text) {
        // Laying out 60000 px tall first makes every row a child. getChildCount counts only rows
        // laid out.
        allTexts(activity);
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (shownTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " among\n" + allTexts(activity));
    }

    /** Ticks the list row showing exactly the text (the text view's parent), on the screen laid out 1080 x 1920. */
    static void clickRow(Activity activity, String text) {
        ((View) findText(layout(activity.getWindow().getDecorView(), 1920), text).getParent()).performClick();
    }

    /** The text view under view showing exactly the text, or null. */
    static TextView findText(View view, String text) {
        // Compared with contentEquals because getText may return a styled CharSequence. The match
        // must be exact, and the search is depth-first, first hit wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
