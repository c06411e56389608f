/*
 * Shows the stored customers in a list and sends the user on to add, edit, import from a file, or
 * continue to the order screen. The customer service comes from the attached context in onAttach,
 * so onCreateView and onResume, which both read the customer list from it, depend on the fragment
 * being attached first. A row tap, the add button or the FAB opens the detail screen through
 * ContainerActivity. A delete request asks for confirmation, deletes the customer, then reloads
 * the adapter. In selection mode, read from the arguments in onCreate, a continue button appears
 * that opens the order screen and pops the back stack.
 */
package com.fenvevan.simpro.ui.screen.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.GoogleDriveActivity;
import com.fenvevan.simpro.ui.screen.daunoi.OrderSimsActivity;

public class CustomerListFragment extends Fragment implements FragmentManager
        .OnBackStackChangedListener {
    private static final String TAG = CustomerListFragment.class.getSimpleName();
    /**
     * Argument key for the mode flag: newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_SELECTION_MODE = "selection_mode";

    CustomerService mCustomerService;
    CustomerListAdapter mAdapter;

    Button mAddButton;
    Button mAddFromFileButton;
    android.support.design.widget.FloatingActionButton mAddFAB;
    RecyclerView mRecyclerView;
    Button mContinueButton;

    /**
     * Stays false unless the arguments say otherwise, and onCreateView uses it to show or hide the
     * continue button.
     */
    boolean mSelectionMode = false;

    private CustomerListAdapter.OnListItemInteractionListener mListener;

    public CustomerListFragment() {
    }

    /**
     * The flag is kept in the arguments, so a fragment recreated by the system comes back in the
     * same mode.
     */
    public static CustomerListFragment newInstance(boolean selectionMode) {
        CustomerListFragment fragment = new CustomerListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SELECTION_MODE, selectionMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, and the flag then stays false.
        if (getArguments() != null) {
            mSelectionMode = getArguments().getBoolean(ARG_SELECTION_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_list, container, false);
        Context context = view.getContext();

        mAddButton = (Button) view.findViewById(R.id.button_add);
        mAddFromFileButton = (Button) view.findViewById(R.id.button_add_from_file);
        mContinueButton = (Button) view.findViewById(R.id.button_continue);
        mAddFAB = view.findViewById(R.id.fab_add);
        mAddFAB.setOnClickListener(v -> {
            navigateToAddCustomer(null);
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The adapter starts with the current customers. Its listener opens a row for editing and
        // asks for confirmation before deleting one.
        mAdapter = new CustomerListAdapter(context, mCustomerService.getCustomers(),
                new CustomerListAdapter.OnListItemInteractionListener() {
                    @Override
                    public void onListItemInteraction(Customer item) {
                        navigateToAddCustomer(item);
                    }

                    @Override
                    public void onListItemDeleting(Customer item) {
                        new AlertDialog.Builder(getContext())
                                .setTitle("Bạn có chắc muốn xoá thông tin đăng nhập với CMND " + item.getCmnd() + " ?")
                                .setPositiveButton("Xoá", (diaLogInterface, i) -> {
                                    // The customer is deleted first and the whole list is fetched
                                    // again, so the adapter matches the stored data rather than
                                    // being edited by hand.
                                    mCustomerService.delete(item);
                                    mAdapter.refreshData(mCustomerService.getCustomers(), false);
                                })
                                .setNegativeButton("Bỏ qua", (dialogInterface, i) -> {
                                }).show();
                    }
                });
        mRecyclerView.setAdapter(mAdapter);

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAddCustomer(null);
            }
        });

        mAddFromFileButton.setOnClickListener(v -> {
            navigationToAddFromFile();
        });

        mContinueButton.setOnClickListener(v -> {
            navigateToOrderSimScreen();
        });
        getActivity().setTitle(R.string.title_customer_list);
        // Only selection mode offers going on to the order screen, and GONE also frees the
        // button's space in the layout.
        if (mSelectionMode) {
            mContinueButton.setVisibility(View.VISIBLE);
        } else {
            mContinueButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on the detail or file-import screens show up
        // when the user comes back.
        mAdapter.refreshData(mCustomerService.getCustomers(), false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onCreateView, so the service is ready when the adapter
        // is built from it.
        mCustomerService = CustomerService.sharedInstance(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The next onAttach sets the service again before any view code reads it.
        mCustomerService = null;
    }

    void navigateToAddCustomer(Customer customer) {
        // The add button and the FAB pass null, and a row tap passes that row's customer.
        CustomerDetailFragment fragment = CustomerDetailFragment.newInstance(customer);
        ContainerActivity.startActivity(getActivity(), fragment);
    }

    void navigationToAddFromFile() {
        Intent intent = GoogleDriveActivity.getStartIntent(getContext());
        startActivity(intent);
    }

    private void navigateToOrderSimScreen() {
        Intent intent = OrderSimsActivity.getStartIntent(getContext());
        startActivity(intent);
        // Pops the top back-stack entry right after starting the order activity.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onBackStackChanged() {
        // Only logs when the fragment is visible. The list itself is reloaded in onResume, not
        // here.
        if (isVisible()) {
            Log.d(TAG, "Should refresh data");
        }
    }

}
