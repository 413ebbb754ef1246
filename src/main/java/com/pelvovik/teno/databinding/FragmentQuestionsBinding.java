/*
 * Typed handle for the fragment_questions layout: eleven views fixed at construction and one
 * nullable CommonViewModel slot. A concrete subclass fills the views and implements
 * setCommonViewModel, and getCommonViewModel returns whatever was last stored, or null before any
 * set. Instances come from the inflate and bind factories. The overloads without a component
 * forward to their deprecated twins with DataBindingUtil.getDefaultComponent() before the layout
 * id reaches the data binding library.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

public abstract class FragmentQuestionsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayoutWorksheetsQuestions;

  @NonNull
  public final ConstraintLayout constraintLayoutQuestions;

  @NonNull
  public final ImageView imageViewQuestionBackButton;

  @NonNull
  public final MaterialTextView materialTextViewQuestionNextAndSubmit;

  @NonNull
  public final MaterialTextView materialTextViewQuestionsEndTest;

  @NonNull
  public final MaterialTextView materialTextViewQuestionsPrevious;

  @NonNull
  public final MaterialTextView materialTextViewQuestionsTitle;

  @NonNull
  public final TabLayout tabLayoutQuestions;

  @NonNull
  public final Toolbar toolbarWorksheetsQuestions;

  @NonNull
  public final ViewPager2 viewPagertwoQuestions;

  @NonNull
  public final View viewQuestionsDivider;

  /**
   * Protected so the subclass setter can assign it directly; null until setCommonViewModel runs.
   */
  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * The root view is not among the view arguments; the base ViewDataBinding keeps it from _root,
   * and each listed view is stored once in a final field.
   */
  protected FragmentQuestionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayoutWorksheetsQuestions, ConstraintLayout constraintLayoutQuestions,
      ImageView imageViewQuestionBackButton,
      MaterialTextView materialTextViewQuestionNextAndSubmit,
      MaterialTextView materialTextViewQuestionsEndTest,
      MaterialTextView materialTextViewQuestionsPrevious,
      MaterialTextView materialTextViewQuestionsTitle, TabLayout tabLayoutQuestions,
      Toolbar toolbarWorksheetsQuestions, ViewPager2 viewPagertwoQuestions,
      View viewQuestionsDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayoutWorksheetsQuestions = appBarLayoutWorksheetsQuestions;
    this.constraintLayoutQuestions = constraintLayoutQuestions;
    this.imageViewQuestionBackButton = imageViewQuestionBackButton;
    this.materialTextViewQuestionNextAndSubmit = materialTextViewQuestionNextAndSubmit;
    this.materialTextViewQuestionsEndTest = materialTextViewQuestionsEndTest;
    this.materialTextViewQuestionsPrevious = materialTextViewQuestionsPrevious;
    this.materialTextViewQuestionsTitle = materialTextViewQuestionsTitle;
    this.tabLayoutQuestions = tabLayoutQuestions;
    this.toolbarWorksheetsQuestions = toolbarWorksheetsQuestions;
    this.viewPagertwoQuestions = viewPagertwoQuestions;
    this.viewQuestionsDivider = viewQuestionsDivider;
  }

  /**
   * Implemented by the subclass, which decides whether storing the model also affects the pending
   * rebind state.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters for the new root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentQuestionsBinding>inflateInternal(inflater, R.layout.fragment_questions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is detached and
    // gets no layout parameters from a container.
    return ViewDataBinding.<FragmentQuestionsBinding>inflateInternal(inflater, R.layout.fragment_questions, null, false, component);
  }

  public static FragmentQuestionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQuestionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_questions; passing that layout id lets
    // the library pick the matching binding class.
    return (FragmentQuestionsBinding)bind(component, view, R.layout.fragment_questions);
  }
}
