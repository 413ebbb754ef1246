/*
 * Declares typed references to the search suggestion result layout's two titles, two lists and
 * divider, plus a WorksheetsViewModel slot. It also provides static factories that inflate that
 * layout or bind an existing view. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_search_suggest_result. The
 * overloads without a component pass DataBindingUtil's default component. A concrete subclass
 * implements setWorksheetsViewModel and calls the protected constructor with the views already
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
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentSearchSuggestResultBinding extends androidx.databinding.ViewDataBinding {

    // bindable
    @Bindable
    protected WorksheetsViewModel mWorksheetsViewModel;

    // variables
    @NonNull
    public final com.google.android.material.textview.MaterialTextView materialTextViewSearchSuggestResultSubject;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView materialTextViewSearchSuggestResultTopic;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewSearchSuggestResultSubject;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewSearchSuggestResultTopic;
    @NonNull
    public final android.view.View viewSearchSuggestResultDivider;

    // getters and setters
    public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);
    /**
     * Returns the last model the subclass setter stored, or null before any is set.
     */
    @Nullable
    public WorksheetsViewModel getWorksheetsViewModel() {
        return mWorksheetsViewModel;
    }

    // Constructor
    protected FragmentSearchSuggestResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textview.MaterialTextView materialTextViewSearchSuggestResultSubject
        , com.google.android.material.textview.MaterialTextView materialTextViewSearchSuggestResultTopic
        , androidx.recyclerview.widget.RecyclerView recyclerViewSearchSuggestResultSubject
        , androidx.recyclerview.widget.RecyclerView recyclerViewSearchSuggestResultTopic
        , android.view.View viewSearchSuggestResultDivider
    ) {
        // Sets up the base binding first, then assigns each final view field once.
        super(_bindingComponent, _root, _localFieldCount);
        this.materialTextViewSearchSuggestResultSubject = materialTextViewSearchSuggestResultSubject;
        this.materialTextViewSearchSuggestResultTopic = materialTextViewSearchSuggestResultTopic;
        this.recyclerViewSearchSuggestResultSubject = recyclerViewSearchSuggestResultSubject;
        this.recyclerViewSearchSuggestResultTopic = recyclerViewSearchSuggestResultTopic;
        this.viewSearchSuggestResultDivider = viewSearchSuggestResultDivider;
    }

    // static methods
    @NonNull
    public static FragmentSearchSuggestResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. With attachToRoot true the new layout is added to root; with
        // false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSearchSuggestResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_search_suggest_result and casts the resulting binding to this type.
        return ViewDataBinding.<FragmentSearchSuggestResultBinding>inflateInternal(inflater, R.layout.fragment_search_suggest_result, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSearchSuggestResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSearchSuggestResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false returns the view detached, with its root layout
        // parameters not resolved against any parent.
        return ViewDataBinding.<FragmentSearchSuggestResultBinding>inflateInternal(inflater, R.layout.fragment_search_suggest_result, null, false, component);
    }

    @NonNull
    public static FragmentSearchSuggestResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSearchSuggestResultBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of a fragment_search_suggest_result layout for the cast to this
        // type to hold.
        return (FragmentSearchSuggestResultBinding)bind(component, view, R.layout.fragment_search_suggest_result);
    }
}
