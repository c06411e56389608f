/*
 * Shows a settings screen where the user picks which SIM slot automatic SMS uses, and shows help,
 * hotline and app version text. The shared AppPreferences instance is fetched in onAttach. The
 * fragment lifecycle runs onAttach before onCreateView, which inflates the binding, wires the
 * radio listener and calls updateUI to fill the views from stored values. The chosen slot is
 * stored as 0 for the first radio button and 1 for the second.
 */
package com.fenvevan.simpro.ui.screen.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentSettingBinding;

public class SettingFragment extends Fragment {

    private static final String TAG = "SettingFragment";

    FragmentSettingBinding mBinding;

    AppPreferences mAppPreferences;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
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
        // Inflate the layout for this fragment

        mBinding = FragmentSettingBinding.inflate(inflater, container, false);

        // This listener is registered before updateUI runs, so the setChecked call there also
        // fires it, and it writes back the same slot value that was just read.
        mBinding.radioGroupSimSlot.setOnCheckedChangeListener((group, checkedId) -> {
            if (mBinding.radioSimSlot1.isChecked()) {
                mAppPreferences.setAutoSmsSimSlot(0);
            } else {
                mAppPreferences.setAutoSmsSimSlot(1);
            }
        });
        getActivity().setTitle("Settings");
        updateUI();
        return mBinding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mAppPreferences = AppPreferences.getInstance();
    }

    void updateUI() {
        mBinding.textHelp.setText("https://support.example");
        mBinding.textHotline.setText(Constants.HOTLINE);
        // Only a stored 0 selects slot 1; any other value, such as 1, selects slot 2.
        if (mAppPreferences.getAutoSmsSimSlot() == 0) {
            mBinding.radioSimSlot1.setChecked(true);
        } else {
            mBinding.radioSimSlot2.setChecked(true);
        }

        mBinding.textVersion.setText(getVersionText());
    }

    /**
     * Builds three lines from the app name, versionName and versionCode; if the package lookup
     * fails it returns an empty string.
     */
    private String getVersionText() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            return getText(R.string.app_name) + "\nversion: " + info.versionName + "\nbuild: " + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
