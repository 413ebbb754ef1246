/*
 * Declares view handles and a bindable report-card view model for the fragment_report_card_image
 * layout, plus static factories that inflate or bind that layout. The overloads without a
 * component fetch the default component and delegate to their deprecated counterparts. Those
 * counterparts call inflateInternal or ViewDataBinding's bind with the layout resource. A concrete
 * subclass supplies every view to the protected constructor and implements setReportCardViewModel,
 * while getReportCardViewModel only reads the shared protected field.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.reportcard.common.ReportCardViewModel;

/**
 * Abstract, so instances come only from the factories below or a subclass constructor; callers
 * reach the views through the public final fields.
 */
public abstract class FragmentReportCardImageBinding extends ViewDataBinding {
  /**
   * The card and the two constraint layouts are containers. Like every view field here, they are
   * public, final and marked non-null, and each is set once in the constructor and never
   * reassigned.
   */
  @NonNull
  public final CardView cardViewReportCardImage;

  @NonNull
  public final ConstraintLayout constrainLayoutReportCardImageBorder;

  @NonNull
  public final ConstraintLayout constrainLayoutReportCardMain;

  /**
   * The only ImageView handle among the fields; the remaining leaf views are MaterialTextView,
   * RecyclerView or plain View.
   */
  @NonNull
  public final ImageView imageViewReportImageAcademyLogo;

  /**
   * Fields are sorted by name rather than by position on screen, so their order need not match the
   * layout.
   */
  @NonNull
  public final MaterialTextView materialTextViewReportCardExamName;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageAcademyName;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageAcademyYear;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageClass;

  /**
   * Many values have a matching Label field, such as Class and ClassLabel. Each is a separate
   * view, so changing a value's text leaves its label untouched.
   */
  @NonNull
  public final MaterialTextView materialTextViewReportCardImageClassLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageDate;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageDateLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageEnrollmentNo;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageEnrollmentNoLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageMaximumMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageNoteToParents;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageNoteToParentsLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageObtainedMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageOverallPercentage;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageOverallPercentageLabel;

  /**
   * Has no matching value field among the handles, unlike most other Label fields.
   */
  @NonNull
  public final MaterialTextView materialTextViewReportCardImagePrincipalSignatureLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageRemarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageSchoolAdmin;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageStudentName;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageStudentNameLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageSubject;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageTotalMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageTotalMarksLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageTotalObtainedMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageTotalObtainedMarksLabel;

  @NonNull
  public final MaterialTextView materialTextViewReportCardParentName;

  @NonNull
  public final MaterialTextView materialTextViewReportCardParentNameLabel;

  /**
   * The only list handle. This class sets no adapter or layout manager on it, so the caller must
   * supply both before rows appear.
   */
  @NonNull
  public final RecyclerView recyclerViewReportCardImageRows;

  /**
   * The three divider handles are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View viewReportCardImageDividerBottom;

  @NonNull
  public final View viewReportCardImageDividerMiddle;

  @NonNull
  public final View viewReportCardImageDividerTop;

  /**
   * Marked bindable so a subclass can notify observers of this property, and protected so the
   * subclass setter can write it directly. It is null until a model is set.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  /**
   * Parameters are positional, and most share the MaterialTextView type. A subclass that passes
   * two of them in the wrong order still compiles but fills the wrong fields, so the order must
   * match the field list.
   */
  protected FragmentReportCardImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardViewReportCardImage,
      ConstraintLayout constrainLayoutReportCardImageBorder,
      ConstraintLayout constrainLayoutReportCardMain, ImageView imageViewReportImageAcademyLogo,
      MaterialTextView materialTextViewReportCardExamName,
      MaterialTextView materialTextViewReportCardImageAcademyName,
      MaterialTextView materialTextViewReportCardImageAcademyYear,
      MaterialTextView materialTextViewReportCardImageClass,
      MaterialTextView materialTextViewReportCardImageClassLabel,
      MaterialTextView materialTextViewReportCardImageDate,
      MaterialTextView materialTextViewReportCardImageDateLabel,
      MaterialTextView materialTextViewReportCardImageEnrollmentNo,
      MaterialTextView materialTextViewReportCardImageEnrollmentNoLabel,
      MaterialTextView materialTextViewReportCardImageMaximumMarks,
      MaterialTextView materialTextViewReportCardImageNoteToParents,
      MaterialTextView materialTextViewReportCardImageNoteToParentsLabel,
      MaterialTextView materialTextViewReportCardImageObtainedMarks,
      MaterialTextView materialTextViewReportCardImageOverallPercentage,
      MaterialTextView materialTextViewReportCardImageOverallPercentageLabel,
      MaterialTextView materialTextViewReportCardImagePrincipalSignatureLabel,
      MaterialTextView materialTextViewReportCardImageRemarks,
      MaterialTextView materialTextViewReportCardImageSchoolAdmin,
      MaterialTextView materialTextViewReportCardImageStudentName,
      MaterialTextView materialTextViewReportCardImageStudentNameLabel,
      MaterialTextView materialTextViewReportCardImageSubject,
      MaterialTextView materialTextViewReportCardImageTotalMarks,
      MaterialTextView materialTextViewReportCardImageTotalMarksLabel,
      MaterialTextView materialTextViewReportCardImageTotalObtainedMarks,
      MaterialTextView materialTextViewReportCardImageTotalObtainedMarksLabel,
      MaterialTextView materialTextViewReportCardParentName,
      MaterialTextView materialTextViewReportCardParentNameLabel,
      RecyclerView recyclerViewReportCardImageRows, View viewReportCardImageDividerBottom,
      View viewReportCardImageDividerMiddle, View viewReportCardImageDividerTop) {
    // The parent receives the component, the root and the count of observed local fields before
    // any view field is assigned. Each view field stays null until its line below runs.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given, with no null check, so the @NonNull marks on the fields
    // rely on the subclass passing real views.
    this.cardViewReportCardImage = cardViewReportCardImage;
    this.constrainLayoutReportCardImageBorder = constrainLayoutReportCardImageBorder;
    this.constrainLayoutReportCardMain = constrainLayoutReportCardMain;
    this.imageViewReportImageAcademyLogo = imageViewReportImageAcademyLogo;
    this.materialTextViewReportCardExamName = materialTextViewReportCardExamName;
    this.materialTextViewReportCardImageAcademyName = materialTextViewReportCardImageAcademyName;
    this.materialTextViewReportCardImageAcademyYear = materialTextViewReportCardImageAcademyYear;
    this.materialTextViewReportCardImageClass = materialTextViewReportCardImageClass;
    this.materialTextViewReportCardImageClassLabel = materialTextViewReportCardImageClassLabel;
    this.materialTextViewReportCardImageDate = materialTextViewReportCardImageDate;
    this.materialTextViewReportCardImageDateLabel = materialTextViewReportCardImageDateLabel;
    this.materialTextViewReportCardImageEnrollmentNo = materialTextViewReportCardImageEnrollmentNo;
    this.materialTextViewReportCardImageEnrollmentNoLabel = materialTextViewReportCardImageEnrollmentNoLabel;
    this.materialTextViewReportCardImageMaximumMarks = materialTextViewReportCardImageMaximumMarks;
    this.materialTextViewReportCardImageNoteToParents = materialTextViewReportCardImageNoteToParents;
    this.materialTextViewReportCardImageNoteToParentsLabel = materialTextViewReportCardImageNoteToParentsLabel;
    this.materialTextViewReportCardImageObtainedMarks = materialTextViewReportCardImageObtainedMarks;
    this.materialTextViewReportCardImageOverallPercentage = materialTextViewReportCardImageOverallPercentage;
    this.materialTextViewReportCardImageOverallPercentageLabel = materialTextViewReportCardImageOverallPercentageLabel;
    this.materialTextViewReportCardImagePrincipalSignatureLabel = materialTextViewReportCardImagePrincipalSignatureLabel;
    this.materialTextViewReportCardImageRemarks = materialTextViewReportCardImageRemarks;
    this.materialTextViewReportCardImageSchoolAdmin = materialTextViewReportCardImageSchoolAdmin;
    this.materialTextViewReportCardImageStudentName = materialTextViewReportCardImageStudentName;
    this.materialTextViewReportCardImageStudentNameLabel = materialTextViewReportCardImageStudentNameLabel;
    this.materialTextViewReportCardImageSubject = materialTextViewReportCardImageSubject;
    this.materialTextViewReportCardImageTotalMarks = materialTextViewReportCardImageTotalMarks;
    this.materialTextViewReportCardImageTotalMarksLabel = materialTextViewReportCardImageTotalMarksLabel;
    this.materialTextViewReportCardImageTotalObtainedMarks = materialTextViewReportCardImageTotalObtainedMarks;
    this.materialTextViewReportCardImageTotalObtainedMarksLabel = materialTextViewReportCardImageTotalObtainedMarksLabel;
    this.materialTextViewReportCardParentName = materialTextViewReportCardParentName;
    this.materialTextViewReportCardParentNameLabel = materialTextViewReportCardParentNameLabel;
    this.recyclerViewReportCardImageRows = recyclerViewReportCardImageRows;
    this.viewReportCardImageDividerBottom = viewReportCardImageDividerBottom;
    this.viewReportCardImageDividerMiddle = viewReportCardImageDividerMiddle;
    this.viewReportCardImageDividerTop = viewReportCardImageDividerTop;
  }

  /**
   * Abstract, so each concrete binding decides what a new model triggers, for example setting
   * dirty bits and requesting a rebind.
   */
  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    return mReportCardViewModel;
  }

  /**
   * This method receives the specified {@code inflater}, {@code root} and {@code attachToRoot}.
   *
   * @param inflater The LayoutInflater used to inflate the binding.
   * @param root The root viewgroup to inflate this layout into.
   * @param attachToRoot Whether the inflated binding should be attached to {@code root}.
   * @return The binding.
   */
  @NonNull
  public static FragmentReportCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches the default component and delegates to the four-argument form, so both paths end in
    // the same inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the specified {@code inflater}, {@code root} and {@code attachToRoot}.
   */
  @Deprecated
  @NonNull
  public static FragmentReportCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_report_card_image. With attachToRoot true the new tree is added to root;
    // with false, root is not given the tree. The cast assumes the binding built for this layout
    // is of this type.
    return (FragmentReportCardImageBinding)inflateInternal(inflater, R.layout.fragment_report_card_image, root, attachToRoot, component);
  }

  /**
   * This method receives the specified {@code inflater}.
   *
   * @param inflater The LayoutInflater used to inflate the binding.
   * @return The binding.
   */
  @NonNull
  public static FragmentReportCardImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent, delegating to the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the specified {@code inflater}.
   */
  @Deprecated
  @NonNull
  public static FragmentReportCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the new tree is detached, and the layout parameters on its
    // root element are not applied against any parent.
    return (FragmentReportCardImageBinding)inflateInternal(inflater, R.layout.fragment_report_card_image, null, false, component);
  }

  /**
   * This method receives the specified {@code view}.
   *
   * @param view The view root of the inflated binding layout.
   * @return The binding.
   */
  @NonNull
  public static FragmentReportCardImageBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the specified {@code view}.
   */
  @Deprecated
  @NonNull
  public static FragmentReportCardImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a fragment_report_card_image tree, since the
    // layout id selects which binding is built.
    return (FragmentReportCardImageBinding)bind(component, view, R.layout.fragment_report_card_image);
  }
}
