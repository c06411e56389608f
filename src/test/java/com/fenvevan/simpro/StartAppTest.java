/*
 * Starts SplashActivity with the package's launcher intent, checks that it forwards to
 * MainActivity, then starts MainActivity from that forwarded intent and waits for the seeded
 * number before printing the screen's texts.
 */
package com.fenvevan.simpro;

import android.content.Context;
import android.content.Intent;

import com.fenvevan.simpro.ui.screen.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does and prints the first screen's visible texts. */
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensMainScreenWithHomeList() {
        SHOP.addSim("0988123456", 1500000, "viettel", "Sim tứ quý");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // This is the intent the splash started during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the window so the views are laid out and their texts can be read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        await(() -> texts(main).contains("0988123456"));
        System.out.println("Visible texts of the first screen:\n" + texts(main));
    }
}
