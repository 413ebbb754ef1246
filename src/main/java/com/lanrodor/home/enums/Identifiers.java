/*
 * Feature identifier strings that app entries are compared against; MoreInSchoolSegment uses help
 * and payments to pick analytics events.
 */
package com.lanrodor.home.enums;

public interface Identifiers {
    String worksheets = "worksheets";
    String questionbank = "questionbank";
    /**
     * The constant's name differs from its value; comparisons see only "allindiatest".
     */
    String ait = "allindiatest";
    String mathgym = "mathgym";
    String diary = "diary";
    String attendance = "attendance";
    String timeTable = "timeTable";
    String help = "help";
    String video = "video";
    String memories = "memories";
    String schoolNotice = "schoolNotice";
    String homeworkAssignment = "homeworkAssignment";
    String updateClasswork = "updateClasswork";
    String tenoTips = "tenoTips";
    String askATeacher = "askATeacher";
    String oneToOneMessage = "oneToOneMessage";
    String groupMessage = "groupMessage";
    String feeReminder = "feeReminder";
    String invite = "invite";
    String payments = "payments";
}
