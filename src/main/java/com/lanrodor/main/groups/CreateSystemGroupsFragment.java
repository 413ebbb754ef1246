/*
 * Lets the user fill in a pre-primary section and a higher section of standards and divisions,
 * then sends both to CreateSystemGroupsNetworkHandler.createGroups when the preview button is
 * pressed. Selections arrive two ways: through LiveData on a CreateSystemGroupViewModel, and
 * through onActivityResult bundles keyed by request code. Both paths write the same fields and
 * then call validateAndPreview, which marks each filled section with a check mark and enables the
 * preview button. Observers are registered before findViews, which works because LiveData delivers
 * only once the view lifecycle is started, and by then the buttons are bound.
 */
package com.lanrodor.main.groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateSystemGroupsFragment extends Fragment implements View.OnClickListener {

    private Button createPrimaryGroupsBtn;
    private Button createHigherGroupsBtn;
    private Button goToPreviewGroupsBtn;
    /**
     * Each section's arrays stay null until one of the two input paths fills them; the network
     * handler later reads "name" plus "standardId" or "divisionId" from their elements.
     */
    private JSONArray higherStandards;
    private JSONArray higherDivisions;
    private JSONArray prePrimaryStandards;
    private JSONArray prePrimaryDivisions;
    /**
     * Stays null until the higher section is set, and may also be null if the bundle has no
     * "prefix" entry.
     */
    private String higherDivisionPrefix;

    private View v;
    /**
     * Null when the attached context is not an Activity, and is passed on unchanged to
     * createGroups.
     */
    private AppCompatActivity activity;
    private NavController navController;

    private CreateSystemGroupViewModel viewModel;

    public static Fragment newInstance() {
        return new CreateSystemGroupsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.create_system_groups_fragment, container, false);

        navController = NavHostFragment.findNavController(this);
        // The view model is scoped to the nav_graph_create_groups back-stack entry rather than
        // this fragment, so it outlives this view and is shared with anything else that asks that
        // entry for it.
        viewModel = new ViewModelProvider(navController.getBackStackEntry(R.id.nav_graph_create_groups))
                .get(CreateSystemGroupViewModel.class);

        addObservers();

        findViews();
        setViews();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void addObservers() {
        viewModel.getPrePrimaryStdAndDivLiveData().observe(getViewLifecycleOwner(), itm -> {
            this.prePrimaryStandards = itm.getStandard();
            this.prePrimaryDivisions = itm.getDivision();

            validateAndPreview();
        });

        viewModel.getHigherStdAndDivLiveData().observe(getViewLifecycleOwner(), itm -> {
            this.higherStandards = itm.getStandard();
            this.higherDivisions = itm.getDivision();
            // The prefix picked on the higher-groups screen names the groups ("Class" + "5" + "A").
            this.higherDivisionPrefix = itm.getPrefix();

            validateAndPreview();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    public void findViews() {
        createPrimaryGroupsBtn = v.findViewById(R.id.createPrimaryGroupsButton);
        createHigherGroupsBtn = v.findViewById(R.id.createHigherGroupsButton);
        goToPreviewGroupsBtn = v.findViewById(R.id.previewGroupsToCreateButton);
    }

    public void setViews() {
        createPrimaryGroupsBtn.setOnClickListener(this);
        createHigherGroupsBtn.setOnClickListener(this);
        goToPreviewGroupsBtn.setOnClickListener(this);

        validateAndPreview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries pre-primary results and 2 carries higher results; any other code
        // only refreshes the buttons.
        Bundle bundle = data.getExtras();

        if(requestCode == 1) {
            setPrimaryGroupsDone(bundle);
        } else if(requestCode == 2) {
            setHigherGroupsDone(bundle);
        }

        validateAndPreview();
    }

    /**
     * Switches a section to its filled state only when its standards array is non-empty; null or
     * empty arrays leave the buttons unchanged. For example, prePrimaryStandards of length 2 gives
     * the primary button its title plus "✓" and enables the preview button.
     */
    private void validateAndPreview() {
        if(prePrimaryStandards != null && prePrimaryStandards.length() > 0) {
            createPrimaryGroupsBtn.setBackground(getResources().getDrawable(R.drawable.group_entry_filled_background));
            createPrimaryGroupsBtn.setText(getResources().getString(R.string.titleCreatedPrimaryGroupBtn) + "    ✓");
            enableSubmitButton();
        }

        if(higherStandards != null && higherStandards.length() > 0) {
            createHigherGroupsBtn.setBackground(getResources().getDrawable(R.drawable.group_entry_filled_background));
            createHigherGroupsBtn.setText(getResources().getString(R.string.titleCreatedHigherGroupBtn) + "    ✓");
            enableSubmitButton();
        }
    }

    private void enableSubmitButton() {
        goToPreviewGroupsBtn.setEnabled(true);
        goToPreviewGroupsBtn.setBackgroundColor(getResources().getColor(R.color.tenoBrandColor));
    }

    private void disableSubmitButton() {
        goToPreviewGroupsBtn.setEnabled(false);
        goToPreviewGroupsBtn.setBackgroundColor(getResources().getColor(R.color.grey_default));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.createPrimaryGroupsButton) {
            onClickPrimaryGroupsButton();
        } else if(id == R.id.createHigherGroupsButton) {
            onClickHigherGroupsButton();
        } else if(id == R.id.previewGroupsToCreateButton) {
            validateAndSubmitDetails();
        }
    }

    /**
     * Returns silently when both standards arrays are null or empty. Otherwise it passes all six
     * values, including null arrays for an unset section, which createGroups skips.
     */
    private void validateAndSubmitDetails() {
        try {
            if(JsonUtils.IsJsonArrayNullOrEmpty(prePrimaryStandards) &&
                    JsonUtils.IsJsonArrayNullOrEmpty(higherStandards)) {
                return;
            }

            CreateSystemGroupsNetworkHandler.createGroups(activity,
                    prePrimaryStandards, prePrimaryDivisions,
                    higherStandards, higherDivisions, higherDivisionPrefix);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public void onClickPrimaryGroupsButton() {
        NavHostFragment.findNavController(this).navigate(R.id.action_createSystemGroupsFragment_to_createPrePrimaryGroupsFragment);
    }

    public void onClickHigherGroupsButton() {
        NavHostFragment.findNavController(this).navigate(R.id.action_createSystemGroupsFragment_to_createHigherGroupsFragment);
    }

    public void setPrimaryGroupsDone(Bundle bundle) {
        try {
            // If standards parses but divisions fails, the new standards are kept alongside the
            // previous divisions, and only the exception is logged.
            this.prePrimaryStandards = new JSONArray(bundle.getString("standards"));
            this.prePrimaryDivisions = new JSONArray(bundle.getString("divisions"));
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    public void setPrimaryGroupsPending() {
        createPrimaryGroupsBtn.setText(getResources().getString(R.string.titleCreatePrimaryGroupBtn));
        createPrimaryGroupsBtn.setBackground(getResources().getDrawable(R.drawable.group_entry_empty_background));
    }

    public void setHigherGroupsDone(Bundle bundle) {
        try {
            this.higherStandards = new JSONArray(bundle.getString("standards"));
            this.higherDivisions = new JSONArray(bundle.getString("divisions"));
            // getString returns null when the key is missing, and getJsonObject then builds names
            // without a prefix.
            this.higherDivisionPrefix = bundle.getString("prefix");
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    public void setHigherGroupsPending() {
        createHigherGroupsBtn.setText(getResources().getString(R.string.titleCreateHigherGroupBtn));
        createHigherGroupsBtn.setBackground(getResources().getDrawable(R.drawable.group_entry_empty_background));
    }
}
