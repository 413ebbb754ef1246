/*
 * Lazily created singleton whose single private method lists the group type values visible to the
 * current user's role.
 */
package com.lanrodor.xmpp.manager;

import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManager {

    private static GroupChatManager groupChatManager;


    private GroupChatManager() {

    }

    /**
     * Returns an existing instance without locking; otherwise it rechecks under the class lock, so
     * two racing first callers still share one instance.
     */
    public static GroupChatManager getInstance() {
        if (groupChatManager != null) {
            return groupChatManager;
        } else {
            synchronized (GroupChatManager.class) {
                if (groupChatManager == null) {
                    groupChatManager = new GroupChatManager();
                }
                return groupChatManager;
            }
        }
    }


    /**
     * Classes is always included, then role extras are added, compared case-insensitively: parent
     * adds allparents and chatRoom, student adds allStudents, and teacher or school add
     * allparents, allTeachers and allStudents. A teacher gets [classes, allparents, allTeachers,
     * allStudents]; any other role gets only [classes]. A null user type throws
     * NullPointerException at the first comparison.
     */
    private List<Integer> getRoleWiseGroup() {
        List<Integer> list = new ArrayList<>();
        list.add(GroupType.classes.getGroupTypeValue());

        String userType = UserManager.getInstance().getType();
        if (userType.equalsIgnoreCase(RoleType.parent.getRole())) {


            list.add(GroupType.allparents.getGroupTypeValue());
            list.add(GroupType.chatRoom.getGroupTypeValue());

        } else if (userType.equalsIgnoreCase(RoleType.student.getRole())) {
            list.add(GroupType.allStudents.getGroupTypeValue());
        } else if (userType.equalsIgnoreCase(RoleType.teacher.getRole()) || userType.equalsIgnoreCase(RoleType.school.getRole())) {
            list.add(GroupType.allparents.getGroupTypeValue());
            list.add(GroupType.allTeachers.getGroupTypeValue());
            list.add(GroupType.allStudents.getGroupTypeValue());

        }

        return list;
    }


}
