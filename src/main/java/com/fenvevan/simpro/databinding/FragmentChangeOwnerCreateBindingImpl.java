/*
 * Concrete binding for the change-owner create layout: it finds each view with one pass over the
 * inflated tree and forwards them to the parent constructor. sViewsWithIds assigns slots 1 to 22
 * to view ids, slot 0 holds the root RelativeLayout, and the private constructor casts each slot
 * to its field type. No variables or observables are bound, so the dirty flags serve only to mark
 * that a first pass is pending: invalidateAll sets one bit and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reads it.
 */
package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

public class FragmentChangeOwnerCreateBindingImpl extends FragmentChangeOwnerCreateBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 22 mapped ids plus the root slot give the 23 passed to mapBindings; a new id needs a new
        // slot and a larger count.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.input_layout_sim, 2);
        sViewsWithIds.put(R.id.edit_sim, 3);
        sViewsWithIds.put(R.id.spinner_telco, 4);
        sViewsWithIds.put(R.id.radio_group_telco_type, 5);
        sViewsWithIds.put(R.id.radio_telco_type_prepaid, 6);
        sViewsWithIds.put(R.id.radio_telco_type_post_paid, 7);
        sViewsWithIds.put(R.id.layout_recent_contacts, 8);
        sViewsWithIds.put(R.id.edit_recent_contacts, 9);
        sViewsWithIds.put(R.id.input_layout_note, 10);
        sViewsWithIds.put(R.id.edit_note, 11);
        sViewsWithIds.put(R.id.image_current_cmnd_front, 12);
        sViewsWithIds.put(R.id.image_current_cmnd_back, 13);
        sViewsWithIds.put(R.id.image_current_profile, 14);
        sViewsWithIds.put(R.id.input_layout_new_name, 15);
        sViewsWithIds.put(R.id.edit_new_name, 16);
        sViewsWithIds.put(R.id.input_layout_new_cmnd, 17);
        sViewsWithIds.put(R.id.edit_new_cmnd, 18);
        sViewsWithIds.put(R.id.image_new_cmnd_front, 19);
        sViewsWithIds.put(R.id.image_new_cmnd_back, 20);
        sViewsWithIds.put(R.id.image_new_profile, 21);
        sViewsWithIds.put(R.id.button_add, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentChangeOwnerCreateBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills an Object[23] by these slots; sIncludes is null
        // because no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentChangeOwnerCreateBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the widget type in the layout, or construction throws
        // ClassCastException; for example bindings[1] becomes scrollView and bindings[4] becomes
        // spinnerTelco.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[22]
            , (android.support.design.widget.TextInputEditText) bindings[18]
            , (android.support.design.widget.TextInputEditText) bindings[16]
            , (android.support.design.widget.TextInputEditText) bindings[11]
            , (com.fenvevan.simpro.ui.view.ContactsCompletionView) bindings[9]
            , (android.support.design.widget.TextInputEditText) bindings[3]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[13]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[12]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[14]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[20]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[19]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[21]
            , (android.support.design.widget.TextInputLayout) bindings[17]
            , (android.support.design.widget.TextInputLayout) bindings[15]
            , (android.support.design.widget.TextInputLayout) bindings[10]
            , (android.support.design.widget.TextInputLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.Spinner) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's own tag before setRootTag stores this binding on root, so a later bind
        // on the same view returns it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole layout because nothing finer is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the lock that executeBindings also takes, so a concurrent clear is
            // seen consistently.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variableId is accepted and true returned without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered (field count 0), so no change ever triggers a rebind from
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a rebind requested during this pass is
        // recorded afresh; the copied value is not read further.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
