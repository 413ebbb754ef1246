/*
 * Gives typed, non-null access to 21 views of R.layout.fragment_add_update_student and declares no
 * binding variable, so it has no view-model getter or setter. Instances come from the static
 * inflate and bind overloads. The overloads without a component argument fetch DataBindingUtil's
 * default component and forward to the ones that accept it, which pass the layout id to
 * ViewDataBinding. All view references are assigned once in the constructor and never change
 * afterward.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Abstract, so a subclass locates the views in the inflated tree and passes them to the
 * constructor.
 */
public abstract class FragmentAddUpdateStudentBinding extends ViewDataBinding {
  /**
   * Each view field is final and set only by the constructor.
   */
  @NonNull
  public final LinearLayout attendanceDaysLayout;

  @NonNull
  public final MaterialTextView attendanceDetailsTitle;

  /**
   * Two of the three button fields are MaterialButton, while btnUpdateStudentDetails is typed as a
   * plain Button.
   */
  @NonNull
  public final MaterialButton btnDeleteStudent;

  @NonNull
  public final Button btnUpdateStudentDetails;

  @NonNull
  public final MaterialButton btnViewStudentDetails;

  /**
   * The two Guideline fields are references only. Moving them changes constraint positions in the
   * layout, not anything in this class.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView studentAttendanceDaysYearly;

  /**
   * Each of the five TextInputEditText fields has a TextInputLayout field with the same name plus
   * Hint. Code reading text uses the former, and code setting hints or errors on the wrapper uses
   * the latter.
   */
  @NonNull
  public final TextInputEditText studentEnrollmentId;

  @NonNull
  public final TextInputLayout studentEnrollmentIdHint;

  @NonNull
  public final TextInputEditText studentFirstName;

  @NonNull
  public final TextInputLayout studentFirstNameHint;

  @NonNull
  public final TextInputEditText studentLastName;

  @NonNull
  public final TextInputLayout studentLastNameHint;

  @NonNull
  public final TextInputEditText studentParentNo;

  @NonNull
  public final TextInputLayout studentParentNoHint;

  @NonNull
  public final TextInputEditText studentRollNo;

  @NonNull
  public final TextInputLayout studentRollNoHint;

  /**
   * studentScrollView is exposed so callers can scroll it directly.
   */
  @NonNull
  public final ScrollView studentScrollView;

  @NonNull
  public final TextView studentSelectedClass;

  @NonNull
  public final CardView updateButtonCardView;

  /**
   * Parameters follow alphabetical order of field names, from attendanceDaysLayout to
   * updateButtonCardView. A subclass must keep this order exactly. Five TextInputEditText and five
   * TextInputLayout arguments share types, so a misordered call still compiles.
   */
  protected FragmentAddUpdateStudentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout attendanceDaysLayout,
      MaterialTextView attendanceDetailsTitle, MaterialButton btnDeleteStudent,
      Button btnUpdateStudentDetails, MaterialButton btnViewStudentDetails,
      Guideline leftGuideline, Guideline rightGuideline, TextView studentAttendanceDaysYearly,
      TextInputEditText studentEnrollmentId, TextInputLayout studentEnrollmentIdHint,
      TextInputEditText studentFirstName, TextInputLayout studentFirstNameHint,
      TextInputEditText studentLastName, TextInputLayout studentLastNameHint,
      TextInputEditText studentParentNo, TextInputLayout studentParentNoHint,
      TextInputEditText studentRollNo, TextInputLayout studentRollNoHint, ScrollView studentScrollView,
      TextView studentSelectedClass, CardView updateButtonCardView) {
    // The local field count goes to the base class, which uses it to size its tracking of
    // observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.attendanceDaysLayout = attendanceDaysLayout;
    this.attendanceDetailsTitle = attendanceDetailsTitle;
    this.btnDeleteStudent = btnDeleteStudent;
    this.btnUpdateStudentDetails = btnUpdateStudentDetails;
    this.btnViewStudentDetails = btnViewStudentDetails;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.studentAttendanceDaysYearly = studentAttendanceDaysYearly;
    this.studentEnrollmentId = studentEnrollmentId;
    this.studentEnrollmentIdHint = studentEnrollmentIdHint;
    this.studentFirstName = studentFirstName;
    this.studentFirstNameHint = studentFirstNameHint;
    this.studentLastName = studentLastName;
    this.studentLastNameHint = studentLastNameHint;
    this.studentParentNo = studentParentNo;
    this.studentParentNoHint = studentParentNoHint;
    this.studentRollNo = studentRollNo;
    this.studentRollNoHint = studentRollNoHint;
    this.studentScrollView = studentScrollView;
    this.studentSelectedClass = studentSelectedClass;
    this.updateButtonCardView = updateButtonCardView;
  }

  /**
   * With attachToRoot true and a non-null root, LayoutInflater adds the new view to root. With
   * false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentAddUpdateStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_add_update_student, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAddUpdateStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The fragment_add_update_student id passed here is what ties the factory to this layout. The
    // type argument avoids a cast.
    return ViewDataBinding.<FragmentAddUpdateStudentBinding>inflateInternal(inflater, R.layout.fragment_add_update_student, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddUpdateStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_add_update_student, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAddUpdateStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent and attach flag are fixed to null and false, matching the single-argument form.
    return ViewDataBinding.<FragmentAddUpdateStudentBinding>inflateInternal(inflater, R.layout.fragment_add_update_student, null, false, component);
  }

  @NonNull
  public static FragmentAddUpdateStudentBinding bind(@NonNull View view) {
    // view should be the root of this layout's inflation, because the lookup below uses its layout
    // id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAddUpdateStudentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding, and the cast succeeds only when the binding for
    // view belongs to fragment_add_update_student.
    return (FragmentAddUpdateStudentBinding)bind(component, view, R.layout.fragment_add_update_student);
  }
}
