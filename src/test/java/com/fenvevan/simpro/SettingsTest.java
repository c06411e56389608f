package com.fenvevan.simpro;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvevan.simpro.common.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings screen (drawer "nav_settings"): SIM slot for auto SMS, help, hotline, version. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsShowInfoAndKeepTheChosenSimSlot() {
        MainActivity main = openSettings();
        String texts = texts(main.getWindow().getDecorView());
        assertTrue(texts, texts.contains("01.23.45.67.89\n"));
        assertTrue(texts, texts.contains("https://support.example\n"));
        assertTrue(texts, texts.contains("version: 1.0.8\nbuild: 8\n"));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_sim_slot_1)).isChecked());

        main.findViewById(R.id.radio_sim_slot_2).performClick();
        assertEquals(1, (int) AppPreferences.getInstance().getAutoSmsSimSlot());
        assertTrue(((RadioButton) openSettings().findViewById(R.id.radio_sim_slot_2)).isChecked());

        main.findViewById(R.id.radio_sim_slot_1).performClick();
        assertEquals(0, (int) AppPreferences.getInstance().getAutoSmsSimSlot());
    }

    private static MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    private static String texts(View view) {
        if (!view.isShown()) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
