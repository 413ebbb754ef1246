/*
 * Lists screen names for analytics as string constants, which Java makes implicitly public, static
 * and final in an interface, so callers refer to them by field name.
 */
package com.pelvovik.teno;

public interface AnalyticsScreens {
    String MainActivity = "MainActivity";
    String StartTeno = "StartTeno";
    String ForceUpgrade = "ForceUpgrade";
    String UserDeactivated = "UserDeactivated";


    String PreLoginRegister = "PreLoginRegister";
    String EnterPin = "EnterPin";
    String EnterMobileNumber = "EnterMobileNumber";
    String OtpEnterCode = "OtpEnterCode";
    String NumberVerified = "NumberVerified";
    String RoleSelect = "RoleSelect";
    String Register = "Register";
    String AddChild = "AddChild";


    String Login = "Login";

    /**
     * Some field names differ from their text: GroupList is GroupList4Parents, CreateGroup is
     * CreateGroupTeacher, SubScriptionListGroup is AllGroupsPage and ChatWindow is
     * ParentChatWindow, so search by value when matching recorded screens.
     */
    String GroupList = "GroupList4Parents";
    String GroupListTeacher = "GroupListTeacher";
    String GroupListSchool = "GroupListSchool";

    String CreateGroup = "CreateGroupTeacher";
    String CreateGroupSchool = "CreateGroupSchool";


    String SubScriptionListGroup = "AllGroupsPage";

    String MessageWindow = "MessageWindow";
    String TeacherChatWindow = "TeacherChatWindow";
    String SchoolChatWindow = "SchoolChatWindow";
    String ChatWindow = "ParentChatWindow";

    String MessageList = "MessageList";


    String TeacherOneToOne = "TeacherOneToOne";
    String SchoolOneToOne = "SchoolOneToOne";
    String ParentOneToOne = "ParentOneToOne";


    String Notifications = "Notifications";
    String EditProfile = "EditProfile";
    String ShowProfile = "ShowProfile";
    String ShowGroupPin = "ShowGroupPin";
    String ShowSchoolPin = "ShowSchoolPin";
    String TransferGroup = "TransferGroup";

    String TenoSupport = "TenoSupport";
}
