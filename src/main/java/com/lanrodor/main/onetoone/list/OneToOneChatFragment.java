/*
 * Shows the signed-in user's recent one-to-one chats in a RecyclerView and lets the user search
 * them, open one, start a new chat, or, for roles other than parent and student, switch a
 * block-all setting through a dialog. Data comes from OneToOneChatPresenter: each refresh asks it
 * to reload, then setDataSet builds a new adapter from its list and maps. A local broadcast
 * receiver, registered in onStart and removed in onStop, reloads the list on chat and sync events
 * and retitles the block-all menu. setUpViews runs from onCreateView, so the RecyclerView exists
 * before onResume, search or broadcasts call setDataSet.
 */
package com.lanrodor.main.onetoone.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.RecentChatEntity;
import com.lanrodor.entities.UserEntity;
import com.lanrodor.main.onetoone.OneToOneChatListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneToOneChatFragment extends Fragment implements SearchView.OnQueryTextListener,
        RecyclerItemSelectionListener, OnDialogResponseListener {

    private View view = null;
    private AppCompatActivity activity = null;
    private RecyclerView rvOneToOneChatList = null;
    private OneToOneChatPresenter oneToOneChatPresenter = null;
    private MenuItem allowBlockAllMenu = null;
    /**
     * Copy of UserManager's block-all flag, loaded by getAllowBlockAllData and read only by
     * setAllowBlockAllMenuTitle.
     */
    private boolean blockAllStatus = false;
    private final UserManager um = UserManager.getInstance();
    /**
     * Replaced on every setDataSet, so onRecyclerItemSelected resolves a position against
     * whichever list is on screen, full or filtered.
     */
    OneToOneChatListAdapter oneToOneChatListAdapter = null;

    public static OneToOneChatFragment newInstance() {
        // The arguments bundle stays empty; the fragment needs no input.
        final Bundle args = new Bundle();
        OneToOneChatFragment fragment = new OneToOneChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stays null for a non-Activity context, yet onStart, onStop and setUpViews use it
        // directly, so they rely on attachment to an AppCompatActivity.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is never called and neither search nor block-all
        // appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        oneToOneChatPresenter = new OneToOneChatPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only these three actions reach mBroadcastReceiver, and only between onStart and onStop,
        // so a hidden list catches up through onResume instead.
        IntentFilter intentFilter = new IntentFilter("updateUi");
        intentFilter.addAction("chatMsgReceived");
        intentFilter.addAction("chatMsgSent");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_one_to_one_chat_list, container, false);
        setUpViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads the presenter's data and replaces the adapter on screen through setDataSet.
        refreshChatList();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items already placed by the host or other fragments so only this screen's menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.menu_one_to_one_list, menu);
        allowBlockAllMenu = menu.findItem(R.id.menu_one_to_one_allow_block_all);

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(this);

        // Parents and students never see block-all; every other role gets it with a title and icon
        // taken from the stored flag.
        int userTypeIntVal = RoleType.getRoleType(um.getType()).getRoleIntValue();
        if (userTypeIntVal == RoleType.parent.getRoleIntValue()
               || userTypeIntVal == RoleType.student.getRoleIntValue()) {

            allowBlockAllMenu.setVisible(false);
        } else {
            allowBlockAllMenu.setVisible(true);
            refreshAllowBlockMenus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        if (menuId == R.id.menu_one_to_one_allow_block_all) {
            // The action is inferred from the current title: when it reads unblock-all (block-all
            // is on) isAllowReply is true, otherwise false. The dialog gets this flag and answers
            // through onDialogResponse on this target fragment, request code 1.
            boolean isAllowReply = getResources().getString(R.string.menu_unblock_all).equals(allowBlockAllMenu.getTitle().toString());
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isAllowReply", isAllowReply);
            BlockAllDialogFragment dialog = BlockAllDialogFragment.newInstance();
            dialog.setArguments(bundle);
            dialog.setTargetFragment(OneToOneChatFragment.this, 1);
            dialog.show(getFragmentManager(), null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogResponse(Bundle bundle) {
        // Hands the dialog's flag to SyncHelper; the menu is retitled later, when an
        // "allowBlockAllUpdate" broadcast comes in.
        SyncHelper.blockUnblockAllChat(bundle.getBoolean("isAllowReply"));
    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false keeps the SearchView's default submit handling; filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // New empty containers that presenter.filter fills for the query, so the adapter shows
        // only the matches.
        final ArrayList<RecentChatEntity> recentChatList = new ArrayList<>();
        final LongSparseArray<Integer> unreadMsgCount = new LongSparseArray<>();
        final Map<String, String> latestMessage = new HashMap<>();
        final Map<String, String> latestMessageTime = new HashMap<>();

        final Map<String, Bitmap> userThumbnails = new HashMap<>();
        oneToOneChatPresenter.filter(query, recentChatList, unreadMsgCount, latestMessage, latestMessageTime);
        setDataSet(recentChatList, unreadMsgCount, latestMessage, latestMessageTime);

        return false;
    }

    private void refreshAllowBlockMenus() {
        getAllowBlockAllData();
        setAllowBlockAllMenuTitle();
    }

    private void getAllowBlockAllData() {
        blockAllStatus = um.getBlockAll();
    }

    private void setAllowBlockAllMenuTitle() {
        // True means block-all is on, so the menu offers unblock with the unblock icon; false
        // offers block. onOptionsItemSelected reads this title back.
        if (blockAllStatus) {
            allowBlockAllMenu.setTitle(R.string.menu_unblock_all);
            allowBlockAllMenu.setIcon(getResources().getDrawable(R.drawable.unblolck_users_latest));
        } else {
            allowBlockAllMenu.setTitle(R.string.menu_block_all);
            allowBlockAllMenu.setIcon(getResources().getDrawable(R.drawable.blolck_users_latest));
        }
    }

    @Override
    public void onRecyclerItemSelected(int position) {
        try {
            UserEntity userEntity = oneToOneChatListAdapter.getUserEntity(position);
            String userId = userEntity.userId;
            String jabberId = userEntity.jabberId;
            // The bundle carries activity status as an int, 1 for active and 0 otherwise.
            int isActive = userEntity.isActive ? 1 : 0;
            final Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("jabberedId", jabberId);
            final String subtitle = oneToOneChatPresenter.getSubtitle(userEntity.userId);
            // A null or empty subtitle leaves the key out of the bundle entirely.
            if (subtitle != null && !subtitle.isEmpty()) {
                bundle.putString("subtitle", subtitle);
            }
            bundle.putInt("isActive", isActive);
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_oneToOneChatFragment_to_nav_graph_chat, bundle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void setUpViews() {
        final String title;
        // Same role test as the menu: parents and students get the ask-a-question title, everyone
        // else the one-to-one chat title.
        int userTypeIntVal = RoleType.getRoleType(um.getType()).getRoleIntValue();
        if (userTypeIntVal == RoleType.parent.getRoleIntValue()
                || userTypeIntVal == RoleType.student.getRoleIntValue()) {
            title = getResources().getString(R.string.title_ask_a_question_chat);
        } else {
            title = getResources().getString(R.string.title_one_to_one_chat);
        }

        ((BaseActivity) activity).setActionBarHomeAndDrawer(FragmentEnum.ONE_TO_ONE_CHAT_LIST, title, null);

        rvOneToOneChatList = view.findViewById(R.id.rvOneToOneChatList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvOneToOneChatList.setLayoutManager(layoutManager);
        View fabInitiateNewChat = view.findViewById(R.id.fabInitiateNewChat);
        fabInitiateNewChat.setOnClickListener(
                (view) -> {
                    // Hides the keyboard, which may be open from search, before leaving for the
                    // new-chat screen.
                    Helper.hideKeyboardWindow(view);
                    NavHostFragment.findNavController(this)
                            .navigate(OneToOneChatFragmentDirections
                                    .Companion.actionOneToOneChatFragmentToInitiateOneToOneChatFragment()
        );
                }
        );

        // Fills the list straight away; onResume reloads it once more right after.
        refreshChatList();
    }

    private void refreshChatList() {
        // The presenter must reload first, because the getters below return what it holds now.
        oneToOneChatPresenter.refreshChatList();

        setDataSet(oneToOneChatPresenter.getRecentChatList(),
                oneToOneChatPresenter.getUnreadMsgCount(),
                oneToOneChatPresenter.getLatestMessage(),
                oneToOneChatPresenter.getLatestMessageTime());
    }

    void setDataSet(List<RecentChatEntity> recentChatList, LongSparseArray<Integer> unreadMsgCount, Map<String, String> latestMessage, Map<String, String> latestMessageTime) {
        // This fragment is passed as the selection listener so taps on rows reach
        // onRecyclerItemSelected.
        oneToOneChatListAdapter = new OneToOneChatListAdapter(recentChatList, unreadMsgCount, latestMessage, latestMessageTime, this);
        rvOneToOneChatList.setAdapter(oneToOneChatListAdapter);
    }


    private void processUpdateUiAction(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras, bundle is null and the NullPointerException goes to the receiver's
        // catch, which reports it.
        String action = bundle.getString("action");
        String chatType = bundle.getString("type");
        // Sync actions always reload; push actions reload only for one-to-one messages, so a push
        // carrying any other type is ignored here.
        if ("syncSubscribers".equals(action)
                || "syncGroups".equals(action)) {

            refreshChatList();

        } else if ("pushMessage".equals(action)
                || "pushNotification".equals(action)) {

            if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(chatType)) {
                refreshChatList();
            }
        } else if ("allowBlockAllUpdate".equals(action)) {
            try {
                // This local only picks the toast; refreshAllowBlockMenus then reloads the field
                // and retitles the menu.
                boolean blockAllStatus = um.getBlockAll();
                if (blockAllStatus) {
                    Helper.showToast(getResources().getString(R.string.msg_toast_block_all),
                            Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    Helper.showToast(getResources().getString(R.string.msg_toast_unblock_all),
                            Toast.LENGTH_LONG, Gravity.CENTER);
                }
                refreshAllowBlockMenus();
            } catch (NullPointerException npe) {}
        }
    }

    /**
     * Sends any exception from handling a broadcast to ErrorReportProvider instead of letting it
     * escape onReceive.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if ("updateUi".equals(action)) {
                    processUpdateUiAction(intent);
                } else if ("chatMsgReceived".equals(action)) {
                    refreshChatList();
                } else if ("chatMsgSent".equals(action)) {
                    refreshChatList();
                }
            } catch (Exception ex) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
            }

        }
    };
}
