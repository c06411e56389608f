/*
 * Collects a SIM number, a source and target telco, a note and four required photos, and submits
 * them as a new change-network request. Each photo preview starts the shared image picker with its
 * own request code, and onActivityResult uses that code to put the picked image back into the
 * matching preview. Submitting runs validateData and shows a progress dialog. PrepareData then
 * builds the item with base64 images and sends it through ChangeNetworkManager, and the screen
 * closes once the success dialog's callback runs. The progress dialog doubles as the in-flight
 * marker, and the send subscription lives in mCompositeDisposable until onDestroy disposes it.
 */
package com.fenvevan.simpro.ui.screen.changenetwork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.fenvevan.simpro.R;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentChangeNetworkCreateBinding;
import com.fenvevan.simpro.ui.fragment.WebViewFragment;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.view.ImagePreviewView;
import com.fenvevan.simpro.util.BitmapUtils;
import com.fenvevan.simpro.util.ImageUtils;
import com.fenvevan.simpro.util.SmsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class ChangeNetworkCreateFragment extends Fragment {
    private static final String TAG = "ChangeNetworkCreateFragment";

    /**
     * The four request codes must stay distinct, since onActivityResult picks the target preview
     * by code alone and passes any other code to the superclass.
     */
    private static final int IMAGE_REQUEST_CODE_CMND_FRONT = 16;
    private static final int IMAGE_REQUEST_CODE_CMND_BACK = 17;
    private static final int IMAGE_REQUEST_CODE_PROFILE_PIC = 18;
    private static final int IMAGE_REQUEST_CODE_SMS1441_PIC = 19;
    /**
     * Passed as both the width and the height argument when decoding a picked image for its
     * preview.
     */
    private static final int MAX_THUMB_SIZE = 1000;

    /**
     * The item is kept in mItem rather than in the arguments bundle, which stays empty; passing
     * null opens the screen in create mode.
     */
    public static ChangeNetworkCreateFragment newInstance(ChangeNetworkItem item) {
        ChangeNetworkCreateFragment fragment = new ChangeNetworkCreateFragment();
        fragment.mItem = item;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    FragmentChangeNetworkCreateBinding mBinding;
    ProgressDialog progressDialog;
    /**
     * Set once in onCreateView from whether mItem is null; only updateDisplay reads it.
     */
    boolean isCreatingNew;
    ChangeNetworkItem mItem;

    ChangeNetworkManager mManager = ChangeNetworkManager.getInstance();
    ImagePicker mImagePicker;
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentChangeNetworkCreateBinding.inflate(inflater, container, false);

        FragmentActivity context = getActivity();

        setHasOptionsMenu(true);
        setupImagePicker();
        // Both spinners list SUPPORT_TELCO_NAMES, while getTelco maps the chosen position into
        // SUPPORT_TELCOS, so the two arrays must stay index-aligned.
        mBinding.spinnerFromTelco.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, mManager.SUPPORT_TELCO_NAMES));
        // Selection changes need no handling here; the chosen positions are read only when the
        // form is submitted.
        mBinding.spinnerFromTelco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mBinding.spinnerToTelco.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, mManager.SUPPORT_TELCO_NAMES));
        mBinding.spinnerToTelco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBinding.buttonAdd.setOnClickListener(this::createChangeNetworkRequest);

        // A null item selects create mode with the generic title; otherwise the title includes the
        // item's SIM number.
        if (mItem == null) {
            getActivity().setTitle(getString(R.string.change_network_title_screen_create));
            isCreatingNew = true;
        } else {
            getActivity().setTitle(getString(R.string.change_network_title_screen_update_1, mItem.simNumber));
            isCreatingNew = false;
        }
        updateDisplay();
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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            Fragment fragment = WebViewFragment.newInstance(
                    getString(R.string.screen_title_help), "https://guide.example/news/app-guide");
            ContainerActivity.startActivity(getContext(), fragment);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code alone decides which preview receives the result; a code not listed here
        // leaves previewView null and the call goes to the superclass.
        ImagePreviewView previewView = null;
        switch (requestCode) {
            case IMAGE_REQUEST_CODE_CMND_FRONT:
                previewView = mBinding.imageCmndFront;
                break;
            case IMAGE_REQUEST_CODE_CMND_BACK:
                previewView = mBinding.imageCmndBack;
                break;
            case IMAGE_REQUEST_CODE_PROFILE_PIC:
                previewView = mBinding.imageProfile;
                break;
            case IMAGE_REQUEST_CODE_SMS1441_PIC:
                previewView = mBinding.imageSms1441Request;
                break;
        }
        if (previewView != null) {
            Image image = ImagePicker.getFirstImageOrNull(data);
            // When no image comes back, image is null and the preview keeps whatever it showed
            // before.
            if (image != null) {
                // The decoded bitmap is what the preview displays, and the file path is stored
                // alongside it.
                Bitmap bitmap = BitmapUtils.decodeFile(image.getPath(), MAX_THUMB_SIZE, MAX_THUMB_SIZE, true);
                previewView.setImage(bitmap, image.getPath());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any validation failure arrives as a Throwable whose message is shown directly in the error
     * bar, and no request is started.
     */
    void createChangeNetworkRequest(View view) {
        try {
            validateData();
            // A dialog already showing means a request is under way, so a second tap neither
            // stacks dialogs nor starts another PrepareData.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = AlertHelpers.createProgressDialog(getContext(), "Vui lòng đợi...");
                progressDialog.show();
                new PrepareData().execute();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertHelpers.showErrorBar(getContext(), mBinding.getRoot(), e.getMessage());
        }
    }

    void setupImagePicker() {
        ChangeNetworkCreateFragment fragment = this;

        // One picker configuration in single mode serves all four previews; only the request code
        // passed to start differs.
        mImagePicker = ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true)
                .includeVideo(false)
                .single()
                .limit(10)
                .showCamera(true)
                .imageDirectory("Camera")
                .enableLog(true);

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

        mBinding.imageSms1441Request.setTitle("Ảnh sms 1414 để xác minh chính chủ");
        mBinding.imageSms1441Request.setOnSelectingImage(v -> {
            fragment.mImagePicker.start(IMAGE_REQUEST_CODE_SMS1441_PIC);
        });

        // Hands Constants.SMS_IDENTITY_ADDRESS and Constants.SMS_IDENTITY_MESSAGE to
        // SmsUtils.openDefaultSMSApp with the hosting activity.
        mBinding.viewSendSms.setOnClickListener((View v) -> {
            SmsUtils.openDefaultSMSApp(fragment.getActivity(),
                    Constants.SMS_IDENTITY_ADDRESS, Constants.SMS_IDENTITY_MESSAGE);
        });
    }

    /**
     * Only create mode resets both spinners to their first entry; in update mode the spinners are
     * left as they are.
     */
    void updateDisplay() {
        if (isCreatingNew) {
            mBinding.spinnerToTelco.setSelection(0);
            mBinding.spinnerFromTelco.setSelection(0);
        }
    }

    /**
     * Returns the telco code at the spinner's position, or null when the position is out of range,
     * such as -1 when nothing is selected; position 2 with three codes gives SUPPORT_TELCOS[2].
     */
    String getTelco(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        if (position < mManager.SUPPORT_TELCOS.length && position >= 0) {
            return mManager.SUPPORT_TELCOS[position];
        } else {
            return null;
        }
    }

    /**
     * Pops the top back stack entry; if that throws, the whole hosting activity is finished
     * instead.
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
     * Checks run in order and stop at the first failure, each with its own message: an empty telco
     * or SIM number first, then equal telcos, then any missing photo.
     */
    void validateData() throws Throwable {
        String fromTelco = getTelco(mBinding.spinnerFromTelco);
        String toTelco = getTelco(mBinding.spinnerToTelco);
        String simNumber = mBinding.editSim.getText().toString();

        String[] notEmptyFields = new String[]{
                fromTelco, toTelco, simNumber
        };
        for (String val : notEmptyFields) {
            if (TextUtils.isEmpty(val)) {
                throw new Throwable("Chưa nhập đủ thông tin");
            }
        }
        // Reached only when both telcos are non-empty, so equals is never called on null. Because
        // create mode sets both spinners to position 0, the user must change one of them before
        // this check passes.
        if (fromTelco.equals(toTelco)) {
            throw new Throwable("Nhà mạng chuyển sang phải khác mạng hiện tại");
        }
        // images
        Object[] requiredImages = new Object[]{
                mBinding.imageProfile.getImage(),
                mBinding.imageCmndFront.getImage(),
                mBinding.imageCmndBack.getImage(),
                mBinding.imageSms1441Request.getImage(),
        };
        for (Object val : requiredImages) {
            if (val == null) {
                throw new Throwable("Chưa chọn ảnh để upload");
            }
        }
    }

    /**
     * Builds the request item in doInBackground, so the base64 encoding of four images runs off
     * the main thread, then sends it from onPostExecute on the main thread.
     */
    class PrepareData extends AsyncTask<Void, Void, ChangeNetworkItem> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ChangeNetworkItem doInBackground(Void... voids) {
            String fromTelco = getTelco(mBinding.spinnerFromTelco);
            String toTelco = getTelco(mBinding.spinnerToTelco);
            String simNumber = mBinding.editSim.getText().toString();

            // Repeats the emptiness check from validateData; a null result makes onPostExecute
            // dismiss the dialog and report missing input.
            if (TextUtils.isEmpty(fromTelco) || TextUtils.isEmpty(toTelco) || TextUtils.isEmpty(simNumber)) {
                return null;
            }
            // The constructor sets the new item's status to WAITING_APPROVE.
            ChangeNetworkItem item = new ChangeNetworkItem(simNumber, fromTelco, toTelco);
            item.note = mBinding.editNote.getText().toString();
            // Each image is base64-encoded by ImageUtils and prefixed to form a JPEG data URI
            // string.
            item.profilePicture = "data:image/jpeg;base64," +
                    ImageUtils.encodeTobase64(mBinding.imageProfile.getImage());
            item.cmndFront = "data:image/jpeg;base64," +
                    ImageUtils.encodeTobase64(mBinding.imageCmndFront.getImage());
            item.cmndBack = "data:image/jpeg;base64," +
                    ImageUtils.encodeTobase64(mBinding.imageCmndBack.getImage());
            item.sms1441RequestPicture = "data:image/jpeg;base64," +
                    ImageUtils.encodeTobase64(mBinding.imageSms1441Request.getImage());
            return item;
        }

        @Override
        protected void onPostExecute(ChangeNetworkItem item) {
            super.onPostExecute(item);

            if (item == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AlertHelpers.showErrorBar(getContext(), mBinding.getRoot(), "Chưa nhập đủ thông tin");
                return;
            }

            // Kept so the lambdas below can reach the fragment through getFragment.
            PrepareData task = this;

            // The subscription is added to the disposable set, which onDestroy disposes, so the
            // callbacks do not run after the fragment is gone.
            mCompositeDisposable.add(
                    ChangeNetworkManager.getInstance().requestChangeNetwork(getContext(), item)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(res -> {
                                        // On success the dialog closes and the activity result
                                        // becomes RESULT_OK, but the screen closes only when the
                                        // confirmation dialog's callback runs finish.
                                        task.getFragment().progressDialog.dismiss();
                                        task.getFragment().getActivity().setResult(Activity.RESULT_OK);
                                        AlertHelpers.alertPaymentConfirmDialog(task.getFragment().getActivity(),
                                                "Tạo yêu cầu thành công", Constants.PRODUCT_CHANGE_NETWORK, v -> {
                                                    task.getFragment().finish();
                                                }).show();
                                    }, (Throwable error) -> {
                                        // On failure the form stays open with its data so the user
                                        // can submit again, and the error message is shown in the
                                        // error bar.
                                        error.printStackTrace();
                                        task.getFragment().progressDialog.dismiss();
                                        AlertHelpers.showErrorBar(task.getFragment().getContext(), task.getFragment().mBinding.getRoot(), error.getMessage());
                                    }
                            ));
        }

        /**
         * Returns the enclosing fragment instance that created this task.
         */
        private ChangeNetworkCreateFragment getFragment() {
            return ChangeNetworkCreateFragment.this;
        }
    }
}
