/*
 * Home screen of the math game: it loads the current player's saved game record, shows a
 * two-column grid of operations plus a launch image and a profile button, and routes each tap to
 * the next screen. The record is a MathGameUserEntity stored as JSON in UserManager. It is keyed
 * by the selected child's id for a parent, or by the user's own id for a student, and handed to
 * HomeActivity.setData so later screens such as LevelSelectionFragment can read it. A parent with
 * no child selected first gets a child selection dialog that cannot be cancelled, and data loading
 * waits until a child is chosen.
 */
package com.lanrodor.mathgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.ChildSelectionDialogFragment;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.ChildSelectionConditions;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.mathgame.adapters.HomeGridRecyclerAdapter;
import com.lanrodor.mathgame.entities.MathGameUserEntity;
import com.lanrodor.mathgame.entities.OperationEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.HashMap;

/**
 * Also acts as the click listener for its own buttons and the grid cells, and as the result
 * listener of the child selection dialog.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ChildSelectionDialogFragment.OnResult {
    public enum GameAction{ PRACTICE, PLAY }
    private ScrollView scrollView;
    private ImageView gameLaunch;
    private AppCompatActivity activity = null;
    private View view;
    private MathGameUserEntity userEntity;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private HomeGridRecyclerAdapter adapter;
    private Button myProfile;
    /**
     * Kept so onResume can tell whether the child selection dialog is still on screen and hold off
     * loading data while it is.
     */
    private ChildSelectionDialogFragment dialogFragment = null;
    private GameAction gameAction;
    /**
     * Adapter position of the tapped grid cell, read from the cell view's tag in onClick and
     * consumed by showFragment().
     */
    private int selectedPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reset on every attach so that a context that is not an Activity leaves the field null.
        activity = null;
        if (context instanceof Activity){
            activity = (AppCompatActivity) context;
        }
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the dialog with the given initial selection (callers here pass -1), routes its
     * onSuccess and onCancel back to this fragment, and makes it non-cancelable. It needs an
     * attached activity because it is shown through the host's support fragment manager.
     */
    private void showChildSelectionDialog(int selected){
        dialogFragment = ChildSelectionDialogFragment.newInstance(selected);
        dialogFragment.setOnResultListener(this);
        dialogFragment.setCancelable(false);
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,R.style.CustomDialog);
        dialogFragment.show(getActivity().getSupportFragmentManager(), ChildSelectionDialogFragment.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /**
         * if user is parent and no child is selected
         * show Child selection dialog fragment
         */
        
        if(UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value) && !ChildSelectionConditions.isChildSelected()){
            // Runs in onCreate, before any view exists, so the parent sees the dialog before the
            // home grid is usable.
            showChildSelectionDialog(-1);
        }
    }

    private void setCustomActionBar(){
        getActivity().setTitle(getString(R.string.title_home));
    }

    private void findViews(){
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view_math_game_home_fragment);
        gameLaunch = (ImageView) view.findViewById(R.id.game_launch_image_math_game_home_fragment);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_math_game_home_fragment);
        myProfile = (Button)view.findViewById(R.id.profile_button_math_game_home_fragment);
    }
    private void setCustomAdapter(){
        // Two columns per row; the overridden scroll check only defers to the default.
        layoutManager = new GridLayoutManager(getActivity(),2){
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // This fragment is passed as the listener, so cell taps arrive in onClick under the cell
        // layout id with the position stored as the view's Integer tag.
        adapter = new HomeGridRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }
    private void setViews(){
        // Resets the scroll position to the top each time the view is rebuilt.
        scrollView.smoothScrollTo(0,0);
        gameLaunch.setOnClickListener(this);
        myProfile.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before setCustomAdapter and setViews, because both use the view
        // fields it fills.
        view = inflater.inflate(R.layout.fragment_math_game_home,container,false);
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        setViews();
        return view;
    }

    /**
     * Starts from a fresh default entity and replaces it only when stored JSON exists for the
     * current key. For a parent with no selected child (-1), or for any other role, the default
     * entity reaches HomeActivity without being stored.
     */
    private void getDataSet(){
        userEntity = new MathGameUserEntity();
        if(UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value)){
            int selectedChildId = UserManager.getInstance().getSelectedChildId();
            if(selectedChildId!=-1){
                String json = UserManager.getInstance().getUserForMathGame(String.valueOf(selectedChildId));

                if(json!=null){
                    userEntity = JSONParser.getFromJSON(json, MathGameUserEntity.class);
                }
                // Writing the record back means a first visit persists a default record; for
                // example, parent with child 42 and nothing stored saves a new default under key
                // "42".
                json = JSONParser.getToJSON(userEntity);
                UserManager.getInstance().setUsersForMathGame(String.valueOf(selectedChildId),json);
            }
        } else
        if(UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)){
            String userId = UserManager.getInstance().getUserId();


            String json = UserManager.getInstance().getUserForMathGame(String.valueOf(userId));
            if(json!=null){
                userEntity = JSONParser.getFromJSON(json, MathGameUserEntity.class);
            }
            json = JSONParser.getToJSON(userEntity);
            UserManager.getInstance().setUsersForMathGame(userId,json);
        }
        ((HomeActivity)getActivity()).setData(userEntity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the child dialog is visible and not being removed, loading is skipped; onSuccess
        // loads the data once a child is picked. Otherwise the record is reread from storage on
        // every resume.
        if (dialogFragment != null && dialogFragment.getDialog()!=null && dialogFragment.getDialog().isShowing() && !dialogFragment.isRemoving()){
        } else{
            getDataSet();
        }
    }

    private void tagCleverTapEvents(String name, HashMap<String, Object> hashMap){
        AnalyticsWrapper.trackAnalyticsEvent(name,hashMap);
    }

    private void startGame(){
        startActivity(new Intent(getActivity(), AlienAttackHomeActivity.class));
    }

    private void showFragment(){
        // Turns the tapped position into an operation, makes it current, and adds an empty
        // OperationEntity for it if missing, so LevelSelectionFragment finds a map entry for the
        // current operation.
        Operations operation = adapter.getOperation(selectedPosition);

        userEntity.currentOperation = operation;
        if(!userEntity.map.containsKey(operation)){
            userEntity.map.put(operation,new OperationEntity());
        }

        ((HomeActivity)getActivity()).setData(userEntity);

        HashMap<String, Object> map = new HashMap<>();
        // The analytics property is the operation name in upper case.
        map.put("Operation",operation.operationName.toUpperCase());
        tagCleverTapEvents(CleverTapEvents.tap_practice_mathgym.getValue(),map);
        
        Helper.showFragment((AppCompatActivity) getActivity(),HomeFragment.this, LevelSelectionFragment.newInstance(),true);
    }

    private void showFragment(Fragment fragment){
        Helper.showFragment((AppCompatActivity) getActivity(),HomeFragment.this, fragment,true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.game_launch_image_math_game_home_fragment:{
                tagCleverTapEvents(CleverTapEvents.tap_play_game_mathgym.getValue(),null);
                // The launch image logs the play event and opens AlienAttackHomeActivity as a
                // separate activity instead of swapping fragments.
                gameAction = GameAction.PRACTICE;
                startGame();
            }
            break;
            case R.id.layout_math_game_home_fragment:{
                gameAction = GameAction.PRACTICE;
                // The tag must hold an Integer position, or the unboxing cast fails.
                selectedPosition = (int)view.getTag();
                showFragment();
            }
            break;
            case R.id.profile_button_math_game_home_fragment:{

                tagCleverTapEvents(CleverTapEvents.tap_profile_mathgym.getValue(),null);
                showFragment(MathGameProfileFragment.newInstance());
            }
            break;
        }
    }

    /**
     * Loads the record for the selected child without checking the role, and does nothing when no
     * child is selected (-1).
     */
    private void setData(){
        int selectedChildId = UserManager.getInstance().getSelectedChildId();
        if (selectedChildId!=-1){
            String json = UserManager.getInstance().getUserForMathGame(String.valueOf(selectedChildId));
            // With nothing stored yet, a default record is created, saved under the child id and
            // published; an existing record is only parsed and published, not rewritten.
            if(json==null){
                userEntity = new MathGameUserEntity();
                json = JSONParser.getToJSON(userEntity);
                UserManager.getInstance().setUsersForMathGame(String.valueOf(selectedChildId),json);
                ((HomeActivity)getActivity()).setData(userEntity);
            }else{
                userEntity = JSONParser.getFromJSON(json, MathGameUserEntity.class);
                ((HomeActivity)getActivity()).setData(userEntity);
            }
        }
    }

    @Override
    public void onSuccess(ChildMasterEntity selectedChild) {
        // The selectedChild argument is not used; the child id is read back from UserManager.
        setData();
    }

    @Override
    public void onCancel() {
        /**
         * the dialog can't be dismissed without a selection:
         * if no child is selected, show the dialog again
         */

        if (!ChildSelectionConditions.isChildSelected()){
            // The toast is followed by a fresh dialog, so the cycle repeats for as long as
            // isChildSelected() stays false.
            Helper.showToast("Please submit a child to continue", Toast.LENGTH_SHORT, Gravity.CENTER);
            showChildSelectionDialog(-1);
        }
    }
}
