/*
 * Declares the marks_fragment binding: a final reference to the RecyclerView and one @Bindable
 * MarksViewModel variable. The protected field holds the model; the abstract setter is implemented
 * by the subclass, and the getter reads it back. The inflate and bind overloads resolve to that
 * subclass through ViewDataBinding with R.layout.marks_fragment.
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
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.home.newhome.parent.sections.marks.MarksViewModel;
import com.pelvovik.teno.R;

/**
 * Typed view references for marks_fragment: the children list, with the screen's MarksViewModel
 * as its one variable (BR.marksViewModel).
 */
public abstract class MarksFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerViewMarks;

  /**
   * Null until setMarksViewModel, or setVariable with the matching id, supplies a model.
   */
  @Bindable
  protected MarksViewModel mMarksViewModel;

  protected MarksFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerViewMarks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewMarks = recyclerViewMarks;
  }

  /**
   * The subclass implementation writes mMarksViewModel; null is accepted and clears it.
   */
  public abstract void setMarksViewModel(@Nullable MarksViewModel marksViewModel);

  @Nullable
  public MarksViewModel getMarksViewModel() {
    // Returns whatever was last set, or null if nothing was.
    return mMarksViewModel;
  }

  @NonNull
  public static MarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MarksFragmentBinding>inflateInternal(inflater, R.layout.marks_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MarksFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached; the caller places the root.
    return ViewDataBinding.<MarksFragmentBinding>inflateInternal(inflater, R.layout.marks_fragment, null, false, component);
  }

  public static MarksFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MarksFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast presumes the view belongs to marks_fragment.
    return (MarksFragmentBinding)bind(component, view, R.layout.marks_fragment);
  }
}
