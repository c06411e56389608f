/*
 * Connects the shipment-creation layout to FragmentShipmentCreateBinding. The static table gives
 * each of 21 child ids a slot. mapBindings fills a 22-entry array from the view tree, and the
 * private constructor casts those slots into the superclass's typed fields. The binding has no
 * variables and observes no fields, so its binding state is a single dirty bit that invalidateAll
 * sets and executeBindings clears. No view is updated by that cycle.
 */
package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

public class FragmentShipmentCreateBindingImpl extends FragmentShipmentCreateBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slots follow the layout's view order, from scroll_view at 1 to button_add at 21.
        // Slot 0 is the RelativeLayout root, which gives an array size of 22.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.spinner_telco, 2);
        sViewsWithIds.put(R.id.input_layout_sim, 3);
        sViewsWithIds.put(R.id.edit_sim, 4);
        sViewsWithIds.put(R.id.image_cmnd_front, 5);
        sViewsWithIds.put(R.id.image_cmnd_back, 6);
        sViewsWithIds.put(R.id.image_profile, 7);
        sViewsWithIds.put(R.id.input_layout_name, 8);
        sViewsWithIds.put(R.id.edit_name, 9);
        sViewsWithIds.put(R.id.input_layout_receiver_phone, 10);
        sViewsWithIds.put(R.id.edit_receiver_phone, 11);
        sViewsWithIds.put(R.id.input_layout_receiver_address, 12);
        sViewsWithIds.put(R.id.edit_receiver_address, 13);
        sViewsWithIds.put(R.id.spinner_province, 14);
        sViewsWithIds.put(R.id.spinner_district, 15);
        sViewsWithIds.put(R.id.input_layout_note, 16);
        sViewsWithIds.put(R.id.edit_note, 17);
        sViewsWithIds.put(R.id.input_layout_cod, 18);
        sViewsWithIds.put(R.id.edit_cod, 19);
        sViewsWithIds.put(R.id.view_bottom, 20);
        sViewsWithIds.put(R.id.button_add, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentShipmentCreateBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The mapping runs inside the this(...) argument because a Java constructor may only
        // delegate as its first statement.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentShipmentCreateBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are picked out of sequence to match the superclass's field order: buttonAdd is
        // first but comes from slot 21, and editCod is second from slot 19. A new view needs a new
        // table slot, a larger array size, a superclass parameter and a cast here, all in the same
        // position.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[21]
            , (android.support.design.widget.TextInputEditText) bindings[19]
            , (android.support.design.widget.TextInputEditText) bindings[9]
            , (android.support.design.widget.TextInputEditText) bindings[17]
            , (android.support.design.widget.TextInputEditText) bindings[13]
            , (android.support.design.widget.TextInputEditText) bindings[11]
            , (android.support.design.widget.TextInputEditText) bindings[4]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[6]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[5]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[7]
            , (android.support.design.widget.TextInputLayout) bindings[18]
            , (android.support.design.widget.TextInputLayout) bindings[8]
            , (android.support.design.widget.TextInputLayout) bindings[16]
            , (android.support.design.widget.TextInputLayout) bindings[12]
            , (android.support.design.widget.TextInputLayout) bindings[10]
            , (android.support.design.widget.TextInputLayout) bindings[3]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.Spinner) bindings[15]
            , (android.widget.Spinner) bindings[14]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.LinearLayout) bindings[20]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then links this binding to the
        // root view. invalidateAll schedules the first rebind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit used. It replaces the all-ones value that the field
                // initializer set before the constructor body ran.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock that invalidateAll and executeBindings use, so
            // it never sees a half-finished update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
        synchronized(this) {
            // The flag is swapped to 0 under the lock. A later invalidateAll therefore leaves a
            // fresh pending flag instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
