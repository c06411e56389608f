package com.fenvevan.simpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Views of activity_search_sim_filter used by the filter screen: the telco and price range
 * spinners and the reset and apply buttons. The toolbar is looked up by id, not bound.
 */
public abstract class ActivitySearchSimFilterBinding extends ViewDataBinding {
    /**
     * Each field is filled from a slot of the Impl's id table, so the ids there must match views
     * in activity_search_sim_filter.
     */
    @NonNull
    public final android.widget.Button buttonApply;
    @NonNull
    public final android.widget.Button buttonReset;
    @NonNull
    public final android.widget.Spinner spinnerPriceFrom;
    @NonNull
    public final android.widget.Spinner spinnerPriceTo;
    /**
     * Fields are declared in alphabetical order, matching the constructor parameters.
     */
    @NonNull
    public final android.widget.Spinner spinnerTelco;
    /**
     * Parameters are in alphabetical order of field name; each view is assigned to the field of
     * the same name.
     */
    protected ActivitySearchSimFilterBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonApply
        , android.widget.Button buttonReset
        , android.widget.Spinner spinnerPriceFrom
        , android.widget.Spinner spinnerPriceTo
        , android.widget.Spinner spinnerTelco
    ) {
        // The Impl passes 0 here, as the layout observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonApply = buttonApply;
        this.buttonReset = buttonReset;
        this.spinnerPriceFrom = spinnerPriceFrom;
        this.spinnerPriceTo = spinnerPriceTo;
        this.spinnerTelco = spinnerTelco;
    }

    /**
     * Inflates activity_search_sim_filter with the default component; the view is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static ActivitySearchSimFilterBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because the mapper builds ActivitySearchSimFilterBindingImpl for this layout id.
     */
    @NonNull
    public static ActivitySearchSimFilterBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot is ignored when root is null, as LayoutInflater attaches only to a parent
        // it was given.
        return (ActivitySearchSimFilterBinding)android.databinding.DataBindingUtil.<ActivitySearchSimFilterBinding>inflate(inflater, com.fenvevan.simpro.R.layout.activity_search_sim_filter, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached from any parent; the caller adds the returned root view itself.
     */
    @NonNull
    public static ActivitySearchSimFilterBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchSimFilterBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent, the root's layout_ attributes go unused until the caller adds the view
        // to a container.
        return (ActivitySearchSimFilterBinding)android.databinding.DataBindingUtil.<ActivitySearchSimFilterBinding>inflate(inflater, com.fenvevan.simpro.R.layout.activity_search_sim_filter, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated activity_search_sim_filter view using the default component.
     */
    public static ActivitySearchSimFilterBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of activity_search_sim_filter, because this layout id picks the binding class.
     */
    public static ActivitySearchSimFilterBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivitySearchSimFilterBinding)bind(bindingComponent, view, com.fenvevan.simpro.R.layout.activity_search_sim_filter);
    }
}
