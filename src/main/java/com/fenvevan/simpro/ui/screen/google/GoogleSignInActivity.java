/*
 * Lets the user sign in with Google, lists the spreadsheets in their Drive, and returns the picked
 * one to the caller as a result with its id and name. onStart and the sign-in result both call
 * updateUI, which for a signed-in account calls populateListFiles. That resets the inner
 * DriveFileManager, runs the Drive query on a background thread and, back on the main thread,
 * appends the page to the item list that FileListAdapter shares. A sheet link typed into a dialog
 * instead goes through confirmAndFetchSimData and tryFetchSimData, which import sim rows via
 * GoogleSheetService and report the outcome with showImport.
 */
package com.fenvevan.simpro.ui.screen.google;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.googleservice.GoogleAuthorizeUtil;
import com.fenvevan.simpro.business.googleservice.GoogleSheetService;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.nuoisim.NuoiSimFileListFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.json.GenericJson;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.TeamDrive;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class GoogleSignInActivity extends AppCompatActivity{

    /**
     * Result extra keys that onSheetPicked fills with the chosen file's id and name.
     */
    public static final String EXTRA_RESULT_PICKED_UP_FILE_ID = "picked_up_file_id";
    public static final String EXTRA_RESULT_PICKED_UP_FILE_NAME = "picked_up_file_name";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GoogleSignInActivity.class));
    }

    public static Intent getStartIntent(Context context){
        return new Intent(context, GoogleSignInActivity.class);
    }

    private static final String TAG = "GoogleSignInActivity";
    /**
     * Request code for the sign-in intent, which onActivityResult uses to route the returned data
     * to handleSignInResult.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 1;
    private static final int REQUEST_PICK_FILE = 2;

    GoogleSignInClient mGoogleSignInClient;
    GoogleSignInAccount mGoogleSignInAccount;

    /**
     * Drive client that getDrive builds on first use and then reuses. It stays null if
     * authorization throws.
     */
    Drive mDrive;

    DriveFileManager mDriveFileManager;
    FileListAdapter mFileListAdapter;

    RecyclerView mRecyclerView;
    private TextView mStatusTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FloatingActionButton mAddFileFAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_drive);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cập nhật sim từ drive");

        // Created before the adapter because the adapter is given its item list.
        mDriveFileManager = new DriveFileManager();

        // Views
        mStatusTextView = findViewById(R.id.status);
        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the manager's own list, so the fetch continuation fills what the
        // adapter shows, and this click handler indexes the same list. The footer row has no click
        // listener, so position is always an item index.
        mFileListAdapter = new FileListAdapter(mDriveFileManager.mItems, new FileListAdapter.OnInteractionListener() {
            @Override
            public void onItemClick(int position) {
                GenericJson object = mDriveFileManager.mItems.get(position);
                if (object instanceof File) {
                    File file = (File) object;
                    Log.d(TAG, "onItemClick: File " + file.getFileExtension() + file.getId());
                    // Folders are only logged; a picked non-folder goes to onSheetPicked, which
                    // here returns its id and name to the caller and closes this screen.
                    if (file.getMimeType().equals("application/vnd.google-apps.folder")) {
                        // it's a folder.
                        Log.d(TAG, "onItemClick: Folder " + file.getId());

                    } else {
                        // it's a file
                        onSheetPicked(file);
                    }
                } else if (object instanceof TeamDrive) {
                    TeamDrive teamDrive = (TeamDrive) object;
                    Log.d(TAG, "onItemClick: Folder " + teamDrive.getId());
                }
            }
        });
        mRecyclerView.setAdapter(mFileListAdapter);

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Pull to refresh reloads with an empty name, which drops any search filter.
        mSwipeRefreshLayout.setOnRefreshListener(() -> populateListFiles(""));

        // Button listeners
        findViewById(R.id.sign_in_button).setOnClickListener(this::onClick);
        Button button = findViewById(R.id.button_optional_action);
        button.setOnClickListener(this::openSimSheet);
        button.setText("Cập nhật data từ files");
        findViewById(R.id.sign_out_button).setOnClickListener(this::onClick);
        findViewById(R.id.disconnect_button).setOnClickListener(this::onClick);

        // Google sign-in client
        mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleAuthorizeUtil.getGoogleSignInOptions());

        // Set the dimensions of the sign-in button.
        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        mAddFileFAB = findViewById(R.id.fab_add_file);
        // The button opens the link dialog, which imports sim data without picking from the list.
        mAddFileFAB.setOnClickListener(this::openFileFromURL);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Each submit starts a new first-page fetch filtered by the query. Typing
                    // alone triggers nothing.
                    populateListFiles(query);
                    searchView.clearFocus();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search reloads the unfiltered list.
                    populateListFiles("");
                    searchView.clearFocus();
                    searchView.onActionViewCollapsed();
                    return true;
                }
            });
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user has already sign in Google service
        GoogleSignInAccount account = GoogleAuthorizeUtil.getAuthorizedAccount(this);
        // Runs on every start, so with a stored account the list is fetched again each time the
        // screen becomes visible.
        updateUI(account);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            // Builds the sign-in result from the returned intent. A failure there surfaces as an
            // ApiException when handleSignInResult reads it.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == REQUEST_PICK_FILE) {
            if (resultCode == RESULT_OK) {
                DriveId driveId = data.getParcelableExtra("response_drive_id");
            } else {
                Log.e(TAG, "onActivityResult: Unable to open file");
            }
        }
    }

    private void handleSignInResult(@Nullable Task<GoogleSignInAccount> completedTask) {
        Log.d(TAG, "handleSignInResult:" + completedTask.isSuccessful());

        try {
            // getResult with the exception class rethrows a sign-in failure as ApiException, so a
            // failure lands in the catch and shows the signed-out state.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
        } catch (ApiException e) {
            e.printStackTrace();
            Log.w(TAG, "handleSignInResult:error", e);
            // Signed out, show unauthenticated UI.
            updateUI(null);
        }
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    private void signOut() {
        // The screen switches to signed out once the client finishes, whether or not the sign-out
        // task succeeded.
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);
                    }
                });
    }

    private void revokeAccess() {
        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(this, "Đăng đăng xuất..");
        progressDialog.show();
        // The progress dialog is dismissed and the UI reset on completion, whatever the task's
        // outcome.
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();
                        updateUI(null);
                    }
                });
    }

    /**
     * Toggles between the two states. With an account it shows the name and email, reveals the
     * list and the import button, and starts an unfiltered fetch. With null it shows only the
     * sign-in controls.
     */
    private void updateUI(@Nullable GoogleSignInAccount account) {
        if (account != null) {
            mStatusTextView.setText(getString(R.string.signed_in_fmt, account.getDisplayName() + "\n" + account.getEmail()));
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.VISIBLE);
            findViewById(R.id.button_optional_action).setVisibility(View.VISIBLE);
            findViewById(R.id.view_group_profile).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            populateListFiles(null);
        } else {
            mStatusTextView.setText(R.string.signed_out);
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
            findViewById(R.id.button_optional_action).setVisibility(View.GONE);
            findViewById(R.id.view_group_profile).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared handler for the three account buttons, dispatched by view id.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sign_in_button) {
            signIn();
        } else if (i == R.id.sign_out_button) {
            signOut();
        } else if (i == R.id.disconnect_button) {
            revokeAccess();
        }
    }

    /**
     * Ends the screen with RESULT_OK and the id and name extras, so the caller receives the picked
     * spreadsheet.
     */
    protected void onSheetPicked(File file) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_PICKED_UP_FILE_ID, file.getId());
        data.putExtra(EXTRA_RESULT_PICKED_UP_FILE_NAME, file.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    private void openSimSheet(View view) {
        ContainerActivity.startActivity(this, NuoiSimFileListFragment.newInstance());
    }

    /**
     * Holds the search term, the last fetched page and the item list shown by the adapter.
     * fetchRefresh starts over from the first page, and fetchNextPages continues from the stored
     * page token.
     */
    class DriveFileManager {

        private String searchName;
        private FileList currentList;
        /**
         * Counts started fetches, so a completion can tell whether a newer fetch began after it.
         */
        private int mFetches;
        ArrayList<GenericJson> mItems = new ArrayList<>();

        public String getSearchName() {
            return searchName;
        }

        Task<List<GenericJson>> fetchNextPages() {
            return fetchFilesTask();
        }

        /**
         * Clears the list and the page state on the main thread before the fetch, so the new
         * results start from the first page.
         */
        Task<List<GenericJson>> fetchRefresh(String name) {
            searchName = name;
            currentList = null;
            mItems.clear();
            return fetchFilesTask();
        }

        private Task<List<GenericJson>> fetchFilesTask() {
            // Only the latest fetch keeps its page: it is added to mItems and currentList on the
            // main thread, and a fetch overtaken by a newer one adds nothing.
            final int fetch = ++mFetches;
            // A one-slot holder, so the background callable can hand the raw FileList, with its
            // next page token, to the main-thread continuation.
            final FileList[] fetched = new FileList[1];
            // A new single-thread executor per fetch runs the network call off the main thread.
            // continueWith without an executor runs its step on the main thread, where mItems is
            // changed.
            return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
                List<GenericJson> finalRes = new ArrayList<>();
                Drive drive = getDrive();
                if (drive == null) {
                    // Without a Drive client the fetch succeeds with an empty page and fetched
                    // stays null, so nothing is stored.
                    return finalRes;
                }
                Drive.Files.List request = drive.files().list();
                String extraQuery = "";
                if (!TextUtils.isEmpty(searchName)) {
                    // escape backslashes and quotes for the Drive query syntax
                    String escapedName = searchName.replace("\\", "\\\\").replace("'", "\\'");
                    // For example, a search for a'b adds the clause and name contains 'a\'b' to
                    // the query.
                    extraQuery = " and name contains '" + escapedName + "'";
                }
                // Only spreadsheets that are not in the trash match, narrowed by the name clause
                // when a search term is set.
                request.setQ("mimeType = 'application/vnd.google-apps.spreadsheet' and trashed = false" + extraQuery);
                if (currentList != null) {
                    // After fetchRefresh currentList is null, so the first page is requested.
                    // Later calls ask for the page after the stored one.
                    request.setPageToken(currentList.getNextPageToken());
                }
                fetched[0] = request.execute();
                List<File> files = fetched[0].getFiles();
                finalRes.addAll(files);

                return finalRes;
            }).continueWith(task -> {
                // If the callable threw, getResult throws here too, so the returned task fails and
                // populateListFiles skips its data refresh.
                List<GenericJson> files = task.getResult();
                if (fetch == mFetches && fetched[0] != null) {
                    currentList = fetched[0];
                    mItems.addAll(files);
                }
                return files;
            });
        }

    }

    void populateListFiles(String name) {
        Log.d(TAG, "populateListFiles() called with: searchName = [" + name + "]");
        // Redraws the rows with the footer spinner showing before the fetch starts.
        mFileListAdapter.notifyDataSetChanged(true);
        mDriveFileManager.fetchRefresh(name).addOnCompleteListener(task -> {
            // Runs on success or failure, so the refresh and footer indicators are always cleared.
            // Rows are redrawn only on success.
            mSwipeRefreshLayout.setRefreshing(false);
            mFileListAdapter.notifyLoadingChanged(false);
            if (task.isSuccessful()) {
                mFileListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void openFileFromURL(View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_text_input, null);
        EditText editText = dialogView.findViewById(R.id.edit_text);
        TextInputLayout editTextLayout = dialogView.findViewById(R.id.layout_edit_text);
        editTextLayout.setErrorEnabled(true);
        editTextLayout.setError(null);
        editText.setHint("Nhập link GoogleSheet");
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Mở từ link")
                .setView(dialogView)
                .setNegativeButton(R.string.alert_action_cancel_title, (dialog, which) -> {
                })
                .setPositiveButton("Mở file", (dialog, which) -> {
                })
                .create();
        alertDialog.show();
        // Set after show, so a bad link keeps the dialog open with an error instead of the default
        // handler closing it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // A sheet link's path, such as /spreadsheets/d/ABC/edit, splits into spreadsheets, d,
            // ABC and edit, and the id is the third segment, ABC.
            Uri uri = Uri.parse(editText.getText().toString());
            String error = "Link không hợp lệ";
            if (uri != null) {
                error = null;
                editTextLayout.setError(null);
                List<String> paths = uri.getPathSegments();
                // Fewer than three path segments cannot hold an id, so the error stays and the
                // dialog remains open.
                if (paths.size() < 3) {
                    error = "Link không hợp lệ";
                } else {
                    alertDialog.dismiss();
                    String fileId = paths.get(2);
                    Log.d(TAG, "File ID: " + fileId);
                    confirmAndFetchSimData(this, fileId);
                }
            }
            // A valid link leaves error null here, clearing any earlier message.
            editTextLayout.setError(error);
        });
    }

    /**
     * Called from the fetch executor thread. It builds the client once from the authorized account
     * and caches it.
     */
    Drive getDrive() {
        if (mDrive == null) {
            try {
                mDrive = GoogleAuthorizeUtil.authorizeDriveService(this, GoogleAuthorizeUtil.authorizeWithGoogle(this));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return mDrive;
    }

    protected void confirmAndFetchSimData(final Context context, final String fileId) {
        EditText editText = new EditText(context);
        editText.setHint("Nhập địa chỉ bắt đầu data. Ví dụ: A9");
        // Prefills the start cell with the range the service holds. Whatever the user enters is
        // passed on as the data range.
        editText.setText(GoogleSheetService.getInstance(context).getDataRange());
        editText.setMaxLines(1);
        new AlertDialog.Builder(context).setTitle("Nhập ô bắt đầu đọc data").setView(editText).setPositiveButton("Lấy dữ liệu", (dialog, which) -> {
            tryFetchSimData(context, fileId, editText.getText().toString());
        }).setNegativeButton("Cancel", (dialog, which) -> {

        }).create().show();
    }

    protected void tryFetchSimData(final Context context, final String fileId, String dataRange) {
        GoogleSheetService instance = GoogleSheetService.getInstance(context);
        // Reads the sheet rows, then passes them to addSimToDatabaseTask. If the read fails,
        // getResult in the continuation rethrows and the whole chain fails, which showImport
        // reports as a read error.
        showImport(context, instance.fetchSimFromFile(context, fileId, dataRange)
                .continueWithTask(task -> instance.addSimToDatabaseTask(task.getResult())), "sim", () -> {
            // Runs only when at least one sim was added, and then hands the file id to
            // chooseFilesAsSources.
            instance.chooseFilesAsSources(fileId);
        });
    }

    /**
     * Shows the progress dialog until the import ends, then its result: "Thêm thành công: N noun"
     * (onAdded runs then), or the bar of a bad format, of none found or of a failed fetch.
     */
    protected <T extends List<?>> void showImport(final Context context, Task<T> importTask, String noun, Runnable onAdded) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("Đang xử lý dữ liệu...");
        // Not cancelable, so the dialog stays until one of the listeners below dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        importTask.addOnSuccessListener(results -> {
            dialog.dismiss();
            // A null result and an empty result are reported as separate errors.
            if (results == null) {
                AlertHelpers.showErrorBar(context, findViewById(android.R.id.content), "Không thể xử lý dữ liệu. Vui lòng kiểm tra lại định dang.");
            } else if (results.size() == 0) {
                AlertHelpers.showErrorBar(context, findViewById(android.R.id.content), "Không tìm thấy " + noun + " nào. Vui lòng kiểm tra lại dữ liệu.");
            } else {
                // For example, 5 added rows with the noun sim give Thêm thành công: 5 sim.
                AlertHelpers.showSuccessBar(context, findViewById(android.R.id.content), "Thêm thành công: " + results.size() + " " + noun);
                onAdded.run();
            }
        }).addOnFailureListener(e -> {
            // Any failure in the chain, whether reading or saving, gives the same read error
            // message.
            dialog.dismiss();
            AlertHelpers.showErrorBar(context, findViewById(android.R.id.content), "Không thể đọc file. Vui lòng thử lại.");
        });
    }
}
