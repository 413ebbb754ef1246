/*
 * Defines the fixed vocabulary for analytics events as three enums: EventCategory, EventAction and
 * EventName. Each constant carries a string label that is passed to its constructor and kept in a
 * mutable field. getValue returns that label, which is the form a String-based tracker such as
 * AnalyticsWrapper.trackAnalyticsEvent accepts, while name() returns the Java identifier. The two
 * often differ in case or wording, so code must use one of them consistently. No enum references
 * another, and the outer class holds no state of its own.
 */
package com.lanrodor.tools.marketing.analytics;

/**
 * This file contains EVENT_NAMES, EVENT_CATEGORY, EVENT_ACTION used in different events.
 */
public class AnalyticsEvents {

    /**
     * Holds no fields, so an instance carries nothing; the nested enums are reached through the
     * class name alone.
     */
    public AnalyticsEvents() {
    }

    /**
     * Top-level grouping of events; labels are lower snake case, e.g. UIAction.getValue() returns
     * "ui_action" while UIAction.name() returns "UIAction".
     */
    public enum EventCategory {

        UIAction("ui_action"),
        ALARM_EVENT("alarm_event");

        /**
         * Not final, so the label can be replaced after class initialization through setValue.
         */
        private String value;

        EventCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Each enum constant is one shared instance, so this replaces the label for every caller
         * in the process from then on, not just for the caller.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Describes the kind of interaction; labels are the constant names with the first letter
     * upper-cased, except the last entry.
     */
    public enum EventAction {

        buttonPressed("ButtonPressed"),
        editingTextField("EditingTextField"),
        hyperlinkClicked("HyperlinkClicked"),
        cellSelected("CellSelected"),
        /**
         * Label and constant name differ, so EventAction.valueOf("alarmTriggered") throws
         * IllegalArgumentException; valueOf matches only the constant name, and finding a constant
         * by label means scanning values() and comparing getValue().
         */
        alramTriggered("alarmTriggered");

        private String value;

        EventAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Identifies the specific event; labels mix PascalCase, snake_case and free text with spaces,
     * so they cannot be rebuilt from name() and must be read through getValue().
     */
    public enum EventName {

        mainLogin("MainLogin"),
        countryCode("CountryCode"),
        allGroupsNext("AllGroupsNext"),
        selectChildSave("SelectChildSave"),
        selectChildCancel("SelectChildCancel"),
        enterMobileNumber("EnterMobileNumber"),
        enterMobileNumberSubmit("EnterMobileNumberSubmit"),
        editNumber("EditNumber"),
        verificationCodeOk("VerificationCodeOk"),
        enterOtp("EnterOtp"),
        otpSubmit("OtpSubmit"),
        enterFirstName("EnterFirstName"),
        back("Back"),
        firstName("FirstName"),
        lastName("LastName"),
        email("Email"),
        password("Password"),
        confirmPassword("ConfirmPassword"),
        personalDetailProceed("PersonalDetailProceed"),
        privacyPolicy("PrivacyPolicy"),
        termsOfUse("TermsOfUse"),

        childFirstName("ChildFirstName"),
        childLastName("ChildLastName"),
        childBoardSelect("ChildBoardSelect"),
        childStandardSelect("ChildStandardSelect"),
        childDivisionSelect("ChildDivisionSelect"),
        boardClose("BoardClose"),
        boardSave("BoardSave"),
        studentId("StudentId"),
        standardClose("StandardClose"),
        standardSave("StandardSave"),
        divisionClose("DivisionClose"),
        divisionSave("DivisionSave"),
        tenoGroupAction("TenoGroupAction"),
        groupName("GroupName"),
        allGroups("AllGroups"),
        createNewGroupToggleMenu("CreateNewGroupToggleMenu"),
        create("Create"),
        showProfileToggleMenu("ShowProfileToggleMenu"),
        editProfile("EditProfile"),
        saveProfile("SaveProfile"),
        editLastName("EditLastName"),
        editChildFirstName("EditChildFirstName"),
        editChildLastName("EditChildLastName"),
        subscribeGroup("SubscribeGroup"),
        subscribeYes("SubscribeYes"),
        subscribeNo("SubscribeNo"),
        enterGroupPin("EnterGroupPin"),
        submitGroupPin("SubmitGroupPin"),
        groupOption("GroupOption"),
        unsubscribeGroup("UnsubscribeGroup"),
        attachments("Attachments"),
        typing("Typing"),
        messageSent("MessageSent"),
        attachment("Attachment"),
        classworkSent("ClassworkSent"),
        classworkAttachment("ClassworkAttachment"),
        homeworkSent("HomeworkSent"),
        homeworkAttachment("HomeworkAttachment"),
        feeReminderSent("FeeReminderSent"),
        feeReminderAttachment("FeeReminderAttachment"),
        onetoOneAttachmentSent("OneToOneAttachmentSent"),
        /**
         * Unlike the entries above, these labels begin with a lower-case letter, e.g.
         * oneToOneStickerSent maps to "oneToOneStickerSent" rather than "OneToOneStickerSent".
         */
        oneToOneStickerSent("oneToOneStickerSent"),
        invitationSent("invitationSent"),
        p_2_p_messageSent("P_2_P_Message"),
        p_2_p_attachmentSent("P_2_P_Attachment"),
        /**
         * Labels from here to EnrollmentNoFileUploaded are free text, some with spaces, e.g.
         * fee_reminder_received maps to "fee reminder received".
         */
        fee_reminder_received("fee reminder received"),
        PAYMENT_MADE("PAYMENT_MADE"),
        PanCardUploaded("PAN Card Uploaded"),
        CancelledCheckUploaded("Cancelled Cheque Uploaded"),
        DeclarationFormUploaded("Scheduled C Uploaded"),
        EnrollmentNoFileUploaded("Enrollment Data"),

        /**
         * Several constants share a line from here on; each still takes its own snake_case label,
         * e.g. InviteUser maps to "invite_user".
         */
        GSTINDETAILSSUBMITED("submit_gst_details"), InviteUser("invite_user"),
        AskAQuestion("ask_a_question"), ParentFeed("parent_feed"),
        AllTeacher("all_teacher"),
        TakeAttendance("take_attendance"), AdminRegistration("admin_registration"),
        UploadDocument("upload_document"),
        DiaryLaunchDeeplink("diary_launch_deeplink"), ProfileLaunchDeeplink("profile_launch_deeplink"),
        PrimePaymentLaunchDeeplink("prime_payment_launch_deeplink"), PrimeVideoLaunchDeeplink("prime_video_launch_deeplink"),
        PrimeAitLaunchDeeplink("prime_ait_launch_deeplink"), PrimeMathGymLaunchedDeepLink("prime_mathgym_launch_deeplink"),
        /**
         * The constant name and the label are spelled differently, so matching this event by
         * name() instead of getValue() finds nothing.
         */
        Successfull_Payment_Clicked_on_inform_other_parents_Yes("Successful_Payment_Clicked_on_inform_other_parents_Yes"),
        tap_do_it_now_payment("tap_do_it_now_payment"),
        tap_business_status_payment("tap_business_status_payment"),
        tap_submit_enable_payment("tap_submit_enable_payment"),
        tap_view_message_fee_details_payment("tap_view_message_fee_details_payment"),
        tap_send_message_fee_details_payment("tap_send_message_fee_details_payment"),
        tap_filter_fee_details_payment("tap_filter_fee_details_payment"),
        tap_apply_filter_fee_details_payment("tap_apply_filter_fee_details_payment"),
        tap_export_fee_details_payment("tap_export_fee_details_payment"),
        tap_send_export_fee_details_payment("tap_send_export_fee_details_payment"),
        tap_fee_reminder_message_payment("tap_fee_reminder_message_payment"),
        tap_yes_interested_payment("tap_yes_interested_payment"),
        tap_enter_amount_fee_reminder_payment("tap_enter_amount_fee_reminder_payment"),
        tap_send_fee_reminder_payment("tap_send_fee_reminder_payment"),
        tap_pay_now_message("tap_pay_now_message"),
        tap_pay_now_diary("tap_pay_now_diary"),
        tap_try_it_parents_room_payment("tap_try_it_parents_room_payment"),
        tap_school_payment("tap_school_payment"),
        tap_others_payment("tap_others_payment"),
        tap_enter_type_payment("tap_enter_type_payment"),
        tap_enter_amount_payment("tap_enter_amount_payment"),
        tap_pay_for_payment("tap_pay_for_payment"),
        tap_pay_for_other_payment("tap_pay_for_other_payment"),
        tap_continue_payment("tap_continue_payment"),
        tap_debit_payment("tap_debit_payment"),
        tap_credit_payment("tap_credit_payment"),
        tap_net_banking_payment("tap_net_banking_payment"),
        tap_pay_securely_payment("tap_pay_securely_payment"),
        tap_send_email_receipt_payment("tap_send_email_receipt_payment"),
        tap_done_payment("tap_done_payment"),
        tap_yes_inform_parents_payment("tap_yes_inform_parents_payment"),
        tap_send_parents_room_payment("tap_send_parents_room_payment"),
        tap_history_payment("tap_history_payment"),
        tap_support_payment("tap_support_payment"),
        tap_submit_support_payment("tap_submit_support_payment"),
        tap_receipt_payment("tap_receipt_payment"),
        tap_send_receipt_payment("tap_send_receipt_payment"),
        /**
         * Upper-case constant names here still map to lower-case labels, e.g.
         * WORKSHEET_LAUNCH_DEEPLINK sends "worksheet_launch_deeplink".
         */
        WORKSHEET_LAUNCH_DEEPLINK("worksheet_launch_deeplink"),
        QUESTION_BANK_LAUNCH_DEEPLINK("question_bank_launch_deeplink"),
        show_me_how_clicked("show_me_how_clicked"),
        /**
         * The label adds "_opened", so the sent name is "notification_menu_opened", not the
         * constant name.
         */
        notification_menu("notification_menu_opened");

        private String value;

        /**
         * Enum constructors run once per constant when EventName is first loaded, so each label is
         * stored before any getValue call.
         */
        EventName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
