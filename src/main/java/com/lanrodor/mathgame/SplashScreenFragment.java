/*
 * Shows the mode choice screen: three icons each pick an Operations value, and a button starts
 * play. The mode lives in the ScoreEntity taken from the host activity in onCreate, where it
 * defaults to ALL. Each icon tap rewrites that entity's gameMode and highlights only the tapped
 * icon. Tapping start logs an analytics event carrying the mode, hands the entity back to the
 * activity and shows the game fragment. The host activity is cast to AlienAttackHomeActivity, so
 * it has to be one.
 */
package com.lanrodor.mathgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.mathgame.entities.ScoreEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;

public class SplashScreenFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView addSub, mulDiv, allOperations;
    private TextView addSubText, mulDivText, allOperationsText;
    private Button startGame;
    private ScoreEntity scoreEntity;

    /**
     * The arguments bundle is empty; the fragment takes its state from the host activity instead.
     */
    public static SplashScreenFragment newInstance() {
        Bundle args = new Bundle();
        SplashScreenFragment fragment = new SplashScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // onClick reads and writes this entity, so onCreate must have run with an attached
            // activity first; the default mode is stored upper-cased like every later choice.
            scoreEntity = ((AlienAttackHomeActivity) getActivity()).getData();
            scoreEntity.gameMode = Operations.ALL.operationName.toUpperCase();
        }
    }

    private void findViews() {
        addSub = view.findViewById(R.id.add_sub_image_splash_screen_fragment);
        addSubText = view.findViewById(R.id.add_sub_text_splash_screen_fragment);
        mulDiv = view.findViewById(R.id.mul_div_image_splash_screen_fragment);
        mulDivText = view.findViewById(R.id.mul_div_text_splash_screen_fragment);
        allOperations = view.findViewById(R.id.all_operations_image_splash_screen_fragment);
        allOperationsText = view.findViewById(R.id.all_operations_text_splash_screen_fragment);
        startGame = view.findViewById(R.id.start_game_button_splash_screen_fragment);
    }

    private void setViews() {
        addSub.setOnClickListener(this);
        mulDiv.setOnClickListener(this);
        allOperations.setOnClickListener(this);
        startGame.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews reads from view, so it must follow inflation, and setViews needs the views
        // findViews found.
        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        findViews();
        setViews();
        return view;
    }

    private void tagCleverTapEvents(String events, HashMap<String, Object> eventValues) {
        AnalyticsWrapper.trackAnalyticsEvent(events, eventValues);
    }

    private void addCurrentOperation(Operations operations) {
        // Upper-cased as in onCreate, so the entity and the analytics event always see the mode in
        // one spelling.
        scoreEntity.gameMode = operations.operationName.toUpperCase();
    }

    /**
     * Greys all three choices so that the highlight applied next leaves exactly one selected.
     */
    private void resetView() {
        addSub.setImageResource(R.drawable.ic_addsub_grey);
        addSubText.setTextColor(getResources().getColor(R.color.grey600));
        mulDiv.setImageResource(R.drawable.ic_multidiv_grey);
        mulDivText.setTextColor(getResources().getColor(R.color.grey600));
        allOperations.setImageResource(R.drawable.ic_all_grey);
        allOperationsText.setTextColor(getResources().getColor(R.color.grey600));
    }

    private void changeStateView(ImageView imageView, int resId, TextView textView) {
        imageView.setImageResource(resId);
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    private void setData() {
        if (getActivity() != null) {
            ((AlienAttackHomeActivity) getActivity()).setData(scoreEntity);
        }
    }

    private void startGame() {
        Helper.showFragment(((AppCompatActivity) getActivity()), this, AlienAttackGameFragment.newInstance(), true);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, the start button included, so all choices turn grey just before
        // the game fragment is shown.
        resetView();
        switch (v.getId()) {
            case R.id.add_sub_image_splash_screen_fragment:
                addCurrentOperation(Operations.ADDSUB);
                changeStateView(addSub, R.drawable.ic_addsub_orange, addSubText);
                break;
            case R.id.mul_div_image_splash_screen_fragment:
                addCurrentOperation(Operations.MULDIV);
                changeStateView(mulDiv, R.drawable.ic_multidiv_orange, mulDivText);
                break;
            case R.id.all_operations_image_splash_screen_fragment:
                addCurrentOperation(Operations.ALL);
                changeStateView(allOperations, R.drawable.ic_all_orange, allOperationsText);
                break;
            case R.id.start_game_button_splash_screen_fragment:
                HashMap<String, Object> eventsMap = new HashMap<>();
                // The event carries whichever mode was selected when start was tapped.
                eventsMap.put("mode", scoreEntity.gameMode);
                tagCleverTapEvents(CleverTapEvents.tap_start_game_mathgym.getValue(), eventsMap);
                // setData comes before startGame so the activity holds the chosen mode before the
                // game fragment is shown.
                setData();
                startGame();
                break;
        }
    }

}
