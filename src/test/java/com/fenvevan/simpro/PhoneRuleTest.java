package com.fenvevan.simpro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvevan.simpro.model.PhoneRule;
import com.fenvevan.simpro.repository.database.PhoneRulesDataSource;
import com.fenvevan.simpro.ui.screen.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone rules screen (drawer "nav_phone_rule"): list, add, edit, delete. */
public class PhoneRuleTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addRuleFromList() {
        ActivityController<MainActivity> main = openRules();
        main.get().findViewById(R.id.button_add).performClick();
        ContainerActivity form = openForm(main);
        assertEquals("Thêm loại số đẹp", form.getTitle().toString());
        type(form, R.id.edit_rule_name, "Tứ quý 8");
        type(form, R.id.edit_rule_regex, "*8888");
        form.findViewById(R.id.switch_auto_order).performClick();
        form.findViewById(R.id.button_add).performClick();
        shadowOf(form.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        List<PhoneRule> rules = PhoneRulesDataSource.sharedInstance(app).getAllRules();
        assertEquals(1, rules.size());
        assertEquals("Tứ quý 8", rules.get(0).name);
        assertEquals("*8888", rules.get(0).regex);
        assertEquals(1, rules.get(0).autoOrder);
        assertEquals(0, rules.get(0).exclude47);
        main.pause().resume();
        assertTrue(texts(main.get()).contains("1.\nTứ quý 8\n*8888\n"));
    }

    @Test
    public void editRuleFromList() {
        long id = seed("Lộc phát", "*68", 1);
        ActivityController<MainActivity> main = openRules();
        row(main.get(), "Lộc phát").performClick();
        ContainerActivity form = openForm(main);
        assertEquals("Chỉnh sửa", form.getTitle().toString());
        assertEquals("*68", ((TextView) form.findViewById(R.id.edit_rule_regex)).getText().toString());
        assertTrue(((Switch) form.findViewById(R.id.switch_exclude_47)).isChecked());
        type(form, R.id.edit_rule_regex, "*6868");
        form.findViewById(R.id.switch_exclude_47).performClick();
        form.findViewById(R.id.button_add).performClick();

        List<PhoneRule> rules = PhoneRulesDataSource.sharedInstance(app).getAllRules();
        assertEquals(1, rules.size());
        assertEquals(id, rules.get(0).id);
        assertEquals("*6868", rules.get(0).regex);
        assertEquals(0, rules.get(0).exclude47);
        main.pause().resume();
        assertTrue(texts(main.get()).contains("Lộc phát\n*6868\n"));
    }

    @Test
    public void deleteRuleFromList() {
        seed("Lộc phát", "*68", 0);
        seed("Thần tài", "*39", 0);
        ActivityController<MainActivity> main = openRules();
        row(main.get(), "Lộc phát").findViewById(R.id.button_delete).performClick();

        List<PhoneRule> rules = PhoneRulesDataSource.sharedInstance(app).getAllRules();
        assertEquals(1, rules.size());
        assertEquals("Thần tài", rules.get(0).name);
        String texts = texts(main.get());
        assertFalse(texts.contains("Lộc phát"));
        assertTrue(texts.contains("1.\nThần tài\n"));
    }

    // ---- helpers

    private long seed(String name, String regex, int exclude47) {
        PhoneRule rule = new PhoneRule();
        rule.name = name;
        rule.regex = regex;
        rule.exclude47 = exclude47;
        return PhoneRulesDataSource.sharedInstance(app).addOrUpdate(rule);
    }

    private static ActivityController<MainActivity> openRules() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_phone_rule, 0);
        shadowOf(main.get().getMainLooper()).idle();
        return main;
    }

    private static ContainerActivity openForm(ActivityController<MainActivity> main) {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(ContainerActivity.class, next).setup().visible().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static View row(Activity activity, String text) {
        texts(activity);
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private static String texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root);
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
