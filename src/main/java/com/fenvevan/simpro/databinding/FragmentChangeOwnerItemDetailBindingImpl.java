/*
 * Concrete binding for fragment_change_owner_item_detail: it finds the layout's 24 views once,
 * gives 23 of them to the parent's public fields and keeps the root ScrollView for itself. The
 * public constructor runs mapBindings with the sViewsWithIds table, which turns each view id into
 * a slot of the bindings array, and the private constructor casts each slot to its view type. The
 * layout has no variables and no observed fields. The dirty-flag cycle (invalidateAll sets a bit,
 * requestRebind schedules executeBindings, executeBindings clears it) therefore writes nothing to
 * the views and only keeps hasPendingBindings accurate.
 */
package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

public class FragmentChangeOwnerItemDetailBindingImpl extends FragmentChangeOwnerItemDetailBinding  {

    /**
     * No included layouts carry bindings of their own, so mapBindings receives null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so ids
        // use slots 1 to 23.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_payment, 1);
        sViewsWithIds.put(R.id.button_deposit, 2);
        sViewsWithIds.put(R.id.text_updated_date, 3);
        sViewsWithIds.put(R.id.text_status, 4);
        sViewsWithIds.put(R.id.text_sim, 5);
        sViewsWithIds.put(R.id.layout_response_noti, 6);
        sViewsWithIds.put(R.id.text_response_noti, 7);
        sViewsWithIds.put(R.id.text_telco_info, 8);
        sViewsWithIds.put(R.id.text_note, 9);
        sViewsWithIds.put(R.id.layout_recent_contacts, 10);
        sViewsWithIds.put(R.id.text_recent_phone, 11);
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
        sViewsWithIds.put(R.id.layout_cancel_request, 22);
        sViewsWithIds.put(R.id.button_cancel, 23);
    }
    /**
     * Starts with all bits set, so a binding is pending from creation, and is read and written
     * only inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public FragmentChangeOwnerItemDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array size: the root in slot 0 plus the 23 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentChangeOwnerItemDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes the slot that sViewsWithIds gave to that view's id, in the parent's
        // parameter order; for example, buttonCancel comes first but is R.id.button_cancel, so it
        // reads slot 23. The 0 is the local field count, because nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[2]
            , (android.support.design.widget.TextInputEditText) bindings[18]
            , (android.support.design.widget.TextInputEditText) bindings[16]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[13]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[12]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[14]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[20]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[19]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[21]
            , (android.support.design.widget.TextInputLayout) bindings[17]
            , (android.support.design.widget.TextInputLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the tag that mapBindings read from the root, and setRootTag then links this
        // binding to the root view.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // With no variables to store, every id is accepted, the value is ignored and success
            // is reported.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no field change can ever trigger a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are swapped to 0 under the lock, so an invalidateAll that runs after this
            // point leaves its bit set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
