/*
 * Connects this app's layout resources to their data-binding classes, and maps layout tags and
 * binding variable ids back to names. A static table turns each R.layout id into a dense internal
 * id from 1 to 113. getDataBinder reads the root view's tag and routes that id by (id - 1) / 50 to
 * one of three switch methods. Each switch checks the tag against the one expected
 * "layout/<name>_0" string and then constructs the matching BindingImpl. getLayoutId and
 * convertBrIdToString read two nested tables that are built on first use, and collectDependencies
 * adds the library's base adapters mapper.
 */
package com.pelvovik.teno;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.databinding.AddDescriptionFragmentBindingImpl;
import com.pelvovik.teno.databinding.AddSubjectFragmentBindingImpl;
import com.pelvovik.teno.databinding.AddTimetableFragmentBindingImpl;
import com.pelvovik.teno.databinding.AddVideoConferencingFragmentBindingImpl;
import com.pelvovik.teno.databinding.ApplyLeaveFragmentBindingImpl;
import com.pelvovik.teno.databinding.AttendanceAdapterBindingImpl;
import com.pelvovik.teno.databinding.AttendanceHistoryDateRangeBindingImpl;
import com.pelvovik.teno.databinding.BusLocationsAdapterBindingImpl;
import com.pelvovik.teno.databinding.BusRouteHistoryLayoutBindingImpl;
import com.pelvovik.teno.databinding.ClassAndAttendanceHistoryBindingImpl;
import com.pelvovik.teno.databinding.ClassAttendanceHistoryAdapterBindingImpl;
import com.pelvovik.teno.databinding.ClassSelectionBindingImpl;
import com.pelvovik.teno.databinding.ClassStudentsFragmentBindingImpl;
import com.pelvovik.teno.databinding.DailyAttendanceSegmentFragmentBindingImpl;
import com.pelvovik.teno.databinding.DeleteBottomsheetFragmentBindingImpl;
import com.pelvovik.teno.databinding.DialogCustomSelectChildBindingImpl;
import com.pelvovik.teno.databinding.DialogReportAnIssueBindingImpl;
import com.pelvovik.teno.databinding.DialogReportAnIssueCheckboxBindingImpl;
import com.pelvovik.teno.databinding.EnterMarksFragmentBindingImpl;
import com.pelvovik.teno.databinding.FragmentAddUpdateStudentBindingImpl;
import com.pelvovik.teno.databinding.FragmentAnalysisBindingImpl;
import com.pelvovik.teno.databinding.FragmentAnswerWebViewBindingImpl;
import com.pelvovik.teno.databinding.FragmentAnswersBindingImpl;
import com.pelvovik.teno.databinding.FragmentBlankBindingImpl;
import com.pelvovik.teno.databinding.FragmentBlankLanguageBindingImpl;
import com.pelvovik.teno.databinding.FragmentBtDeleteRouteBindingImpl;
import com.pelvovik.teno.databinding.FragmentBtRaiseComplaintBindingImpl;
import com.pelvovik.teno.databinding.FragmentBtSelectRouteBindingImpl;
import com.pelvovik.teno.databinding.FragmentBtWelcomeBindingImpl;
import com.pelvovik.teno.databinding.FragmentBusDroveHistoryBindingImpl;
import com.pelvovik.teno.databinding.FragmentBusRoutesBindingImpl;
import com.pelvovik.teno.databinding.FragmentClassAttendanceHistoryBindingImpl;
import com.pelvovik.teno.databinding.FragmentClassSelectionBindingImpl;
import com.pelvovik.teno.databinding.FragmentDriverBusBreakdownBindingImpl;
import com.pelvovik.teno.databinding.FragmentDriverHomeBindingImpl;
import com.pelvovik.teno.databinding.FragmentDriverLicensePhotoBindingImpl;
import com.pelvovik.teno.databinding.FragmentDriverProfileBindingImpl;
import com.pelvovik.teno.databinding.FragmentDriverRegistrationBindingImpl;
import com.pelvovik.teno.databinding.FragmentEasyLanguageLevelBindingImpl;
import com.pelvovik.teno.databinding.FragmentExamCreatedByAdminBindingImpl;
import com.pelvovik.teno.databinding.FragmentExamCreatedByTeacherBindingImpl;
import com.pelvovik.teno.databinding.FragmentExamDetailsBindingImpl;
import com.pelvovik.teno.databinding.FragmentExamSelectionBindingImpl;
import com.pelvovik.teno.databinding.FragmentHardLanguageLevelBindingImpl;
import com.pelvovik.teno.databinding.FragmentHomeworkAllBindingImpl;
import com.pelvovik.teno.databinding.FragmentHomeworkBindingImpl;
import com.pelvovik.teno.databinding.FragmentHomeworkLanguagesBindingImpl;
import com.pelvovik.teno.databinding.FragmentJourneyDetailsBindingImpl;
import com.pelvovik.teno.databinding.FragmentJourneyStatusBindingImpl;
import com.pelvovik.teno.databinding.FragmentLanguageLevelsBindingImpl;
import com.pelvovik.teno.databinding.FragmentMarkAttendanceBindingImpl;
import com.pelvovik.teno.databinding.FragmentMediumLanguageLevelBindingImpl;
import com.pelvovik.teno.databinding.FragmentMessageDetailsBindingImpl;
import com.pelvovik.teno.databinding.FragmentQuestionsBindingImpl;
import com.pelvovik.teno.databinding.FragmentRegistrationEligibilityBindingImpl;
import com.pelvovik.teno.databinding.FragmentRegistrationLimitBindingImpl;
import com.pelvovik.teno.databinding.FragmentRepeatPeriodTimeBindingImpl;
import com.pelvovik.teno.databinding.FragmentReportCardBindingImpl;
import com.pelvovik.teno.databinding.FragmentReportCardChildSelectionBindingImpl;
import com.pelvovik.teno.databinding.FragmentReportCardImageBindingImpl;
import com.pelvovik.teno.databinding.FragmentResultBindingImpl;
import com.pelvovik.teno.databinding.FragmentRouteJounreyUpdatesBindingImpl;
import com.pelvovik.teno.databinding.FragmentSearchForWorksheetBindingImpl;
import com.pelvovik.teno.databinding.FragmentSearchSuggestResultBindingImpl;
import com.pelvovik.teno.databinding.FragmentSolvedAllBindingImpl;
import com.pelvovik.teno.databinding.FragmentSolvedBindingImpl;
import com.pelvovik.teno.databinding.FragmentSolvedLanguagesBindingImpl;
import com.pelvovik.teno.databinding.FragmentStudentAttendanceHistoryBindingImpl;
import com.pelvovik.teno.databinding.FragmentSubjectDetailsBindingImpl;
import com.pelvovik.teno.databinding.FragmentSubjectWorksheetsBindingImpl;
import com.pelvovik.teno.databinding.FragmentTopicWorksheetsBindingImpl;
import com.pelvovik.teno.databinding.FragmentWorksheetsBindingImpl;
import com.pelvovik.teno.databinding.ItemAnswersBindingImpl;
import com.pelvovik.teno.databinding.ItemBrowseBySubjectsBindingImpl;
import com.pelvovik.teno.databinding.ItemBtDeleteRouteBindingImpl;
import com.pelvovik.teno.databinding.ItemBtSavedRoutesBindingImpl;
import com.pelvovik.teno.databinding.ItemBtSelectRouteBindingImpl;
import com.pelvovik.teno.databinding.ItemDialogCustomSelectChildBindingImpl;
import com.pelvovik.teno.databinding.ItemHomeworkBindingImpl;
import com.pelvovik.teno.databinding.ItemHomeworkSolvedBindingImpl;
import com.pelvovik.teno.databinding.ItemLangaugeTopicLevelWorksheetsBindingImpl;
import com.pelvovik.teno.databinding.ItemLanguageQuestionsBindingImpl;
import com.pelvovik.teno.databinding.ItemLanguagesBindingImpl;
import com.pelvovik.teno.databinding.ItemRepeatPeriodDaysBindingImpl;
import com.pelvovik.teno.databinding.ItemReportCardBindingImpl;
import com.pelvovik.teno.databinding.ItemReportCardImageBindingImpl;
import com.pelvovik.teno.databinding.ItemSearchForWorksheetsBindingImpl;
import com.pelvovik.teno.databinding.ItemSolvedBindingImpl;
import com.pelvovik.teno.databinding.ItemSolvedLanguagesBindingImpl;
import com.pelvovik.teno.databinding.ItemSubjectAndTopicBindingImpl;
import com.pelvovik.teno.databinding.ItemSubjectWorksheetsBindingImpl;
import com.pelvovik.teno.databinding.ItemTopicWorksheetsBindingImpl;
import com.pelvovik.teno.databinding.LocationNameLayoutBindingImpl;
import com.pelvovik.teno.databinding.MainBottomsheetFragmentBindingImpl;
import com.pelvovik.teno.databinding.MarksFragmentBindingImpl;
import com.pelvovik.teno.databinding.MarksLayoutBindingImpl;
import com.pelvovik.teno.databinding.MessagesAdapterLayouteBindingImpl;
import com.pelvovik.teno.databinding.MoreBottomsheetFragmentBindingImpl;
import com.pelvovik.teno.databinding.PipmodeLocationUpdateLayoutBindingImpl;
import com.pelvovik.teno.databinding.RepeatPeriodDaysFragmentBindingImpl;
import com.pelvovik.teno.databinding.ReportCardClassSelectionFragmentBindingImpl;
import com.pelvovik.teno.databinding.RouteDetailsBottomSheetFragmentBindingImpl;
import com.pelvovik.teno.databinding.RouteDetailsLayoutBindingImpl;
import com.pelvovik.teno.databinding.RouteHistoryLocationsLayoutBindingImpl;
import com.pelvovik.teno.databinding.SelfAttendanceFragmentBindingImpl;
import com.pelvovik.teno.databinding.StudentAttendanceSummaryHeaderBindingImpl;
import com.pelvovik.teno.databinding.SubjectDetailsLayoutBindingImpl;
import com.pelvovik.teno.databinding.SubjectSelectionBindingImpl;
import com.pelvovik.teno.databinding.TimetableClassSelectionFragmentBindingImpl;
import com.pelvovik.teno.databinding.TimetableDayInfoBindingImpl;
import com.pelvovik.teno.databinding.TimetableDaysListBindingImpl;
import com.pelvovik.teno.databinding.TimetableListFragmentBindingImpl;
import com.pelvovik.teno.databinding.TimetableSrnoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper so the data binding runtime can ask it for bindings. It
 * keeps no instance fields: every table is static and filled in a static initialiser, so one
 * instance behaves the same as many.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because INTERNAL_LAYOUT_ID_LOOKUP.get returns 0 for a layout
   * it does not hold. getDataBinder treats any result not above 0 as an unknown layout and returns
   * null. The ids run from 1 to 113 without gaps, in the character order of the layout file names.
   */
  private static final int LAYOUT_ADDDESCRIPTIONFRAGMENT = 1;

  /**
   * Each LAYOUT_ constant is private and used in exactly two places: as a value in the static
   * block and as a case label in one of the switch methods. Using the same name in both places
   * keeps the pair checkable by eye.
   */
  private static final int LAYOUT_ADDSUBJECTFRAGMENT = 2;

  private static final int LAYOUT_ADDTIMETABLEFRAGMENT = 3;

  private static final int LAYOUT_ADDVIDEOCONFERENCINGFRAGMENT = 4;

  private static final int LAYOUT_APPLYLEAVEFRAGMENT = 5;

  private static final int LAYOUT_ATTENDANCEADAPTER = 6;

  private static final int LAYOUT_ATTENDANCEHISTORYDATERANGE = 7;

  private static final int LAYOUT_BUSLOCATIONSADAPTER = 8;

  private static final int LAYOUT_BUSROUTEHISTORYLAYOUT = 9;

  private static final int LAYOUT_CLASSANDATTENDANCEHISTORY = 10;

  private static final int LAYOUT_CLASSATTENDANCEHISTORYADAPTER = 11;

  private static final int LAYOUT_CLASSSELECTION = 12;

  private static final int LAYOUT_CLASSSTUDENTSFRAGMENT = 13;

  private static final int LAYOUT_DAILYATTENDANCESEGMENTFRAGMENT = 14;

  private static final int LAYOUT_DELETEBOTTOMSHEETFRAGMENT = 15;

  private static final int LAYOUT_DIALOGCUSTOMSELECTCHILD = 16;

  private static final int LAYOUT_DIALOGREPORTANISSUE = 17;

  private static final int LAYOUT_DIALOGREPORTANISSUECHECKBOX = 18;

  private static final int LAYOUT_ENTERMARKSFRAGMENT = 19;

  /**
   * Ids 20 to 72 cover the fragment_ layouts in file-name order. This places the ones up to 50 in
   * the first dispatch group and the rest in the second.
   */
  private static final int LAYOUT_FRAGMENTADDUPDATESTUDENT = 20;

  private static final int LAYOUT_FRAGMENTANALYSIS = 21;

  /**
   * This is 23 although it is declared before the web view constant. The numbering follows the
   * file names, and fragment_answer_web_view sorts before fragment_answers because '_' has a lower
   * character code than 's'.
   */
  private static final int LAYOUT_FRAGMENTANSWERS = 23;

  /**
   * Holds 22, one below LAYOUT_FRAGMENTANSWERS. Declaration order does not matter for plain int
   * constants; what matters is that each value is unique. Two equal values would clash as case
   * labels in internalGetViewDataBinding0, where both appear.
   */
  private static final int LAYOUT_FRAGMENTANSWERWEBVIEW = 22;

  private static final int LAYOUT_FRAGMENTBLANK = 24;

  private static final int LAYOUT_FRAGMENTBLANKLANGUAGE = 25;

  private static final int LAYOUT_FRAGMENTBTDELETEROUTE = 26;

  private static final int LAYOUT_FRAGMENTBTRAISECOMPLAINT = 27;

  private static final int LAYOUT_FRAGMENTBTSELECTROUTE = 28;

  private static final int LAYOUT_FRAGMENTBTWELCOME = 29;

  private static final int LAYOUT_FRAGMENTBUSDROVEHISTORY = 30;

  private static final int LAYOUT_FRAGMENTBUSROUTES = 31;

  private static final int LAYOUT_FRAGMENTCLASSATTENDANCEHISTORY = 32;

  private static final int LAYOUT_FRAGMENTCLASSSELECTION = 33;

  private static final int LAYOUT_FRAGMENTDRIVERBUSBREAKDOWN = 34;

  private static final int LAYOUT_FRAGMENTDRIVERHOME = 35;

  private static final int LAYOUT_FRAGMENTDRIVERLICENSEPHOTO = 36;

  private static final int LAYOUT_FRAGMENTDRIVERPROFILE = 37;

  private static final int LAYOUT_FRAGMENTDRIVERREGISTRATION = 38;

  private static final int LAYOUT_FRAGMENTEASYLANGUAGELEVEL = 39;

  private static final int LAYOUT_FRAGMENTEXAMCREATEDBYADMIN = 40;

  private static final int LAYOUT_FRAGMENTEXAMCREATEDBYTEACHER = 41;

  private static final int LAYOUT_FRAGMENTEXAMDETAILS = 42;

  private static final int LAYOUT_FRAGMENTEXAMSELECTION = 43;

  private static final int LAYOUT_FRAGMENTHARDLANGUAGELEVEL = 44;

  private static final int LAYOUT_FRAGMENTHOMEWORK = 45;

  private static final int LAYOUT_FRAGMENTHOMEWORKALL = 46;

  private static final int LAYOUT_FRAGMENTHOMEWORKLANGUAGES = 47;

  private static final int LAYOUT_FRAGMENTJOURNEYDETAILS = 48;

  private static final int LAYOUT_FRAGMENTJOURNEYSTATUS = 49;

  /**
   * 50 is the last id of the first group: (50 - 1) / 50 = 0, so internalGetViewDataBinding0 serves
   * this layout.
   */
  private static final int LAYOUT_FRAGMENTLANGUAGELEVELS = 50;

  /**
   * 51 opens the second group: (51 - 1) / 50 = 1, so getDataBinder hands this layout to
   * internalGetViewDataBinding1.
   */
  private static final int LAYOUT_FRAGMENTMARKATTENDANCE = 51;

  private static final int LAYOUT_FRAGMENTMEDIUMLANGUAGELEVEL = 52;

  private static final int LAYOUT_FRAGMENTMESSAGEDETAILS = 53;

  private static final int LAYOUT_FRAGMENTQUESTIONS = 54;

  private static final int LAYOUT_FRAGMENTREGISTRATIONELIGIBILITY = 55;

  private static final int LAYOUT_FRAGMENTREGISTRATIONLIMIT = 56;

  private static final int LAYOUT_FRAGMENTREPEATPERIODTIME = 57;

  private static final int LAYOUT_FRAGMENTREPORTCARD = 58;

  private static final int LAYOUT_FRAGMENTREPORTCARDCHILDSELECTION = 59;

  private static final int LAYOUT_FRAGMENTREPORTCARDIMAGE = 60;

  private static final int LAYOUT_FRAGMENTRESULT = 61;

  private static final int LAYOUT_FRAGMENTROUTEJOUNREYUPDATES = 62;

  private static final int LAYOUT_FRAGMENTSEARCHFORWORKSHEET = 63;

  private static final int LAYOUT_FRAGMENTSEARCHSUGGESTRESULT = 64;

  private static final int LAYOUT_FRAGMENTSOLVED = 65;

  private static final int LAYOUT_FRAGMENTSOLVEDALL = 66;

  private static final int LAYOUT_FRAGMENTSOLVEDLANGUAGES = 67;

  private static final int LAYOUT_FRAGMENTSTUDENTATTENDANCEHISTORY = 68;

  private static final int LAYOUT_FRAGMENTSUBJECTDETAILS = 69;

  private static final int LAYOUT_FRAGMENTSUBJECTWORKSHEETS = 70;

  private static final int LAYOUT_FRAGMENTTOPICWORKSHEETS = 71;

  private static final int LAYOUT_FRAGMENTWORKSHEETS = 72;

  /**
   * Ids 73 to 92 are the item_ layouts. All of them fall inside the second group (51 to 100) and
   * are built in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ITEMANSWERS = 73;

  private static final int LAYOUT_ITEMBROWSEBYSUBJECTS = 74;

  private static final int LAYOUT_ITEMBTDELETEROUTE = 75;

  private static final int LAYOUT_ITEMBTSAVEDROUTES = 76;

  private static final int LAYOUT_ITEMBTSELECTROUTE = 77;

  private static final int LAYOUT_ITEMDIALOGCUSTOMSELECTCHILD = 78;

  private static final int LAYOUT_ITEMHOMEWORK = 79;

  private static final int LAYOUT_ITEMHOMEWORKSOLVED = 80;

  private static final int LAYOUT_ITEMLANGAUGETOPICLEVELWORKSHEETS = 81;

  private static final int LAYOUT_ITEMLANGUAGEQUESTIONS = 82;

  private static final int LAYOUT_ITEMLANGUAGES = 83;

  private static final int LAYOUT_ITEMREPEATPERIODDAYS = 84;

  private static final int LAYOUT_ITEMREPORTCARD = 85;

  private static final int LAYOUT_ITEMREPORTCARDIMAGE = 86;

  private static final int LAYOUT_ITEMSEARCHFORWORKSHEETS = 87;

  private static final int LAYOUT_ITEMSOLVED = 88;

  private static final int LAYOUT_ITEMSOLVEDLANGUAGES = 89;

  private static final int LAYOUT_ITEMSUBJECTANDTOPIC = 90;

  private static final int LAYOUT_ITEMSUBJECTWORKSHEETS = 91;

  private static final int LAYOUT_ITEMTOPICWORKSHEETS = 92;

  /**
   * From 93 the ids continue through the remaining layouts in file-name order, crossing into the
   * third group at 101.
   */
  private static final int LAYOUT_LOCATIONNAMELAYOUT = 93;

  private static final int LAYOUT_MAINBOTTOMSHEETFRAGMENT = 94;

  private static final int LAYOUT_MARKSFRAGMENT = 95;

  private static final int LAYOUT_MARKSLAYOUT = 96;

  private static final int LAYOUT_MESSAGESADAPTERLAYOUTE = 97;

  private static final int LAYOUT_MOREBOTTOMSHEETFRAGMENT = 98;

  private static final int LAYOUT_PIPMODELOCATIONUPDATELAYOUT = 99;

  /**
   * 100 is the last id of the second group, since (100 - 1) / 50 = 1 by integer division.
   */
  private static final int LAYOUT_REPEATPERIODDAYSFRAGMENT = 100;

  /**
   * 101 starts the third group: (101 - 1) / 50 = 2, which routes it to
   * internalGetViewDataBinding2.
   */
  private static final int LAYOUT_REPORTCARDCLASSSELECTIONFRAGMENT = 101;

  private static final int LAYOUT_ROUTEDETAILSBOTTOMSHEETFRAGMENT = 102;

  private static final int LAYOUT_ROUTEDETAILSLAYOUT = 103;

  private static final int LAYOUT_ROUTEHISTORYLOCATIONSLAYOUT = 104;

  private static final int LAYOUT_SELFATTENDANCEFRAGMENT = 105;

  private static final int LAYOUT_STUDENTATTENDANCESUMMARYHEADER = 106;

  private static final int LAYOUT_SUBJECTDETAILSLAYOUT = 107;

  private static final int LAYOUT_SUBJECTSELECTION = 108;

  private static final int LAYOUT_TIMETABLECLASSSELECTIONFRAGMENT = 109;

  private static final int LAYOUT_TIMETABLEDAYINFO = 110;

  private static final int LAYOUT_TIMETABLEDAYSLIST = 111;

  private static final int LAYOUT_TIMETABLELISTFRAGMENT = 112;

  /**
   * 113 is the highest id and equals the number of layouts. A new layout needs a new id here, a
   * put in the static block, a case in the switch its group selects, and a tag entry in
   * InnerLayoutIdLookup. Ids from 114 to 150 would still give group 2.
   */
  private static final int LAYOUT_TIMETABLESRNO = 113;

  /**
   * Translates R.layout resource ids, which are large resource-table integers, into the small
   * internal ids above so they can be switched on. SparseIntArray.get returns 0 for a missing key,
   * which is why no internal id is 0. The initial capacity of 113 matches the number of puts in
   * the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(113);

  static {
    // Each put pairs a resource id with its internal id. Every pair must agree with a case in one
    // of the three internalGetViewDataBinding methods. Otherwise getDataBinder would send the view
    // to a case whose tag check rejects it with IllegalArgumentException.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_description_fragment, LAYOUT_ADDDESCRIPTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_subject_fragment, LAYOUT_ADDSUBJECTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_timetable_fragment, LAYOUT_ADDTIMETABLEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_video_conferencing_fragment, LAYOUT_ADDVIDEOCONFERENCINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.apply_leave_fragment, LAYOUT_APPLYLEAVEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attendance_adapter, LAYOUT_ATTENDANCEADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attendance_history_date_range, LAYOUT_ATTENDANCEHISTORYDATERANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bus_locations_adapter, LAYOUT_BUSLOCATIONSADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bus_route_history_layout, LAYOUT_BUSROUTEHISTORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_and_attendance_history, LAYOUT_CLASSANDATTENDANCEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_attendance_history_adapter, LAYOUT_CLASSATTENDANCEHISTORYADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_selection, LAYOUT_CLASSSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_students_fragment, LAYOUT_CLASSSTUDENTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.daily_attendance_segment_fragment, LAYOUT_DAILYATTENDANCESEGMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.delete_bottomsheet_fragment, LAYOUT_DELETEBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom_select_child, LAYOUT_DIALOGCUSTOMSELECTCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_report_an_issue, LAYOUT_DIALOGREPORTANISSUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_report_an_issue_checkbox, LAYOUT_DIALOGREPORTANISSUECHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.enter_marks_fragment, LAYOUT_ENTERMARKSFRAGMENT);
    // The fragment_ entries start here at id 20 and run through id 72 at fragment_worksheets.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_update_student, LAYOUT_FRAGMENTADDUPDATESTUDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_analysis, LAYOUT_FRAGMENTANALYSIS);
    // The web view layout is put before fragment_answers here, in file-name order, and gets the
    // lower value 22. Only the values, not the line order, decide which case runs.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_answer_web_view, LAYOUT_FRAGMENTANSWERWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_answers, LAYOUT_FRAGMENTANSWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blank, LAYOUT_FRAGMENTBLANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blank_language, LAYOUT_FRAGMENTBLANKLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bt_delete_route, LAYOUT_FRAGMENTBTDELETEROUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bt_raise_complaint, LAYOUT_FRAGMENTBTRAISECOMPLAINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bt_select_route, LAYOUT_FRAGMENTBTSELECTROUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bt_welcome, LAYOUT_FRAGMENTBTWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bus_drove_history, LAYOUT_FRAGMENTBUSDROVEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bus_routes, LAYOUT_FRAGMENTBUSROUTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_attendance_history, LAYOUT_FRAGMENTCLASSATTENDANCEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_selection, LAYOUT_FRAGMENTCLASSSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_driver_bus_breakdown, LAYOUT_FRAGMENTDRIVERBUSBREAKDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_driver_home, LAYOUT_FRAGMENTDRIVERHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_driver_license_photo, LAYOUT_FRAGMENTDRIVERLICENSEPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_driver_profile, LAYOUT_FRAGMENTDRIVERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_driver_registration, LAYOUT_FRAGMENTDRIVERREGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_easy_language_level, LAYOUT_FRAGMENTEASYLANGUAGELEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exam_created_by_admin, LAYOUT_FRAGMENTEXAMCREATEDBYADMIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exam_created_by_teacher, LAYOUT_FRAGMENTEXAMCREATEDBYTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exam_details, LAYOUT_FRAGMENTEXAMDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exam_selection, LAYOUT_FRAGMENTEXAMSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hard_language_level, LAYOUT_FRAGMENTHARDLANGUAGELEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_homework, LAYOUT_FRAGMENTHOMEWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_homework_all, LAYOUT_FRAGMENTHOMEWORKALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_homework_languages, LAYOUT_FRAGMENTHOMEWORKLANGUAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_journey_details, LAYOUT_FRAGMENTJOURNEYDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_journey_status, LAYOUT_FRAGMENTJOURNEYSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_language_levels, LAYOUT_FRAGMENTLANGUAGELEVELS);
    // fragment_mark_attendance gets 51, the first id handled by internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mark_attendance, LAYOUT_FRAGMENTMARKATTENDANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_medium_language_level, LAYOUT_FRAGMENTMEDIUMLANGUAGELEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message_details, LAYOUT_FRAGMENTMESSAGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_questions, LAYOUT_FRAGMENTQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_registration_eligibility, LAYOUT_FRAGMENTREGISTRATIONELIGIBILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_registration_limit, LAYOUT_FRAGMENTREGISTRATIONLIMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_repeat_period_time, LAYOUT_FRAGMENTREPEATPERIODTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_card, LAYOUT_FRAGMENTREPORTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_card_child_selection, LAYOUT_FRAGMENTREPORTCARDCHILDSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_card_image, LAYOUT_FRAGMENTREPORTCARDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_result, LAYOUT_FRAGMENTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_route_jounrey_updates, LAYOUT_FRAGMENTROUTEJOUNREYUPDATES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_for_worksheet, LAYOUT_FRAGMENTSEARCHFORWORKSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_suggest_result, LAYOUT_FRAGMENTSEARCHSUGGESTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_solved, LAYOUT_FRAGMENTSOLVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_solved_all, LAYOUT_FRAGMENTSOLVEDALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_solved_languages, LAYOUT_FRAGMENTSOLVEDLANGUAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_student_attendance_history, LAYOUT_FRAGMENTSTUDENTATTENDANCEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subject_details, LAYOUT_FRAGMENTSUBJECTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subject_worksheets, LAYOUT_FRAGMENTSUBJECTWORKSHEETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_topic_worksheets, LAYOUT_FRAGMENTTOPICWORKSHEETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_worksheets, LAYOUT_FRAGMENTWORKSHEETS);
    // The item_ entries, ids 73 to 92, all resolve to cases in internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_answers, LAYOUT_ITEMANSWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_browse_by_subjects, LAYOUT_ITEMBROWSEBYSUBJECTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bt_delete_route, LAYOUT_ITEMBTDELETEROUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bt_saved_routes, LAYOUT_ITEMBTSAVEDROUTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bt_select_route, LAYOUT_ITEMBTSELECTROUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dialog_custom_select_child, LAYOUT_ITEMDIALOGCUSTOMSELECTCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_homework, LAYOUT_ITEMHOMEWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_homework_solved, LAYOUT_ITEMHOMEWORKSOLVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_langauge_topic_level_worksheets, LAYOUT_ITEMLANGAUGETOPICLEVELWORKSHEETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_language_questions, LAYOUT_ITEMLANGUAGEQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_languages, LAYOUT_ITEMLANGUAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_repeat_period_days, LAYOUT_ITEMREPEATPERIODDAYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_report_card, LAYOUT_ITEMREPORTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_report_card_image, LAYOUT_ITEMREPORTCARDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_for_worksheets, LAYOUT_ITEMSEARCHFORWORKSHEETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_solved, LAYOUT_ITEMSOLVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_solved_languages, LAYOUT_ITEMSOLVEDLANGUAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_subject_and_topic, LAYOUT_ITEMSUBJECTANDTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_subject_worksheets, LAYOUT_ITEMSUBJECTWORKSHEETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_topic_worksheets, LAYOUT_ITEMTOPICWORKSHEETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.location_name_layout, LAYOUT_LOCATIONNAMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_bottomsheet_fragment, LAYOUT_MAINBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.marks_fragment, LAYOUT_MARKSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.marks_layout, LAYOUT_MARKSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.messages_adapter_layoute, LAYOUT_MESSAGESADAPTERLAYOUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_bottomsheet_fragment, LAYOUT_MOREBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pipmode_location_update_layout, LAYOUT_PIPMODELOCATIONUPDATELAYOUT);
    // repeat_period_days_fragment gets 100, the last id of the second group.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.repeat_period_days_fragment, LAYOUT_REPEATPERIODDAYSFRAGMENT);
    // From here to the end of the block, ids 101 to 113 fall in the third group and are built by
    // internalGetViewDataBinding2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.report_card_class_selection_fragment, LAYOUT_REPORTCARDCLASSSELECTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.route_details_bottom_sheet_fragment, LAYOUT_ROUTEDETAILSBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.route_details_layout, LAYOUT_ROUTEDETAILSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.route_history_locations_layout, LAYOUT_ROUTEHISTORYLOCATIONSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.self_attendance_fragment, LAYOUT_SELFATTENDANCEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.student_attendance_summary_header, LAYOUT_STUDENTATTENDANCESUMMARYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subject_details_layout, LAYOUT_SUBJECTDETAILSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subject_selection, LAYOUT_SUBJECTSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.timetable_class_selection_fragment, LAYOUT_TIMETABLECLASSSELECTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.timetable_day_info, LAYOUT_TIMETABLEDAYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.timetable_days_list, LAYOUT_TIMETABLEDAYSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.timetable_list_fragment, LAYOUT_TIMETABLELISTFRAGMENT);
    // This is the last entry, so after the block the array holds 113 pairs, one for each layout
    // this mapper can bind.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.timetable_srno, LAYOUT_TIMETABLESRNO);
  }

  /**
   * Builds the binding for internal ids 1 to 50, the first group getDataBinder dispatches to. For
   * each id it compares the root view's tag with the one tag string that layout's binding expects.
   * On a match it constructs that BindingImpl with the given component and view. Any other tag
   * throws IllegalArgumentException naming the layout and the tag it received, so an id in its
   * range never yields null.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Only ids 1 to 50 have cases here. The (id - 1) / 50 arithmetic in getDataBinder sends no
    // other id to this method.
    switch(internalId) {
        // Example trace: getDataBinder receives R.layout.add_description_fragment and the lookup
        // yields 1. Then (1 - 1) / 50 = 0 selects this method, and this case accepts only the tag
        // "layout/add_description_fragment_0".
        case  LAYOUT_ADDDESCRIPTIONFRAGMENT: {
          // The literal is the receiver of equals, so a tag that is not a String, or a String with
          // any other text, simply fails the test. A null tag never reaches here, because
          // getDataBinder rejects it first.
          if ("layout/add_description_fragment_0".equals(tag)) {
            return new AddDescriptionFragmentBindingImpl(component, view);
          }
          // Reaching this line means the root view carries a tag for some other layout or variant.
          // The message builds the tag in by string concatenation, so a non-String tag is shown
          // through its toString.
          throw new IllegalArgumentException("The tag for add_description_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDSUBJECTFRAGMENT: {
          if ("layout/add_subject_fragment_0".equals(tag)) {
            return new AddSubjectFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_subject_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDTIMETABLEFRAGMENT: {
          if ("layout/add_timetable_fragment_0".equals(tag)) {
            return new AddTimetableFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_timetable_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDVIDEOCONFERENCINGFRAGMENT: {
          if ("layout/add_video_conferencing_fragment_0".equals(tag)) {
            return new AddVideoConferencingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_video_conferencing_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_APPLYLEAVEFRAGMENT: {
          if ("layout/apply_leave_fragment_0".equals(tag)) {
            return new ApplyLeaveFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for apply_leave_fragment is invalid. Received: " + tag);
        }
        // Id 6. Like every case, it accepts one exact tag and has no fallback to a looser match.
        case  LAYOUT_ATTENDANCEADAPTER: {
          if ("layout/attendance_adapter_0".equals(tag)) {
            return new AttendanceAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attendance_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTENDANCEHISTORYDATERANGE: {
          if ("layout/attendance_history_date_range_0".equals(tag)) {
            return new AttendanceHistoryDateRangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attendance_history_date_range is invalid. Received: " + tag);
        }
        case  LAYOUT_BUSLOCATIONSADAPTER: {
          if ("layout/bus_locations_adapter_0".equals(tag)) {
            return new BusLocationsAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bus_locations_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_BUSROUTEHISTORYLAYOUT: {
          if ("layout/bus_route_history_layout_0".equals(tag)) {
            return new BusRouteHistoryLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bus_route_history_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSANDATTENDANCEHISTORY: {
          if ("layout/class_and_attendance_history_0".equals(tag)) {
            return new ClassAndAttendanceHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_and_attendance_history is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSATTENDANCEHISTORYADAPTER: {
          if ("layout/class_attendance_history_adapter_0".equals(tag)) {
            return new ClassAttendanceHistoryAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_attendance_history_adapter is invalid. Received: " + tag);
        }
        // Id 12. class_selection and fragment_class_selection (id 33) are distinct layouts with
        // distinct tags, so each case rejects a view inflated from the other.
        case  LAYOUT_CLASSSELECTION: {
          if ("layout/class_selection_0".equals(tag)) {
            return new ClassSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSSTUDENTSFRAGMENT: {
          if ("layout/class_students_fragment_0".equals(tag)) {
            return new ClassStudentsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for class_students_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DAILYATTENDANCESEGMENTFRAGMENT: {
          if ("layout/daily_attendance_segment_fragment_0".equals(tag)) {
            return new DailyAttendanceSegmentFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for daily_attendance_segment_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DELETEBOTTOMSHEETFRAGMENT: {
          if ("layout/delete_bottomsheet_fragment_0".equals(tag)) {
            return new DeleteBottomsheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for delete_bottomsheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCUSTOMSELECTCHILD: {
          if ("layout/dialog_custom_select_child_0".equals(tag)) {
            return new DialogCustomSelectChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_select_child is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREPORTANISSUE: {
          if ("layout/dialog_report_an_issue_0".equals(tag)) {
            return new DialogReportAnIssueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report_an_issue is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREPORTANISSUECHECKBOX: {
          if ("layout/dialog_report_an_issue_checkbox_0".equals(tag)) {
            return new DialogReportAnIssueCheckboxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_report_an_issue_checkbox is invalid. Received: " + tag);
        }
        case  LAYOUT_ENTERMARKSFRAGMENT: {
          if ("layout/enter_marks_fragment_0".equals(tag)) {
            return new EnterMarksFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for enter_marks_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDUPDATESTUDENT: {
          if ("layout/fragment_add_update_student_0".equals(tag)) {
            return new FragmentAddUpdateStudentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_update_student is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTANALYSIS: {
          if ("layout/fragment_analysis_0".equals(tag)) {
            return new FragmentAnalysisBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_analysis is invalid. Received: " + tag);
        }
        // In the switch the cases run 22 then 23, unlike the constant declarations. Java matches
        // case labels by value, so their order has no effect on which branch runs.
        case  LAYOUT_FRAGMENTANSWERWEBVIEW: {
          if ("layout/fragment_answer_web_view_0".equals(tag)) {
            return new FragmentAnswerWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_answer_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTANSWERS: {
          if ("layout/fragment_answers_0".equals(tag)) {
            return new FragmentAnswersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_answers is invalid. Received: " + tag);
        }
        // Tags are compared whole, so "layout/fragment_blank_language_0" does not satisfy this
        // case even though it starts with the same text. That layout has its own case at id 25.
        case  LAYOUT_FRAGMENTBLANK: {
          if ("layout/fragment_blank_0".equals(tag)) {
            return new FragmentBlankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blank is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBLANKLANGUAGE: {
          if ("layout/fragment_blank_language_0".equals(tag)) {
            return new FragmentBlankLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blank_language is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBTDELETEROUTE: {
          if ("layout/fragment_bt_delete_route_0".equals(tag)) {
            return new FragmentBtDeleteRouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bt_delete_route is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBTRAISECOMPLAINT: {
          if ("layout/fragment_bt_raise_complaint_0".equals(tag)) {
            return new FragmentBtRaiseComplaintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bt_raise_complaint is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBTSELECTROUTE: {
          if ("layout/fragment_bt_select_route_0".equals(tag)) {
            return new FragmentBtSelectRouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bt_select_route is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBTWELCOME: {
          if ("layout/fragment_bt_welcome_0".equals(tag)) {
            return new FragmentBtWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bt_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBUSDROVEHISTORY: {
          if ("layout/fragment_bus_drove_history_0".equals(tag)) {
            return new FragmentBusDroveHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bus_drove_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBUSROUTES: {
          if ("layout/fragment_bus_routes_0".equals(tag)) {
            return new FragmentBusRoutesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bus_routes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLASSATTENDANCEHISTORY: {
          if ("layout/fragment_class_attendance_history_0".equals(tag)) {
            return new FragmentClassAttendanceHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_class_attendance_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLASSSELECTION: {
          if ("layout/fragment_class_selection_0".equals(tag)) {
            return new FragmentClassSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_class_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRIVERBUSBREAKDOWN: {
          if ("layout/fragment_driver_bus_breakdown_0".equals(tag)) {
            return new FragmentDriverBusBreakdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_driver_bus_breakdown is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRIVERHOME: {
          if ("layout/fragment_driver_home_0".equals(tag)) {
            return new FragmentDriverHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_driver_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRIVERLICENSEPHOTO: {
          if ("layout/fragment_driver_license_photo_0".equals(tag)) {
            return new FragmentDriverLicensePhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_driver_license_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRIVERPROFILE: {
          if ("layout/fragment_driver_profile_0".equals(tag)) {
            return new FragmentDriverProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_driver_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRIVERREGISTRATION: {
          if ("layout/fragment_driver_registration_0".equals(tag)) {
            return new FragmentDriverRegistrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_driver_registration is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEASYLANGUAGELEVEL: {
          if ("layout/fragment_easy_language_level_0".equals(tag)) {
            return new FragmentEasyLanguageLevelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_easy_language_level is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXAMCREATEDBYADMIN: {
          if ("layout/fragment_exam_created_by_admin_0".equals(tag)) {
            return new FragmentExamCreatedByAdminBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exam_created_by_admin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXAMCREATEDBYTEACHER: {
          if ("layout/fragment_exam_created_by_teacher_0".equals(tag)) {
            return new FragmentExamCreatedByTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exam_created_by_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXAMDETAILS: {
          if ("layout/fragment_exam_details_0".equals(tag)) {
            return new FragmentExamDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exam_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXAMSELECTION: {
          if ("layout/fragment_exam_selection_0".equals(tag)) {
            return new FragmentExamSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exam_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHARDLANGUAGELEVEL: {
          if ("layout/fragment_hard_language_level_0".equals(tag)) {
            return new FragmentHardLanguageLevelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hard_language_level is invalid. Received: " + tag);
        }
        // Ids 45, 46 and 47 cover fragment_homework, fragment_homework_all and
        // fragment_homework_languages. Each requires its own full tag and builds its own
        // BindingImpl.
        case  LAYOUT_FRAGMENTHOMEWORK: {
          if ("layout/fragment_homework_0".equals(tag)) {
            return new FragmentHomeworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_homework is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEWORKALL: {
          if ("layout/fragment_homework_all_0".equals(tag)) {
            return new FragmentHomeworkAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_homework_all is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEWORKLANGUAGES: {
          if ("layout/fragment_homework_languages_0".equals(tag)) {
            return new FragmentHomeworkLanguagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_homework_languages is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJOURNEYDETAILS: {
          if ("layout/fragment_journey_details_0".equals(tag)) {
            return new FragmentJourneyDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_journey_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJOURNEYSTATUS: {
          if ("layout/fragment_journey_status_0".equals(tag)) {
            return new FragmentJourneyStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_journey_status is invalid. Received: " + tag);
        }
        // Id 50 is the last one this method handles; id 51 is routed to
        // internalGetViewDataBinding1 instead.
        case  LAYOUT_FRAGMENTLANGUAGELEVELS: {
          if ("layout/fragment_language_levels_0".equals(tag)) {
            return new FragmentLanguageLevelsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_language_levels is invalid. Received: " + tag);
        }
    }
    // Fallback for an id with no case in this switch. While the dispatch arithmetic and the case
    // list agree, getDataBinder never passes such an id. This line is reached only if the two
    // drift apart.
    return null;
  }

  /**
   * Same pattern for ids 51 to 100: a matching tag builds the BindingImpl and any other tag throws
   * IllegalArgumentException. For example, item_answers has id 73, giving (73 - 1) / 50 = 1, so it
   * lands here and only "layout/item_answers_0" is accepted.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
        // Id 51 is the first case of this group, since (51 - 1) / 50 = 1.
        case  LAYOUT_FRAGMENTMARKATTENDANCE: {
          if ("layout/fragment_mark_attendance_0".equals(tag)) {
            return new FragmentMarkAttendanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mark_attendance is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIUMLANGUAGELEVEL: {
          if ("layout/fragment_medium_language_level_0".equals(tag)) {
            return new FragmentMediumLanguageLevelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_medium_language_level is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGEDETAILS: {
          if ("layout/fragment_message_details_0".equals(tag)) {
            return new FragmentMessageDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQUESTIONS: {
          if ("layout/fragment_questions_0".equals(tag)) {
            return new FragmentQuestionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_questions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTRATIONELIGIBILITY: {
          if ("layout/fragment_registration_eligibility_0".equals(tag)) {
            return new FragmentRegistrationEligibilityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_registration_eligibility is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTRATIONLIMIT: {
          if ("layout/fragment_registration_limit_0".equals(tag)) {
            return new FragmentRegistrationLimitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_registration_limit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPEATPERIODTIME: {
          if ("layout/fragment_repeat_period_time_0".equals(tag)) {
            return new FragmentRepeatPeriodTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_repeat_period_time is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTCARD: {
          if ("layout/fragment_report_card_0".equals(tag)) {
            return new FragmentReportCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTCARDCHILDSELECTION: {
          if ("layout/fragment_report_card_child_selection_0".equals(tag)) {
            return new FragmentReportCardChildSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_card_child_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTCARDIMAGE: {
          if ("layout/fragment_report_card_image_0".equals(tag)) {
            return new FragmentReportCardImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_card_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULT: {
          if ("layout/fragment_result_0".equals(tag)) {
            return new FragmentResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_result is invalid. Received: " + tag);
        }
        // The tag string must equal the layout file name, with the layout/ prefix and _0 suffix,
        // character for character. String.equals is exact and case-sensitive.
        case  LAYOUT_FRAGMENTROUTEJOUNREYUPDATES: {
          if ("layout/fragment_route_jounrey_updates_0".equals(tag)) {
            return new FragmentRouteJounreyUpdatesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_route_jounrey_updates is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHFORWORKSHEET: {
          if ("layout/fragment_search_for_worksheet_0".equals(tag)) {
            return new FragmentSearchForWorksheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_for_worksheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHSUGGESTRESULT: {
          if ("layout/fragment_search_suggest_result_0".equals(tag)) {
            return new FragmentSearchSuggestResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_suggest_result is invalid. Received: " + tag);
        }
        // Ids 65, 66 and 67 are fragment_solved, fragment_solved_all and
        // fragment_solved_languages. As with the homework layouts, a shared prefix does not let
        // one tag satisfy another case.
        case  LAYOUT_FRAGMENTSOLVED: {
          if ("layout/fragment_solved_0".equals(tag)) {
            return new FragmentSolvedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_solved is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOLVEDALL: {
          if ("layout/fragment_solved_all_0".equals(tag)) {
            return new FragmentSolvedAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_solved_all is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOLVEDLANGUAGES: {
          if ("layout/fragment_solved_languages_0".equals(tag)) {
            return new FragmentSolvedLanguagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_solved_languages is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTUDENTATTENDANCEHISTORY: {
          if ("layout/fragment_student_attendance_history_0".equals(tag)) {
            return new FragmentStudentAttendanceHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_student_attendance_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBJECTDETAILS: {
          if ("layout/fragment_subject_details_0".equals(tag)) {
            return new FragmentSubjectDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subject_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBJECTWORKSHEETS: {
          if ("layout/fragment_subject_worksheets_0".equals(tag)) {
            return new FragmentSubjectWorksheetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subject_worksheets is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOPICWORKSHEETS: {
          if ("layout/fragment_topic_worksheets_0".equals(tag)) {
            return new FragmentTopicWorksheetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_topic_worksheets is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKSHEETS: {
          if ("layout/fragment_worksheets_0".equals(tag)) {
            return new FragmentWorksheetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_worksheets is invalid. Received: " + tag);
        }
        // This is the first of the item_ layouts. They follow the same rule as the fragments: one
        // expected tag per layout, and an exception on anything else.
        case  LAYOUT_ITEMANSWERS: {
          if ("layout/item_answers_0".equals(tag)) {
            return new ItemAnswersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_answers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBROWSEBYSUBJECTS: {
          if ("layout/item_browse_by_subjects_0".equals(tag)) {
            return new ItemBrowseBySubjectsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_browse_by_subjects is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBTDELETEROUTE: {
          if ("layout/item_bt_delete_route_0".equals(tag)) {
            return new ItemBtDeleteRouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bt_delete_route is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBTSAVEDROUTES: {
          if ("layout/item_bt_saved_routes_0".equals(tag)) {
            return new ItemBtSavedRoutesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bt_saved_routes is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBTSELECTROUTE: {
          if ("layout/item_bt_select_route_0".equals(tag)) {
            return new ItemBtSelectRouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bt_select_route is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIALOGCUSTOMSELECTCHILD: {
          if ("layout/item_dialog_custom_select_child_0".equals(tag)) {
            return new ItemDialogCustomSelectChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dialog_custom_select_child is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEWORK: {
          if ("layout/item_homework_0".equals(tag)) {
            return new ItemHomeworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_homework is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEWORKSOLVED: {
          if ("layout/item_homework_solved_0".equals(tag)) {
            return new ItemHomeworkSolvedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_homework_solved is invalid. Received: " + tag);
        }
        // The literal has to spell the file name exactly as the layout is named. Any change to the
        // layout file name must be mirrored here, in the static block and in InnerLayoutIdLookup.
        case  LAYOUT_ITEMLANGAUGETOPICLEVELWORKSHEETS: {
          if ("layout/item_langauge_topic_level_worksheets_0".equals(tag)) {
            return new ItemLangaugeTopicLevelWorksheetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_langauge_topic_level_worksheets is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLANGUAGEQUESTIONS: {
          if ("layout/item_language_questions_0".equals(tag)) {
            return new ItemLanguageQuestionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_language_questions is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLANGUAGES: {
          if ("layout/item_languages_0".equals(tag)) {
            return new ItemLanguagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_languages is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPEATPERIODDAYS: {
          if ("layout/item_repeat_period_days_0".equals(tag)) {
            return new ItemRepeatPeriodDaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_repeat_period_days is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPORTCARD: {
          if ("layout/item_report_card_0".equals(tag)) {
            return new ItemReportCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_report_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPORTCARDIMAGE: {
          if ("layout/item_report_card_image_0".equals(tag)) {
            return new ItemReportCardImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_report_card_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHFORWORKSHEETS: {
          if ("layout/item_search_for_worksheets_0".equals(tag)) {
            return new ItemSearchForWorksheetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_for_worksheets is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOLVED: {
          if ("layout/item_solved_0".equals(tag)) {
            return new ItemSolvedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_solved is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOLVEDLANGUAGES: {
          if ("layout/item_solved_languages_0".equals(tag)) {
            return new ItemSolvedLanguagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_solved_languages is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBJECTANDTOPIC: {
          if ("layout/item_subject_and_topic_0".equals(tag)) {
            return new ItemSubjectAndTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_subject_and_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBJECTWORKSHEETS: {
          if ("layout/item_subject_worksheets_0".equals(tag)) {
            return new ItemSubjectWorksheetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_subject_worksheets is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTOPICWORKSHEETS: {
          if ("layout/item_topic_worksheets_0".equals(tag)) {
            return new ItemTopicWorksheetsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_topic_worksheets is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCATIONNAMELAYOUT: {
          if ("layout/location_name_layout_0".equals(tag)) {
            return new LocationNameLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for location_name_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINBOTTOMSHEETFRAGMENT: {
          if ("layout/main_bottomsheet_fragment_0".equals(tag)) {
            return new MainBottomsheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_bottomsheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MARKSFRAGMENT: {
          if ("layout/marks_fragment_0".equals(tag)) {
            return new MarksFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for marks_fragment is invalid. Received: " + tag);
        }
        // Id 96. marks_fragment (95) and marks_layout (96) are adjacent but separate layouts, each
        // with its own BindingImpl and tag.
        case  LAYOUT_MARKSLAYOUT: {
          if ("layout/marks_layout_0".equals(tag)) {
            return new MarksLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for marks_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGESADAPTERLAYOUTE: {
          if ("layout/messages_adapter_layoute_0".equals(tag)) {
            return new MessagesAdapterLayouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for messages_adapter_layoute is invalid. Received: " + tag);
        }
        case  LAYOUT_MOREBOTTOMSHEETFRAGMENT: {
          if ("layout/more_bottomsheet_fragment_0".equals(tag)) {
            return new MoreBottomsheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for more_bottomsheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PIPMODELOCATIONUPDATELAYOUT: {
          if ("layout/pipmode_location_update_layout_0".equals(tag)) {
            return new PipmodeLocationUpdateLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pipmode_location_update_layout is invalid. Received: " + tag);
        }
        // Id 100 is the last case of this group; 101 moves on to internalGetViewDataBinding2.
        case  LAYOUT_REPEATPERIODDAYSFRAGMENT: {
          if ("layout/repeat_period_days_fragment_0".equals(tag)) {
            return new RepeatPeriodDaysFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for repeat_period_days_fragment is invalid. Received: " + tag);
        }
    }
    // Fallback for an id outside 51 to 100. getDataBinder only routes ids in that range here, so
    // this line is reached only if the table and the cases fall out of step.
    return null;
  }

  /**
   * Handles the remaining ids 101 to 113, a partial group of 13 out of a possible 50. (113 - 1) /
   * 50 = 2, so the highest id still lands here, and further ids up to 150 would too.
   */
  private ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
        // Id 101 is the first case here, since (101 - 1) / 50 = 2.
        case  LAYOUT_REPORTCARDCLASSSELECTIONFRAGMENT: {
          if ("layout/report_card_class_selection_fragment_0".equals(tag)) {
            return new ReportCardClassSelectionFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_card_class_selection_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ROUTEDETAILSBOTTOMSHEETFRAGMENT: {
          if ("layout/route_details_bottom_sheet_fragment_0".equals(tag)) {
            return new RouteDetailsBottomSheetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for route_details_bottom_sheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ROUTEDETAILSLAYOUT: {
          if ("layout/route_details_layout_0".equals(tag)) {
            return new RouteDetailsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for route_details_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROUTEHISTORYLOCATIONSLAYOUT: {
          if ("layout/route_history_locations_layout_0".equals(tag)) {
            return new RouteHistoryLocationsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for route_history_locations_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SELFATTENDANCEFRAGMENT: {
          if ("layout/self_attendance_fragment_0".equals(tag)) {
            return new SelfAttendanceFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for self_attendance_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_STUDENTATTENDANCESUMMARYHEADER: {
          if ("layout/student_attendance_summary_header_0".equals(tag)) {
            return new StudentAttendanceSummaryHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for student_attendance_summary_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBJECTDETAILSLAYOUT: {
          if ("layout/subject_details_layout_0".equals(tag)) {
            return new SubjectDetailsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subject_details_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBJECTSELECTION: {
          if ("layout/subject_selection_0".equals(tag)) {
            return new SubjectSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subject_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMETABLECLASSSELECTIONFRAGMENT: {
          if ("layout/timetable_class_selection_fragment_0".equals(tag)) {
            return new TimetableClassSelectionFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for timetable_class_selection_fragment is invalid. Received: " + tag);
        }
        // Ids 110 and 111 separate timetable_day_info from timetable_days_list. Again only the
        // exact tag string selects each one.
        case  LAYOUT_TIMETABLEDAYINFO: {
          if ("layout/timetable_day_info_0".equals(tag)) {
            return new TimetableDayInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for timetable_day_info is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMETABLEDAYSLIST: {
          if ("layout/timetable_days_list_0".equals(tag)) {
            return new TimetableDaysListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for timetable_days_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMETABLELISTFRAGMENT: {
          if ("layout/timetable_list_fragment_0".equals(tag)) {
            return new TimetableListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for timetable_list_fragment is invalid. Received: " + tag);
        }
        // Id 113 is the last layout the mapper knows.
        case  LAYOUT_TIMETABLESRNO: {
          if ("layout/timetable_srno_0".equals(tag)) {
            return new TimetableSrnoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for timetable_srno is invalid. Received: " + tag);
        }
    }
    // Fallback for an id outside 101 to 113. It is not produced by the current table, whose
    // highest id is 113.
    return null;
  }

  /**
   * Entry point for a single root view. It resolves the layout's internal id, insists on a tag,
   * and routes to the group method. A layout not in the table yields null, without the view's tag
   * being read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returns 0 for any resource id not put in the static block, which the next test turns into a
    // null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Internal ids are 1 or more, so this filters out unknown layouts before the tag is read.
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout and variant that was inflated. It must equal the
      // "layout/<name>_0" string the chosen case expects.
      final Object tag = view.getTag();
      if(tag == null) {
        // For a layout in the table, a missing tag is an error rather than a non-match. That is
        // why this throws instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into groups of 50 per lookup method
      switch((localizedLayoutId - 1) / 50) {
        // Integer division groups the ids in blocks of 50: 1–50 give 0, 51–100 give 1 and 101–113
        // give 2. For example, id 100 gives 99 / 50 = 1 and id 101 gives 100 / 50 = 2.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // The second block, ids 51 to 100.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // The third block, ids 101 to 113. There is no case 3, since no current id reaches 151.
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for layouts not in the table, and for a group number with no case, which ids up to
    // 150 cannot produce.
    return null;
  }

  /**
   * Overload for a binding over several root views. It returns null for a null or empty array.
   * When the layout is known, it checks that the first view has a tag. It then returns null on
   * every path that does not throw, since none of the switch methods is called here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard comes first so that views[0] below cannot throw on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; layouts not in the table skip the tag check
    // entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same error as the single-view path, raised when a known layout's first view has no tag.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload returns null even for layouts in
    // this mapper.
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id through InnerLayoutIdLookup. A result of 0
   * means the tag is unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, without touching InnerLayoutIdLookup, so its table is not
    // built for a null tag.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initialiser, so the 113-entry map is
    // built on the first non-null call. For example, "layout/fragment_result_0" gives
    // R.layout.fragment_result, while "layout/fragment_result_1" or "fragment_result" give 0,
    // because only exact keys match.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing a missing entry, which would throw NullPointerException; a
    // missing tag yields 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. Ids outside 0 to 45 give
   * null, as SparseArray.get does for missing keys. The first call builds the table.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // For instance, 13 gives "homeworkViewModel" and 46 gives null. The value is returned as is,
    // without a default.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one mapper from the data binding library's base
   * adapters package; the list is sized 1 for that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The name is fully qualified because that class has the same simple name,
    // DataBinderMapperImpl, as this one. A plain reference here would mean this class itself.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table used only by convertBrIdToString. As a static nested class it is
   * initialised on first use, not when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 46 matches the puts below, which cover ids 0 to 45 with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(46);

    static {
      // Id 0 holds "_all", set apart from the named variables that follow from 1.
      sKeys.put(0, "_all");
      // The names from 1 to 45 are in character-code order. That is why the capitalised
      // RepeatPeriodViewModel comes before addDescriptionViewModel.
      sKeys.put(1, "RepeatPeriodViewModel");
      sKeys.put(2, "addDescriptionViewModel");
      sKeys.put(3, "attemptId");
      sKeys.put(4, "board");
      sKeys.put(5, "busRoutesDto");
      sKeys.put(6, "busTrackingViewModel");
      sKeys.put(7, "childEntity");
      sKeys.put(8, "classTimeTableViewModel");
      sKeys.put(9, "commonViewModel");
      sKeys.put(10, "examDetailsDto");
      sKeys.put(11, "globalQuestionEntity");
      sKeys.put(12, "homeworkDto");
      sKeys.put(13, "homeworkViewModel");
      // Plain names such as id, level and title sit alongside view-model names. Each name appears
      // once, so every id maps to exactly one string.
      sKeys.put(14, "id");
      sKeys.put(15, "level");
      sKeys.put(16, "marks");
      sKeys.put(17, "marksViewModel");
      sKeys.put(18, "obtainedMarks");
      sKeys.put(19, "profileViewModel");
      sKeys.put(20, "questionId");
      sKeys.put(21, "questionsDto");
      sKeys.put(22, "repeatPeriodDaysModel");
      // repeatPeriodDaysModel (22) and repeatPeriodDaysViewModel (23) are separate entries; only
      // the number decides which name is returned.
      sKeys.put(23, "repeatPeriodDaysViewModel");
      sKeys.put(24, "repeatPeriodTimeViewModel");
      sKeys.put(25, "reportCardViewModel");
      sKeys.put(26, "solvedBy");
      sKeys.put(27, "solvedDto");
      sKeys.put(28, "solvedViewModel");
      sKeys.put(29, "standard");
      sKeys.put(30, "subject");
      sKeys.put(31, "teacherAttendanceViewModel");
      sKeys.put(32, "title");
      sKeys.put(33, "topic");
      sKeys.put(34, "totalAndSolvedWorksheetsInTopicDto");
      sKeys.put(35, "totalMarks");
      sKeys.put(36, "totalQuestions");
      sKeys.put(37, "totalQuestionsAttempted");
      sKeys.put(38, "worksheetDto");
      sKeys.put(39, "worksheetId");
      sKeys.put(40, "worksheetName");
      sKeys.put(41, "worksheetSearchResultItem");
      sKeys.put(42, "worksheetSearchSuggestion");
      sKeys.put(43, "worksheetViewModel");
      sKeys.put(44, "worksheetsDetailDto");
      // 45 is the highest id, so convertBrIdToString(45) gives "worksheetsViewModel" and any id
      // from 46 upward gives null.
      sKeys.put(45, "worksheetsViewModel");
    }
  }

  /**
   * Tag-to-resource-id table for getLayoutId, the inverse of the tag strings tested in the three
   * switch methods. It is built on first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 113 entries, one for each layout in INTERNAL_LAYOUT_ID_LOOKUP. A HashMap is used
     * because the keys are strings rather than ints.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(113);

    static {
      sKeys.put("layout/add_description_fragment_0", R.layout.add_description_fragment);
      sKeys.put("layout/add_subject_fragment_0", R.layout.add_subject_fragment);
      sKeys.put("layout/add_timetable_fragment_0", R.layout.add_timetable_fragment);
      sKeys.put("layout/add_video_conferencing_fragment_0", R.layout.add_video_conferencing_fragment);
      sKeys.put("layout/apply_leave_fragment_0", R.layout.apply_leave_fragment);
      sKeys.put("layout/attendance_adapter_0", R.layout.attendance_adapter);
      sKeys.put("layout/attendance_history_date_range_0", R.layout.attendance_history_date_range);
      sKeys.put("layout/bus_locations_adapter_0", R.layout.bus_locations_adapter);
      sKeys.put("layout/bus_route_history_layout_0", R.layout.bus_route_history_layout);
      sKeys.put("layout/class_and_attendance_history_0", R.layout.class_and_attendance_history);
      sKeys.put("layout/class_attendance_history_adapter_0", R.layout.class_attendance_history_adapter);
      sKeys.put("layout/class_selection_0", R.layout.class_selection);
      sKeys.put("layout/class_students_fragment_0", R.layout.class_students_fragment);
      sKeys.put("layout/daily_attendance_segment_fragment_0", R.layout.daily_attendance_segment_fragment);
      sKeys.put("layout/delete_bottomsheet_fragment_0", R.layout.delete_bottomsheet_fragment);
      sKeys.put("layout/dialog_custom_select_child_0", R.layout.dialog_custom_select_child);
      sKeys.put("layout/dialog_report_an_issue_0", R.layout.dialog_report_an_issue);
      sKeys.put("layout/dialog_report_an_issue_checkbox_0", R.layout.dialog_report_an_issue_checkbox);
      sKeys.put("layout/enter_marks_fragment_0", R.layout.enter_marks_fragment);
      sKeys.put("layout/fragment_add_update_student_0", R.layout.fragment_add_update_student);
      sKeys.put("layout/fragment_analysis_0", R.layout.fragment_analysis);
      // The web view layout again comes before fragment_answers, in the same file-name order as
      // the static block in the outer class.
      sKeys.put("layout/fragment_answer_web_view_0", R.layout.fragment_answer_web_view);
      sKeys.put("layout/fragment_answers_0", R.layout.fragment_answers);
      sKeys.put("layout/fragment_blank_0", R.layout.fragment_blank);
      sKeys.put("layout/fragment_blank_language_0", R.layout.fragment_blank_language);
      sKeys.put("layout/fragment_bt_delete_route_0", R.layout.fragment_bt_delete_route);
      sKeys.put("layout/fragment_bt_raise_complaint_0", R.layout.fragment_bt_raise_complaint);
      sKeys.put("layout/fragment_bt_select_route_0", R.layout.fragment_bt_select_route);
      sKeys.put("layout/fragment_bt_welcome_0", R.layout.fragment_bt_welcome);
      sKeys.put("layout/fragment_bus_drove_history_0", R.layout.fragment_bus_drove_history);
      sKeys.put("layout/fragment_bus_routes_0", R.layout.fragment_bus_routes);
      sKeys.put("layout/fragment_class_attendance_history_0", R.layout.fragment_class_attendance_history);
      sKeys.put("layout/fragment_class_selection_0", R.layout.fragment_class_selection);
      sKeys.put("layout/fragment_driver_bus_breakdown_0", R.layout.fragment_driver_bus_breakdown);
      sKeys.put("layout/fragment_driver_home_0", R.layout.fragment_driver_home);
      sKeys.put("layout/fragment_driver_license_photo_0", R.layout.fragment_driver_license_photo);
      sKeys.put("layout/fragment_driver_profile_0", R.layout.fragment_driver_profile);
      sKeys.put("layout/fragment_driver_registration_0", R.layout.fragment_driver_registration);
      sKeys.put("layout/fragment_easy_language_level_0", R.layout.fragment_easy_language_level);
      sKeys.put("layout/fragment_exam_created_by_admin_0", R.layout.fragment_exam_created_by_admin);
      sKeys.put("layout/fragment_exam_created_by_teacher_0", R.layout.fragment_exam_created_by_teacher);
      sKeys.put("layout/fragment_exam_details_0", R.layout.fragment_exam_details);
      sKeys.put("layout/fragment_exam_selection_0", R.layout.fragment_exam_selection);
      sKeys.put("layout/fragment_hard_language_level_0", R.layout.fragment_hard_language_level);
      sKeys.put("layout/fragment_homework_0", R.layout.fragment_homework);
      sKeys.put("layout/fragment_homework_all_0", R.layout.fragment_homework_all);
      sKeys.put("layout/fragment_homework_languages_0", R.layout.fragment_homework_languages);
      sKeys.put("layout/fragment_journey_details_0", R.layout.fragment_journey_details);
      sKeys.put("layout/fragment_journey_status_0", R.layout.fragment_journey_status);
      sKeys.put("layout/fragment_language_levels_0", R.layout.fragment_language_levels);
      // Entries keep the same order as INTERNAL_LAYOUT_ID_LOOKUP. Order has no effect in a
      // HashMap, but it makes it easier to check that both tables list the same 113 layouts.
      sKeys.put("layout/fragment_mark_attendance_0", R.layout.fragment_mark_attendance);
      sKeys.put("layout/fragment_medium_language_level_0", R.layout.fragment_medium_language_level);
      sKeys.put("layout/fragment_message_details_0", R.layout.fragment_message_details);
      sKeys.put("layout/fragment_questions_0", R.layout.fragment_questions);
      sKeys.put("layout/fragment_registration_eligibility_0", R.layout.fragment_registration_eligibility);
      sKeys.put("layout/fragment_registration_limit_0", R.layout.fragment_registration_limit);
      sKeys.put("layout/fragment_repeat_period_time_0", R.layout.fragment_repeat_period_time);
      sKeys.put("layout/fragment_report_card_0", R.layout.fragment_report_card);
      sKeys.put("layout/fragment_report_card_child_selection_0", R.layout.fragment_report_card_child_selection);
      sKeys.put("layout/fragment_report_card_image_0", R.layout.fragment_report_card_image);
      sKeys.put("layout/fragment_result_0", R.layout.fragment_result);
      sKeys.put("layout/fragment_route_jounrey_updates_0", R.layout.fragment_route_jounrey_updates);
      sKeys.put("layout/fragment_search_for_worksheet_0", R.layout.fragment_search_for_worksheet);
      sKeys.put("layout/fragment_search_suggest_result_0", R.layout.fragment_search_suggest_result);
      sKeys.put("layout/fragment_solved_0", R.layout.fragment_solved);
      sKeys.put("layout/fragment_solved_all_0", R.layout.fragment_solved_all);
      sKeys.put("layout/fragment_solved_languages_0", R.layout.fragment_solved_languages);
      sKeys.put("layout/fragment_student_attendance_history_0", R.layout.fragment_student_attendance_history);
      sKeys.put("layout/fragment_subject_details_0", R.layout.fragment_subject_details);
      sKeys.put("layout/fragment_subject_worksheets_0", R.layout.fragment_subject_worksheets);
      sKeys.put("layout/fragment_topic_worksheets_0", R.layout.fragment_topic_worksheets);
      sKeys.put("layout/fragment_worksheets_0", R.layout.fragment_worksheets);
      sKeys.put("layout/item_answers_0", R.layout.item_answers);
      sKeys.put("layout/item_browse_by_subjects_0", R.layout.item_browse_by_subjects);
      sKeys.put("layout/item_bt_delete_route_0", R.layout.item_bt_delete_route);
      sKeys.put("layout/item_bt_saved_routes_0", R.layout.item_bt_saved_routes);
      sKeys.put("layout/item_bt_select_route_0", R.layout.item_bt_select_route);
      sKeys.put("layout/item_dialog_custom_select_child_0", R.layout.item_dialog_custom_select_child);
      sKeys.put("layout/item_homework_0", R.layout.item_homework);
      sKeys.put("layout/item_homework_solved_0", R.layout.item_homework_solved);
      sKeys.put("layout/item_langauge_topic_level_worksheets_0", R.layout.item_langauge_topic_level_worksheets);
      sKeys.put("layout/item_language_questions_0", R.layout.item_language_questions);
      sKeys.put("layout/item_languages_0", R.layout.item_languages);
      sKeys.put("layout/item_repeat_period_days_0", R.layout.item_repeat_period_days);
      sKeys.put("layout/item_report_card_0", R.layout.item_report_card);
      sKeys.put("layout/item_report_card_image_0", R.layout.item_report_card_image);
      sKeys.put("layout/item_search_for_worksheets_0", R.layout.item_search_for_worksheets);
      sKeys.put("layout/item_solved_0", R.layout.item_solved);
      sKeys.put("layout/item_solved_languages_0", R.layout.item_solved_languages);
      sKeys.put("layout/item_subject_and_topic_0", R.layout.item_subject_and_topic);
      sKeys.put("layout/item_subject_worksheets_0", R.layout.item_subject_worksheets);
      sKeys.put("layout/item_topic_worksheets_0", R.layout.item_topic_worksheets);
      sKeys.put("layout/location_name_layout_0", R.layout.location_name_layout);
      sKeys.put("layout/main_bottomsheet_fragment_0", R.layout.main_bottomsheet_fragment);
      sKeys.put("layout/marks_fragment_0", R.layout.marks_fragment);
      sKeys.put("layout/marks_layout_0", R.layout.marks_layout);
      sKeys.put("layout/messages_adapter_layoute_0", R.layout.messages_adapter_layoute);
      sKeys.put("layout/more_bottomsheet_fragment_0", R.layout.more_bottomsheet_fragment);
      sKeys.put("layout/pipmode_location_update_layout_0", R.layout.pipmode_location_update_layout);
      sKeys.put("layout/repeat_period_days_fragment_0", R.layout.repeat_period_days_fragment);
      sKeys.put("layout/report_card_class_selection_fragment_0", R.layout.report_card_class_selection_fragment);
      sKeys.put("layout/route_details_bottom_sheet_fragment_0", R.layout.route_details_bottom_sheet_fragment);
      sKeys.put("layout/route_details_layout_0", R.layout.route_details_layout);
      sKeys.put("layout/route_history_locations_layout_0", R.layout.route_history_locations_layout);
      sKeys.put("layout/self_attendance_fragment_0", R.layout.self_attendance_fragment);
      sKeys.put("layout/student_attendance_summary_header_0", R.layout.student_attendance_summary_header);
      sKeys.put("layout/subject_details_layout_0", R.layout.subject_details_layout);
      sKeys.put("layout/subject_selection_0", R.layout.subject_selection);
      sKeys.put("layout/timetable_class_selection_fragment_0", R.layout.timetable_class_selection_fragment);
      sKeys.put("layout/timetable_day_info_0", R.layout.timetable_day_info);
      sKeys.put("layout/timetable_days_list_0", R.layout.timetable_days_list);
      sKeys.put("layout/timetable_list_fragment_0", R.layout.timetable_list_fragment);
      // This is the last of the 113 tags. A layout added to the mapper needs its tag here too, or
      // getLayoutId returns 0 for it.
      sKeys.put("layout/timetable_srno_0", R.layout.timetable_srno);
    }
  }
}
