/*
 * Binds a SmartWaitingStore to a row by writing its branch name onto the row's button. setItem
 * stores the item, sets dirty bit 0x1, notifies listeners of property 3 and requests a rebind,
 * while invalidateAll sets bit 0x2 instead. executeBindings snapshots and clears the flags under
 * the instance lock. When either bit is set, it reads the name from the item and passes it to
 * TextViewBindingAdapter.setText, using null when the item is null. The flag word is the only
 * state shared between the setters and the binding pass.
 */
package com.talnolix.mcard.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talnolix.mcard.network.data.SmartWaitingStore;

public class ListItemSmartWaitingBindingImpl extends ListItemSmartWaitingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, mapBindings fills the two slots from the views' binding tags alone.
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ListItemSmartWaitingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 2: slot 0 for the root and slot 1 for the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListItemSmartWaitingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Both views carried the binding tags that mapBindings used; clearing them after mapping
        // leaves the views untagged.
        this.smartWaitingBtn.setTag(null);
        setRootTag(root);
        // Sets flags to 0x2, so the first pass writes the button text even before any item is set;
        // with a null item that text is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only id 3 is handled; the same id is passed to notifyPropertyChanged in setItem.
        if (3 == variableId) {
            setItem((SmartWaitingStore) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable SmartWaitingStore Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed; the lock keeps this update from racing with
            // executeBindings clearing the word.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Schedules a pass rather than binding immediately, so several setItem calls before it
        // runs collapse into one update.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing inside the lock means a setItem arriving during the pass sets a
            // fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SmartWaitingStore item = mItem;
        String androidxDatabindingViewDataBindingSafeUnboxItemBranchName = null;

        // Mask 0x3 covers both the item bit and the invalidateAll bit; for example, after setItem
        // the snapshot is 0x1, 0x1 & 0x3 is nonzero, and the new branch name is read.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.branchName
                androidxDatabindingViewDataBindingSafeUnboxItemBranchName = item.getBranchName();
            }
        }
        // Uses the same mask, so the text is written exactly when the name was recomputed,
        // including null for a missing item.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.smartWaitingBtn, androidxDatabindingViewDataBindingSafeUnboxItemBranchName);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change inside an item does not refresh the
        // button until setItem or invalidateAll runs again.
        return false;
    }

    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
