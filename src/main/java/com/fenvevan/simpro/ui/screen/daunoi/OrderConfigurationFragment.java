/*
 * Lets the user pick a delivery type and, for home delivery, a province, district, ward and street
 * address, then stores them in Preferences. The three area spinners are chained. Each is backed by
 * an AreaList whose first row is a title placeholder with an empty code, and choosing a real
 * province or district clears the levels below and fetches the next level from the
 * PartnerSimService. On open, the saved choices are shown at once as single entries, then replaced
 * when the remote province list arrives and selected again, which in turn loads districts and then
 * wards for them. Saving validates the input, writes every field and pops the screen.
 */
package com.fenvevan.simpro.ui.screen.daunoi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.Preferences;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.databinding.FragmentOrderConfigurationBinding;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.ui.screen.DataServiceHolder;

import java.util.ArrayList;

public class OrderConfigurationFragment extends Fragment {
    private static final String TAG = "OrderConfigurationFragment";

    /**
     * Set in onCreate from DataServiceHolder: either the instance stored by newInstance or one
     * looked up again from the service code in the arguments.
     */
    private PartnerSimService mPartnerSimService;
    private Preferences mPreferences;

    FragmentOrderConfigurationBinding mBinding;

    ArrayAdapter<Area> mProvinceAdapter;
    ArrayAdapter<Area> mDistrictAdapter;
    ArrayAdapter<Area> mWardAdapter;

    /**
     * Backing lists of the three spinner adapters. They are changed in place, and each change is
     * followed by notifyDataSetChanged on the matching adapter.
     */
    AreaList mProvinces;
    AreaList mDistricts;
    AreaList mWards;

    /**
     * "1" is home delivery with the address section shown, "2" is store pickup with it hidden, and
     * getData asks Preferences for "2" as the default.
     */
    String mShipType;
    /**
     * The current selections. Null stands for the placeholder row or no choice, because the
     * listeners turn an empty-code item into null.
     */
    Area mProvinceCode;
    Area mDistrictCode;
    Area mWardCode;

    public OrderConfigurationFragment() {
    }

    /**
     * The service goes through the static DataServiceHolder, and its code through the Bundle, so that
     * onCreate finds it again if the process is recreated.
     */
    public static OrderConfigurationFragment newInstance(PartnerSimService partnerSimService) {
        // The static holder keeps the live object, which a Bundle cannot carry, and the code
        // string in the arguments is the fallback.
        DataServiceHolder.setSimService(partnerSimService);
        OrderConfigurationFragment fragment = new OrderConfigurationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("service", partnerSimService.getServiceCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the holder has lost its object, the service is looked up again by the code saved in
        // newInstance.
        if (DataServiceHolder.hasData()) {
            mPartnerSimService = DataServiceHolder.getSimService();
        } else {
            mPartnerSimService = DataServiceHolder.getSimService(getContext(), getArguments().getString("service"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentOrderConfigurationBinding.inflate(inflater, container, false);
        getActivity().setTitle("Cấu hình thông tin giao hàng ");
        Context context = getContext();


        // Each list starts with its title placeholder, so position 0 of every spinner is a prompt,
        // not an area.
        mProvinces = new AreaList("Chọn Tỉnh/Thành phố");
        mWards = new AreaList("Chọn Phường xã");
        mDistricts = new AreaList("Chọn Quận/Huyện");

        mProvinceAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, mProvinces);
        mDistrictAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, mDistricts);
        mWardAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, mWards);

        mBinding.spinnerProvince.setAdapter(mProvinceAdapter);
        mBinding.spinnerDistrict.setAdapter(mDistrictAdapter);
        mBinding.spinnerWard.setAdapter(mWardAdapter);

        // Order matters: getData sets mShipType before updateUI reads it, and fills the saved
        // selections before populateProvinces looks for them in the loaded list.
        bindEvent();
        getData();
        updateUI();

        populateProvinces();

        return mBinding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched here so that getData, called later from onCreateView, can read the saved values.
        mPreferences = Preferences.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    void bindEvent() {
        mBinding.buttonSave.setOnClickListener(view -> {
            // The screen is closed only when the data was valid and saved; otherwise the dialog
            // shows and the input stays for correction.
            if (attempSaveData()) getFragmentManager().popBackStack();
        });

        mBinding.radioGroupShipType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Store maps to "2" and home to "1". updateUI then checks the matching radio and
                // shows or hides the address block.
                if (mBinding.radioShipTypeStore.isChecked()) {
                    mShipType = "2";
                } else if (mBinding.radioShipTypeHome.isChecked()) {
                    mShipType = "1";
                }
                updateUI();
            }
        });

        mBinding.spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Area item = mProvinces.get(position);
                // The placeholder has an empty code, so selecting it becomes null and clears every
                // level below.
                item = TextUtils.isEmpty(item.code) ? null : item;
                // Acts on null or a different province. Selecting the same province again, as
                // populateProvinces does when it restores the saved one, keeps the district and
                // ward intact.
                if (item == null || mProvinceCode == null || (!mProvinceCode.equals(item))) {
                    mProvinceCode = item;

                    // A new province invalidates the district and ward, so both selections and
                    // lists go back to just their placeholders before districts are fetched.
                    mDistrictCode = null;
                    mDistricts.clear();
                    mDistrictAdapter.notifyDataSetChanged();

                    mWardCode = null;
                    mWards.clear();
                    mWardAdapter.notifyDataSetChanged();

                    populateDistricts(mProvinceCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mBinding.spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Area item = mDistricts.get(position);
                item = TextUtils.isEmpty(item.code) ? null : item;
                // The same rule one level down: a changed district drops the ward and reloads the
                // ward list.
                if (item == null || mDistrictCode == null || (!mDistrictCode.equals(item))) {
                    mDistrictCode = item;

                    mWardCode = null;
                    mWards.clear();
                    mWardAdapter.notifyDataSetChanged();

                    populateWards(mDistrictCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mBinding.spinnerWard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Area item = mWards.get(position);
                item = TextUtils.isEmpty(item.code) ? null : item;
                // Wards are the last level, so a choice only updates mWardCode.
                if (item == null || mWardCode == null || (!mWardCode.equals(item))) {
                    mWardCode = item;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    void updateUI() {
        // Reads mShipType, so getData must have run first. Values other than "1" and "2" leave the
        // radios and the address block as they are and only hide the keyboard.
        if (mShipType.equals("1")) {
            mBinding.radioShipTypeHome.setChecked(true);
            mBinding.viewShipAddress.setVisibility(View.VISIBLE);
        } else if (mShipType.equals("2")) {
            mBinding.radioShipTypeStore.setChecked(true);
            mBinding.viewShipAddress.setVisibility(View.GONE);
        }
        hideKeyboard();
    }


    void populateProvinces() {
        mPartnerSimService.getProvinces(new NetworkListener<ArrayList<Area>>() {
            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onSuccess(ArrayList<Area> response) {
                // reloadItems clears the list back to the placeholder and then appends the
                // response, so the title stays at index 0 and the real areas start at 1.
                mProvinces.reloadItems(response);
                mProvinceAdapter.notifyDataSetChanged();
                if (mProvinceCode != null) {
                    // Searches the fresh list for the saved province using equals. If it is found,
                    // selecting it fires the listener, which sees an equal value and keeps the
                    // district and ward.
                    int index = -1;
                    for (int i = 0, size = mProvinces.size(); i < size; i++) {
                        if (mProvinceCode.equals(mProvinces.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        mBinding.spinnerProvince.setSelection(index, true);
                    }
                    // Districts are fetched for the saved province even when it was not found in
                    // the new list.
                    populateDistricts(mProvinceCode);
                }
            }

            @Override
            public void onError(Error error) {
                // The view's context stays set after the fragment detaches, unlike getContext().
                Toast.makeText(mBinding.getRoot().getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    void populateDistricts(Area province) {
        // Nothing is fetched for the placeholder or an empty choice, and the district list stays
        // at just its title.
        if (province == null || TextUtils.isEmpty(province.code)) {
            return;
        }
        mPartnerSimService.getDistricts(province.code, new NetworkListener<ArrayList<Area>>() {
            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onSuccess(ArrayList<Area> response) {
                mDistricts.reloadItems(response);
                mDistrictAdapter.notifyDataSetChanged();
                // Works like the province step: the saved district is selected again if present,
                // then its wards are loaded.
                if (mDistrictCode != null) {
                    int index = -1;
                    for (int i = 0, size = mDistricts.size(); i < size; i++) {
                        if (mDistrictCode.equals(mDistricts.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        mBinding.spinnerDistrict.setSelection(index, true);
                    }
                    populateWards(mDistrictCode);
                }
            }

            @Override
            public void onError(Error error) {
                Toast.makeText(mBinding.getRoot().getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    void populateWards(Area district) {
        // Same guard as populateDistricts: no district code means no ward request.
        if (district == null || TextUtils.isEmpty(district.code)) {
            return;
        }

        mPartnerSimService.getWards(district.code, new NetworkListener<ArrayList<Area>>() {
            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onSuccess(ArrayList<Area> response) {
                mWards.reloadItems(response);
                mWardAdapter.notifyDataSetChanged();
                // Only restores a saved ward, since nothing loads below this level.
                if (mWardCode != null) {
                    int index = -1;
                    for (int i = 0, size = mWards.size(); i < size; i++) {
                        if (mWardCode.equals(mWards.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        mBinding.spinnerWard.setSelection(index, true);
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onError(Error error) {
                Toast.makeText(mBinding.getRoot().getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    void getData() {
        // Saved values are read before any remote list arrives. Each saved area is appended after
        // its placeholder and selected: a saved province makes the list [title, province] and
        // selects index 1, so the spinner shows it at once.
        mShipType = mPreferences.get(Preferences.ORDER_SIM_SHIP_TYPE, String.class, "2");
        mProvinceCode = mPreferences.getArea(Preferences.ORDER_SIM_SHIP_PROVINCE);
        mDistrictCode = mPreferences.getArea(Preferences.ORDER_SIM_SHIP_DISTRICT);
        mWardCode = mPreferences.getArea(Preferences.ORDER_SIM_SHIP_STATION);
        String address = mPreferences.get(Preferences.ORDER_SIM_SHIP_ADDR, String.class, "");
        mBinding.editAddress.setText(address);

        if (mProvinceCode != null) {
            mProvinces.add(mProvinceCode);
            mProvinceAdapter.notifyDataSetChanged();
            mBinding.spinnerProvince.setSelection(mProvinces.size() - 1);
        }

        if (mDistrictCode != null) {
            mDistricts.add(mDistrictCode);
            mDistrictAdapter.notifyDataSetChanged();
            mBinding.spinnerDistrict.setSelection(mDistricts.size() - 1);
        }

        if (mWardCode != null) {
            mWards.add(mWardCode);
            mWardAdapter.notifyDataSetChanged();
            mBinding.spinnerWard.setSelection(mWards.size() - 1);
        }
    }

    /** Saves the choices when they are valid, and says whether it did; otherwise shows the dialog. */
    boolean attempSaveData() {
        if (!isValidData()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle("Bạn cần đăng nhập đầy đủ thông tin")
                    .setPositiveButton("OK", (di, i) -> {
                    });
            builder.show();
            return false;
        }
        // Areas go through setArea and plain values through put. The address is saved even for
        // store pickup, where it is not checked.
        mPreferences.put(Preferences.ORDER_SIM_SHIP_TYPE, mShipType);
        mPreferences.setArea(Preferences.ORDER_SIM_SHIP_PROVINCE, mProvinceCode);
        mPreferences.setArea(Preferences.ORDER_SIM_SHIP_DISTRICT, mDistrictCode);
        mPreferences.setArea(Preferences.ORDER_SIM_SHIP_STATION, mWardCode);
        mPreferences.put(Preferences.ORDER_SIM_SHIP_ADDR, mBinding.editAddress.getText().toString());
        return true;
    }

    boolean isValidData() {
        boolean isValid = true;
        // Only home delivery ("1") needs all three areas and a non-empty address, so any other
        // type passes.
        if (mShipType.equals("1")) {
            isValid = mProvinceCode != null &&
                    mDistrictCode != null &&
                    mWardCode != null &&
                    (!TextUtils.isEmpty(mBinding.editAddress.getText().toString()));
        }
        return isValid;
    }

    void hideKeyboard() {
        // The catch covers calls made while getContext() or getView() is null, such as the first
        // updateUI from onCreateView, which runs before the fragment's view is set.
        try {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * An ArrayList that keeps a title placeholder with empty codes at index 0 through every clear
     * and reload, so each spinner has at least one row.
     */
    public class AreaList extends ArrayList<Area> {
        Area mTitleArea;

        public AreaList(String title) {
            super();
            if (title != null) {
                mTitleArea = new Area("", "", title);
                add(mTitleArea);
            }
        }

        /**
         * Replaces the contents but keeps the title first: clear() puts the title back, then the
         * new items follow it.
         */
        public void reloadItems(ArrayList<Area> items) {
            clear();
            addAll(items);
        }

        /**
         * Overridden so every clear, including those in the spinner listeners, leaves the title in
         * place. Without a title it is a plain empty list.
         */
        @Override
        public void clear() {
            super.clear();
            if (mTitleArea != null) {
                add(mTitleArea);
            }
        }
    }
}
