/*
 * Abstract binding for the fragment_bus_drove_history layout that holds seven of its views as
 * final, non-null fields. These are a route spinner inside a card, a list, an empty-state image
 * and text, a Group for the empty state, and the parent layout. The protected constructor stores
 * the views a subclass has already located. The static inflate and bind methods create or attach a
 * binding for that layout: the overloads without a component use DataBindingUtil's default
 * component, and the others call inflateInternal or bind with R.layout.fragment_bus_drove_history.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentBusDroveHistoryBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView busDroveHistoryRecyclerView;
    @NonNull
    public final Spinner busDroveHistoryRouteSpinner;
    @NonNull
    public final CardView busDroveHistoryRouteSpinnerCard;
    /**
     * A ConstraintLayout Group changes the visibility of all the views it references at once,
     * which lets the empty-state views be shown or hidden together.
     */
    @NonNull
    public final Group groupNoHistory;
    /**
     * The layout's outer ConstraintLayout, exposed here as a named field.
     */
    @NonNull
    public final ConstraintLayout historyParentLayout;
    @NonNull
    public final ImageView noHistoryImageView;
    @NonNull
    public final MaterialTextView noHistoryText;

    protected FragmentBusDroveHistoryBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView busDroveHistoryRecyclerView,
            Spinner busDroveHistoryRouteSpinner, CardView busDroveHistoryRouteSpinnerCard,
            Group groupNoHistory, ConstraintLayout historyParentLayout, ImageView noHistoryImageView,
            MaterialTextView noHistoryText) {
        // The superclass is built first; the view fields are only assigned once it returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.busDroveHistoryRecyclerView = busDroveHistoryRecyclerView;
        this.busDroveHistoryRouteSpinner = busDroveHistoryRouteSpinner;
        this.busDroveHistoryRouteSpinnerCard = busDroveHistoryRouteSpinnerCard;
        this.groupNoHistory = groupNoHistory;
        this.historyParentLayout = historyParentLayout;
        this.noHistoryImageView = noHistoryImageView;
        this.noHistoryText = noHistoryText;
    }

    @NonNull
    public static FragmentBusDroveHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default component, so both paths end in
        // the same inflateInternal call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBusDroveHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentBusDroveHistoryBinding>inflateInternal(inflater, R.layout.fragment_bus_drove_history, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBusDroveHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBusDroveHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, leaving the caller to add the root view
        // to a container.
        return ViewDataBinding.<FragmentBusDroveHistoryBinding>inflateInternal(inflater, R.layout.fragment_bus_drove_history, null, false, component);
    }

    public static FragmentBusDroveHistoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBusDroveHistoryBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view comes from fragment_bus_drove_history.
        return (FragmentBusDroveHistoryBinding)bind(component, view, R.layout.fragment_bus_drove_history);
    }
}
