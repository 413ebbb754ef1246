/*
 * Supplies the two tabs of a group's chat screen to a ViewPager: a group message window and a
 * subscriber list. The constructor stores the group's details. getItem copies a subset of them
 * into each new fragment's argument Bundle, and it picks the message window class from the user
 * type in the UserManager singleton and from the canPostMessage flag. closeContextualActionBar
 * works through static action-mode state shared with the three chat window classes.
 */
package com.pelvovik.teno.chats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.parent.ChatWindow;
import com.pelvovik.teno.school.SchoolChatWindow;
import com.pelvovik.teno.teacher.TeacherChatWindow;
import com.lanrodor.util.UserManager;

public class ChatsFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * These are the tab positions, and getCount returns 2 to match them.
     */
    private static final int GROUP_MESSAGES_TAB_INDEX = 0;
    private static final int ONE_TO_ONE_CHAT_TAB_INDEX = 1;

    private String groupId = null;
    private String groupName = null;
    private Boolean canPostMessage = null;
    private String groupMemberCount = null;
    private String isPinProtected = null;
    private Boolean isAdmin = null;
    /**
     * The singleton is fetched once here, but its type is read again on every getItem call, so a
     * type change affects tabs created afterwards.
     */
    private UserManager um = UserManager.getInstance();

    public ChatsFragmentAdapter(FragmentManager fm, String groupId, String groupName, Boolean canPostMessage, String groupMemberCount, String isPinProtected, Boolean isAdmin) {
        super(fm);
        this.groupId = groupId;
        this.groupName = groupName;
        this.canPostMessage = canPostMessage;
        this.groupMemberCount = groupMemberCount;
        this.isPinProtected = isPinProtected;
        this.isAdmin = isAdmin;
    }

    /**
     * Builds a new fragment on each call. The position must be 0 or 1, and for tab 0 the user type
     * must be school, teacher, parent or student, because setArguments is called on the chosen
     * fragment without a check. canPostMessage is unboxed here, so it must not be null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch (position) {
            case GROUP_MESSAGES_TAB_INDEX:
                // A school user who may post gets the school window and one who may not gets the
                // read-only window. Both get all six keys, including isAdmin.
                if ("school".equals(um.getType())) {
                    if (canPostMessage) {
                        fragment = FragmentEnum.getNewObject(FragmentEnum.SCHOOL_CHAT_WINDOW);
                    } else {
                        fragment = FragmentEnum.getNewObject(FragmentEnum.CHAT_WINDOW);
                    }
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("groupMemberCount", groupMemberCount);
                    bundle.putString("isPinProtected", isPinProtected);
                    bundle.putBoolean("can_post_message", canPostMessage);
                    bundle.putBoolean("isAdmin", isAdmin);
                } else if ("teacher".equals(um.getType())) {
                    if (canPostMessage) {
                        fragment = FragmentEnum.getNewObject(FragmentEnum.TEACHER_CHAT_WINDOW);
                    } else {
                        fragment = FragmentEnum.getNewObject(FragmentEnum.CHAT_WINDOW);
                    }
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putString("groupMemberCount", groupMemberCount);
                    bundle.putString("isPinProtected", isPinProtected);
                    bundle.putBoolean("can_post_message", canPostMessage);
                } else if ("parent".equals(um.getType()) || "student".equals(um.getType())) {
                    fragment = FragmentEnum.getNewObject(FragmentEnum.CHAT_WINDOW);
                    bundle.putString("groupId", groupId);
                    bundle.putString("groupName", groupName);
                    bundle.putBoolean("can_post_message", canPostMessage);
                }
                break;
            // The subscriber tab needs only the group id.
            case ONE_TO_ONE_CHAT_TAB_INDEX:
                fragment = FragmentEnum.getNewObject(FragmentEnum.SUBSCRIBERS);
                bundle.putString("groupId", groupId);
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case GROUP_MESSAGES_TAB_INDEX:
                title = "Group Messages";
                break;
            case ONE_TO_ONE_CHAT_TAB_INDEX:
                title = "One-to-One Chat";
                break;
        }

        return title;
    }

    /**
     * Finishes at most one action mode per call, checking the plain window first, then the teacher
     * window, then the school window. If more than one is active, the later ones stay open.
     */
    public void closeContextualActionBar() {
        if (ChatWindow.actionMode != null) {
            ChatWindow.actionMode.finish();
        } else if (TeacherChatWindow.getActionMode() != null) {
            TeacherChatWindow.getActionMode().finish();
        } else if (SchoolChatWindow.getActionMode() != null) {
            SchoolChatWindow.getActionMode().finish();
        }
    }

}
