/*
 * Declares the binding for fragment_solved_languages, exposing a message text view, a progress bar
 * and a recycler view as final fields. It also holds a bindable SolvedViewModel whose setter a
 * subclass must supply. The two-argument and three-argument inflate calls, and bind(view), forward
 * to deprecated overloads that take an explicit component. Those overloads inflate or bind
 * R.layout.fragment_solved_languages and return the concrete binding typed as this class.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel;

public abstract class FragmentSolvedLanguagesBinding extends ViewDataBinding {
    /**
     * Field order matches the constructor parameters, which a subclass must follow when passing
     * views.
     */
    @NonNull
    public final MaterialTextView materialTextViewSolvedLanguagesMessage;
    @NonNull
    public final ProgressBar progressBarSolvedLanguages;
    @NonNull
    public final RecyclerView recyclerViewSolvedLanguages;
    /**
     * Remains null until a subclass stores a model; getSolvedViewModel returns it as is.
     */
    @Bindable
    protected SolvedViewModel mSolvedViewModel;

    /**
     * The view arguments arrive already located by the subclass; this constructor only stores
     * them.
     */
    protected FragmentSolvedLanguagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             @NonNull MaterialTextView materialTextViewSolvedLanguagesMessage, @NonNull ProgressBar progressBarSolvedLanguages,
                                             @NonNull RecyclerView recyclerViewSolvedLanguages) {
        super(_bindingComponent, _root, _localFieldCount);
        this.materialTextViewSolvedLanguagesMessage = materialTextViewSolvedLanguagesMessage;
        this.progressBarSolvedLanguages = progressBarSolvedLanguages;
        this.recyclerViewSolvedLanguages = recyclerViewSolvedLanguages;
    }

    public abstract void setSolvedViewModel(@Nullable SolvedViewModel solvedViewModel);

    @Nullable
    public SolvedViewModel getSolvedViewModel() {
        return mSolvedViewModel;
    }

    @NonNull
    public static FragmentSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component so the caller does not need one; attachToRoot decides
        // whether the view joins root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding made for it.
        return ViewDataBinding.<FragmentSolvedLanguagesBinding>inflateInternal(inflater, R.layout.fragment_solved_languages, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, this overload gives a view that is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false leaves the view detached.
        return ViewDataBinding.<FragmentSolvedLanguagesBinding>inflateInternal(inflater, R.layout.fragment_solved_languages, null, false, component);
    }

    public static FragmentSolvedLanguagesBinding bind(@NonNull View view) {
        // Uses the default component for a view already inflated elsewhere.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSolvedLanguagesBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only when the view was inflated from fragment_solved_languages.
        return (FragmentSolvedLanguagesBinding) bind(component, view, R.layout.fragment_solved_languages);
    }
}
