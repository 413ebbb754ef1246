/*
 * Screen for choosing easy, medium or hard for the current operation. It reads the shared
 * MathGameUserEntity from HomeActivity and takes the operation that HomeFragment made current.
 * Each HexagonView shows that level's lock state, stars and formatted play time. A tap records the
 * chosen difficulty on the entity. If the level is unlocked, it publishes the entity back to the
 * activity, logs an analytics event and opens CountDownFragment; a locked level gets a toast.
 */
package com.lanrodor.mathgame;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.mathgame.customviews.HexagonView;
import com.lanrodor.mathgame.entities.MathGameUserEntity;
import com.lanrodor.mathgame.entities.OperationEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;

public class LevelSelectionFragment extends Fragment implements View.OnClickListener
{
    private static final String ARG_PARAM1 = "param1";

    
    private int title;
    private View view;
    private HexagonView easy, medium, hard;

    /**
     * The object returned by HomeActivity.getData(); difficulty changes are made on it directly.
     */
    private MathGameUserEntity mathGameUserEntity;
    private Operations operation;
    private OperationEntity operationEntity;
    public LevelSelectionFragment() 
    {

    }

    public static LevelSelectionFragment newInstance()
    {
        LevelSelectionFragment fragment = new LevelSelectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
    /**
     * The operation is the entity's currentOperation, and its OperationEntity comes from the
     * entity's map; HomeFragment.showFragment adds that map entry before navigating here.
     */
    private void getDataSet(){
        if(getActivity()!=null){
            mathGameUserEntity = ((HomeActivity)getActivity()).getData();
            operation = mathGameUserEntity.currentOperation;
            operationEntity = mathGameUserEntity.map.get(operation);
        }
    }
    private void setCustomActionBar(){
        getActivity().setTitle(mathGameUserEntity.currentOperation.operationName);
    }
    private void findViews(){
        easy = (HexagonView) view.findViewById(R.id.easy_hexagon_view_level_selection_fragment);
        medium = (HexagonView) view.findViewById(R.id.medium_hexagon_view_level_selection_fragment);
        hard = (HexagonView) view.findViewById(R.id.hard_hexagon_view_level_selection_fragment);
    }
    private void setViews(){

        // Requires an entry for every difficulty in operationsLevelDataMap; a missing one makes
        // the getter calls below throw.
        LevelMetaData easyMetaData = operationEntity.operationsLevelDataMap.get(DifficultyLevel.EASY);
        LevelMetaData mediumMetaData = operationEntity.operationsLevelDataMap.get(DifficultyLevel.MEDIUM);
        LevelMetaData hardMetaData = operationEntity.operationsLevelDataMap.get(DifficultyLevel.HARD);


        // The level name shown is the enum's toString, and the time is formatted from the stored
        // seconds value.
        easy.setStarsLevelNameAndPlayTime(easyMetaData.isLocked(), easyMetaData.getNumberOfStars(), DifficultyLevel.EASY.toString(), Helper.getSecondsInHoursMinutesSecondsString(easyMetaData.getTimeSpent()));
        easy.setOnClickListener(this);
        medium.setStarsLevelNameAndPlayTime(mediumMetaData.isLocked(), mediumMetaData.getNumberOfStars(), DifficultyLevel.MEDIUM.toString(), Helper.getSecondsInHoursMinutesSecondsString(mediumMetaData.getTimeSpent()));
        medium.setOnClickListener(this);
        hard.setStarsLevelNameAndPlayTime(hardMetaData.isLocked(), hardMetaData.getNumberOfStars(), DifficultyLevel.HARD.toString(), Helper.getSecondsInHoursMinutesSecondsString(hardMetaData.getTimeSpent()));
        hard.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_level_selection,container,false);
        // getDataSet runs first because setCustomActionBar and setViews read the fields it loads;
        // findViews must precede setViews.
        getDataSet();
        setCustomActionBar();
        findViews();
        setViews();
        return view;
    }

    private boolean isLevelLocked(DifficultyLevel difficultyLevel){
        return operationEntity.operationsLevelDataMap.get(difficultyLevel).isLocked();
    }

    private void tagCleverTapEvents(String name){
        HashMap<String,Object>  hashMap = new HashMap<>();
        // The Mode property is the current difficulty in upper case, so this must run after the
        // difficulty is set.
        hashMap.put("Mode",mathGameUserEntity.currentDifficultyLevel.toString().toUpperCase());
        AnalyticsWrapper.trackAnalyticsEvent(name,hashMap);
    }
    private void setCurrentDifficultyLevel(DifficultyLevel difficultyLevel){
        mathGameUserEntity.currentDifficultyLevel = difficultyLevel;
    }
    private void setData(){
        ((HomeActivity)getActivity()).setData(mathGameUserEntity);
    }
    private void showFragment(){
        // Moves on to CountDownFragment, which reads nothing from this fragment directly beyond
        // what setData published.
        Helper.showFragment((AppCompatActivity) getActivity(),this, CountDownFragment.newInstance(),true);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.easy_hexagon_view_level_selection_fragment:{
                setCurrentDifficultyLevel(DifficultyLevel.EASY);
            }
            break;
            case R.id.medium_hexagon_view_level_selection_fragment:{
                setCurrentDifficultyLevel(DifficultyLevel.MEDIUM);
            }
            break;
            case R.id.hard_hexagon_view_level_selection_fragment:{
                setCurrentDifficultyLevel(DifficultyLevel.HARD);
            }
            break;
            // Falls back to EASY for any other view id.
            default:{
                setCurrentDifficultyLevel(DifficultyLevel.EASY);
            }
        }
        // The difficulty is stored before the lock check, so tapping a locked level still changes
        // currentDifficultyLevel; only unlocked taps publish the entity, log and navigate.
        if(!isLevelLocked(mathGameUserEntity.currentDifficultyLevel)){
            setData();
            tagCleverTapEvents(CleverTapEvents.tap_start_practice_mathgym.toString());
            showFragment();
        }else{
            Helper.showToast("This level is locked",Toast.LENGTH_SHORT,Gravity.CENTER);
        }
    }
}
