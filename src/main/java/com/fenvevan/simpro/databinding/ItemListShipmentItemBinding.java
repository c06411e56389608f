package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of one row of the SIM shipment list.
 */
public abstract class ItemListShipmentItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button buttonCancel;
    @NonNull
    public final android.widget.LinearLayout layoutCancelRequest;
    @NonNull
    public final android.widget.TextView textNote;
    @NonNull
    public final android.widget.TextView textReceiverAddress;
    @NonNull
    public final android.widget.TextView textReceiverName;
    @NonNull
    public final android.widget.TextView textReceiverPhone;
    @NonNull
    public final android.widget.TextView textSim;
    @NonNull
    public final android.widget.TextView textStatus;
    @NonNull
    public final android.widget.TextView textUpdatedDate;
    /**
     * Parameters are in alphabetical order of field name; each view is assigned to the field of
     * the same name.
     */
    protected ItemListShipmentItemBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonCancel
        , android.widget.LinearLayout layoutCancelRequest
        , android.widget.TextView textNote
        , android.widget.TextView textReceiverAddress
        , android.widget.TextView textReceiverName
        , android.widget.TextView textReceiverPhone
        , android.widget.TextView textSim
        , android.widget.TextView textStatus
        , android.widget.TextView textUpdatedDate
    ) {
        // _localFieldCount is the number of observed fields; the Impl passes 0 since nothing
        // observable is bound.
        super(_bindingComponent, _root, _localFieldCount);
        // The fields are final and set only here, so a caller can hold on to a view for the
        // binding's lifetime.
        this.buttonCancel = buttonCancel;
        this.layoutCancelRequest = layoutCancelRequest;
        this.textNote = textNote;
        this.textReceiverAddress = textReceiverAddress;
        this.textReceiverName = textReceiverName;
        this.textReceiverPhone = textReceiverPhone;
        this.textSim = textSim;
        this.textStatus = textStatus;
        this.textUpdatedDate = textUpdatedDate;
    }

    /**
     * Inflates item_list_shipment_item with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static ItemListShipmentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the component set through DataBindingUtil.setDefaultComponent, which is null unless
        // one was set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds ItemListShipmentItemBindingImpl for this layout id.
     */
    @NonNull
    public static ItemListShipmentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // root supplies layout params even when attachToRoot is false, so a list row keeps its
        // layout_width and layout_height.
        return (ItemListShipmentItemBinding)android.databinding.DataBindingUtil.<ItemListShipmentItemBinding>inflate(inflater, com.fenvevan.simpro.R.layout.item_list_shipment_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static ItemListShipmentItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemListShipmentItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the root view's layout_ attributes are not turned into layout params
        // until some parent adds it.
        return (ItemListShipmentItemBinding)android.databinding.DataBindingUtil.<ItemListShipmentItemBinding>inflate(inflater, com.fenvevan.simpro.R.layout.item_list_shipment_item, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated item_list_shipment_item view using the default component.
     */
    public static ItemListShipmentItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of item_list_shipment_item, because this layout id picks the binding class.
     */
    public static ItemListShipmentItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemListShipmentItemBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.item_list_shipment_item);
    }
}
