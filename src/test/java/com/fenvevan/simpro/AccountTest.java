/*
 * Robolectric tests of the account flows against the shop server AppTest runs (SHOP). Each test
 * seeds an account, and sometimes a package, on that server, then drives the screens by clicks. It
 * checks both what the screens show and what the server or the phone recorded. Answers arrive
 * asynchronously, so each check goes through AppTest's await, which runs the main looper until the
 * condition holds.
 */
package com.fenvevan.simpro;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;

import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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
        // Signed out, the header opens the login screen.
        main.findViewById(R.id.nav_header).performClick();

        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("an@shop.vn");
        ((EditText) login.findViewById(R.id.edit_password)).setText("matkhau1");
        login.findViewById(R.id.button_login).performClick();
        // Login closes its screen only on success, so finishing marks a successful sign-in.
        await(login::isFinishing);

        // The drawer shows the expiry only after the subscription answer arrives, hence await
        // rather than an immediate assert.
        await(() -> drawer(main).contains("Hạn dùng đến: 2099-12-31"));
        assertTrue(drawer(main).contains("an@shop.vn"));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The server must end up holding this device's push token for the account.
        await(() -> token.equals(SHOP.getFcmToken("an@shop.vn")));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysSignedOut() {
        SHOP.addAccount("binh@shop.vn", "dung");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("binh@shop.vn");
        ((EditText) login.findViewById(R.id.edit_password)).setText("sai");
        login.findViewById(R.id.button_login).performClick();

        // nextDialog(null) skips the progress dialog and returns the first real alert, which must
        // carry the server's message unchanged.
        assertEquals("Email hoặc mật khẩu không đúng", shadowOf(nextDialog(null)).getMessage().toString());
        assertFalse(login.isFinishing());
        // A refused login leaves the screen open and the service unauthorized.
        assertFalse(AuthenticationService.sharedInstance(login).authorized());
    }

    @Test
    public void profileShowsExpiryAndChangesPassword() {
        SHOP.addAccount("chi@shop.vn", "cu123");
        SHOP.setPackage("chi@shop.vn", "Gói 6 tháng", "2099-06-30");
        signIn("chi@shop.vn", "cu123");
        MainActivity main = startMain();
        // Signed in, the same header opens the profile inside a ContainerActivity.
        main.findViewById(R.id.nav_header).performClick();
        ContainerActivity profile = next(main, ContainerActivity.class);
        await(() -> allTexts(profile).contains("Hạn dùng đến: 2099-06-30"));
        assertTrue(allTexts(profile).contains("chi@shop.vn"));

        profile.findViewById(R.id.button_update_password).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.edit_old_password)).setText("nham");
        ((EditText) form.findViewById(R.id.edit_new_password)).setText("moi456");
        ((EditText) form.findViewById(R.id.edit_repeat_password)).setText("moi456");
        form.findViewById(R.id.button_update).performClick();
        // Passing the form to nextDialog waits for an alert newer than the form itself.
        assertEquals("Mật khẩu cũ không đúng", shadowOf(nextDialog(form)).getMessage().toString());
        // After a failure the form stays open with its fields, so only the old password is retyped
        // below.
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.edit_old_password)).setText("cu123");
        form.findViewById(R.id.button_update).performClick();
        // The form closes only on success, and the server then holds the new password.
        await(() -> !form.isShowing());
        assertEquals("moi456", SHOP.getPassword("chi@shop.vn"));
        await(() -> allTexts(profile).contains("Đổi mật khẩu thành công"));
    }

    /** The texts the user sees with the drawer opened. */
    private static String drawer(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation (false), so the texts are laid out at once.
        return allTexts(main);
    }

    @Test
    public void loginKeepsNoPasswordOnThePhone() {
        SHOP.addAccount("dung@shop.vn", "matkhau1");
        signIn("dung@shop.vn", "matkhau1");
        assertTrue(AuthenticationService.sharedInstance(context()).authorized());
        // After a successful sign-in, no value in the app's preferences file may equal the
        // password.
        assertFalse(context().getSharedPreferences("simpro_pref", Context.MODE_PRIVATE).getAll().containsValue("matkhau1"));
    }
}
