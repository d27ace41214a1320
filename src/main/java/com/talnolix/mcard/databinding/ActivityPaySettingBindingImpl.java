/*
 * Concrete binding for the pay-setting layout: it maps the inflated view tree into a ten-slot
 * array, hands nine slots to the parent constructor and keeps slot 0 as the root container. The
 * static id table decides which slot each view lands in, and the cast order in the private
 * constructor must match the parent constructor's parameter order. A single dirty-flag word,
 * guarded by synchronizing on the instance, records pending work; invalidateAll sets it and
 * executeBindings clears it. executeBindings updates no views, so the activity variable is kept
 * only for callers.
 */
package com.talnolix.mcard.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talnolix.mcard.R;
import com.talnolix.mcard.paysetting.PaySettingActivity;

public class ActivityPaySettingBindingImpl extends ActivityPaySettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 holds the root view; for example R.id.cbBio maps
        // to 9, so bindings[9] becomes the cbBio check box.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clDesc, 1);
        sViewsWithIds.put(R.id.tvTitle1, 2);
        sViewsWithIds.put(R.id.tvEx, 3);
        sViewsWithIds.put(R.id.tvQuickDesc1, 4);
        sViewsWithIds.put(R.id.tvQuickDesc2, 5);
        sViewsWithIds.put(R.id.cbQuick, 6);
        sViewsWithIds.put(R.id.tvTitle2, 7);
        sViewsWithIds.put(R.id.tvBioDesc1, 8);
        sViewsWithIds.put(R.id.cbBio, 9);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityPaySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array size of 10 is the root slot plus the nine ids registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityPaySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[9]
            , (CheckBox) bindings[6]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            );
        // Clearing the root's tag after mapping leaves it untagged; setRootTag then ties the root
        // view to this binding so lookups from the view find it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags initializer, which executes once super returns, so the
        // all-ones start value is replaced by 0x2 and a rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this binding sets; any nonzero value makes
                // hasPendingBindings report true.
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
        // Only variable id 1 is accepted; any other id returns false so the caller knows this
        // binding has no such variable.
        if (1 == variableId) {
            setActivity((PaySettingActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable PaySettingActivity Activity) {
        // Stores the reference only; no dirty flag is set and no rebind is requested, so this call
        // leaves the views unchanged.
        this.mActivity = Activity;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass here, ending the pending state that
            // invalidateAll started.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent received an observable-field count of 0, so field changes never trigger a
        // rebind.
        return false;
    }

    /**
     * Starts with every bit set; the constructor narrows it to 0x2 before any binding pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
