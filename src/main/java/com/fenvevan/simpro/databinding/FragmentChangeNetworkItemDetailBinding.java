/*
 * Holds typed references to the views of the fragment_change_network_item_detail layout and offers
 * static factories that produce them. Each inflate overload either takes the caller's
 * DataBindingComponent or substitutes DataBindingUtil.getDefaultComponent(), then hands this
 * layout's id to DataBindingUtil, which builds the concrete binding. bind does the same for a view
 * that is already inflated. The protected constructor receives every view already located and
 * stores it in a final field, so the fields cannot be reassigned after construction.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.ui.view.ImagePreviewView;

/**
 * Abstract: instances come only from the factories below, which return the concrete subclass
 * created for this layout.
 */
public abstract class FragmentChangeNetworkItemDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDeposit;

  @NonNull
  public final ImagePreviewView imageCmndBack;

  @NonNull
  public final ImagePreviewView imageCmndFront;

  @NonNull
  public final ImagePreviewView imageProfile;

  @NonNull
  public final ImagePreviewView imageSms1441Request;

  @NonNull
  public final LinearLayout layoutCancelRequest;

  @NonNull
  public final LinearLayout layoutPayment;

  @NonNull
  public final LinearLayout layoutResponseNoti;

  @NonNull
  public final TextView textCurrentTelco;

  @NonNull
  public final TextView textNewTelco;

  @NonNull
  public final TextView textNote;

  @NonNull
  public final TextView textResponseNoti;

  @NonNull
  public final TextView textSim;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textUpdatedDate;

  /**
   * _localFieldCount is the number of observable fields the subclass listens to; the views arrive
   * in alphabetical field order, not layout order, and each is stored unchanged.
   */
  protected FragmentChangeNetworkItemDetailBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, Button buttonCancel, Button buttonDeposit,
      ImagePreviewView imageCmndBack, ImagePreviewView imageCmndFront,
      ImagePreviewView imageProfile, ImagePreviewView imageSms1441Request,
      LinearLayout layoutCancelRequest, LinearLayout layoutPayment, LinearLayout layoutResponseNoti,
      TextView textCurrentTelco, TextView textNewTelco, TextView textNote,
      TextView textResponseNoti, TextView textSim, TextView textStatus,
      TextView textUpdatedDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonDeposit = buttonDeposit;
    this.imageCmndBack = imageCmndBack;
    this.imageCmndFront = imageCmndFront;
    this.imageProfile = imageProfile;
    this.imageSms1441Request = imageSms1441Request;
    this.layoutCancelRequest = layoutCancelRequest;
    this.layoutPayment = layoutPayment;
    this.layoutResponseNoti = layoutResponseNoti;
    this.textCurrentTelco = textCurrentTelco;
    this.textNewTelco = textNewTelco;
    this.textNote = textNote;
    this.textResponseNoti = textResponseNoti;
    this.textSim = textSim;
    this.textStatus = textStatus;
    this.textUpdatedDate = textUpdatedDate;
  }

  @NonNull
  public static FragmentChangeNetworkItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls through to the four-argument overload with the default component, so callers without a
    // custom component get the one set globally.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentChangeNetworkItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout into root, attaching the result only when attachToRoot
    // is true; a null root with false gives a detached view tree.
    return DataBindingUtil.<FragmentChangeNetworkItemDetailBinding>inflate(inflater, R.layout.fragment_change_network_item_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentChangeNetworkItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument overload below, with the default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentChangeNetworkItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes no parent and false, so no parent layout params are applied and the caller must add
    // the root view to a container itself.
    return DataBindingUtil.<FragmentChangeNetworkItemDetailBinding>inflate(inflater, R.layout.fragment_change_network_item_detail, null, false, bindingComponent);
  }

  public static FragmentChangeNetworkItemDetailBinding bind(@NonNull View view) {
    // Wraps a view inflated without data binding, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentChangeNetworkItemDetailBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The inherited bind looks up the binding for this layout id; the cast holds because the id
    // names this layout.
    return (FragmentChangeNetworkItemDetailBinding)bind(bindingComponent, view, R.layout.fragment_change_network_item_detail);
  }
}
