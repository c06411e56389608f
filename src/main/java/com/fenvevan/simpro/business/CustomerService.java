/*
 * Singleton front for customer records in CustomersDataSource. Adding, listing, deleting and
 * bumping a usage counter all go to the data source, which the constructor opens first. The
 * constructor also fills an in-memory demo Customer that is kept in a field and not written to the
 * data source.
 */
package com.fenvevan.simpro.business;

import android.content.Context;

import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.repository.database.CustomersDataSource;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomerService {
    private static final String TAG = "CustomerService";
    private static CustomerService mInstance;
    private CustomersDataSource mCustomersDataSource;

    private CustomerService(Context context) {
        mCustomersDataSource = CustomersDataSource.sharedInstance(context);
        // The data source is opened before generateDefaultCustomer and any later call, so every
        // method here assumes an open source.
        mCustomersDataSource.open();
        generateDefaultCustomer();
    }

    public static CustomerService sharedInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomerService(context);
        }
        return mInstance;
    }

    private ArrayList<Customer> mCustomers = new ArrayList<>();
    private Customer mCustomer;

    int mLastId = -1;

    public void addCustomer(Customer customer) {
        mCustomersDataSource.addOrUpdateCustomer(customer);
    }


    public ArrayList<Customer> getCustomers() {
        return mCustomersDataSource.getAllCustomers();
    }

    /**
     * Read-then-write by cmnd: a customer with used count 3 is stored with 4 and the update's
     * result returned; an unknown cmnd returns false with no write.
     */
    public boolean increaseUsedCount(String cmnd) {
        Customer customer = mCustomersDataSource.getCustomer(cmnd);
        if (customer != null) {
            return  mCustomersDataSource.updateUsedCount(cmnd, customer.getUsedCount()  + 1);
        }
        return false;
    }

    public boolean delete(Customer userInfo) {
        return mCustomersDataSource.delete(userInfo.getCmnd());
    }

    public void generateDefaultCustomer() {
        mCustomer = new Customer();
        mCustomer.setAddress("1 Example Street");
        mCustomer.setFullName("Demo Customer");
        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, so 4 is May; only the date is set, so the current time
        // of day stays in the stored millis.
        day.set(1989, 4, 12);
        mCustomer.setBirthDay(day.getTimeInMillis());
        mCustomer.setCmnd("123456789");
        Calendar cmndDate = Calendar.getInstance();
        cmndDate.set(1989, 4, 12 );
        mCustomer.setCmndDate(cmndDate.getTimeInMillis());
        mCustomer.setCmndPlace("Gia Lai");
        mCustomer.setPhoneNumber("0900000000");
        mCustomer.setProvinceId("189");
        mCustomer.setDistrictId("2");
        mCustomer.setWardId("3101");
        mCustomer.setReceiverType(0);
        mCustomer.setProvinceName("Ha Noi");
        mCustomer.setDistrictName("Quan Dong Da");
        mCustomer.setWardName("Lang Ha");

    }
}
