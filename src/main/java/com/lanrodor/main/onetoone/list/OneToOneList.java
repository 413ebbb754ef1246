package com.lanrodor.main.onetoone.list;

/**
 * The one-to-one chat list as FragmentEnum.ONE_TO_ONE_LIST names it: the recent chats screen.
 */
public class OneToOneList extends OneToOneChatFragment {
}
