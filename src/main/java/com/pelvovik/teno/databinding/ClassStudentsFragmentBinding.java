/*
 * Holds typed references to four views of the class_students_fragment layout and provides the
 * static entry points that create them. Every inflate and bind overload ends in a ViewDataBinding
 * call given R.layout.class_students_fragment. ClassStudentsFragmentBindingImpl fills the final
 * fields through the protected constructor. Each overload without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin.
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
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for the class student list: class name, list header, add button and the list.
 */
public abstract class ClassStudentsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnAddStudent;
    @NonNull
    public final ConstraintLayout classStudentsAdapterHeader;
    @NonNull
    public final RecyclerView classStudentsRecyclerView;
    @NonNull
    public final MaterialTextView studentSelectedClass;

    /**
     * Argument order must match the casts in ClassStudentsFragmentBindingImpl: button, header
     * layout, list, then class-name text. _localFieldCount goes straight to ViewDataBinding, and
     * that subclass passes 0.
     */
    protected ClassStudentsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnAddStudent, ConstraintLayout classStudentsAdapterHeader, RecyclerView classStudentsRecyclerView, MaterialTextView studentSelectedClass) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddStudent = btnAddStudent;
        this.classStudentsAdapterHeader = classStudentsAdapterHeader;
        this.classStudentsRecyclerView = classStudentsRecyclerView;
        this.studentSelectedClass = studentSelectedClass;
    }

    @NonNull
    public static ClassStudentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // As with LayoutInflater, root supplies layout params and, when attachToRoot is true, also
        // becomes the parent of the inflated tree.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ClassStudentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is typed Object here and is handed unchanged to inflateInternal together
        // with this layout's id.
        return ViewDataBinding.<ClassStudentsFragmentBinding>inflateInternal(inflater, R.layout.class_students_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static ClassStudentsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must place the returned root
        // view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ClassStudentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ClassStudentsFragmentBinding>inflateInternal(inflater, R.layout.class_students_fragment, null, false, component);
    }

    public static ClassStudentsFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ClassStudentsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The view is expected to be the root of an inflated class_students_fragment tree; the
        // cast holds only when the returned binding is of this type.
        return (ClassStudentsFragmentBinding)bind(component, view, R.layout.class_students_fragment);
    }
}
