/*
 * Lists screen names as string constants; as interface fields they are implicitly public, static
 * and final, so they are compile-time constants that callers inline.
 */
package com.lanrodor.tools.marketing.analytics;

public interface AnalyticsScreens {

    String MainActivity = "MainActivity";
    String PreLoginRegister = "PreLoginRegister";
    String Login = "Login";
    String RoleSelect = "RoleSelect";
    String Register = "Register";
    String EnterPin = "EnterPin";
    String StartTeno = "StartTeno";
    String EnterMobileNumber = "EnterMobileNumber";
    String OtpEnterCode = "OtpEnterCode";
    String NumberVerified = "NumberVerified";
    /**
     * Constant name and value differ here and in ChatWindow, SubScriptionListGroup and
     * CreateGroup, e.g. GroupList holds "GroupList4Parents", so the recorded screen name must be
     * read from the value, not the identifier.
     */
    String GroupList = "GroupList4Parents";
    String ChatWindow = "ParentChatWindow";
    String ParentOneToOne = "ParentOneToOne";
    String ShowProfile = "ShowProfile";
    String EditProfile = "EditProfile";
    String SubScriptionListGroup = "AllGroupsPage";
    String ShowGroupPin = "ShowGroupPin";
    String Notifications = "Notifications";
    String TeacherChatWindow = "TeacherChatWindow";
    String SchoolChatWindow = "SchoolChatWindow";
    String UserDeactivated = "UserDeactivated";
    /**
     * CreateGroup and CreateGroupSchool hold distinct values, "CreateGroupTeacher" and
     * "CreateGroupSchool", so the two screens are reported separately.
     */
    String CreateGroup = "CreateGroupTeacher";
    String CreateGroupSchool = "CreateGroupSchool";
    String MessageList = "MessageList";
    String MessageWindow = "MessageWindow";
    String SchoolOneToOne = "SchoolOneToOne";
    String TeacherOneToOne = "TeacherOneToOne";
    String AddChild = "AddChild";
    String GroupListTeacher = "GroupListTeacher";
    String GroupListSchool = "GroupListSchool";
    String TransferGroup = "TransferGroup";
    String TenoSupport = "TenoSupport";
    String ForceUpgrade = "ForceUpgrade";
    String ShowSchoolPin = "ShowSchoolPin";
}
