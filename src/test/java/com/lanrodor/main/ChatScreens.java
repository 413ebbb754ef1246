package com.lanrodor.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

/** Ways through the chat screens as a user goes: the home's "My groups" tab, a row of a list. */
public final class ChatScreens {
    private ChatScreens() {
    }

    /** Signs the role in, launches the app and taps "My groups" on the role's home; returns on the group list. */
    public static MainActivity groupList(String role) {
        AppRunner.signIn(role);
        MainActivity activity = AppRunner.launch();
        int home = "teacher".equals(role) ? R.id.newHomeFragmentForTeachers : R.id.newHomeFragment;
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == home, 3000);
        BottomNavigationView tabs = activity.findViewById("teacher".equals(role)
                ? R.id.bottom_navigation_view : R.id.bottom_navigation_view_home_fragment);
        tabs.setSelectedItemId(R.id.action_my_groups);
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.groupListFragment, 3000);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).size() > 1, 3000);
        return activity;
    }

    /** Taps the list row that shows the text, and waits until the screen leaves the destination it was on. */
    public static void tapRow(MainActivity activity, String text) {
        View label = find(activity.getWindow().getDecorView(), text);
        if (label == null) throw new AssertionError("no row " + text + " in " + AppRunner.visibleTexts(activity));
        int from = AppRunner.nav(activity).getCurrentDestination().getId();
        View row = label;
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performClick();
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() != from, 3000);
        AppRunner.settle();
    }

    /** The shown TextView whose text is exactly that, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
