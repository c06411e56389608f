package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Binding for fragment_detail_activities. The layout is registered with the mapper but no screen
 * uses it, so it has a root only and no view fields.
 */
public abstract class FragmentDetailActivitiesBinding extends ViewDataBinding {
    /**
     * _localFieldCount is the number of observable fields to track.
     * FragmentDetailActivitiesBindingImpl passes 0.
     */
    protected FragmentDetailActivitiesBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Inflates fragment_detail_activities with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static FragmentDetailActivitiesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds FragmentDetailActivitiesBindingImpl for this layout id.
     */
    @NonNull
    public static FragmentDetailActivitiesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentDetailActivitiesBinding)android.databinding.DataBindingUtil.<FragmentDetailActivitiesBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_detail_activities, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static FragmentDetailActivitiesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a null parent and attachToRoot false, the root's layout_ attributes are not turned into
     * layout params, because there is no parent to build them from.
     */
    @NonNull
    public static FragmentDetailActivitiesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentDetailActivitiesBinding)android.databinding.DataBindingUtil.<FragmentDetailActivitiesBinding>inflate(inflater, com.fenvevan.simpro.R.layout.fragment_detail_activities, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated fragment_detail_activities view using the default component.
     */
    public static FragmentDetailActivitiesBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of fragment_detail_activities, because this layout id picks the binding class.
     */
    public static FragmentDetailActivitiesBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No null check is made here; the view and component go straight to ViewDataBinding.bind.
        return (FragmentDetailActivitiesBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.fragment_detail_activities);
    }
}
