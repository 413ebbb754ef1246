/*
 * Shows a player's math-game profile: name, current level with avatar and points, a horizontal row
 * of levels and a leaderboard. onCreate starts the profile and top-50 requests, onCreateView
 * inflates and wires the views, and the two API callbacks fill the views and adapters when results
 * arrive. Parents see the selected child and can switch children through a dialog whose success
 * result refreshes the name and repeats both requests. The callbacks write into views and adapters
 * created in onCreateView, so they rely on the view having been built when they run.
 */
package com.lanrodor.mathgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.ChildSelectionDialogFragment;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.mathgame.adapters.LeaderBoardRecyclerAdapter;
import com.lanrodor.mathgame.adapters.LevelsRecyclerAdapter;
import com.lanrodor.mathgame.entities.ProfileEntity;
import com.lanrodor.mathgame.entities.TopScorerEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.HashMap;

public class MathGameProfileFragment extends Fragment implements View.OnClickListener, MathGameApi.TopScorersCallback, MathGameApi.ProfileCallback, ChildSelectionDialogFragment.OnResult {

    private View view;
    private TextView name;
    private ImageView currentAvatar;
    private TextView currentLevel;
    private TextView staticScoreText;
    private TextView points;
    private TextView change;
    private RecyclerView levelsRecyclerView;
    private RecyclerView.LayoutManager levelsLayoutManager;
    private LevelsRecyclerAdapter levelsAdapter;
    private RecyclerView.LayoutManager leaderBoardLayoutManager;
    private LeaderBoardRecyclerAdapter leaderBoardAdapter;
    private RecyclerView leaderBoardRecyclerView;

    /**
     * Creates the fragment with an empty argument bundle; it takes no inputs and reads everything
     * from UserManager and the server.
     */
    public static MathGameProfileFragment newInstance() {
        Bundle args = new Bundle();
        MathGameProfileFragment fragment = new MathGameProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same type string goes to both endpoints, and 50 caps the number of leaderboard rows
        // requested.
        String type = "MATH_GAME";
        // Requests start in onCreate, so they run once per fragment creation, not each time the
        // view is recreated.
        MathGameApi.getProfileForChild(type, this);
        MathGameApi.getTopScores(50, type, this);
    }

    private void setCustomActionBar() {
        getActivity().setTitle(R.string.title_profile);
    }

    private void findViews() {
        name = view.findViewById(R.id.name_text_math_game_profile_fragment);
        currentAvatar = view.findViewById(R.id.current_avatar_image_math_game_profile_fragment);
        staticScoreText = view.findViewById(R.id.static_text_math_game_profile_fragment);
        currentLevel = view.findViewById(R.id.current_level_text_math_game_profile_fragment);
        points = view.findViewById(R.id.points_text_math_game_profile_fragment);
        change = view.findViewById(R.id.change_text_math_game_profile_fragment);
        levelsRecyclerView = view.findViewById(R.id.levels_recycler_view_math_game_profile_fragment);
        leaderBoardRecyclerView = view.findViewById(R.id.leaderboard_recycler_view_math_game_profile_fragment);
    }

    /**
     * Must run after findViews because it dereferences both RecyclerView fields; the adapters
     * created here are the ones the callbacks later fill.
     */
    private void setCustomAdapter() {
        levelsRecyclerView.setHasFixedSize(true);
        levelsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        levelsRecyclerView.setLayoutManager(levelsLayoutManager);
        levelsAdapter = new LevelsRecyclerAdapter(getActivity());
        levelsRecyclerView.setAdapter(levelsAdapter);

        leaderBoardRecyclerView.setHasFixedSize(true);
        leaderBoardLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        leaderBoardRecyclerView.setLayoutManager(leaderBoardLayoutManager);
        leaderBoardAdapter = new LeaderBoardRecyclerAdapter(getActivity(), this);
        leaderBoardRecyclerView.setAdapter(leaderBoardAdapter);
    }

    /**
     * A selected child id of -1 means no child is selected, and the name view is then left as it
     * is; otherwise the name comes from the local child record.
     */
    private void setSelectedChildDetails() {
        int selectedChildId = UserManager.getInstance().getSelectedChildId();
        if (selectedChildId != -1) {
            ChildMasterEntity child = ChildMaster.getChildDetailsById(selectedChildId);
            String childName = Helper.getUserName(child.firstName, child.lastName);
            name.setText(childName);
        }
    }

    /**
     * Resets the level section to its level-zero default: base avatar, hidden score label and
     * points, placeholder text and no highlighted level; used as the baseline before a match is
     * found and when no profile data arrives.
     */
    private void setGameRelatedDataForSelectedChild() {
        currentAvatar.setImageResource(R.drawable.ic_profile_level_zero);
        staticScoreText.setVisibility(View.INVISIBLE);
        currentLevel.setText("Play Alien attack to unlock levels");
        points.setVisibility(View.INVISIBLE);
        levelsAdapter.setCurrentLevel(null);
    }

    /**
     * Parents see the selected child's name and the change link when the child count is at least
     * 1; every other role sees its own name and no change link.
     */
    private void setViews() {
        if (UserManager.getInstance().getType().equals(RoleType.parent.value)) {
            setSelectedChildDetails();
            if (UserManager.getInstance().getChildCount() >= 1) {
                change.setVisibility(View.VISIBLE);
                change.setOnClickListener(this);
            } else {
                change.setVisibility(View.GONE);
            }
        } else {
            String childName = Helper.getUserName(UserManager.getInstance().getFirstName(), UserManager.getInstance().getLastName());
            name.setText(childName);
            change.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: findViews fills the fields that setCustomAdapter and setViews then use.
        view = inflater.inflate(R.layout.fragment_math_game_profile, container, false);
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        setViews();
        return view;
    }

    private void tagCleverTapEvent(String eventName, HashMap<String, Object> properties) {
        AnalyticsWrapper.trackAnalyticsEvent(eventName, null);
    }

    /**
     * The dialog opens with the given child id and reports back to this fragment through its
     * OnResult listener.
     */
    private void showChildSelectionDialog(int id) {
        ChildSelectionDialogFragment childSelectionDialogFragment = ChildSelectionDialogFragment.newInstance(id);
        childSelectionDialogFragment.setOnResultListener(this);
        // Not cancelable, so back presses or outside touches do not close it; it closes through
        // its own result paths.
        childSelectionDialogFragment.setCancelable(false);
        childSelectionDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        childSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), ChildSelectionDialogFragment.class.getName());
    }

    private void change() {
        int id = UserManager.getInstance().getSelectedChildId();
        showChildSelectionDialog(id);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.change_text_math_game_profile_fragment) {
            tagCleverTapEvent(CleverTapEvents.tap_change_mathgym.getValue(), null);
            change();
        }
    }

    /**
     * A null (failed) or empty list leaves the leaderboard adapter with whatever it already
     * showed.
     */
    @Override
    public void fetchedTopScorers(ArrayList<TopScorerEntity> response) {
        if ((response != null) && (response.size() > 0)) {
            leaderBoardAdapter.setData(response);
        }
    }

    /**
     * For a parent, defaults are applied first, then the first profile whose childId equals the
     * selected child sets avatar, level name, points and highlighted level. For a student, the
     * first profile whose userId equals the stored user id is used, with no reset beforehand. In
     * both branches a null result from GameLevels.getLevel keeps the current display; e.g. a
     * matched maxScore of 120 shows "120 POINTS" when a level is found.
     */
    private void setProfileData(ArrayList<ProfileEntity> profiles) {
        UserManager userManager = UserManager.getInstance();
        if (userManager.getType().equals(RoleType.parent.value)) {
            setGameRelatedDataForSelectedChild();
            int id = UserManager.getInstance().getSelectedChildId();
            for (ProfileEntity profileEntity : profiles) {
                if (profileEntity.childId == id) {
                    GameLevels gameLevels = GameLevels.getLevel(profileEntity.maxScore);
                    if (gameLevels != null) {
                        currentAvatar.setVisibility(View.VISIBLE);
                        currentAvatar.setImageResource(gameLevels.levelIcon);
                        staticScoreText.setVisibility(View.VISIBLE);
                        currentLevel.setText(gameLevels.levelName);
                        points.setVisibility(View.VISIBLE);
                        points.setText(profileEntity.maxScore + " " + "POINTS");
                        levelsAdapter.setCurrentLevel(gameLevels);
                    }
                    // Stops at the first matching profile; later entries for the same child are
                    // ignored.
                    break;
                }
            }
        } else if (userManager.getType().equals(RoleType.student.value)) {
            // The stored user id is a string; Integer.parseInt throws NumberFormatException if it
            // is not numeric.
            int id = Integer.parseInt(UserManager.getInstance().getUserId());
            for (ProfileEntity profileEntity : profiles) {
                if (profileEntity.userId == id) {
                    GameLevels gameLevels = GameLevels.getLevel(profileEntity.maxScore);
                    if (gameLevels != null) {
                        currentAvatar.setImageResource(gameLevels.levelIcon);
                        currentLevel.setText(gameLevels.levelName);
                        points.setVisibility(View.VISIBLE);
                        points.setText(profileEntity.maxScore + " " + "POINTS");
                        levelsAdapter.setCurrentLevel(gameLevels);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A null or empty list falls back to the selected child's name and the level-zero defaults.
     */
    @Override
    public void fetchedProfile(ArrayList<ProfileEntity> response) {
        if ((response != null) && (response.size() > 0)) {
            setProfileData(response);
        } else {
            setSelectedChildDetails();
            setGameRelatedDataForSelectedChild();
        }
    }

    /**
     * Called after a child is chosen in the selection dialog; refreshes the shown name and repeats
     * both requests so profile and leaderboard match the new selection.
     */
    @Override
    public void onSuccess(ChildMasterEntity response) {
        setSelectedChildDetails();
        String type = "MATH_GAME";
        MathGameApi.getProfileForChild(type, this);
        MathGameApi.getTopScores(50, type, this);
    }

    /**
     * Nothing changes when selection is cancelled; the current child stays shown.
     */
    @Override
    public void onCancel() {

    }
}
