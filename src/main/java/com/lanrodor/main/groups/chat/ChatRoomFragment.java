/*
 * Shows each chat room group as a swipeable page with a matching tab, and sends the user back to a
 * group list on back press or when the group set changes. onCreateView marks the first chat room
 * visit, loads the groups from GroupMaster, then builds a ViewPager2 backed by
 * ChatRoomFragmentAdapter whose pages and tabs follow the same list order, so listeners translate
 * positions directly. The fragment arguments go both to the adapter, which forwards them to every
 * page, and to findAndSetGroupSelected, which opens the requested group. Between onStart and
 * onStop a local receiver watches for group syncs, and while the view exists the fragment is the
 * activity's back-press listener.
 */
package com.lanrodor.main.groups.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomFragment extends Fragment implements OnbackPresedTeno {

    private final UserManager um = UserManager.getInstance();
    private View view;
    private ViewPager viewPager;

    private AppCompatActivity activity;
    private ActionBar actionBar;
    private android.app.ActionBar.TabListener tabListener;
    /**
     * Snapshot of the chat room groups taken in onCreateView; its size is the baseline the sync
     * receiver compares against, and its order defines the page, tab and selection indices.
     */
    private List<JSONObject> chatRoomGroups = new ArrayList<>();

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // The host is cast to AppCompatActivity here and later to BaseActivity, and it is also the
        // context for LocalBroadcastManager, so the host must be both.
        if (context instanceof Activity){
            this.activity = (AppCompatActivity) context;
        } else {
            this.activity = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_chat_room, container, false);
        Log.d("Teno"," CHAT_ROOM ");
        setFirstTimeFlag();
        // Must run before setParentsChatRoomLayout, which reads chatRoomGroups for the adapter,
        // the tabs and the selection lookup.
        chatRoomGroups = GroupMaster.getChatRoomGroups();
        setParentsChatRoomLayout();
        return view;
    }


    private void setParentsChatRoomLayout() {
        Bundle arguments = getArguments();
        ViewPager2 viewPager = view.findViewById(R.id.viewpager_chat_room_fragment);
        ChatRoomFragmentAdapter chatRoomFragmentAdapter = new ChatRoomFragmentAdapter(getActivity());
        // The fragment's own arguments are passed through, so a groupNameToSelect or messageText
        // argument reaches each created page; they may be null.
        chatRoomFragmentAdapter.setGroups(chatRoomGroups, arguments);
        viewPager.setAdapter(chatRoomFragmentAdapter);

        final TabLayout tabLayout = view.findViewById(R.id.tab_layout_chat_room_fragment);
        // One tab per group in list order, mirroring the adapter's page order, which the two
        // listeners below rely on to map a position to the other widget.
        for (JSONObject chatroom : chatRoomGroups) {
            try {
                String tabName = chatRoomFragmentAdapter.getTabName(chatroom.getString(
                        "groupName"));
                tabLayout.addTab(tabLayout.newTab().setText(tabName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Pages and tabs are kept in step both ways: swiping selects the tab at the same position,
        // and tapping a tab moves the pager.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Changing page ends any open selection mode and hides the keyboard so neither
                // carries over to the next group.
                closeContextualActionBar();
                tabLayout.selectTab(tabLayout.getTabAt(position));
                Helper.hideKeyboardWindow(ChatRoomFragment.this.getView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ((BaseActivity) activity).registerOnBackPressedListener(this);

        // Runs after the adapter is attached so setCurrentItem has pages to move to.
        findAndSetGroupSelected(arguments, viewPager);
    }

    /**
     * The flag only moves from false to true, so calling this on every visit leaves it set.
     */
    public void setFirstTimeFlag() {
        UserManager userManager = UserManager.getInstance();
        if (!userManager.getFirstVisitToChatRoom()) {
            userManager.setFirstVisitToChatRoom(true);
        }
    }

    /**
     * Scans the groups in order and smooth-scrolls to the first whose groupName matches
     * groupNameToSelect ignoring case; with no arguments, no name or no match the pager stays on
     * page 0. For example, "science" selects a group named "Science" at index 2.
     */
    public void findAndSetGroupSelected(Bundle arguments, ViewPager2 viewPager2) {
        if (arguments == null) {
            return;
        }

        try {

            String groupNameToSelect = arguments.getString("groupNameToSelect");

            if (groupNameToSelect == null) {
                return;
            }

            for (int idx = 0; idx < chatRoomGroups.size(); idx++) {
                if (chatRoomGroups.get(idx).optString("groupName").equalsIgnoreCase(groupNameToSelect)) {
                    viewPager2.setCurrentItem(idx, true);
                    break;
                }
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drop any menu items left in the menu
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so sync broadcasts are handled only
        // while the fragment is started.
        IntentFilter intentFilter = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Receiver for "updateUi" broadcasts; leaves the screen when the chat room groups changed.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only broadcasts whose extras carry action "syncGroups" react; an intent without
                // extras throws here and is reported by the catch block.
                if ("syncGroups".equals(intent.getExtras().getString("action"))) {
                    // Change is detected by count alone: 5 groups before and 5 after the sync does
                    // nothing, while 5 before and 6 after leaves the screen.
                    if (GroupMaster.getChatRoomGroups().size() == chatRoomGroups.size()) {
                        // No change in the groups available
                        return;
                    }

                    if (actionBar != null) {
                        actionBar.removeAllTabs();
                        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    }

                    closeContextualActionBar();
                    // Hides the keyboard using the focused view's window token, or a null token
                    // when nothing has focus, before backing out.
                    InputMethodManager imm = (InputMethodManager) (activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE));
                    IBinder windowToken = activity.getCurrentFocus() == null ? null : activity.getCurrentFocus().getWindowToken();
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Leaves the chat room through the activity's back handling rather than
                    // rebuilding the pages in place.
                    activity.onBackPressed();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

    };

    @Override
    public void onDestroyView() {
        // The back-press listener set in setParentsChatRoomLayout is replaced with null here so it
        // no longer points at this fragment once its view is gone.
        super.onDestroyView();
        ((BaseActivity) activity).registerOnBackPressedListener(null);
    }

    /**
     * ChatWindowFragment holds a single static action mode, so this finishes whichever chat page's
     * selection mode is open and does nothing when none is.
     */
    public void closeContextualActionBar() {
        if (ChatWindowFragment.actionMode != null) {
            ChatWindowFragment.actionMode.finish();
        }
    }

    @Override
    public void doBack() {
        // School and teacher accounts return to the teacher group list; any other type, including
        // null, goes to the regular group list.
        String type = um.getType();
        if ("school".equals(type) || "teacher".equals(type)) {
            Helper.showFragment(activity, this, FragmentEnum.GROUP_LIST_TEACHER, false);
        } else {
            Helper.showFragment(activity, this, FragmentEnum.GROUPlIST, false);
        }
    }
}
