package com.lanrodor.commons.util;

import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;

/**
 * Whether the child-specific screens (worksheets, math game, videos, AIT results) know which
 * child they are for. Only a parent chooses a child; every other role is its own subject.
 */
public final class ChildSelectionConditions {

    private ChildSelectionConditions() {
    }

    public static boolean isChildSelected() {
        UserManager um = UserManager.getInstance();
        if (!RoleType.parent.value.equalsIgnoreCase(um.getType())) {
            return true;
        }
        Integer childId = um.getSelectedChildId();
        return childId != null && childId > 0;
    }
}
