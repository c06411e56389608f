/*
 * Binds a list of Customer records to item_customer rows in a RecyclerView. The adapter keeps its
 * own ArrayList of the given references, so changes to the caller's list appear only after
 * refreshData replaces the contents and notifies. CustomerViewHolder fills each row with
 * dd/MM/yyyy dates and the customer's details. A row tap is reported to onListItemInteraction and
 * a tap on the delete icon to onListItemDeleting, each with the bound Customer.
 */
package com.fenvevan.simpro.ui.screen.customer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.model.Customer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Customer} and makes a call to the
 * specified {@link OnListItemInteractionListener}.
 */
public class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final OnListItemInteractionListener mListener;
    /**
     * The adapter owns this list: the constructor and refreshData copy entries into it rather than
     * keeping the caller's list.
     */
    private ArrayList<Customer> mItems;

    private Context mContext;
    private static final String TAG = CustomerListAdapter.class.getSimpleName();

    /**
     * One static formatter shared by all holders, using the default locale and time zone.
     */
    private static DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * A null list gives an empty adapter instead of failing.
     */
    public CustomerListAdapter(Context context, List<Customer> items, OnListItemInteractionListener listener ) {
        mListener = listener;
        mItems = new ArrayList<>();
        if(items != null){
            mItems.addAll(items);
        }
    }

    /**
     * Clears the list and then refills it, so the argument must not be null, or addAll throws
     * after the old items are gone.
     */
    public void refreshData(ArrayList<Customer> items,boolean isGood){
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        Log.d(TAG, "onCreateViewItem: ");
        return CustomerViewHolder.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CustomerViewHolder; there is
        // one view type.
        Customer item = mItems.get(position);
        ((CustomerViewHolder)holder).onBindViewHolder(position, item, mListener);
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount() called with: ");
        return mItems.size();
    }

    public static class CustomerViewHolder extends RecyclerView.ViewHolder{
        public final View mView;
        public final TextView mNameView;
        public final TextView mCmndView;
        public final TextView mBirthdayView;
        public final TextView mCmndInfoView;
        public final TextView mPhoneView;
        public final TextView mUsedCountView;
        public final ImageView mDeleteButton;
        /**
         * The click listeners read this field when clicked, so a recycled holder reports the
         * customer it currently shows, not the one it first showed.
         */
        public Customer mItem;
        int mPosition;
        public CustomerViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = (TextView) view.findViewById(R.id.text_name);
            mCmndView = (TextView) view.findViewById(R.id.text_cmnd);
            mBirthdayView = (TextView) view.findViewById(R.id.text_birthday);
            mCmndInfoView = (TextView) view.findViewById(R.id.text_cmnd_info);
            mPhoneView = (TextView) view.findViewById(R.id.text_phone);
            mDeleteButton = (ImageView) view.findViewById(R.id.button_delete);
            mUsedCountView = (TextView) view.findViewById(R.id.text_used_count);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mNameView.getText() + "'";
        }

        void onBindViewHolder(int position, Customer item, OnListItemInteractionListener listener) {
            mItem = item;
            mPosition = position;
            mNameView.setText(item.getFullName());
            // An unset date of 0 is formatted as the epoch, for example 01/01/1970 in time zones
            // at or east of UTC and 31/12/1969 west of it.
            String birthday = mDateFormat.format(new Date(item.getBirthDay()));
            mBirthdayView.setText(birthday);
            mCmndView.setText(item.getCmnd());
            String cmndDay = mDateFormat.format(new Date(item.getCmndDate()));
            mCmndInfoView.setText("Cấp ngày "+cmndDay+" tại "+item.getCmndPlace());
            mPhoneView.setText("Số điện thoại: "+item.getPhoneNumber());
            mUsedCountView.setText("Đã đăng ký "+item.getUsedCount()+" lần");
            // Each bind installs new listeners, replacing those from the holder's previous item.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onListItemInteraction(mItem);
                    }
                }
            });
            mDeleteButton.setOnClickListener((View v)->{
                if(listener != null)
                    listener.onListItemDeleting(mItem);
            });
        }

        /**
         * The row is inflated with attachToRoot false because RecyclerView adds the view to the
         * parent itself.
         */
        public static CustomerViewHolder onCreateViewHolder(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_customer, parent, false);
            CustomerViewHolder holder = new CustomerViewHolder(view);
            return holder;
        }
    }

    public interface OnListItemInteractionListener {
        void onListItemInteraction(Customer item);
        void onListItemDeleting(Customer item);
    }
}
