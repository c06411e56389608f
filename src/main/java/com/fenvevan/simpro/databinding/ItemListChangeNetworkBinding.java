package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of one row of the change-network request list.
 */
public abstract class ItemListChangeNetworkBinding extends ViewDataBinding {
    /**
     * The nine view fields are final and annotated non-null, so a row's views are fixed for the
     * life of the binding.
     */
    @NonNull
    public final android.widget.Button buttonCancel;
    /**
     * buttonCancel and layoutResponseNoti are the only fields not typed TextView; changing either
     * view's type in the layout means changing its field type and the Impl cast together.
     */
    @NonNull
    public final android.widget.LinearLayout layoutResponseNoti;
    @NonNull
    public final android.widget.TextView textCurrentTelco;
    @NonNull
    public final android.widget.TextView textNewTelco;
    @NonNull
    public final android.widget.TextView textNote;
    @NonNull
    public final android.widget.TextView textResponseNoti;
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
    protected ItemListChangeNetworkBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonCancel
        , android.widget.LinearLayout layoutResponseNoti
        , android.widget.TextView textCurrentTelco
        , android.widget.TextView textNewTelco
        , android.widget.TextView textNote
        , android.widget.TextView textResponseNoti
        , android.widget.TextView textSim
        , android.widget.TextView textStatus
        , android.widget.TextView textUpdatedDate
    ) {
        // Seven TextView arguments share one type, so passing two of them swapped still compiles
        // but binds the wrong fields; keep the alphabetical order.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCancel = buttonCancel;
        this.layoutResponseNoti = layoutResponseNoti;
        this.textCurrentTelco = textCurrentTelco;
        this.textNewTelco = textNewTelco;
        this.textNote = textNote;
        this.textResponseNoti = textResponseNoti;
        this.textSim = textSim;
        this.textStatus = textStatus;
        this.textUpdatedDate = textUpdatedDate;
    }

    /**
     * Inflates item_list_change_network with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static ItemListChangeNetworkBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds ItemListChangeNetworkBindingImpl for this layout id.
     */
    @NonNull
    public static ItemListChangeNetworkBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemListChangeNetworkBinding)android.databinding.DataBindingUtil.<ItemListChangeNetworkBinding>inflate(inflater, com.fenvevan.simpro.R.layout.item_list_change_network, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static ItemListChangeNetworkBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null component is passed on to DataBindingUtil as is; it is not replaced by the default.
     */
    @NonNull
    public static ItemListChangeNetworkBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the root's layout_ attributes are not resolved, so the caller must set
        // layout params when it adds the row view.
        return (ItemListChangeNetworkBinding)android.databinding.DataBindingUtil.<ItemListChangeNetworkBinding>inflate(inflater, com.fenvevan.simpro.R.layout.item_list_change_network, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated item_list_change_network view using the default component.
     */
    public static ItemListChangeNetworkBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of item_list_change_network, because this layout id picks the binding class.
     */
    public static ItemListChangeNetworkBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemListChangeNetworkBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.item_list_change_network);
    }
}
