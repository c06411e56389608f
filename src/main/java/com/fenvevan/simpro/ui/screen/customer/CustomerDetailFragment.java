/*
 * Form for adding a Customer or editing one passed in the arguments as a Parcelable. onCreateView
 * fills the fields from mCustomer, which is a fresh Customer with add-mode title and button text
 * when none was passed. The button runs addCustomer, which validates the form, copies the values
 * back into the same Customer object, hands it to the CustomerService obtained in onAttach, and
 * leaves the screen. Dates live on the Customer as millisecond longs, with 0 meaning unset, and
 * any exception during saving is shown as an alert dialog titled with its message.
 */
package com.fenvevan.simpro.ui.screen.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.databinding.FragmentCustomerDetailBinding;
import com.fenvevan.simpro.model.Area;
import com.fenvevan.simpro.model.Customer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomerDetailFragment extends Fragment {
    private static final String ARG_CUSTOMER = "customer";

    /**
     * The object is edited in place and passed to the service; it comes from the arguments in edit
     * mode or is created in onCreateView in add mode.
     */
    private Customer mCustomer;

    FragmentCustomerDetailBinding mBinding;

    CustomerService mCustomerService;

    ArrayAdapter<Area> mProvincesAdapter;
    ArrayAdapter<Area> mDistrictsAdapter;
    ArrayAdapter<Area> mWardsAdapter;

    DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("vi","VN"));

    public CustomerDetailFragment() {
    }

    public static CustomerDetailFragment newInstance(Customer customer) {
        CustomerDetailFragment fragment = new CustomerDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CUSTOMER, customer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCustomer = getArguments().getParcelable(ARG_CUSTOMER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = FragmentCustomerDetailBinding.inflate(inflater, container, false);
        // A missing argument means add mode. Creating an empty Customer here lets displayCustomer
        // and addCustomer work the same way in both modes.
        if(mCustomer == null) {
            mCustomer = new Customer();
            getActivity().setTitle("Thêm thông tin đăng ký");
            mBinding.buttonAdd.setText(R.string.button_text_add);
        }else {
            getActivity().setTitle("Sửa thông tin đăng ký");
            mBinding.buttonAdd.setText(R.string.button_text_update);
        }

        displayCustomer();

        mBinding.buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from validation, copying or saving ends up here, and its message
                // becomes the dialog title.
                try {
                    addCustomer();
                } catch (Exception e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(getContext()).setTitle(e.getMessage()).setCancelable(true).show();
                }
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The service exists only between attach and detach, so addCustomer must run while the
        // fragment is attached.
        mCustomerService = CustomerService.sharedInstance(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCustomerService = null;
    }

    void setupData(){
        Context context = getContext();
    }

    void displayCustomer(){
        mBinding.editName.setText(mCustomer.getFullName());
        mBinding.editPhone.setText(mCustomer.getPhoneNumber());
        // A stored date of 0 means unset and clears the picker instead of showing the epoch; a
        // negative one is a day before 1970.
        if(mCustomer.getBirthDay() != 0){
            mBinding.editBirthday.setDate(new Date(mCustomer.getBirthDay()));
        }else{
            mBinding.editBirthday.setDate(null);
        }
        mBinding.editCmt.setText(mCustomer.getCmnd());
        // The ID issue date follows the same rule as the birth date, with 0 meaning empty.
        if(mCustomer.getCmndDate() != 0){
            mBinding.editCmtDate.setDate(new Date(mCustomer.getCmndDate()));
        }else{
            mBinding.editCmtDate.setDate(null);
        }
        mBinding.editCmtPlace.setText(mCustomer.getCmndPlace());

    }

    /**
     * Checks the name, phone, ID number and both dates, and does not stop at the first failure, so
     * every bad field shows its error at once. A field that now passes has its old error cleared.
     * The issue place is not checked and may be empty.
     */
    boolean validateData(){
        boolean result = true;
        if( TextUtils.isEmpty(mBinding.editName.getText())){
            result = false;
            mBinding.inputLayoutName.setErrorEnabled(true);
            mBinding.inputLayoutName.setError("Tên không được để trống");
        }else {
            mBinding.inputLayoutName.setErrorEnabled(false);
        }
        if(TextUtils.isEmpty(mBinding.editPhone.getText())){
            result = false;
            mBinding.inputLayoutPhone.setErrorEnabled(true);
            mBinding.inputLayoutPhone.setError("Số điện thoại không được để trống");
        }else{
            mBinding.inputLayoutPhone.setErrorEnabled(false);
        }
        if(TextUtils.isEmpty(mBinding.editCmt.getText())){
            result = false;
            mBinding.inputLayoutCmt.setErrorEnabled(true);
            mBinding.inputLayoutCmt.setError("Số chứng minh thư không được để trống");
        }else{
            mBinding.inputLayoutCmt.setErrorEnabled(false);
        }

        if(mBinding.editBirthday.getDate() == null){
            result = false;
            mBinding.inputLayoutBirthday.setErrorEnabled(true);
            mBinding.inputLayoutBirthday.setError("Ngày sinh không hợp lệ");
        }else{
            mBinding.inputLayoutBirthday.setErrorEnabled(false);
        }

        if(mBinding.editCmtDate.getDate() == null){
            result = false;
            mBinding.inputLayoutCmtDate.setErrorEnabled(true);
            mBinding.inputLayoutCmtDate.setError("Ngày cấp chứng minh thư không hợp lệ");
        }else{
            mBinding.inputLayoutCmtDate.setErrorEnabled(false);
        }

        return result;

    }

    /**
     * Invalid input returns quietly, leaving the field errors from validateData on screen, and the
     * Customer stays unchanged.
     */
    void addCustomer() throws Exception{
        if(!validateData()) {
            return;
        }
        mCustomer.setFullName(mBinding.editName.getText().toString());

        mCustomer.setPhoneNumber(mBinding.editPhone.getText().toString());

        if(mBinding.editBirthday.getDate() != null){
            mCustomer.setBirthDay(mBinding.editBirthday.getDate().getTime());
        }else{
            // Storing 0 keeps the convention that displayCustomer reads as an empty date.
            mCustomer.setBirthDay(0);
        }

        mCustomer.setCmnd(mBinding.editCmt.getText().toString());
        mCustomer.setCmndPlace(mBinding.editCmtPlace.getText().toString());
        if(mBinding.editCmtDate.getDate() != null){
            mCustomer.setCmndDate(mBinding.editCmtDate.getDate().getTime());
        }else{
            mCustomer.setCmndDate(0);
        }

        // The same call is made in both add and edit modes.
        mCustomerService.addCustomer(mCustomer);

        try{
            // Returns to the previous screen; if popping the back stack throws, the whole activity
            // is finished instead.
            getActivity().getSupportFragmentManager().popBackStack();
        }catch (Exception e){
            e.printStackTrace();
            getActivity().finish();
        }

    }
}
