/*
 * Lists SIMs on a screen with a status filter, a mobile-network filter and a numeric search box.
 * Creating the view, changing a spinner, typing or submitting a search, and swiping all call
 * refreshData. refreshData runs the query on the single-thread executor, reads the current filters
 * there, asks SimKeeperManager for matching sims and passes the result to the adapter. Tapping a
 * row opens a popup menu whose status changes reload that row. The ORDERING action button
 * registers the sim and reloads its row. mSimKeeperManager is set in onAttach and cleared in
 * onDetach, so queries depend on the fragment being attached.
 */
package com.fenvevan.simpro.ui.screen.simmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.ConfigurationManager;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.business.simkeeper.SimKeeperManager;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.model.MobileOperator;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.Sim.SimStatus;
import com.fenvevan.simpro.ui.menu.SimKeeperActionPopupMenu;
import com.fenvevan.simpro.ui.screen.google.GoogleSignInActivity;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimManagerFragment extends Fragment {
  private static final String TAG = "SimManagerFragment";
  private RecyclerView mRecyclerView;
  private SimManagerAdapter mAdapter;
  private SimKeeperManager mSimKeeperManager;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  /**
   * Index 0 of each list is an "all" entry with a null value. The other indexes match the spinner
   * positions that refreshData reads.
   */
  ArrayList<SimFilter<Sim.SimStatus>> mStatusDatas;
  ArrayList<SimFilter<MobileOperator>> mNetworkDatas;
  Spinner mStatusSpinner;
  Spinner mNetworkSpinner;
  /**
   * This stays null until the search box is used and is passed to the query unchanged.
   */
  String mSearchText;
  /**
   * Runs the list queries one at a time in the order they were asked for, so the last one's
   * result is shown last; shut down when the fragment is destroyed.
   */
  private final ExecutorService mQueryExecutor = Executors.newSingleThreadExecutor();

  public SimManagerFragment() {
  }

  public static SimManagerFragment newInstance() {
    SimManagerFragment fragment = new SimManagerFragment();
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_sim_manager, container, false);
    final Context context = getContext();
    setHasOptionsMenu(true);
    mSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
    // A pull-to-refresh re-runs the query with the current filters and search text.
    mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);

    // Set recycler view adapter
    mRecyclerView = root.findViewById(R.id.list);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    mRecyclerView.addItemDecoration(new DividerItemDecoration(context,
            DividerItemDecoration.VERTICAL));
    // The adapter starts with an empty list, and refreshData fills it.
    mAdapter = new SimManagerAdapter(new ArrayList<>(),
            new SimManagerAdapter.OnInteractionListener() {
              @Override
              public void onListItemInteraction(View itemView,
                                                final int position, Sim sim) {
                // The position is captured when the row is tapped. When the popup changes the
                // status, the Sim it returns replaces the entry at that position.
                new SimKeeperActionPopupMenu(context, itemView, sim, new SimKeeperActionPopupMenu.Listener() {
                  @Override
                  public void onStatusChanged(Sim sim) {
                    Log.d(TAG, "onStatusChanged: " + sim.isdn);
                    mAdapter.reloadItem(position, sim);
                  }
                }).show();
              }

              @Override
              public void onListItemAction(int position, Sim sim) {
                // This call runs on the UI thread, and the Sim it returns replaces the row's
                // entry.
                sim = mSimKeeperManager.registerSimStatus(sim.id, sim.isdn);
                mAdapter.reloadItem(position, sim);
              }
            });
    mRecyclerView.setAdapter(mAdapter);

    mNetworkSpinner = root.findViewById(R.id.spinner_network);
    mStatusSpinner = root.findViewById(R.id.spinner_status);

    // Load all mNetworkDatas
    mNetworkDatas = new ArrayList<>();
    // The "all networks" entry has no operator. refreshData treats spinner position 0 as no
    // network filter.
    mNetworkDatas.add(new SimFilter<>("Tất cả mạng"));
    for (MobileOperator mo : ConfigurationManager.getInstance().getMobileNetworkes()) {
      mNetworkDatas.add(new SimFilter<>(mo.name, mo));
    }

    ArrayAdapter<SimFilter<MobileOperator>> networkAdapter =
            new ArrayAdapter<>(context,
            android.R.layout.simple_spinner_dropdown_item, mNetworkDatas);
    mNetworkSpinner.setAdapter(networkAdapter);
    // Load all mStatusDatas
    mStatusDatas = new ArrayList<>();
    mStatusDatas.add(new SimFilter<>("Tất cả trạng thái"));

    // Statuses appear in this fixed order, and each label comes from that status's string
    // resource.
    for (SimStatus status : new SimStatus[] {
            SimStatus.ACTIVED,
            SimStatus.LOCKED,
            SimStatus.UNKNOWN,
            SimStatus.ORDERING,
            SimStatus.QUEUEING }
    ) {
      // The status value is stored with its label, so the selected entry gives refreshData the
      // status directly.
      mStatusDatas.add(new SimFilter<>(context.getResources()
              .getString(status.getLabelStringId()), status));
    }

    ArrayAdapter<SimFilter<SimStatus>> statusAdapter =
            new ArrayAdapter<>(context,
            android.R.layout.simple_spinner_dropdown_item, mStatusDatas);
    mStatusSpinner.setAdapter(statusAdapter);
    // A Spinner normally also reports its first selection after layout, so these callbacks can add
    // refreshes on top of the one at the end of this method. The executor runs them in turn.
    mStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent,
                                 View view, int position, long id) {
        refreshData();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    mNetworkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view,
                                 int position, long id) {
        refreshData();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    getActivity().setTitle("Quản lý sim số");
    refreshData();
    return root;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.action_search, menu);
    MenuItem menuItem = menu.findItem(R.id.action_search);
    if (menuItem.getActionView() instanceof SearchView) {
      final SearchView searchView = (SearchView) menuItem.getActionView();
      // The numeric input type limits the search keyboard to digits, in line with searching by
      // number.
      searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
          // Clearing focus closes the keyboard after a submit. The query is then run the same way
          // as for typing.
          searchView.clearFocus();
          mSearchText = newText;
          refreshData();
          return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          // Every keystroke starts a new query. The queries run in turn, so the results arrive
          // in the order typed.
          mSearchText = newText;
          refreshData();
          return true;
        }
      });
    }

    // Inflate menu xml
    inflater.inflate(R.menu.sim_keeper_import_export, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.action_import_sim:
        // Importing needs an authorized session. Otherwise a permission dialog is shown instead of
        // the sign-in screen.
        if (AuthenticationService.sharedInstance(getContext()).authorized()) {
          GoogleSignInActivity.startActivity(getContext());
        } else {
          AlertHelpers.showS38PermissionAuthDialog(getContext());
        }
        break;
      case R.id.action_export_sim:
        AlertHelpers.showAlertDialog(getContext(), getString(R.string.message_feature_in_develop));
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    // Returning true marks the import and export items as handled. Other items go to the
    // superclass.
    return true;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The manager is obtained here so that the query and the action button can use it while the
    // fragment is attached.
    mSimKeeperManager = SimKeeperManager.getInstance(context);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After shutdown the executor rejects new work, so refreshData must not run once the fragment
    // is destroyed.
    mQueryExecutor.shutdown();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mSimKeeperManager = null;
  }

  private void refreshData() {
    // The refresh spinner stays on until the completion listener turns it off.
    mSwipeRefreshLayout.setRefreshing(true);
    Tasks.call(mQueryExecutor, () -> {
      // Position 0 selects the "all" entry, whose null value means no status filter.
      SimFilter<SimStatus> status = mStatusDatas.get(mStatusSpinner.getSelectedItemPosition());
      String networkName = null;
      // The network code is taken only for a real operator entry. Position 0 leaves networkName
      // null, meaning all networks.
      if (mNetworkSpinner.getSelectedItemPosition() > 0) {
        networkName = mNetworkDatas.get(mNetworkSpinner.getSelectedItemPosition()).value.code;
      }

      return mSimKeeperManager.getAllSims(status.value, mSearchText, networkName);
    }).addOnCompleteListener(getActivity(), task -> {
      // The listener is scoped to the activity, so Play services drops it when the activity stops,
      // and a late result then does not touch the views.
      Log.d(TAG, "refreshData: ");
      // A failed query, such as one still running when the fragment detached, leaves the list
      // as it was.
      if (task.isSuccessful()) {
        // A successful result replaces all rows with the new list.
        mAdapter.reloadData(task.getResult());
      }
      // The refresh indicator is turned off whether the query succeeded or failed.
      mSwipeRefreshLayout.setRefreshing(false);
    });
  }

  /**
   * Each spinner entry pairs a label with a filter value. ArrayAdapter shows its toString, which
   * is the label. The single-argument constructor leaves value null for "all" entries.
   */
  class SimFilter<T> {
    T value = null;
    String text;

    SimFilter(String text, T value) {
      this.text = text;
      this.value = value;
    }

    SimFilter(String text) {
      this.text = text;
    }

    public String toString() {
      return this.text;
    }
  }
}
