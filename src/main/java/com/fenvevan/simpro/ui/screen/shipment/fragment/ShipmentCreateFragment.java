/*
 * Builds a new SIM shipment order from a form and submits it. Province and district spinners are
 * filled from ShipmentManager requests, with a placeholder row on top and a loading row while a
 * request runs; picking a province resets the district list and starts a district request. Three
 * image previews share one picker, and onActivityResult tells them apart by request code. On
 * submit, validateData checks the form, PrepareData builds a ShipmentItem off the main thread, and
 * its onPostExecute creates the order, gets its fee and offers payment before leaving the screen.
 * Requests are disposed in onDestroy.
 */
package com.fenvevan.simpro.ui.screen.shipment.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.ProductManager;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentShipmentCreateBinding;
import com.fenvevan.simpro.model.ShipmentItem;
import com.fenvevan.simpro.ui.screen.shipment.ShipmentManager;
import com.fenvevan.simpro.ui.view.ImagePreviewView;
import com.fenvevan.simpro.util.BitmapUtils;
import com.fenvevan.simpro.util.ImageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;

import java.util.ArrayList;

public class ShipmentCreateFragment extends Fragment {
    /**
     * The three request codes are consecutive and distinct (16, 17 and 18), so onActivityResult
     * can tell which preview a returned image belongs to.
     */
    private static final int IMAGE_REQUEST_CODE_CMND_FRONT = 16;
    private static final int IMAGE_REQUEST_CODE_CMND_BACK = IMAGE_REQUEST_CODE_CMND_FRONT + 1;
    private static final int IMAGE_REQUEST_CODE_PROFILE_PIC = IMAGE_REQUEST_CODE_CMND_BACK + 1;
    /**
     * Passed as both the width and the height bound when a picked image is decoded for its
     * preview.
     */
    private static final int  MAX_THUMB_SIZE = 1000;
    FragmentShipmentCreateBinding mBinding;
    ImagePicker mImagePicker;
    /**
     * mProvinces and mDistricts hold only the fetched rows; the adapters keep their own lists,
     * which updateProvinceState and updateDistrictState rebuild from these plus placeholder rows.
     */
    ArrayList<ShipmentManager.Province> mProvinces;
    ArrayAdapter<ShipmentManager.Province> mProvinceAdapter;

    ArrayList<ShipmentManager.District> mDistricts;
    ArrayAdapter<ShipmentManager.District> mDistrictAdapter;

    ShipmentItem mItem;
    boolean isCreatingNew;

    /**
     * Holds the province request and the create-and-fee chain, so onDestroy can dispose them
     * together.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The district request of the province chosen last; a new one drops the one before it.
     */
    SerialDisposable mDistrictRequest = new SerialDisposable();
    ShipmentManager mManager = ShipmentManager.getInstance();
    ProgressDialog progressDialog;

    public static ShipmentCreateFragment newInstance() {
        ShipmentCreateFragment fragment = new ShipmentCreateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = FragmentShipmentCreateBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);
        Context context = this.getContext();
        // The spinners must be configured before fetchProvinces runs, because fetchProvinces
        // writes into mProvinceAdapter, which configureAddressSpinner creates.
        configureAddressSpinner();
        configureImagePicker();

        // The carrier names come from mManager.SUPPORT_TELCO_NAMES. validateData and PrepareData
        // later turn the selected position into a carrier value through mManager.getTelco.
        mBinding.spinnerTelco.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, mManager.SUPPORT_TELCO_NAMES));
        mBinding.spinnerTelco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBinding.buttonAdd.setOnClickListener(this::createShipmentItem);
        getActivity().setTitle(getString(R.string.shipment_sim_title_screen_create));
        updateDisplay();
        fetchProvinces();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks that would touch views and the activity after the fragment is
        // destroyed.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        // mDistrictRequest is not part of the composite, so it is disposed on its own. A disposed
        // SerialDisposable also disposes any request set into it afterwards.
        mDistrictRequest.dispose();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps the request code to its preview. A code from any other source leaves this null, and
        // the result goes to the superclass.
        ImagePreviewView imagePreviewView = null;
        switch (requestCode) {
            case IMAGE_REQUEST_CODE_CMND_FRONT:
                imagePreviewView = mBinding.imageCmndFront;
                break;
            case IMAGE_REQUEST_CODE_CMND_BACK:
                imagePreviewView = mBinding.imageCmndBack;
                break;
            case IMAGE_REQUEST_CODE_PROFILE_PIC:
                imagePreviewView = mBinding.imageProfile;
                break;
        }

        if (imagePreviewView != null) {
            // When the result holds no image, the preview keeps what it showed before.
            Image image = ImagePicker.getFirstImageOrNull(data);
            if (image != null) {
                // validateData and PrepareData later read this bitmap back through the preview's
                // getImage.
                imagePreviewView.setImage(BitmapUtils.decodeFile(image.getPath(), MAX_THUMB_SIZE, MAX_THUMB_SIZE, true), image.getPath());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void configureAddressSpinner() {
        Context context = getContext();
        mProvinces = new ArrayList<>();
        mDistricts = new ArrayList<>();

        // The adapter gets its own empty list. After each rebuild by updateProvinceState, row 0 is
        // the placeholder with a null code.
        mProvinceAdapter = new ArrayAdapter<ShipmentManager.Province>(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mBinding.spinnerProvince.setAdapter(mProvinceAdapter);
        mBinding.spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new province makes the old district rows invalid, so the list is emptied and
                // redrawn with only the placeholder before the request for the new province
                // starts.
                mDistricts.clear();
                updateDistrictState(false);
                fetchDistrict();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mDistrictAdapter = new ArrayAdapter<ShipmentManager.District>(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mBinding.spinnerDistrict.setAdapter(mDistrictAdapter);
        mBinding.spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Works in two stages. validateData throws a Throwable whose message is the text to show, and
     * only after it passes does PrepareData build the item. Any throwable closes the progress
     * dialog and shows its message in the error bar.
     */
    void createShipmentItem(View view) {

        try {
            validateData();
            // An already showing dialog is reused rather than a second one being created.
            if (progressDialog == null || !progressDialog.isShowing())
                progressDialog  = AlertHelpers.createProgressDialog(getContext(), "Vui lòng đợi...");
            progressDialog.show();
            new PrepareData().execute();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertHelpers.showErrorBar(getContext(), mBinding.getRoot(), throwable.getMessage());
        }
    }

    void configureImagePicker() {
        ShipmentCreateFragment fragment = this;
        // This one picker is shared by all three previews; only the request code passed to start
        // differs between them.
        mImagePicker = ImagePicker.create(this) // Activity or Fragment
                .returnMode(ReturnMode.ALL) // set whether pick and / or camera action should return immediate result or not.
                .folderMode(true) // folder mode
                .includeVideo(false) // exclude video
                .single()
                .limit(10) // max images can be selected
                .showCamera(true) // show camera
                .imageDirectory("Camera") // captured image directory name
                .enableLog(true); // enable logging

        mBinding.imageCmndFront.setTitle("Ảnh CMND mặt trước");
        mBinding.imageCmndFront.setOnSelectingImage(v -> {
            fragment.mImagePicker.start(IMAGE_REQUEST_CODE_CMND_FRONT);
        });

        mBinding.imageCmndBack.setTitle("Ảnh CMND mặt sau");
        mBinding.imageCmndBack.setOnSelectingImage(v -> {
            fragment.mImagePicker.start(IMAGE_REQUEST_CODE_CMND_BACK);
        });

        mBinding.imageProfile.setTitle("Ảnh chân dung");
        mBinding.imageProfile.setOnSelectingImage(v -> {
            fragment.mImagePicker.start(IMAGE_REQUEST_CODE_PROFILE_PIC);
        });
    }

    /**
     * Acts only when isCreatingNew is set, and then selects the first carrier.
     */
    void updateDisplay() {
        if (isCreatingNew) {
            mBinding.spinnerTelco.setSelection(0);
        }
    }

    /**
     * Pops the top entry of the activity's fragment back stack. If that throws, the host activity
     * is finished instead.
     */
    void finish() {
        try {
            getActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
    }

    /**
     * doInBackground builds the ShipmentItem from the form, and onPostExecute submits it on the
     * main thread. A null result means the form could not be turned into an item.
     */
    class PrepareData extends AsyncTask<Void, Void, ShipmentItem> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ShipmentItem doInBackground(Void... voids) {

            String telco = mManager.getTelco(mBinding.spinnerTelco.getSelectedItemPosition());
            String sim = mBinding.editSim.getText().toString();
            String ownerName = mBinding.editName.getText().toString();
            String ownerPhone = mBinding.editReceiverPhone.getText().toString();
            String address = mBinding.editReceiverAddress.getText().toString();
            // Spinner positions index straight into the adapters, so position 0 is the placeholder
            // row. validateData has already rejected a province or district without a code.
            ShipmentManager.District district = mDistrictAdapter.getItem(mBinding.spinnerDistrict.getSelectedItemPosition());
            ShipmentManager.Province province = mProvinceAdapter.getItem(mBinding.spinnerProvince.getSelectedItemPosition());


            ShipmentItem item = new ShipmentItem();
            item.note = mBinding.editNote.getText().toString();
            item.tel = sim;
            item.telco = telco;

            // Each picture is sent inline as a JPEG data URI: a fixed prefix followed by the
            // base64 of the preview's bitmap.
            item.file_profile_pic = "data:image/jpeg;base64,"
                    + ImageUtils.encodeTobase64(mBinding.imageProfile.getImage());
            item.file_front_id_card = "data:image/jpeg;base64,"
                    + ImageUtils.encodeTobase64(mBinding.imageCmndFront.getImage());
            item.file_back_id_card = "data:image/jpeg;base64,"
                    + ImageUtils.encodeTobase64(mBinding.imageCmndBack.getImage());

            item.receiver_name = ownerName;
            item.receiver_tel = ownerPhone;
            item.receiver_addr = address;
            item.note = mBinding.editNote.getText().toString();
            // an empty or malformed COD value counts as missing input
            try {
                // Parsed in base 10. For example, "150000" gives 150000, while "150.000" or ""
                // throws.
                item.cod = Long.parseLong(mBinding.editCod.getText().toString(), 10);
            } catch (NumberFormatException e) {
                return null;
            }
            // Only the codes of the chosen rows are stored on the item, not their display names.
            item.receiver_district = district.code;
            item.receiver_province = province.code;

            return item;
        }

        @Override
        protected void onPostExecute(ShipmentItem item) {
            super.onPostExecute(item);
            // A null item comes from an unparsable COD value. The dialog is dismissed and cleared,
            // so the next submit creates a new one.
            if (item == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AlertHelpers.showErrorBar(getContext(), mBinding.getRoot(), "Chưa nhập đủ thông tin");
                return;
            }

            Context context = getContext();
            if (progressDialog == null || !progressDialog.isShowing())
                progressDialog  = AlertHelpers.createProgressDialog(getContext(), "Vui lòng đợi...");
            progressDialog.show();

            // Creates the order and then asks for its fee. A failed fee lookup becomes an empty
            // ShipmentFee, so the success handler still runs; a failed create goes to the error
            // handler.
            mCompositeDisposable.add(mManager.createShipmentItem(getContext(), item)
                    .flatMap(created -> ShipmentManager.getInstance().getFeeShipmentItem(context, item)
                    .onErrorReturnItem(new ShipmentManager.ShipmentFee()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ShipmentManager.ShipmentFee fee) -> {
                        getOuter().progressDialog.dismiss();
                        long finalFee;
                        // A null fee or a negative final_fee falls back to
                        // PRODUCT_SHIPMENT_DEFAULT_PRICE. For example, a final_fee of -1 is shown
                        // and charged as the default price, while 0 stays 0.
                        if (fee == null || fee.final_fee < 0)
                            finalFee = ShipmentManager.PRODUCT_SHIPMENT_DEFAULT_PRICE;
                        else
                            finalFee = fee.final_fee;

                        // The result is set to OK as soon as the order exists and before the user
                        // chooses to pay, so the caller sees a created order even when payment is
                        // put off.
                        getOuter().getActivity().setResult(Activity.RESULT_OK);
                        long amount = finalFee;
                        new AlertDialog.Builder(context).setTitle("Tạo đơn hàng thành công")
                                .setMessage("Bạn cần thanh toán " + Constants.MoneyFormatter.format(finalFee))
                                .setPositiveButton(getOuter().getString(R.string.payment_action_title),
                                        (dialogInterface, i) -> {
                                            // Payment uses the same amount the dialog showed. The
                                            // callback passed to doPayment closes this screen.
                                            ProductManager.getInstance()
                                                    .doPayment(context,
                                                            getOuter().mBinding.getRoot(),
                                                            Constants.PRODUCT_SHIPMENT_SIM,
                                                            amount,
                                                            v -> {
                                                                getOuter()
                                                                        .finish();
                                                            });
                                        }).setNegativeButton("Để sau", (d, i) -> {
                                    // Choosing to pay later still leaves the screen, since the
                                    // order has already been created.
                                    getOuter().finish();
                                }).create().show();
                    }, (Throwable e) -> {
                        e.printStackTrace();
                        // A failed create ends here: the dialog closes, the message is shown, and
                        // the screen stays open with the form as it was.
                        getOuter().progressDialog.dismiss();
                        AlertHelpers.showErrorBar(getOuter().getContext(), getOuter().mBinding.getRoot(), e.getMessage());
                    }));
        }

        /**
         * Gives the lambdas above a way to reach the enclosing fragment.
         */
        private ShipmentCreateFragment getOuter() {
            return ShipmentCreateFragment.this;
        }
    }

    void fetchProvinces() {
        // Shows the loading row first. Both success and error rebuild the adapter without it; on
        // error the rebuild uses the list from before.
        updateProvinceState(true);
        ShipmentCreateFragment fragment = this;
        mCompositeDisposable.add(mManager.getProvinces(getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        provinces -> {
                            // The fetched list replaces mProvinces outright and is then copied
                            // into the adapter after the placeholder.
                            fragment.mProvinces = provinces;
                            fragment.updateProvinceState(false);
                        },
                        error -> {
                            fragment.updateProvinceState(false);
                        }));

    }

    void fetchDistrict() {
        // The placeholder and loading rows carry a null code, so selecting one of them stops here
        // and no request is made.
        ShipmentManager.Province item = mProvinceAdapter.getItem(mBinding.spinnerProvince.getSelectedItemPosition());

        if (TextUtils.isEmpty(item.code))
            return ;

        updateDistrictState(true);
        ShipmentCreateFragment fragment = this;
        // set disposes the previous district request. If the user picks province A and then B
        // before A answers, only B's districts arrive.
        mDistrictRequest.set(mManager.getDistricts(getContext(), item.code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        districts -> {
                            // The result replaces mDistricts and is copied into the adapter after
                            // the placeholder.
                            fragment.mDistricts = districts;
                            fragment.updateDistrictState(false);
                        },
                        error -> {
                            fragment.updateDistrictState(false);
                        }));

    }

    /**
     * Rebuilds the adapter from scratch: row 0 is the placeholder, row 1 is the loading row while
     * isLoading is true, then every province follows. For example, with three provinces loaded and
     * isLoading false, the spinner has four rows, and positions 1 to 3 are real provinces.
     */
    void updateProvinceState(boolean isLoading) {
        mProvinceAdapter.clear();
        mProvinceAdapter.add(new ShipmentManager.Province("Chọn tỉnh thành", null));

        if (isLoading)
            mProvinceAdapter.add(new ShipmentManager.Province("Đang tải...", null));

        mProvinceAdapter.addAll(mProvinces);
    }

    /**
     * Uses the same row layout as updateProvinceState: the placeholder, an optional loading row,
     * then mDistricts.
     */
    void updateDistrictState(boolean isLoading) {
        mDistrictAdapter.clear();
        mDistrictAdapter.add(new ShipmentManager.District("Chọn quận huyện", null));

        if (isLoading)
            mDistrictAdapter.add(new ShipmentManager.District("Đang tải...", null));

        mDistrictAdapter.addAll(mDistricts);
    }

    /**
     * Checks in a fixed order and throws at the first gap, so only one message shows at a time:
     * first the carrier and text fields, then the three pictures, then the province and the
     * district. The COD field is not checked here; PrepareData handles it.
     */
    void validateData() throws Throwable {
        String telco = mManager.getTelco(mBinding.spinnerTelco.getSelectedItemPosition());
        String sim = mBinding.editSim.getText().toString();
        String ownerName = mBinding.editName.getText().toString();
        String ownerPhone = mBinding.editReceiverPhone.getText().toString();
        String address = mBinding.editReceiverAddress.getText().toString();

        String[] needs = {telco, sim, address, ownerName, ownerPhone};
        for (int i = 0 ; i < needs.length; i++) {
            if (TextUtils.isEmpty(needs[i]))
                throw new Throwable("Chưa nhập đủ thông tin");
        }

        Object[] needFiles = {mBinding.imageProfile.getImage(),
                mBinding.imageCmndFront.getImage(), mBinding.imageCmndBack.getImage()};
        for (int i = 0 ; i < needFiles.length ; i++) {
            if (needFiles[i] == null)
                throw new Throwable("Chưa chọn ảnh để upload");
        }

        // The placeholder and loading rows carry a null code, so choosing one of them fails the
        // code checks below.
        ShipmentManager.District district = mDistrictAdapter.getItem(mBinding.spinnerDistrict.getSelectedItemPosition());
        ShipmentManager.Province province = mProvinceAdapter.getItem(mBinding.spinnerProvince.getSelectedItemPosition());
        if (province == null || TextUtils.isEmpty(province.code))
            throw new Throwable("Chưa chọn tỉnh/thành phố nhận đơn hàng");

        if (district == null || TextUtils.isEmpty(district.code))
            throw new Throwable("Chưa chọn quận/huyện nhận đơn hàng");

    }
}
