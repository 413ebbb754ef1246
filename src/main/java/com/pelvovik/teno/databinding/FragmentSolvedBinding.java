/*
 * Declares the binding for the fragment_solved layout: a tab layout and a ViewPager2 as final
 * fields, plus a bindable WorksheetsViewModel that a subclass must set. The short inflate and bind
 * overloads pass DataBindingUtil's default component to their deprecated counterparts. Those
 * counterparts inflate or bind R.layout.fragment_solved and return the concrete binding as this
 * type.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public abstract class FragmentSolvedBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout tabLayoutSolved;
    @NonNull
    public final ViewPager2 viewPagerTwoSolved;
    /**
     * Stays null until the subclass setter stores a model; getWorksheetViewModel returns it
     * unchanged.
     */
    @Bindable
    protected WorksheetsViewModel mWorksheetViewModel;

    /**
     * _localFieldCount tells the base class how many observable fields it must track; the subclass
     * passes 0.
     */
    protected FragmentSolvedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    @NonNull TabLayout tabLayoutSolved, @NonNull ViewPager2 viewPagerTwoSolved) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayoutSolved = tabLayoutSolved;
        this.viewPagerTwoSolved = viewPagerTwoSolved;
    }

    public abstract void setWorksheetViewModel(@Nullable WorksheetsViewModel worksheetViewModel);

    @Nullable
    public WorksheetsViewModel getWorksheetViewModel() {
        return mWorksheetViewModel;
    }

    @NonNull
    public static FragmentSolvedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; the inflated view is added to root only when attachToRoot is
        // true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSolvedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_solved and returns the binding created for that
        // layout.
        return ViewDataBinding.<FragmentSolvedBinding>inflateInternal(inflater, R.layout.fragment_solved, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSolvedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSolvedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false flag return a detached view.
        return ViewDataBinding.<FragmentSolvedBinding>inflateInternal(inflater, R.layout.fragment_solved, null, false, component);
    }

    public static FragmentSolvedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSolvedBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from fragment_solved.
        return (FragmentSolvedBinding) bind(component, view, R.layout.fragment_solved);
    }
}
