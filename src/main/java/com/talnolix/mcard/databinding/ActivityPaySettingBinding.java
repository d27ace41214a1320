/*
 * Holds typed references to the views of the pay-setting layout and a bindable PaySettingActivity
 * variable, and offers static factories that produce a concrete binding for that layout. Every
 * inflate and bind overload ends in ViewDataBinding with R.layout.activity_pay_setting. The
 * shorter forms pass DataBindingUtil's default component on to the deprecated forms that take one
 * explicitly. The constructor stores each view it receives in a final field, so callers reach the
 * two check boxes, the description container and the text views directly after inflation. How the
 * activity variable is stored and applied is left to a subclass through the abstract setActivity.
 */
package com.talnolix.mcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talnolix.mcard.R;
import com.talnolix.mcard.paysetting.PaySettingActivity;

public abstract class ActivityPaySettingBinding extends ViewDataBinding {

    public final CheckBox cbBio;
    public final CheckBox cbQuick;
    public final ConstraintLayout clDesc;
    public final TextView tvBioDesc1;
    public final TextView tvEx;
    public final TextView tvQuickDesc1;
    public final TextView tvQuickDesc2;
    public final TextView tvTitle1;
    public final TextView tvTitle2;
    /**
     * Last activity passed to setActivity; it stays null until a subclass implementation assigns
     * it, and getActivity only reads it back.
     */
    @Bindable
    public PaySettingActivity mActivity;

    public ActivityPaySettingBinding(final Object bindingComponent, final View root, final int localFieldCount
        , final CheckBox cbBio, final CheckBox cbQuick, final ConstraintLayout clDesc, final TextView tvBioDesc1
        , final TextView tvEx, final TextView tvQuickDesc1, final TextView tvQuickDesc2, final TextView tvTitle1
        , final TextView tvTitle2) {
        // The base class receives only the component, the root and the observable-field count; the
        // view arguments are stored as given, without checks.
        super(bindingComponent, root, localFieldCount);
        this.cbBio = cbBio;
        this.cbQuick = cbQuick;
        this.clDesc = clDesc;
        this.tvBioDesc1 = tvBioDesc1;
        this.tvEx = tvEx;
        this.tvQuickDesc1 = tvQuickDesc1;
        this.tvQuickDesc2 = tvQuickDesc2;
        this.tvTitle1 = tvTitle1;
        this.tvTitle2 = tvTitle2;
    }

    /**
     * Implementations decide whether setting the activity also marks the binding dirty or
     * schedules a rebind.
     */
    public abstract void setActivity(@Nullable PaySettingActivity activity);

    @Nullable
    public PaySettingActivity getActivity() {
        return mActivity;
    }

    @NonNull
    public static ActivityPaySettingBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Delegates with the default component, so code using this overload never chooses a
        // binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPaySettingBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
        // root supplies layout parameters and, when attachToRoot is true, becomes the parent of
        // the inflated view; a null root with attachToRoot false yields a detached view.
        return ViewDataBinding.<ActivityPaySettingBinding>inflateInternal(inflater, R.layout.activity_pay_setting,
            root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPaySettingBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPaySettingBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final Object bindingComponent) {
        // Always inflates without a parent, so the returned root view has no parent-derived layout
        // parameters until a caller attaches it.
        return ViewDataBinding.<ActivityPaySettingBinding>inflateInternal(inflater, R.layout.activity_pay_setting,
            null, false, bindingComponent);
    }

    @NonNull
    public static ActivityPaySettingBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPaySettingBinding bind(@NonNull final View view,
        @Nullable final Object bindingComponent) {
        // Wraps a view already inflated elsewhere; the cast holds only when the view came from
        // activity_pay_setting.
        return (ActivityPaySettingBinding)bind(bindingComponent, view, R.layout.activity_pay_setting);
    }
}
