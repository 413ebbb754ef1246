/*
 * Backs the list of recent one-to-one chats. Each RecentChatEntity supplies a user and a chat. A
 * row shows the user's name, the latest message and its time, both looked up by user id, and an
 * unread badge looked up by chat id that is hidden when the count is zero. The list and lookup
 * collections are final references supplied by the caller and read on every bind, so the caller
 * changes their contents in place and then notifies the adapter. A tap hides the keyboard and
 * reports the layout position, which getUserEntity maps back to a user.
 */
package com.lanrodor.main.onetoone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ProfileAlphabet;
import com.lanrodor.entities.RecentChatEntity;
import com.lanrodor.entities.UserEntity;

import java.util.List;
import java.util.Map;

public class OneToOneChatListAdapter extends RecyclerView.Adapter
{
    private final List<RecentChatEntity> recentChatList;
    /**
     * Unread counts keyed by the chat id, widened to long for the sparse array.
     */
    private final LongSparseArray<Integer> unreadMsgCountArray;
    /**
     * Latest message text and its display time, both keyed by the user id string; a user with no
     * entry gets null.
     */
    private final Map<String, String> latestMessageMap;
    private final Map<String, String> latestMessageTimeMap;
    private RecyclerItemSelectionListener chatSelectionListener;

    public OneToOneChatListAdapter(List<RecentChatEntity> recentChatList, LongSparseArray<Integer> unreadMsgCountArray,
                                   Map<String, String> latestMessageMap, Map<String, String> latestMessageTimeMap,
                                   RecyclerItemSelectionListener chatSelectionListener)
    {
        this.recentChatList = recentChatList;
        this.unreadMsgCountArray = unreadMsgCountArray;
        this.latestMessageMap = latestMessageMap;
        this.latestMessageTimeMap = latestMessageTimeMap;
        this.chatSelectionListener = chatSelectionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType)
        {
            case 0:
                break;
            case 1:
                v = inflater.inflate(R.layout.row_one_to_one_chat_list, viewGroup, false);
                viewHolder = new OneToOneChatItemViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if (viewHolder.getItemViewType() == 1)
        {
            ((OneToOneChatItemViewHolder) viewHolder).configureViewHolder(position);
        }
    }

    @Override
    public int getItemCount()
    {
        return recentChatList.size();
    }

    /**
     * Maps a position reported by the selection listener back to the chat partner.
     */
    public UserEntity getUserEntity(int position)
    {
        return recentChatList.get(position).getUserEntity();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only one row type exists, so onCreateViewHolder always takes the second case.
        return 1;
    }

    public class OneToOneChatItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final TextView tvTitle, tvSubtitle, tvUnreadMessageCount, tvLatestMessageTime;
        private final ProfileAlphabet paProfilePic;
        private final LinearLayout userRowLL;

        OneToOneChatItemViewHolder(View itemView)
        {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvLatestMessageTime = (TextView) itemView.findViewById(R.id.tvLatestMessageTime);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tvSubtitle);
            tvUnreadMessageCount = (TextView) itemView.findViewById(R.id.tvUnreadMessageCount);
            paProfilePic = (ProfileAlphabet) itemView.findViewById(R.id.paProfilePic);
            userRowLL = (LinearLayout) itemView.findViewById(R.id.userRowLL);
        }

        void configureViewHolder(int position)
        {
            UserEntity user = recentChatList.get(position).getUserEntity();
            String lastMessage = latestMessageMap.get(user.userId);
            // The count is found through the chat id, not the user id, and the boxed result is
            // unboxed into an int.
            int msgCountPerUser = unreadMsgCountArray.get(Long.valueOf(recentChatList.get(position).getChatEntity().chatId));
            String msgTime = latestMessageTimeMap.get(user.userId);

            tvTitle.setText(String.format("%s %s", user.firstName, user.lastName));
            tvSubtitle.setText(lastMessage);
            tvLatestMessageTime.setText(msgTime);
            // GONE removes the badge from the layout when there are no unread messages; the else
            // branch must set VISIBLE again, because a reused holder may still be hidden from an
            // earlier row. For example, a count of 3 shows the badge with "3".
            if (msgCountPerUser == 0)
            {
                tvUnreadMessageCount.setVisibility(View.GONE);
            }
            else
            {
                tvUnreadMessageCount.setVisibility(View.VISIBLE);
                tvUnreadMessageCount.setText(String.valueOf(msgCountPerUser));
            }

            // The avatar letter is the first character of the first name, so firstName must be
            // non-empty.
            paProfilePic.setAlphabet(String.valueOf(user.firstName.charAt(0)), position);
            userRowLL.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            Helper.hideKeyboardWindow(view);
            // Reports the position from the latest layout; the listener can pass it to
            // getUserEntity to find the chosen user.
            chatSelectionListener.onRecyclerItemSelected(getLayoutPosition());
        }
    }
}
