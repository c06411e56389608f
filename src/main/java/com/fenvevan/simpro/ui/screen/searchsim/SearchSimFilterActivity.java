/*
 * Lets the user pick a telco and a low and high price bound from spinners, writes the chosen
 * positions into the shared S38SimManager singleton, and tells listeners through a local
 * broadcast. The spinners are filled from the manager's mTelcoTypes and mPrices lists and, shortly
 * after creation, set to the manager's stored indices, so the screen reopens showing the current
 * filter. Apply and Reset both change the manager, broadcast EVENT_UPDATE_FILTER and finish;
 * leaving by the Up button or back changes nothing.
 */
package com.fenvevan.simpro.ui.screen.searchsim;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.S38SimManager;
import com.fenvevan.simpro.databinding.ActivitySearchSimFilterBinding;
import com.fenvevan.simpro.repository.remote.request.SearchSimRequestData;

public class SearchSimFilterActivity extends AppCompatActivity {

    /**
     * Action of the local broadcast sent on apply or reset; SearchSimInfoFragment registers for it
     * to refetch its results.
     */
    public static final String EVENT_UPDATE_FILTER = "Sim38.searchFilterUpdate";

    SearchSimRequestData mFilterData;

    ActivitySearchSimFilterBinding mBinding;

    /**
     * Opens the screen from the given activity, passing the previous filter under the "filter"
     * extra.
     */
    public static void startActivity(Activity emiter, SearchSimRequestData previousFilterData) {
        Intent intent = new Intent(emiter, SearchSimFilterActivity.class);
        intent.putExtra("filter", previousFilterData);
        emiter.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_search_sim_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tìm kiếm nâng cao");

        // Spinner positions are indices into the manager's lists; the current sortIndex is passed
        // back unchanged, so applying a filter keeps the sort order.
        mBinding.buttonApply.setOnClickListener(view -> {
            int telcoIndex = mBinding.spinnerTelco.getSelectedItemPosition();
            int lowIndex = mBinding.spinnerPriceFrom.getSelectedItemPosition();
            int highIndex = mBinding.spinnerPriceTo.getSelectedItemPosition();

            S38SimManager.getInstance().updateFilter(
                telcoIndex,
                lowIndex,
                highIndex,
                S38SimManager.getInstance().sortIndex);
            // The broadcast goes out before finish, so the listening screen refetches with the
            // manager state just written.
            onCallback(null);
            finish();
        });
        mBinding.buttonReset.setOnClickListener(view -> {
            S38SimManager.getInstance().resetFilter();
            onCallback(null);
            finish();
        });

        S38SimManager manager = S38SimManager.getInstance();

        ArrayAdapter<String> telcoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
            manager.mTelcoTypes);

        // Both price spinners list the same mPrices entries, so a from and a to position index the
        // same price table, though each spinner has its own adapter.
        ArrayAdapter<String> priceLowAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
            manager.mPrices);

        ArrayAdapter<String> priceHighAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
            manager.mPrices);

        mBinding.spinnerTelco.setAdapter(telcoAdapter);
        mBinding.spinnerPriceFrom.setAdapter(priceLowAdapter);
        mBinding.spinnerPriceTo.setAdapter(priceHighAdapter);

        this.mFilterData = S38SimManager.getInstance().getSearchSimRequestData().clone();

        // Selections are restored 300 ms later through a Handler on the main looper, from the
        // manager's telcoIndex, lowPriceIndex and higherPriceIndex.
        new Handler().postDelayed(() -> {
            updateDisplay();
        }, 300);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen like back, without applying anything or broadcasting.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void updateDisplay() {
        S38SimManager manager = S38SimManager.getInstance();
        mBinding.spinnerTelco.setSelection(manager.telcoIndex);
        mBinding.spinnerPriceFrom.setSelection(manager.lowPriceIndex);
        mBinding.spinnerPriceTo.setSelection(manager.higherPriceIndex);
    }

    /**
     * Sends EVENT_UPDATE_FILTER within the app; a "data" extra is added only for a non-null
     * filter, and the calls here pass null, so receivers read the filter from the manager.
     */
    void onCallback(SearchSimRequestData filter) {
        Intent intent = new Intent(EVENT_UPDATE_FILTER);
        if (filter != null) {
            intent.putExtra("data", filter);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
