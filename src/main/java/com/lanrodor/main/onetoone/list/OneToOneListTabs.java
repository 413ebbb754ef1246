package com.lanrodor.main.onetoone.list;

/**
 * The one-to-one chat list as FragmentEnum.ONE_TO_ONE_LIST_TABS names it: the recent chats screen.
 */
public class OneToOneListTabs extends OneToOneChatFragment {
}
