/*
 * Drives the customers screen of MainActivity under Robolectric, tapping the same views a user
 * does. Each test then checks both the visible list text and what CustomersDataSource or
 * CustomerService holds. Seeded customers go straight into CustomerService.addCustomer before the
 * screen opens, so the list starts with them. Dates are entered through the real DatePickerDialog
 * and read back from their stored milliseconds as dd/MM/yyyy. The tests pause and resume the main
 * activity before reading the list again after a form closes.
 */
package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.repository.database.CustomersDataSource;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.customer.CustomerListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers screen (drawer "nav_customers"): list, add, edit, delete, add from file. */
public class CustomerTest extends AppTest {

    /**
     * The Robolectric application, passed as the Context to every sharedInstance call so the test
     * queries the stores through the same entry points the screens use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addCustomerFromList() {
        // Kept as a controller rather than the bare activity so the test can later pause and
        // resume it to see the list again.
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_customers);
        main.get().findViewById(R.id.button_add).performClick();
        ContainerActivity form = next(main.get(), ContainerActivity.class);
        assertEquals("Thêm thông tin đăng ký", form.getTitle().toString());
        type(form, R.id.edit_name, "Nguyễn Văn An");
        type(form, R.id.edit_phone, "0988123456");
        type(form, R.id.edit_cmt, "123456789");
        type(form, R.id.edit_cmt_place, "Hà Nội");
        // DatePickerDialog months count from 0, so (1990, 4, 12) is 12 May 1990 and (2010, 0, 5)
        // is 5 January 2010, matching the dd/MM/yyyy values asserted below.
        pickDate(form, R.id.edit_birthday, 1990, 4, 12);
        pickDate(form, R.id.edit_cmt_date, 2010, 0, 5);
        form.findViewById(R.id.button_add).performClick();
        // Idling the main looper runs the work the save button posted, so isFinishing reflects the
        // result of saving.
        shadowOf(form.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        // Customers are keyed by the CMND number typed into edit_cmt.
        Customer saved = CustomersDataSource.sharedInstance(app).getCustomer("123456789");
        assertEquals("Nguyễn Văn An", saved.getFullName());
        assertEquals("0988123456", saved.getPhoneNumber());
        assertEquals("12/05/1990", day(saved.getBirthDay()));
        assertEquals("05/01/2010", day(saved.getCmndDate()));
        main.pause().resume();
        String texts = texts(main.get());
        // The row joins name, phone, CMND, issue date with place, birthday and usage count, one
        // per line. A new customer shows a count of 0. Passing texts as the message prints the
        // whole screen text if the match fails.
        assertTrue(texts, texts.contains("Nguyễn Văn An\nSố điện thoại: 0988123456\n123456789\n"
                + "Cấp ngày 05/01/2010 tại Hà Nội\n12/05/1990\nĐã đăng ký 0 lần"));
    }

    @Test
    public void emptyFormShowsErrorsAndSavesNothing() {
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_customers);
        // This test opens the form through fab_add rather than button_add, so both entry points
        // lead to the same form.
        main.get().findViewById(R.id.fab_add).performClick();
        ContainerActivity form = next(main.get(), ContainerActivity.class);
        form.findViewById(R.id.button_add).performClick();
        shadowOf(form.getMainLooper()).idle();
        // A failed validation keeps the form open instead of finishing it.
        assertFalse(form.isFinishing());
        assertEquals("Tên không được để trống", error(form, R.id.input_layout_name));
        assertEquals("Số chứng minh thư không được để trống", error(form, R.id.input_layout_cmt));
        // An untouched birthday field is reported as invalid rather than as empty.
        assertEquals("Ngày sinh không hợp lệ", error(form, R.id.input_layout_birthday));
        assertTrue(CustomerService.sharedInstance(app).getCustomers().isEmpty());
    }

    @Test
    public void editCustomerFromList() {
        // The seeded birthday is GregorianCalendar(1985, 1, 1), which is 1 February 1985 because
        // months start at 0, hence the expected "01/02/1985".
        seed("Trần Bình", "123456789");
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_customers);
        row(main.get(), "Trần Bình").performClick();
        ContainerActivity form = next(main.get(), ContainerActivity.class);
        assertEquals("Sửa thông tin đăng ký", form.getTitle().toString());
        assertEquals("Cập nhật", ((TextView) form.findViewById(R.id.button_add)).getText().toString());
        assertEquals("01/02/1985", ((TextView) form.findViewById(R.id.edit_birthday)).getText().toString());
        type(form, R.id.edit_name, "Trần Văn Bình");
        form.findViewById(R.id.button_add).performClick();

        // The count stays at 1 because the CMND is unchanged, so saving replaces the record
        // instead of adding a second one.
        assertEquals(1, CustomerService.sharedInstance(app).getCustomers().size());
        assertEquals("Trần Văn Bình", CustomersDataSource.sharedInstance(app).getCustomer("123456789").getFullName());
        main.pause().resume();
        assertTrue(texts(main.get()).contains("Trần Văn Bình"));
    }

    @Test
    public void deleteCustomerAfterConfirming() {
        seed("Trần Bình", "123456789");
        seed("Lê Chi", "987654321");
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_customers);
        row(main.get(), "Trần Bình").findViewById(R.id.button_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation title embeds the CMND of the row whose delete button was pressed.
        assertEquals("Bạn có chắc muốn xoá thông tin đăng nhập với CMND 123456789 ?",
                shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.get().getMainLooper()).idle();

        // getCustomer returns null once the CMND is gone, while the other seeded customer must
        // stay listed.
        assertNull(CustomersDataSource.sharedInstance(app).getCustomer("123456789"));
        String texts = texts(main.get());
        assertFalse(texts.contains("Trần Bình"));
        assertTrue(texts.contains("Lê Chi"));
    }

    @Test
    public void editKeepsABirthdayBefore1970() {
        seed("Đỗ Văn Em", "555555555");
        Customer customer = CustomersDataSource.sharedInstance(app).getCustomer("555555555");
        // 15 March 1965 lies before 1970, so its millisecond value is negative. Calling
        // addCustomer again with the same CMND stores it, as the form text below confirms.
        customer.setBirthDay(new GregorianCalendar(1965, 2, 15).getTimeInMillis());
        CustomerService.sharedInstance(app).addCustomer(customer);
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_customers);
        row(main.get(), "Đỗ Văn Em").performClick();
        ContainerActivity form = next(main.get(), ContainerActivity.class);
        assertEquals("15/03/1965", ((TextView) form.findViewById(R.id.edit_birthday)).getText().toString());
        // Saving unchanged must round-trip the negative timestamp without shifting the day.
        form.findViewById(R.id.button_add).performClick();
        shadowOf(form.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertEquals("15/03/1965", day(CustomersDataSource.sharedInstance(app).getCustomer("555555555").getBirthDay()));
    }

    @Test
    public void selectionModeOutlivesRecreation() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CustomerListFragment.newInstance(true), "customers").commitNow();
        // recreate destroys and rebuilds the host. The fragment manager restores the fragment
        // under its tag, so the lookup below finds the restored instance, not the one added above.
        host.recreate();
        Fragment list = host.get().getSupportFragmentManager().findFragmentByTag("customers");
        // The visible continue button shows that the true passed to newInstance survived the
        // rebuild.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.button_continue).getVisibility());
    }

    // ---- helpers

    private void seed(String name, String cmnd) {
        // Fills every field the form validates, with a fixed phone, place and 1 February dates, so
        // an edited seed passes validation.
        Customer customer = new Customer();
        customer.setFullName(name);
        customer.setCmnd(cmnd);
        customer.setPhoneNumber("0912345678");
        customer.setCmndPlace("Hà Nội");
        customer.setBirthDay(new GregorianCalendar(1985, 1, 1).getTimeInMillis());
        customer.setCmndDate(new GregorianCalendar(2005, 1, 1).getTimeInMillis());
        CustomerService.sharedInstance(app).addCustomer(customer);
    }

    private static String day(long time) {
        // Formats in the default time zone, the same one GregorianCalendar uses, so a date built
        // at local midnight reads back as the same day.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(time));
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        // Clicking the field opens the picker, which is then taken as the latest shown dialog.
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback write the chosen date into the field before the caller
        // continues.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into the text "null", so a field without an error
        // never equals an expected message.
        return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError());
    }
}
