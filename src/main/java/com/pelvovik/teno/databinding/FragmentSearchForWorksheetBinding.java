/*
 * Declares typed references to the search-for-worksheet screen's views and its WorksheetsViewModel
 * slot. It also provides static factories that inflate that layout or bind an existing view. Each
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_search_for_worksheet. The overloads without a component fill in
 * DataBindingUtil's default component. A concrete subclass supplies setWorksheetsViewModel and the
 * dirty-flag logic, and calls the protected constructor with the views already found.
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
public abstract class FragmentSearchForWorksheetBinding extends androidx.databinding.ViewDataBinding {

    // bindable
    @Bindable
    protected WorksheetsViewModel mWorksheetsViewModel;

    // variables
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayoutSearchForWorksheets;
    @NonNull
    public final android.widget.EditText ediTextSearchForWorksheet;
    @NonNull
    public final android.widget.ImageView imageViewSearchForWorksheetsBackButton;
    @NonNull
    public final android.widget.ImageView imageViewSearchForWorksheetsClearText;
    @NonNull
    public final android.widget.ProgressBar progressBarSearchForWorksheet;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewSearchForWorksheet;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbarSearchForWorksheets;

    // getters and setters
    public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);
    /**
     * Returns whatever the subclass setter last stored, or null before any view model is set.
     */
    @Nullable
    public WorksheetsViewModel getWorksheetsViewModel() {
        return mWorksheetsViewModel;
    }

    // Constructor
    protected FragmentSearchForWorksheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBarLayoutSearchForWorksheets
        , android.widget.EditText ediTextSearchForWorksheet
        , android.widget.ImageView imageViewSearchForWorksheetsBackButton
        , android.widget.ImageView imageViewSearchForWorksheetsClearText
        , android.widget.ProgressBar progressBarSearchForWorksheet
        , androidx.recyclerview.widget.RecyclerView recyclerViewSearchForWorksheet
        , androidx.appcompat.widget.Toolbar toolbarSearchForWorksheets
    ) {
        // The base binding is set up before the final view fields are assigned. The fields are
        // never reassigned afterwards.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayoutSearchForWorksheets = appBarLayoutSearchForWorksheets;
        this.ediTextSearchForWorksheet = ediTextSearchForWorksheet;
        this.imageViewSearchForWorksheetsBackButton = imageViewSearchForWorksheetsBackButton;
        this.imageViewSearchForWorksheetsClearText = imageViewSearchForWorksheetsClearText;
        this.progressBarSearchForWorksheet = progressBarSearchForWorksheet;
        this.recyclerViewSearchForWorksheet = recyclerViewSearchForWorksheet;
        this.toolbarSearchForWorksheets = toolbarSearchForWorksheets;
    }

    // static methods
    @NonNull
    public static FragmentSearchForWorksheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component. With attachToRoot true the inflated layout is
        // added to root; otherwise root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSearchForWorksheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The generic call casts the binding created for this layout id to this type.
        return ViewDataBinding.<FragmentSearchForWorksheetBinding>inflateInternal(inflater, R.layout.fragment_search_for_worksheet, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSearchForWorksheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSearchForWorksheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent with attachToRoot false, so the view comes back detached and its
        // root layout parameters are not resolved against a parent.
        return ViewDataBinding.<FragmentSearchForWorksheetBinding>inflateInternal(inflater, R.layout.fragment_search_for_worksheet, null, false, component);
    }

    @NonNull
    public static FragmentSearchForWorksheetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSearchForWorksheetBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of a fragment_search_for_worksheet layout for the cast to this
        // type to hold.
        return (FragmentSearchForWorksheetBinding)bind(component, view, R.layout.fragment_search_for_worksheet);
    }
}
