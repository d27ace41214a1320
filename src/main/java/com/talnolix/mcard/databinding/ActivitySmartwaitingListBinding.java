/*
 * Exposes the RecyclerView of the smart-waiting list layout and a bindable SmartWaitingActivity
 * variable, together with static factories for that layout. Every inflate and bind overload ends
 * in ViewDataBinding with R.layout.activity_smartwaiting_list, and the overloads without a
 * component supply DataBindingUtil's default one. The constructor records the list view in a final
 * field so callers reach it directly after inflating. Storage and effects of the activity variable
 * are left to the abstract setActivity.
 */
package com.talnolix.mcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.smartwaiting.SmartWaitingActivity;

public abstract class ActivitySmartwaitingListBinding extends ViewDataBinding {

    /**
     * Holds the last value given to setActivity; null until then.
     */
    @Bindable
    public SmartWaitingActivity mActivity;
    public final RecyclerView rvSmartWaiting;

    public ActivitySmartwaitingListBinding(final Object bindingComponent, final View root, final int localFieldCount
        , final RecyclerView rvSmartWaiting) {
        super(bindingComponent, root, localFieldCount);
        this.rvSmartWaiting = rvSmartWaiting;
    }

    /**
     * Subclasses decide whether this also marks the binding dirty or schedules a rebind.
     */
    public abstract void setActivity(@Nullable SmartWaitingActivity activity);

    @Nullable
    public SmartWaitingActivity getActivity() {
        return mActivity;
    }

    @NonNull
    public static ActivitySmartwaitingListBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySmartwaitingListBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
        // When attachToRoot is false, root is used only for the layout parameters of the inflated
        // view.
        return ViewDataBinding.<ActivitySmartwaitingListBinding>inflateInternal(inflater, R.layout.activity_smartwaiting_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySmartwaitingListBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySmartwaitingListBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final Object bindingComponent) {
        // Passes a null parent, so the result is detached and has no parent-derived layout
        // parameters.
        return ViewDataBinding.<ActivitySmartwaitingListBinding>inflateInternal(inflater, R.layout.activity_smartwaiting_list
            , null, false, bindingComponent);
    }

    @NonNull
    public static ActivitySmartwaitingListBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySmartwaitingListBinding bind(@NonNull final View view,
        @Nullable final Object bindingComponent) {
        // The cast succeeds only for a view inflated from activity_smartwaiting_list.
        return (ActivitySmartwaitingListBinding)bind(bindingComponent, view, R.layout.activity_smartwaiting_list);
    }
}
