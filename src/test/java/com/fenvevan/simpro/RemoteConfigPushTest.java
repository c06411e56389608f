/*
 * Starts the app as the launcher would, through SplashActivity to MainActivity, then checks what
 * that start leaves behind. The SIM list's network filter must work from the operator regexes that
 * remote config loaded. The Firebase instance token must reach the shop account, both on a start
 * while signed in and after logging in. A final test reads an operator iterator across a config
 * refresh.
 */
package com.fenvevan.simpro;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.simpro.business.ConfigurationManager;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.model.MobileOperator;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;
import com.fenvevan.simpro.ui.screen.splash.SplashActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Remote config's operator regexes as the SIM list uses them, and the instance token handed to the shop. */
public class RemoteConfigPushTest extends AppTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void startLoadsOperatorRegexesThatSimListNetworkFilterUses() {
        MainActivity main = startFromLauncher();
        // Stored as the sheet import stores them: the operator is found from the number.
        for (String number : new String[]{"0988123456", "0912345678", "0901234567"}) {
            Sim sim = new Sim();
            sim.setIsdn(number);
            SimsDataSource.sharedInstance(mContext).addIfNotExist(sim);
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sim_list, 0);
        shadowOf(main.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 3);

        Spinner networks = main.findViewById(R.id.spinner_network);
        // The spinner holds 6 entries with Vinaphone at position 2; selecting it leaves only
        // 0912345678 of the three seeded numbers.
        assertEquals(6, networks.getAdapter().getCount());
        assertEquals("Vinaphone", networks.getAdapter().getItem(2).toString());
        networks.setSelection(2);
        await(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates view holders only when laid out, so the list is measured and laid
        // out at 1080 by 1920 before position 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the number without its leading zero, and the operator's short code.
        assertEquals("912345678", ((TextView) row.findViewById(R.id.item_number)).getText().toString());
        assertEquals("VINA", ((TextView) row.findViewById(R.id.text_mobile_operator)).getText().toString());
        // A 052 number is not among the seeded ones; its provider is checked on the model alone,
        // showing that setIsdn assigns VNMOBILE.
        Sim vietnamobile = new Sim();
        vietnamobile.setIsdn("0521234567");
        assertEquals("VNMOBILE", vietnamobile.provider);
    }

    @Test
    public void startWhileSignedInHandsInstanceTokenToShop() {
        SHOP.addAccount("daily@example.vn", "matkhau1");
        // A stored token and username make the app start as signed in, with no login step.
        AppPreferences.getInstance().put(AppPreferences.TOKEN, SHOP.issueToken("daily@example.vn"));
        AppPreferences.getInstance().put(AppPreferences.USERNAME, "daily@example.vn");
        startFromLauncher();
        // Passes once the token the shop holds for the account equals this device's instance
        // token.
        await(() -> instanceToken().equals(SHOP.getFcmToken("daily@example.vn")));
    }

    @Test
    public void loginHandsInstanceTokenToShop() {
        SHOP.addAccount("daily@example.vn", "matkhau1");
        MainActivity main = startFromLauncher();
        // The drawer header starts LoginActivity, which is built here from the intent MainActivity
        // started.
        main.findViewById(R.id.nav_header).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("daily@example.vn");
        ((EditText) login.findViewById(R.id.edit_password)).setText("matkhau1");
        login.findViewById(R.id.button_login).performClick();
        await(() -> instanceToken().equals(SHOP.getFcmToken("daily@example.vn")));
    }

    /** Launcher → splash (remote config, subscription check) → main screen. */
    private MainActivity startFromLauncher() {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // The splash moves on asynchronously, so the test polls until it has started an activity;
        // the one-element array carries that intent out of the lambda.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
    }

    private static String instanceToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    @Test
    public void operatorListReadAcrossAConfigRefreshStaysWhole() {
        ConfigurationManager configs = ConfigurationManager.getInstance();
        // The iterator is taken and advanced once before fetchConfigs runs and the main looper
        // idles.
        Iterator<MobileOperator> operators = configs.getMobileNetworkes().iterator();
        operators.next();
        configs.fetchConfigs();
        shadowOf(mContext.getMainLooper()).idle();
        int rest = 0;
        for (; operators.hasNext(); operators.next()) rest++;
        // The iterator must yield exactly the remaining operators: with n operators after the
        // refresh, n - 1 are left after the first.
        assertEquals(configs.getMobileNetworkes().size() - 1, rest);
    }
}
