/*
 * Starts MainActivity and SplashActivity under Robolectric to check the drawer, the header and the
 * sign-in state shown in them. Accounts and subscription packages are set up on the shop server
 * (SHOP), and the session is either signed in through the helper or written straight into
 * AppPreferences as an earlier run would have left it. Drawer items are chosen through the menu's
 * performIdentifierAction, and the shown screen is read as the fragment class in
 * R.id.content_frame.
 */
package com.fenvevan.simpro;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.ui.fragment.WebViewFragment;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.admin.UserListFragment;
import com.fenvevan.simpro.ui.screen.changenetwork.ChangeNetworkListFragment;
import com.fenvevan.simpro.ui.screen.changeowner.ChangeOwnerListFragment;
import com.fenvevan.simpro.ui.screen.changeowner.DepositGuideFragment;
import com.fenvevan.simpro.ui.screen.customer.CustomerListFragment;
import com.fenvevan.simpro.ui.screen.daunoi.OrderSimHomeFragment;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;
import com.fenvevan.simpro.ui.screen.login.UserProfileFragment;
import com.fenvevan.simpro.ui.screen.payment.PaymentFragment;
import com.fenvevan.simpro.ui.screen.phonerule.PhoneRuleListFragment;
import com.fenvevan.simpro.ui.screen.searchsim.SearchSimInfoFragment;
import com.fenvevan.simpro.ui.screen.settings.SettingFragment;
import com.fenvevan.simpro.ui.screen.shipment.fragment.ShipmentListFragment;
import com.fenvevan.simpro.ui.screen.simmanager.SimManagerFragment;
import com.fenvevan.simpro.ui.screen.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, main screen, drawer and header. */
public class MainScreenTest extends AppTest {

    /**
     * The application Context, used for the authentication service and for the package manager's
     * launch intent.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void everyDrawerItemOpensItsScreen() {
        SHOP.addAccount("daily@example.vn", "matkhau1");
        signIn("daily@example.vn", "matkhau1");
        // visible() attaches the window, so header clicks and drawer views behave as on screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(SearchSimInfoFragment.class, shownFragment(main));
        // Pairs each drawer item id with the fragment class it must show. nav_sim_deposit and
        // nav_help both map to WebViewFragment, and nav_home comes last to check the return to the
        // start screen.
        Object[][] items = {
                {R.id.nav_sim_price, SearchSimInfoFragment.class}, {R.id.nav_order_sims, OrderSimHomeFragment.class},
                {R.id.nav_sim_list, SimManagerFragment.class}, {R.id.nav_phone_rule, PhoneRuleListFragment.class},
                {R.id.nav_customers, CustomerListFragment.class}, {R.id.nav_change_network, ChangeNetworkListFragment.class},
                {R.id.nav_change_sim_owner, ChangeOwnerListFragment.class}, {R.id.nav_sim_ship, ShipmentListFragment.class},
                {R.id.nav_sim_deposit, WebViewFragment.class}, {R.id.nav_purchase, DepositGuideFragment.class},
                {R.id.nav_payment, PaymentFragment.class}, {R.id.nav_list_user, UserListFragment.class},
                {R.id.nav_help, WebViewFragment.class}, {R.id.nav_settings, SettingFragment.class},
                {R.id.nav_home, SearchSimInfoFragment.class}};
        // Items are selected in table order on one activity, so each check also covers leaving the
        // previous screen.
        for (Object[] item : items) {
            select(main, (int) item[0]);
            assertEquals(item[1], shownFragment(main));
        }
    }

    @Test
    public void signedInStartWaitsForSubscriptionThenShowsUserAndExpiry() {
        SHOP.addAccount("daily@example.vn", "matkhau1");
        SHOP.setPackage("daily@example.vn", "Gói 1 năm", "2030-12-31");
        // Signed in by an earlier run: the token is stored, nothing is known of the subscription yet.
        AppPreferences.getInstance().put(AppPreferences.TOKEN, SHOP.issueToken("daily@example.vn"));
        // The user name is stored next to the token, since the test expects the main screen to
        // show it later.
        AppPreferences.getInstance().put(AppPreferences.USERNAME, "daily@example.vn");

        // create() runs no posted work, so no server answer can have arrived yet.
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, launcherIntent()).create();
        // Right after create(), no activity may be started yet. This shows the splash waits for
        // the subscription answer instead of moving on with only a token.
        assertNull("main screen opened before the /user/info answer",
                shadowOf(splash.get()).getNextStartedActivity());
        splash.start().resume();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it takes, since
        // getNextStartedActivity removes it from the queue.
        await(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertTrue(splash.get().isFinishing());

        // Building MainActivity from the splash's own intent carries over whatever extras the
        // splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        assertEquals("daily@example.vn", text(main, R.id.text_user_name));
        assertEquals("Hạn dùng đến: 2030-12-31", text(main, R.id.text_subscription));
        assertTrue(menu(main).findItem(R.id.nav_log_out).isVisible());
    }

    @Test
    public void headerOpensLoginWhenSignedOutAndProfileWhenSignedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.nav_header).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SHOP.addAccount("daily@example.vn", "matkhau1");
        signIn("daily@example.vn", "matkhau1");
        // The header shows the user name right after signIn, on an activity that is neither
        // recreated nor resumed.
        assertEquals("daily@example.vn", text(main, R.id.text_user_name));
        main.findViewById(R.id.nav_header).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent is started into a real ContainerActivity to check which fragment it
        // hosts.
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, profile).setup().get();
        assertEquals(UserProfileFragment.class,
                container.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    @Test
    public void logOutSignsOutAndResetsDrawer() {
        SHOP.addAccount("daily@example.vn", "matkhau1");
        SHOP.setPackage("daily@example.vn", "Gói 1 năm", "2030-12-31");
        signIn("daily@example.vn", "matkhau1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The subscription line is filled only once the server answers, so the test waits for it
        // before logging out. Otherwise a late answer could refill the header after the reset.
        await(() -> text(main, R.id.text_subscription).equals("Hạn dùng đến: 2030-12-31"));

        // Log out is a drawer item itself, selected like the screens above.
        select(main, R.id.nav_log_out);
        assertFalse(AuthenticationService.sharedInstance(mContext).authorized());
        assertFalse(menu(main).findItem(R.id.nav_log_out).isVisible());
        assertEquals(main.getString(R.string.nav_action_login), text(main, R.id.text_user_name));
        // After logout the subscription text is empty and the user name falls back to the login
        // label.
        assertEquals("", text(main, R.id.text_subscription));
        assertEquals(SearchSimInfoFragment.class, shownFragment(main));
    }

    private Intent launcherIntent() {
        // Uses the package manager's launch intent for this package, so the splash starts as it
        // does from the launcher. It is null if no launcher activity is declared.
        return mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
    }

    private static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** Taps a drawer item as the navigation view hands it on, then lets the screen load. */
    private static void select(MainActivity main, int itemId) {
        menu(main).performIdentifierAction(itemId, 0);
        // Advancing the looper clock by 500 ms runs delayed work such as the drawer closing before
        // the fragment changes, not only work due at once.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Class<?> shownFragment(MainActivity main) {
        // Reads the fragment currently in content_frame. It is null if nothing has been shown yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
