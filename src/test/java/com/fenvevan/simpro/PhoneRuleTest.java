/*
 * Exercises the phone rules screen through MainActivity's drawer: adding and editing open a form
 * in ContainerActivity, and deleting works from the list row. Each test checks both
 * PhoneRulesDataSource and the list's texts. seed writes rules straight into that data source
 * before the screen opens.
 */
package com.fenvevan.simpro;

import android.app.Application;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvevan.simpro.model.PhoneRule;
import com.fenvevan.simpro.repository.database.PhoneRulesDataSource;
import com.fenvevan.simpro.ui.screen.ContainerActivity;

import org.junit.Test;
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
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_phone_rule);
        main.get().findViewById(R.id.button_add).performClick();
        ContainerActivity form = next(main.get(), ContainerActivity.class);
        assertEquals("Thêm loại số đẹp", form.getTitle().toString());
        type(form, R.id.edit_rule_name, "Tứ quý 8");
        type(form, R.id.edit_rule_regex, "*8888");
        // The auto-order switch starts off, so one click stores autoOrder 1, while the untouched
        // exclude-47 switch stores 0.
        form.findViewById(R.id.switch_auto_order).performClick();
        form.findViewById(R.id.button_add).performClick();
        // Runs the main looper's pending work so the save has finished before the form's finishing
        // state is checked.
        shadowOf(form.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        List<PhoneRule> rules = PhoneRulesDataSource.sharedInstance(app).getAllRules();
        assertEquals(1, rules.size());
        assertEquals("Tứ quý 8", rules.get(0).name);
        assertEquals("*8888", rules.get(0).regex);
        assertEquals(1, rules.get(0).autoOrder);
        assertEquals(0, rules.get(0).exclude47);
        // Pausing and resuming the screen makes it reload; rows begin with their 1-based position.
        main.pause().resume();
        assertTrue(texts(main.get()).contains("1.\nTứ quý 8\n*8888\n"));
    }

    @Test
    public void editRuleFromList() {
        // Seeded with exclude47 = 1, so the form opens with that switch on and one click turns it
        // to 0.
        long id = seed("Lộc phát", "*68", 1);
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_phone_rule);
        row(main.get(), "Lộc phát").performClick();
        ContainerActivity form = next(main.get(), ContainerActivity.class);
        assertEquals("Chỉnh sửa", form.getTitle().toString());
        assertEquals("*68", ((TextView) form.findViewById(R.id.edit_rule_regex)).getText().toString());
        assertTrue(((Switch) form.findViewById(R.id.switch_exclude_47)).isChecked());
        type(form, R.id.edit_rule_regex, "*6868");
        form.findViewById(R.id.switch_exclude_47).performClick();
        form.findViewById(R.id.button_add).performClick();

        List<PhoneRule> rules = PhoneRulesDataSource.sharedInstance(app).getAllRules();
        assertEquals(1, rules.size());
        // The unchanged id shows the form updated the seeded rule instead of adding a second one.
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
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_phone_rule);
        // The delete button sits inside the row; no pause and resume is needed, and the list
        // updates and renumbers "Thần tài" as 1.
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
        // addOrUpdate returns the rule's id, which editRuleFromList compares after saving.
        return PhoneRulesDataSource.sharedInstance(app).addOrUpdate(rule);
    }
}
