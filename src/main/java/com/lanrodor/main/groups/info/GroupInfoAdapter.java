/*
 * Binds a list of UserEntity members to rows of row_group_info, each showing the full name, a role
 * line and a letter avatar. The host supplies the list and a userId-to-subtitle map through the
 * constructor, setData or setSubtitleMap. Neither setter notifies the RecyclerView, so the caller
 * must refresh afterwards. Row clicks are sent to the RecyclerItemSelectionListener as list
 * positions, which the listener resolves back through getItem.
 */
package com.lanrodor.main.groups.info;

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

public class GroupInfoAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports zero, so no row is bound until a list is set.
     */
    private List<UserEntity> subscribers = null;
    /**
     * Maps userId to the text shown after the role. It must be non-null whenever the list has
     * rows, since configureViewHolder reads it for every bound row.
     */
    private Map<String, String> subtitleMap = new HashMap<>();
    private final RecyclerItemSelectionListener chatSelectionListener;
    private Context context = null;

    public GroupInfoAdapter(
            Context context,
            List<UserEntity> userEntities,
            Map<String, String> subtitles,
            RecyclerItemSelectionListener chatSelectionListener
    )  {
        this.subscribers = userEntities;
        this.subtitleMap = subtitles;
        this.chatSelectionListener = chatSelectionListener;
        this.context = context;
    }

    public void setData(List<UserEntity> userEntities) {
        this.subscribers = userEntities;
    }

    public List<UserEntity> getData() {
        return this.subscribers;
    }

    public void setSubtitleMap(Map<String, String> subtitles) {
        this.subtitleMap = subtitles;
    }

    public String getSubtitle(String userId) {
        return subtitleMap.get(userId);
    }

    /**
     * Indexes the list set last, whether full or filtered, so a clicked position matches what is
     * on screen.
     */
    public UserEntity getItem(int position) {
        return subscribers.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_group_info, viewGroup, false);
        return new GroupInfoViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates GroupInfoViewHolder, so this cast holds.
        final GroupInfoAdapter.GroupInfoViewHolder groupInfoViewHolder = (GroupInfoAdapter.GroupInfoViewHolder) holder;
        groupInfoViewHolder.configureViewHolder(position);
    }

    @Override
    public int getItemCount() {
        return subscribers == null ? 0 : subscribers.size();
    }

    public class GroupInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvTitle;
        private final TextView tvSubtitle;
        private final ProfileAlphabet paProfilePic;
        private final LinearLayout userRowLL;

        /**
         * Initialize the views of the row
         */
        GroupInfoViewHolder(View row) {
            super(row);
            tvTitle = row.findViewById(R.id.tvTitle);
            tvSubtitle = row.findViewById(R.id.tvSubtitle);
            paProfilePic = row.findViewById(R.id.paProfilePic);
            userRowLL = row.findViewById(R.id.userRowLL);
        }

        /**
         * set title on the current row of recycler view depending on the position
         * @param position position of the current row in the list of recycler View
         */
        void configureViewHolder(int position) {
            UserEntity userEntity = subscribers.get(position);
            String subtitle = subtitleMap.get(userEntity.userId);
            // A missing subtitle is treated as empty so the role line can still be built.
            if (subtitle == null) {
                subtitle = "";
            }

            String secondLine;
            RoleType roleType = RoleType.getRoleType(userEntity.roleId);
            // A parent with an empty subtitle shows the capitalised role name. Otherwise the line
            // is the parentOf string, a space and the subtitle, which holds the children's names,
            // e.g. " Ann Lee, Bo Kim".
            if (roleType == RoleType.parent) {
                if (subtitle.isEmpty()) {
                    secondLine = RoleType.parent.value.substring(0, 1).toUpperCase() + RoleType.parent.value.substring(1);
                } else {
                    secondLine = context.getResources().getString(R.string.parentOf) + " " + subtitle;
                }
            } else {
                // Other roles show the capitalised role value, with any subtitle in brackets: a
                // value "teacher" with subtitle "Math, Art" gives "Teacher (Math, Art)".
                String s = RoleType.getRoleType(userEntity.roleId).value;
                secondLine = s.substring(0, 1).toUpperCase() + s.substring(1);
                if (!subtitle.isEmpty()) {
                    secondLine += " (" + subtitle + ")";
                }
            }
            String firstName = userEntity.firstName;
            String lastName = userEntity.lastName;
            tvTitle.setText(String.format("%s %s", firstName, lastName));
            tvSubtitle.setText(secondLine);
            // firstName must be non-empty, because charAt(0) throws otherwise; the row position is
            // passed to the avatar along with the letter.
            paProfilePic.setAlphabet(String.valueOf(firstName.charAt(0)), position);

            // The holder itself is the click handler and reads its position at click time, so a
            // recycled row reports its current position.
            userRowLL.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Hides the soft keyboard before handing the layout position to the listener.
            Helper.hideKeyboardWindow(view);
            chatSelectionListener.onRecyclerItemSelected(getLayoutPosition());
        }
    }
}
