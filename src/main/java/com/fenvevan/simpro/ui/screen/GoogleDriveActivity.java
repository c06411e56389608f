package com.fenvevan.simpro.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevan.simpro.business.googleservice.GoogleSheetService;
import com.fenvevan.simpro.ui.screen.google.GoogleSignInActivity;
import com.google.api.services.drive.model.File;

/**
 * The Drive sheet screen of the customer list: a sheet picked from the list or opened by link adds
 * its rows as customers, one a row (see GoogleSheetService.addCustomersTask).
 */
public class GoogleDriveActivity extends GoogleSignInActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, GoogleDriveActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Thêm khách hàng từ drive");
    }

    @Override
    protected void onSheetPicked(File file) {
        confirmAndFetchSimData(this, file.getId());
    }

    /** Reads the sheet's rows from the start cell as customers. */
    @Override
    protected void tryFetchSimData(final Context context, final String fileId, String dataRange) {
        GoogleSheetService instance = GoogleSheetService.getInstance(context);
        // addCustomersTask runs only after the fetch completes, on its result. showImport receives
        // the chained task, so it covers fetch and add together.
        showImport(context, instance.fetchCustomersFromFile(context, fileId, dataRange)
                .continueWithTask(task -> instance.addCustomersTask(task.getResult())), "khách hàng", () -> {
        });
    }
}
