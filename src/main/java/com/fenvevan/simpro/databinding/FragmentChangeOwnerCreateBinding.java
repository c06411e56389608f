/*
 * Exposes typed view references for the fragment_change_owner_create layout together with static
 * entry points that create a binding or attach one to a view. The inflate overloads differ only in
 * whether a parent and attach flag or a DataBindingComponent are supplied; an omitted component
 * becomes DataBindingUtil.getDefaultComponent(), and each path ends in a DataBindingUtil call
 * carrying this layout's id, which returns the concrete subclass. bind wraps an already inflated
 * view the same way. The protected constructor is the only place the final fields are set,
 * receiving views the subclass has already located.
 */
package com.fenvevan.simpro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.ui.view.ContactsCompletionView;
import com.fenvevan.simpro.ui.view.ImagePreviewView;

/**
 * Abstract: the concrete subclass does the view lookup, and callers reach it only through the
 * factories below.
 */
public abstract class FragmentChangeOwnerCreateBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final TextInputEditText editNewCmnd;

  @NonNull
  public final TextInputEditText editNewName;

  @NonNull
  public final TextInputEditText editNote;

  /**
   * Typed as ContactsCompletionView rather than a platform widget, so the subclass casts slot 9 to
   * that type.
   */
  @NonNull
  public final ContactsCompletionView editRecentContacts;

  @NonNull
  public final TextInputEditText editSim;

  @NonNull
  public final ImagePreviewView imageCurrentCmndBack;

  @NonNull
  public final ImagePreviewView imageCurrentCmndFront;

  @NonNull
  public final ImagePreviewView imageCurrentProfile;

  @NonNull
  public final ImagePreviewView imageNewCmndBack;

  @NonNull
  public final ImagePreviewView imageNewCmndFront;

  @NonNull
  public final ImagePreviewView imageNewProfile;

  @NonNull
  public final TextInputLayout inputLayoutNewCmnd;

  @NonNull
  public final TextInputLayout inputLayoutNewName;

  @NonNull
  public final TextInputLayout inputLayoutNote;

  @NonNull
  public final TextInputLayout inputLayoutSim;

  @NonNull
  public final LinearLayout layoutRecentContacts;

  /**
   * radioTelcoTypePrepaid and radioTelcoTypePostPaid are also exposed as fields, so their checked
   * state can be read directly as well as through this group.
   */
  @NonNull
  public final RadioGroup radioGroupTelcoType;

  @NonNull
  public final RadioButton radioTelcoTypePostPaid;

  @NonNull
  public final RadioButton radioTelcoTypePrepaid;

  /**
   * scrollView is a child view, not the root; the root is a RelativeLayout kept private in the
   * subclass.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Spinner spinnerTelco;

  /**
   * Parameters come in alphabetical field order; the subclass supplies them by slot index, for
   * example buttonAdd from slot 22 and editNewCmnd from slot 18, so reordering either side breaks
   * the pairing or the casts.
   */
  protected FragmentChangeOwnerCreateBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button buttonAdd, TextInputEditText editNewCmnd,
      TextInputEditText editNewName, TextInputEditText editNote,
      ContactsCompletionView editRecentContacts, TextInputEditText editSim,
      ImagePreviewView imageCurrentCmndBack, ImagePreviewView imageCurrentCmndFront,
      ImagePreviewView imageCurrentProfile, ImagePreviewView imageNewCmndBack,
      ImagePreviewView imageNewCmndFront, ImagePreviewView imageNewProfile,
      TextInputLayout inputLayoutNewCmnd, TextInputLayout inputLayoutNewName,
      TextInputLayout inputLayoutNote, TextInputLayout inputLayoutSim,
      LinearLayout layoutRecentContacts, RadioGroup radioGroupTelcoType,
      RadioButton radioTelcoTypePostPaid, RadioButton radioTelcoTypePrepaid, ScrollView scrollView,
      Spinner spinnerTelco) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAdd = buttonAdd;
    this.editNewCmnd = editNewCmnd;
    this.editNewName = editNewName;
    this.editNote = editNote;
    this.editRecentContacts = editRecentContacts;
    this.editSim = editSim;
    this.imageCurrentCmndBack = imageCurrentCmndBack;
    this.imageCurrentCmndFront = imageCurrentCmndFront;
    this.imageCurrentProfile = imageCurrentProfile;
    this.imageNewCmndBack = imageNewCmndBack;
    this.imageNewCmndFront = imageNewCmndFront;
    this.imageNewProfile = imageNewProfile;
    this.inputLayoutNewCmnd = inputLayoutNewCmnd;
    this.inputLayoutNewName = inputLayoutNewName;
    this.inputLayoutNote = inputLayoutNote;
    this.inputLayoutSim = inputLayoutSim;
    this.layoutRecentContacts = layoutRecentContacts;
    this.radioGroupTelcoType = radioGroupTelcoType;
    this.radioTelcoTypePostPaid = radioTelcoTypePostPaid;
    this.radioTelcoTypePrepaid = radioTelcoTypePrepaid;
    this.scrollView = scrollView;
    this.spinnerTelco = spinnerTelco;
  }

  @NonNull
  public static FragmentChangeOwnerCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentChangeOwnerCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout into root, attaching it only when attachToRoot is true,
    // and returns the binding for the inflated tree.
    return DataBindingUtil.<FragmentChangeOwnerCreateBinding>inflate(inflater, R.layout.fragment_change_owner_create, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentChangeOwnerCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent container, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentChangeOwnerCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the root unattached and without parent layout
    // params; the caller adds it to a container.
    return DataBindingUtil.<FragmentChangeOwnerCreateBinding>inflate(inflater, R.layout.fragment_change_owner_create, null, false, bindingComponent);
  }

  public static FragmentChangeOwnerCreateBinding bind(@NonNull View view) {
    // Binds a view inflated without data binding, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentChangeOwnerCreateBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The inherited bind resolves the binding for this layout id; the cast is valid only when the
    // view was inflated from this layout.
    return (FragmentChangeOwnerCreateBinding)bind(bindingComponent, view, R.layout.fragment_change_owner_create);
  }
}
