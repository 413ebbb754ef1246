/*
 * Shows an empty FrameLayout and, once its view exists, navigates straight to the group list,
 * popping itself off the back stack so Back skips it. The generated Args class reads mType from
 * the arguments, which are then passed on.
 */
package com.lanrodor.main.groups.list;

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

import com.pelvovik.teno.R;

/**
 * Start of the group list graph: hands its arguments (mType) on to the group list.
 */
public class GroupListStartDestinationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null arguments become an empty Bundle, so fromBundle and putInt always have a bundle to
        // work on.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        GroupListStartDestinationFragmentArgs args = GroupListStartDestinationFragmentArgs.fromBundle(arguments);
        // Writes mType back under the same key, so the group list receives it even when it came
        // from the Args class's default rather than the bundle.
        arguments.putInt("mType", args.getMType());
        // An inclusive popUpTo removes this destination, so Back from the group list does not land
        // on this empty screen.
        NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.groupListStartDestinationFragment, true).build();
        NavHostFragment.findNavController(this).navigate(
                GroupListStartDestinationFragmentDirections.Companion.actionGroupListStartDestinationFragmentToGroupListFragment().getActionId(),
                arguments, options);
    }
}
