package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of fragment_order_configuration: the ship type choice, the home address block (province,
 * district and ward spinners and the street address) and the save button.
 */
public abstract class FragmentOrderConfigurationBinding extends ViewDataBinding {
    /**
     * Each field's type must match the view with that id in fragment_order_configuration. The Impl
     * constructor casts each slot to this type, so a changed view class needs both places changed,
     * or that constructor throws ClassCastException.
     */
    @NonNull
    public final android.widget.Button buttonSave;
    @NonNull
    public final android.widget.EditText editAddress;
    @NonNull
    public final android.widget.RadioGroup radioGroupShipType;
    @NonNull
    public final android.widget.RadioButton radioShipTypeHome;
    @NonNull
    public final android.widget.RadioButton radioShipTypeStore;
    @NonNull
    public final android.widget.Spinner spinnerDistrict;
    @NonNull
    public final android.widget.Spinner spinnerProvince;
    @NonNull
    public final android.widget.Spinner spinnerWard;
    @NonNull
    public final android.widget.LinearLayout viewShipAddress;
    /**
     * Parameters are in alphabetical order of field name; each view is assigned to the field of
     * the same name.
     */
    protected FragmentOrderConfigurationBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonSave
        , android.widget.EditText editAddress
        , android.widget.RadioGroup radioGroupShipType
        , android.widget.RadioButton radioShipTypeHome
        , android.widget.RadioButton radioShipTypeStore
        , android.widget.Spinner spinnerDistrict
        , android.widget.Spinner spinnerProvince
        , android.widget.Spinner spinnerWard
        , android.widget.LinearLayout viewShipAddress
    ) {
        // The superclass is set up first. Every field is final and assigned exactly once here,
        // from the parameter of the same name.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonSave = buttonSave;
        this.editAddress = editAddress;
        this.radioGroupShipType = radioGroupShipType;
        this.radioShipTypeHome = radioShipTypeHome;
        this.radioShipTypeStore = radioShipTypeStore;
        this.spinnerDistrict = spinnerDistrict;
        this.spinnerProvince = spinnerProvince;
        this.spinnerWard = spinnerWard;
        this.viewShipAddress = viewShipAddress;
    }

    /**
     * Inflates fragment_order_configuration with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static FragmentOrderConfigurationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds FragmentOrderConfigurationBindingImpl for this layout id.
     */
    @NonNull
    public static FragmentOrderConfigurationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When root is non-null and attachToRoot is false, root only supplies layout params, and
        // the returned view stays detached.
        return (FragmentOrderConfigurationBinding)android.databinding.DataBindingUtil.<FragmentOrderConfigurationBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_order_configuration, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static FragmentOrderConfigurationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderConfigurationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent, the root's layout_ attributes are not applied, because there is no
        // parent to build layout params from.
        return (FragmentOrderConfigurationBinding)android.databinding.DataBindingUtil.<FragmentOrderConfigurationBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_order_configuration, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated fragment_order_configuration view using the default component.
     */
    public static FragmentOrderConfigurationBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of fragment_order_configuration, because this layout id picks the binding class.
     */
    public static FragmentOrderConfigurationBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentOrderConfigurationBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_order_configuration);
    }
}
