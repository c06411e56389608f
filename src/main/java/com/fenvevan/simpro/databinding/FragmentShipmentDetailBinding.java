/*
 * Holds final references to the views of the shipment-detail layout and offers static factories
 * for it. It has the same edit, image, input-layout and spinner fields as the creation binding. It
 * adds two more buttons, two LinearLayout sections and three text views, for 28 fields in total. A
 * concrete subclass sets every field once through the protected constructor. The inflate overloads
 * inflate fragment_shipment_detail through DataBindingUtil, and the bind overloads wrap an
 * existing view of that layout. The overloads without a component use the default one.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class FragmentShipmentDetailBinding extends ViewDataBinding {
    /**
     * In FragmentShipmentDetailBindingImpl this field comes from slot 28, the last view of the
     * layout. The cancel button is slot 26.
     */
    @NonNull
    public final android.widget.Button buttonAdd;
    @NonNull
    public final android.widget.Button buttonCancel;
    /**
     * Slot 3, inside layoutPayment (slot 2), because the payment section comes early in the
     * layout's view order.
     */
    @NonNull
    public final android.widget.Button buttonDeposit;
    /**
     * As in the creation binding, each edit field sits one slot after its TextInputLayout. For
     * example, inputLayoutCod is slot 23 and editCod is slot 24.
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
     * imageCmndFront, imageCmndBack and imageProfile take slots 10, 11 and 12. Slot 9, textTelco,
     * sits just before them.
     */
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndBack;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndFront;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageProfile;
    /**
     * The wrapper layouts are kept beside their edit texts, so code can work on either the
     * container or the text field of each entry.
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
     * Slot 25. It holds buttonCancel, which is slot 26.
     */
    @NonNull
    public final android.widget.LinearLayout layoutCancelRequest;
    /**
     * Slot 2, right after the scroll view, holding the deposit button.
     */
    @NonNull
    public final android.widget.LinearLayout layoutPayment;
    @NonNull
    public final android.widget.ScrollView scrollView;
    /**
     * The spinners come from slots 20 (district), 19 (province) and 6 (telco).
     */
    @NonNull
    public final android.widget.Spinner spinnerDistrict;
    @NonNull
    public final android.widget.Spinner spinnerProvince;
    @NonNull
    public final android.widget.Spinner spinnerTelco;
    /**
     * textStatus (slot 5) and textUpdatedDate (slot 4) sit next to the payment section in the
     * layout. textTelco (slot 9) follows edit_sim.
     */
    @NonNull
    public final android.widget.TextView textStatus;
    @NonNull
    public final android.widget.TextView textTelco;
    @NonNull
    public final android.widget.TextView textUpdatedDate;
    /**
     * Slot 27, directly before buttonAdd.
     */
    @NonNull
    public final android.widget.LinearLayout viewBottom;
    /**
     * _localFieldCount is the number of observable fields watched, and the subclass passes 0. Each
     * view parameter is stored into the field of the same name in the same alphabetical order.
     */
    protected FragmentShipmentDetailBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonAdd
        , android.widget.Button buttonCancel
        , android.widget.Button buttonDeposit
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
        , android.widget.LinearLayout layoutCancelRequest
        , android.widget.LinearLayout layoutPayment
        , android.widget.ScrollView scrollView
        , android.widget.Spinner spinnerDistrict
        , android.widget.Spinner spinnerProvince
        , android.widget.Spinner spinnerTelco
        , android.widget.TextView textStatus
        , android.widget.TextView textTelco
        , android.widget.TextView textUpdatedDate
        , android.widget.LinearLayout viewBottom
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAdd = buttonAdd;
        this.buttonCancel = buttonCancel;
        this.buttonDeposit = buttonDeposit;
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
        this.layoutCancelRequest = layoutCancelRequest;
        this.layoutPayment = layoutPayment;
        this.scrollView = scrollView;
        this.spinnerDistrict = spinnerDistrict;
        this.spinnerProvince = spinnerProvince;
        this.spinnerTelco = spinnerTelco;
        this.textStatus = textStatus;
        this.textTelco = textTelco;
        this.textUpdatedDate = textUpdatedDate;
        this.viewBottom = viewBottom;
    }

    @NonNull
    public static FragmentShipmentDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The default component stays null unless DataBindingUtil.setDefaultComponent has set one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShipmentDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated tree is added to root. A null root means no
        // parent layout parameters are applied.
        return (FragmentShipmentDetailBinding)android.databinding.DataBindingUtil.<FragmentShipmentDetailBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_shipment_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentShipmentDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShipmentDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent is given and nothing is attached, so the caller adds the returned root view
        // itself.
        return (FragmentShipmentDetailBinding)android.databinding.DataBindingUtil.<FragmentShipmentDetailBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_shipment_detail, null, false, bindingComponent);
    }
    public static FragmentShipmentDetailBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShipmentDetailBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Expects a view inflated from fragment_shipment_detail. The result is cast to this type.
        return (FragmentShipmentDetailBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_shipment_detail);
    }
}
