/*
 * Declares the marks_layout binding with final references to one text input and two text views,
 * which the subclass looks up by id and hands to the protected constructor. The static inflate
 * overloads create a fresh row, and bind wraps a view already inflated from marks_layout. All of
 * them go through ViewDataBinding with R.layout.marks_layout.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for one row of the enter-marks list.
 */
public abstract class MarksLayoutBinding extends ViewDataBinding {
    /**
     * The binding does not observe this field's text; entered input has to be read from the view
     * itself.
     */
    @NonNull
    public final TextInputEditText examDetailsLayoutMarks;
    @NonNull
    public final MaterialTextView examDetailsLayoutRollNo;
    @NonNull
    public final MaterialTextView examDetailsLayoutStudentName;

    /**
     * The three view arguments are copied into the fields in the order given; because the two text
     * views share a type, swapping them would swap the references without a compile error.
     */
    protected MarksLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText examDetailsLayoutMarks, MaterialTextView examDetailsLayoutRollNo, MaterialTextView examDetailsLayoutStudentName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.examDetailsLayoutMarks = examDetailsLayoutMarks;
        this.examDetailsLayoutRollNo = examDetailsLayoutRollNo;
        this.examDetailsLayoutStudentName = examDetailsLayoutStudentName;
    }

    @NonNull
    public static MarksLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // For list rows, a parent with attachToRoot false lets the parent's layout parameters
        // apply without adding the view to the parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MarksLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MarksLayoutBinding>inflateInternal(inflater, R.layout.marks_layout, root, attachToRoot, component);
    }

    @NonNull
    public static MarksLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MarksLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates detached and without a parent.
        return ViewDataBinding.<MarksLayoutBinding>inflateInternal(inflater, R.layout.marks_layout, null, false, component);
    }

    public static MarksLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MarksLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast presumes the view came from marks_layout.
        return (MarksLayoutBinding)bind(component, view, R.layout.marks_layout);
    }
}
