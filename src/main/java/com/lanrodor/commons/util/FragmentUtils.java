package com.lanrodor.commons.util;

import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.GroupType;

/**
 * Chat-window screens by group type, and flags shared by the chat screens and the sync code.
 * The broadcast group types (allparents, allStudents, allTeachers, system) open the role's own
 * chat window; any other group opens the group (MUC) chat window. ChatNavUtils holds the same
 * mapping as navigation destination ids.
 */
public class FragmentUtils {

    public static boolean showAnimationToast = true;
    public static boolean syncMessageInProgress = false;
    public static boolean isFirstSyncCompleted = false;

    private static boolean isBroadcastGroup(int groupTypeId) {
        return groupTypeId == GroupType.allparents.groupTypeValue
                || groupTypeId == GroupType.allStudents.groupTypeValue
                || groupTypeId == GroupType.allTeachers.groupTypeValue
                || groupTypeId == GroupType.system.groupTypeValue;
    }

    public static FragmentEnum getSchoolChatWindowByGroupType(int groupTypeId) {
        return isBroadcastGroup(groupTypeId) ? FragmentEnum.SCHOOL_CHAT_WINDOW : FragmentEnum.ADMIN_CHAT_WINDOW_MUC;
    }

    public static FragmentEnum getTeacherChatWindowByGroupType(int groupTypeId) {
        return isBroadcastGroup(groupTypeId) ? FragmentEnum.TEACHER_CHAT_WINDOW : FragmentEnum.ADMIN_CHAT_WINDOW_MUC;
    }

    /**
     * Used for both the parent and the student roles.
     */
    public static FragmentEnum getChatWindowByGroupType(int groupTypeId) {
        return isBroadcastGroup(groupTypeId) ? FragmentEnum.CHAT_WINDOW : FragmentEnum.CHAT_WINDOW_MUC;
    }
}
