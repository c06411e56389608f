/*
 * Exposes the views of the fragment_customer_detail layout as public final fields, one per view
 * with an id, for the data binding library. Callers obtain an instance by inflating the layout or
 * by binding an existing root; both routes go through DataBindingUtil or ViewDataBinding with
 * R.layout.fragment_customer_detail and then cast to this abstract type. A concrete subclass finds
 * the fifteen views and passes them to the protected constructor, which stores them unchanged.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.util.views.DateEditText;

/**
 * Holds no binding logic itself; rebinding and view lookup belong to the concrete subclass.
 */
public abstract class FragmentCustomerDetailBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomBar;
    @NonNull
    public final Button buttonAdd;
    /**
     * Two of the entry fields use DateEditText while the others are plain EditText, so code that
     * reads them must use the matching type.
     */
    @NonNull
    public final DateEditText editBirthday;
    @NonNull
    public final EditText editCmt;
    @NonNull
    public final DateEditText editCmtDate;
    @NonNull
    public final EditText editCmtPlace;
    @NonNull
    public final EditText editName;
    @NonNull
    public final EditText editPhone;
    @NonNull
    public final TextInputLayout inputLayoutBirthday;
    @NonNull
    public final TextInputLayout inputLayoutCmt;
    @NonNull
    public final TextInputLayout inputLayoutCmtDate;
    @NonNull
    public final TextInputLayout inputLayoutCmtPlace;
    @NonNull
    public final TextInputLayout inputLayoutName;
    @NonNull
    public final TextInputLayout inputLayoutPhone;
    /**
     * A ScrollView child of the root layout, separate from the root view that the subclass keeps.
     */
    @NonNull
    public final ScrollView scrollView;
    /**
     * Parameters come in alphabetical field order rather than layout order, and a subclass must
     * match it exactly.
     */
    protected FragmentCustomerDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        LinearLayout bottomBar, Button buttonAdd, DateEditText editBirthday, EditText editCmt,
        DateEditText editCmtDate, EditText editCmtPlace, EditText editName, EditText editPhone,
        TextInputLayout inputLayoutBirthday, TextInputLayout inputLayoutCmt,
        TextInputLayout inputLayoutCmtDate, TextInputLayout inputLayoutCmtPlace,
        TextInputLayout inputLayoutName, TextInputLayout inputLayoutPhone, ScrollView scrollView) {
        // Must run before the fields are set, since ViewDataBinding records the root view and
        // component here.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.buttonAdd = buttonAdd;
        this.editBirthday = editBirthday;
        this.editCmt = editCmt;
        this.editCmtDate = editCmtDate;
        this.editCmtPlace = editCmtPlace;
        this.editName = editName;
        this.editPhone = editPhone;
        this.inputLayoutBirthday = inputLayoutBirthday;
        this.inputLayoutCmt = inputLayoutCmt;
        this.inputLayoutCmtDate = inputLayoutCmtDate;
        this.inputLayoutCmtPlace = inputLayoutCmtPlace;
        this.inputLayoutName = inputLayoutName;
        this.inputLayoutPhone = inputLayoutPhone;
        this.scrollView = scrollView;
    }

    /**
     * Uses the default component from DataBindingUtil and shares the four-argument path below.
     */
    @NonNull
    public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        // If attachToRoot is true the tree joins root; otherwise root, which may be null, only
        // shapes the layout parameters.
        return (FragmentCustomerDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_customer_detail, root, attachToRoot, bindingComponent);
    }
    /**
     * Parentless form: the returned root is detached and gets no container layout parameters.
     */
    @NonNull
    public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        return (FragmentCustomerDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_customer_detail, null, false, bindingComponent);
    }

    /**
     * For a view tree already inflated from fragment_customer_detail, so nothing is inflated
     * again.
     */
    public static FragmentCustomerDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCustomerDetailBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the binding built for this layout id is of this type.
        return (FragmentCustomerDetailBinding)bind(bindingComponent, view, R.layout.fragment_customer_detail);
    }
}
