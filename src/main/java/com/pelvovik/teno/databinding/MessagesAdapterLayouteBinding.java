/*
 * Declares the messages_adapter_layoute binding with final references to a ConstraintLayout, four
 * MaterialTextViews and a ProfileAlphabet view, which the subclass finds by id and passes to the
 * protected constructor. Static inflate overloads create a new row, and bind wraps an already
 * inflated one; all of them go through ViewDataBinding with R.layout.messages_adapter_layoute. The
 * binding sets no content, so each text and image is filled in by the caller through these fields.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textview.MaterialTextView;
import com.lanrodor.commons.util.ProfileAlphabet;
import com.pelvovik.teno.R;

/**
 * Binding for one parent message row of the school bus-tracking messages list.
 */
public abstract class MessagesAdapterLayouteBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout messageAdapterLayout;
    @NonNull
    public final MaterialTextView messageByParent;
    @NonNull
    public final MaterialTextView messageDate;
    @NonNull
    public final MaterialTextView messageParentName;
    @NonNull
    public final MaterialTextView messageTime;
    /**
     * Held as ProfileAlphabet, so its own methods are callable without a cast.
     */
    @NonNull
    public final ProfileAlphabet parentInitialImageView;

    /**
     * Each view argument lands in the field of the same name; the four text views share a type, so
     * the compiler does not check their order.
     */
    protected MessagesAdapterLayouteBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout messageAdapterLayout, MaterialTextView messageByParent, MaterialTextView messageDate, MaterialTextView messageParentName, MaterialTextView messageTime, ProfileAlphabet parentInitialImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageAdapterLayout = messageAdapterLayout;
        this.messageByParent = messageByParent;
        this.messageDate = messageDate;
        this.messageParentName = messageParentName;
        this.messageTime = messageTime;
        this.parentInitialImageView = parentInitialImageView;
    }

    @NonNull
    public static MessagesAdapterLayouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component on; attachToRoot follows LayoutInflater.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MessagesAdapterLayouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MessagesAdapterLayouteBinding>inflateInternal(inflater, R.layout.messages_adapter_layoute, root, attachToRoot, component);
    }

    @NonNull
    public static MessagesAdapterLayouteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MessagesAdapterLayouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<MessagesAdapterLayouteBinding>inflateInternal(inflater, R.layout.messages_adapter_layoute, null, false, component);
    }

    public static MessagesAdapterLayouteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MessagesAdapterLayouteBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast presumes the view was inflated from messages_adapter_layoute.
        return (MessagesAdapterLayouteBinding)bind(component, view, R.layout.messages_adapter_layoute);
    }
}
