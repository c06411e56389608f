/*
 * Binds a list of admin users to a RecyclerView, one row per user showing email, uid and last
 * login time. The adapter owns the item list and hands row creation and binding to UserViewHolder.
 * That holder wires the row and its add-subscription button to the OnItemInteraction callback
 * supplied by the host.
 */
package com.fenvevan.simpro.ui.screen.admin;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.admin.AdminService;
import com.fenvevan.simpro.business.admin.AdminService.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserListAdapter extends Adapter<ViewHolder> {

    /**
     * The list given to the constructor is kept as is, not copied, so reloadData clears and
     * refills the caller's list as well.
     */
    ArrayList<User> mItems;

    OnItemInteraction mItemInteraction;

    public UserListAdapter(ArrayList<User> mItems, OnItemInteraction callback) {
        this.mItems = mItems;
        this.mItemInteraction = callback;
    }

    /**
     * Replaces the contents in place, and notifyDataSetChanged redraws every row instead of
     * animating single changes.
     */
    public void reloadData(ArrayList<User> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return UserViewHolder.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns UserViewHolder.
        User user = mItems.get(position);
        ((UserViewHolder) holder).onBindViewHolder(position, user, mItemInteraction);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class UserViewHolder extends ViewHolder {

        public AdminService.User item;

        public View view;

        public TextView email;

        public TextView uid;

        public TextView addSubscription;

        public TextView lastLogin;

        public int position;

        /**
         * One formatter shared by every holder, rendering day/month/year with 24-hour time in the
         * device's default time zone.
         */
        static DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        public UserViewHolder(View view) {
            super(view);
            this.view = view;
            email = view.findViewById(R.id.text_email);
            uid = view.findViewById(R.id.text_uid);
            lastLogin = view.findViewById(R.id.text_last_login);
            addSubscription = view.findViewById(R.id.button_add_subscription);
        }

        public static UserViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_admin_user, parent, false);
            return new UserViewHolder(view);
        }

        public void onBindViewHolder(int position, User item, OnItemInteraction callback) {
            this.item = item;
            this.position = position;
            email.setText(item.email);
            uid.setText(item.uid);
            // lastLoginAt is read as milliseconds since the epoch by new Date.
            lastLogin.setText("Last login: " + mDateFormat.format(new Date(item.lastLoginAt)));

            // Listeners are reassigned on every bind, so a recycled row reports its current
            // position and user; with a null callback, taps are ignored.
            addSubscription.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAddSubscription(position, item);
                }
            });

            view.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onClicked(position, item);
                }
            });
        }
    }

    public interface OnItemInteraction {

        void onAddSubscription(int position, User item);

        void onClicked(int position, User item);
    }
}
