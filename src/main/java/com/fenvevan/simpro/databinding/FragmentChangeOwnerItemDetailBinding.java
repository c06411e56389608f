/*
 * Gives typed handles to every view in the fragment_change_owner_item_detail layout through the
 * Android data binding library. The static inflate overloads build the view tree from that layout
 * resource, and the bind overloads wrap a tree that already exists. Each overload hands its work
 * to DataBindingUtil or ViewDataBinding and casts the result to this type, so the layout must be
 * processed into a subclass of it or the cast throws ClassCastException. The protected constructor
 * is for a concrete subclass, which finds the views and passes them in. Once stored, the final
 * fields hold the same views for the life of the binding.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.ui.view.ImagePreviewView;

/**
 * Abstract: a subclass such as FragmentChangeOwnerItemDetailBindingImpl does the view lookup and
 * the rebinding work, while callers reach the views only through the public final fields declared
 * here.
 */
public abstract class FragmentChangeOwnerItemDetailBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonCancel;
    @NonNull
    public final Button buttonDeposit;
    @NonNull
    public final TextInputEditText editNewCmnd;
    @NonNull
    public final TextInputEditText editNewName;
    @NonNull
    public final ImagePreviewView imageCurrentCmndBack;
    @NonNull
    public final ImagePreviewView imageCurrentCmndFront;
    @NonNull
    public final ImagePreviewView imageCurrentProfile;
    @NonNull
    public final ImagePreviewView imageNewCmndBack;
    @NonNull
    public final ImagePreviewView imageNewCmndFront;
    @NonNull
    public final ImagePreviewView imageNewProfile;
    @NonNull
    public final TextInputLayout inputLayoutNewCmnd;
    @NonNull
    public final TextInputLayout inputLayoutNewName;
    @NonNull
    public final LinearLayout layoutCancelRequest;
    @NonNull
    public final LinearLayout layoutPayment;
    @NonNull
    public final LinearLayout layoutRecentContacts;
    @NonNull
    public final LinearLayout layoutResponseNoti;
    @NonNull
    public final TextView textNote;
    @NonNull
    public final TextView textRecentPhone;
    @NonNull
    public final TextView textResponseNoti;
    @NonNull
    public final TextView textSim;
    @NonNull
    public final TextView textStatus;
    @NonNull
    public final TextView textTelcoInfo;
    @NonNull
    public final TextView textUpdatedDate;
    /**
     * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
     * The view parameters follow the field order, so a subclass must pass its views in exactly
     * this order or the fields will hold the wrong views.
     */
    protected FragmentChangeOwnerItemDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        Button buttonCancel, Button buttonDeposit, TextInputEditText editNewCmnd,
        TextInputEditText editNewName, ImagePreviewView imageCurrentCmndBack,
        ImagePreviewView imageCurrentCmndFront, ImagePreviewView imageCurrentProfile,
        ImagePreviewView imageNewCmndBack, ImagePreviewView imageNewCmndFront,
        ImagePreviewView imageNewProfile, TextInputLayout inputLayoutNewCmnd,
        TextInputLayout inputLayoutNewName, LinearLayout layoutCancelRequest,
        LinearLayout layoutPayment, LinearLayout layoutRecentContacts,
        LinearLayout layoutResponseNoti, TextView textNote, TextView textRecentPhone,
        TextView textResponseNoti, TextView textSim, TextView textStatus, TextView textTelcoInfo,
        TextView textUpdatedDate) {
        // The base constructor runs first and stores the root view and binding component before
        // any field here is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCancel = buttonCancel;
        this.buttonDeposit = buttonDeposit;
        this.editNewCmnd = editNewCmnd;
        this.editNewName = editNewName;
        this.imageCurrentCmndBack = imageCurrentCmndBack;
        this.imageCurrentCmndFront = imageCurrentCmndFront;
        this.imageCurrentProfile = imageCurrentProfile;
        this.imageNewCmndBack = imageNewCmndBack;
        this.imageNewCmndFront = imageNewCmndFront;
        this.imageNewProfile = imageNewProfile;
        this.inputLayoutNewCmnd = inputLayoutNewCmnd;
        this.inputLayoutNewName = inputLayoutNewName;
        this.layoutCancelRequest = layoutCancelRequest;
        this.layoutPayment = layoutPayment;
        this.layoutRecentContacts = layoutRecentContacts;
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
     * Uses whatever default DataBindingComponent DataBindingUtil currently holds.
     */
    @NonNull
    public static FragmentChangeOwnerItemDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload, so all parented inflation goes through one
        // place.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChangeOwnerItemDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the new tree is added to root; with false, root only supplies
        // layout parameters and may be null.
        return (FragmentChangeOwnerItemDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_change_owner_item_detail, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the returned root view is not attached and the caller must add
     * it to a container itself.
     */
    @NonNull
    public static FragmentChangeOwnerItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChangeOwnerItemDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        // Passing null and false here means no layout parameters come from a container.
        return (FragmentChangeOwnerItemDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_change_owner_item_detail, null, false, bindingComponent);
    }

    /**
     * The view must be the root of a tree inflated from fragment_change_owner_item_detail; this
     * uses the default component and defers to the overload below.
     */
    public static FragmentChangeOwnerItemDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentChangeOwnerItemDetailBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // ViewDataBinding.bind is given this layout id, and its result is cast to this type, so a
        // view from any other layout cannot produce this binding.
        return (FragmentChangeOwnerItemDetailBinding)bind(bindingComponent, view, R.layout.fragment_change_owner_item_detail);
    }
}
