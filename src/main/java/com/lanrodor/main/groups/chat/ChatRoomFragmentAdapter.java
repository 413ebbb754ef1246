/*
 * Supplies one chat window page per chat room group for the ViewPager2 in ChatRoomFragment and
 * turns group names into tab labels. setGroups must be called before the adapter is attached,
 * since getItemCount and createFragment read the list it stores, which is the caller's own list
 * reference.
 */
package com.lanrodor.main.groups.chat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.xmpp.fragment.ParentChatWindowFragmentXMPP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatRoomFragmentAdapter extends FragmentStateAdapter {

    private List<JSONObject> chatRoomGroups = new ArrayList<>();
    private Bundle autoFillMsgObject;

    public ChatRoomFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * The Bundle is the host fragment's arguments and may be null, in which case pages get no
     * preselection or prefilled message.
     */
    public void setGroups(List<JSONObject> groups, Bundle autoFillMsgObject) {
        this.chatRoomGroups = groups;
        this.autoFillMsgObject = autoFillMsgObject;
    }

    /**
     * Drops the last four characters: "ScienceABCD" becomes "Science", a four-character name
     * becomes empty, shorter names come back unchanged, and null gives an empty label.
     */
    public String getTabName(String groupName) {
        if (groupName == null) {
            return "";
        }

        int groupNameLength = groupName.length();
        if (groupNameLength < 4) {
            return groupName;
        }

        return groupName.substring(0, groupNameLength - 4);
    }

    @Override
    public Fragment createFragment(int position) {
        // Every page is a new MUC chat window from FragmentEnum; its arguments come from the group
        // at this position, where missing JSON keys give empty strings or false through the opt
        // getters.
        ParentChatWindowFragmentXMPP anObject = (ParentChatWindowFragmentXMPP) FragmentEnum.getNewObject(
                FragmentEnum.CHAT_WINDOW_MUC);

        // Hide the action menu of the created chat window
        anObject.destroyActionMenu();

        JSONObject chatRoomGroup = chatRoomGroups.get(position);
        String groupName = chatRoomGroup.optString("groupName");

        Bundle arguments = new Bundle();
        arguments.putString("groupId", chatRoomGroup.optString("groupId"));
        arguments.putString("groupName", groupName);
        arguments.putBoolean("can_post_message", chatRoomGroup.optBoolean("can_post_message"));

        // Every page receives the same groupNameToSelect and messageText, not only the page of the
        // selected group.
        if (this.autoFillMsgObject != null) {
            arguments.putString("groupNameToSelect", this.autoFillMsgObject.getString(
                    "groupNameToSelect"));
            arguments.putString("messageText", this.autoFillMsgObject.getString("messageText"));
        }

        anObject.setArguments(arguments);
        return anObject;
    }

    @Override
    public int getItemCount() {
        return chatRoomGroups.size();
    }
}
