/*
 * Lists the saved phone rules and opens an add-or-edit screen for them. The rules data source is
 * opened in onAttach and closed in onDetach. onCreateView and the listeners use it between those
 * two calls. Selecting a row or pressing the add button calls navigateToAddOrUpdateRule, which
 * passes either the rule id or -1 for a new rule. Deleting a row removes the rule from the data
 * source. onResume reloads the list, so changes made on the edit screen show on return.
 */
package com.fenvevan.simpro.ui.screen.phonerule;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.model.PhoneRule;
import com.fenvevan.simpro.repository.database.PhoneRulesDataSource;
import com.fenvevan.simpro.ui.screen.ContainerActivity;

public class PhoneRuleListFragment extends Fragment {
  private static final String TAG = PhoneRuleListFragment.class.getSimpleName();
  /* Data Source*/
  PhoneRulesDataSource mPhoneRulesDataSource;

  /* UI Components*/
  private RecyclerView         mRecyclerView;
  private FloatingActionButton mAddButton;

  private PhoneRuleListAdapter.OnListItemInteractionListener mListener;
  private PhoneRuleListAdapter mPhoneRuleListAdapter;

  public static PhoneRuleListFragment newInstance() {
    PhoneRuleListFragment fragment = new PhoneRuleListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  public PhoneRuleListFragment() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {}
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_phone_rule_list, container, false);
    Context context = view.getContext();
    bindView(view);
    getActivity().setTitle("Loại số đẹp");

    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    mRecyclerView.addItemDecoration(
        new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    // The adapter keeps this returned list and later refills it on each reload.
    mPhoneRuleListAdapter =
        new PhoneRuleListAdapter(
            mPhoneRulesDataSource.getAllRules(),
            new PhoneRuleListAdapter.OnListItemInteractionListener() {
              @Override
              public void onListItemDidSelected(PhoneRule item) {
                Log.d(TAG, "touch rule: " + item.regex);
                navigateToAddOrUpdateRule(item);
              }

              @Override
              public void onListItemWillRemoved(PhoneRule item) {
                // The list is reloaded only when the data source reports that the delete
                // succeeded; otherwise the rows stay as they are.
                if (mPhoneRulesDataSource.deletePhoneRule(item.id)) {
                  mPhoneRuleListAdapter.reloadItems(mPhoneRulesDataSource.getAllRules());
                }
              }
            });
    mRecyclerView.setAdapter(mPhoneRuleListAdapter);
    mAddButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A null rule means "create", which navigateToAddOrUpdateRule sends on as id -1.
            navigateToAddOrUpdateRule(null);
          }
        });
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mPhoneRulesDataSource = PhoneRulesDataSource.sharedInstance(getContext());
    // Opened before onCreateView needs it; onDetach closes it.
    mPhoneRulesDataSource.open();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on first show as well as on return, so edits saved on the update screen show up here.
    mPhoneRuleListAdapter.reloadItems(mPhoneRulesDataSource.getAllRules());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
    mPhoneRulesDataSource.close();
  }

  private void navigateToAddOrUpdateRule(PhoneRule rule) {
    // -1 tells PhoneRuleUpdateFragment to start with a blank rule instead of loading one.
    PhoneRuleUpdateFragment fragment = PhoneRuleUpdateFragment.newInstance(rule != null ? rule.id : -1);
    ContainerActivity.startActivity(getActivity(), fragment);
  }

  private void bindView(View view) {
    mAddButton = view.findViewById(R.id.button_add);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
  }
}
