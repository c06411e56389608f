/*
 * Provides typed access to the views of the fragment_deposit_guide layout through the Android data
 * binding library. The inflate overloads create the tree from R.layout.fragment_deposit_guide and
 * the bind overloads attach to an existing tree; all of them end in DataBindingUtil.inflate or
 * ViewDataBinding.bind and cast the result to this abstract type. A subclass supplies the eleven
 * views to the protected constructor, which keeps them in final fields, including the
 * SwipeRefreshLayout and Spinner that callers drive directly.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevan.simpro.R;

/**
 * Callers hold this type; the cast in each factory method requires the binding built for
 * fragment_deposit_guide to extend it.
 */
public abstract class FragmentDepositGuideBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonPayment;
    @NonNull
    public final LinearLayout layoutBankName;
    @NonNull
    public final LinearLayout layoutDepositAmount;
    @NonNull
    public final LinearLayout layoutDepositMessage;
    @NonNull
    public final LinearLayout layoutProduct;
    /**
     * Only the view is exposed here; any adapter or selection handling must be attached by the
     * caller.
     */
    @NonNull
    public final Spinner spinnerProduct;
    /**
     * A SwipeRefreshLayout from the support library, given to callers so they can manage the
     * refresh state themselves.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView textDepositAmount;
    @NonNull
    public final TextView textDepositMessage;
    @NonNull
    public final TextView textProduct;
    @NonNull
    public final TextView textVersion;
    /**
     * The view parameters follow the alphabetical field order, which a subclass must match when
     * passing views.
     */
    protected FragmentDepositGuideBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, Button buttonPayment, LinearLayout layoutBankName,
        LinearLayout layoutDepositAmount, LinearLayout layoutDepositMessage,
        LinearLayout layoutProduct, Spinner spinnerProduct, SwipeRefreshLayout swipeRefresh,
        TextView textDepositAmount, TextView textDepositMessage, TextView textProduct,
        TextView textVersion) {
        // ViewDataBinding sets up the root and component first, sizing its observer table from
        // _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonPayment = buttonPayment;
        this.layoutBankName = layoutBankName;
        this.layoutDepositAmount = layoutDepositAmount;
        this.layoutDepositMessage = layoutDepositMessage;
        this.layoutProduct = layoutProduct;
        this.spinnerProduct = spinnerProduct;
        this.swipeRefresh = swipeRefresh;
        this.textDepositAmount = textDepositAmount;
        this.textDepositMessage = textDepositMessage;
        this.textProduct = textProduct;
        this.textVersion = textVersion;
    }

    /**
     * Supplies DataBindingUtil's default component and defers to the next overload.
     */
    @NonNull
    public static FragmentDepositGuideBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDepositGuideBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root may be null and only provides layout parameters; with
        // true, the tree is added to it.
        return (FragmentDepositGuideBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_deposit_guide, root, attachToRoot, bindingComponent);
    }
    /**
     * Parentless inflation: the caller must attach the returned root view.
     */
    @NonNull
    public static FragmentDepositGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDepositGuideBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        return (FragmentDepositGuideBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_deposit_guide, null, false, bindingComponent);
    }

    /**
     * Binds an existing tree inflated from fragment_deposit_guide, using the default component.
     */
    public static FragmentDepositGuideBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDepositGuideBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // Passes this layout's id so ViewDataBinding can build the matching binding before the
        // cast.
        return (FragmentDepositGuideBinding)bind(bindingComponent, view, R.layout.fragment_deposit_guide);
    }
}
