/*
 * Assigns each app screen a constant and converts between three forms: a hand-picked int number, a
 * fragment class name string, and a new androidx Fragment object. Each constant stores its number
 * in the public value field. valueOf(int) turns a number back into a constant, getName turns a
 * constant into a class name, and getNewObject builds a fresh fragment for it. The three static
 * lookups keep no state of their own, so they can be called in any order. They chain naturally, so
 * a number from valueOf can be passed on to either of the other two. Any input without a matching
 * branch yields null at that step rather than an exception, so a null can travel down the chain
 * unchanged.
 */
package com.lanrodor.commons.constants;

import androidx.fragment.app.Fragment;

import com.lanrodor.invite.InviteAppsFragment;
import com.lanrodor.invite.InviteParentsByAdminFragment;
import com.lanrodor.invite.InviteRolesFragment;
import com.lanrodor.main.groups.CreateGroupFragment;
import com.lanrodor.main.groups.CreateHigherGroupsFragment;
import com.lanrodor.main.groups.CreatePrePrimaryGroupsFragment;
import com.lanrodor.main.groups.CreateSystemGroupsFragment;
import com.lanrodor.main.groups.NotificationsFragment;
import com.lanrodor.main.groups.ShowGroupPinFragment;
import com.lanrodor.main.groups.chat.ChatRoomFragment;
import com.lanrodor.main.groups.chat.ChatWindowFragment;
import com.lanrodor.main.groups.chat.SchoolChatWindowFragment;
import com.lanrodor.main.groups.chat.TeacherChatWindowFragment;
import com.lanrodor.main.groups.info.GroupInfoFragment;
import com.lanrodor.main.groups.list.GroupListFragment;
import com.lanrodor.main.groups.list.SubscriptionListGroupFragment;
import com.lanrodor.main.groups.sharetransfer.TransferGroupFragment;
import com.lanrodor.main.onetoone.chat.OneToOneChat;
import com.lanrodor.main.onetoone.chat.ParentOneToOne;
import com.lanrodor.main.onetoone.chat.SchoolOneToOne;
import com.lanrodor.main.onetoone.chat.TeacherOneToOne;
import com.lanrodor.main.onetoone.list.AskAQuestionFragment;
import com.lanrodor.main.onetoone.list.InitiateOneToOneChatFragment;
import com.lanrodor.main.onetoone.list.OneToOneChatFragment;
import com.lanrodor.main.onetoone.list.OneToOneList;
import com.lanrodor.main.onetoone.list.OneToOneListTabs;
import com.lanrodor.payments.EnablePaymentFragment;
import com.lanrodor.payments.EnterGSTINDetailsFragment;
import com.lanrodor.payments.FeePaidDetailsFragment;
import com.lanrodor.payments.ModeOfPaymentFragment;
import com.lanrodor.payments.PaySchoolFeesFragment;
import com.lanrodor.payments.PaymentHistoryParent;
import com.lanrodor.payments.PaymentStatusFragment;
import com.lanrodor.payments.PreEnablePaymentFragment;
import com.lanrodor.producttour.ProductTourFragment;
import com.lanrodor.producttour.ProductTourSchoolFragment;
import com.lanrodor.profile.ShowSchoolPinFragment;
import com.lanrodor.profile.admin.AdminPersonalProfileFragment;
import com.lanrodor.profile.admin.AdminProfileFragment;
import com.lanrodor.profile.admin.EditPersonalProfileFragment;
import com.lanrodor.profile.admin.EditSchoolProfileFragment;
import com.lanrodor.rateus.RateUsBottomSheetFragment;
import com.lanrodor.registration.ChildDetailsFragment;
import com.lanrodor.registration.EditUserFragment;
import com.lanrodor.registration.EnterMobileNumberFragment;
import com.lanrodor.registration.EnterPinFragment;
import com.lanrodor.registration.MobileVerificationFragment;
import com.lanrodor.registration.NumberVerifiedFragment;
import com.lanrodor.registration.OtpEnterCodeFragment;
import com.lanrodor.registration.PreLoginRegisterFragment;
import com.lanrodor.registration.RegClassSelectionFragment;
import com.lanrodor.registration.RegClassSelectionMultiSelectFragment;
import com.lanrodor.registration.RegPersonalDetailsSchoolFragment;
import com.lanrodor.registration.RegSchoolDetailsSchoolFragment;
import com.lanrodor.registration.RequestSubmittedFragment;
import com.lanrodor.registration.RoleSelectFragment;
import com.lanrodor.registration.SchoolAccessCodeFragment;
import com.lanrodor.registration.SchoolSelectFragment;
import com.lanrodor.registration.SelectLinkFragment;
import com.lanrodor.registration.StudentDetailsFragment;
import com.lanrodor.registration.TeacherDetailsFragment;
import com.lanrodor.registration.TypeSchoolInfoFragment;
import com.lanrodor.registration.UserDeactivatedFragment;
import com.lanrodor.xmpp.fragment.ParentChatWindowFragmentXMPP;
import com.lanrodor.xmpp.fragment.TenoTipsFragmentXMPP;
import com.lanrodor.xmpp.fragment.group.AdminChatWindowFragmentXMPP;
import com.lanrodor.payments.PaymentSummary;
import com.pelvovik.teno.MessageList;
import com.pelvovik.teno.MessageWindow;
import com.pelvovik.teno.school.CreateGroupSchool;

/**
 * Declaration order matters only for ordinal() and values(). The lookups below compare by
 * reference or against literal numbers, so reordering these constants changes neither their
 * numbers nor any lookup result.
 */
public enum FragmentEnum {

    /**
     * Numbers are assigned by hand and are not contiguous: 4, 7, 8, 23, 26, 31, 37, 53, 60, 64,
     * 73, 77 to 79, 83, 85, 86, 91, 95, 102 and 103 belong to no constant. A new constant needs a
     * number no other constant uses, because valueOf can return only one constant per number. It
     * also needs a branch in each of the three lookups, or those lookups return null for it.
     */
    GROUPlIST(0),
    MESSAGELIST(1),
    MESSAGEWINDOW(2),
    SUBSCRIPTION_LIST_SELECTION(3),
    /**
     * Number 4 is skipped, so from this constant on, ordinal() and value disagree. ROLESELECT has
     * ordinal 4 but value 5, and valueOf(4) returns null rather than ROLESELECT.
     */
    ROLESELECT(5),
    ENTERPIN(6),
    PRE_LOGIN_REGISTER(9),
    /**
     * valueOf(10) returns LOGIN, but neither getName nor getNewObject has a branch for LOGIN, so
     * both return null for it.
     */
    LOGIN(10),
    CHAT_WINDOW(11),
    CREATE_GROUP(12),
    GROUP_LIST_TEACHER(13),
    TEACHER_CHAT_WINDOW(14),
    SHOW_GROUP_INFO(15),
    SHOW_GROUP_PIN(16),
    GROUP_LIST_SCHOOL(17),
    CREATE_GROUP_SCHOOL(18),
    SCHOOL_CHAT_WINDOW(19),
    SHOW_SCHOOL_PIN(20),
    TENO_SUPPORT(21),
    USER_DEACTIVATED(22),
    TRANSFER_GROUP(24),
    SHARE_GROUP(25),
    ENTER_MOBILE_NUMBER(27),
    OTP_ENTER_CODE(28),
    NUMBER_VERIFIED(29),
    EDIT_USER(30),
    EDIT_PROFILE(32),
    SCHOOL_PROFILE(33),
    USER_PROFILE(34),
    ADMIN_PROFILE(35),
    EDIT_SCHOOL_PROFILE(36),
    SCHOOL_SELECT(38),
    CHAT_ROOM(39),
    SELECT_LINK_FRAGMENT(40),
    MY_GROUPS_FRAGMENT(41),
    NOTIFICATIONS(42),
    SUBSCRIBERS(43),
    CHATS(44),
    PARENT_ONE_TO_ONE(45),
    TEACHER_ONE_TO_ONE(46),
    SCHOOL_ONE_TO_ONE(47),
    TYPE_SCHOOL_INFO(48),
    REQUEST_SUBMITTED(49),
    ONE_TO_ONE(50),
    PRODUCT_TOUR(51),
    PRODUCT_TOUR_SCHOOL(52),
    SCHOOL_ACCESS_CODE_FRAGMENT(54),
    INVITE_ROLES(55),
    INVITE_APPS(56),
    INVITE_PARENTS_BY_ADMIN(57),
    RATE_US(58),
    EDIT_PERSONAL_PROFILE(59),
    STUDENT_DETAILS_PAYMENT(61),
    PAYMENT_SUMMARY(62),
    MODE_OF_PAYMENT(63),
    PAYMENT_STATUS(65),
    PAYMENT_HISTORY(66),
    ASK_A_QUESTION(67),
    ONE_TO_ONE_LIST_TABS(68),
    ONE_TO_ONE_LIST(69),
    FEEDS(70),
    FEE_PAID_DETAILS(71),
    ENABLE_PAYMENT(72),
    ENTER_GSTIN_DETAILS(74),
    HELP(75),
    REPORT_AN_ISSUE(76),
    TENO_TIPS(80),

    HOME(81),
    CHAT_WINDOW_MUC(82),
    ADMIN_CHAT_WINDOW_MUC(84),
    CHILD_DETAILS(87),
    REG_CLASS_SELECTION(88),
    REG_PERSONAL_DETAILS_SCHOOL(89),
    REG_SCHOOL_DETAILS_SCHOOL(90),
    CREATE_SYSTEM_GROUPS(92),
    CREATE_PRE_PRIMARY_GROUPS(93),
    CREATE_HIGHER_GROUPS(94),
    SELECT_STANDARD_DIVISION(96),
    TEACHER_DETAILS(97),
    ONE_TO_ONE_CHAT_LIST(98),
    INIT_ONE_TO_ONE_CHAT_LIST(99),
    PRE_ENABLE_PAYMENT(100),
    STUDENT_DETAILS(101),
    EDIT_TEACHER_PROFILE(104),
    GROUP_INFO(105),
    NEW_HOME(106),
    /**
     * MOBILE_VERIFICATION carries the highest number, 107, and closes the constant list. The
     * semicolon is required here because members follow the constants.
     */
    MOBILE_VERIFICATION(107);

    /**
     * The external number of a constant, fixed when the constant is declared and separate from
     * ordinal(). It is public and final, so callers read it directly and cannot reassign it.
     * valueOf(int) does not read this field; it repeats the same numbers as literals.
     */
    public final int value;

    /**
     * Enum constructors are implicitly private, so only the constant declarations above call this,
     * each passing its own hand-assigned number.
     */
    FragmentEnum(final int newValue) {
        value = newValue;
    }

    /**
     * Overloads the compiler-made valueOf(String). That version looks a constant up by its name
     * and throws IllegalArgumentException when no constant matches. This version looks up by
     * number and returns null instead of throwing. Each branch repeats a number from the
     * declarations as a literal, so changing a constant's number means changing its branch here
     * too. For example, valueOf(ROLESELECT.value) passes 5, matches the branch for 5, and returns
     * ROLESELECT.
     */
    public static FragmentEnum valueOf(int value) {
        // The tests run in ascending number order, so valueOf(107) is reached only after every
        // earlier test fails. Each literal appears in only one branch, so reordering the branches
        // would change the cost of a lookup but never its result.
        if (value == 0) {
            return GROUPlIST;
        } else if (value == 1) {
            return MESSAGELIST;
        } else if (value == 2) {
            return MESSAGEWINDOW;
        } else if (value == 3) {
            return SUBSCRIPTION_LIST_SELECTION;
        } else if (value == 5) {
            return ROLESELECT;
        } else if (value == 6) {
            return ENTERPIN;
        } else if (value == 9) {
            return PRE_LOGIN_REGISTER;
        } else if (value == 10) {
            return LOGIN;
        } else if (value == 11) {
            return CHAT_WINDOW;
        } else if (value == 12) {
            return CREATE_GROUP;
        } else if (value == 13) {
            return GROUP_LIST_TEACHER;
        } else if (value == 14) {
            return TEACHER_CHAT_WINDOW;
        } else if (value == 15) {
            return SHOW_GROUP_INFO;
        } else if (value == 16) {
            return SHOW_GROUP_PIN;
        } else if (value == 17) {
            return GROUP_LIST_SCHOOL;
        } else if (value == 18) {
            return CREATE_GROUP_SCHOOL;
        } else if (value == 19) {
            return SCHOOL_CHAT_WINDOW;
        } else if (value == 20) {
            return SHOW_SCHOOL_PIN;
        } else if (value == 21) {
            return TENO_SUPPORT;
        } else if (value == 22) {
            return USER_DEACTIVATED;
        } else if (value == 24) {
            return TRANSFER_GROUP;
        } else if (value == 25) {
            return SHARE_GROUP;
        } else if (value == 27) {
            return ENTER_MOBILE_NUMBER;
        } else if (value == 28) {
            return OTP_ENTER_CODE;
        } else if (value == 29) {
            return NUMBER_VERIFIED;
        } else if (value == 30) {
            return EDIT_USER;
        } else if (value == 32) {
            return EDIT_PROFILE;
        } else if (value == 33) {
            return SCHOOL_PROFILE;
        } else if (value == 34) {
            return USER_PROFILE;
        } else if (value == 35) {
            return ADMIN_PROFILE;
        } else if (value == 36) {
            return EDIT_SCHOOL_PROFILE;
        } else if (value == 38) {
            return SCHOOL_SELECT;
        } else if (value == 39) {
            return CHAT_ROOM;
        } else if (value == 40) {
            return SELECT_LINK_FRAGMENT;
        } else if (value == 42) {
            return NOTIFICATIONS;
        } else if (value == 43) {
            return SUBSCRIBERS;
        } else if (value == 44) {
            return CHATS;
        } else if (value == 45) {
            return PARENT_ONE_TO_ONE;
        } else if (value == 46) {
            return TEACHER_ONE_TO_ONE;
        } else if (value == 47) {
            return SCHOOL_ONE_TO_ONE;
        } else if (value == 48) {
            return TYPE_SCHOOL_INFO;
        } else if (value == 49) {
            return REQUEST_SUBMITTED;
        } else if (value == 50) {
            return ONE_TO_ONE;
        } else if (value == 51) {
            return PRODUCT_TOUR;
        } else if (value == 52) {
            return PRODUCT_TOUR_SCHOOL;
        } else if (value == 54) {
            return SCHOOL_ACCESS_CODE_FRAGMENT;
        } else if (value == 55) {
            return INVITE_ROLES;
        } else if (value == 56) {
            return INVITE_APPS;
        } else if (value == 57) {
            return INVITE_PARENTS_BY_ADMIN;
        } else if (value == 58) {
            return RATE_US;
        } else if (value == 59) {
            return EDIT_PERSONAL_PROFILE;
        } else if (value == 61) {
            return STUDENT_DETAILS_PAYMENT;
        } else if (value == 62) {
            return PAYMENT_SUMMARY;
        } else if (value == 63) {
            return MODE_OF_PAYMENT;
        } else if (value == 65) {
            return PAYMENT_STATUS;
        } else if (value == 66) {
            return PAYMENT_HISTORY;
        } else if (value == 67) {
            return ASK_A_QUESTION;
        } else if (value == 68) {
            return ONE_TO_ONE_LIST_TABS;
        } else if (value == 69) {
            return ONE_TO_ONE_LIST;
        } else if (value == 70) {
            return FEEDS;
        } else if (value == 71) {
            return FEE_PAID_DETAILS;
        } else if (value == 72) {
            return ENABLE_PAYMENT;
        } else if (value == 74) {
            return ENTER_GSTIN_DETAILS;
        } else if (value == 80) {
            return TENO_TIPS;
        } else if (value == 81) {
            return HOME;
        } else if (value == 82) {
            return CHAT_WINDOW_MUC;
        } else if (value == 84) {
            return ADMIN_CHAT_WINDOW_MUC;
        } else if (value == 87) {
            return CHILD_DETAILS;
        } else if (value == 88) {
            return REG_CLASS_SELECTION;
        } else if (value == 89) {
            return REG_PERSONAL_DETAILS_SCHOOL;
        } else if (value == 90) {
            return REG_SCHOOL_DETAILS_SCHOOL;
        } else if (value == 92) {
            return CREATE_SYSTEM_GROUPS;
        } else if (value == 93) {
            return CREATE_PRE_PRIMARY_GROUPS;
        } else if (value == 94) {
            return CREATE_HIGHER_GROUPS;
        } else if (value == 96) {
            return SELECT_STANDARD_DIVISION;
        } else if (value == 97) {
            return TEACHER_DETAILS;
        } else if (value == 98) {
            return ONE_TO_ONE_CHAT_LIST;
        } else if (value == 99) {
            return INIT_ONE_TO_ONE_CHAT_LIST;
        } else if (value == 100) {
            return PRE_ENABLE_PAYMENT;
        } else if (value == 101) {
            return STUDENT_DETAILS;
        } else if (value == 104) {
            return EDIT_TEACHER_PROFILE;
        } else if (value == 105) {
            return GROUP_INFO;
        } else if (value == 107) {
            return MOBILE_VERIFICATION;
        }
        // Reached by any number with no branch, such as 4, -1 or 108. Passing this null to getName
        // or getNewObject is harmless, since both return null for a null argument. Reading a
        // member of the result, as in valueOf(4).value, throws NullPointerException.
        return null;
    }

    /**
     * Returns the fully qualified class name of a constant's fragment. For example, GROUPlIST
     * gives "com.lanrodor.main.groups.list.GroupListFragment". This is unrelated to the built-in
     * name(), which returns the constant's own name. A null argument matches no branch and returns
     * null without throwing, because every test is a reference comparison.
     */
    public static String getName(FragmentEnum value) {
        // Branch order here follows neither the declaration order nor getNewObject's order. Each
        // test matches exactly one constant, so the order affects only how many comparisons run
        // before a match.
        if (value == GROUPlIST) {
            return GroupListFragment.class.getName();
        } else if (value == SUBSCRIPTION_LIST_SELECTION) {
            return SubscriptionListGroupFragment.class.getName();
        } else if (value == REG_CLASS_SELECTION) {
            return RegClassSelectionFragment.class.getName();
        } else if (value == ROLESELECT) {
            return RoleSelectFragment.class.getName();
        } else if (value == ENTERPIN) {
            return EnterPinFragment.class.getName();
        } else if (value == PRE_LOGIN_REGISTER) {
            return PreLoginRegisterFragment.class.getName();
        } else if (value == CHAT_WINDOW) {
            return ChatWindowFragment.class.getName();
        } else if (value == CREATE_GROUP) {
            return CreateGroupFragment.class.getName();
        } else if (value == TEACHER_CHAT_WINDOW) {
            return TeacherChatWindowFragment.class.getName();
        } else if (value == SHOW_GROUP_PIN) {
            return ShowGroupPinFragment.class.getName();
        } else if (value == SCHOOL_CHAT_WINDOW) {
            return SchoolChatWindowFragment.class.getName();
        } else if (value == SHOW_SCHOOL_PIN) {
            return ShowSchoolPinFragment.class.getName();
        } else if (value == USER_DEACTIVATED) {
            return UserDeactivatedFragment.class.getName();
        } else if (value == TRANSFER_GROUP) {
            return TransferGroupFragment.class.getName();
        } else if (value == ENTER_MOBILE_NUMBER) {
            return EnterMobileNumberFragment.class.getName();
        } else if (value == OTP_ENTER_CODE) {
            return OtpEnterCodeFragment.class.getName();
        } else if (value == NUMBER_VERIFIED) {
            return NumberVerifiedFragment.class.getName();
        } else if (value == EDIT_USER) {
            return EditUserFragment.class.getName();
        } else if (value == USER_PROFILE) {
            // USER_PROFILE resolves to AdminPersonalProfileFragment, not to a class named after
            // the constant. getNewObject builds that same class for USER_PROFILE through its
            // newInstance factory, so the name and the object stay consistent.
            return AdminPersonalProfileFragment.class.getName();
        } else if (value == ADMIN_PROFILE) {
            return AdminProfileFragment.class.getName();
        } else if (value == EDIT_SCHOOL_PROFILE) {
            return EditSchoolProfileFragment.class.getName();
        } else if (value == SCHOOL_SELECT) {
            return SchoolSelectFragment.class.getName();
        } else if (value == CHAT_ROOM) {
            return ChatRoomFragment.class.getName();
        } else if (value == SELECT_LINK_FRAGMENT) {
            return SelectLinkFragment.class.getName();
        } else if (value == NOTIFICATIONS) {
            return NotificationsFragment.class.getName();
        } else if (value == PARENT_ONE_TO_ONE) {
            return ParentOneToOne.class.getName();
        } else if (value == TEACHER_ONE_TO_ONE) {
            return TeacherOneToOne.class.getName();
        } else if (value == SCHOOL_ONE_TO_ONE) {
            return SchoolOneToOne.class.getName();
        } else if (value == TYPE_SCHOOL_INFO) {
            return TypeSchoolInfoFragment.class.getName();
        } else if (value == REQUEST_SUBMITTED) {
            return RequestSubmittedFragment.class.getName();
        } else if (value == ONE_TO_ONE) {
            return OneToOneChat.class.getName();
        } else if (value == PRODUCT_TOUR) {
            return ProductTourFragment.class.getName();
        } else if (value == PRODUCT_TOUR_SCHOOL) {
            return ProductTourSchoolFragment.class.getName();
        } else if (value == SCHOOL_ACCESS_CODE_FRAGMENT) {
            return SchoolAccessCodeFragment.class.getName();
        } else if (value == INVITE_ROLES) {
            return InviteRolesFragment.class.getName();
        } else if (value == INVITE_APPS) {
            return InviteAppsFragment.class.getName();
        } else if (value == INVITE_PARENTS_BY_ADMIN) {
            return InviteParentsByAdminFragment.class.getName();
        } else if (value == RATE_US) {
            return RateUsBottomSheetFragment.class.getName();
        } else if (value == EDIT_PERSONAL_PROFILE) {
            return EditPersonalProfileFragment.class.getName();
        } else if (value == STUDENT_DETAILS_PAYMENT) {
            // STUDENT_DETAILS_PAYMENT resolves to PaySchoolFeesFragment, and getNewObject
            // constructs the same class for it. A change to either branch must be mirrored in the
            // other, or the name returned here stops matching the fragment built there.
            return PaySchoolFeesFragment.class.getName();
        } else if (value == MODE_OF_PAYMENT) {
            return ModeOfPaymentFragment.class.getName();
        } else if (value == PAYMENT_STATUS) {
            return PaymentStatusFragment.class.getName();
        } else if (value == PAYMENT_HISTORY) {
            // PAYMENT_HISTORY resolves to PaymentHistoryParent. It has no Fragment suffix, but
            // getNewObject returns an instance of it as a Fragment, so it must extend androidx
            // Fragment.
            return PaymentHistoryParent.class.getName();
        } else if (value == ENABLE_PAYMENT) {
            return EnablePaymentFragment.class.getName();
        } else if (value == ASK_A_QUESTION) {
            return AskAQuestionFragment.class.getName();
        } else if (value == ONE_TO_ONE_LIST_TABS) {
            return OneToOneListTabs.class.getName();
        } else if (value == ONE_TO_ONE_LIST) {
            return OneToOneList.class.getName();
        } else if (value == FEE_PAID_DETAILS) {
            return FeePaidDetailsFragment.class.getName();
        } else if (value == ENTER_GSTIN_DETAILS) {
            return EnterGSTINDetailsFragment.class.getName();
        } else if (value == TENO_TIPS) {
            // TENO_TIPS, CHAT_WINDOW_MUC and ADMIN_CHAT_WINDOW_MUC all resolve to classes in the
            // com.lanrodor.xmpp.fragment packages. CHAT_WINDOW_MUC maps to
            // ParentChatWindowFragmentXMPP, which is distinct from the ChatWindowFragment that
            // CHAT_WINDOW maps to.
            return TenoTipsFragmentXMPP.class.getName();
        } else if (value == CHAT_WINDOW_MUC) {
            return ParentChatWindowFragmentXMPP.class.getName();
        } else if (value == ADMIN_CHAT_WINDOW_MUC) {
            return AdminChatWindowFragmentXMPP.class.getName();
        } else if (value == CHILD_DETAILS) {
            return ChildDetailsFragment.class.getName();
        } else if (value == REG_PERSONAL_DETAILS_SCHOOL) {
            return RegPersonalDetailsSchoolFragment.class.getName();
        } else if (value == REG_SCHOOL_DETAILS_SCHOOL) {
            return RegSchoolDetailsSchoolFragment.class.getName();
        } else if (value == CREATE_SYSTEM_GROUPS) {
            return CreateSystemGroupsFragment.class.getName();
        } else if (value == CREATE_PRE_PRIMARY_GROUPS) {
            return CreatePrePrimaryGroupsFragment.class.getName();
        } else if (value == CREATE_HIGHER_GROUPS) {
            return CreateHigherGroupsFragment.class.getName();
        } else if (value == SELECT_STANDARD_DIVISION) {
            // SELECT_STANDARD_DIVISION maps to the multi-select class selection fragment, while
            // REG_CLASS_SELECTION maps to the single RegClassSelectionFragment. These two
            // constants therefore yield two different classes.
            return RegClassSelectionMultiSelectFragment.class.getName();
        } else if (value == TEACHER_DETAILS) {
            return TeacherDetailsFragment.class.getName();
        } else if (value == ONE_TO_ONE_CHAT_LIST) {
            return OneToOneChatFragment.class.getName();
        } else if (value == INIT_ONE_TO_ONE_CHAT_LIST) {
            return InitiateOneToOneChatFragment.class.getName();
        } else if (value == PRE_ENABLE_PAYMENT) {
            return PreEnablePaymentFragment.class.getName();
        } else if (value == STUDENT_DETAILS) {
            return StudentDetailsFragment.class.getName();
        } else if (value == GROUP_INFO) {
            // GROUP_INFO yields GroupInfoFragment, but SHOW_GROUP_INFO has no branch in this
            // method, so getName(SHOW_GROUP_INFO) falls through to the final null.
            return GroupInfoFragment.class.getName();
        } else if (value == MOBILE_VERIFICATION) {
            return MobileVerificationFragment.class.getName();
        } else if (value == MESSAGELIST) {
            // The next four routes show the older screens that had them in the older FragmentEnum.
            return MessageList.class.getName();
        } else if (value == MESSAGEWINDOW) {
            return MessageWindow.class.getName();
        } else if (value == CREATE_GROUP_SCHOOL) {
            // CREATE_GROUP_SCHOOL resolves to a class in com.pelvovik.teno.school, while
            // CREATE_GROUP resolves to CreateGroupFragment, so these two constants name different
            // classes.
            return CreateGroupSchool.class.getName();
        } else if (value == PAYMENT_SUMMARY) {
            return PaymentSummary.class.getName();
        }
        // Constants with no branch above, such as LOGIN or HOME, return null here, as
        // does a null argument.
        return null;
    }

    /**
     * Builds a new fragment for a constant. Most branches call a no-argument constructor.
     * USER_PROFILE, TENO_TIPS, CHAT_WINDOW_MUC, ADMIN_CHAT_WINDOW_MUC and GROUP_INFO go through a
     * static newInstance factory instead. For each constant handled here, the class built is the
     * one getName names for that constant, so the two chains must be edited together. A constant
     * with no branch, or a null argument, returns null, so callers need a null check before using
     * the result.
     */
    public static Fragment getNewObject(FragmentEnum value) {
        // SUBSCRIPTION_LIST_SELECTION is tested before GROUPlIST here, the reverse of getName.
        // This is harmless because each test matches only its own constant.
        if (value == SUBSCRIPTION_LIST_SELECTION) {
            return new SubscriptionListGroupFragment();
        } else if (value == GROUPlIST) {
            return new GroupListFragment();
        } else if (value == REG_CLASS_SELECTION) {
            return new RegClassSelectionFragment();
        } else if (value == ROLESELECT) {
            return new RoleSelectFragment();
        } else if (value == ENTERPIN) {
            return new EnterPinFragment();
        } else if (value == PRE_LOGIN_REGISTER) {
            return new PreLoginRegisterFragment();
        } else if (value == CHAT_WINDOW) {
            return new ChatWindowFragment();
        } else if (value == CREATE_GROUP) {
            return new CreateGroupFragment();
        } else if (value == TEACHER_CHAT_WINDOW) {
            return new TeacherChatWindowFragment();
        } else if (value == SHOW_GROUP_PIN) {
            return new ShowGroupPinFragment();
        } else if (value == SCHOOL_CHAT_WINDOW) {
            return new SchoolChatWindowFragment();
        } else if (value == SHOW_SCHOOL_PIN) {
            return new ShowSchoolPinFragment();
        } else if (value == USER_DEACTIVATED) {
            return new UserDeactivatedFragment();
        } else if (value == TRANSFER_GROUP) {
            return new TransferGroupFragment();
        } else if (value == ENTER_MOBILE_NUMBER) {
            return new EnterMobileNumberFragment();
        } else if (value == OTP_ENTER_CODE) {
            return new OtpEnterCodeFragment();
        } else if (value == NUMBER_VERIFIED) {
            return new NumberVerifiedFragment();
        } else if (value == EDIT_USER) {
            return new EditUserFragment();
        } else if (value == USER_PROFILE) {
            // USER_PROFILE is built through AdminPersonalProfileFragment's static factory rather
            // than its constructor. Replacing this with new would bypass whatever setup that
            // factory performs.
            return AdminPersonalProfileFragment.newInstance();
        } else if (value == ADMIN_PROFILE) {
            return new AdminProfileFragment();
        } else if (value == EDIT_SCHOOL_PROFILE) {
            return new EditSchoolProfileFragment();
        } else if (value == SCHOOL_SELECT) {
            return new SchoolSelectFragment();
        } else if (value == CHAT_ROOM) {
            return new ChatRoomFragment();
        } else if (value == SELECT_LINK_FRAGMENT) {
            return new SelectLinkFragment();
        } else if (value == NOTIFICATIONS) {
            return new NotificationsFragment();
        } else if (value == PARENT_ONE_TO_ONE) {
            return new ParentOneToOne();
        } else if (value == TEACHER_ONE_TO_ONE) {
            return new TeacherOneToOne();
        } else if (value == SCHOOL_ONE_TO_ONE) {
            return new SchoolOneToOne();
        } else if (value == TYPE_SCHOOL_INFO) {
            return new TypeSchoolInfoFragment();
        } else if (value == REQUEST_SUBMITTED) {
            return new RequestSubmittedFragment();
        } else if (value == PRODUCT_TOUR) {
            return new ProductTourFragment();
        } else if (value == PRODUCT_TOUR_SCHOOL) {
            return new ProductTourSchoolFragment();
        } else if (value == SCHOOL_ACCESS_CODE_FRAGMENT) {
            return new SchoolAccessCodeFragment();
        } else if (value == INVITE_ROLES) {
            return new InviteRolesFragment();
        } else if (value == INVITE_APPS) {
            return new InviteAppsFragment();
        } else if (value == INVITE_PARENTS_BY_ADMIN) {
            return new InviteParentsByAdminFragment();
        } else if (value == RATE_US) {
            return new RateUsBottomSheetFragment();
        } else if (value == EDIT_PERSONAL_PROFILE) {
            return new EditPersonalProfileFragment();
        } else if (value == STUDENT_DETAILS_PAYMENT) {
            return new PaySchoolFeesFragment();
        } else if (value == MODE_OF_PAYMENT) {
            return new ModeOfPaymentFragment();
        } else if (value == PAYMENT_STATUS) {
            return new PaymentStatusFragment();
        } else if (value == PAYMENT_HISTORY) {
            return new PaymentHistoryParent();
        } else if (value == ENABLE_PAYMENT) {
            return new EnablePaymentFragment();
        } else if (value == ASK_A_QUESTION) {
            return new AskAQuestionFragment();
        } else if (value == ONE_TO_ONE_LIST_TABS) {
            return new OneToOneListTabs();
        } else if (value == ONE_TO_ONE_LIST) {
            return new OneToOneList();
        } else if (value == FEE_PAID_DETAILS) {
            return new FeePaidDetailsFragment();
        } else if (value == ENTER_GSTIN_DETAILS) {
            return new EnterGSTINDetailsFragment();
        } else if (value == TENO_TIPS) {
            // The three XMPP-based screens are built through their own newInstance factories
            // rather than constructors, in the same way as USER_PROFILE above.
            return TenoTipsFragmentXMPP.newInstance();
        } else if (value == CHAT_WINDOW_MUC) {
            return ParentChatWindowFragmentXMPP.newInstance();
        } else if (value == ADMIN_CHAT_WINDOW_MUC) {
            return AdminChatWindowFragmentXMPP.newInstance();
        } else if (value == CHILD_DETAILS) {
            return new ChildDetailsFragment();
        } else if (value == REG_PERSONAL_DETAILS_SCHOOL) {
            return new RegPersonalDetailsSchoolFragment();
        } else if (value == REG_SCHOOL_DETAILS_SCHOOL) {
            return new RegSchoolDetailsSchoolFragment();
        } else if (value == CREATE_SYSTEM_GROUPS) {
            return new CreateSystemGroupsFragment();
        } else if (value == CREATE_PRE_PRIMARY_GROUPS) {
            return new CreatePrePrimaryGroupsFragment();
        } else if (value == CREATE_HIGHER_GROUPS) {
            return new CreateHigherGroupsFragment();
        } else if (value == SELECT_STANDARD_DIVISION) {
            return new RegClassSelectionMultiSelectFragment();
        } else if (value == TEACHER_DETAILS) {
            return new TeacherDetailsFragment();
        } else if (value == ONE_TO_ONE_CHAT_LIST) {
            return new OneToOneChatFragment();
        } else if (value == INIT_ONE_TO_ONE_CHAT_LIST) {
            return new InitiateOneToOneChatFragment();
        } else if (value == PRE_ENABLE_PAYMENT) {
            return new PreEnablePaymentFragment();
        } else if (value == STUDENT_DETAILS) {
            return new StudentDetailsFragment();
        } else if (value == GROUP_INFO) {
            // GROUP_INFO always receives -1 for both factory arguments on this path. A caller
            // needing other arguments must call GroupInfoFragment.newInstance directly instead of
            // going through this method.
            return GroupInfoFragment.newInstance(-1, -1);
        } else if (value == MOBILE_VERIFICATION) {
            return new MobileVerificationFragment();
        } else if (value == MESSAGELIST) {
            // MESSAGELIST, MESSAGEWINDOW and CREATE_GROUP_SCHOOL build classes from the
            // com.pelvovik.teno packages. These classes must extend androidx Fragment, or this
            // method, which returns Fragment, would not compile.
            return new MessageList();
        } else if (value == MESSAGEWINDOW) {
            return new MessageWindow();
        } else if (value == CREATE_GROUP_SCHOOL) {
            return new CreateGroupSchool();
        } else if (value == PAYMENT_SUMMARY) {
            return new PaymentSummary();
        }
        // Reached by a null argument and by each constant without a branch above, for example
        // LOGIN, HOME or FEEDS. getName also returns null for these constants.
        return null;
    }
}
