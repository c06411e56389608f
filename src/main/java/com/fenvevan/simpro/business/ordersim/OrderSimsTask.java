/*
 * Orders a list of SIMs one at a time through the partner service, pairing each SIM with a
 * customer from a rotating customer list. execute copies the SIMs into a queue, resets the
 * counters and calls orderNext. orderNext takes the SIM at mItemPosition and the customer at
 * mNextCustomerIndex, and orderSim sends the request. Its callback advances the position and calls
 * orderNext again, so requests never overlap. Each successful order is saved to the SIM database,
 * raises the customer's used count and is collected for the final onComplete. mOrdering blocks a
 * second execute until the queue has been worked through.
 */
package com.fenvevan.simpro.business.ordersim;

import android.content.Context;

import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.Preferences;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.OrderSimParams;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.SimpleSimInfo;
import com.fenvevan.simpro.repository.database.SimsDataSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderSimsTask {
    ArrayList<Customer> mCustomersList;
    ArrayList<SimpleSimInfo> mQueueSims;
    ArrayList<SimpleSimInfo> mOrderedSims;
    OrderSimListener<SimpleSimInfo> mListener;
    SimsDataSource mSimsDataSource;
    CustomerService mCustomerService;
    PartnerSimService mPartnerSimService;
    /**
     * Passed into every OrderSimParams to format dates as year-month-day.
     */
    DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    boolean mOrdering = false;
    boolean mCancel = false;
    int mNextCustomerIndex;
    int mItemPosition;

    public OrderSimsTask(Context context, PartnerSimService service, CustomerService customerService) {
        mPartnerSimService = service;
        mCustomerService = customerService;
        mSimsDataSource = SimsDataSource.sharedInstance(context.getApplicationContext());
    }

    /**
     * customerList must hold at least one customer unless orderSims is empty, because orderNext
     * reads from it by index; an empty orderSims reports onComplete at once with an empty list.
     */
    public void execute(ArrayList<SimpleSimInfo> orderSims, ArrayList<Customer> customerList, OrderSimListener<SimpleSimInfo> listener) {
        if (mOrdering) {
            // A rejected call reports position -1 and leaves the running order untouched.
            listener.onError(-1, null, null, new Error("On ordering"));
            return;
        }
        mListener = listener;
        mCustomersList = customerList;
        mQueueSims = new ArrayList<>();
        mOrderedSims = new ArrayList<>();
        // The SIMs go into a new list, so later changes to the caller's list do not shift
        // positions during the run.
        mQueueSims.addAll(orderSims);
        mItemPosition = 0;
        mNextCustomerIndex = 0;
        mCancel = false;
        mOrdering = true;
        orderNext();
    }

    public void cancel() {
        mCancel = true;
    }

    private void orderSim(final SimpleSimInfo sim, final Customer customer) {
        Preferences preferences = Preferences.getInstance();
        // Missing ship settings fall back to empty strings.
        String shipType = preferences.get(Preferences.ORDER_SIM_SHIP_TYPE, String.class, "");
        String shipAddr = preferences.get(Preferences.ORDER_SIM_SHIP_ADDR, String.class, "");
        Area shipStation = preferences.getArea(Preferences.ORDER_SIM_SHIP_STATION);
        // No station is stored for store pickup.
        OrderSimParams params = new OrderSimParams(sim, customer, mDateFormat, shipType, shipStation == null ? "" : shipStation.code, shipAddr);
        mListener.onNext(mItemPosition, sim, customer, "ordering sim " + sim.getIsdn());
        mPartnerSimService.orderSim(params, new NetworkListener<SimpleSimInfo>() {
            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onError(Error error) {
                // mItemPosition changes only in these callbacks, so this reads back the SIM that
                // was just sent.
                final SimpleSimInfo sim = mQueueSims.get(mItemPosition);
                if (mListener != null) {
                    mListener.onError(mItemPosition, sim, customer, new Error("Sim " + sim.getIsdn() + " fail"));
                }
                // A failure leaves mNextCustomerIndex alone, so the next SIM is tried with the
                // same customer.
                mItemPosition++;
                orderNext();
            }

            @Override
            public void onSuccess(SimpleSimInfo simpleSimInfo) {
                // Rotates through customers and wraps to the start: with 3 customers, index 2
                // becomes 0 and index 0 becomes 1.
                mNextCustomerIndex = mNextCustomerIndex < mCustomersList.size() - 1 ? mNextCustomerIndex + 1 : 0;
                mOrderedSims.add(sim);
                saveToDatabase(sim, customer);
                if (mListener != null) {
                    mListener.onSuccess(mItemPosition, sim, customer);
                }
                mItemPosition++;
                orderNext();
            }
        });
    }

    private void orderNext() {
        if (mItemPosition >= mQueueSims.size()) {
            onComplete();
            return;
        }

        mOrdering = true;
        final SimpleSimInfo sim = mQueueSims.get(mItemPosition);
        final Customer customer = mCustomersList.get(mNextCustomerIndex);
        orderSim(sim, customer);
    }

    private void onComplete() {
        mOrdering = false;
        mListener.onComplete(mOrderedSims);
    }

    /**
     * Stores the ordered number as a prepaid SIM in ORDERING status, priced from getPrePrice and
     * tagged with the partner's service code, registered to the customer's phone and ID.
     */
    void saveToDatabase(SimpleSimInfo sim, Customer customer) {
        Sim newSim = new Sim();
        newSim.setIsdn(sim.getIsdn());
        newSim.price = sim.getPrePrice();
        newSim.type = Sim.SimType.PRE_PAIED;
        newSim.registeredPhone = customer.getPhoneNumber();
        newSim.registeredCmnd = customer.getCmnd();
        newSim.source = mPartnerSimService.getServiceCode();
        newSim.status = Sim.SimStatus.ORDERING;
        mSimsDataSource.addOrUpdate(newSim);

        // update customer status
        mCustomerService.increaseUsedCount(customer.getCmnd());
    }

    /**
     * Per SIM, onNext fires before the request, then onError or onSuccess. onComplete fires once,
     * after the last SIM, with only the successful ones.
     */
    public interface OrderSimListener<T> {
        void onError(int position, T t, Customer customer, Error err);

        void onSuccess(int position, T t, Customer customer);

        void onComplete(List<T> orderedSims);

        public void onNext(int position, T t, Customer customer, String message);
    }

}
