package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of fragment_change_network_create: the from and to telco spinners, the SIM and note
 * inputs, the four photo slots, the send-SMS link and the submit button.
 */
public abstract class FragmentChangeNetworkCreateBinding extends ViewDataBinding {
    /**
     * Each field is filled from a slot of the Impl's id table, so the ids there must match views
     * in fragment_change_network_create.
     */
    @NonNull
    public final android.widget.Button buttonAdd;
    @NonNull
    public final android.support.design.widget.TextInputEditText editNote;
    @NonNull
    public final android.support.design.widget.TextInputEditText editSim;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndBack;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndFront;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageProfile;
    @NonNull
    public final com.fenvevan.simpro.ui.view.ImagePreviewView imageSms1441Request;
    @NonNull
    public final android.widget.Spinner spinnerFromTelco;
    /**
     * Fields and constructor parameters share alphabetical order. A new view must go in at the
     * same place in both, and in the Impl's casts.
     */
    @NonNull
    public final android.widget.Spinner spinnerToTelco;
    @NonNull
    public final android.widget.TextView viewSendSms;
    /**
     * Parameters are in alphabetical order of field name; each view is assigned to the field of
     * the same name.
     */
    protected FragmentChangeNetworkCreateBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonAdd
        , android.support.design.widget.TextInputEditText editNote
        , android.support.design.widget.TextInputEditText editSim
        , com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndBack
        , com.fenvevan.simpro.ui.view.ImagePreviewView imageCmndFront
        , com.fenvevan.simpro.ui.view.ImagePreviewView imageProfile
        , com.fenvevan.simpro.ui.view.ImagePreviewView imageSms1441Request
        , android.widget.Spinner spinnerFromTelco
        , android.widget.Spinner spinnerToTelco
        , android.widget.TextView viewSendSms
    ) {
        // The Impl passes 0 here, as the layout observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAdd = buttonAdd;
        this.editNote = editNote;
        this.editSim = editSim;
        this.imageCmndBack = imageCmndBack;
        this.imageCmndFront = imageCmndFront;
        this.imageProfile = imageProfile;
        this.imageSms1441Request = imageSms1441Request;
        this.spinnerFromTelco = spinnerFromTelco;
        this.spinnerToTelco = spinnerToTelco;
        this.viewSendSms = viewSendSms;
    }

    /**
     * Inflates fragment_change_network_create with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static FragmentChangeNetworkCreateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds FragmentChangeNetworkCreateBindingImpl for this layout id.
     */
    @NonNull
    public static FragmentChangeNetworkCreateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot is ignored when root is null, as LayoutInflater attaches only to a parent
        // it was given.
        return (FragmentChangeNetworkCreateBinding)android.databinding.DataBindingUtil.<FragmentChangeNetworkCreateBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_change_network_create, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static FragmentChangeNetworkCreateBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChangeNetworkCreateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the root's layout_ attributes go unused until the caller adds the view
        // to a container.
        return (FragmentChangeNetworkCreateBinding)android.databinding.DataBindingUtil.<FragmentChangeNetworkCreateBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_change_network_create, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated fragment_change_network_create view using the default component.
     */
    public static FragmentChangeNetworkCreateBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of fragment_change_network_create, because this layout id picks the binding class.
     */
    public static FragmentChangeNetworkCreateBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentChangeNetworkCreateBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_change_network_create);
    }
}
