/*
 * Has no content of its own. On view creation it picks a navigation action from the user's type in
 * UserManager and navigates once, passing its arguments on unchanged. "teacher" and "school" each
 * get their own chat window; any other type, including null, gets the parent one.
 */
package com.lanrodor.main.onetoone.chat;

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
 * Start of the one-to-one chat graph: opens the chat window of the user's role with the
 * arguments it was given (userId, jabberedId, isActive, ...).
 */
public class ChatStartDestinationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String type = UserManager.getInstance().getType();
        int action;
        // Calling equals on the literal keeps a null type from throwing and sends it to the parent
        // branch.
        if ("teacher".equals(type)) {
            action = ChatStartDestinationFragmentDirections.Companion.actionChatStartDestinationFragmentToTeacherOneToOne().getActionId();
        } else if ("school".equals(type)) {
            action = ChatStartDestinationFragmentDirections.Companion.actionChatStartDestinationFragmentToSchoolOneToOne().getActionId();
        } else {
            action = ChatStartDestinationFragmentDirections.Companion.actionChatStartDestinationFragmentToParentOneToOne().getActionId();
        }
        // An inclusive popUpTo removes this start destination, so Back from the chat leaves
        // instead of returning to this empty screen, whose onViewCreated would navigate again.
        NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.chatStartDestinationFragment, true).build();
        // The arguments are forwarded as they are, and they may be null.
        NavHostFragment.findNavController(this).navigate(action, getArguments(), options);
    }
}
