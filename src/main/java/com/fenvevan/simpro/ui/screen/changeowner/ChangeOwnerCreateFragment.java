/*
 * Collects a SIM ownership-change request from a form, checks it and sends it. onCreateView
 * inflates the binding, links six image slots to one shared image picker, fills the carrier
 * spinner and shows the recent-contacts field only for prepaid. onActivityResult receives each
 * picked image, finds its slot by request code and shows a bounded-size preview. The add button
 * runs validateData, shows a progress dialog and starts PrepareData. PrepareData builds a
 * ChangeOwnerItem from the form, with each image as a base64 JPEG data URI, and subscribes to
 * ChangeOwnerManager.requestChangeOwner. That subscription is kept in mCompositeDisposable, which
 * onDestroy disposes.
 */
package com.fenvevan.simpro.ui.screen.changeowner;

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

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.fenvevan.simpro.R;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentChangeOwnerCreateBinding;
import com.fenvevan.simpro.ui.fragment.WebViewFragment;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.view.ImagePreviewView;
import com.fenvevan.simpro.util.BitmapUtils;
import com.fenvevan.simpro.util.ImageUtils;
import com.tokenautocomplete.TokenCompleteTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChangeOwnerCreateFragment extends Fragment {

    /**
     * Passed to BitmapUtils.decodeFile as both the width and the height bound when a picked image
     * becomes a slot preview.
     */
    private static final int MAX_THUMB_SIZE = 600;
    /**
     * Created in the constructor, so it exists before PrepareData.onPostExecute adds the request
     * subscription to it.
     */
    CompositeDisposable mCompositeDisposable;
    /**
     * Position i holds the picker request code of slot i and lines up with imageViews[i] and
     * titles[i]. onActivityResult finds a slot from its code by this position, so the codes must
     * stay unique and in the same order as imageViews.
     */
    int[] imageRequestCodes = new int[]{
            1, // profile pic
            2, // cmnd front
            3, // cmnd back
            4, // new profile pic
            5, // new cmnd front
            6, // new cmnd back
    };
    String[] titles;
    ImagePreviewView[] imageViews;
    FragmentChangeOwnerCreateBinding mBinding;
    ChangeOwnerItem mChangeOwnerItem;
    String[] mImagePaths;
    ArrayList<String> networks, networkCodes;
    ImagePicker mImagePicker;
    ProgressDialog progressDialog;

    public ChangeOwnerCreateFragment() {
        // Required empty public constructor
        mCompositeDisposable = new CompositeDisposable();
    }

    public static ChangeOwnerCreateFragment newInstance(ChangeOwnerItem item) {

        ChangeOwnerCreateFragment fragment = new ChangeOwnerCreateFragment();
        fragment.mChangeOwnerItem = item;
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
        final FragmentActivity context = getActivity();
        setHasOptionsMenu(true);
        // The binding must exist before configureImagePicker and the listeners below, because they
        // all read its views.
        mBinding = FragmentChangeOwnerCreateBinding.inflate(inflater, container, false);
        mBinding.buttonAdd.setOnClickListener(this::createChangeOwnerRequest);

        // Duplicate tokens are refused, so each number counts only once toward the eight-contact
        // minimum in validateData.
        mBinding.editRecentContacts.allowDuplicates(false);
        mBinding.editRecentContacts.allowCollapse(false);
        mBinding.editRecentContacts.setTokenListener(new TokenCompleteTextView.TokenListener<String>() {
            @Override
            public void onTokenAdded(String token) {

            }

            @Override
            public void onTokenRemoved(String token) {

            }
        });

        // Builds the slot arrays and the shared picker; it reads views from the binding inflated
        // above.
        configureImagePicker();

        // PrepareData passes the selected position to ChangeOwnerManager.getTelco, so the carrier
        // is identified by its position in this list.
        mBinding.spinnerTelco.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, ChangeOwnerItem.NETWORK_NAMES));
        mBinding.spinnerTelco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Recent contacts are asked for only with prepaid. Choosing postpaid hides the field but
        // keeps its tokens, and PrepareData then leaves them out.
        mBinding.radioGroupTelcoType.setOnCheckedChangeListener((radioGroup, i) -> {
            int id = radioGroup.getCheckedRadioButtonId();
            mBinding.layoutRecentContacts.setVisibility(id == mBinding.radioTelcoTypePrepaid.getId() ? View.VISIBLE : View.GONE);
        });

        getActivity().setTitle(getString(R.string.change_owner_title_screen_create));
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
        if (item.getItemId() == R.id.action_help) {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(getString(R.string.screen_title_help), Constants.LINK_HELP);
            ContainerActivity.startActivity(getContext(), webViewFragment);
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check index by detect request code
        ImagePreviewView view = null;
        // Linear search for the slot with the returned code. For example, code 5 gives index 4,
        // the imageNewCmndFront slot.
        for (int i = 0; i< imageRequestCodes.length; i++) {
            if (imageRequestCodes[i]  == requestCode) {
                view = imageViews[i];
                break;
            }
        }
        if (view != null) {
            Image image = ImagePicker.getFirstImageOrNull(data);
            // When no image comes back, the slot keeps what it showed; the result is still
            // consumed by the return below.
            if (image != null) {
                Bitmap bitmap = BitmapUtils.decodeFile(image.getPath(), MAX_THUMB_SIZE, MAX_THUMB_SIZE, true);
                view.setImage(bitmap, image.getPath());
            }
            // Codes of the six slots stop here; only other codes reach super.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after mBinding is inflated. One picker instance serves all six slots, and each slot
     * starts it with its own request code.
     */
    void configureImagePicker() {


        imageViews = new ImagePreviewView[]{
                mBinding.imageCurrentProfile,
                mBinding.imageCurrentCmndFront,
                mBinding.imageCurrentCmndBack,
                mBinding.imageNewProfile,
                mBinding.imageNewCmndFront,
                mBinding.imageNewCmndBack
        };

        titles = new String[]{
                "Ảnh chân dung hiện tại",
                "Ảnh CMND hiện tại mặt trước",
                "Ảnh CMND hiện tại mặt sau",
                "Ảnh chân dung mới",
                "Ảnh CMND mới mặt trước",
                "Ảnh CMND mới mặt sau",
        };
        mImagePaths = new String[imageViews.length];
        // configure image picker

        mImagePicker = ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true) // folder mode
                .includeVideo(false) // no video
                .single()
                .limit(10) // max images can be selected
                .showCamera(true) // show camera
                .imageDirectory("Camera") // captured image directory name
                .enableLog(true); // enabling log

        for (int i=0;i< imageViews.length; i++) {
            ImagePreviewView view = imageViews[i];
            view.setTitle(titles[i]);
            // Read into a per-iteration local, so each slot's click handler starts the picker with
            // that slot's code.
            int requestCode = imageRequestCodes[i];
            view.setOnSelectingImage(v -> {
                // start picker with the request code of this image slot
                mImagePicker.start(requestCode);
            });
        }
    }

    /**
     * Each failed check throws a Throwable whose message ends up in the error bar; in that case
     * nothing is sent.
     */
    void createChangeOwnerRequest(View v) {
        try {
            validateData();
            // A dialog already showing means a request is under way, so a second tap neither
            // stacks dialogs nor starts another PrepareData.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = AlertHelpers.createProgressDialog(getContext(), "Vui lòng đợi...");
                progressDialog.show();
                new PrepareData().execute();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Shows the message of the first failed check. For example, with five slots filled,
            // the missing-images message appears.
            AlertHelpers.showErrorBar(getContext(), mBinding.getRoot(), throwable.getMessage());
        }
    }

    /**
     * Returns to the previous screen by popping the back stack; if that throws, the whole activity
     * is finished instead.
     */
    void finish() {
        try {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        catch (Exception e) {
            e.printStackTrace();

            getActivity().finish();
        }
    }

    /**
     * The checks run in a fixed order and the first failure throws, so the user sees one message
     * at a time. The order is SIM number, subscriber type, at least eight recent contacts for
     * prepaid, then all six images.
     */
    void validateData() throws Throwable {

        String[] textValues = new String[] {
            mBinding.editSim.getText().toString(),
        };

        // Every entry of textValues must be non-empty; the array holds only the SIM number, so
        // this loop makes one check.
        for (int i=0;i<textValues.length; i++) {
            if (TextUtils.isEmpty(textValues[i])) {
                throw new Throwable("Chưa nhập sim muốn đổi");
            }
        }

        if (!mBinding.radioTelcoTypePrepaid.isChecked() && !mBinding.radioTelcoTypePostPaid.isChecked()) {
            throw new Throwable("Chưa chọn loại thuê bao");
        }

        if (mBinding.radioTelcoTypePrepaid.isChecked()) {
            // The tokens are the contacts; the field's text holds only their placeholders.
            List<String> contacts = mBinding.editRecentContacts.getObjects();
            // Seven tokens throws and eight passes; because duplicates are refused, these are
            // distinct numbers.
            if (contacts.size() < 8) {
                throw new Throwable("Chưa nhập đủ số liên lạc gần đây (ít nhất 8 số)");
            }
        }

        // Same slots in the same order as imageViews; any slot without an image fails the check.
        ImagePreviewView[] imagePreviewViews = new ImagePreviewView[] {
                mBinding.imageCurrentProfile,
                mBinding.imageCurrentCmndFront,
                mBinding.imageCurrentCmndBack,
                mBinding.imageNewProfile,
                mBinding.imageNewCmndFront,
                mBinding.imageNewCmndBack,
        };

        for (int i=0;i<imagePreviewViews.length; i++) {
            if (imagePreviewViews[i].getImage() == null) {
                throw new Throwable("Chưa upload đủ ảnh");
            }
        }
    }

    /**
     * Reads the form and builds the request item in doInBackground, then sends it from
     * onPostExecute. It starts only after validateData passed, so all six slots hold images and
     * one subscriber type is checked.
     */
    class PrepareData extends AsyncTask<Void, Void, ChangeOwnerItem> {

        @Override
        protected ChangeOwnerItem doInBackground(Void... voids) {
            ChangeOwnerItem item = new ChangeOwnerItem(mBinding.editSim.getText().toString());
            item.note = mBinding.editNote.getText().toString();
            // The spinner position is turned into a carrier code by ChangeOwnerManager, not looked
            // up in NETWORK_CODES here.
            int selectedIndex = mBinding.spinnerTelco.getSelectedItemPosition();
            String telcoCode = ChangeOwnerManager.getInstance().getTelco(selectedIndex);
            item.telco = telcoCode;

            // Each of the six images is encoded by ImageUtils.encodeTobase64 and prefixed as a
            // JPEG base64 data URI, in the same slot order as the form.
            item.profilePicture = "data:image/jpeg;base64," + ImageUtils.encodeTobase64(mBinding.imageCurrentProfile.getImage());
            item.cmndFront = "data:image/jpeg;base64," + ImageUtils.encodeTobase64(mBinding.imageCurrentCmndFront.getImage());
            item.cmndBack = "data:image/jpeg;base64," +ImageUtils.encodeTobase64(mBinding.imageCurrentCmndBack.getImage());
            item.newProfilePicture = "data:image/jpeg;base64," +ImageUtils.encodeTobase64(mBinding.imageNewProfile.getImage());
            item.newCmndFront = "data:image/jpeg;base64," +ImageUtils.encodeTobase64(mBinding.imageNewCmndFront.getImage());
            item.newCmndBack = "data:image/jpeg;base64," +ImageUtils.encodeTobase64(mBinding.imageNewCmndBack.getImage());


            item.recentContacts.clear();

            int typeId = mBinding.radioGroupTelcoType.getCheckedRadioButtonId();
            // Any checked button other than prepaid is taken as postpaid.
            item.telcoType = typeId == mBinding.radioTelcoTypePrepaid.getId()
                    ? ChangeOwnerItem.TELCO_TYPE_PREPAID
                    : ChangeOwnerItem.TELCO_TYPE_POSTPAID;

            // Contacts are sent for prepaid only, so hidden text the user typed earlier is left
            // out for postpaid.
            if (item.telcoType == ChangeOwnerItem.TELCO_TYPE_PREPAID) {
                List<String> contacts = mBinding.editRecentContacts.getObjects();
                for (int i=0; i<contacts.size();i++){
                    // Spaces around each contact are trimmed before it is added.
                    item.recentContacts.add(contacts.get(i).trim());
                }
            }
            return item;
        }

        @Override
        protected void onPostExecute(ChangeOwnerItem changeOwnerItem) {
            super.onPostExecute(changeOwnerItem);
            // The disposable is added to the set that onDestroy disposes, so the callbacks do not
            // run after the fragment is gone.
            mCompositeDisposable.add(ChangeOwnerManager.getInstance().requestChangeOwner(getContext(), changeOwnerItem)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // The dialog closes on both outcomes. After an error the form stays
                            // filled, and with no dialog showing, createChangeOwnerRequest accepts
                            // another tap to resend.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // RESULT_OK tells the launching activity that a request was created;
                            // the confirm dialog's action then leaves this screen through
                            // finish().
                            getActivity().setResult(Activity.RESULT_OK);
                            AlertHelpers.alertPaymentConfirmDialog(getActivity(), "Tạo yêu cầu thành công", Constants.PRODUCT_CHANGE_OWNER, view -> {
                                finish();
                            }).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The server error's message is shown and the user stays on the filled
                            // form.
                            AlertHelpers.showErrorBar(getContext(), mBinding.getRoot(), throwable.getMessage());
                        }
                    }));
        }
    }
}
