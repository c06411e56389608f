/*
 * Admin screen that lists user accounts with pull-to-refresh and lets the admin extend a user's
 * subscription. onAttach obtains the shared AdminService, and onCreateView builds the list and
 * adapter and schedules the first load. reloadUsers fetches the users, pushes them into the
 * adapter and drives the refresh spinner. The add-subscription button on a row opens a
 * non-cancelable dialog and calls updateSubscription, then closes the dialog and shows either an
 * error dialog or a success toast.
 */
package com.fenvevan.simpro.ui.screen.admin;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.admin.AdminService;
import com.fenvevan.simpro.business.admin.AdminService.User;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;

import java.util.ArrayList;

public class UserListFragment extends Fragment {

    private static final String TAG = "UserListFragment";

    RecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeRefreshLayout;

    UserListAdapter mUserListAdapter;

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the first reload fires.
     */
    AdminService mAdminService;

    public static UserListFragment newInstance() {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_list, container, false);
        Context context = getContext();

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pulling calls reloadUsers, which turns the spinner on itself.
        mSwipeRefreshLayout.setOnRefreshListener(this::reloadUsers);

        // Set the adapter
        mRecyclerView = view.findViewById(R.id.list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // Starts with an empty list that reloadData fills in place once users arrive.
        mUserListAdapter = new UserListAdapter(new ArrayList<>(), new UserListAdapter.OnItemInteraction() {

            @Override
            public void onAddSubscription(int position, User item) {
                Log.d(TAG, "onAddSubscription: " + item.email);
                // Built with no buttons and setCancelable(false), so the user cannot dismiss it;
                // each of the two result callbacks below dismisses it.
                AlertDialog progressDialog = new AlertDialog.Builder(getContext())
                        .setCancelable(false)
                        .setTitle("Đăng gia hạn cho tài khoản " + item.email)
                        .show();
                mAdminService.updateSubscription(item, new NetworkListener<Boolean>() {
                    @Override
                    public void onError(Error error) {
                        progressDialog.dismiss();
                        // A fragment detached before the callback arrived has no screen left to
                        // show the error on (getContext() is null then).
                        if (!isAdded()) return;
                        new AlertDialog.Builder(getContext())
                                .setTitle("Có lỗi xảy ra")
                                .setMessage(error.getMessage())
                                .setPositiveButton("OK", (dialog, which) -> {

                                })
                                .show();
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        progressDialog.dismiss();

                        // Uses the context captured in onCreateView rather than getContext, which
                        // returns null once the fragment is detached.
                        Toast.makeText(context, "Gia hạn thành công", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(String progress) {

                    }
                });
            }

            @Override
            public void onClicked(int position, User item) {
                Log.d(TAG, "onClicked: " + item.email);
            }
        });
        mRecyclerView.setAdapter(mUserListAdapter);

        getActivity().setTitle("Danh sách tài khoản");

        // The first load is posted to the main looper with a 100 ms delay instead of running
        // inside onCreateView.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadUsers();
            }
        }, 100);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAdminService = AdminService.sharedInstance(context);
    }

    private void reloadUsers() {
        // Shows the spinner, then asks AdminService for all users; on error the spinner just stops
        // and the current rows stay.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdminService.fetchUsers(new NetworkListener<ArrayList<User>>() {
            @Override
            public void onError(Error error) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ArrayList<User> users) {
                // Rows are replaced before the spinner is turned off.
                mUserListAdapter.reloadData(users);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onProgress(String progress) {

            }
        });
    }
}
