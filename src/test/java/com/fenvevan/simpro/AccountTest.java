package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agency account: log in from the drawer header, profile with password change (log out: MainScreenTest). */
public class AccountTest extends AppTest {

    @Test
    public void loginFromHeaderShowsUserExpiryAndUploadsPushToken() {
        SHOP.addAccount("an@shop.vn", "matkhau1");
        SHOP.setPackage("an@shop.vn", "Gói 1 năm", "2099-12-31");
        MainActivity main = startMain();
        main.findViewById(R.id.nav_header).performClick();

        LoginActivity login = startNext(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("an@shop.vn");
        ((EditText) login.findViewById(R.id.edit_password)).setText("matkhau1");
        login.findViewById(R.id.button_login).performClick();
        await(login::isFinishing);

        await(() -> drawer(main).contains("Hạn dùng đến: 2099-12-31"));
        assertTrue(drawer(main).contains("an@shop.vn"));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        await(() -> token.equals(SHOP.getFcmToken("an@shop.vn")));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysSignedOut() {
        SHOP.addAccount("binh@shop.vn", "dung");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("binh@shop.vn");
        ((EditText) login.findViewById(R.id.edit_password)).setText("sai");
        login.findViewById(R.id.button_login).performClick();

        assertEquals("Email hoặc mật khẩu không đúng", shadowOf(nextDialog(null)).getMessage().toString());
        assertFalse(login.isFinishing());
        assertFalse(AuthenticationService.sharedInstance(login).authorized());
    }

    @Test
    public void profileShowsExpiryAndChangesPassword() {
        SHOP.addAccount("chi@shop.vn", "cu123");
        SHOP.setPackage("chi@shop.vn", "Gói 6 tháng", "2099-06-30");
        signIn("chi@shop.vn", "cu123");
        MainActivity main = startMain();
        main.findViewById(R.id.nav_header).performClick();
        ContainerActivity profile = startNext(main, ContainerActivity.class);
        await(() -> shown(profile).contains("Hạn dùng đến: 2099-06-30"));
        assertTrue(shown(profile).contains("chi@shop.vn"));

        profile.findViewById(R.id.button_update_password).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.edit_old_password)).setText("nham");
        ((EditText) form.findViewById(R.id.edit_new_password)).setText("moi456");
        ((EditText) form.findViewById(R.id.edit_repeat_password)).setText("moi456");
        form.findViewById(R.id.button_update).performClick();
        assertEquals("Mật khẩu cũ không đúng", shadowOf(nextDialog(form)).getMessage().toString());
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.edit_old_password)).setText("cu123");
        form.findViewById(R.id.button_update).performClick();
        await(() -> !form.isShowing());
        assertEquals("moi456", SHOP.getPassword("chi@shop.vn"));
        await(() -> shown(profile).contains("Đổi mật khẩu thành công"));
    }

    // ---- helpers shared by SimSearchTest and DepositTest ----

    /** Signs in through the app's own service (as LoginActivity does) and waits for the answer. */
    static void signIn(String email, String password) {
        AtomicBoolean done = new AtomicBoolean();
        AuthenticationService.sharedInstance(RuntimeEnvironment.getApplication())
                .signInWithEmailAndPassword(email, password).subscribe(name -> done.set(true));
        await(done::get);
    }

    /** The main screen once its first-load delay (the home list refreshes 500 ms after opening) has passed. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return main;
    }

    /** Waits for an alert newer than previous, past the progress dialog shown meanwhile. */
    static AlertDialog nextDialog(AlertDialog previous) {
        await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != previous && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Builds the activity the given one started last, checking its class. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts the user sees with the drawer opened. */
    static String drawer(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return shown(main);
    }

    static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The texts shown under root, laid out tall enough that every list row is bound. */
    static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 40000);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
