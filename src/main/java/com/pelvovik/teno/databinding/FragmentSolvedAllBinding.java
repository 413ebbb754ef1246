/*
 * Declares typed references to the solved-all screen's default message, progress bar and list,
 * plus a SolvedViewModel slot. It also provides static factories that inflate fragment_solved_all
 * or bind an existing view. The overloads without a component pass DataBindingUtil's default
 * component to the component-taking ones, which call ViewDataBinding.inflateInternal or bind. A
 * subclass supplies setSolvedViewModel and calls the protected constructor with the views already
 * found.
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

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentSolvedAllBinding extends androidx.databinding.ViewDataBinding {

    // bindable
    @Bindable
    protected SolvedViewModel mSolvedViewModel;

    // variables
    @NonNull
    public final com.google.android.material.textview.MaterialTextView materialtextViewSolvedAllDefaultMessage;
    @NonNull
    public final android.widget.ProgressBar progressBarSolvedAll;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewSolvedAll;

    // getters and setters
    public abstract void setSolvedViewModel(@Nullable SolvedViewModel solvedViewModel);
    /**
     * Returns null until the subclass setter stores a model.
     */
    @Nullable
    public SolvedViewModel getSolvedViewModel() {
        return mSolvedViewModel;
    }

    // Constructor
    protected FragmentSolvedAllBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textview.MaterialTextView materialtextViewSolvedAllDefaultMessage
        , android.widget.ProgressBar progressBarSolvedAll
        , androidx.recyclerview.widget.RecyclerView recyclerViewSolvedAll
    ) {
        // The base binding is set up before the final view fields, which stay fixed for the
        // binding's life.
        super(_bindingComponent, _root, _localFieldCount);
        this.materialtextViewSolvedAllDefaultMessage = materialtextViewSolvedAllDefaultMessage;
        this.progressBarSolvedAll = progressBarSolvedAll;
        this.recyclerViewSolvedAll = recyclerViewSolvedAll;
    }

    // static methods
    @NonNull
    public static FragmentSolvedAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSolvedAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSolvedAllBinding>inflateInternal(inflater, R.layout.fragment_solved_all, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSolvedAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSolvedAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the view comes back detached and no layout parameters are resolved from
        // a parent.
        return ViewDataBinding.<FragmentSolvedAllBinding>inflateInternal(inflater, R.layout.fragment_solved_all, null, false, component);
    }

    @NonNull
    public static FragmentSolvedAllBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSolvedAllBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of a fragment_solved_all layout for the cast to this type to
        // succeed.
        return (FragmentSolvedAllBinding)bind(component, view, R.layout.fragment_solved_all);
    }
}
