/*
 * Defines three enums of string labels for analytics: a category, a name and an action, each
 * constant carrying the text to record. Callers pick a constant and read its text with getValue.
 * Each enum keeps its text in a field set by its private constructor, and setValue can overwrite
 * it. Because enum constants are single shared instances, an overwrite is seen by every later
 * reader in the process.
 */
package com.pelvovik.teno;

public class AnalyticsEvents {

    /**
     * Two categories, one for user interface actions and one for alarm events, both with
     * lower-case underscored text.
     */
    public enum EventCategory {
        UIAction("ui_action"),
        ALARM_EVENT("alarm_event");

        /**
         * The field is not final, which is what lets setValue change it after the enum is
         * initialised.
         */
        private String value;

        /**
         * @return The value
         */
        public String getValue() {
            return value;
        }

        /**
         * @param standard The value
         */
        public void setValue(String standard) {
            // Replaces the text on the shared constant, so every later getValue on it, anywhere in
            // the process, returns the new string.
            this.value = standard;
        }

        /**
         * Each constant passes its text here once, when the enum class is initialised.
         */
        private EventCategory(String value) {
            this.value = value;
        }
    }

    /**
     * Mostly maps each camel-case constant to the same word with a capital first letter, for
     * example enterOtp to EnterOtp. The last constants differ: onetoOneAttachmentSent gives
     * OneToOneAttachmentSent, oneToOneStickerSent and invitationSent keep a lower-case first
     * letter, and p_2_p_messageSent and p_2_p_attachmentSent give P_2_P_Message and
     * P_2_P_Attachment.
     */
    public enum EventName {
        mainLogin("MainLogin"),
        countryCode("CountryCode"),
        enterMobileNumber("EnterMobileNumber"),
        enterFirstName("EnterFirstName"),
        enterMobileNumberSubmit("EnterMobileNumberSubmit"),
        back("Back"),
        editNumber("EditNumber"),
        verificationCodeOk("VerificationCodeOk"),
        enterOtp("EnterOtp"),
        otpSubmit("OtpSubmit"),
        role("Role"),
        enterRegistrationCode("EnterRegistrationCode"),
        registrationCodeSubmit("RegistrationCodeSubmit"),
        startTeno("StartTeno"),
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
        childProceed("ChildProceed"),
        divisionClose("DivisionClose"),
        divisionSave("DivisionSave"),
        tenoGroupAction("TenoGroupAction"),
        groupName("GroupName"),
        allGroupsNext("AllGroupsNext"),
        allGroups("AllGroups"),
        createNewGroup("CreateNewGroup"),
        createNewGroupToggleMenu("CreateNewGroupToggleMenu"),
        enterGroupName("EnterGroupName"),
        cancelGroupName("CancelGroupName"),
        nextGroupName("NextGroupName"),
        createPrivateGroup("CreatePrivateGroup"),
        createOpenToAllGroup("CreateOpenToAllGroup"),
        backToGroupType("BackToGroupType"),
        create("Create"),
        showProfileToggleMenu("ShowProfileToggleMenu"),
        editProfile("EditProfile"),
        saveProfile("SaveProfile"),
        editFirstName("EditFirstName"),
        editLastName("EditLastName"),
        editMobileNumber("EditMobileNumber"),
        editEmailId("EditEmailId"),
        editChildFirstName("EditChildFirstName"),
        editChildLastName("EditChildLastName"),
        subscribeGroup("SubscribeGroup"),
        subscribeYes("SubscribeYes"),
        subscribeNo("SubscribeNo"),
        selectChildSave("SelectChildSave"),
        selectChildCancel("SelectChildCancel"),
        enterGroupPin("EnterGroupPin"),
        submitGroupPin("SubmitGroupPin"),
        groupOption("GroupOption"),
        unsubscribeGroup("UnsubscribeGroup"),
        showProfile("ShowProfile"),
        showAllGroups("ShowAllGroups"),
        typeAMessage("TypeAMessage"),
        attachments("Attachments"),
        messageScreenOptions(  "MessageScreenOptions"),
        cancelTeacherNames("CancelTeacherNames"),
        cancelGroupOwnership("CancelGroupOwnership"),
        doneTeacherNames("DoneTeacherNames"),
        enterTeacherNames("EnterTeacherNames"),
        enterNameOfNewOwner("EnterNameOfNewOwner"),
        typing("Typing"),
        messageSent("MessageSent"),
        attachment("Attachment"),
        classworkSent("ClassworkSent"),
        classworkAttachment("ClassworkAttachment"),
        homeworkSent("HomeworkSent"),
        homeworkAttachment("HomeworkAttachment"),
        feeReminderSent("FeeReminderSent"),
        feeReminderAttachment("FeeReminderAttachment"),
        oneToOneMessageSent("OneToOneMessageSent"),
        onetoOneAttachmentSent("OneToOneAttachmentSent"),
        oneToOneStickerSent("oneToOneStickerSent"),
        invitationSent("invitationSent"), p_2_p_messageSent("P_2_P_Message"), p_2_p_attachmentSent("P_2_P_Attachment");


        /**
         * Follows the same pattern as EventCategory: the constructor sets it once, and setValue
         * can change it later.
         */
        private String value;

        /**
         * @return The value
         */
        public String getValue() {
            return value;
        }

        /**
         * @param standard The value
         */
        public void setValue(String standard) {
            this.value = standard;
        }

        private EventName(String value) {
            this.value = value;
        }
    }

    /**
     * Actions describing how the user interacted, plus one for an alarm; alramTriggered yields the
     * text alarmTriggered.
     */
    public enum EventAction {
        buttonPressed("ButtonPressed"),
        editingTextField("EditingTextField"),
        hyperlinkClicked("HyperlinkClicked"),
        cellSelected("CellSelected"),
        alramTriggered("alarmTriggered");

        private String value;

        /**
         * @return The value
         */
        public String getValue() {
            return value;
        }

        /**
         * @param standard The value
         */
        public void setValue(String standard) {
            // As with the other enums, this overwrite applies to the constant for the whole
            // process.
            this.value = standard;
        }

        private EventAction(String value) {
            this.value = value;
        }
    }
}
