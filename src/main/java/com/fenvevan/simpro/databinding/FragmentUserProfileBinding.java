/*
 * Gives typed access to the four views of fragment_user_profile that have ids: two buttons and two
 * text views. Static factories either inflate the layout or wrap a view already inflated from it.
 * The overloads without a component fetch DataBindingUtil's default component and forward, so in
 * every path the layout id reaches DataBindingUtil.inflate or ViewDataBinding.bind, which choose
 * the concrete subclass. The fields are filled once in the constructor and are not reassigned
 * afterwards.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Abstract holder for the views of fragment_user_profile that have ids: the account and expiry
 * texts, and the renew and change-password buttons.
 */
public abstract class FragmentUserProfileBinding extends ViewDataBinding {
    /**
     * Final, so it refers to the one button inflated with this binding; a new inflation yields a
     * new binding with its own views.
     */
    @NonNull
    public final android.widget.Button buttonRenew;
    @NonNull
    public final android.widget.Button buttonUpdatePassword;
    @NonNull
    public final android.widget.TextView textSubscription;
    @NonNull
    public final android.widget.TextView textUsername;
    /**
     * Parameters are in alphabetical order of field name.
     */
    protected FragmentUserProfileBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonRenew
        , android.widget.Button buttonUpdatePassword
        , android.widget.TextView textSubscription
        , android.widget.TextView textUsername
    ) {
        // _localFieldCount tells the base class how many observable fields to track; the concrete
        // binding passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonRenew = buttonRenew;
        this.buttonUpdatePassword = buttonUpdatePassword;
        this.textSubscription = textSubscription;
        this.textUsername = textUsername;
    }

    /**
     * Inflates fragment_user_profile with the default component, and adds the view to root only
     * when attachToRoot is true.
     */
    @NonNull
    public static FragmentUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout id passed here decides which binding class DataBindingUtil constructs; a null
     * component is forwarded as is.
     */
    @NonNull
    public static FragmentUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentUserProfileBinding)android.databinding.DataBindingUtil.<FragmentUserProfileBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_user_profile, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and attachToRoot false, so no parent layout params are applied and
     * the caller must attach the returned root.
     */
    @NonNull
    public static FragmentUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentUserProfileBinding)android.databinding.DataBindingUtil.<FragmentUserProfileBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_user_profile, null, false, bindingComponent);
    }
    /**
     * Wraps a view that was inflated without a binding, using the default component.
     */
    public static FragmentUserProfileBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must come from fragment_user_profile, because this layout id picks the binding
     * class.
     */
    public static FragmentUserProfileBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentUserProfileBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_user_profile);
    }
}
