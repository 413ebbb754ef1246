/*
 * Shows a help screen whose navigation menu opens web pages in the app's web view, the
 * report-an-issue screen, or bottom sheets for feedback and suggestions, and whose contact text
 * shows email and phone strings. A long press on that text can start a Play in-app update. The
 * flow runs onLongClick, updateApp, checkForUpdate, then onSuccess, startUpdate, onStateUpdate and
 * showSnackBar. appUpdateManager stays null until that first check, so onDestroy unregisters only
 * when it was set.
 */
package com.lanrodor.help;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.CustomAlertDialog;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.inappupdate.AppUpdateType;
import com.lanrodor.inappupdate.InAppUpdate;

import java.text.MessageFormat;

import static com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE;
import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

public class HelpFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, CustomAlertDialog.CustomAlertDialogCallback, View.OnLongClickListener, OnSuccessListener<AppUpdateInfo>, InstallStateUpdatedListener {
    private NavigationView navigationView;
    private TextView contactUs;
    private View view;
    private AppUpdateManager appUpdateManager;
    /**
     * Passed as the request code to startUpdateFlowForResult and matched again in
     * onActivityResult, so the two update types can be told apart when the flow returns.
     */
    private final int IMMEDIATE_UPDATE_REQUEST_CODE = 10000;
    private final int FLEXIBLE_UPDATE_REQUEST_CODE = 33333;

    @Override
    public void onDestroy() {
        // The manager is only created by checkForUpdate, so without this check onDestroy would
        // dereference null whenever no long press happened.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews and setViews both read this field, so it must be assigned before they run.
        view = inflater.inflate(R.layout.fragment_help, container, false);
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        navigationView = view.findViewById(R.id.navigation_view_help_fragment);
        contactUs = view.findViewById(R.id.tv_contact_us);
    }

    public void setViews() {
        navigationView.setNavigationItemSelectedListener(this);
        // {0} takes the email string and {1} takes the phone string, each on its own line under
        // the heading.
        contactUs.setText(MessageFormat.
                format(
                        "Contact us: \n{0}\n{1}", getString(R.string.strTenoEmailId),
                        getString(R.string.strTenoTollFreeNo)
                )
        );
        // The long press on the contact text is the only entry point to the update check.
        contactUs.setOnLongClickListener(this);
    }

    public void support() {

    }


    public void call() {
        // Whichever dialog button is pressed, onDialogButtonClick ignores its value and opens the
        // dialer.
        new CustomAlertDialog(requireActivity(), this, getString(R.string.support_text), getString(R.string.call), getString(com.payu.payuui.R.string.cancel));
    }

    public void suggest() {
        Bundle bundle = new Bundle();
        // The bottom sheet reads the "for" key to tell a suggestion from feedback; sendFeedBack
        // differs only in this value.
        bundle.putString("for", "suggest");
        HelpBottomSheetDialogFragment.newInstance(bundle).show(requireActivity().getSupportFragmentManager(), HelpBottomSheetDialogFragment.class.getName());
    }

    public void sendFeedBack() {
        Bundle bundle = new Bundle();
        bundle.putString("for", "feedback");
        HelpBottomSheetDialogFragment.newInstance(bundle).show(requireActivity().getSupportFragmentManager(), HelpBottomSheetDialogFragment.class.getName());
    }

    public void reportAnIssue() {
        NavHostFragment.findNavController(HelpFragment.this).navigate(R.id.action_helpFragment_to_reportAnIssueFragment);
    }

    public void openLinkInWebView(String url, String navTitle) {
        // The URL and title go to the web view screen as navigation arguments.
        NavHostFragment.findNavController(HelpFragment.this).navigate(HelpFragmentDirections.Companion.actionHelpFragmentToAppWebView(url, navTitle));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.aboutUs: {
                openLinkInWebView(TenoUrls.ABOUT_US_LINK, getResources().getString(R.string.str_about_us));
                break;
            }
            case R.id.privacyPolicy: {
                openLinkInWebView(TenoUrls.PRIVACY_POLICY_LINK, getResources().getString(R.string.str_privacy_policy));
                break;
            }
            case R.id.report_an_issue:
                reportAnIssue();
                break;
            case R.id.send_feedback: {
                sendFeedBack();
                break;
            }
            case R.id.suggest: {
                suggest();
                break;
            }
            case R.id.termsOfUse: {
                openLinkInWebView(TenoUrls.TERMS_OF_USE_LINK, getResources().getString(R.string.str_terms_of_use));
                break;
            }
            default:
                break;
        }
        // Returning false tells NavigationView not to mark the tapped item as selected, so no
        // entry stays highlighted after navigating away.
        return false;
    }

    @Override
    public void onDialogButtonClick(int button) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        intent.setData(Uri.parse("tel:" + "+915550100001"));
        startActivity(intent);
    }

    private void checkForUpdate() {
        // The manager is kept in a field because startUpdate, showSnackBar and onDestroy all use
        // it later; this fragment receives the result as an OnSuccessListener in onSuccess.
        appUpdateManager = InAppUpdate.getUpdateManager(getActivity());
        final InAppUpdate inAppUpdate = InAppUpdate.getInstance();
        inAppUpdate.checkForUpdate(appUpdateManager, this);
    }

    // The in-app update check is only enabled for one school
    private void updateApp() {
        if (UserManager.getInstance().getSchoolId().equals("262"))
            checkForUpdate();
    }

    @Override
    public boolean onLongClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_contact_us:
                updateApp();
                break;
            default:
                return false;
        }
        return true;
    }

    private void showSnackBar() {
        // LENGTH_INDEFINITE keeps the bar visible until the user acts on it or it is dismissed.
        Snackbar snackbar = Snackbar.make(view, "A new version of the app is available", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Update App", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // completeUpdate installs the downloaded flexible update, and the app restarts.
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.teno_orange));
        snackbar.show();
        // The manager and this listener are handed to InAppUpdate's unregister helper once the bar
        // is up.
        InAppUpdate.unregisterInstallStateUpdateLister(appUpdateManager, this);
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // Only the DOWNLOADED status matters here; other states such as downloading or installing
        // are ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED)
            showSnackBar();
    }

    private void startUpdate(AppUpdateInfo updateInfo, int updateType, int REQUEST_CODE) {
        try {
            // Only a flexible update downloads in the background and reports progress through
            // onStateUpdate, so the listener is registered only then, and before the flow starts,
            // so no state is missed.
            if (updateType == FLEXIBLE) {
                appUpdateManager.registerListener(this);
            }
            appUpdateManager.startUpdateFlowForResult(updateInfo, updateType, requireActivity(), REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // If the flow cannot be launched, the listener is removed again so no state updates
            // arrive for an update that never began.
            appUpdateManager.unregisterListener(this);
        }
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The remote string is mapped by AppUpdateType to an int that is compared with Play's
        // IMMEDIATE and FLEXIBLE constants.
        int type = AppUpdateType.getValueByName(remoteConfig.getString("app_update_type"));
        // Any type other than IMMEDIATE gets the flexible request code; for example an IMMEDIATE
        // type gives 10000 and everything else gives 33333.
        int REQUEST_CODE = type == IMMEDIATE ? IMMEDIATE_UPDATE_REQUEST_CODE : FLEXIBLE_UPDATE_REQUEST_CODE;
        // An update that is already downloaded is not started again, and this path shows no
        // snackbar.
        if(appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
            return;
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // The flow starts only when the configured type is also allowed by Play for this
            // update; otherwise nothing happens.
            if(type == IMMEDIATE && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                startUpdate(appUpdateInfo, type, REQUEST_CODE);
            } else if(type == FLEXIBLE && appUpdateInfo.isUpdateTypeAllowed(FLEXIBLE)) {
                startUpdate(appUpdateInfo, type, REQUEST_CODE);
            }
        }
    }

    private void tryAgain(int resultCode) {
        // Only non-OK results are logged; the flow is not restarted here.
        if (resultCode != Activity.RESULT_OK) {
            Log.d("appName", "Update flow failed! Result code: " + resultCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        switch (requestCode) {
            case IMMEDIATE_UPDATE_REQUEST_CODE:
                tryAgain(resultCode);
                break;
            case FLEXIBLE_UPDATE_REQUEST_CODE:
                tryAgain(resultCode);
                break;
            default:
                break;
        }
        // Other request codes fall through untouched and are passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
