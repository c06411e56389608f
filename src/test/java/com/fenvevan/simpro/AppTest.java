package com.fenvevan.simpro;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one shop server stand-in for the whole run (the app reads its address once),
 * fresh singletons for each test (they hold the previous test's context), and a wait that keeps the
 * main looper running while network answers come in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final ShopServer SHOP = startShop();

    private static ShopServer startShop() {
        try {
            ShopServer server = new ShopServer().start();
            System.setProperty("simpro.shop.url", server.url());
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String[] SINGLETONS = {
            "business.authentication.AuthenticationService", "business.authentication.SubscriptionService",
            "common.AppPreferences", "repository.remote.SimNetworkQueue", "business.ConfigurationManager",
            "business.admin.AdminService", "business.simkeeper.SimKeeperManager", "business.CustomerService",
            "business.ordersim.SimAutoOrderWork", "business.PushNotificationManager",
            "repository.database.CustomersDataSource", "repository.database.KeeperFilesDataSource",
            "repository.database.PhoneRulesDataSource", "repository.database.SimsDataSource"};

    @Before
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) clearInstance(Class.forName("com.fenvevan.simpro." + name));
        clearInstance(android.support.v4.content.LocalBroadcastManager.class);
        FirebaseDatabase.clearForTest();
        FirebaseAuth.getInstance().signInForTest(null);
    }

    private static void clearInstance(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (network and worker threads answer meanwhile). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
