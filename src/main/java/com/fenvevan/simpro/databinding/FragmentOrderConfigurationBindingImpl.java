package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

/**
 * Concrete binding for fragment_order_configuration. The layout declares no variables or expressions,
 * so this class only collects the views and tracks whether a rebind is pending.
 */
public class FragmentOrderConfigurationBindingImpl extends FragmentOrderConfigurationBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * These slot numbers are the indices that the constructor casts. Renumbering one means
     * changing its cast too.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags.
        sIncludes = null;
        // Slot 0 is the root; the views with ids take slots 1 to 9 in layout order, so 10 is
        // passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.radio_group_ship_type, 1);
        sViewsWithIds.put(R.id.radio_ship_type_store, 2);
        sViewsWithIds.put(R.id.radio_ship_type_home, 3);
        sViewsWithIds.put(R.id.view_ship_address, 4);
        sViewsWithIds.put(R.id.spinner_province, 5);
        sViewsWithIds.put(R.id.spinner_district, 6);
        sViewsWithIds.put(R.id.spinner_ward, 7);
        sViewsWithIds.put(R.id.edit_address, 8);
        sViewsWithIds.put(R.id.button_save, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOrderConfigurationBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is one more than the highest slot, which is 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the superclass constructor's parameter order (alphabetical), not the slot
     * numbers.
     */
    private FragmentOrderConfigurationBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, bindings[9] (button_save) goes first because buttonSave sorts first, and
        // bindings[1] (radio_group_ship_type) goes third.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.EditText) bindings[8]
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.Spinner) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Slot 0 is the root. Its mapping tag is cleared, then this binding is stored as the
        // root's tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs last, so a rebind is requested only after every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, since this layout has no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction until the first executeBindings runs.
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

    /**
     * The flags are cleared under the lock, so hasPendingBindings turns false. The layout has no
     * expressions, so no view is updated.
     */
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
