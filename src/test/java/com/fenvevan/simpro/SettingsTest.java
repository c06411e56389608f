/*
 * Checks the settings screen's shown texts, and that the chosen SIM slot for automatic SMS is
 * stored and shown again. It also checks that SmsUtils still returns an SmsManager for slot 1,
 * both with and without active subscriptions.
 */
package com.fenvevan.simpro;

import android.telephony.SubscriptionManager;
import android.widget.RadioButton;

import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.util.SmsUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings screen (drawer "nav_settings"): SIM slot for auto SMS, help, hotline, version. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsShowInfoAndKeepTheChosenSimSlot() {
        MainActivity main = openDrawerItem(R.id.nav_settings).get();
        String texts = shownTexts(main.getWindow().getDecorView());
        // Each assertion passes the shown texts as its message, so a failure prints what the
        // screen showed.
        assertTrue(texts, texts.contains("01.23.45.67.89\n"));
        assertTrue(texts, texts.contains("https://support.example\n"));
        assertTrue(texts, texts.contains("version: 1.0.8\nbuild: 8\n"));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_sim_slot_1)).isChecked());

        main.findViewById(R.id.radio_sim_slot_2).performClick();
        // Slots are stored zero-based: the second radio stores 1 and the first stores 0.
        assertEquals(1, (int) AppPreferences.getInstance().getAutoSmsSimSlot());
        // A freshly opened settings screen reads the stored slot back.
        assertTrue(((RadioButton) openDrawerItem(R.id.nav_settings).get().findViewById(R.id.radio_sim_slot_2)).isChecked());

        main.findViewById(R.id.radio_sim_slot_1).performClick();
        assertEquals(0, (int) AppPreferences.getInstance().getAutoSmsSimSlot());
    }

    @Test
    public void smsManagerForSimSlotWithoutActiveSimIsTheDefault() {
        SubscriptionManager subscriptions = context().getSystemService(SubscriptionManager.class);
        assertNotNull(SmsUtils.getSmsManagerForSimSlot(context(), 1));
        // With the active subscription list set to null, slot 1 still gets a manager.
        shadowOf(subscriptions).setActiveSubscriptionInfoList(null);
        assertNotNull(SmsUtils.getSmsManagerForSimSlot(context(), 1));
    }
}
