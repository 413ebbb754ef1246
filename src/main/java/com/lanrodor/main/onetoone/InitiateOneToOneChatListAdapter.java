/*
 * Backs the list of users a new one-to-one chat can be started with. Each row shows the user's
 * full name, a role label built from the user's role and an optional subtitle looked up by user id
 * in subtitleMap, and a letter avatar. A tap hides the keyboard and reports the row's layout
 * position to the selection listener, which can map it back with getUserEntity. The setters only
 * swap the list or map, so rows change only after the caller notifies the adapter.
 */
package com.lanrodor.main.onetoone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ProfileAlphabet;
import com.lanrodor.entities.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitiateOneToOneChatListAdapter extends RecyclerView.Adapter
{
    private List<UserEntity> userEntityList;
    /**
     * This empty map is replaced by the constructor argument, so the map actually read is always
     * the one the caller supplied.
     */
    private Map<String, String> subtitleMap = new HashMap<>();
    private RecyclerItemSelectionListener chatSelectionListener;
    private Context context;

    public InitiateOneToOneChatListAdapter(List<UserEntity> featureList, Map<String, String> subtitleMap,
                                           RecyclerItemSelectionListener chatSelectionListener, Context context)
    {
        this.userEntityList = featureList;
        this.subtitleMap = subtitleMap;
        this.chatSelectionListener = chatSelectionListener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType always returns 1, so only the second case ever inflates a row and
        // creates a holder.
        switch (viewType)
        {
            case 0:
                break;
            case 1:
                v = inflater.inflate(R.layout.row_initiate_one_to_one_chat_list, viewGroup, false);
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
        return userEntityList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        UserEntity user = userEntityList.get(position);
        // Every position gets the same row type, whatever the user is.
        return 1;
    }

    public void setUserEntityList(List<UserEntity> userEntityList)
    {
        this.userEntityList = userEntityList;
    }

    public void setSubtitleMap(Map<String, String> subtitleMap)
    {
        this.subtitleMap = subtitleMap;
    }

    /**
     * Lets a selection callback turn the reported position back into the user it stands for.
     */
    public UserEntity getUserEntity(int position)
    {
        return this.userEntityList.get(position);
    }

    /**
     * Looks up by user id string and returns null when the user has no subtitle.
     */
    public String getSubtitle(String to_user_id)
    {
        return this.subtitleMap.get(to_user_id);
    }

    public class OneToOneChatItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final TextView tvTitle, tvSubtitle;
        private final ProfileAlphabet paProfilePic;
        private final LinearLayout userRowLL;

        OneToOneChatItemViewHolder(View itemView)
        {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tvSubtitle);
            paProfilePic = (ProfileAlphabet) itemView.findViewById(R.id.paProfilePic);
            userRowLL = (LinearLayout) itemView.findViewById(R.id.userRowLL);
        }

        void configureViewHolder(int position)
        {
            UserEntity userEntity = userEntityList.get(position);
            // A missing entry is turned into an empty string so the checks below can use isEmpty
            // without a null test.
            String subtitle = InitiateOneToOneChatListAdapter.this.subtitleMap.get(userEntity.userId);
            if (subtitle == null)
            {
                subtitle = "";
            }

            String displayText;
            // Parents get either the parentOf text followed by the subtitle or, when there is no
            // subtitle, just the capitalised role value; every other role gets the capitalised
            // value with the subtitle in brackets when present.
            if (RoleType.getRoleType(userEntity.roleId.intValue()) == RoleType.parent)
            {
                if (subtitle.isEmpty())
                {
                    String value = RoleType.parent.value;
                    // Capitalises only the first letter; this needs a non-empty role value.
                    displayText = value.substring(0, 1).toUpperCase() + value.substring(1);
                }
                else
                {
                    displayText = InitiateOneToOneChatListAdapter.this.context.getResources().getString(R.string.parentOf) + " " + subtitle;
                }
            }
            else
            {
                String value = RoleType.getRoleType(userEntity.roleId.intValue()).value;
                displayText = value.substring(0, 1).toUpperCase() + value.substring(1);
                if (! subtitle.isEmpty())
                {
                    // For example, a role value of "teacher" with the subtitle "Math" gives
                    // "Teacher (Math)".
                    displayText += " (" + subtitle + ")";
                }
            }

            tvTitle.setText(String.format("%s %s", userEntity.firstName, userEntity.lastName));
            tvSubtitle.setText(displayText);
            // The avatar letter is the first character of the first name, so firstName must be
            // non-empty; the position is passed along with it.
            paProfilePic.setAlphabet(String.valueOf(userEntity.firstName.charAt(0)), position);
            // The listener is set on the whole row and attached again on every bind, because
            // holders are reused for other positions.
            userRowLL.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            Helper.hideKeyboardWindow(view);
            // getLayoutPosition gives the row's position in the latest layout, which is the index
            // the listener gets.
            chatSelectionListener.onRecyclerItemSelected(getLayoutPosition());
        }
    }
}
