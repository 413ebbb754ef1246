/*
 * Fragment that shows each chat group as a swipeable page under a tab strip. onCreateView loads
 * the groups from GroupMaster into chatRoomGroups and hands that list to ChatRoomFragmentAdapter.
 * It also registers this fragment with MainActivity for back presses until onDestroyView. While
 * started, it listens for local "updateUi" broadcasts and leaves the screen when a "syncGroups"
 * update changes the number of groups. Page changes close ChatWindow's shared action mode and hide
 * the keyboard, and doBack picks the group list that matches the user type.
 */
package com.pelvovik.teno.chats;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.OnbackPresedTeno;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.parent.ChatWindow;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.view.SlidingTabLayout;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatRoom extends Fragment implements OnbackPresedTeno{

    private View view;
    /**
     * Set in onAttach and cast to MainActivity in several places, so this fragment must be hosted
     * by MainActivity.
     */
    private Activity activity;
    private android.app.ActionBar.TabListener tabListener;
    private PageChangeListener pageChangeListener;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private  UserManager um = UserManager.getInstance();
    /**
     * Replaced in onCreateView by the GroupMaster list; its size is the baseline the broadcast
     * receiver compares against.
     */
    private List<JSONObject> chatRoomGroups = new ArrayList<JSONObject>();

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no options menu items of its own.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_room, container, false);
        Log.d("Teno", " CHAT_ROOM ");
        setCustomActionBar();
        // Runs on every view creation.
        setFirstTimeFlag();
        chatRoomGroups = GroupMaster.getChatRoomGroups();
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_chat_room_fragment);
        // Child fragment manager, because the pages are fragments nested inside this one.
        PagerAdapter pagerAdapter = new ChatRoomFragmentAdapter(getChildFragmentManager(),chatRoomGroups);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout_chat_room_fragment);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        // Clicking the tab strip itself only shows a short toast.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"CLIECKED ",Toast.LENGTH_SHORT).show();
            }
        });

        ((MainActivity) activity).registerOnBackPressedListener(this);
        return view;
    }

    public void setCustomActionBar()
    {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.CHAT_ROOM, getResources().getString(R.string.title_chat_room), null);
    }

    /**
     * Marks the chat room as visited; the flag is written only when it is still false, so once
     * true it stays true.
     */
    public void setFirstTimeFlag()
    {
        UserManager um  =  UserManager.getInstance();
        boolean isFirstVisit = um.getFirstVisitToChatRoom();
        if(!isFirstVisit)
        {
            um.setFirstVisitToChatRoom(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items that the activity or other fragments put in the menu while this screen
        // is shown.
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
        IntentFilter intentFilter = new IntentFilter("updateUi");
        // Registered in onStart and unregistered in onStop, so broadcasts sent while the fragment
        // is stopped are not seen; the two calls must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) activity).registerOnBackPressedListener(null);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras throws here and is reported by the catch block.
                String action = intent.getExtras().getString("action");
                if ("syncGroups".equals(action)) {
                    List<JSONObject>tempGroups =  GroupMaster.getChatRoomGroups();
                    // Leave the chat room when the set of chat groups has changed
                    if(tempGroups.size()!=chatRoomGroups.size())
                    {
                        actionBar.removeAllTabs();
                        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                        closeContextualActionBar();
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow((null == activity.getCurrentFocus()) ? null : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        activity.onBackPressed();
                    }
                }
            } catch(Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    };


    class ActionBarTabListener implements android.app.ActionBar.TabListener
    {
        public void onTabSelected(android.app.ActionBar.Tab tab,  FragmentTransaction ft)
        {
            // Selecting a tab smooth-scrolls the pager to the page at the same position.
            viewPager.setCurrentItem(tab.getPosition(), true);
            closeContextualActionBar();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == activity.getCurrentFocus()) ? null : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        public void onTabUnselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {

        }

        public void onTabReselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {

        }

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // actionBar may be null, so the tab selection is synced only when it is set.
            if (actionBar != null) {
                actionBar.setSelectedNavigationItem(position);
            }
            closeContextualActionBar();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == activity.getCurrentFocus()) ? null : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * ChatWindow.actionMode is a static field shared with the chat windows, so this finishes the
     * selection mode of whichever page opened it.
     */
    public void closeContextualActionBar() {
        if (ChatWindow.actionMode != null) {
            ChatWindow.actionMode.finish();
        }
    }

    @Override
    public void doBack() {
        String userType= um.getType();
        // The comparisons run on the literals, so a null type is safe and falls through to the
        // general group list.
        if("school".equals(userType)){
            Helper.showFragment(getActivity(), this, FragmentEnum.GROUP_LIST_SCHOOL, false);
        }else if("teacher".equals(userType)){
            Helper.showFragment(getActivity(), this, FragmentEnum.GROUP_LIST_TEACHER, false);
        }else{
            Helper.showFragment(getActivity(), this,FragmentEnum.GROUPlIST, false);
        }
    }


}
