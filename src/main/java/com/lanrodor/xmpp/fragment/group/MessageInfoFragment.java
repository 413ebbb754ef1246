/*
 * Shows the read status of one group chat message: a preview of the message that ignores touches,
 * then the group's members split into a "read by" list and an "unread by" list. newInstance stores
 * the message as an argument and onCreate reads it back. onCreateView binds the views, fills the
 * preview and starts the request through MessageInfoInteractor. The response fills both lists:
 * each member is paired with a read time, members with an acknowledgement go to the read list and
 * the rest to the unread list, and each list gets its own ReadUnreadUserAdapter. While the
 * fragment is started, a local broadcast receiver passes "thumbnailLoaded" events to the preview's
 * adapter.
 */
package com.lanrodor.xmpp.fragment.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ProfileAlphabet;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.UserGroupChildJoinedEntity;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;
import com.lanrodor.xmpp.model.MessageStatusDto;
import com.lanrodor.xmpp.model.ReadMessageAckEvent;
import com.lanrodor.xmpp.utils.DatetimeUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MessageInfoFragment extends Fragment   {

    /**
     * The message being inspected; onCreate sets it from the arguments, and its group id, token
     * and content drive every part of the screen.
     */
    private GroupChatEntity groupChatEntity;
    private GroupChatMessageAdapter messageListAdapter;
    /**
     * containerRv holds only the one-message preview; the other two lists get layout managers and
     * adapters only when the read-status response arrives.
     */
    private RecyclerView readUserRecyclerView,unreadUserRecyclerView,containerRv;
    private AppCompatActivity activity;
    private TextView readByTextView,unreadByTextView;
    private Object messageReadCount;

    /**
     * The argument key must match the one onCreate reads; GroupChatEntity has to be Serializable
     * for putSerializable to accept it.
     */
    public static MessageInfoFragment newInstance(GroupChatEntity groupChatEntity) {
        Bundle args = new Bundle();
        args.putSerializable("groupChatEntity", groupChatEntity);

        MessageInfoFragment fragment = new MessageInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity or this cast throws; the cached activity is later
        // used by the preview adapter, the divider and the broadcast registration.
        activity = (AppCompatActivity) getActivity();
        // Relies on newInstance having set the arguments; a fragment built any other way gets null
        // from getArguments and fails here.
        groupChatEntity = (GroupChatEntity) getArguments().getSerializable("groupChatEntity");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.msg_info, container, false);
        // The order matters: setViews and the response callback write to the fields that findView
        // fills, and the request starts only after the preview is set up.
        findView(rootView);
        setViews();
        fetchMessageReadCount();
        return rootView;
    }


    private void findView(View rootView) {
        readUserRecyclerView = rootView.findViewById(R.id.rv_readBy);
        unreadUserRecyclerView = rootView.findViewById(R.id.rv_unreadBy);
        readByTextView =  rootView.findViewById(R.id.tv_readBy);
        unreadByTextView =  rootView.findViewById(R.id.tv_unreadBy);
        containerRv =  rootView.findViewById(R.id.rv_message);

    }

    private void setViews(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        containerRv.setLayoutManager(linearLayoutManager);
        // The preview reuses the group chat adapter with an empty map and this message's group id,
        // so the message is drawn the same way as in the conversation.
        messageListAdapter = new GroupChatMessageAdapter(activity,this,containerRv,new HashMap<>(), groupChatEntity.groupId,"");
        containerRv.setAdapter(messageListAdapter);
        // The touch blocker is attached before the message is added, so the preview never reacts
        // to a touch.
        interceptTouchEvents();
        messageListAdapter.add(groupChatEntity);
        messageListAdapter.notifyDataSetChanged();

        // Both member lists stop taking part in nested scrolling, so a scrolling parent handles
        // the scroll instead of the lists.
        readUserRecyclerView.setNestedScrollingEnabled(false);
        unreadUserRecyclerView.setNestedScrollingEnabled(false);
    }

    // The message preview is display-only, so all touches on it are swallowed.
    private void interceptTouchEvents() {
        containerRv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Returning true takes every gesture away from the item views; the rest of the
                // gesture goes to onTouchEvent, which drops it.
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Receives local broadcasts for this screen and passes the action and its extras to the
     * preview adapter, so a thumbnail that finishes loading can update the preview.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            final String action = intent.getAction();
            // Only "thumbnailLoaded" is handled; it is also the only action in the filter
            // registered in onStart.
            switch (action) {
                case "thumbnailLoaded":
                    processOnThumbnailLoaded(action, intent);
                    break;

            }
        }

        private void processOnThumbnailLoaded(String action, Intent intent) {
            messageListAdapter.onUpdate(action,intent.getExtras());
        }
    };


    @Override
    public void onStart() {
        super.onStart();

        // Registration in onStart and removal in onStop form a pair, so broadcasts arrive only
        // while the fragment is started and any sent while it is stopped are missed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thumbnailLoaded");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Public, so it can be called again; each successful call rebuilds both member lists from
     * scratch.
     */
    public void fetchMessageReadCount(){
        MessageInfoInteractor.fetchMessageReadCount(groupChatEntity, new WebResponseListener<MessageStatusDto>() {
            @Override
            public void onSuccessResponse(Task tag, MessageStatusDto messageStatusDao) {
                // The answer may come after the user has left the screen.
                if (!isAdded()) {
                    return;
                }
                // Members come from the local database keyed by user id as a string; LinkedHashMap
                // keeps their order, and the unread list keeps that order too.
                LinkedHashMap<String, UserGroupChildJoinedEntity> groupMemberWithChild = UserGroup.getGroupMemberWithChild(groupChatEntity.groupId);
                LinkedHashMap<String, UserReadMessageTimeJoinedEntity> userReadMessageTimeJoinedEntityMap = new LinkedHashMap<>();
                for(Map.Entry<String,UserGroupChildJoinedEntity> userGroupChildJoinedEntityMap : groupMemberWithChild.entrySet()){
                    UserReadMessageTimeJoinedEntity userReadMessageTimeJoinedEntity = new UserReadMessageTimeJoinedEntity();
                    userReadMessageTimeJoinedEntity.userGroupChildJoinedEntity = userGroupChildJoinedEntityMap.getValue();
                    userReadMessageTimeJoinedEntityMap.put(userGroupChildJoinedEntityMap.getKey(),userReadMessageTimeJoinedEntity);
                }
                ArrayList<UserReadMessageTimeJoinedEntity> readByUserList = new ArrayList<>();
                // With a null response or no acknowledgements, the read list stays empty and every
                // member shows as unread.
                if(messageStatusDao != null && messageStatusDao.readMessageAckEvents != null && !messageStatusDao.readMessageAckEvents.isEmpty()){
                    for(ReadMessageAckEvent readMessageAckEvent : messageStatusDao.readMessageAckEvents){
                        // The numeric userId is turned into a string to match the member keys. For
                        // example, with members 1, 2 and 3 and acknowledgements from 3 and 9: user
                        // 9 is not in the group and is skipped, the read list is [3], the unread
                        // list is [1, 2], and the headers show 1 and 2.
                        UserReadMessageTimeJoinedEntity userReadMessageTimeJoinedEntity = userReadMessageTimeJoinedEntityMap.get(String.valueOf(readMessageAckEvent.userId));
                        if(userReadMessageTimeJoinedEntity == null){
                            continue;
                        }
                        userReadMessageTimeJoinedEntity.messageToken = groupChatEntity.token;
                        // The acknowledgement timestamp becomes a Date here; the row formats it
                        // for display.
                        userReadMessageTimeJoinedEntity.messageReadTime = DatetimeUtility.getFormattedDateTimeByZone(readMessageAckEvent.timestamp);
                        readByUserList.add(userReadMessageTimeJoinedEntity);
                    }
                }
                // removeAll compares with equals, which this entry class does not override, so it
                // matches by identity; this works because the read list holds the same objects
                // that are stored in the map.
                ArrayList<UserReadMessageTimeJoinedEntity> unreadByUserList = new ArrayList<>(userReadMessageTimeJoinedEntityMap.values());
                unreadByUserList.removeAll(readByUserList);
                // The read header is filled from the str_read_by format with the count of the read
                // list, and each acknowledgement adds one entry to that list.
                readByTextView.setText(getString(R.string.str_read_by, readByUserList.size()));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                readUserRecyclerView.setLayoutManager(linearLayoutManager);
                // Each call makes new layout managers and adapters, so a repeated fetch replaces
                // the earlier lists rather than adding to them.
                ReadUnreadUserAdapter readByUserAdapter = new ReadUnreadUserAdapter(readByUserList, true);
                readUserRecyclerView.setAdapter(readByUserAdapter);

                unreadByTextView.setText(getString(R.string.str_unread_by, unreadByUserList.size()));
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
                unreadUserRecyclerView.setLayoutManager(linearLayoutManager1);
                ReadUnreadUserAdapter unreadByUserAdapter = new ReadUnreadUserAdapter(unreadByUserList, false);
                unreadUserRecyclerView.setAdapter(unreadByUserAdapter);
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError errorObject) {
                System.out.println();
            }

            @Override
            public void onErrorResponse(Task tag, VolleyError error) {
                System.out.println();
            }
        });
    }

    /**
     * Builds a vertical divider that uses the divider_msg_info_list drawable; both overrides only
     * call super, so it draws like a plain DividerItemDecoration.
     */
    private RecyclerView.ItemDecoration getItemDecor(){

        DividerItemDecoration item = new DividerItemDecoration
        (activity, DividerItemDecoration.VERTICAL) {


                    @Override
                    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDrawOver(c, parent, state);
                    }

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                    }
        };
        item.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_msg_info_list));
        return item;
    }

    /**
     * Shows one row per member from the given list, which it keeps by reference; isReadByUserList
     * records which of the two lists the adapter serves.
     */
    private class ReadUnreadUserAdapter extends RecyclerView.Adapter {
        ArrayList<UserReadMessageTimeJoinedEntity> usersList;
        boolean isReadByUserList;
        public ReadUnreadUserAdapter(ArrayList<UserReadMessageTimeJoinedEntity> readByUsers, boolean isReadByUserList) {
            usersList = readByUsers;
            this.isReadByUserList = isReadByUserList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View hashtagLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_msg_info, parent, false);
            return new UserRowViewHolder(hashtagLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates UserRowViewHolder instances,
            // since there is a single view type.
            UserReadMessageTimeJoinedEntity userReadMessageTimeJoinedEntity = usersList.get(position);
            UserRowViewHolder userRowViewHolder = (UserRowViewHolder) holder;
            userRowViewHolder.onBindViewHolder(userReadMessageTimeJoinedEntity);
        }

        @Override
        public int getItemCount() {
            return usersList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        class UserRowViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameTV, subTitleTV, dateTV;
            private final ProfileAlphabet nameInitials;

            public UserRowViewHolder(View itemView) {
                super(itemView);
                nameTV = (TextView) itemView.findViewById(R.id.tv_connectionName);
                subTitleTV = (TextView) itemView.findViewById(R.id.tv_subTitle);
                dateTV = itemView.findViewById(R.id.tv_timestamp);
                nameInitials = (ProfileAlphabet) itemView.findViewById(R.id.paProfilePic);
            }

            public void onBindViewHolder(UserReadMessageTimeJoinedEntity userReadMessageTimeJoinedEntity) {
                UserGroupChildJoinedEntity userGroupChildJoinedEntity = userReadMessageTimeJoinedEntity.userGroupChildJoinedEntity;
                nameTV.setText(userGroupChildJoinedEntity.userEntity.firstName + " " + userGroupChildJoinedEntity.userEntity.lastName);
                // Expects a non-empty first name; the initial is its first character in upper
                // case, and the adapter position is passed along with it.
                nameInitials.setAlphabet(userGroupChildJoinedEntity.userEntity.firstName.substring(0, 1).toUpperCase(), getAdapterPosition());
                // School, teacher, student and parent roles each set a subtitle; any other role
                // leaves the subtitle unchanged.
                if (userGroupChildJoinedEntity.userEntity.roleId == (RoleType.school.getRoleIntValue())) {
                    subTitleTV.setText("School");
                } else if (userGroupChildJoinedEntity.userEntity.roleId == (RoleType.teacher.getRoleIntValue())) {
                    subTitleTV.setText("Teacher");
                } else if (userGroupChildJoinedEntity.userEntity.roleId == (RoleType.student.getRoleIntValue())) {
                    subTitleTV.setText("Student");
                }  else if (userGroupChildJoinedEntity.userEntity.roleId == (RoleType.parent.getRoleIntValue())) {
                    // A parent with linked children is shown by the first child's first name; a
                    // parent without children shows just "Parent".
                    if (!userGroupChildJoinedEntity.childMasterEntities.isEmpty()) {
                        ChildMasterEntity childMasterEntity = userGroupChildJoinedEntity.childMasterEntities.get(0);
                        subTitleTV.setText("Parent of " + childMasterEntity.firstName);
                    } else {
                        subTitleTV.setText("Parent");
                    }
                }
                // Only entries from the read list have a read time, so unread rows leave the date
                // view untouched; both format patterns are passed to Helper.
                if(userReadMessageTimeJoinedEntity.messageReadTime != null){
                    dateTV.setText(Helper.getFormattedDateTime(getString(R.string.str_old_message_date_format), "h.mm a",
                            userReadMessageTimeJoinedEntity.messageReadTime));
                }
            }
        }
    }

    /**
     * Pairs one group member with the time it read the message; it keeps the default identity
     * equality that the removeAll in the response handler depends on.
     */
    private class UserReadMessageTimeJoinedEntity{
        Date messageReadTime;
        UserGroupChildJoinedEntity userGroupChildJoinedEntity;
        String messageToken;
    }
}
