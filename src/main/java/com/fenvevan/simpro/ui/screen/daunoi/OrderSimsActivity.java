/*
 * Registers a batch of SIMs against the stored customers and shows the progress of each SIM as a
 * list row. Callers build the launch Intent with getStartIntent, which leaves the SIM list in the
 * static DataHolder. onCreate takes the list out of the holder, builds an empty adapter and starts
 * the OrderSimsTask at once. The task reports progress, success or error for each index, and the
 * activity turns each report into an OrderSim row with status 10, 1 or -1. onComplete shows a
 * dialog, reveals the Done button and clears isExecuting, which lets Back work again.
 */
package com.fenvevan.simpro.ui.screen.daunoi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.ordersim.OrderSimsTask;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.SimpleSimInfo;
import com.fenvevan.simpro.ui.screen.DataServiceHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderSimsActivity extends AppCompatActivity {

    private static final String TAG = "OrderSimsActivity";
    RecyclerView mRecyclerView;
    Button mDoneButton;

    PartnerSimService mPartnerSimService;
    CustomerService mCustomerService;
    OrderSimsAdapter mAdapter;

    ArrayList<SimpleSimInfo> mSims;
    /**
     * Set to true in startOrdering and cleared only in onComplete; while it is true, onBackPressed
     * ignores Back.
     */
    boolean isExecuting = false;
    OrderSimsTask mOrderSimsTask;

    /**
     * The list travels through DataHolder, not as an Intent extra, so the Intent itself carries
     * nothing. A second call before onCreate reads the holder replaces the first list.
     */
    public static Intent getStartIntent(Context context, ArrayList<SimpleSimInfo> sims) {
        Intent intent = new Intent(context, OrderSimsActivity.class);
        DataHolder.setOrderSims(sims);
        return intent;
    }
    /**
     * Starts without a list: unless the holder still holds one from an earlier set call, onCreate
     * orders with an empty list.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, OrderSimsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sims);
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This will display an Up icon (<-)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Đăng ký sim tự động");

        mDoneButton = (Button) findViewById(R.id.button_done);
        mDoneButton.setOnClickListener(v -> {
            OrderSimsActivity.this.finish();
        });

        mPartnerSimService = DataServiceHolder.getSimService();
        mCustomerService = CustomerService.sharedInstance(this);
        mOrderSimsTask = new OrderSimsTask(this, mPartnerSimService, mCustomerService);


        mSims = new ArrayList<>();
        // getOrderSims clears the holder, so a second onCreate, as on recreation, finds hasData
        // false and calls startOrdering with the empty list.
        if (DataHolder.hasData()) {
            mSims = DataHolder.getOrderSims();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts empty and rows appear only as the task reports them; taps on a row do
        // nothing.
        mAdapter = new OrderSimsAdapter(new ArrayList<>(), new OrderSimsAdapter.InteractionListener() {
            @Override
            public void onListFragmentInteraction(OrderSimsAdapter.OrderSim item) {

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        startOrdering();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mCustomerService = null;
    }

    @Override
    public void onBackPressed() {
        if (isExecuting) {
            return;
        }
        super.onBackPressed();
    }

    void startOrdering() {
        isExecuting = true;
        // Each callback builds a fresh OrderSim and hands it to addOrUpdateItem at the reported
        // index, which replaces that row or appends one. For example, the first report for index 0
        // on the empty list appends row 0, and later reports for index 0 overwrite it.
        mOrderSimsTask.execute(mSims, mCustomerService.getCustomers(), new OrderSimsTask.OrderSimListener<SimpleSimInfo>() {
            @Override
            public void onError(int index, SimpleSimInfo simInfo, Customer customer, Error error) {
                OrderSimsAdapter.OrderSim orderSim = new OrderSimsAdapter.OrderSim(simInfo, customer);
                // The adapter draws -1 as a cross in the fail color.
                orderSim.orderStatus = -1;
                mAdapter.addOrUpdateItem(index, orderSim);

            }

            @Override
            public void onNext(int index, SimpleSimInfo simInfo, Customer customer, String progressText) {
                OrderSimsAdapter.OrderSim orderSim = new OrderSimsAdapter.OrderSim(simInfo, customer);
                // The adapter draws 10 as an ellipsis, the in-progress mark.
                orderSim.orderStatus = 10;
                mAdapter.addOrUpdateItem(index, orderSim);
            }

            @Override
            public void onSuccess(int index, SimpleSimInfo simInfo, Customer customer) {
                OrderSimsAdapter.OrderSim orderSim = new OrderSimsAdapter.OrderSim(simInfo, customer);
                // The adapter draws 1 as a check mark in the success color.
                orderSim.orderStatus = 1;
                mAdapter.addOrUpdateItem(index, orderSim);
            }

            @Override
            public void onComplete(List<SimpleSimInfo> errorList) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(OrderSimsActivity.this)
                        .setTitle("Complete")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                dialog.show();

                // The Done button only becomes usable here, after the whole batch has finished.
                mDoneButton.setVisibility(View.VISIBLE);
                isExecuting = false;
            }
        });
    }

    /**
     * A single-slot handoff for the SIM list: getOrderSims returns the list and clears the slot,
     * so each stored list is read once. hasData is true only between a set call and the next get.
     */
    public enum DataHolder {
        INSTANCE;
        private ArrayList<SimpleSimInfo> mSimInfos;
        public static ArrayList<SimpleSimInfo> getOrderSims() {
            ArrayList<SimpleSimInfo> sims = INSTANCE.mSimInfos;
            INSTANCE.mSimInfos = null;
            return sims;
        }

        public static void setOrderSims(ArrayList<SimpleSimInfo> simInfos) {
            INSTANCE.mSimInfos = simInfos;
        }

        public static boolean hasData() {
            return INSTANCE.mSimInfos != null;
        }
    }
}
