package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Binding for fragment_sms_template_list. The layout is registered with the mapper but no screen
 * uses it, so it has a root only and no view fields.
 */
public abstract class FragmentSmsTemplateListBinding extends ViewDataBinding {
    /**
     * _localFieldCount is how many observable fields the binding listens to;
     * FragmentSmsTemplateListBindingImpl passes 0 because this layout watches nothing.
     */
    protected FragmentSmsTemplateListBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Inflates fragment_sms_template_list with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static FragmentSmsTemplateListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds FragmentSmsTemplateListBindingImpl for this layout id.
     */
    @NonNull
    public static FragmentSmsTemplateListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When root is null, attachToRoot is ignored and the view comes back unattached.
        return (FragmentSmsTemplateListBinding)android.databinding.DataBindingUtil.<FragmentSmsTemplateListBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_sms_template_list, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static FragmentSmsTemplateListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null component is passed on to DataBindingUtil as is; it is not replaced by the default.
     */
    @NonNull
    public static FragmentSmsTemplateListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the root's layout_ attributes are not resolved, so the caller must set
        // layout params when it adds the view.
        return (FragmentSmsTemplateListBinding)android.databinding.DataBindingUtil.<FragmentSmsTemplateListBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_sms_template_list, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated fragment_sms_template_list view using the default component.
     */
    public static FragmentSmsTemplateListBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of fragment_sms_template_list, because this layout id picks the binding class.
     */
    public static FragmentSmsTemplateListBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSmsTemplateListBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_sms_template_list);
    }
}
