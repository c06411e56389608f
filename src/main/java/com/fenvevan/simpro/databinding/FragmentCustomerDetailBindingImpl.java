/*
 * Concrete binding for fragment_customer_detail that maps the layout's 16 views into an array and
 * passes 15 of them to the parent, keeping the root RelativeLayout. Lookup happens once, in the
 * constructor, through mapBindings and the sViewsWithIds id-to-slot table. No variables or
 * observed fields exist, so the dirty flags set by invalidateAll and cleared by executeBindings
 * only track whether a rebind is pending.
 */
package com.fenvevan.simpro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvevan.simpro.R;

public class FragmentCustomerDetailBindingImpl extends FragmentCustomerDetailBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keyed by view id; the value is that view's index in the bindings array, with slot 0 reserved
     * for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.input_layout_name, 2);
        sViewsWithIds.put(R.id.edit_name, 3);
        sViewsWithIds.put(R.id.input_layout_birthday, 4);
        sViewsWithIds.put(R.id.edit_birthday, 5);
        sViewsWithIds.put(R.id.input_layout_phone, 6);
        sViewsWithIds.put(R.id.edit_phone, 7);
        sViewsWithIds.put(R.id.input_layout_cmt, 8);
        sViewsWithIds.put(R.id.edit_cmt, 9);
        sViewsWithIds.put(R.id.input_layout_cmt_date, 10);
        sViewsWithIds.put(R.id.edit_cmt_date, 11);
        sViewsWithIds.put(R.id.input_layout_cmt_place, 12);
        sViewsWithIds.put(R.id.edit_cmt_place, 13);
        sViewsWithIds.put(R.id.bottom_bar, 14);
        sViewsWithIds.put(R.id.button_add, 15);
    }
    /**
     * All bits set at creation means hasPendingBindings is true before the first pass; access is
     * always under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentCustomerDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root at 0 plus the 15 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentCustomerDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the parent's parameter order; for example, bottomBar is first but is
        // R.id.bottom_bar, which sViewsWithIds puts in slot 14, and scrollView is slot 1.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.Button) bindings[15]
            , (com.fenvevan.simpro.util.views.DateEditText) bindings[5]
            , (android.widget.EditText) bindings[9]
            , (com.fenvevan.simpro.util.views.DateEditText) bindings[11]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (android.support.design.widget.TextInputLayout) bindings[4]
            , (android.support.design.widget.TextInputLayout) bindings[8]
            , (android.support.design.widget.TextInputLayout) bindings[10]
            , (android.support.design.widget.TextInputLayout) bindings[12]
            , (android.support.design.widget.TextInputLayout) bindings[2]
            , (android.support.design.widget.TextInputLayout) bindings[6]
            , (android.widget.ScrollView) bindings[1]
            );
        // The root is a RelativeLayout, so a layout whose root is another class would fail this
        // cast.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root tag used during view lookup, and setRootTag then ties this binding to
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and asks for a first executeBindings pass.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Every variable id is accepted and ignored, because no variables exist to store.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never mark the binding dirty.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock; there are no expressions, so no view is written.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
