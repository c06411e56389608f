/*
 * Exercises the SIM list screen and the call and SMS broadcast receivers under Robolectric, with
 * SIMs stored through SimsDataSource's shared instance. Tests seed rows, open the list from the
 * drawer, then drive the spinners, the toolbar search or a row's popup menu, and check both the
 * rendered texts and the stored Sim read back by number. Call length is faked by moving the
 * receiver's static start Date back, and sending SMS is made possible by registering a proxy phone
 * service. List reloads finish asynchronously, so settle waits for the refresh indicator to stop
 * before texts are read.
 */
package com.fenvevan.simpro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Binder;
import android.os.IInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.simpro.broadcast.PhoneCallBroadcastReceiver;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.Sim.SimStatus;
import com.fenvevan.simpro.repository.database.DataSource;
import com.fenvevan.simpro.repository.database.MySQLiteHelper;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.fenvevan.simpro.ui.screen.simmanager.SimManagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SIM keeping: the SIM list screen with its filters and row actions, and the call/SMS receivers. */
public class SimKeepingTest extends AppTest {

    /**
     * The application under test; broadcasts, permissions, the package manager and the clipboard
     * are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One day in milliseconds, 86 400 000; the final L makes the product long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Three SIMs with different statuses and ages are seeded; each filter is cleared before the
     * next is set, so each check sees the status, the network or the search alone.
     */
    @Test
    public void simListFiltersByStatusNetworkAndSearch() {
        seed("0988123456", SimStatus.ACTIVED, now() - DAY);
        seed("0912345678", SimStatus.LOCKED, now() - 2 * DAY);
        seed("0901112233", SimStatus.ACTIVED, now() - 3 * DAY);
        MainActivity main = openSimList();
        // Rows show the number without its leading 0, the same form stored() looks numbers up in,
        // so every check searches for the nine trailing digits.
        await(() -> texts(main).contains("988123456") && texts(main).contains("912345678")
                && texts(main).contains("901112233"));

        select(main, R.id.spinner_status, "Đã khoá");
        await(() -> texts(main).contains("912345678") && !texts(main).contains("988123456"));
        // seed stores no network, so the network label on the locked SIM's row must come from its
        // number.
        assertTrue(texts(main).contains("VINA"));

        select(main, R.id.spinner_status, "Tất cả trạng thái");
        select(main, R.id.spinner_network, "Mobifone");
        await(() -> texts(main).contains("901112233") && !texts(main).contains("988123456")
                && !texts(main).contains("912345678"));

        select(main, R.id.spinner_network, "Tất cả mạng");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("0988", true);
        await(() -> texts(main).contains("988123456") && !texts(main).contains("901112233")
                && !texts(main).contains("912345678"));
    }

    /**
     * The SMS action needs the permission, the telephony feature and an SMS service; with all
     * three present the message goes to SmsManager as a multipart send carrying sent and delivery
     * intents.
     */
    @Test
    public void smsFromRowSendsWithSentAndDeliveredNotices() throws Exception {
        seed("0988123456", SimStatus.ACTIVED, now() - DAY);
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        smsService();
        MainActivity main = openSimList();
        rowAction(main, "988123456", R.id.action_sms);

        ShadowSmsManager.TextMultipartParams sms =
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("0988123456", sms.getDestinationAddress());
        assertEquals("hello", sms.getParts().get(0));
        // Firing the sent intent with RESULT_OK reports a successful send; idling the main looper
        // lets the app's receiver show its toast.
        sms.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Đã gửi tin nhắn", ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED on the delivery intent must give the not-delivered toast, not the sent
        // one.
        sms.getDeliveryIntents().get(0).send(app, Activity.RESULT_CANCELED, null);
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Tin nhắn chưa đến máy nhận", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each action opens the row's popup anew; the share intent is wrapped in a chooser, so the
     * SEND intent is read from its EXTRA_INTENT.
     */
    @Test
    public void callShareAndCopyFromRow() {
        seed("0988123456", SimStatus.ACTIVED, now() - DAY);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = openSimList();

        rowAction(main, "988123456", R.id.action_call);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0988123456", call.getDataString());

        rowAction(main, "988123456", R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("0988123456", share.getStringExtra(Intent.EXTRA_TEXT));

        rowAction(main, "988123456", R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0988123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Telephony is switched on but neither permission is granted: each action must ask for its
     * permission and stop there.
     */
    @Test
    public void withoutPermissionSmsAndCallAskForItAndDoNothing() {
        seed("0988123456", SimStatus.ACTIVED, now() - DAY);
        MainActivity main = openSimList();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        rowAction(main, "988123456", R.id.action_sms);
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        rowAction(main, "988123456", R.id.action_call);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started activity, since something other than a call may have been started,
        // and fails on any ACTION_CALL.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
    }

    /**
     * The SIM is 20 days idle, so marking it active must also move its last-active time to now.
     */
    @Test
    public void markLockedThenActiveFromRow() {
        seed("0988123456", SimStatus.ACTIVED, now() - 20 * DAY);
        MainActivity main = openSimList();
        rowAction(main, "988123456", R.id.action_mark_lock);
        assertEquals(SimStatus.LOCKED, stored("0988123456").status);
        assertTrue(texts(main).contains("Đã khoá"));
        assertFalse(texts(main).contains("Đang hoạt động"));

        rowAction(main, "988123456", R.id.action_mark_active);
        Sim sim = stored("0988123456");
        assertEquals(SimStatus.ACTIVED, sim.status);
        // Being within a minute of now shows lastActiveAt was reset rather than kept at 20 days
        // back.
        assertTrue(now() - sim.lastActiveAt < 60000);
        assertTrue(texts(main).contains("Đang hoạt động"));
    }

    /**
     * An ORDERING SIM shows a receive button on its row; clicking it must store the SIM as active
     * and replace the button with the active status.
     */
    @Test
    public void receiveButtonRegistersOrderingSim() {
        seed("0988123456", SimStatus.ORDERING, 0);
        MainActivity main = openSimList();
        TextView button = row(main, "988123456").findViewById(R.id.button_action);
        assertEquals("Nhận sim", button.getText().toString());
        button.performClick();
        // Idling for a second runs work the click posted with a delay as well as work due now.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SimStatus.ACTIVED, stored("0988123456").status);
        assertTrue(texts(main).contains("Đang hoạt động"));
        assertFalse(texts(main).contains("Nhận sim"));
    }

    /**
     * A call marks a SIM active only when it lasted ten seconds or more: 11 and 10 seconds pass, 9
     * does not. Incoming calls carry the number on their state broadcasts; outgoing ones get it
     * from NEW_OUTGOING_CALL, while their state broadcasts carry none.
     */
    @Test
    public void callsOfTenSecondsOrMoreMarkSimActive() throws Exception {
        long old = now() - 20 * DAY;
        seed("0988123456", SimStatus.LOCKED, old);
        seed("0912345678", SimStatus.LOCKED, old);
        seed("0901112233", SimStatus.LOCKED, old);

        // incoming call, answered, 11 s long
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+84988123456");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "+84988123456");
        // Called after the off-hook broadcast, once the receiver holds a start Date to move; the
        // idle broadcast then measures 11 seconds.
        callStartedSecondsAgo(11);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+84988123456");
        assertEquals(SimStatus.ACTIVED, stored("0988123456").status);

        // outgoing call, 10 s long
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "0912345678"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        callStartedSecondsAgo(10);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Sim sim = stored("0912345678");
        assertEquals(SimStatus.ACTIVED, sim.status);
        // lastActiveAt must have moved past the seeded value of 20 days back.
        assertTrue(sim.lastActiveAt > old);

        // outgoing call of 9 s: too short
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "0901112233"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        callStartedSecondsAgo(9);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(SimStatus.LOCKED, stored("0901112233").status);
        // A call that is too short leaves the SIM untouched, its last-active time included.
        assertEquals(old, stored("0901112233").lastActiveAt);
    }

    @Test
    public void receivedSmsMarksSimActive() throws Exception {
        seed("0988123456", SimStatus.LOCKED, now() - 20 * DAY);
        // The pdus extra holds one raw PDU built by pdu(); the 3gpp format tells the platform to
        // parse it as GSM.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("+84988123456", "Xin chào")})
                .putExtra("format", "3gpp"));
        // The broadcast is delivered on the main looper, so it is idled before the store is read.
        shadowOf(app.getMainLooper()).idle();
        Sim sim = stored("0988123456");
        assertEquals(SimStatus.ACTIVED, sim.status);
        assertTrue(now() - sim.lastActiveAt < 60000);
    }

    /**
     * The stored row has lastActiveAt 1000 and the new one 2000, so addOrUpdate must overwrite
     * both status and time rather than keep the old row.
     */
    @Test
    public void addOrUpdateRewritesTheStoredRowWhenNewer() {
        seed("0988123456", SimStatus.ORDERING, 1000);
        Sim newer = new Sim();
        newer.setIsdn("0988123456");
        newer.status = SimStatus.ACTIVED;
        newer.lastActiveAt = 2000;
        SimsDataSource.sharedInstance(app).addOrUpdate(newer);
        assertEquals(SimStatus.ACTIVED, stored("0988123456").status);
        assertEquals(2000, stored("0988123456").lastActiveAt);
    }

    // ---- helpers

    private static long now() {
        return new Date().getTime();
    }

    /**
     * A SIM 40 days idle gets a background; the next search may rebind the same row view to a SIM
     * active yesterday, whose background must then be null, so colours set for one SIM must not
     * carry over to another.
     */
    @Test
    public void rowsAfterAnExpiredOneShowTheirOwnColours() {
        seed("0988000001", SimStatus.ACTIVED, now() - 40 * DAY);
        seed("0988000002", SimStatus.ACTIVED, now() - DAY);
        MainActivity main = openSimList();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("0988000001", true);
        settle(main);
        assertTrue(row(main, "988000001").getBackground() != null);
        // the expired SIM's row now shows a SIM active yesterday
        search.setQuery("0988000002", true);
        settle(main);
        assertNull(row(main, "988000002").getBackground());

        // a SIM of no status shows with the default colours
        Sim noStatus = stored("0988000002");
        noStatus.status = null;
        ((SimManagerAdapter) ((RecyclerView) main.findViewById(R.id.list)).getAdapter())
                .reloadData(new ArrayList<>(Collections.singletonList(noStatus)));
        assertEquals("", ((TextView) row(main, "988000002").findViewById(R.id.text_status)).getText().toString());
    }

    @Test
    public void quickTypingShowsTheLastSearch() throws Exception {
        // i = 1234 formats as the number ending 001234, the only one the second query matches.
        for (int i = 0; i < 1500; i++) seed(String.format("09770%05d", i), SimStatus.ACTIVED, now() - DAY);
        MainActivity main = openSimList();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("0977", false); // every SIM, a long answer
        Thread.sleep(10);
        search.setQuery("0977001234", false); // typed on before the first answer came
        // Three seconds lets both queries finish; settle then waits for the refresh to stop, and
        // only the later answer may be listed.
        Thread.sleep(3000);
        settle(main);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    /**
     * Every seeded SIM has the same fixed ID card number; the id returned by addIfNotExist is kept
     * so a test can pass it to registerSimStatus.
     */
    private Sim seed(String phone, SimStatus status, long lastActiveAt) {
        Sim sim = new Sim();
        sim.setIsdn(phone);
        sim.status = status;
        sim.registeredCmnd = "012345678";
        sim.lastActiveAt = lastActiveAt;
        sim.id = SimsDataSource.sharedInstance(app).addIfNotExist(sim);
        return sim;
    }

    /**
     * Drops the leading 0 because numbers are looked up in the store without it, as the list shows
     * them.
     */
    private Sim stored(String phone) {
        return SimsDataSource.sharedInstance(app).getSimByISDN(phone.substring(1));
    }

    private MainActivity openSimList() {
        MainActivity main = openDrawerItem(R.id.nav_sim_list).get();
        // The status spinner's presence marks the drawer screen as built; settle then waits for
        // its first list query.
        await(() -> main.findViewById(R.id.spinner_status) != null);
        settle(main);
        return main;
    }

    /** Lays the screen out (spinners report their selection then) and waits for the list query it starts. */
    private static void settle(MainActivity main) {
        texts(main);
        shadowOf(main.getMainLooper()).idle();
        // The refresh indicator is on while a list query runs, so its stopping marks the query's
        // end.
        await(() -> !((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    private void select(MainActivity main, int spinnerId, String text) {
        Spinner spinner = main.findViewById(spinnerId);
        // Every matching entry is selected in turn, so with duplicates the last one wins; a
        // missing text changes nothing.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(text)) spinner.setSelection(i);
        settle(main);
    }

    private View row(MainActivity main, String isdn) {
        // Only laid-out children are searched, so texts(main) lays the list out first, and a row
        // out of view is reported missing.
        texts(main);
        RecyclerView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.item_number)).getText().toString().equals(isdn)) return child;
        }
        throw new AssertionError("no row " + isdn);
    }

    private void rowAction(MainActivity main, String isdn, int actionId) {
        row(main, isdn).performClick();
        // Clicking a row opens its popup menu, which is then the latest one Robolectric recorded.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(actionId, 0);
        // A second of idling lets the action's posted and delayed work run before the test checks.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        // The number extra is added only when given, as for outgoing calls whose state broadcasts
        // carry none; idling delivers the broadcast before returning.
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(app.getMainLooper()).idle();
    }

    /** The receiver times calls with java.util.Date, which no test clock drives: move the call's start back. */
    private static void callStartedSecondsAgo(int seconds) throws Exception {
        Field field = Class.forName("com.fenvevan.simpro.broadcast.PhoneCallBroadcastReceiver")
                .getDeclaredField("callStartTime");
        // The field is private and static, hence setAccessible and get(null).
        field.setAccessible(true);
        Date start = (Date) field.get(null);
        // The Date is shifted in place, so the receiver's own reference sees the earlier start; if
        // no start is held the field is null and this throws.
        start.setTime(start.getTime() - seconds * 1000L);
    }

    /** The phone's SMS service, which Robolectric lacks; the default SMS SIM is subscription 1. */
    @SuppressWarnings("unchecked")
    private static void smsService() throws Exception {
        Class<?> sms = Class.forName("com.android.internal.telephony.ISms");
        // asBinder gets a fresh Binder; every int method answers 1, so any subscription query gets
        // subscription 1; booleans answer false, and all else null, which also serves void
        // methods.
        Object service = Proxy.newProxyInstance(sms.getClassLoader(), new Class<?>[]{sms}, (proxy, method, args) ->
                method.getName().equals("asBinder") ? new Binder() : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : null);
        // Registered under the isms name so SmsManager's service lookup finds the proxy.
        ShadowServiceManager.addBinderService("isms", (Class<? extends IInterface>) sms, (IInterface) service);
        ShadowServiceManager.setServiceAvailability("isms", true);
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not bytes: an 11-digit number is written as 11.
        out.write(digits.length());
        // The type byte is chosen by whether the number had a leading plus.
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        // Digits are packed two per byte with the later digit in the high nibble: 84 becomes 0x48,
        // and an odd last digit, say 6, gets 0xF above it to give 0xF6.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (digits.charAt(i) - '0'));
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The body is UTF-16 big-endian and its byte length goes first: eight characters give 16
        // bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    @Test
    public void lookupsByNumberCloseTheirCursors() throws Exception {
        // Every cursor the swapped helper creates is recorded so each can be checked for closing
        // afterwards.
        List<Cursor> cursors = new ArrayList<>();
        SimsDataSource sims = SimsDataSource.sharedInstance(app);
        // The data source's private helper is replaced by reflection with one whose cursor factory
        // is the lambda below.
        Field helper = DataSource.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(sims, new MySQLiteHelper(app, "simsodep.db", (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }, 4));
        Sim sim = seed("0988123456", SimStatus.ORDERING, now() - DAY);
        sims.getSimByISDN("988123456");
        sims.addOrUpdate(sim);
        sims.registerSimStatus(sim.id, "988123456");
        sims.updateSimLockStatus("988123456");
        sims.updateSimActiveStatus("988123456");
        // The test expects six cursors in all from seed and the five calls after it, and each must
        // be closed once its call has returned.
        assertEquals(6, cursors.size());
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
    }

    /**
     * An anonymous receiver records the number and start passed to its missed and started
     * callbacks; onCallStateChanged is called directly, without broadcasts.
     */
    @Test
    public void missedAndAnsweredCallsKeepTheRingingTimeAndNumber() {
        Object[][] seen = new Object[2][];
        PhoneCallBroadcastReceiver receiver = new PhoneCallBroadcastReceiver() {
            @Override
            public void onMissedCall(Context ctx, String number, Date start) {
                seen[0] = new Object[]{number, start};
            }

            @Override
            public void onIncomingCallStarted(Context ctx, String number, Date start) {
                seen[1] = new Object[]{number, start};
            }

            // Does nothing here; only the missed and started callbacks are recorded.
            @Override
            public void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
            }
        };
        Date before = new Date();
        receiver.onCallStateChanged(app, TelephonyManager.CALL_STATE_RINGING, "+84988123456");
        receiver.onCallStateChanged(app, TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals("+84988123456", seen[0][0]);
        // The start must not precede the Date taken before ringing, so it is the ringing time
        // rather than a stale or null one.
        assertTrue(seen[0][1] != null && !((Date) seen[0][1]).before(before));

        // answered; the off-hook broadcast carries no number
        receiver.onCallStateChanged(app, TelephonyManager.CALL_STATE_RINGING, "+84912345678");
        receiver.onCallStateChanged(app, TelephonyManager.CALL_STATE_OFFHOOK, null);
        receiver.onCallStateChanged(app, TelephonyManager.CALL_STATE_IDLE, null);
        // The started callback must get the number from the ringing state, since the off-hook one
        // passes null.
        assertEquals("+84912345678", seen[1][0]);
    }
}
