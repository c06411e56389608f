/*
 * Binds the settings fragment layout to its views. A static table gives each child view id a slot
 * number, mapBindings walks the root view and fills an eight-entry array by those slots, and the
 * private constructor passes the slots to the superclass as typed views. The layout has no
 * variables or observed fields, so the dirty flag only records that a rebind was requested, and
 * executeBindings clears it without changing any view.
 */
package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

public class FragmentSettingBindingImpl extends FragmentSettingBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout, so the children start at slot 1, and the array size
        // given to mapBindings is the highest slot plus one: 7 + 1 = 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.switch_showorder_on_call, 1);
        sViewsWithIds.put(R.id.radio_group_sim_slot, 2);
        sViewsWithIds.put(R.id.radio_sim_slot_1, 3);
        sViewsWithIds.put(R.id.radio_sim_slot_2, 4);
        sViewsWithIds.put(R.id.text_hotline, 5);
        sViewsWithIds.put(R.id.text_help, 6);
        sViewsWithIds.put(R.id.text_version, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSettingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not the slot order.
        // The radio group comes first from slot 2, and the switch from slot 1 comes fourth.
        super(bindingComponent, root, 0
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.Switch) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once mapBindings has read it, and setRootTag then links this
        // binding to the root view so the binding can be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a rebind is pending. executeBindings resets the flag to
                // 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
