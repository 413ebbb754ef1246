/*
 * Declares the view fields of the add-video-conferencing screen and the static ways to get a
 * binding for it. A binding is obtained either by inflating the add_video_conferencing_fragment
 * layout, with or without a parent, or by binding a view that was already inflated. The layout has
 * no variables, so apart from the six views the class holds only what ViewDataBinding provides.
 * AddVideoConferencingFragmentBindingImpl supplies the view instances through the constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Being abstract, instances are concrete subclasses such as
 * AddVideoConferencingFragmentBindingImpl.
 */
public abstract class AddVideoConferencingFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnAddMeetingLink;
    @NonNull
    public final AppCompatImageButton btnBackArrow;
    @NonNull
    public final AppCompatEditText editTextMeetingLink;
    @NonNull
    public final MaterialTextView materialTextViewAddVideoConferencingMessage;
    @NonNull
    public final MaterialTextView materialTextViewAddVideoConferencingTitle;
    @NonNull
    public final View viewAddVideoConferencingDivider;

    protected AddVideoConferencingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnAddMeetingLink, AppCompatImageButton btnBackArrow,
            AppCompatEditText editTextMeetingLink, MaterialTextView materialTextViewAddVideoConferencingMessage,
            MaterialTextView materialTextViewAddVideoConferencingTitle, View viewAddVideoConferencingDivider) {
        // Passes the component, root and observable-field count to ViewDataBinding, then stores
        // each view. The fields are final, so each keeps its view for the binding's lifetime.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddMeetingLink = btnAddMeetingLink;
        this.btnBackArrow = btnBackArrow;
        this.editTextMeetingLink = editTextMeetingLink;
        this.materialTextViewAddVideoConferencingMessage = materialTextViewAddVideoConferencingMessage;
        this.materialTextViewAddVideoConferencingTitle = materialTextViewAddVideoConferencingTitle;
        this.viewAddVideoConferencingDivider = viewAddVideoConferencingDivider;
    }

    @NonNull
    public static AddVideoConferencingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. attachToRoot decides whether the inflated view
        // is added to root straight away.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AddVideoConferencingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Deprecated overload that takes the component explicitly. Every inflate path ends in
        // inflateInternal with the same layout id.
        return ViewDataBinding.<AddVideoConferencingFragmentBinding>inflateInternal(inflater, R.layout.add_video_conferencing_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static AddVideoConferencingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a view hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AddVideoConferencingFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<AddVideoConferencingFragmentBinding>inflateInternal(inflater, R.layout.add_video_conferencing_fragment, null, false, component);
    }

    @NonNull
    public static AddVideoConferencingFragmentBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AddVideoConferencingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Deprecated overload. The binding found for the layout id is cast to this type.
        return (AddVideoConferencingFragmentBinding)bind(component, view, R.layout.add_video_conferencing_fragment);
    }
}
