/*
 * Robolectric tests of the admin screens on the test Firebase database. A user list is read from
 * /users, and "add subscription" appends one month under /subscriptions/{uid}. Each test seeds two
 * users and their subscriptions in one multi-path write, signs Firebase in as a given uid, and
 * opens the user list from the drawer. It then clicks a row's button and reads the database back.
 * The database and the signed-in user are reset before every test by AppTest.
 */
package com.fenvevan.simpro;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvevan.simpro.business.admin.AdminService;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Admin: the user list from /users and one more month of subscription under /subscriptions/{uid}. */
public class AdminTest extends AppTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void addSubscriptionAddsOneMonthFromLaterOfNowAndLastEnd() {
        // Day 15 exists in every month, so plusMonths(1) keeps the day and never clamps. For
        // example, 15 March becomes 15 April.
        LocalDateTime lastEndTime = LocalDateTime.now().plusYears(1).withDayOfMonth(15);
        long lastEnd = millis(lastEndTime);
        // u1's subscription is still running (it ends in about a year); u2's ended ten days ago.
        seedUsersAndSubscriptions(lastEnd, System.currentTimeMillis() - 10 * DAY);
        FirebaseAuth.getInstance().signInForTest("admin-uid");
        RecyclerView list = openUserList();
        assertEquals("an@example.vn", rowText(list, 0, R.id.text_email));
        assertEquals("binh@example.vn", rowText(list, 1, R.id.text_email));

        // Running subscription: the new month starts when it ends.
        clickAddSubscription(list, 0);
        await(() -> "Gia hạn thành công".equals(ShadowToast.getTextOfLatestToast()));
        DataSnapshot added = newest(read("subscriptions/u1"), 2);
        // A running subscription is extended from its end, not from now.
        assertEquals(lastEnd, (long) added.child("start_at").getValue(Long.class));
        assertEquals(millis(lastEndTime.plusMonths(1)),
                (long) added.child("end_at").getValue(Long.class));
        assertEquals("u1", added.child("uid").getValue(String.class));
        // The entry's id field repeats its database key.
        assertEquals(added.getKey(), added.child("id").getValue(String.class));

        // Ended subscription: the new month starts now.
        ShadowToast.reset();
        long before = System.currentTimeMillis();
        clickAddSubscription(list, 1);
        await(() -> "Gia hạn thành công".equals(ShadowToast.getTextOfLatestToast()));
        added = newest(read("subscriptions/u2"), 2);
        long start = added.child("start_at").getValue(Long.class);
        long length = added.child("end_at").getValue(Long.class) - start;
        assertTrue(start >= before && start <= System.currentTimeMillis());
        // A calendar month is 28 to 31 days long. The one-hour margin each way allows for a
        // daylight-saving shift: the bounds are 2,415,600,000 to 2,682,000,000 ms.
        assertTrue(length >= 28 * DAY - 3600000 && length <= 31 * DAY + 3600000);
    }

    @Test
    public void addSubscriptionWithoutFirebaseUserShowsErrorAndWritesNothing() {
        seedUsersAndSubscriptions(System.currentTimeMillis() + DAY, System.currentTimeMillis() - DAY);
        FirebaseAuth.getInstance().signInForTest("admin-uid");
        RecyclerView list = openUserList();

        // The Firebase user is signed out only after the list has loaded, so just the add is
        // refused.
        FirebaseAuth.getInstance().signInForTest(null);
        clickAddSubscription(list, 0);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(list.getContext().getString(R.string.error_no_permission),
                shadowOf(error).getMessage().toString());
        // Only the seeded s1 remains, so nothing was written.
        assertEquals(1, count(read("subscriptions/u1").getChildren()));
    }

    /** Two users; u1's subscription ends at endU1, u2's at endU2, as the app writes them. */
    private static void seedUsersAndSubscriptions(long endU1, long endU2) {
        Map<String, Object> data = new HashMap<>();
        data.put("users/u1/email", "an@example.vn");
        data.put("users/u1/uid", "u1");
        data.put("users/u1/last_login_at", System.currentTimeMillis());
        data.put("users/u2/email", "binh@example.vn");
        data.put("users/u2/uid", "u2");
        data.put("subscriptions/u1/s1", subscription("u1", "s1", endU1));
        data.put("subscriptions/u2/s2", subscription("u2", "s2", endU2));
        // updateChildren with slash paths writes every node in one update.
        FirebaseDatabase.getInstance().getReference().updateChildren(data);
    }

    private static Map<String, Object> subscription(String uid, String id, long endAt) {
        Map<String, Object> sub = new HashMap<>();
        sub.put("uid", uid);
        sub.put("id", id);
        // Start and purchase time are set 30 days before the end, so start_at is earlier than
        // end_at.
        sub.put("start_at", endAt - 30 * DAY);
        sub.put("end_at", endAt);
        sub.put("purchased_at", endAt - 30 * DAY);
        return sub;
    }

    /** Opens the drawer's user list and waits for its rows. */
    private static RecyclerView openUserList() {
        MainActivity main = openDrawerItem(R.id.nav_list_user).get();
        // Runs 200 ms of the screen's posted work before waiting for the two rows.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = main.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Without a layout, the RecyclerView binds no holders and findViewHolderForAdapterPosition
        // returns null.
        layout(list, 1920);
        return list;
    }

    private static void clickAddSubscription(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.button_add_subscription).performClick();
        // Runs the work the click posted on the main looper.
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static DataSnapshot read(String path) {
        // The one-element array lets the anonymous listener hand the snapshot back to the waiting
        // method.
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // If onCancelled fires instead, result stays null and await fails after its 60-second
        // limit.
        await(() -> result[0] != null);
        return result[0];
    }

    /** The entry that is not the seeded one, checking the node holds the expected count. */
    private static DataSnapshot newest(DataSnapshot node, int expectedCount) {
        List<DataSnapshot> children = new ArrayList<>();
        // Seeded keys are s1 and s2, so any key not starting with "s" is the one the app added.
        for (DataSnapshot child : node.getChildren()) if (!child.getKey().startsWith("s")) children.add(child);
        // With 2 expected, the node holds the seeded entry plus exactly one added one.
        assertEquals(expectedCount, count(node.getChildren()));
        return children.get(0);
    }

    private static int count(Iterable<DataSnapshot> children) {
        int n = 0;
        for (DataSnapshot ignored : children) n++;
        return n;
    }

    private static long millis(LocalDateTime time) {
        // Converts in the system zone, the same zone lastEndTime and its month were computed in.
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void userWithoutAdminEntryIsNoAdmin() {
        // Signed in as a user that has no admin entry in the cleared database.
        FirebaseAuth.getInstance().signInForTest("u1");
        Boolean[] admin = new Boolean[1];
        AdminService.sharedInstance(context()).checkAdmin(new NetworkListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isAdmin) {
                admin[0] = isAdmin;
            }

            @Override
            public void onError(Error error) {
                // Any error fails the test: a missing entry must be answered false, not reported
                // as an error.
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(String status) {
            }
        });
        // The Boolean stays null until the answer arrives.
        await(() -> admin[0] != null);
        assertEquals(false, admin[0]);
    }

    @Test
    public void listLeftBeforeTheSubscriptionIsAdded() {
        seedUsersAndSubscriptions(System.currentTimeMillis() + DAY, System.currentTimeMillis() - DAY);
        FirebaseAuth.getInstance().signInForTest("admin-uid");
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_list_user);
        RecyclerView list = main.get().findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(list, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_add_subscription).performClick();
        // The screen is destroyed right after the click, before the write has answered.
        main.pause().stop().destroy();
        await(() -> "Gia hạn thành công".equals(ShadowToast.getTextOfLatestToast()));
        // The write still completes: the seeded entry plus the new one.
        assertEquals(2, count(read("subscriptions/u1").getChildren()));
    }
}
