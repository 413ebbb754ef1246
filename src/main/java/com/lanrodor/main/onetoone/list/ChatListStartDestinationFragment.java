/*
 * Chooses the first screen of the chat list graph synchronously in onViewCreated: a new
 * OneToOneChatPresenter loads the user list, and its recent chat list decides the destination. The
 * arguments pass through unchanged, and this fragment removes itself from the back stack on the
 * way out.
 */
package com.lanrodor.main.onetoone.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.lanrodor.commons.sharedpreferences.UserManager;
import com.pelvovik.teno.R;

/**
 * Start of the chat list graph: the recent chats when there are any, else the list to start a
 * chat from (for parents and students, the teachers they may ask a question).
 */
public class ChatListStartDestinationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OneToOneChatPresenter presenter = new OneToOneChatPresenter();
        // loadUserList must run before getRecentChatList is read; the choice uses the list exactly
        // as it is when the call returns, and the presenter is dropped after this method.
        presenter.loadUserList();
        int action;
        // A null list and an empty list both count as having no recent chats.
        if (presenter.getRecentChatList() != null && !presenter.getRecentChatList().isEmpty()) {
            action = ChatListStartDestinationFragmentDirections.Companion.actionChatListStartDestinationFragmentToOneToOneChatFragment().getActionId();
        } else {
            String type = UserManager.getInstance().getType();
            // Only "parent" and "student" get the ask-a-question screen.
            if ("parent".equals(type) || "student".equals(type)) {
                action = ChatListStartDestinationFragmentDirections.Companion.actionChatListStartDestinationFragmentToAskAQuestionFragment().getActionId();
            } else {
                // Teachers, schools and any other type, including null, start a new chat from
                // here.
                action = ChatListStartDestinationFragmentDirections.Companion.actionChatListStartDestinationFragmentToInitiateOneToOneChatFragment().getActionId();
            }
        }
        // An inclusive popUpTo removes this destination, so Back from the chosen screen does not
        // return to this empty one.
        NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.chatListStartDestinationFragment, true).build();
        NavHostFragment.findNavController(this).navigate(action, getArguments(), options);
    }
}
