package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

/**
 * Concrete binding for fragment_deposit_guide. The layout declares no variables or expressions, so
 * this class only collects the views and tracks whether a rebind is pending.
 */
public class FragmentDepositGuideBindingImpl extends FragmentDepositGuideBinding  {

    /**
     * Null is passed as is to mapBindings in the constructor below.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. The constructor casts by these slot
     * numbers, so renumbering a slot means changing its cast as well.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags.
        sIncludes = null;
        // Slot 0 is the root; the views with ids take slots 1 to 11 in layout order, so 12 is
        // passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh, 1);
        sViewsWithIds.put(R.id.layout_product, 2);
        sViewsWithIds.put(R.id.spinner_product, 3);
        sViewsWithIds.put(R.id.text_product, 4);
        sViewsWithIds.put(R.id.layout_bank_name, 5);
        sViewsWithIds.put(R.id.layout_deposit_amount, 6);
        sViewsWithIds.put(R.id.text_deposit_amount, 7);
        sViewsWithIds.put(R.id.layout_deposit_message, 8);
        sViewsWithIds.put(R.id.text_deposit_message, 9);
        sViewsWithIds.put(R.id.button_payment, 10);
        sViewsWithIds.put(R.id.text_version, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 12 must be one more than the highest slot in sViewsWithIds, which is 11.
     */
    public FragmentDepositGuideBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the superclass constructor's parameter order (alphabetical), not the slot
     * numbers.
     */
    private FragmentDepositGuideBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Spinner) bindings[3]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            );
        // Slot 0 is the root. Its tag is cleared once mapping is done, and then this binding is
        // stored as the root's tag so that bind() can find it again.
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
        // requestRebind runs outside the lock, which guards only mDirtyFlags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until the first executeBindings runs, and again after
            // each invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no variables, nothing is stored and the result is true for every id.
     */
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
     * This clears the flags under the same lock as invalidateAll. The layout has no expressions,
     * so no view is touched.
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
