package com.pelvovik.teno.rateus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.responsehandlers.RateUsResponseHandler;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ConfigSettings;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet that collects a star rating plus one reason and posts them to the server. The star
 * count picks which reasons are listed. Choosing "others" shows a free-text box.
 */
public class RateUsBottomSheetFragment extends BottomSheetDialogFragment implements AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, TextWatcher, View.OnClickListener {
    private View view = null;
    private ListView optionsList = null;
    /**
     * Static, so showConfirmationPopup reads whichever bar the most recent onCreateView bound.
     */
    private static RatingBar ratingBar = null;
    /**
     * Keyed by whole stars 1 to 5. Each value is the reason list shown for that rating.
     */
    private Map<Integer, String[]> optionList = null;
    private RelativeLayout extrasLayout = null;
    private TextView characterCount = null;
    private EditText othersText = null;
    private Button cancelButton = null;
    private Button confirmButton = null;
    private ArrayList<String> descriptionList = null;
    private String selectedOption = null;

    /**
     * Used only in the counter text, for example "42/300". Nothing here cuts the input to this
     * length.
     */
    private final static int FEEDBACK_MAX_LENGTH = 300;

    /**
     * Returns a new instance of this fragment.
     */
    static RateUsBottomSheetFragment newInstance() {
        // Arguments start empty. RateUsTask replaces them with a bundle holding "popupRating".
        RateUsBottomSheetFragment f = new RateUsBottomSheetFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Method to create the View for this fragment.
     * @param inflater Layout inflater
     * @param container View group
     * @param savedInstanceState Saved instance of the bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before setRating below, because the rating listener reads optionList.
        loadOptions();
        view = inflater.inflate(R.layout.rate_us_bottom_sheet, container, false);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        optionsList = (ListView) view.findViewById(R.id.rating_options_list);
        extrasLayout = (RelativeLayout) view.findViewById(R.id.feedbackRl);
        characterCount = (TextView) view.findViewById(R.id.characterCount);
        othersText = (EditText) view.findViewById(R.id.otherfeedback);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        confirmButton = (Button) view.findViewById(R.id.submit);

        ratingBar.setOnRatingBarChangeListener(this);
        optionsList.setOnItemClickListener(this);
        othersText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    // design_bottom_sheet is the support library's container for the sheet. It is
                    // fully expanded when the feedback box gains focus.
                    FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        othersText.addTextChangedListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //Setting the rating bar values from the popup rating bar
        int initialRating = getArguments().getInt("popupRating");
        // setRating goes through the listener registered above, which fills the reason list for
        // this star count. The listener and loadOptions therefore have to be in place first.
        ratingBar.setRating(initialRating);

        return view;
    }

    /**
     * Method to handle the click event of list view
     * @param adapterView Adapter view
     * @param view View
     * @param index The value of the index of the selected item
     * @param id The long value itemId in the adapter view
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        try {
            // The row text is stored as displayed. syncOnServer later finds it in descriptionList
            // by exact string, so every array entry must match an entry there character for
            // character.
            selectedOption = optionsList.getItemAtPosition(index).toString();
            if("others".equalsIgnoreCase(selectedOption)) {
                extrasLayout.setVisibility(View.VISIBLE);
                characterCount.setVisibility(View.VISIBLE);
            } else {
                extrasLayout.setVisibility(View.GONE);
                characterCount.setVisibility(View.GONE);
                // Clears typed text when the user leaves "others", so it is not kept for another
                // choice.
                othersText.setText("");
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(null, null);
        }
    }

    /**
     * Method to handle the change of the rating bar
     * @param ratingBar Rating bar view
     * @param rating The actual rating of the bar
     * @param fromUser The boolean value, if its from user, value will be true or else false
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            // The cast drops fractions, so 3.5 stars shows the 3-star list.
            optionsList.setAdapter(new ArrayAdapter(getContext(), R.layout.rate_us_option_row, optionList.get((int)ratingBar.getRating())));
            // The previous choice may not exist in the new list, so the user must pick again.
            selectedOption = null;
            extrasLayout.setVisibility(View.GONE);
            characterCount.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(null, null);
        }
    }


    /**
     * If the user has not rated yet, stores that the Rate Us sheet
     * was cancelled and the time of cancelling in config settings
     * @param dialog Dialog interface which has been cancelled
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Stores the cancel only while unrated. The stored time starts the 2-day wait that
        // RateUsTask checks.
        if(!ConfigSettings.getBooleanValue("alreadyRated")) {
            ConfigSettings.setBooleanValue("isRateUsCancelled", true );
            ConfigSettings.setLongValue("rateUsCancelTime", System.currentTimeMillis());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        characterCount.setText(charSequence.length() + "/" + FEEDBACK_MAX_LENGTH);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Method to handle the click event of the confirmation or cancel button
     * @param view Confirm/cancel button view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel : {
                // Removing the fragment dismisses the sheet without cancelling it, so onCancel
                // does not run and no cancel time is stored.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                break;
            }

            case R.id.submit : {
                if(validate()) {
                    // Turned off before the request so repeated taps do not send it again. The
                    // response handler receives this button.
                    confirmButton.setClickable(false);
                    syncOnServer(this, confirmButton);
                }
            }
        }
    }


    /**
     * This method is used to validate
     * if the user has provided the feedback or not
     * @return Returns true if the feedback is provided.
     */
    private boolean validate() {
        boolean isProvided = false;
        if(selectedOption == null) {
            Helper.showToast("Select Feedback", Toast.LENGTH_LONG, Gravity.CENTER);
        } else if("others".equalsIgnoreCase(selectedOption)) {
            String feedback = othersText.getText().toString().trim();
            // Trimmed first, so a box holding only spaces counts as empty.
            if(feedback == null || feedback.isEmpty()) {
                Helper.showToast("Enter Feedback", Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                isProvided = true;
            }
        } else {
            isProvided = true;
        }
        return isProvided;
    }



    /**
     * Method to sync the data on server
     */
    private void syncOnServer(RateUsBottomSheetFragment rateUsBottomSheetInstance, Button confirmationButton) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "rating-provider");
            jsonObject.put("star", (int)ratingBar.getRating());
            jsonObject.put("mobileNumber",UserManager.getInstance().getMobileNumber());
            jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            // descriptionId is the position in descriptionList. Reordering or inserting entries
            // changes the ids sent. A string not in the list gives -1.
            jsonObject.put("descriptionId", descriptionList.indexOf(selectedOption));
            //For "Others" option
            if(descriptionList.indexOf(selectedOption) == 0) {
                jsonObject.put("description", othersText.getText().toString().trim());
            } else {
                jsonObject.put("description", descriptionList.get(descriptionList.indexOf(selectedOption)));
            }

            Map<String, String> command = new HashMap<String, String>();
            // The whole JSON travels as one string under the "command" field.
            command.put("command", jsonObject.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("rating-provider",
                    TenoUrls.TENO_JAVA_SERVICE, command, new RateUsResponseHandler(rateUsBottomSheetInstance, getActivity(), confirmationButton));
            serviceRequestManager.execute();
        } catch (final JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Method to load the options based on the role type
     */
    public void loadOptions() {
        String role = UserManager.getInstance().getType();
        optionList = new HashMap<>();

        // Enum.valueOf throws for a name that is not a constant and for null. Roles other than
        // these three leave the map empty.
        if(RoleType.valueOf(role) == RoleType.parent) {
            // Ratings 1 and 2 share one array, and 4 and 5 share another. The key is what the
            // rating listener looks up.
            optionList.put(1, getResources().getStringArray(R.array.oneStarParent));
            optionList.put(2, getResources().getStringArray(R.array.oneStarParent));
            optionList.put(3, getResources().getStringArray(R.array.threeStarParent));
            optionList.put(4, getResources().getStringArray(R.array.fourStarParent));
            optionList.put(5, getResources().getStringArray(R.array.fourStarParent));
        }

        else if(RoleType.valueOf(role) == RoleType.teacher) {
            optionList.put(1, getResources().getStringArray(R.array.oneStarTeacher));
            optionList.put(2, getResources().getStringArray(R.array.oneStarTeacher));
            optionList.put(3, getResources().getStringArray(R.array.threeStarTeacher));
            optionList.put(4, getResources().getStringArray(R.array.threeStarTeacher));
            optionList.put(5, getResources().getStringArray(R.array.threeStarTeacher));
        }

        else if(RoleType.valueOf(role) == RoleType.school) {
            optionList.put(1, getResources().getStringArray(R.array.oneStarAdmin));
            optionList.put(2, getResources().getStringArray(R.array.oneStarAdmin));
            optionList.put(3, getResources().getStringArray(R.array.threeStarAdmin));
            optionList.put(4, getResources().getStringArray(R.array.threeStarAdmin));
            optionList.put(5, getResources().getStringArray(R.array.threeStarAdmin));
        }

        // Position in this list is the descriptionId sent to the server. "Others" must stay at
        // index 0.
        descriptionList = new ArrayList<>();
        descriptionList.add("Others");
        descriptionList.add("Teachers don't send messages frequently");
        descriptionList.add("Groups not syncing");
        descriptionList.add("Attachment not downloading");
        descriptionList.add("Helps me interact with other parents");
        descriptionList.add("Updates from school are useful");
        descriptionList.add("No need to share phone number");
        descriptionList.add("Get updates from school regularly");
        descriptionList.add("Like parents room");
        descriptionList.add("Easy to use");
        descriptionList.add("Don't have time to use Teno");
        descriptionList.add("Don't need to send messages");
        descriptionList.add("School doesn't encourage to use Teno");
        descriptionList.add("Helps me interact with other teachers");
        descriptionList.add("I can send homework updates anytime");
        descriptionList.add("Teachers don't want to use Teno");
        descriptionList.add("Not all parents use Teno");
        descriptionList.add("Instant communication with teachers and parents");
        descriptionList.add("Adds a modern reputation to our school");
        descriptionList.add("Easy to use for everyone");
    }


    /**
     * Method to display the Rate Us pop-up as long as the user has not rated
     *
     * @param activity The activity from which this method is called
     */
    public static void displayRateUs(FragmentActivity activity) {

        //Store the first known time if none is stored yet
        if(!ConfigSettings.contains("appUpgradeTime")) {
            // Written only once. The 7-day check in RateUsTask counts from this time.
            ConfigSettings.setLongValue("appUpgradeTime", System.currentTimeMillis());
        }

        // Seeded with 0 so the first increment gives 1. Each call adds one, and RateUsTask
        // compares the total with 5.
        if(!ConfigSettings.contains("appOpenCount")) {
            ConfigSettings.setIntegervalue("appOpenCount", 0);
        }

        //Increment app open count
        ConfigSettings.setIntegervalue("appOpenCount",
                ConfigSettings.getIntValue("appOpenCount")+1);

        //If not rated previously, then display Rate Us fragment
        if (!ConfigSettings.getBooleanValue("alreadyRated")) {
            // The task checks "alreadyRated" again and needs a network connection before showing
            // anything.
            RateUsTask rateUsTask = new RateUsTask(activity);
            rateUsTask.execute();
        }
    }
    /**
     * Method used to show custom confirmation pop-up after rating
     */
    public void showConfirmationPopup(final FragmentActivity fragmentActivity) {
        try {
            final Dialog dialog = new Dialog(fragmentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rate_us_thanks_pop_up);
            // Not cancelable, so the dialog closes only through the yes button.
            dialog.setCancelable(false);
            final View yesButton = dialog.findViewById(R.id.buttonproceed);
            yesButton.setVisibility(View.VISIBLE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Ratings of 4 or more open the store listing for this app's package name.
                    // Lower ratings just close the dialog.
                    dialog.cancel();
                    //If rating is greater than or equal to 4
                    // then user is redirected to Play Store
                    if((int)ratingBar.getRating() >= 4) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                                FacebookSdk.getApplicationContext().getPackageName()));
                        fragmentActivity.startActivity(intent);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(null, null);
        }
    }
}
