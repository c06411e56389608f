/*
 * Connects the shipment-detail layout to FragmentShipmentDetailBinding. The static table assigns
 * 28 child ids to slots 1 to 28, and mapBindings fills a 29-entry array by walking the root view.
 * The private constructor then casts the slots into the superclass's typed fields. No variables or
 * observed fields exist, so binding is reduced to setting and clearing one dirty bit.
 * executeBindings writes to no view.
 */
package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

public class FragmentShipmentDetailBindingImpl extends FragmentShipmentDetailBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slots follow the layout's view order, from scroll_view (1) through the payment
        // section, telco, images, form fields and cancel section, to button_add (28). Slot 0 is
        // the RelativeLayout root, so the array needs 28 + 1 = 29 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.layout_payment, 2);
        sViewsWithIds.put(R.id.button_deposit, 3);
        sViewsWithIds.put(R.id.text_updated_date, 4);
        sViewsWithIds.put(R.id.text_status, 5);
        sViewsWithIds.put(R.id.spinner_telco, 6);
        sViewsWithIds.put(R.id.input_layout_sim, 7);
        sViewsWithIds.put(R.id.edit_sim, 8);
        sViewsWithIds.put(R.id.text_telco, 9);
        sViewsWithIds.put(R.id.image_cmnd_front, 10);
        sViewsWithIds.put(R.id.image_cmnd_back, 11);
        sViewsWithIds.put(R.id.image_profile, 12);
        sViewsWithIds.put(R.id.input_layout_name, 13);
        sViewsWithIds.put(R.id.edit_name, 14);
        sViewsWithIds.put(R.id.input_layout_receiver_phone, 15);
        sViewsWithIds.put(R.id.edit_receiver_phone, 16);
        sViewsWithIds.put(R.id.input_layout_receiver_address, 17);
        sViewsWithIds.put(R.id.edit_receiver_address, 18);
        sViewsWithIds.put(R.id.spinner_province, 19);
        sViewsWithIds.put(R.id.spinner_district, 20);
        sViewsWithIds.put(R.id.input_layout_note, 21);
        sViewsWithIds.put(R.id.edit_note, 22);
        sViewsWithIds.put(R.id.input_layout_cod, 23);
        sViewsWithIds.put(R.id.edit_cod, 24);
        sViewsWithIds.put(R.id.layout_cancel_request, 25);
        sViewsWithIds.put(R.id.button_cancel, 26);
        sViewsWithIds.put(R.id.view_bottom, 27);
        sViewsWithIds.put(R.id.button_add, 28);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentShipmentDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Delegating with this(...) lets the mapped array be built before the final fields are
        // set.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentShipmentDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass's alphabetical parameter order, not slot order.
        // buttonAdd comes first from slot 28 and buttonDeposit third from slot 3. A wrong slot
        // here yields a ClassCastException or the wrong view in a field.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[28]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[3]
            , (android.support.design.widget.TextInputEditText) bindings[24]
            , (android.support.design.widget.TextInputEditText) bindings[14]
            , (android.support.design.widget.TextInputEditText) bindings[22]
            , (android.support.design.widget.TextInputEditText) bindings[18]
            , (android.support.design.widget.TextInputEditText) bindings[16]
            , (android.support.design.widget.TextInputEditText) bindings[8]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[11]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[10]
            , (com.fenvevan.simpro.ui.view.ImagePreviewView) bindings[12]
            , (android.support.design.widget.TextInputLayout) bindings[23]
            , (android.support.design.widget.TextInputLayout) bindings[13]
            , (android.support.design.widget.TextInputLayout) bindings[21]
            , (android.support.design.widget.TextInputLayout) bindings[17]
            , (android.support.design.widget.TextInputLayout) bindings[15]
            , (android.support.design.widget.TextInputLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.Spinner) bindings[19]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[27]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root tag after mapping and links this binding to the root view. invalidateAll
        // then requests the first rebind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit, 0x1L, is the whole invalidation state and overwrites the all-ones
                // start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from the time of invalidation until executeBindings has reset the flag.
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
            // The copy and reset happen under one lock. An invalidateAll that arrives afterward
            // leaves the flag set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
