package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of fragment_setting: the auto-SMS SIM slot choice, the show-order-on-call switch and the
 * help, hotline and version texts.
 */
public abstract class FragmentSettingBinding extends ViewDataBinding {
    /**
     * Each field's type must match the view with that id in fragment_setting. All fields are final
     * and set once, in the constructor.
     */
    @NonNull
    public final android.widget.RadioGroup radioGroupSimSlot;
    @NonNull
    public final android.widget.RadioButton radioSimSlot1;
    @NonNull
    public final android.widget.RadioButton radioSimSlot2;
    @NonNull
    public final android.widget.Switch switchShoworderOnCall;
    @NonNull
    public final android.widget.TextView textHelp;
    @NonNull
    public final android.widget.TextView textHotline;
    @NonNull
    public final android.widget.TextView textVersion;
    /**
     * Parameters are in alphabetical order of field name; each view is assigned to the field of
     * the same name.
     */
    protected FragmentSettingBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.RadioGroup radioGroupSimSlot
        , android.widget.RadioButton radioSimSlot1
        , android.widget.RadioButton radioSimSlot2
        , android.widget.Switch switchShoworderOnCall
        , android.widget.TextView textHelp
        , android.widget.TextView textHotline
        , android.widget.TextView textVersion
    ) {
        // _localFieldCount is the number of observable fields the binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.radioGroupSimSlot = radioGroupSimSlot;
        this.radioSimSlot1 = radioSimSlot1;
        this.radioSimSlot2 = radioSimSlot2;
        this.switchShoworderOnCall = switchShoworderOnCall;
        this.textHelp = textHelp;
        this.textHotline = textHotline;
        this.textVersion = textVersion;
    }

    /**
     * Inflates fragment_setting with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds FragmentSettingBindingImpl for this layout id.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When root is non-null and attachToRoot is false, root only supplies layout params, and
        // the returned view stays detached.
        return (FragmentSettingBinding)android.databinding.DataBindingUtil.<FragmentSettingBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_setting, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent, the root's layout_ attributes are not applied, because there is no
        // parent to build layout params from.
        return (FragmentSettingBinding)android.databinding.DataBindingUtil.<FragmentSettingBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_setting, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated fragment_setting view using the default component.
     */
    public static FragmentSettingBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of fragment_setting, because this layout id picks the binding class.
     */
    public static FragmentSettingBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No null check is made here; the view and component go straight to ViewDataBinding.bind.
        return (FragmentSettingBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_setting);
    }
}
