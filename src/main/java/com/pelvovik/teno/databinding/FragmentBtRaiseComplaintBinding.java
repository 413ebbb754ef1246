/*
 * Gives typed access to the fragment_bt_raise_complaint layout: a submit MaterialButton, a
 * TextInputEditText for the message and a bindable BusTrackingViewModel slot. Instances come from
 * the static inflate overloads, which build the layout, or from bind on a view already inflated
 * from it. Overloads without a component use DataBindingUtil's default. The subclass implements
 * setBusTrackingViewModel, and the getter returns the stored field, which is null until one is
 * set.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvovik.teno.R;

/**
 * Binding for the raise-complaint screen; the submit button calls BusTrackingViewModel.onClickBTRaiseComplaintSubmitEvent.
 */
public abstract class FragmentBtRaiseComplaintBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton buttonBTRaiseComplaintSubmit;
    @NonNull
    public final TextInputEditText textInputEditTextBTRaiseComplaintMessage;

    /**
     * The subclass reads this field when the submit button is clicked, so it must hold the model
     * that click should reach.
     */
    @Bindable
    protected com.lanrodor.bustracking.viewModel.BusTrackingViewModel mBusTrackingViewModel;

    /**
     * _localFieldCount is forwarded to ViewDataBinding unchanged; the two views are stored as
     * given.
     */
    protected FragmentBtRaiseComplaintBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton buttonBTRaiseComplaintSubmit, TextInputEditText textInputEditTextBTRaiseComplaintMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonBTRaiseComplaintSubmit = buttonBTRaiseComplaintSubmit;
        this.textInputEditTextBTRaiseComplaintMessage = textInputEditTextBTRaiseComplaintMessage;
    }

    /**
     * In the subclass, setting the model also sets dirty bit 0x1 and requests a rebind.
     */
    public abstract void setBusTrackingViewModel(@Nullable com.lanrodor.bustracking.viewModel.BusTrackingViewModel busTrackingViewModel);

    @Nullable
    public com.lanrodor.bustracking.viewModel.BusTrackingViewModel getBusTrackingViewModel() {
        return mBusTrackingViewModel;
    }

    @NonNull
    public static FragmentBtRaiseComplaintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component, which is null when none has been registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtRaiseComplaintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The view is attached to root only when attachToRoot is true; the returned binding wraps
        // the inflated layout either way.
        return ViewDataBinding.<FragmentBtRaiseComplaintBinding>inflateInternal(inflater, R.layout.fragment_bt_raise_complaint, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBtRaiseComplaintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtRaiseComplaintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the caller must add the returned root to a container.
        return ViewDataBinding.<FragmentBtRaiseComplaintBinding>inflateInternal(inflater, R.layout.fragment_bt_raise_complaint, null, false, component);
    }

    public static FragmentBtRaiseComplaintBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBtRaiseComplaintBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects a view inflated from fragment_bt_raise_complaint and casts the looked-up binding
        // to this type.
        return (FragmentBtRaiseComplaintBinding)bind(component, view, R.layout.fragment_bt_raise_complaint);
    }
}
