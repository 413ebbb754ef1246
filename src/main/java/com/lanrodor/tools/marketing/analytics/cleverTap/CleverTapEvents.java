/*
 * Associates each enum constant with one fixed string and hands that string out through getValue.
 * Every constant passes its string to the single constructor, which stores it in the value field.
 * getValue reads that field back and setValue overwrites it. A constant's Java identifier and its
 * string are separate, so code that needs the string must call getValue, not name() or toString().
 * Each constant is one shared instance, so a setValue call changes the string seen by every later
 * reader of that constant.
 */
package com.lanrodor.tools.marketing.analytics.cleverTap;

/**
 * Declaration order alone sets ordinal(), compareTo and the order of values(). Inserting a
 * constant in the middle shifts the ordinal of every constant after it, while the strings returned
 * by getValue stay the same. The grouping comments in the list only arrange it and have no effect
 * at run time.
 */
public enum CleverTapEvents {
    //App Lanch
    homeworkMessageSent("hw group_msg_sent"),
    /**
     * Identifier and string differ in form here: onetoOneAttachmentSent.name() is
     * "onetoOneAttachmentSent", while getValue() returns "onetoOne_attachment_sent". Renaming the
     * identifier leaves the string untouched, and changing the string leaves name() untouched.
     */
    onetoOneAttachmentSent("onetoOne_attachment_sent"),
    invitationSent("invitation_sent"),
    /**
     * String.equals is case-sensitive, so this value, "Attendance_App_Launched", does not match
     * "attendance_app_launched". The capitalised timetable and memories values next to it behave
     * the same way.
     */
    attendanceAppLaunched("Attendance_App_Launched"),
    timetableAppLaunched("Timetable_App_Launched"),
    /**
     * Enum.valueOf looks up the identifier, not the string. valueOf("GSTINDETAILSSUBMITED")
     * returns this constant, while valueOf("submit_gst_details") throws IllegalArgumentException,
     * because no constant has that identifier.
     */
    GSTINDETAILSSUBMITED("submit_gst_details"),
    memoriesAppLaunched("Memories_App_Launched"),
    /**
     * This constant and the two after it use lowercase strings identical to their identifiers, so
     * name() and getValue() give the same text for them, unlike the capitalised launch values
     * above.
     */
    worksheets_app_launched("worksheets_app_launched"),
    gkquiz_app_launched("gkquiz_app_launched"),
    marks_app_launched("marks_app_launched"),
    received_group_message("received_group_message"),
    received_one_to_one_message("received_one_to_one_message"),
    tap_group_message_icon_home("tap_group_message_icon_home"),


    //Onboarding
    tapSubmitMobileNumber("tap_submit_phone_number_onboarding"),
    tapSubmitOtp("tap_submit_otp_onboarding"),
    tapSelectSchool("tap_select_school_onboarding"),
    tapParent("tap_parent_onboarding"),
    tapStudent("tap_student_onboarding"),

    tapTeacherOnboarding("tap_teacher_onboarding"),
    tapAdminOnboarding("tap_admin_onboarding"),
    tapSubmitSchoolCode("tap_submit_school_code_onboarding"),
    /**
     * tapNext.getValue() returns "tap_next_welcome_screen_onboarding". Short identifiers in this
     * group stand for much longer strings, so tracing where a given value comes from means
     * searching for the string, not the identifier.
     */
    tapNext("tap_next_welcome_screen_onboarding"),
    tapSelectClass("tap_select_class_onboarding"),
    tapNotInList("tap_select_not_in_list_onboarding"),
    tapNextParentDetails("tap_next_parent_details_onboarding"),
    tapAddChildDetails("tap_add_child_on_child_details_onboarding"),
    tapSaveChildDetails("tap_save_child_details_onboarding"),
    /**
     * getValue returns the stored string unchanged, spaces and leading words included. Anything
     * compared with it must hold "Click on info tap_info_message_chat" in full, not just its last
     * token.
     */
    tapOnMessageInfo("Click on info tap_info_message_chat"),

    /**
     * Upper-case identifiers do not always lowercase to their strings.
     * TAP_OTP_SUCCESSFUL_ON_BOARDING lowercased gives "tap_otp_successful_on_boarding", yet the
     * stored value is "tap_otp_successful_onboarding". Two of the next three, DELETE_ACCOUNT and
     * EDIT_PROFILE, also drop their last word; for example, the first returns
     * "tap_otp_successful_delete".
     */
    TAP_OTP_SUCCESSFUL_ON_BOARDING("tap_otp_successful_onboarding"),
    TAP_OTP_SUCCESSFUL_DELETE_ACCOUNT("tap_otp_successful_delete"),
    TAP_OTP_SUCCESSFUL_LOGIN("tap_otp_successful_login"),
    TAP_OTP_SUCCESSFUL_EDIT_PROFILE("tap_otp_successful_edit"),


    //Group chat(OneToOne)
    tap_my_group_home("tap_my_group_home"),


    tapGroupChat("tap_group_chat"),

    //Homescreen
    homeDiaryAppLaunch("diary_app_launched"),
    homeTapOneToOne("tap_one_to_one_home"),
    homeTapAskTeacher("tap_ask_teacher_home"),
    homeTapClasswork("tap_classwork_home"),
    homeTapHomework("tap_homework_home"),
    /**
     * This constant and tap_group_message_home further down both hold "tap_group_message_home".
     * getValue alone cannot tell which of the two a caller used; only the constant itself, by
     * identity or name(), separates them.
     */
    homeTapGroupMessage("tap_group_message_home"),
    homeTapJoinGroup("tap_join_group_home"),
    /**
     * Holds the same string, "tap_invite_home", as invite_on_home_screen in the invite group, so
     * two equal getValue results do not imply the same constant.
     */
    homeTapInvite("tap_invite_home"),
    homeTapProfile("tap_profile_home"),
    homeTapCreateGroup("tap_create_group_home"),
    homeTapFeeReminder("tap_fee_reminder_home"),
    homeTapHelp("tap_help_home"),
    homeTapPayments("tap_payments_home"),
    homeTapSchoolNotice("tap_school_notice_home"),
    tap_learn_with_video_home("tap_learn_with_video_home"),
    TAP_CLICK_PROMO_BANNER_HOME("tap_click_promo_banner_home"),

    /**
     * The identifier spells the same text as its value, so name() and getValue() agree here.
     * homeTapGroupMessage above returns this same string as well.
     */
    tap_group_message_home("tap_group_message_home"),
    tap_share_video_home("tap_share_video_home"),
    tap_play_video_home("tap_play_video_home"),
    tap_answer_queries_home("tap_answer_queries_home"),


    //Diary
    diaryLaunched("diary_app_launched"),
    calendarOpened("tap_calendar_open_diary"),
    calendarClosed("tap_calendar_close_diary"),
    monthChanged("tap_change_month_diary"),
    dateSelected("tap_calendar_date_diary"),

    /**
     * Diary identifiers in this block are spelled differently from their strings. For example,
     * openClassworkEvent returns "tap_cw_message_diary", so renaming either side has no effect on
     * the other.
     */
    openClassworkEvent("tap_cw_message_diary"),
    openHomeworkEvent("tap_hw_message_diary"),
    openFeeReminderEvent("tap_fr_message_diary"),

    doneEvent("tap_done_diary"),
    pendingEvent("tap_pending_diary"),
    deleteEvent("tap_delete_diary"),

    addEventFAB("tap_plus_diary"),
    sendClasswork("tap_cw_send_diary"),
    sendHomework("tap_hw_send_diary"),
    sendFeeReminder("tap_fr_send_diary"),
    addDueDate("tap_due_date_diary"),
    addToDiary("tap_add_to_diary"),

    tap_worksheet_diary("tap_worksheet_diary"),
    tap_video_diary("tap_video_diary"),
    tap_solve_worksheet_diary("tap_solve_worksheet_diary"),
    tap_watch_video_diary("tap_watch_video_diary"),
    tap_ait_diary("tap_ait_diary"),
    tap_ait_date_diary("tap_ait_date_diary"),

    //Messages
    click_on_all_parents_group("tap_all_parents_group_chat"),
    click_on_all_teachers_group("tap_all_teachers_group_chat"),
    click_on_all_students_group("tap_all_students_group_chat"),
    click_on_all_teno_tips_group("tap_all_teno_tips_group_chat"),

    /**
     * Snake-case identifiers need not equal their strings either. tap_to_type returns
     * "tap_typing_chat", and valueOf("tap_typing_chat") throws. Finding a constant from a received
     * string therefore works only by comparing getValue results across values().
     */
    tap_to_type("tap_typing_chat"),
    tap_cw_in_chat("tap_cw_chat"),
    tap_hw_in_chat("tap_hw_chat"),
    tap_fee_reminder_in_chat("tap_fee_reminder_chat"),
    tap_message_in_chat("tap_normal_message_chat"),
    tap_send_fee_reminder_message("tap_send_fee_reminder_message_chat"),
    tap_attachment_chat("tap_attachment_chat"),
    tap_gallery_attachment_chat("tap_gallery_attachment_chat"),
    tap_camera_attachment_chat("tap_camera_attachment_chat"),
    tap_document_attachment_chat("tap_document_attachment_chat"),
    tap_audio_attachment_chat("tap_audio_attachment_chat"),
    tap_send_message_arrow("tap_send_message_chat"),
    tap_allow_reply("tap_allow_reply_chat"),
    tap_block_reply("tap_block_reply_chat"),
    tap_invite_user_on_pop_up("tap_invite_pop_up_chat"),
    long_tap_message("tap_long_message_chat"),
    delete_message("tap_delete_message_chat"),
    copy_message("tap_copy_message_chat"),
    share_message("tap_share_message_chat"),
    download_attachment("tap_download_attachment_chat"),
    /**
     * payment_launch_from_message returns "tap_pay_now_message", so its identifier gives no hint
     * of the text callers actually receive.
     */
    payment_launch_from_message("tap_pay_now_message"),


    tap_join_group("tap_join_group"),
    tap_done_join_group("tap_done_join_group"),

    //Invite
    invite_on_home_screen("tap_invite_home"),
    invite_Parents("tap_parent_invite"),
    invite_Students("tap_students_invite"),
    invite_Teachers("tap_teachers_invite"),
    invite_PTA("tap_pta_invite"),
    invite_Refer_Another_School("tap_school_invite"),
    invite_Next("tap_next_invite"),
    invite_excel_upload_from_computer("tap_excel_steps_invite"),
    /**
     * For identifiers as short as sms, valueOf("sms") returns this constant, while its string is
     * "tap_sms_invite". The next constant follows the same pattern with its own "_invite" string.
     */
    sms("tap_sms_invite"),
    whatsapp("tap_whatsapp_invite"),

    tap_parent_save_your_details_onboarding("tap_parent_save_your_details_onboarding"),
    tap_stud_save_your_details_onboarding("tap_stud_save_your_details_onboarding"),
    tap_next_teacher_details_onboarding("tap_next_teacher_details_onboarding"),
    tap_save_select_class_onboarding("tap_save_select_class_onboarding"),

    //Worksheet Share
    tap_share_worksheet("tap_share_worksheet"),
    /**
     * tap_select_class_in_share_with returns "tap_select_group_worksheet": the identifier says
     * class where the string says group. Only the string on the right reaches getValue callers.
     */
    tap_select_class_in_share_with("tap_select_group_worksheet"),
    tap_send_share_with("tap_send_share_with_worksheet"),
    /**
     * Carries "tap_shared_with_worksheet", the same string as the constant
     * tap_shared_with_worksheet in a later worksheet block, so the two cannot be told apart by
     * value.
     */
    tap_on_shared_with("tap_shared_with_worksheet"),


    //Worksheets
    tap_worksheet_home("tap_worksheet_home"),
    tap_my_ws_worksheet("tap_my_ws_worksheet"),

    tap_filter_worksheet("tap_filter_worksheet"),
    tap_apply_filter_worksheet("tap_apply_filter_worksheet"),

    tap_search_box_worksheet("tap_search_box_worksheet"),
    tap_search_worksheet("tap_search_worksheet"),

    tap_suggestion_search_worksheets("tap_suggestion_search_worksheets"),
    tap_select_search_result_worksheets("tap_select_search_result_worksheets"),

// Worksheets Question Bank
    meTab("tap_me_qb"),
    /**
     * The identifier filter is generic, but its string is "tap_filter_review_qb". That differs
     * from "tap_filter_worksheet", held by tap_filter_worksheet above, so the two constants stay
     * distinct by value as well as by name.
     */
    filter("tap_filter_review_qb"),
    applyFilter("tap_apply_filter_review_qb"),

    /**
     * In this block each upper-case identifier, lowercased, gives exactly its string, as with
     * TAP_SELECT_BOARD_ADD_QS_QB and "tap_select_board_add_qs_qb". The OTP constants earlier show
     * that this pattern is not a rule the enum keeps.
     */
    TAP_SELECT_BOARD_ADD_QS_QB("tap_select_board_add_qs_qb"),
    TAP_SELECT_CLASS_ADD_QS_QB("tap_select_class_add_qs_qb"),
    TAP_SELECT_SUBJECT_ADD_QS_QB("tap_select_subject_add_qs_qb"),
    TAP_SELECT_TOPIC_QB("tap_select_topic_qb"),
    TAP_SELECT_SUB_TOPIC_QB("tap_select_sub_topic_qb"),
    TAP_MCQ_QB("tap_mcq_qb"),
    TAP_TRUE_OR_FALSE_QB("tap_true_or_false_qb"),
    TAP_FILL_IN_THE_BLANKS_QB("tap_fill_in_the_blanks_qb"),
    TAP_SHORT_ANSWER_QB("tap_short_answer_qb"),
    TAP_EASY_QB("tap_easy_qb"),
    TAP_MEDIUM_QB("tap_medium_qb"),
    TAP_HARD_QB("tap_hard_qb"),
    TAP_WRITE_QS_QB("tap_write_qs_qb"),

    TAP_WRITE_OPTIONS_QB("tap_write_options_qb"),
    TAP_WRITE_EXPLANATION_QB("tap_write_explanation_qb"),
    TAP_OK_EXPLANATION_QB("tap_ok_explanation_qb"),
    TAP_ATTACH_QS_QB("tap_attach_qs_qb"),
    TAP_ATTACH_EXPLANATION_QB("tap_attach_explanation_qb"),
    TAP_ATTACH_GALLERY_QB("tap_attach_gallery_qb"),
    TAP_ATTACH_CAMERA_QB("tap_attach_camera_qb"),
    TAP_TICK_CORRECT_ANS_QB("tap_tick_correct_ans_qb"),
    TAP_ADD_BLANK_QB("tap_add_blank_qb"),
    TAP_SUBMIT_START_ADDING_QS_QB("tap_submit_start_adding_qs_qb"),
    TAP_SUBMIT_QS_QB("tap_submit_qs_qb"),
    TAP_ADD_MORE_YES_SAME_TOPIC("tap_add_more_yes_same_topic"),
    TAP_ADD_MORE_NO_SAME_TOPIC("tap_add_more_no_same_topic"),




    tap_proceed_your_details_profile("tap_proceed_your_details_profile"),
    tap_add_subject_profile("tap_add_subject_profile"),
    tap_select_subject_profile("tap_select_subject_profile"),
    tap_submit_select_subject_profile("tap_submit_select_subject_profile"),
    tap_submit_your_details_profile("tap_submit_your_details_profile"),
    tap_edit_my_details_profile("tap_edit_my_details_profile"),
    tap_restriction_prime("tap_restriction_prime"),


    //Prime
    tap_prime_home("tap_prime_home"),
    tap_free_trial_prime("tap_free_trial_prime"),
    tap_explore_free_worksheet("tap_explore_free_worksheet"),
    tap_become_prime_member_prime("tap_become_prime_member_prime"),
    tap_select_pack_prime("tap_select_pack_prime"),
    tap_payment_mode_prime("tap_payment_mode_prime"),
    tap_pay_securely_prime("tap_pay_securely_prime"),
    tap_in_progress_prime("tap_in_progress_prime"),
    tap_view_prime_details_prime("tap_view_prime_details_prime"),
    tap_reciept_prime("tap_reciept_prime"),
    tap_explore_prime_worksheet("tap_explore_prime_worksheet"),
    tap_renew_prime_membership_prime("tap_renew_prime_membership_prime"),
    started_free_trial("started_free_trial"),
    registration_successful("registration_successful"),
    tap_explore_paid_prime("tap_explore_paid_prime"),
    tap_explore_free_prime("tap_explore_free_prime"),
    tap_retry_transaction_failed_prime("tap_retry_transaction_failed_prime"),


    TAP_CONTINUE_PAYMENT_FORM_PRIME("tap_continue_payment_form_prime"),
    PAYMENT_SUCCESSFUL_PRIME("payment_successful_prime"),
    PAYMENT_FAILED_PRIME("payment_failed_prime"),
    TAP_CANCEL_AUTO_RENEWAL_PRIME("tap_cancel_auto_renewal_prime"),
    TAP_CONFIRM_CANCEL_AUTO_RENEWAL_PRIME("tap_confirm_cancel_auto_renewal_prime"),

    tap_get_learn_onboarding("tap_get_learn_onboarding"),
    tap_close_learn_onboarding("tap_close_learn_onboarding"),

    /**
     * The identifier equals its string, yet tap_on_shared_with in the worksheet-share group
     * returns the same "tap_shared_with_worksheet", so a received value matches two constants. A
     * scan of values() that compares getValue() would stop at tap_on_shared_with first, because it
     * is declared earlier.
     */
    tap_shared_with_worksheet("tap_shared_with_worksheet"),
    tap_saved_my_ws_worksheet("tap_saved_my_ws_worksheet"),
    tap_explore_ws_saved_my_ws_worksheet("tap_explore_ws_saved_my_ws_worksheet"),
    tap_explore_ws_shared_my_ws_worksheet("tap_explore_ws_shared_my_ws_worksheet"),
    tap_shared_my_ws_worksheet("tap_shared_my_ws_worksheet"),
    tap_remove_my_ws_worksheet("tap_remove_my_ws_worksheet"),
    tap_share_saved_ws_worksheet("tap_share_saved_ws_worksheet"),
    tap_share_shared_ws_worksheet("tap_share_shared_ws_worksheet"),
    tap_saved_ws_worksheet("tap_saved_ws_worksheet"),
    tap_shared_ws_worksheet("tap_shared_ws_worksheet"),

    TAP_REPORT_WORKSHEET("tap_report_worksheet"),
    TAP_GROUP_REPORT_WORKSHEET("tap_group_report_worksheet"),
    TAP_SHARE_WITH_REPORT_WORKSHEET("tap_share_with_report_worksheet"),
    TAP_STUDENT_REPORT_WORKSHEET("tap_student_report_worksheet"),
    TAP_SUBMIT_REPORT_AN_ISSUE("tap_submit_report_an_issue"),
    tap_proceed_save_details_worksheet("tap_proceed_save_details_worksheet"),
    tap_submit_filter_for_worksheet("tap_submit_filter_for_worksheet"),
    tap_change_filter_worksheet("tap_change_filter_worksheet"),
    tap_ws_bottom_worksheet("tap_ws_bottom_worksheet"),
    tap_my_details_worksheet("tap_my_details_worksheet"),
    tap_topic_ws_worksheet("tap_topic_ws_worksheet"),
    tap_ws_worksheet("tap_ws_worksheet"),
    tap_create_ws_worksheet("tap_create_ws_worksheet"),
    tap_submit_create_ws_worksheet("tap_submit_create_ws_worksheet"),
    tap_add_from_qs_bank_worksheet("tap_add_from_qs_bank_worksheet"),
    tap_subtopic_create_worksheet("tap_subtopic_create_worksheet"),
    tap_add_added_create_worksheet("tap_add_added_create_worksheet"),
    tap_submit_report_an_issue_create_worksheet("tap_submit_report_an_issue_create_worksheet"),
    tap_done_create_worksheet("tap_done_create_worksheet"),
    tap_delete_qs_create_worksheet("tap_delete_qs_create_worksheet"),
    tap_save_create_worksheet("tap_save_create_worksheet"),
    tap_edit_ws_worksheet("tap_edit_ws_worksheet"),
    tap_submission_date_worksheet("tap_submission_date_worksheet"),


    tap_worksheet_pending_banner("tap_worksheet_pending_banner"),

    //Home screen Banners
    tap_practice_worksheets_banner("tap_practice_worksheets_banner"),
    tap_start_free_trial_banner("tap_start_free_trial_banner"),
    tap_share_worksheet_banner("tap_share_worksheet_banner"),
    tap_enable_payment_banner("tap_enable_payment_banner"),
    tap_watch_videos_banner("tap_watch_videos_banner"),
    tap_dynamic_videos_banner("tap_dynamic_videos_banner"),
    tap_continue_watching_video_banner("tap_continue_watching_video_banner"),
    tap_prime_expired_banner("tap_prime_expired_banner"),//Prime renew check
    tap_admin_invite_parents_ticker("tap_admin_invite_parents_ticker"),
    tap_admin_invite_teachers_ticker("tap_admin_invite_teachers_ticker"),
    tap_admin_inform_attendance_ticker("tap_admin_inform_attendance_ticker"),
    tap_admin_inform_marks_ticker("tap_admin_inform_marks_ticker"),
    tap_admin_update_parents_ticker("tap_admin_update_parents_ticker"),

    tap_teacher_join_groups_ticker("tap_teacher_join_groups_ticker"),
    tap_teacher_attendance_ticker("tap_teacher_attendance_ticker"),
    tap_teacher_message_ticker("tap_teacher_message_ticker"),
    tap_teacher_marks_ticker("tap_teacher_marks_ticker"),


    tap_parent_profile_ticker("tap_parent_profile_ticker"),
    tap_parent_join_group_ticker("tap_parent_join_group_ticker"),
    tap_parent_attendance_ticker("tap_parent_attendance_ticker"),
    tap_parent_marks_ticker("tap_parent_marks_ticker"),
    tap_parent_payment_ticker("tap_parent_payment_ticker"),

    tap_student_profile_ticker("tap_student_profile_ticker"),
    tap_student_join_group_ticker("tap_student_join_group_ticker"),
    tap_student_attendance_ticker("tap_student_attendance_ticker"),
    tap_student_marks_ticker("tap_student_marks_ticker"),
    tap_student_payment_ticker("tap_student_payment_ticker"),


    //Videos Screen
    video_app_launched("video_app_launched"),// video
    tap_favourites_video("tap_favourites_video"),// video
    tap_change_class_video("tap_change_class_video"),// video
    tap_search_bar_video("tap_search_bar_video"),// video
    tap_search_video("tap_search_video"),// video
    tap_recommended_video("tap_recommended_video"),// video
    tap_subject_video("tap_subject_video"),// video
    tap_topic_video("tap_topic_video"),// video
    tap_play_video("tap_play_video"),// video
    tap_pause_video("tap_pause_video"),// video
    tap_mark_favourite_video("tap_mark_favourite_video"),// video
    tap_rate_video("tap_rate_video"),// video
    tap_more_video_video("tap_more_video_video"),// video
    tap_unfavourite_video("tap_unfavourite_video"),// video
    TAP_SOLVE_WORKSHEETS_BANNER_VIDEO("tap_solve_worksheets_banner_video"),// video
    total_play_video("total_play_video"),// video

    tap_homework_section_video("tap_homework_section_video"),// video

    tap_select_search_result_videos("tap_select_search_result_videos"),// video
    tap_suggestion_search_videos("tap_suggestion_search_videos"),// video

    //MathGym
    mathgym_app_launched("mathgym_app_launched"),// math gym
    tap_play_game_mathgym("tap_play_game_mathgym"),// math gym
    tap_start_game_mathgym("tap_start_game_mathgym"),// math gym
    tap_pause_game_mathgym("tap_pause_game_mathgym"),// math gym
    tap_quit_game_mathgym("tap_quit_game_mathgym"),// math gym
    tap_resume_game_mathgym("tap_resume_game_mathgym"),// math gym
    tap_home_game_mathgym("tap_home_game_mathgym"),// math gym
    tap_playagain_game_mathgym("tap_playagain_game_mathgym"),// math gym
    tap_practice_mathgym("tap_practice_mathgym"),// math gym
    tap_start_practice_mathgym("tap_start_practice_mathgym"),// math gym
    complete_practice_mathgym("complete_practice_mathgym"),// math gym
    tap_back_practice_mathgym("tap_back_practice_mathgym"),// math gym
    tap_playagain_practice_mathgym("tap_playagain_practice_mathgym"),// math gym
    tap_profile_mathgym("tap_profile_mathgym"),// math gym
    tap_change_mathgym("tap_change_mathgym"),// math gym



    tap_video_home("tap_video_home"),

    tap_share_with_group_video("tap_share_with_group_video"),
    tap_select_group_video("tap_select_group_video"),
    tap_send_share_video("tap_send_share_video"),
    tap_shared_video("tap_shared_video"),
    tap_shared_view_groups_video("tap_shared_view_groups_video"),
    tap_share_more_groups_video("tap_share_more_groups_video"),
    tap_all_videos_video("tap_all_videos_video"),
    tap_submit_change_video("tap_submit_change_video"),
    tap_watch_shared_by_teacher_video("tap_watch_shared_by_teacher_video"),

    tap_save_child_class_popup_home("tap_save_child_class_popup_home"),
    tap_retry_failed_transaction_fees_payment("tap_retry_failed_transaction_fees_payment"),

    //reciept
    tap_support_prime_payment("tap_support_prime_payment"),
    tap_submit_support_prime_payment("tap_submit_support_prime_payment"),
    tap_receipt_prime_payment("tap_receipt_prime_payment"),
    tap_send_receipt_prime_payment("tap_send_receipt_prime_payment"),


    //AIT
    aitAppLaunched("ait_app_launched"),
    tap_ranking_ait("tap_ranking_ait"),
    tap_start_test_one_live_ait("tap_start_test_one_live_ait"),
    tap_see_overall_performance_live_ait("tap_see_overall_performance_live_ait"),
    tap_view_all_toppers_ait("tap_view_all_toppers_ait"),
    tap_register_now_next_ait("tap_register_now_next_ait"),
    tap_solve_worksheet_next_ait("tap_solve_worksheet_next_ait"),
    tap_watch_video_next_ait("tap_watch_video_next_ait"),
    tap_view_participation_certificate_live_ait("tap_view_participation_certificate_live_ait"),
    tap_download_participation_certificate_live_ait("tap_download_participation_certificate_live_ait"),
    tap_share_participation_certificate_live_ait("tap_share_participation_certificate_live_ait"),

    TAP_START_TEST_TWO_LIVE_AIT("tap_start_test_two_live_ait"),
    TAP_SUBMIT_TEST_LIVE_AIT("tap_submit_test_live_ait"),
    TAP_FORFEIT_LIVE_AIT("tap_forfeit_live_ait"),
    TAP_SUBMIT_REVIEW_LIVE_AIT("tap_submit_review_live_ait"),
    TAP_SUBMIT_RATING_LIVE_AIT("tap_submit_rating_live_ait"),


    tap_share_registration_next_ait("tap_share_registration_next_ait"),
    tap_view_results_homescreen_live_ait("tap_view_results_homescreen_live_ait"),
    tap_share_rank_ait("tap_share_rank_ait"),
    tap_via_share_rank_ait("tap_via_share_rank_ait"),
    tap_view_answers_rank_ait("tap_view_answers_rank_ait"),
    tap_practice_worksheet_rank_ait("tap_practice_worksheet_rank_ait"),
    tap_download_share_rank_ait("tap_download_share_rank_ait"),

    tap_watch_video_rank_ait("tap_watch_video_rank_ait"),
    tap_attempted_test_rank_ait("tap_attempted_test_rank_ait"),
    tap_missed_test_rank_ait("tap_missed_test_rank_ait"),
    tap_change_child_rank_ait("tap_change_child_rank_ait"),
    tap_practice_worksheet_remedial("tap_practice_worksheet_remedial"),
    tap_worksheets_ait_remedial("tap_worksheets_ait_remedial"),
    tap_test_ait_remedial("tap_test_ait_remedial"),
    tap_name_change_worksheets_remedial("tap_name_change_worksheets_remedial"),
    tap_submit_name_change_worksheets_remedial("tap_submit_name_change_worksheets_remedial"),
    tap_edit_personal_details_profile("tap_edit_personal_details_profile"),
    tap_save_personal_details_profile("tap_save_personal_details_profile"),
    tap_edit_child_details_profile("tap_edit_child_details_profile"),
    tap_save_child_details_profile("tap_save_child_details_profile"),
    tap_remove_child_details_profile("tap_remove_child_details_profile"),
    tap_add_child_profile("tap_add_child_profile"),
    tap_save_add_child_profile("tap_save_add_child_profile"),
    tap_delete_account_profile("tap_delete_account_profile"),
    tap_buy_profile_prime("tap_buy_profile_prime"),
    tap_renew_profile_prime("tap_renew_profile_prime"),
    tap_edit_board_profile("tap_edit_board_profile"),
    tap_select_board_class_profile("tap_select_board_class_profile"),
    tap_save_subjects_profile("tap_save_subjects_profile"),
    tap_add_boards_profile("tap_add_boards_profile"),


    //Onboard
    TAP_INVITE_PRINCIPAL("tap_invite_principal"),
    TAP_INVITE_ADMIN("tap_invite_admin"),
    TAP_SAVE_NUMBER_CHANGE("tap_save_number_change"),
    TAP_SUBMIT_ADMIN_ROLE("tap_submit_admin_role"),
    TAP_SUBMIT_PRINCIPAL_ROLE("tap_submit_principal_role"),
    TAP_ERROR_NUMBER_EXISTS("tap_error_number_exists"),

    // Dashboard
    tap_dashboard_principal("tap_dashboard_principal"),
    tap_school_mgmt_principal("tap_school_mgmt_principal"),
    TAP_VIEW_DETAILS_AIT_PRINCIPAL("tap_view_details_ait_principal"),
    TAP_REMIND_TEACHERS_BANNER_PRINCIPAL("tap_remind_teachers_banner_principal"),
    tap_teacher_shared_ws_principal("tap_teacher_shared_ws_principal"),
    tap_students_solved_ws_principal("tap_students_solved_ws_principal"),
    tap_view_details_ws_principal("tap_view_details_ws_principal"),
    tap_teacher_shared_ws_details_principal("tap_teacher_shared_ws_details_principal"),
    tap_students_solved_ws_details_principal("tap_students_solved_ws_details_principal"),
    tap_share_feedback_ws_details_principal("tap_share_feedback_ws_details_principal"),
    tap_teacher_shared_vid_principal("tap_teacher_shared_vid_principal"),
    tap_students_watched_vid_principal("tap_students_watched_vid_principal"),
    tap_view_details_vid_principal("tap_view_details_vid_principal"),
    tap_teacher_shared_vid_details_principal("tap_teacher_shared_vid_details_principal"),
    tap_students_watched_vid_details_principal("tap_students_watched_vid_details_principal"),
    tap_share_feedback_vid_details_principal("tap_share_feedback_vid_details_principal"),
    tap_time_filters_principal("tap_time_filters_principal"),
    tap_class_filter_attend_principal("tap_class_filter_attend_principal"),
    tap_all_fee_transactions_principal("tap_all_fee_transactions_principal"),
    tap_remind_parents_principal("tap_remind_parents_principal"),
    tap_ask_teachers_principal("tap_ask_teachers_principal"),
    tap_share_with_students_principal("tap_share_with_students_principal"),
    tap_remind_parents_fees_principal("tap_remind_parents_fees_principal"),
    tap_ask_students_zerocase_ws_principal("tap_ask_students_zerocase_ws_principal"),
    tap_ask_teachers_zerocase_ws_principal("tap_ask_teachers_zerocase_ws_principal"),
    tap_ask_students_zerocase_vid_principal("tap_ask_students_zerocase_vid_principal"),
    tap_ask_teachers_zerocase_vid_principal("tap_ask_teachers_zerocase_vid_principal"),
    TAP_ASK_STUDENTS_ZEROCASE_AIT_PRINCIPAL("tap_ask_students_zerocase_ait_principal"),
    TAP_REMIND_TEACHERS_ATTEND_PRINCIPAL("tap_remind_teachers_attend_principal"),
    tap_view_all_memories_principal("tap_view_all_memories_principal"),
    tap_send_msg_attend_principal("tap_send_msg_attend_principal"),
    TAP_VIEW_DETAILS_ATTEND_PRINCIPAL("tap_view_details_attend_principal "),
    TAP_CLASS_FILTER_TOPPER_PRINCIPAL("tap_class_filter_topper_principal "),
    TAP_CONGRATS_TOPPER_PRINCIPAL("tap_congrats_topper_principal "),
    TAP_BEST_SCHOOL_BANNER_PRINCIPAL("tap_best_school_banner_principal "),

    //Sponsored Texts
    tap_click_sponsored_chat("tap_click_sponsored_chat"),
    /**
     * Like received_group_message and received_one_to_one_message near the top, this string has no
     * tap_ prefix, so the prefix does not mark every constant.
     */
    received_sponsored_chat("received_sponsored_chat"),
    //PRIME REFERRAL
    tap_refer_banner_prime("tap_refer_banner_prime"),
    tap_refer_banner_profile("tap_refer_banner_profile"),
    tap_refer_drawer("tap_refer_drawer"),
    tap_invite_referral("tap_invite_referral"),
    tap_rewards_referral("tap_rewards_referral"),
    tap_whatsapp_invite_referral("tap_whatsapp_invite_referral"),
    tap_faq_referral("tap_faq_referral"),
    tap_total_rewards_referral("tap_total_rewards_referral"),
    succesful_reward_referrer("succesful_reward_referrer"),
    reward_limit_referrer("reward_limit_referrer"),
    tap_enter_code_referral("tap_enter_code_referral"),
    tap_invalid_code_referral("tap_invalid_code_referral"),
    tap_refer_more_prime("tap_refer_more_prime"),
    /**
     * The semicolon closes the constant list and must follow the last constant. A new constant
     * goes before it, with a comma after the preceding one; otherwise the field, constructor and
     * methods below stop compiling.
     */
    successful_reward_referee("successful_reward_referee");

    /**
     * Returns whatever value holds now: the constructor argument unless setValue has run. So
     * tapNext.getValue() gives "tap_next_welcome_screen_onboarding" until then, and returns null
     * after setValue(null).
     */
    public String getValue() {
        return value;
    }

    /**
     * Each constant is one instance per loaded enum class, so this assignment is seen by every
     * holder of the constant. After tapNext.setValue("x"), every later tapNext.getValue() returns
     * "x". name(), ordinal() and valueOf lookups do not change, and the argument is stored as
     * given, null included.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Not final, because setValue writes it after construction. Declaring the field after the
     * methods that read it is legal Java, since declaration order matters only for forward
     * references in initialisers.
     */
    private String value;

    /**
     * Enum constructors are implicitly private, so only the constant list above can call this one.
     * It runs once per constant, in declaration order, during class initialisation, and stores the
     * string exactly as written, without trimming or checking it.
     */
    CleverTapEvents(String value){
        this.value=value;
    }
}
