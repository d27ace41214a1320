/*
 * Concrete binding for the smart-waiting list layout: it maps the view tree into a two-slot array,
 * passes the RecyclerView in slot 1 to the parent and keeps the LinearLayout root from slot 0. The
 * dirty-flag word is guarded by synchronizing on the instance; invalidateAll sets it to 0x2 and
 * schedules a pass, and executeBindings only clears it. The activity variable is stored for
 * callers and changes no view.
 */
package com.talnolix.mcard.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.smartwaiting.SmartWaitingActivity;

public class ActivitySmartwaitingListBindingImpl extends ActivitySmartwaitingListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the RecyclerView gets an id entry; slot 1 is where the private constructor reads
        // it.
        sViewsWithIds.put(R.id.rvSmartWaiting, 1);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySmartwaitingListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 2 covers the root in slot 0 and the one id-mapped view in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivitySmartwaitingListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and requests a rebind, so a first pass runs
        // after construction.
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
        // Variable id 2 is the only one handled here; other ids return false.
        if (2 == variableId) {
            setActivity((SmartWaitingActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable SmartWaitingActivity Activity) {
        // No dirty bit or rebind follows, so this assignment alone leaves the views as they are.
        this.mActivity = Activity;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the pending state; no view is updated during a pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local observable fields, no field change ever causes a rebind.
        return false;
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
