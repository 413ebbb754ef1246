/*
 * Holds typed references to the twelve id-bearing views of main_bottomsheet_fragment: three image
 * buttons, two material buttons, five material text views and two plain views. The subclass pulls
 * them out of the inflated tree and passes them to the protected constructor, which stores each in
 * a final field. The static inflate and bind factories create or attach that subclass through
 * ViewDataBinding. Nothing here writes to the views, so text, visibility and click listeners have
 * to be set on the fields by the caller.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for the timetable period sheet.
 */
public abstract class MainBottomsheetFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageButton bottomSheetCloseBtn;
    @NonNull
    public final AppCompatImageButton bottomSheetEditBtn;
    @NonNull
    public final AppCompatImageButton bottomSheetMoreBtn;
    @NonNull
    public final MaterialButton btnCopyLink;
    @NonNull
    public final MaterialButton btnJoinNow;
    @NonNull
    public final MaterialTextView materialTextViewVirtualClassModelBottomSheetZoom;
    @NonNull
    public final MaterialTextView tvDayAndTime;
    @NonNull
    public final MaterialTextView tvDescription;
    @NonNull
    public final MaterialTextView tvDescriptionTitle;
    @NonNull
    public final MaterialTextView tvSubjectName;
    /**
     * Typed as plain View, so only View methods such as setVisibility are available without a
     * cast.
     */
    @NonNull
    public final View viewVirtualClassModelBottomSheetDividerFour;
    @NonNull
    public final View viewVirtualClassModelBottomSheetDividerTwo;

    /**
     * Parameter order must match the order in which the subclass passes the views; each view
     * argument is copied into the field of the same name with no check.
     */
    protected MainBottomsheetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageButton bottomSheetCloseBtn, AppCompatImageButton bottomSheetEditBtn, AppCompatImageButton bottomSheetMoreBtn, MaterialButton btnCopyLink, MaterialButton btnJoinNow, MaterialTextView materialTextViewVirtualClassModelBottomSheetZoom, MaterialTextView tvDayAndTime, MaterialTextView tvDescription, MaterialTextView tvDescriptionTitle, MaterialTextView tvSubjectName, View viewVirtualClassModelBottomSheetDividerFour, View viewVirtualClassModelBottomSheetDividerTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheetCloseBtn = bottomSheetCloseBtn;
        this.bottomSheetEditBtn = bottomSheetEditBtn;
        this.bottomSheetMoreBtn = bottomSheetMoreBtn;
        this.btnCopyLink = btnCopyLink;
        this.btnJoinNow = btnJoinNow;
        this.materialTextViewVirtualClassModelBottomSheetZoom = materialTextViewVirtualClassModelBottomSheetZoom;
        this.tvDayAndTime = tvDayAndTime;
        this.tvDescription = tvDescription;
        this.tvDescriptionTitle = tvDescriptionTitle;
        this.tvSubjectName = tvSubjectName;
        this.viewVirtualClassModelBottomSheetDividerFour = viewVirtualClassModelBottomSheetDividerFour;
        this.viewVirtualClassModelBottomSheetDividerTwo = viewVirtualClassModelBottomSheetDividerTwo;
    }

    @NonNull
    public static MainBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; attachToRoot follows LayoutInflater and adds the
        // sheet's root to root when true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MainBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MainBottomsheetFragmentBinding>inflateInternal(inflater, R.layout.main_bottomsheet_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static MainBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MainBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching; the caller decides where the root goes.
        return ViewDataBinding.<MainBottomsheetFragmentBinding>inflateInternal(inflater, R.layout.main_bottomsheet_fragment, null, false, component);
    }

    public static MainBottomsheetFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MainBottomsheetFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast presumes the view was inflated from main_bottomsheet_fragment.
        return (MainBottomsheetFragmentBinding)bind(component, view, R.layout.main_bottomsheet_fragment);
    }
}
