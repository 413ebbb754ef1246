/*
 * Ties screen identifiers to integer codes and to Fragment classes through three parallel lookups
 * that are kept in step by hand. valueOf turns a stored or passed integer back into a constant,
 * getName gives the class name string for a constant, and getNewObject builds a fresh instance of
 * that class. Each lookup is a chain of conditional expressions tested from top to bottom. Any
 * input without a matching branch falls through to null, so callers of all three need a null
 * check. A new screen needs a constant with an unused code and a branch in each of the three
 * chains.
 */
package com.pelvovik.teno;

import android.support.v4.app.Fragment;

import com.pelvovik.teno.chats.ChatRoom;
import com.pelvovik.teno.chats.ChatsNew;
import com.pelvovik.teno.notificationIssue.NotificationIssue;
import com.pelvovik.teno.parent.ChatWindow;
import com.pelvovik.teno.parent.GroupList;
import com.pelvovik.teno.producttour.ProductTourFragment;
import com.pelvovik.teno.producttour.ProductTourSchoolFragment;
import com.pelvovik.teno.rateus.RateUsBottomSheetFragment;
import com.pelvovik.teno.registration.AddChild;
import com.pelvovik.teno.registration.EditProfile;
import com.pelvovik.teno.registration.EditUser;
import com.pelvovik.teno.registration.EnterMobileNumber;
import com.pelvovik.teno.registration.EnterPin;
import com.pelvovik.teno.registration.ForceUpgrade;
import com.pelvovik.teno.registration.Login;
import com.pelvovik.teno.registration.NumberVerified;
import com.pelvovik.teno.registration.OtpEnterCode;
import com.pelvovik.teno.registration.PreLoginRegister;
import com.pelvovik.teno.registration.ProfileView;
import com.pelvovik.teno.registration.Register;
import com.pelvovik.teno.registration.RequestSubmitted;
import com.pelvovik.teno.registration.RoleSelect;
import com.pelvovik.teno.registration.RootProfile;
import com.pelvovik.teno.registration.SchoolProfileFragment;
import com.pelvovik.teno.registration.SchoolSelect;
import com.pelvovik.teno.registration.SelectLinkFragment;
import com.pelvovik.teno.registration.ShowProfile;
import com.pelvovik.teno.registration.StartTeno;
import com.pelvovik.teno.registration.TypeSchoolInfo;
import com.pelvovik.teno.registration.UserDeactivated;
import com.pelvovik.teno.registration.UserProfileForSchoolFragment;
import com.pelvovik.teno.school.CreateGroupSchool;
import com.pelvovik.teno.school.GroupListSchool;
import com.pelvovik.teno.school.SchoolChatWindow;
import com.pelvovik.teno.school.SchoolOneToOne;
import com.pelvovik.teno.school.ShowSchoolPin;
import com.pelvovik.teno.teacher.CreateGroup;
import com.pelvovik.teno.teacher.GroupListTeacher;
import com.pelvovik.teno.teacher.ShowGroupPin;
import com.pelvovik.teno.teacher.TeacherChatWindow;
import com.pelvovik.teno.teacher.TeacherOneToOne;
import com.lanrodor.invite.InviteApps;
import com.lanrodor.invite.InviteParentsByAdmin;
import com.lanrodor.invite.InviteRoles;
import com.lanrodor.payments.MakeFeePayment;
import com.lanrodor.payments.ModeOfPayment;
import com.lanrodor.payments.PaymentStatus;
import com.lanrodor.payments.PaymentSummary;
import com.syrerex.TransferGroup;

/**
 * Each constant carries an explicit code in value instead of relying on ordinal(). The codes run
 * from 0 to 36 in step with declaration order, then skip 37 and 64, so from SCHOOL_SELECT onward
 * value and ordinal differ. Reordering the constants changes ordinal() but not value, which keeps
 * stored codes stable. No two constants share a code, so the first match valueOf finds is the only
 * one.
 */
public enum FragmentEnum {
    /**
     * Code 0 is the first branch valueOf tests, so valueOf(0) resolves after one comparison.
     * getName and getNewObject both map it to GroupList from the parent package, though it is
     * tested second in getName and third in getNewObject; branch order does not change results
     * because each constant appears at most once per chain.
     */
    GROUPlIST(0),
    /**
     * Code 1. It is the first branch of both getName and getNewObject, which map it to
     * MessageList. That class is referenced without an import, so it is declared in this same
     * package.
     */
    MESSAGELIST(1),
    /**
     * Code 2, mapped to MessageWindow, another class from this package with no import. For example
     * valueOf(2) fails the GROUPlIST and MESSAGELIST comparisons and returns MESSAGEWINDOW, and
     * getNewObject on that result returns a new MessageWindow.
     */
    MESSAGEWINDOW(2),
    /**
     * Code 3, mapped in both chains to SubScriptionListGroup in this package. The class name
     * differs from the constant name, so a search for one will not find the other.
     */
    SUBSCRIPTION_LIST_SELECTION(3),
    /**
     * Code 4, mapped to StartTeno from the registration package in getName and getNewObject alike.
     */
    STARTTENO(4),
    /**
     * Code 5, mapped to RoleSelect from the registration package. Like every constant from code 0
     * to code 36, its code equals its ordinal.
     */
    ROLESELECT(5),
    /**
     * Code 6, mapped to EnterPin from the registration package. getName returns the fully
     * qualified class name, which is the same string getClass().getName() gives for the instance
     * getNewObject builds.
     */
    ENTERPIN(6),
    /**
     * Code 7, mapped to Register from the registration package in both chains.
     */
    REGISTER(7),
    /**
     * Code 8, mapped to ShowProfile from the registration package in both chains.
     */
    SHOW_PROFILE(8),
    /**
     * Code 9, mapped to PreLoginRegister from the registration package in both chains.
     */
    PRE_LOGIN_REGISTER(9),
    /**
     * Code 10, mapped to Login from the registration package; this is the case the getName comment
     * uses as its example of a returned name.
     */
    LOGIN(10),
    /**
     * Code 11, mapped to ChatWindow from the parent package, the same package that supplies
     * GroupList for code 0.
     */
    CHAT_WINDOW(11),
    /**
     * Code 12, mapped to CreateGroup from the teacher package. CREATE_GROUP_SCHOOL, with code 18,
     * maps to a different class, CreateGroupSchool.
     */
    CREATE_GROUP(12),
    /**
     * Code 13, mapped to GroupListTeacher from the teacher package in both chains.
     */
    GROUP_LIST_TEACHER(13),
    /**
     * Code 14, mapped to TeacherChatWindow from the teacher package in both chains.
     */
    TEACHER_CHAT_WINDOW(14),
    /**
     * Code 15. valueOf(15) returns this constant, yet neither getName nor getNewObject has a
     * branch for it, so both return null. Code that resolves a code and then builds a fragment
     * must handle that null for this constant.
     */
    SHOW_GROUP_INFO(15),
    /**
     * Code 16, mapped to ShowGroupPin from the teacher package. In the getName and getNewObject
     * chains it directly follows TEACHER_CHAT_WINDOW, because code 15 has no branch there.
     */
    SHOW_GROUP_PIN(16),
    /**
     * Code 17, mapped to GroupListSchool from the school package in both chains.
     */
    GROUP_LIST_SCHOOL(17),
    /**
     * Code 18, mapped to CreateGroupSchool from the school package in both chains.
     */
    CREATE_GROUP_SCHOOL(18),
    /**
     * Code 19, mapped to SchoolChatWindow from the school package in both chains.
     */
    SCHOOL_CHAT_WINDOW(19),
    /**
     * Code 20, mapped to ShowSchoolPin from the school package in both chains.
     */
    SHOW_SCHOOL_PIN(20),
    /**
     * Code 21. Like SHOW_GROUP_INFO, valueOf resolves it, but getName and getNewObject have no
     * branch for it and return null.
     */
    TENO_SUPPORT(21),
    /**
     * Code 22, mapped to UserDeactivated from the registration package; in the getName and
     * getNewObject chains it follows SHOW_SCHOOL_PIN directly, because code 21 has no branch
     * there.
     */
    USER_DEACTIVATED(22),
    /**
     * Code 23, mapped to AddChild from the registration package in both chains.
     */
    ADD_CHILD(23),
    /**
     * Code 24, mapped to TransferGroup, the only class here imported from a package outside
     * com.pelvovik.teno and outside the invite and payments packages.
     */
    TRANSFER_GROUP(24),
    /**
     * Code 25. valueOf(25) returns this constant, but getName and getNewObject both return null
     * for it, as they have no branch.
     */
    SHARE_GROUP(25),
    /**
     * Code 26, mapped to ForceUpgrade from the registration package. For example
     * getNewObject(valueOf(26)) returns a new ForceUpgrade.
     */
    FORCE_UPGRADE(26),
    /**
     * Code 27, mapped to EnterMobileNumber from the registration package in both chains.
     */
    ENTER_MOBILE_NUMBER(27),
    /**
     * Code 28, mapped to OtpEnterCode from the registration package in both chains.
     */
    OTP_ENTER_CODE(28),
    /**
     * Code 29, mapped to NumberVerified from the registration package in both chains.
     */
    NUMBER_VERIFIED(29),
    /**
     * Code 30, mapped to EditUser from the registration package in both chains.
     */
    EDIT_USER(30),
    /**
     * Code 31, mapped to ProfileView from the registration package in both chains.
     */
    PROFILE_VIEW(31),
    /**
     * Code 32, mapped to EditProfile from the registration package. EDIT_SCHOOL_PROFILE (36) and
     * EDIT_PERSONAL_PROFILE (59) map to other classes, both declared in this package.
     */
    EDIT_PROFILE(32),
    /**
     * Code 33, mapped to SchoolProfileFragment from the registration package in both chains.
     */
    SCHOOL_PROFILE(33),
    /**
     * Code 34, mapped to UserProfileForSchoolFragment from the registration package; the class
     * name does not follow the constant name.
     */
    USER_PROFILE(34),
    /**
     * Code 35, mapped to RootProfile from the registration package in both chains.
     */
    ROOT_PROFILE(35),
    /**
     * Code 36, mapped to EditSchoolProfileFragment, which has no import and so is declared in this
     * package. It is the last constant whose code equals its ordinal.
     */
    EDIT_SCHOOL_PROFILE(36),
    /**
     * Code 38 with ordinal 37. No constant has code 37, so valueOf(37) returns null. From here on
     * value is at least one above ordinal: CHAT_ROOM has ordinal 38 and value 39, so values()[39]
     * would give SELECT_LINK_FRAGMENT, not CHAT_ROOM. Maps to SchoolSelect from the registration
     * package.
     */
    SCHOOL_SELECT(38),
    /**
     * Code 39, mapped to ChatRoom from the chats package in both chains.
     */
    CHAT_ROOM(39),
    /**
     * Code 40, mapped to SelectLinkFragment from the registration package in both chains.
     */
    SELECT_LINK_FRAGMENT(40),
    /**
     * Code 41 appears in none of the three chains. valueOf(41) returns null instead of this
     * constant, and getName and getNewObject return null for it, so its value does not round-trip
     * through valueOf.
     */
    MY_GROUPS_FRAGMENT(41),
    /**
     * Code 42, mapped to Notifications, a class from this package with no import; in valueOf it
     * directly follows SELECT_LINK_FRAGMENT.
     */
    NOTIFICATIONS(42),
    /**
     * Code 43, mapped to GroupSubscriberList in this package; the class name does not follow the
     * constant name.
     */
    SUBSCRIBERS(43),
    /**
     * Code 44, mapped to ChatsNew from the chats package, the same package as ChatRoom.
     */
    CHATS(44),
    /**
     * Code 45, mapped to ParentOneToOne, which has no import and so is declared in this package.
     */
    PARENT_ONE_TO_ONE(45),
    /**
     * Code 46, mapped to TeacherOneToOne from the teacher package in both chains.
     */
    TEACHER_ONE_TO_ONE(46),
    /**
     * Code 47, mapped to SchoolOneToOne from the school package in both chains.
     */
    SCHOOL_ONE_TO_ONE(47),
    /**
     * Code 48, mapped to TypeSchoolInfo from the registration package in both chains.
     */
    TYPE_SCHOOL_INFO(48),
    /**
     * Code 49, mapped to RequestSubmitted from the registration package in both chains.
     */
    REQUEST_SUBMITTED(49),
    /**
     * Code 50. getName returns the name of OneToOneChat, a class in this package, but getNewObject
     * has no branch for it and returns null. It is the only constant where the two lookups differ,
     * so a non-null name does not guarantee an instance.
     */
    ONE_TO_ONE(50),
    /**
     * Code 51, mapped to ProductTourFragment from the producttour package in both chains.
     */
    PRODUCT_TOUR(51),
    /**
     * Code 52, mapped to ProductTourSchoolFragment from the producttour package in both chains.
     */
    PRODUCT_TOUR_SCHOOL(52),
    /**
     * Code 53, mapped to SchoolDetailsFragment, declared in this package since it has no import.
     */
    SCHOOL_DETAILS_FRAGMENT(53),
    /**
     * Code 54, mapped to SchoolAccessCodeFragment, also declared in this package.
     */
    SCHOOL_ACCESS_CODE_FRAGMENT(54),
    /**
     * Code 55, mapped to InviteRoles, imported from an invite package outside com.pelvovik.teno.
     */
    INVITE_ROLES(55),
    /**
     * Code 56, mapped to InviteApps from the same invite package.
     */
    INVITE_APPS(56),

    /**
     * Code 57, mapped to InviteParentsByAdmin from the invite package.
     */
    INVITE_PARENTS_BY_ADMIN(57),
    /**
     * Code 58, mapped to RateUsBottomSheetFragment from the rateus package. Because getNewObject
     * returns Fragment, this class too is a support-library Fragment subclass.
     */
    RATE_US(58),
    /**
     * Code 59, mapped to EditPersonalProfileFragment, declared in this package.
     */
    EDIT_PERSONAL_PROFILE(59),
    /**
     * Code 60 with ordinal 59, mapped to NotificationIssue from the notificationIssue package.
     */
    NOTIFICATION_ISSUE(60),
    /**
     * This and the next three payment screens come from com.lanrodor.payments.
     */
    MAKE_FEE_PAYMENT(61),
    /**
     * Code 62, mapped to PaymentSummary from the payments package in both chains.
     */
    PAYMENT_SUMMARY(62),
    /**
     * Code 63, mapped to ModeOfPayment from the payments package in both chains.
     */
    MODE_OF_PAYMENT(63),
    /**
     * Code 65 with ordinal 63. Code 64 is skipped, so valueOf(64) returns null. Maps to
     * PaymentStatus from the payments package.
     */
    PAYMENT_STATUS(65),
    /**
     * Code 66, the highest code and the last branch of every chain, so an unmatched input such as
     * valueOf(67) makes all 64 comparisons before it returns null. Maps to PaymentHistory, which
     * has no import and so is declared in this package.
     */
    PAYMENT_HISTORY(66);

    /**
     * Public and final, so any class can read the code and none can reassign it. Each constant is
     * built once, so its code stays fixed for the life of the process.
     */
    public final int value;

    /**
     * Enum constructors are implicitly private; only the constant declarations above call this
     * one, each passing its own code.
     */
    private FragmentEnum(int value) {
        this.value = value;
    }

    /**
     * Overloads the compiler-generated valueOf(String) by parameter type. FragmentEnum.valueOf(5)
     * returns ROLESELECT and returns null for an unknown code, while
     * FragmentEnum.valueOf("ROLESELECT") looks up by name and throws IllegalArgumentException for
     * an unknown name.
     */
    public static FragmentEnum valueOf(int value) {
        // Tests the codes one by one in declaration order and returns the first constant whose
        // value matches. An unknown code such as 37, 64, 41 or -1 fails every test and yields
        // null. The cost grows with the position in the chain, at most 64 int comparisons.
        return value == GROUPlIST.value ? GROUPlIST :
                value == MESSAGELIST.value ? MESSAGELIST :
                        value == MESSAGEWINDOW.value ? MESSAGEWINDOW :
                                value == SUBSCRIPTION_LIST_SELECTION.value ? SUBSCRIPTION_LIST_SELECTION :
                                        value == STARTTENO.value ? STARTTENO :
                                                value == ROLESELECT.value ? ROLESELECT :
                                                        value == ENTERPIN.value ? ENTERPIN :
                                                                value == REGISTER.value ? REGISTER :
                                                                        value == SHOW_PROFILE.value ? SHOW_PROFILE :
                                                                                value == PRE_LOGIN_REGISTER.value ? PRE_LOGIN_REGISTER :
                                                                                        value == LOGIN.value ? LOGIN :
                                                                                                value == CHAT_WINDOW.value ? CHAT_WINDOW :
                                                                                                        value == CREATE_GROUP.value ? CREATE_GROUP :
                                                                                                                value == GROUP_LIST_TEACHER.value ? GROUP_LIST_TEACHER :
                                                                                                                        value == TEACHER_CHAT_WINDOW.value ? TEACHER_CHAT_WINDOW :
                                                                                                                                value == SHOW_GROUP_INFO.value ? SHOW_GROUP_INFO :
                                                                                                                                        value == SHOW_GROUP_PIN.value ? SHOW_GROUP_PIN :
                                                                                                                                                value == GROUP_LIST_SCHOOL.value ? GROUP_LIST_SCHOOL :
                                                                                                                                                        value == CREATE_GROUP_SCHOOL.value ? CREATE_GROUP_SCHOOL :
                                                                                                                                                                value == SCHOOL_CHAT_WINDOW.value ? SCHOOL_CHAT_WINDOW :
                                                                                                                                                                        value == SHOW_SCHOOL_PIN.value ? SHOW_SCHOOL_PIN :
                                                                                                                                                                                value == TENO_SUPPORT.value ? TENO_SUPPORT :
                                                                                                                                                                                        value == USER_DEACTIVATED.value ? USER_DEACTIVATED :
                                                                                                                                                                                                value == ADD_CHILD.value ? ADD_CHILD :
                                                                                                                                                                                                        value == TRANSFER_GROUP.value ? TRANSFER_GROUP :
                                                                                                                                                                                                                value == SHARE_GROUP.value ? SHARE_GROUP :
                                                                                                                                                                                                                value == FORCE_UPGRADE.value ? FORCE_UPGRADE :
                                                                                                                                                                                                                        value == ENTER_MOBILE_NUMBER.value ? ENTER_MOBILE_NUMBER :
                                                                                                                                                                                                                                value == OTP_ENTER_CODE.value ? OTP_ENTER_CODE :
                                                                                                                                                                                                                                        value == NUMBER_VERIFIED.value ? NUMBER_VERIFIED :
                                                                                                                                                                                                                                                value == EDIT_USER.value ? EDIT_USER :
                                                                                                                                                                                                                                                        value == PROFILE_VIEW.value ? PROFILE_VIEW :
                                                                                                                                                                                                                                                                value == EDIT_PROFILE.value ? EDIT_PROFILE :
                                                                                                                                                                                                                                                                        value == SCHOOL_PROFILE.value ? SCHOOL_PROFILE :
                                                                                                                                                                                                                                                                                value == USER_PROFILE.value ? USER_PROFILE :
                                                                                                                                                                                                                                                                                        value == ROOT_PROFILE.value ? ROOT_PROFILE :
                                                                                                                                                                                                                                                                                                value == EDIT_SCHOOL_PROFILE.value ? EDIT_SCHOOL_PROFILE :
                                                                                                                                                                                                                                                                                                        value == SCHOOL_SELECT.value ? SCHOOL_SELECT :
                                                                                                                                                                                                                                                                                                                value == CHAT_ROOM.value ? CHAT_ROOM :
                                                                                                                                                                                                                                                                                                                        value == SELECT_LINK_FRAGMENT.value ? SELECT_LINK_FRAGMENT :
                                                                                                                                                                                                                                                                                                                                value == NOTIFICATIONS.value ? NOTIFICATIONS :
                                                                                                                                                                                                                                                                                                                                        value == SUBSCRIBERS.value ? SUBSCRIBERS :
                                                                                                                                                                                                                                                                                                                                                value == CHATS.value ? CHATS :
                                                                                                                                                                                                                                                                                                                                                        value == PARENT_ONE_TO_ONE.value ? PARENT_ONE_TO_ONE :
                                                                                                                                                                                                                                                                                                                                                                value == TEACHER_ONE_TO_ONE.value ? TEACHER_ONE_TO_ONE :
                                                                                                                                                                                                                                                                                                                                                                        value == SCHOOL_ONE_TO_ONE.value ? SCHOOL_ONE_TO_ONE :
                                                                                                                                                                                                                                                                                                                                                                                value == TYPE_SCHOOL_INFO.value ? TYPE_SCHOOL_INFO :
                                                                                                                                                                                                                                                                                                                                                                                        value == REQUEST_SUBMITTED.value ? REQUEST_SUBMITTED :
                                                                                                                                                                                                                                                                                                                                                                                                value == ONE_TO_ONE.value ? ONE_TO_ONE :
                                                                                                                                                                                                                                                                                                                                                                                                        value == PRODUCT_TOUR.value ? PRODUCT_TOUR :
                                                                                                                                                                                                                                                                                                                                                                                                                value == PRODUCT_TOUR_SCHOOL.value ? PRODUCT_TOUR_SCHOOL :
                                                                                                                                                                                                                                                                                                                                                                                                                        value == SCHOOL_DETAILS_FRAGMENT.value ? SCHOOL_DETAILS_FRAGMENT :
                                                                                                                                                                                                                                                                                                                                                                                                                                value == SCHOOL_ACCESS_CODE_FRAGMENT.value ? SCHOOL_ACCESS_CODE_FRAGMENT :
                                                                                                                                                                                                                                                                                                                                                                                                                                value == INVITE_ROLES.value ? INVITE_ROLES :
                                                                                                                                                                                                                                                                                                                                                                                                                                        value == INVITE_APPS.value ? INVITE_APPS :
                                                                                                                                                                                                                                                                                                                                                                                                                                                value == INVITE_PARENTS_BY_ADMIN.value ? INVITE_PARENTS_BY_ADMIN :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        value == RATE_US.value ? RATE_US :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                value == EDIT_PERSONAL_PROFILE.value ? EDIT_PERSONAL_PROFILE :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        value == NOTIFICATION_ISSUE.value ? NOTIFICATION_ISSUE :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                value == MAKE_FEE_PAYMENT.value ? MAKE_FEE_PAYMENT :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        value == PAYMENT_SUMMARY.value ? PAYMENT_SUMMARY:
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                value == MODE_OF_PAYMENT.value ? MODE_OF_PAYMENT:
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        value == PAYMENT_STATUS.value ? PAYMENT_STATUS:
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        value == PAYMENT_HISTORY.value ? PAYMENT_HISTORY:

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        null;
    }

    /**
     * Returns the fully qualified name from Class.getName, e.g.
     * "com.pelvovik.teno.registration.Login" for LOGIN. A null argument matches no branch and
     * yields null. So does any constant without a branch, so the result can be null even for a
     * real constant.
     */
    public static String getName(FragmentEnum fragmentEnum) {
        // Branches compare by reference, which is exact for enum constants. SHOW_GROUP_INFO,
        // TENO_SUPPORT, SHARE_GROUP and MY_GROUPS_FRAGMENT have no branch here. Only class
        // literals are used, so producing a name creates no fragment.
        return fragmentEnum == MESSAGELIST ? MessageList.class.getName() :
                fragmentEnum == GROUPlIST ? GroupList.class.getName() :
                        fragmentEnum == MESSAGEWINDOW ? MessageWindow.class.getName() :
                                fragmentEnum == SUBSCRIPTION_LIST_SELECTION ? SubScriptionListGroup.class.getName() :
                                        fragmentEnum == STARTTENO ? StartTeno.class.getName() :
                                                fragmentEnum == ROLESELECT ? RoleSelect.class.getName() :
                                                        fragmentEnum == ENTERPIN ? EnterPin.class.getName() :
                                                                fragmentEnum == REGISTER ? Register.class.getName() :
                                                                        fragmentEnum == SHOW_PROFILE ? ShowProfile.class.getName() :
                                                                                fragmentEnum == PRE_LOGIN_REGISTER ? PreLoginRegister.class.getName() :
                                                                                        fragmentEnum == LOGIN ? Login.class.getName() :
                                                                                                fragmentEnum == CHAT_WINDOW ? ChatWindow.class.getName() :
                                                                                                        fragmentEnum == CREATE_GROUP ? CreateGroup.class.getName() :
                                                                                                                fragmentEnum == GROUP_LIST_TEACHER ? GroupListTeacher.class.getName() :
                                                                                                                        fragmentEnum == TEACHER_CHAT_WINDOW ? TeacherChatWindow.class.getName() :
                                                                                                                                fragmentEnum == SHOW_GROUP_PIN ? ShowGroupPin.class.getName() :
                                                                                                                                        fragmentEnum == GROUP_LIST_SCHOOL ? GroupListSchool.class.getName() :
                                                                                                                                                fragmentEnum == CREATE_GROUP_SCHOOL ? CreateGroupSchool.class.getName() :
                                                                                                                                                        fragmentEnum == SCHOOL_CHAT_WINDOW ? SchoolChatWindow.class.getName() :
                                                                                                                                                                fragmentEnum == SHOW_SCHOOL_PIN ? ShowSchoolPin.class.getName() :
                                                                                                                                                                        fragmentEnum == USER_DEACTIVATED ? UserDeactivated.class.getName() :
                                                                                                                                                                                fragmentEnum == ADD_CHILD ? AddChild.class.getName() :
                                                                                                                                                                                        fragmentEnum == TRANSFER_GROUP ? TransferGroup.class.getName() :
                                                                                                                                                                                                fragmentEnum == FORCE_UPGRADE ? ForceUpgrade.class.getName() :
                                                                                                                                                                                                        fragmentEnum == ENTER_MOBILE_NUMBER ? EnterMobileNumber.class.getName() :
                                                                                                                                                                                                                fragmentEnum == OTP_ENTER_CODE ? OtpEnterCode.class.getName() :
                                                                                                                                                                                                                        fragmentEnum == NUMBER_VERIFIED ? NumberVerified.class.getName() :
                                                                                                                                                                                                                                fragmentEnum == EDIT_USER ? EditUser.class.getName() :
                                                                                                                                                                                                                                        fragmentEnum == PROFILE_VIEW ? ProfileView.class.getName() :
                                                                                                                                                                                                                                                fragmentEnum == EDIT_PROFILE ? EditProfile.class.getName() :
                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_PROFILE ? SchoolProfileFragment.class.getName() :
                                                                                                                                                                                                                                                                fragmentEnum == USER_PROFILE ? UserProfileForSchoolFragment.class.getName() :
                                                                                                                                                                                                                                                                        fragmentEnum == ROOT_PROFILE ? RootProfile.class.getName() :
                                                                                                                                                                                                                                                                                fragmentEnum == EDIT_SCHOOL_PROFILE ? EditSchoolProfileFragment.class.getName() :
                                                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_SELECT ? SchoolSelect.class.getName() :
                                                                                                                                                                                                                                                                                                fragmentEnum == CHAT_ROOM ? ChatRoom.class.getName() :
                                                                                                                                                                                                                                                                                                        fragmentEnum == SELECT_LINK_FRAGMENT ? SelectLinkFragment.class.getName() :
                                                                                                                                                                                                                                                                                                                fragmentEnum == NOTIFICATIONS ? Notifications.class.getName() :
                                                                                                                                                                                                                                                                                                                        fragmentEnum == SUBSCRIBERS ? GroupSubscriberList.class.getName() :
                                                                                                                                                                                                                                                                                                                                fragmentEnum == CHATS ? ChatsNew.class.getName() :
                                                                                                                                                                                                                                                                                                                                        fragmentEnum == PARENT_ONE_TO_ONE ? ParentOneToOne.class.getName() :
                                                                                                                                                                                                                                                                                                                                                fragmentEnum == TEACHER_ONE_TO_ONE ? TeacherOneToOne.class.getName() :
                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_ONE_TO_ONE ? SchoolOneToOne.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == TYPE_SCHOOL_INFO ? TypeSchoolInfo.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == REQUEST_SUBMITTED ? RequestSubmitted.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == ONE_TO_ONE ? OneToOneChat.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == PRODUCT_TOUR ? ProductTourFragment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == PRODUCT_TOUR_SCHOOL ? ProductTourSchoolFragment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_DETAILS_FRAGMENT ? SchoolDetailsFragment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == SCHOOL_ACCESS_CODE_FRAGMENT ? SchoolAccessCodeFragment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == INVITE_ROLES ? InviteRoles.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == INVITE_APPS ? InviteApps.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == INVITE_PARENTS_BY_ADMIN ? InviteParentsByAdmin.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == RATE_US ? RateUsBottomSheetFragment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == EDIT_PERSONAL_PROFILE ? EditPersonalProfileFragment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == NOTIFICATION_ISSUE ? NotificationIssue.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == MAKE_FEE_PAYMENT ? MakeFeePayment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == PAYMENT_SUMMARY? PaymentSummary.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == MODE_OF_PAYMENT? ModeOfPayment.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == PAYMENT_STATUS? PaymentStatus.class.getName() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == PAYMENT_HISTORY? PaymentHistory.class.getName() :


                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                null;

    }

    /**
     * Builds a fragment for the given constant with each class's no-argument constructor. Each
     * call returns a new, distinct instance that the caller owns and can give arguments before
     * use. Every class named here must be a subclass of the support-library Fragment for the
     * return type to compile.
     */
    public static Fragment getNewObject(FragmentEnum fragmentEnum) {
        // Covers the same constants as getName except ONE_TO_ONE. So five constants
        // (SHOW_GROUP_INFO, TENO_SUPPORT, SHARE_GROUP, MY_GROUPS_FRAGMENT and ONE_TO_ONE) and a
        // null argument all return null. For example getNewObject(valueOf(26)) gives a new
        // ForceUpgrade, while getNewObject(valueOf(25)) gives null.
        return fragmentEnum == MESSAGELIST ? new MessageList() :
                fragmentEnum == SUBSCRIPTION_LIST_SELECTION ? new SubScriptionListGroup() :
                        fragmentEnum == GROUPlIST ? new GroupList() :
                                fragmentEnum == MESSAGEWINDOW ? new MessageWindow() :
                                        fragmentEnum == STARTTENO ? new StartTeno() :
                                                fragmentEnum == ROLESELECT ? new RoleSelect() :
                                                        fragmentEnum == ENTERPIN ? new EnterPin() :
                                                                fragmentEnum == REGISTER ? new Register() :
                                                                        fragmentEnum == SHOW_PROFILE ? new ShowProfile() :
                                                                                fragmentEnum == PRE_LOGIN_REGISTER ? new PreLoginRegister() :
                                                                                        fragmentEnum == LOGIN ? new Login() :
                                                                                                fragmentEnum == CHAT_WINDOW ? new ChatWindow() :
                                                                                                        fragmentEnum == CREATE_GROUP ? new CreateGroup() :
                                                                                                                fragmentEnum == GROUP_LIST_TEACHER ? new GroupListTeacher() :
                                                                                                                        fragmentEnum == TEACHER_CHAT_WINDOW ? new TeacherChatWindow() :
                                                                                                                                fragmentEnum == SHOW_GROUP_PIN ? new ShowGroupPin() :
                                                                                                                                        fragmentEnum == GROUP_LIST_SCHOOL ? new GroupListSchool() :
                                                                                                                                                fragmentEnum == CREATE_GROUP_SCHOOL ? new CreateGroupSchool() :
                                                                                                                                                        fragmentEnum == SCHOOL_CHAT_WINDOW ? new SchoolChatWindow() :
                                                                                                                                                                fragmentEnum == SHOW_SCHOOL_PIN ? new ShowSchoolPin() :
                                                                                                                                                                        fragmentEnum == USER_DEACTIVATED ? new UserDeactivated() :
                                                                                                                                                                                fragmentEnum == ADD_CHILD ? new AddChild() :
                                                                                                                                                                                        fragmentEnum == TRANSFER_GROUP ? new TransferGroup() :
                                                                                                                                                                                                fragmentEnum == FORCE_UPGRADE ? new ForceUpgrade() :
                                                                                                                                                                                                        fragmentEnum == ENTER_MOBILE_NUMBER ? new EnterMobileNumber() :
                                                                                                                                                                                                                fragmentEnum == OTP_ENTER_CODE ? new OtpEnterCode() :
                                                                                                                                                                                                                        fragmentEnum == NUMBER_VERIFIED ? new NumberVerified() :
                                                                                                                                                                                                                                fragmentEnum == EDIT_USER ? new EditUser() :
                                                                                                                                                                                                                                        fragmentEnum == PROFILE_VIEW ? new ProfileView() :
                                                                                                                                                                                                                                                fragmentEnum == EDIT_PROFILE ? new EditProfile() :
                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_PROFILE ? new SchoolProfileFragment() :
                                                                                                                                                                                                                                                                fragmentEnum == USER_PROFILE ? new UserProfileForSchoolFragment() :
                                                                                                                                                                                                                                                                        fragmentEnum == ROOT_PROFILE ? new RootProfile() :
                                                                                                                                                                                                                                                                                fragmentEnum == EDIT_SCHOOL_PROFILE ? new EditSchoolProfileFragment() :
                                                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_SELECT ? new SchoolSelect() :
                                                                                                                                                                                                                                                                                                fragmentEnum == CHAT_ROOM ? new ChatRoom() :
                                                                                                                                                                                                                                                                                                        fragmentEnum == SELECT_LINK_FRAGMENT ? new SelectLinkFragment() :
                                                                                                                                                                                                                                                                                                                fragmentEnum == NOTIFICATIONS ? new Notifications() :
                                                                                                                                                                                                                                                                                                                        fragmentEnum == SUBSCRIBERS ? new GroupSubscriberList() :
                                                                                                                                                                                                                                                                                                                                fragmentEnum == CHATS ? new ChatsNew() :
                                                                                                                                                                                                                                                                                                                                        fragmentEnum == PARENT_ONE_TO_ONE ? new ParentOneToOne() :
                                                                                                                                                                                                                                                                                                                                                fragmentEnum == TEACHER_ONE_TO_ONE ? new TeacherOneToOne() :
                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_ONE_TO_ONE ? new SchoolOneToOne() :
                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == TYPE_SCHOOL_INFO ? new TypeSchoolInfo() :
                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == REQUEST_SUBMITTED ? new RequestSubmitted() :
                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == PRODUCT_TOUR ? new ProductTourFragment() :
                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == PRODUCT_TOUR_SCHOOL ? new ProductTourSchoolFragment() :
                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == SCHOOL_DETAILS_FRAGMENT ? new SchoolDetailsFragment() :
                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == SCHOOL_ACCESS_CODE_FRAGMENT ? new SchoolAccessCodeFragment() :
                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == INVITE_ROLES ? new InviteRoles() :
                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == INVITE_APPS ? new InviteApps() :
                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == INVITE_PARENTS_BY_ADMIN ? new InviteParentsByAdmin() :
                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == RATE_US ? new RateUsBottomSheetFragment() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == EDIT_PERSONAL_PROFILE ? new EditPersonalProfileFragment() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == NOTIFICATION_ISSUE ? new NotificationIssue() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == MAKE_FEE_PAYMENT ? new MakeFeePayment() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == PAYMENT_SUMMARY ? new PaymentSummary() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == MODE_OF_PAYMENT ? new ModeOfPayment() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        fragmentEnum == PAYMENT_STATUS ? new PaymentStatus() :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                fragmentEnum == PAYMENT_HISTORY ? new PaymentHistory() :


                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        null;

    }
}
