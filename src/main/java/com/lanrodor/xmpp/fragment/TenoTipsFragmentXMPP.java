/*
 * Shows the system group's tips in a chat-like list and keeps their read status updated. On attach
 * the fragment takes the shared TenoTipsRepository singleton. onCreateView loads the stored tips
 * for the user's audience through an RxJava Single into a TenoTipsMessageAdapter and starts a
 * background sync of missed tips. Tips pushed later arrive through EventBus on the main thread,
 * are filtered by audience in validateReceivedTenoTips and are appended by refreshRecyclerView.
 * Most lifecycle callbacks mark unread tips as read, and the disposables of one view live in
 * compositeDisposable until onDestroyView.
 */
package com.lanrodor.xmpp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.main.chatmanager.MultipleDeleteFunctionality;
import com.lanrodor.xmpp.adapternew.TenoTipsMessageAdapter;
import com.lanrodor.xmpp.utils.XmppConfigs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TenoTipsFragmentXMPP extends BaseEventFragment {

    private final int groupType = GroupType.system.getGroupTypeValue();
    private JSONObject groupDetails = null;
    protected String group_id, groupName, subscriberCount = null;
    private RecyclerView rvMessageList;
    private TenoTipsMessageAdapter tenoTipsMessageAdapter;
    private View view;
    protected AppCompatActivity activity;
    private TenoTipsRepository tenoTipsRepository;
    private CompositeDisposable compositeDisposable;

    public static TenoTipsFragmentXMPP newInstance() {
        Bundle args = new Bundle();
        TenoTipsFragmentXMPP fragment = new TenoTipsFragmentXMPP();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
        // Taken here because onCreate, which runs after onAttach, already uses the repository.
        tenoTipsRepository = TenoTipsRepository.tenoTipsRepository;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and relies on the repository reference set in onAttach.
        tenoTipsRepository.markTenoTipAsRead();
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_tenotips_window, container, false);
        // Each view needs a fresh CompositeDisposable: the previous one was disposed in
        // onDestroyView, and a disposed composite disposes anything added to it later at once.
        compositeDisposable = new CompositeDisposable();
        setUpViews();
        return view;
    }

    private void setUpViews() {

        // These keys are the ones openTenoTips puts in the bundle; when a bundle is present,
        // "groupId" must hold an integer string for Integer.valueOf.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            group_id = bundle.getString("groupId");
            groupName = bundle.getString("groupName");
            subscriberCount = bundle.getString("groupMemberCount");
            groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
        }
        ((BaseActivity) activity).setActionBarAndSubtitle(groupName, null);
        Log.d("Teno", " TEACHER_CHAT_WINDOW ");
        // findViews must run before getLocalTenoTips, because the load's callback sets the adapter
        // on rvMessageList.
        findViews();
        getLocalTenoTips();
        TenoTipsRepository.tenoTipsRepository.syncTenoTips();
    }

    public void findViews() {
        rvMessageList = view.findViewById(R.id.rvMessageList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // stackFromEnd anchors the rows at the bottom, chat-style, so the newest tips are visible
        // first.
        layoutManager.setStackFromEnd(true);
        rvMessageList.setLayoutManager(layoutManager);
        rvMessageList.setNestedScrollingEnabled(true);
    }

    public void getLocalTenoTips() {
        // Users allowed to send messages count as PRIME; validateReceivedTenoTips applies the same
        // rule to pushed tips.
        String audience = "NON_PRIME";
        if (ConfigSettings.getInstance().getIsSendMessageAllowed()) {
            audience = "PRIME";
        }
        // The query runs on the io scheduler and delivers on the main thread; keeping the
        // subscription in compositeDisposable ends it together with the view.
        compositeDisposable.add(tenoTipsRepository.getLocalTenoTipsBasedOnAudience(audience)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tenoTipsEntities -> {
                    // An empty result leaves tenoTipsMessageAdapter null, which
                    // refreshRecyclerView treats as the start of a new list.
                    if (tenoTipsEntities.size() > 0) {
                        tenoTipsMessageAdapter = new TenoTipsMessageAdapter(tenoTipsEntities);
                        rvMessageList.setAdapter(tenoTipsMessageAdapter);
                    }
                }, throwable -> System.out.println()));
    }

    /**
     * Opens the system group's tips, as the TENO_TIPS fragment when XMPP is
     * enabled for tips, otherwise as the CHAT_WINDOW fragment.
     */
    public static void openTenoTips(AppCompatActivity activity, Fragment classFragment, boolean addToBackStack) {
        try {
            Bundle bundle = new Bundle();
            // If no system group is stored, nothing is shown and nothing is logged.
            JSONObject misFixedSubscribedGroup = GroupMaster.getGroupDetailsByGroupType(GroupType.system.getGroupTypeValue());
            if (misFixedSubscribedGroup != null) {
                String strSubscribedGroupId = misFixedSubscribedGroup.getString("groupId");
                String strSubscribedGroupName = misFixedSubscribedGroup.getString("groupName");
                bundle.putString("groupId", strSubscribedGroupId);
                bundle.putString("groupName", strSubscribedGroupName);
                // Both branches pass the same bundle; only the fragment kind differs.
                if (XmppConfigs.getXmppForTenoTipsFlag()) {
                    Helper.showFragment(activity, classFragment, FragmentEnum.TENO_TIPS, addToBackStack, bundle);
                } else {
                    Helper.showFragment(activity, classFragment, FragmentEnum.CHAT_WINDOW, addToBackStack, bundle);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows each time the fragment becomes visible again; before the first
        // non-empty load there is no adapter to refresh.
        if (tenoTipsMessageAdapter != null) {
            tenoTipsMessageAdapter.notifyDataSetChanged();
        }
        Helper.googleAnalyticsStart("TeacherChatWindow");
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.invalidateOptionsMenu();
        // Marking at resume, pause and stop means tips that arrive while the screen is shown also
        // end up read.
        tenoTipsRepository.markTenoTipAsRead();
    }

    @Override
    public void onPause() {
        super.onPause();
        tenoTipsRepository.markTenoTipAsRead();
    }

    @Override
    public void onStop() {
        super.onStop();
        tenoTipsRepository.markTenoTipAsRead();
    }

    /**
     * method will destroy the action mode menu if opened
     */
    public void destroyActionMenu() {
        //only destroy the action menu when the multiselect action mode is on
        if (MultipleDeleteFunctionality.actionMode != null) {
            MultipleDeleteFunctionality.actionMode.finish();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a still-running local load from setting an adapter on the destroyed
        // view's RecyclerView.
        compositeDisposable.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyActionMenu();
        // Only the reference is cleared; a later onAttach fetches the singleton again.
        tenoTipsRepository = null;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }


    /**
     * Appends a received tip unless its tip id equals the last one shown, so a repeat of the newest
     * tip is ignored (the Room row id is 0 on every tip not read back from the database). The
     * adapter shows the date label where the day changes.
     */
    void refreshRecyclerView(TenoTipsEntity tenoTipsEntity) {
        // No tip was stored when the screen opened (the adapter is only made for a non-empty local load): the first
        // received tip starts the list.
        if (tenoTipsMessageAdapter == null || tenoTipsMessageAdapter.getAllMessages().isEmpty()) {
            // Collections.singletonList is immutable, so it is copied into an ArrayList before
            // being handed to the adapter.
            tenoTipsMessageAdapter = new TenoTipsMessageAdapter(new ArrayList<>(Collections.singletonList(tenoTipsEntity)));
            rvMessageList.setAdapter(tenoTipsMessageAdapter);
            tenoTipsRepository.markTenoTipAsRead();
            return;
        }
        List<TenoTipsEntity> tenoTipsEntities = tenoTipsMessageAdapter.getAllMessages();
        TenoTipsEntity existChatEntity = tenoTipsEntities.get(tenoTipsEntities.size() - 1);
        // Example: if the last row has tipId "42", a received "42" is dropped and "43" is
        // appended. Only the last row is compared, so a repeat of an older tip is appended again;
        // two null ids count as equal.
        if (!Objects.equals(existChatEntity.tenoTipId, tenoTipsEntity.tenoTipId)) {
            tenoTipsMessageAdapter.addMessage(tenoTipsEntity);
            tenoTipsMessageAdapter.notifyDataSetChanged();
            // Scrolls to the new bottom so the appended tip is visible.
            rvMessageList.smoothScrollToPosition(tenoTipsMessageAdapter.getItemCount());
            tenoTipsRepository.markTenoTipAsRead();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTenoTipReceived(TenoTipsEntity tenoTipsEntity) {
        validateReceivedTenoTips(tenoTipsEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTenoTipsReceived(ArrayList<TenoTipsEntity> tenoTipsEntities) {
        // Tips in a batch go through the same filter in order, so a repeat that directly follows
        // the same tip in the batch is dropped.
        for (TenoTipsEntity tenoTipsEntity : tenoTipsEntities) {
            validateReceivedTenoTips(tenoTipsEntity);
        }
    }

    public void validateReceivedTenoTips(TenoTipsEntity tenoTipsEntity) {
        // PRIME tips are shown only to users allowed to send messages, and NON_PRIME tips only to
        // users who are not; any other audience, or none, is shown to everyone.
        if (tenoTipsEntity.audience != null) {
            switch (tenoTipsEntity.audience) {
                case "PRIME":
                    if (ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        refreshRecyclerView(tenoTipsEntity);
                    }
                    break;

                case "NON_PRIME":
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        refreshRecyclerView(tenoTipsEntity);
                    }
                    break;

                default:
                    refreshRecyclerView(tenoTipsEntity);
            }
        } else {
            refreshRecyclerView(tenoTipsEntity);
        }
    }
}
