/*
 * A RecyclerView adapter that lists SIM orders, one row per SIM, showing the SIM number, the
 * customer name with its ID in parentheses, and a status mark. It keeps its own copy of the rows.
 * addOrUpdateItem appends a row or replaces one by position, then redraws the whole list. The
 * orderStatus of each OrderSim picks the mark and color in onBindViewHolder: 1 gives a check in
 * the success color, -1 a cross in the fail color, 10 an ellipsis in the text color, and any other
 * value a blank mark.
 */
package com.fenvevan.simpro.ui.screen.daunoi;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.util.ArrayList;

public class OrderSimsAdapter
        extends RecyclerView.Adapter<OrderSimsAdapter.ViewHolder> {
    private static final String TAG = "OrderSimsAdapter";

    private final InteractionListener mListener;
    ArrayList<OrderSim> mItems;

    /**
     * Copies the given rows, so later changes to the caller's list do not reach the adapter.
     */
    public OrderSimsAdapter(ArrayList<OrderSim> items, InteractionListener listener) {
        mItems = new ArrayList<>();
        mItems.addAll(items);
        mListener = listener;
    }

    /**
     * An index at or past the end appends at the end, not at that index. For example, with 2 rows,
     * index 5 becomes row 2. A smaller index replaces that row. notifyDataSetChanged then rebinds
     * every visible row.
     */
    void addOrUpdateItem(int index, OrderSim orderSim) {
        Log.d(TAG, "addOrUpdateItem " + index);
        if (index >= mItems.size()) {
            mItems.add(orderSim);
        } else {
            mItems.set(index, orderSim);
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_sim_ordering, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderSim orderSim = mItems.get(position);
        holder.mItem = orderSim;
        holder.mIdView.setText(orderSim.sim.getIsdn());
        // For example, a customer named "A" with ID "123" is shown as "A (123)".
        holder.mCustomerView.setText(orderSim.customer.getFullName() + " (" + orderSim.customer.getCmnd() + ")");

        String status = "";
        Resources resources = holder.mView.getContext().getResources();
        // The text color is the default, kept for status 0 and 10, which change only the mark.
        int color = resources.getColor(R.color.colorText);
        if (orderSim.orderStatus == 1) {
            status = "\u2714";//"✔";
            color = resources.getColor(R.color.colorOrderSuccess);
        } else if (orderSim.orderStatus == -1) {
            status = "\u2716"; //"✖";
            color = resources.getColor(R.color.colorOrderFail);
        } else if (orderSim.orderStatus == 10) {
            status = "\u2026"; //"…";
        }
        holder.mStatusView.setText(status);
        holder.mStatusView.setTextColor(color);
        // A new click listener is set on every bind. It reads holder.mItem at click time, so it
        // reports the row last bound to this holder.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mCustomerView;
        public final TextView mStatusView;
        public OrderSim mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.item_number);
            mCustomerView = (TextView) view.findViewById(R.id.text_customer);
            mStatusView = (TextView) view.findViewById(R.id.text_status);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mIdView.getText() + "-" + mCustomerView.getText() + "'";
        }
    }

    /**
     * A row's order state. orderStatus starts at 0, which shows a blank mark until the activity
     * sets 10, 1 or -1.
     */
    public static class OrderSim {
        public final SimpleSimInfo sim;
        public final Customer customer;
        public int orderStatus;

        public OrderSim(SimpleSimInfo sim, Customer customer) {
            this.sim = sim;
            this.customer = customer;
            this.orderStatus = 0;
        }
    }

    public interface InteractionListener {
        void onListFragmentInteraction(OrderSim item);
    }
}
