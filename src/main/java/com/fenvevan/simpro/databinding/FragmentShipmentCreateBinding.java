/*
 * Holds final references to the views of the shipment-creation layout and offers static ways to
 * create a binding for it. The protected constructor is the only place the fields are set. A
 * concrete subclass calls it with views it has already located in the inflated tree. The inflate
 * overloads pass the fragment_shipment_create resource to DataBindingUtil, and the bind overloads
 * wrap a view that is already inflated. The overloads that take no component use DataBindingUtil's
 * default component.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class FragmentShipmentCreateBinding extends ViewDataBinding {
    /**
     * FragmentShipmentCreateBindingImpl fills this field from slot 21, the view with id
     * button_add, which is the last view in its slot table.
     */
    @NonNull
    public final android.widget.Button buttonAdd;
    /**
     * Each edit field has its TextInputLayout one slot before it. For example, inputLayoutCod is
     * slot 18 and editCod is slot 19, and inputLayoutName is 8 and editName is 9.
     */
    @NonNull
    public final android.support.design.widget.TextInputEditText editCod;
    @NonNull
    public final android.support.design.widget.TextInputEditText editName;
    @NonNull
    public final android.support.design.widget.TextInputEditText editNote;
    @NonNull
    public final android.support.design.widget.TextInputEditText editReceiverAddress;
    @NonNull
    public final android.support.design.widget.TextInputEditText editReceiverPhone;
    @NonNull
    public final android.support.design.widget.TextInputEditText editSim;
    /**
     * ImagePreviewView is a view class of this app. imageCmndBack takes slot 6 while
     * imageCmndFront takes slot 5, so the alphabetical field order here differs from the layout
     * order.
     */
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndBack;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndFront;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageProfile;
    /**
     * The input layouts are kept apart from their edit texts, so code can reach both the wrapper
     * and the text field for each entry.
     */
    @NonNull
    public final android.support.design.widget.TextInputLayout inputLayoutCod;
    @NonNull
    public final android.support.design.widget.TextInputLayout inputLayoutName;
    @NonNull
    public final android.support.design.widget.TextInputLayout inputLayoutNote;
    @NonNull
    public final android.support.design.widget.TextInputLayout inputLayoutReceiverAddress;
    @NonNull
    public final android.support.design.widget.TextInputLayout inputLayoutReceiverPhone;
    @NonNull
    public final android.support.design.widget.TextInputLayout inputLayoutSim;
    /**
     * Slot 1, the first child the subclass maps under the RelativeLayout root.
     */
    @NonNull
    public final android.widget.ScrollView scrollView;
    /**
     * The three spinners come from slots 15 (district), 14 (province) and 2 (telco), so telco
     * appears before the address pair in the layout.
     */
    @NonNull
    public final android.widget.Spinner spinnerDistrict;
    @NonNull
    public final android.widget.Spinner spinnerProvince;
    @NonNull
    public final android.widget.Spinner spinnerTelco;
    /**
     * Slot 20. It is mapped just before buttonAdd, which is slot 21.
     */
    @NonNull
    public final android.widget.LinearLayout viewBottom;
    /**
     * _localFieldCount is the number of observable fields the binding watches, and the subclass
     * passes 0. The view parameters arrive in the same alphabetical order as the fields, and each
     * one is stored unchanged.
     */
    protected FragmentShipmentCreateBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonAdd
        , android.support.design.widget.TextInputEditText editCod
        , android.support.design.widget.TextInputEditText editName
        , android.support.design.widget.TextInputEditText editNote
        , android.support.design.widget.TextInputEditText editReceiverAddress
        , android.support.design.widget.TextInputEditText editReceiverPhone
        , android.support.design.widget.TextInputEditText editSim
        , com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndBack
        , com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndFront
        , com.fenvevan.simpro.ui.view.ImagePreviewView imageProfile
        , android.support.design.widget.TextInputLayout inputLayoutCod
        , android.support.design.widget.TextInputLayout inputLayoutName
        , android.support.design.widget.TextInputLayout inputLayoutNote
        , android.support.design.widget.TextInputLayout inputLayoutReceiverAddress
        , android.support.design.widget.TextInputLayout inputLayoutReceiverPhone
        , android.support.design.widget.TextInputLayout inputLayoutSim
        , android.widget.ScrollView scrollView
        , android.widget.Spinner spinnerDistrict
        , android.widget.Spinner spinnerProvince
        , android.widget.Spinner spinnerTelco
        , android.widget.LinearLayout viewBottom
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAdd = buttonAdd;
        this.editCod = editCod;
        this.editName = editName;
        this.editNote = editNote;
        this.editReceiverAddress = editReceiverAddress;
        this.editReceiverPhone = editReceiverPhone;
        this.editSim = editSim;
        this.imageCmndBack = imageCmndBack;
        this.imageCmndFront = imageCmndFront;
        this.imageProfile = imageProfile;
        this.inputLayoutCod = inputLayoutCod;
        this.inputLayoutName = inputLayoutName;
        this.inputLayoutNote = inputLayoutNote;
        this.inputLayoutReceiverAddress = inputLayoutReceiverAddress;
        this.inputLayoutReceiverPhone = inputLayoutReceiverPhone;
        this.inputLayoutSim = inputLayoutSim;
        this.scrollView = scrollView;
        this.spinnerDistrict = spinnerDistrict;
        this.spinnerProvince = spinnerProvince;
        this.spinnerTelco = spinnerTelco;
        this.viewBottom = viewBottom;
    }

    @NonNull
    public static FragmentShipmentCreateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component. That is null unless DataBindingUtil.setDefaultComponent has
        // set one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShipmentCreateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root. With a null root, no
        // parent layout parameters are applied.
        return (FragmentShipmentCreateBinding)android.databinding.DataBindingUtil.<FragmentShipmentCreateBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_shipment_create, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentShipmentCreateBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShipmentCreateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller has to add the returned
        // root view to a hierarchy.
        return (FragmentShipmentCreateBinding)android.databinding.DataBindingUtil.<FragmentShipmentCreateBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_shipment_create, null, false, bindingComponent);
    }
    public static FragmentShipmentCreateBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShipmentCreateBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from fragment_shipment_create. The cast expects the
        // binding found for that layout to be of this type.
        return (FragmentShipmentCreateBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_shipment_create);
    }
}
