package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of fragment_phone_rule_update: rule name and pattern, the two switches and the save
 * button.
 */
public abstract class FragmentPhoneRuleUpdateBinding extends ViewDataBinding {
    /**
     * Field names are the layout ids with underscores dropped and camel-cased. For example,
     * edit_rule_name becomes editRuleName and switch_exclude_47 becomes switchExclude47.
     */
    @NonNull
    public final android.widget.Button buttonAdd;
    @NonNull
    public final android.widget.EditText editRuleName;
    @NonNull
    public final android.widget.EditText editRuleRegex;
    @NonNull
    public final android.widget.Switch switchAutoOrder;
    /**
     * Each type must match the view with that id, because the Impl constructor casts each slot to
     * it.
     */
    @NonNull
    public final android.widget.Switch switchExclude47;
    /**
     * Parameters are in alphabetical order of field name; each view is assigned to the field of
     * the same name.
     */
    protected FragmentPhoneRuleUpdateBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonAdd
        , android.widget.EditText editRuleName
        , android.widget.EditText editRuleRegex
        , android.widget.Switch switchAutoOrder
        , android.widget.Switch switchExclude47
    ) {
        // Every field is final and assigned once, from the parameter of the same name.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAdd = buttonAdd;
        this.editRuleName = editRuleName;
        this.editRuleRegex = editRuleRegex;
        this.switchAutoOrder = switchAutoOrder;
        this.switchExclude47 = switchExclude47;
    }

    /**
     * Inflates fragment_phone_rule_update with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static FragmentPhoneRuleUpdateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds FragmentPhoneRuleUpdateBindingImpl for this layout id.
     */
    @NonNull
    public static FragmentPhoneRuleUpdateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When root is non-null and attachToRoot is false, root only supplies layout params, and
        // the returned view stays detached.
        return (FragmentPhoneRuleUpdateBinding)android.databinding.DataBindingUtil.<FragmentPhoneRuleUpdateBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_phone_rule_update, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static FragmentPhoneRuleUpdateBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPhoneRuleUpdateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent, the root's layout_ attributes are not applied.
        return (FragmentPhoneRuleUpdateBinding)android.databinding.DataBindingUtil.<FragmentPhoneRuleUpdateBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_phone_rule_update, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated fragment_phone_rule_update view using the default component.
     */
    public static FragmentPhoneRuleUpdateBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of fragment_phone_rule_update, because this layout id picks the binding class.
     */
    public static FragmentPhoneRuleUpdateBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentPhoneRuleUpdateBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_phone_rule_update);
    }
}
