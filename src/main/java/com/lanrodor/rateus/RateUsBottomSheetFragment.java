/*
 * Collects a star rating and a reason in a bottom sheet and sends them to the server. The starting
 * rating comes from the "popupRating" argument. Each rating change reloads the reason list for
 * that star count from the map that loadOptions builds for the user's role. Picking "others" opens
 * a free-text box with a character counter. Submit validates the input, disables the button and
 * posts a JSON command whose response goes to RateUsResponseHandler; that handler removes the
 * sheet and calls showConfirmationPopup.
 */
package com.lanrodor.rateus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RateUsBottomSheetFragment extends BottomSheetDialogFragment implements AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, TextWatcher, View.OnClickListener {

    /**
     * Used here only as the denominator in the counter text.
     */
    private static final int FEEDBACK_MAX_LENGTH = 300;

    private View view = null;
    private ListView optionsList = null;
    /**
     * Static, so every instance shares it. RateUsResponseHandler calls showConfirmationPopup on a
     * fresh instance that has no view of its own, and that call reads this bar for the stars last
     * set.
     */
    private static RatingBar ratingBar;
    /**
     * Maps star counts 1 to 5 to the reason strings shown for that rating.
     */
    private Map<Integer, String[]> optionList = null;
    private RelativeLayout extrasLayout = null;
    private TextView characterCount = null;
    private EditText otherfeedback = null;
    private Button cancelButton = null;
    private Button confirmButton = null;
    /**
     * Fixed reason texts whose index is sent as descriptionId; index 0, "Others", means the typed
     * feedback is sent instead of the list text.
     */
    private ArrayList<String> descriptionList = null;
    /**
     * Text of the tapped reason. It is null until one is picked and is reset to null on every
     * rating change, which validate treats as nothing chosen.
     */
    private String selectedOption = null;

    private AppCompatActivity activity = null;

    static RateUsBottomSheetFragment newInstance() {
        RateUsBottomSheetFragment rateUsBottomSheetFragment = new RateUsBottomSheetFragment();
        rateUsBottomSheetFragment.setArguments(new Bundle());
        return rateUsBottomSheetFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the setRating call below, because the rating listener reads optionList.
        loadOptions();
        view = inflater.inflate(R.layout.rate_us_bottom_sheet, container, false);
        ratingBar = view.findViewById(R.id.ratingBar);
        optionsList = view.findViewById(R.id.rating_options_list);
        extrasLayout = view.findViewById(R.id.feedbackRl);
        characterCount = view.findViewById(R.id.characterCount);
        otherfeedback = view.findViewById(R.id.otherfeedback);
        cancelButton = view.findViewById(R.id.cancel);
        confirmButton = view.findViewById(R.id.submit);
        ratingBar.setOnRatingBarChangeListener(this);
        optionsList.setOnItemClickListener(this);
        // When the feedback box gains focus, the sheet is fully expanded through the behaviour of
        // the dialog's design_bottom_sheet container.
        otherfeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        otherfeedback.addTextChangedListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is absent. Setting the rating after the listener is
        // attached lets onRatingChanged fill the reason list; for example, popupRating 4 loads
        // optionList.get(4).
        float rating = bundle.getInt("popupRating");
        ratingBar.setRating(rating);
        return view;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            selectedOption = optionsList.getItemAtPosition(position).toString();
            if ("others".equalsIgnoreCase(selectedOption)) {
                extrasLayout.setVisibility(View.VISIBLE);
                characterCount.setVisibility(View.VISIBLE);
            } else {
                extrasLayout.setVisibility(View.GONE);
                characterCount.setVisibility(View.GONE);
                otherfeedback.setText("");
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(null, null);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            if (rating == 0) {
                ratingBar.setRating(1);
                return;
            }
            optionsList.setAdapter(new ArrayAdapter<>(getContext(),
                    R.layout.rate_us_option_row, optionList.get((int) ratingBar.getRating())));
            selectedOption = null;
            extrasLayout.setVisibility(View.GONE);
            characterCount.setVisibility(View.GONE);
            TenoUtilities.getInstance().hideSoftKeyboard(otherfeedback, activity);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(null, null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (ConfigSettings.getBooleanValue("alreadyRated") == false) {
            ConfigSettings.setBooleanValue("isRateUsCancelled", true);
            ConfigSettings.setLongValue("rateUsCancelTime", System.currentTimeMillis());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //intentional
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        characterCount.setText(s.length() + "/" + FEEDBACK_MAX_LENGTH);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } else if (id == R.id.submit) {
            if (!validate()) {
                return;
            }
            confirmButton.setClickable(false);
            syncOnServer(this, confirmButton);
        }
    }

    /**
     * Requires a chosen reason. When the reason is "others" in any letter case, it also requires
     * typed text that is not blank after trimming. Each failure shows its own toast.
     */
    private boolean validate() {
        if (selectedOption == null) {
            Helper.showToast("Select Feedback", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }
        if ("others".equalsIgnoreCase(selectedOption)) {
            String s = otherfeedback.getText().toString().trim();
            if (s == null || s.isEmpty()) {
                Helper.showToast("Enter Feedback", Toast.LENGTH_LONG, Gravity.CENTER);
                return false;
            }
        }
        return true;
    }

    private void syncOnServer(RateUsBottomSheetFragment rateUsBottomSheetFragment, Button confirmButton) {
        // Builds the "rating-provider" command from the stars as an int, the user's mobile number
        // and schoolId, and descriptionId as the reason's index in descriptionList. The whole JSON
        // text is sent as the single "command" parameter to the Teno Java service.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("command", "rating-provider");
            jsonObject.put("star", (int) ratingBar.getRating());
            jsonObject.put("mobileNumber", UserManager.getInstance().getMobileNumber());
            jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            jsonObject.put("descriptionId", descriptionList.indexOf(selectedOption));
            // Index 0 is "Others", so the trimmed typed text is sent; for any other index the
            // fixed list text is sent.
            if (descriptionList.indexOf(selectedOption) == 0) {
                jsonObject.put("description", otherfeedback.getText().toString().trim());
            } else {
                jsonObject.put("description", descriptionList.get(descriptionList.indexOf(selectedOption)));
            }
            Map<String, String> subParams = new HashMap<>();
            subParams.put("command", jsonObject.toString());
            ServiceRequestManager serviceRequestManager = (new ServiceRequestManager("rating-provider", TenoUrls.TENO_JAVA_SERVICE, subParams, new RateUsResponseHandler(rateUsBottomSheetFragment, activity, confirmButton)));
            serviceRequestManager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * The user's role decides the reason arrays. Parents have one set for 1 and 2 stars, another
     * for 3, and another for 4 and 5. The teacher and school roles have one set for 1 and 2 stars
     * and one for 3 to 5. The description list is the same for every role.
     */
    public void loadOptions() {
        String type = UserManager.getInstance().getType();
        optionList = new HashMap<>();
        if (RoleType.valueOf(type) == RoleType.parent) {
            optionList.put(1, getResources().getStringArray(R.array.oneStarParent));
            optionList.put(2, getResources().getStringArray(R.array.oneStarParent));
            optionList.put(3, getResources().getStringArray(R.array.threeStarParent));
            optionList.put(4, getResources().getStringArray(R.array.fourStarParent));
            optionList.put(5, getResources().getStringArray(R.array.fourStarParent));
        } else if (RoleType.valueOf(type) == RoleType.teacher) {
            optionList.put(1, getResources().getStringArray(R.array.oneStarTeacher));
            optionList.put(2, getResources().getStringArray(R.array.oneStarTeacher));
            optionList.put(3, getResources().getStringArray(R.array.threeStarTeacher));
            optionList.put(4, getResources().getStringArray(R.array.threeStarTeacher));
            optionList.put(5, getResources().getStringArray(R.array.threeStarTeacher));
        } else if (RoleType.valueOf(type) == RoleType.school) {
            optionList.put(1, getResources().getStringArray(R.array.oneStarAdmin));
            optionList.put(2, getResources().getStringArray(R.array.oneStarAdmin));
            optionList.put(3, getResources().getStringArray(R.array.threeStarAdmin));
            optionList.put(4, getResources().getStringArray(R.array.threeStarAdmin));
            optionList.put(5, getResources().getStringArray(R.array.threeStarAdmin));
        }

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
     * Shows a non-cancelable thank-you dialog. OK closes it and, for ratings of 4 or more on the
     * static bar, opens the app's Play Store page with ACTION_VIEW. Only the passed activity and
     * the static bar are used, so this works from a fresh instance that has no view. Any exception
     * is reported.
     */
    public void showConfirmationPopup(final FragmentActivity fragmentActivity) {
        try {
            final Dialog dialog = new Dialog(fragmentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rate_us_thanks_pop_up);
            dialog.setCancelable(false);

            View btnOk = dialog.findViewById(R.id.buttonproceed);
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if ((int) ratingBar.getRating() >= 4) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + TenoContext.getInstance().getPackageName()));
                        fragmentActivity.startActivity(goToMarket);
                    }
                }
            });

            dialog.show();

        } catch (Exception exception) {
            ErrorReportProvider.sendErrorMail(null, null);
        }
    }
}
