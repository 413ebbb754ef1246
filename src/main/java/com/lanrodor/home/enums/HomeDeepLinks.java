/*
 * Deep-link path constants under /home, one per home feature; as interface fields they are
 * implicitly public, static and final. The paths mix camel case and underscores, so they must be
 * matched exactly as written.
 */
package com.lanrodor.home.enums;

public interface HomeDeepLinks {
    String busTracker = "/home/busTracker";
    String help = "/home/help";
    String feeReminder = "/home/fee_reminder";
    String homeworkAssignment = "/home/homework_assignment";
    String oneToOneMessage = "/home/one_to_one_message";
    String groupMessage = "/home/group_message";
    String schoolNotice = "/home/school_notice";
    String tenoTips = "/home/teno_tips";
    String updateClasswork = "/home/update_classwork";
    String askATeacher = "/home/ask_a_teacher";
    String invite = "/home/invite";
    String selfAttendance = "/home/selfattendance";
    String payfees = "/home/payfee";
    /**
     * The only path here with a second segment below /home.
     */
    String adminPayment = "/home/admin/payments";
    String teacherWorksheet = "/home/worksheets";
    String teacherQuestionBank = "/home/question_bank";
}
