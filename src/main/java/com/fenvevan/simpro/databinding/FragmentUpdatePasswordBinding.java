/*
 * Gives typed access to the four views of fragment_update_password that have ids, and offers
 * static factories that either inflate the layout or wrap a view already inflated from it. Each
 * overload without a component fetches the default one from DataBindingUtil and forwards to the
 * overload with the same other arguments plus a component. Those pass the layout id to
 * DataBindingUtil.inflate or to ViewDataBinding.bind, and that id picks the concrete subclass to
 * build. The view fields are set once in the constructor and are not reassigned afterwards.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Abstract holder for the views of fragment_update_password that have ids: the old, new and repeated
 * password fields and the update button.
 */
public abstract class FragmentUpdatePasswordBinding extends ViewDataBinding {
    /**
     * Each view field is final, so it refers to the same view for the binding's whole life; a
     * screen that re-inflates the layout must take the fields from the new binding, not the old
     * one.
     */
    @NonNull
    public final android.widget.Button buttonUpdate;
    @NonNull
    public final android.widget.EditText editNewPassword;
    @NonNull
    public final android.widget.EditText editOldPassword;
    @NonNull
    public final android.widget.EditText editRepeatPassword;
    /**
     * Parameters are in alphabetical order of field name.
     */
    protected FragmentUpdatePasswordBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonUpdate
        , android.widget.EditText editNewPassword
        , android.widget.EditText editOldPassword
        , android.widget.EditText editRepeatPassword
    ) {
        // _localFieldCount is the number of observable fields the subclass tracks; the concrete
        // binding passes 0, so nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonUpdate = buttonUpdate;
        this.editNewPassword = editNewPassword;
        this.editOldPassword = editOldPassword;
        this.editRepeatPassword = editRepeatPassword;
    }

    /**
     * Inflates fragment_update_password with the default component, and adds the view to root only
     * when attachToRoot is true.
     */
    @NonNull
    public static FragmentUpdatePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null component is accepted and reaches DataBindingUtil unchanged; the layout id argument
     * is what selects the class that is constructed.
     */
    @NonNull
    public static FragmentUpdatePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentUpdatePasswordBinding)android.databinding.DataBindingUtil.<FragmentUpdatePasswordBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_update_password, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with a null parent and attachToRoot false, so no parent layout params are applied
     * and the caller must add the returned root view itself.
     */
    @NonNull
    public static FragmentUpdatePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentUpdatePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentUpdatePasswordBinding)android.databinding.DataBindingUtil.<FragmentUpdatePasswordBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_update_password, null, false, bindingComponent);
    }
    /**
     * Wraps a view that was inflated without a binding, using the default component.
     */
    public static FragmentUpdatePasswordBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must come from fragment_update_password, because this layout id picks the binding
     * class.
     */
    public static FragmentUpdatePasswordBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentUpdatePasswordBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_update_password);
    }
}
