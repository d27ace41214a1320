/*
 * Describes one row of the smart-waiting list: a Button reference and a bindable SmartWaitingStore
 * item, plus static factories for list_item_smart_waiting. The inflate and bind overloads all
 * delegate to ViewDataBinding with that layout id, and the component-less forms supply
 * DataBindingUtil's default component. Setting the item is abstract, so the subclass marks the row
 * dirty and refreshes the button from it.
 */
package com.talnolix.mcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.SmartWaitingStore;

public abstract class ListItemSmartWaitingBinding extends ViewDataBinding {

    /**
     * Current row data; getItem returns it, and it stays null until setItem is called.
     */
    @Bindable
    public SmartWaitingStore mItem;
    public final Button smartWaitingBtn;

    public ListItemSmartWaitingBinding(final Object bindingComponent, final View root, final int localFieldCount
        , final Button smartWaitingBtn) {
        super(bindingComponent, root, localFieldCount);
        this.smartWaitingBtn = smartWaitingBtn;
    }

    public abstract void setItem(@Nullable SmartWaitingStore item);

    @Nullable
    public SmartWaitingStore getItem() {
        return mItem;
    }

    @NonNull
    public static ListItemSmartWaitingBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot) {
        // With a parent and attachToRoot false, the row receives the parent's layout parameters
        // but is not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemSmartWaitingBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
        return ViewDataBinding.<ListItemSmartWaitingBinding>inflateInternal(inflater, R.layout.list_item_smart_waiting, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListItemSmartWaitingBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemSmartWaitingBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final Object bindingComponent) {
        // No parent is given, so the row is inflated detached.
        return ViewDataBinding.<ListItemSmartWaitingBinding>inflateInternal(inflater, R.layout.list_item_smart_waiting
            , null, false, bindingComponent);
    }

    @NonNull
    public static ListItemSmartWaitingBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemSmartWaitingBinding bind(@NonNull final View view,
        @Nullable final Object bindingComponent) {
        // Works only on a view inflated from list_item_smart_waiting; other views fail the cast.
        return (ListItemSmartWaitingBinding)bind(bindingComponent, view, R.layout.list_item_smart_waiting);
    }
}
