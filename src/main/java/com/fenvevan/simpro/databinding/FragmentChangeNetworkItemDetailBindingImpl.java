/*
 * Concrete binding for the network-item detail layout: it locates each view by walking the
 * inflated tree once and passes the results to the parent constructor. sViewsWithIds maps each
 * view id to a slot in a 17-entry array, slot 0 being the root ScrollView, and the private
 * constructor casts each slot into its field. The layout has no variables or observables, so the
 * dirty-flag cycle only records that a first pass is due: invalidateAll sets a bit and schedules a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether that has happened.
 */
package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

public class FragmentChangeNetworkItemDetailBindingImpl extends FragmentChangeNetworkItemDetailBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 16 follow the order of the put calls; slot 0 is left for the root, which is
        // why mapBindings is told 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_payment, 1);
        sViewsWithIds.put(R.id.button_deposit, 2);
        sViewsWithIds.put(R.id.text_updated_date, 3);
        sViewsWithIds.put(R.id.text_status, 4);
        sViewsWithIds.put(R.id.text_sim, 5);
        sViewsWithIds.put(R.id.text_current_telco, 6);
        sViewsWithIds.put(R.id.text_new_telco, 7);
        sViewsWithIds.put(R.id.layout_response_noti, 8);
        sViewsWithIds.put(R.id.text_response_noti, 9);
        sViewsWithIds.put(R.id.text_note, 10);
        sViewsWithIds.put(R.id.image_sms_1441_request, 11);
        sViewsWithIds.put(R.id.image_cmnd_front, 12);
        sViewsWithIds.put(R.id.image_cmnd_back, 13);
        sViewsWithIds.put(R.id.image_profile, 14);
        sViewsWithIds.put(R.id.layout_cancel_request, 15);
        sViewsWithIds.put(R.id.button_cancel, 16);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public FragmentChangeNetworkItemDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans root's hierarchy and fills an Object[17] by these slots; sIncludes is
        // null because no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentChangeNetworkItemDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields, consistent with onFieldChange always returning
        // false; for example bindings[16] becomes buttonCancel and bindings[1] becomes
        // layoutPayment.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[2]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[13]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[12]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[14]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[11]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the root view's own tag before setRootTag stores this binding on root, so a later
        // bind on the same view finds it.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing else is tracked; any nonzero value means a
                // pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock executeBindings uses, so the answer agrees with a concurrent
        // clear.
        synchronized(this) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a rebind requested during this pass sets
        // them again; there are no expressions to evaluate with the copy.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
