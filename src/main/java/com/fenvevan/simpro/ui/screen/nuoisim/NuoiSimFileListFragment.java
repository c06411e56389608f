/*
 * Lists the stored keeper files and lets the user import one more file picked through a Google
 * sign-in screen. onAttach gets the file data source and sheet service. onCreateView then fills
 * the adapter from every stored file. This relies on the fragment lifecycle calling onAttach
 * before onCreateView. The import menu item starts GoogleSignInActivity for a result.
 * onActivityResult reads the picked file id and name and saves the file with addFileToDB, which
 * then reloads the whole list from the data source.
 */
package com.fenvevan.simpro.ui.screen.nuoisim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.business.googleservice.GoogleSheetService;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.model.FileObject;
import com.fenvevan.simpro.repository.database.KeeperFilesDataSource;
import com.fenvevan.simpro.ui.screen.google.GoogleSignInActivity;

public class NuoiSimFileListFragment extends Fragment {
  private static final String TAG = NuoiSimFileListFragment.class.getSimpleName();
  /**
   * Request code that onActivityResult matches to tell the file-pick result apart from others.
   */
  private static final int REQUEST_PICK_FILE = 2;
  /**
   * Set in onAttach; onCreateView and refreshData use it without a null check.
   */
  KeeperFilesDataSource mKeeperFilesDataSource;

  GoogleSheetService mGoogleSheetService;
  /* UI component */
  FloatingActionButton mFloatingActionButton;
  RecyclerView mRecyclerView;
  NuoiSimFileListAdapter mFileListAdapter;

  public NuoiSimFileListFragment() {
    // Required empty public constructor
  }

  public static NuoiSimFileListFragment newInstance() {
    NuoiSimFileListFragment fragment = new NuoiSimFileListFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {}
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_nuoi_sim_file_list, container, false);
    mRecyclerView = view.findViewById(R.id.list);
    mFloatingActionButton = view.findViewById(R.id.button_add);
    // Needed for onCreateOptionsMenu to be called and the import/export items to appear.
    setHasOptionsMenu(true);

    FragmentActivity activity = getActivity();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    mRecyclerView.addItemDecoration(
        new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

    // Setup adapter
    mFileListAdapter =
        new NuoiSimFileListAdapter(
            activity,
            mKeeperFilesDataSource.getAllFiles(activity),
            new NuoiSimFileListAdapter.OnItemListener() {
              @Override
              public void onItemClick(int position, Object item, View view) {}

              @Override
              public void onLoadNext(int position, View view) {}
            });
    mRecyclerView.setAdapter(mFileListAdapter);

    getActivity().setTitle("Danh sách file");
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both services come from getInstance with the attached context, before any view is created.
    mKeeperFilesDataSource = KeeperFilesDataSource.getInstance(getContext());
    mGoogleSheetService = GoogleSheetService.getInstance(getContext());
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.sim_keeper_import_export, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Context context = getContext();
    switch (item.getItemId()) {
      case R.id.action_export_sim:
        {
          // Export only shows an in-development alert and reports the item as handled.
          AlertHelpers.showAlertDialog(getContext(), getString(R.string.message_feature_in_develop));
          return true;
        }
      case R.id.action_import_sim:
        {
          // Import is only offered to an authorized session; otherwise a permission dialog is
          // shown instead of the sign-in screen.
          if (AuthenticationService.sharedInstance(context).authorized()) {
            startActivityForResult(GoogleSignInActivity.getStartIntent(getContext()), REQUEST_PICK_FILE);
          } else {
            AlertHelpers.showS38PermissionAuthDialog(context);
          }
          return true;
        }
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only this request code is handled here; a canceled result or an empty file id adds nothing.
    if (requestCode == REQUEST_PICK_FILE) {
      if (resultCode == Activity.RESULT_OK) {
        String fileId = data.getStringExtra(GoogleSignInActivity.EXTRA_RESULT_PICKED_UP_FILE_ID);
        String filename = data.getStringExtra(GoogleSignInActivity.EXTRA_RESULT_PICKED_UP_FILE_NAME);
        if (!TextUtils.isEmpty(fileId)) {
          addFileToDB(fileId, filename);
        }
      }
    } else {
      // Results for other request codes go to the default Fragment handling.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  void refreshData() {
    // hasNext is false because every file is loaded at once, so no footer row is shown.
    mFileListAdapter.refreshData(mKeeperFilesDataSource.getAllFiles(getContext()), false);
  }

  public void addFileToDB(String fileId, String filename) {
    Log.d(TAG, "addFileToDB: " + filename);
    if (TextUtils.isEmpty(filename)) {
      // A picked file with no name is stored under the placeholder "untitle" so the row still has
      // a title.
      filename = "untitle";
    }
    FileObject file = new FileObject(filename, fileId);
    // The file is saved before the reload, so the refreshed list already contains it.
    mKeeperFilesDataSource.addOrUpdate(file);
    refreshData();
  }
}
