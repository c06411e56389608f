package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of one row of the change-owner request list.
 */
public abstract class ItemListChangeOwnerBinding extends ViewDataBinding {
    /**
     * The ten view fields are final and annotated non-null, so a row's views are fixed once the
     * binding is built.
     */
    @NonNull
    public final android.widget.Button buttonCancel;
    /**
     * layoutCancelRequest and layoutResponseNoti are the only LinearLayout fields; their types
     * must match the views in item_list_change_owner, or a cast to them fails.
     */
    @NonNull
    public final android.widget.LinearLayout layoutCancelRequest;
    @NonNull
    public final android.widget.LinearLayout layoutResponseNoti;
    @NonNull
    public final android.widget.TextView textNote;
    @NonNull
    public final android.widget.TextView textRecentPhone;
    @NonNull
    public final android.widget.TextView textResponseNoti;
    @NonNull
    public final android.widget.TextView textSim;
    @NonNull
    public final android.widget.TextView textStatus;
    @NonNull
    public final android.widget.TextView textTelcoInfo;
    @NonNull
    public final android.widget.TextView textUpdatedDate;
    /**
     * Parameters are in alphabetical order of field name; each view is assigned to the field of
     * the same name.
     */
    protected ItemListChangeOwnerBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonCancel
        , android.widget.LinearLayout layoutCancelRequest
        , android.widget.LinearLayout layoutResponseNoti
        , android.widget.TextView textNote
        , android.widget.TextView textRecentPhone
        , android.widget.TextView textResponseNoti
        , android.widget.TextView textSim
        , android.widget.TextView textStatus
        , android.widget.TextView textTelcoInfo
        , android.widget.TextView textUpdatedDate
    ) {
        // _localFieldCount is the number of observable fields the binding watches; it is handed to
        // ViewDataBinding unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        // Ten views follow _localFieldCount, and seven of them are TextViews; passing two
        // TextViews swapped still compiles but binds them to the wrong fields.
        this.buttonCancel = buttonCancel;
        this.layoutCancelRequest = layoutCancelRequest;
        this.layoutResponseNoti = layoutResponseNoti;
        this.textNote = textNote;
        this.textRecentPhone = textRecentPhone;
        this.textResponseNoti = textResponseNoti;
        this.textSim = textSim;
        this.textStatus = textStatus;
        this.textTelcoInfo = textTelcoInfo;
        this.textUpdatedDate = textUpdatedDate;
    }

    /**
     * Inflates item_list_change_owner with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static ItemListChangeOwnerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds ItemListChangeOwnerBindingImpl for this layout id.
     */
    @NonNull
    public static ItemListChangeOwnerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemListChangeOwnerBinding)android.databinding.DataBindingUtil.<ItemListChangeOwnerBinding>inflate(inflater, com.fenvevan.simpro.R.layout.item_list_change_owner, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static ItemListChangeOwnerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null component is passed on to DataBindingUtil as is; it is not replaced by the default.
     */
    @NonNull
    public static ItemListChangeOwnerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the root's layout_ attributes are not resolved, so the caller must set
        // layout params when it adds the row view.
        return (ItemListChangeOwnerBinding)android.databinding.DataBindingUtil.<ItemListChangeOwnerBinding>inflate(inflater, com.fenvevan.simpro.R.layout.item_list_change_owner, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated item_list_change_owner view using the default component.
     */
    public static ItemListChangeOwnerBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of item_list_change_owner, because this layout id picks the binding class.
     */
    public static ItemListChangeOwnerBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemListChangeOwnerBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.item_list_change_owner);
    }
}
