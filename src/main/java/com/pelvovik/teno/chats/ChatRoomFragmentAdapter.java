/*
 * Pager adapter that turns each chat group's JSON into a new chat window fragment and titles each
 * tab with the group name minus its last four characters. Each page gets groupId, groupName and
 * can_post_message as arguments.
 */
package com.pelvovik.teno.chats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvovik.teno.FragmentEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatRoomFragmentAdapter extends FragmentStatePagerAdapter
{
    /**
     * Holds the caller's list reference, not a copy, so the page count follows that list's size.
     */
    private List<JSONObject> chatRoomGroups = new ArrayList<JSONObject>();

    public ChatRoomFragmentAdapter(FragmentManager fm,List<JSONObject> chatRoomGroups)
    {
        super(fm);
        this.chatRoomGroups = chatRoomGroups;
    }

    @Override
    public Fragment getItem(int index)
    {
        // Creates a fresh fragment each time the pager asks for one; any saved state is restored
        // by FragmentStatePagerAdapter.
        Fragment fragChatWindow = FragmentEnum.getNewObject(FragmentEnum.CHAT_WINDOW);
        JSONObject groupJsonObject = chatRoomGroups.get(index);
        String groupName = groupJsonObject.optString("groupName");
        Bundle argument = new Bundle();
        argument.putString("groupId", groupJsonObject.optString("groupId"));
        argument.putString("groupName", groupName);
        // optBoolean yields false when the key is missing or not a boolean.
        argument.putBoolean("can_post_message", groupJsonObject.optBoolean("can_post_message"));
        fragChatWindow.setArguments(argument);
        return fragChatWindow;
    }

    @Override
    public int getCount()
    {
        return chatRoomGroups.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        JSONObject chatRoomGroupJsonObject = chatRoomGroups.get(position);

        String groupName = "";

        // A missing groupName leaves the title empty.
        try
        {
            groupName = getTabName(chatRoomGroupJsonObject.getString("groupName"));
        }
        catch (Exception e)
        {
        }

        return groupName;
    }

    // Strips the chat suffix from the group name
    public String getTabName(String groupName)
    {
        if (groupName == null)
        {
            return "";
        }

        // The last four characters are removed whether or not they are "_P2P": "Class5_P2P" gives
        // "Class5", "Art" (shorter than four) is returned unchanged, and a four-character name
        // gives "".
        int chatSuffixLength = "_P2P".length();
        int groupNameLength = groupName.length();

        if (groupNameLength < chatSuffixLength)
        {
            return groupName;
        }
        else
        {
            return groupName.substring(0, groupNameLength - chatSuffixLength);
        }
    }
}
