package com.lanrodor.payments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.PermissionRequestCode;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every tappable view in the layout (onClick dispatches on
 * the view id) and as the change listener of the bank account type radio group.
 */
public class EnablePaymentFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * View references filled by findViews; every method that touches them assumes findViews has
     * already run for the current view.
     */
    private TextView headingTextView, statusOfEnable = null, fileNameSchoolPanCard = null, fileNameSchoolCancelledCheque = null;
    private TextView takePicOfSchoolPanCard, uploadPicOfSchoolPanCard, stepOneText, serialOneTextView, takePicOfCancelledCheque;
    private TextView dividerFirstTextView, dividerSecondTextView, dividerThirdTextView, serialTwoTextView, errorAccountType = null;
    private TextView uploadPicOfCancelledCheque, stepTwoText, serialThreeTextView, stepThreeText, takePicOfDeclarationForm;
    private TextView uploadPicOfDeclarationForm, fileNameSchoolDeclarationForm;
    private ImageView takePicOfSchoolPanCardByImg, takePicOfCancelledChequeByImg, deletePicOfSchoolPanCardByImg = null;
    private ImageView takePicOfDeclarationFormByImg, deletePicOfCancelledChequeByImg = null, sendDeclarationFormByImg = null;
    private ImageView deletePicOfDeclarationFormByImg = null;
    private TextView sendDeclarationFormByTV = null, verificationStatusPanCard, verificationStatusCancelCheque;
    private TextView verificationStatusDeclarationForm = null, helpText = null;
    private Button submitSchoolPanCard, submitCancelledCheque, submitDeclarationForm, goToMyGroups = null;
    private final String selecetdEnrollmentFileName = null;
    /**
     * Boxed flags that stay null until a take/choose method runs. Each of those methods sets all
     * six flags at once, so the last one called decides which document the next activity result
     * belongs to and whether it came from the camera or the gallery.
     */
    private Boolean isFromCamera, isFromGallery, isSchoolPanCardSelected, isCancelledChequeSelecetd;
    private Boolean isDeclarationFormSelected, isEnrollmentNoSelected;
    /**
     * Response body buffer: getFileFromServer writes it and the download runnable reads it right
     * after on the same background thread; a null value means the download failed.
     */
    private ByteArrayOutputStream bos;
    /**
     * Copies in the temporary payments directory, set by saveToInternalStorage and passed to
     * getPreSignUrl on submit; downlaodedDeclarationForm is the fixed-name downloaded form, set by
     * checkIfDeclarationFormDownloaded.
     */
    private File fileEnrollmentNo, fileCancelledCheque, fileDeclrationForm, filePanCard, downlaodedDeclarationForm;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera capture.
     */
    private final int SELECT_FILE = 1;
    private final int CAPTURE_PHOTO = 2;
    private Bundle arguments;
    private RadioGroup accountTypeRadioGrp;
    private RelativeLayout accountTypeRl;
    /**
     * 1 for a current account, 2 for a savings account, and 0 before any choice. It is sent with
     * the "Cancelled Cheque" stage and stored through UserManager once that upload completes.
     */
    private int selectedBankAccountType;
    /**
     * Names of the copied files; the copies keep the source file's name, so these names find them
     * again in the temporary directory for opening and deleting.
     */
    private String selectedPanCardName, selectedCancelledChequeName, selectedDeclarationFormName;
    private Uri cancelledChequeUri, panCardUri, declarationFormUri, EnrollmentNoUri, outputFileUriForCamera, outputFileUri;
    /**
     * Shared UserManager instance that holds the selected file names, stage flags, account type,
     * school id and access token used below.
     */
    UserManager um = UserManager.getInstance();

    /**
     * isPaymentEnabled and the three stage flags drive every visibility decision; they come from
     * arguments or broadcasts and are set to true locally when an upload completes.
     */
    private boolean isPaymentEnabled = false, isStage1Complete, isStage2Complete, isStage3Complete;
    private RelativeLayout mainLayout = null;

    private final ProgressDialog uploadingLoader = null;
    /**
     * Host activity captured in onAttach; used for broadcasts, permission checks, file opening and
     * path lookups.
     */
    private AppCompatActivity activity;

    /**
     * Keeps the host only when it is an Activity; the cast then requires it to be an
     * AppCompatActivity, and any other Activity type throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    /**
     * Reads the payment and stage flags from the arguments, inflates the layout, then wires it up;
     * findViews must run before setViews because setViews uses the fields findViews fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        arguments = getArguments();
        // Without arguments all four flags keep their defaults (false), so every step starts as
        // incomplete; a missing key in a present bundle also reads as false.
        if (arguments != null) {
            isPaymentEnabled = arguments.getBoolean("isPaymentEnabled");
            isStage1Complete = arguments.getBoolean("isStage1Complete");
            isStage2Complete = arguments.getBoolean("isStage2Complete");
            isStage3Complete = arguments.getBoolean("isStage3Complete");
        }
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.enable_fee_payment, container, false);
        findViews(view);
        setViews();
        return view;
    }


    /**
     * Besides binding views, registers the local broadcast receiver and clears document state left
     * from an earlier visit, so each created view starts with nothing selected.
     */
    public void findViews(View view) {
        headingTextView = (TextView) view.findViewById(R.id.fee_payment_steps);

        statusOfEnable = (TextView) view.findViewById(R.id.paymentEnabledTxt);

        takePicOfSchoolPanCard = (TextView) view.findViewById(R.id.take_photo_txt);
        uploadPicOfSchoolPanCard = (TextView) view.findViewById(R.id.uploadTxt);
        serialOneTextView = (TextView) view.findViewById(R.id.step_1);
        stepOneText = (TextView) view.findViewById(R.id.step_1_txt);
        dividerFirstTextView = (TextView) view.findViewById(R.id.line_divider);
        fileNameSchoolPanCard = (TextView) view.findViewById(R.id.fileName);

        takePicOfCancelledCheque = (TextView) view.findViewById(R.id.take_photo_txt2);
        uploadPicOfCancelledCheque = (TextView) view.findViewById(R.id.uploadTxt2);
        serialTwoTextView = (TextView) view.findViewById(R.id.step_2);
        stepTwoText = (TextView) view.findViewById(R.id.step_2_txt);
        dividerSecondTextView = (TextView) view.findViewById(R.id.line_divider2);
        fileNameSchoolCancelledCheque = (TextView) view.findViewById(R.id.fileName2);

        takePicOfSchoolPanCardByImg = (ImageView) view.findViewById(R.id.cameraImg);
        deletePicOfSchoolPanCardByImg = (ImageView) view.findViewById(R.id.deleteFile);

        takePicOfCancelledChequeByImg = (ImageView) view.findViewById(R.id.cameraImg2);
        deletePicOfCancelledChequeByImg = (ImageView) view.findViewById(R.id.deleteFile2);

        submitSchoolPanCard = (Button) view.findViewById(R.id.submitFile);
        submitCancelledCheque = (Button) view.findViewById(R.id.submitFile2);
        goToMyGroups = (Button) view.findViewById(R.id.submitAll);
        verificationStatusPanCard = (TextView) view.findViewById(R.id.verificationStatus);
        verificationStatusCancelCheque = (TextView) view.findViewById(R.id.verificationStatus2);


        takePicOfDeclarationForm = (TextView) view.findViewById(R.id.take_photo_txt3);
        uploadPicOfDeclarationForm = (TextView) view.findViewById(R.id.uploadTxt3);
        dividerThirdTextView = (TextView) view.findViewById(R.id.line_divider3);
        fileNameSchoolDeclarationForm = (TextView) view.findViewById(R.id.fileName3);

        takePicOfDeclarationFormByImg = (ImageView) view.findViewById(R.id.cameraImg3);
        deletePicOfDeclarationFormByImg = (ImageView) view.findViewById(R.id.deleteFile3);
        verificationStatusDeclarationForm = (TextView) view.findViewById(R.id.verificationStatus3);
        submitDeclarationForm = (Button) view.findViewById(R.id.submitFile3);

        sendDeclarationFormByImg = (ImageView) view.findViewById(R.id.iconEmail);
        sendDeclarationFormByTV = (TextView) view.findViewById(R.id.emailDeclarationFormTV);

        mainLayout = (RelativeLayout) view.findViewById(R.id.enablePaymentRelativeLayout);
        accountTypeRadioGrp = (RadioGroup) view.findViewById(R.id.accountTypeRadioGroup);
        accountTypeRl = (RelativeLayout) view.findViewById(R.id.accountTypeRl);
        helpText = (TextView) view.findViewById(R.id.helpText);

        errorAccountType = (TextView) view.findViewById(R.id.errorAccountType);

        // The receiver listens for the "updateUi" action through LocalBroadcastManager; this needs
        // activity to be non-null, so onAttach must have run with an Activity host.
        IntentFilter filter = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, filter);

        // Removes the stored document name keys and, if any existed, the temporary copies, so a
        // file chosen on a previous visit is never offered for upload again.
        clearDocumentsCache();
    }

    /**
     * Unregisters the receiver registered in findViews, keeping registration paired with each view
     * creation; a late broadcast therefore never touches views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Attaches listeners and redraws the steps from the current flags. It also runs again on a
     * "stagesFetched" broadcast; setting a listener replaces the previous one, so repeated calls
     * do not stack listeners.
     */
    public void setViews() {

        takePicOfSchoolPanCard.setOnClickListener(this);
        uploadPicOfSchoolPanCard.setOnClickListener(this);
        fileNameSchoolPanCard.setOnClickListener(this);

        takePicOfCancelledCheque.setOnClickListener(this);
        uploadPicOfCancelledCheque.setOnClickListener(this);
        fileNameSchoolCancelledCheque.setOnClickListener(this);

        takePicOfSchoolPanCardByImg.setOnClickListener(this);
        deletePicOfSchoolPanCardByImg.setOnClickListener(this);
        takePicOfCancelledChequeByImg.setOnClickListener(this);
        deletePicOfCancelledChequeByImg.setOnClickListener(this);


        takePicOfDeclarationForm.setOnClickListener(this);
        uploadPicOfDeclarationForm.setOnClickListener(this);
        fileNameSchoolDeclarationForm.setOnClickListener(this);
        takePicOfDeclarationFormByImg.setOnClickListener(this);
        deletePicOfDeclarationFormByImg.setOnClickListener(this);

        submitSchoolPanCard.setOnClickListener(this);
        submitCancelledCheque.setOnClickListener(this);
        submitDeclarationForm.setOnClickListener(this);
        sendDeclarationFormByImg.setOnClickListener(this);
        sendDeclarationFormByTV.setOnClickListener(this);
        goToMyGroups.setOnClickListener(this);

        accountTypeRadioGrp.setOnCheckedChangeListener(this);
        // Checked on every redraw so the download link switches to its "open" text once the form
        // file exists on disk.
        checkIfDeclarationFormDownloaded();

        showHideViewAfterCheck();
    }

    /**
     * Looks for the form under a fixed name in the payments directory, the same path
     * downloadDeclarationForm writes; if it is absent, the link keeps the layout's text and a tap
     * downloads instead of opening.
     */
    public void checkIfDeclarationFormDownloaded() {
        downlaodedDeclarationForm = new File(Helper.getPaymentsDocumentDirectoryPath(), "TenoScheduleCForm.doc");
        if (Helper.isFileExists(downlaodedDeclarationForm)) {
            sendDeclarationFormByTV.setTextColor(getResources().getColor(R.color.teno_black));
            sendDeclarationFormByTV.setText(getResources().getString(R.string.stropenDeclarationForm));
        }
    }

    /**
     * Sets each step to complete, pending or incomplete. When payment is enabled, a finished stage
     * shows its verification label as is; when it is not, a finished stage shows "pending". An
     * unfinished stage always shows its capture and upload controls. Example: not enabled, stage 1
     * done, stages 2 and 3 not done gives a pending first step, open second and third steps, no
     * not-enabled banner (stage 2 is missing) and no help text.
     */
    public void showHideViewAfterCheck() {
        mainLayout.setVisibility(View.VISIBLE);

        if (isPaymentEnabled) {
            showPaymentEnabledText();
            if (isStage1Complete) {
                showStage1Complete();
            } else {
                showStage1Incomplete();
            }
            if (isStage2Complete) {
                showStage2Complete();
            } else {
                showStage2Incomplete();
            }
            if (isStage3Complete) {
                showStage3Complete();
            } else {
                showStage3Incomplete();
            }
        } else {
            if (isStage1Complete) {
                showStage1Pending();
            } else {
                showStage1Incomplete();
            }
            if (isStage2Complete) {
                showStage2Pending();
            } else {
                showStage2Incomplete();
            }
            if (isStage3Complete) {
                showStage3Pending();
            } else {
                showStage3Incomplete();
            }
            // Shows the red not-enabled banner; it decides for itself and shows it only once
            // stages 1 and 2 are both complete.
            showPaymentNotEnabledText();
        }
        // Help text depends only on stages 1 and 2, so it is recomputed after every redraw.
        setHelpTextByConditions();
    }

    /**
     * Leaves the verification label's text unchanged and only makes it visible, unlike the pending
     * variant, which sets the "pending" text.
     */
    public void showStage1Complete() {
        hideCameraGalleryOfPanCard();
        verificationStatusPanCard.setVisibility(View.VISIBLE);
        hidePanCardName();
        hideSubmitBtnPanCard();
    }

    public void showStage2Complete() {
        hideCameraGalleryOfCancelledCheque();
        verificationStatusCancelCheque.setVisibility(View.VISIBLE);
        hideCancelledChequeName();
        hideSubmitBtnCancelledCheque();
    }

    public void showStage3Complete() {
        hideCameraGalleryOfDeclarationForm();
        verificationStatusDeclarationForm.setVisibility(View.VISIBLE);
        hideDeclarationFormName();
        hideSubmitBtnDeclarationForm();
    }

    /**
     * Same as the complete state, but the label reads "pending" because payment is not enabled
     * yet.
     */
    public void showStage1Pending() {
        hideCameraGalleryOfPanCard();

        verificationStatusPanCard.setText(getResources().getString(R.string.statusPending));
        verificationStatusPanCard.setVisibility(View.VISIBLE);
        hidePanCardName();
        hideSubmitBtnPanCard();
    }

    public void showStage2Pending() {
        hideCameraGalleryOfCancelledCheque();
        verificationStatusCancelCheque.setVisibility(View.VISIBLE);
        verificationStatusCancelCheque.setText(getResources().getString(R.string.statusPending));
        hideCancelledChequeName();
        hideSubmitBtnCancelledCheque();
    }

    public void showStage3Pending() {
        hideCameraGalleryOfDeclarationForm();

        verificationStatusDeclarationForm.setText(getResources().getString(R.string.statusPending));
        verificationStatusDeclarationForm.setVisibility(View.VISIBLE);
        hideDeclarationFormName();
        hideSubmitBtnDeclarationForm();
    }

    /**
     * Hiding the name row also hides the submit button, so an incomplete step shows only the
     * capture and gallery controls until a file is chosen.
     */
    public void showStage1Incomplete() {
        hideVerificationStatusPanCard();
        showCameraGalleryOfPanCard();
        hidePanCardName();
    }

    public void showStage2Incomplete() {
        hideVerificationStatusCancelledCheque();
        showCameraGalleryOfCancelledCheque();
        hideCancelledChequeName();
    }

    public void showStage3Incomplete() {
        hideVerificationStatusDeclarationForm();
        showCameraGalleryOfDeclarationForm();
        hideDeclarationFormName();
    }

    /**
     * The text label and camera icon of a step both start a capture, and the email icon and its
     * label both download or open the form; tapping a file name opens the cached copy.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_txt:
                takePhotoOfSchoolPanCard();
                break;
            case R.id.uploadTxt:
                choosePhotoOfSchoolPanCard();
                break;
            case R.id.fileName:
                openCachedFile(selectedPanCardName);
                break;
            case R.id.take_photo_txt2:
                takePhotoOfSchoolCancelledCheque();
                break;
            case R.id.uploadTxt2:
                choosePhotoOfSchoolCancelledCheque();
                break;
            case R.id.take_photo_txt3:
                takePhotoOfDeclarationForm();
                break;
            case R.id.uploadTxt3:
                choosePhotoOfDeclarationForm();
                break;
            case R.id.fileName2:
                openCachedFile(selectedCancelledChequeName);
                break;
            case R.id.cameraImg:
                takePhotoOfSchoolPanCard();
                break;
            case R.id.deleteFile:
                deletePhotoOfSchoolPanCard();
                break;
            case R.id.cameraImg2:
                takePhotoOfSchoolCancelledCheque();
                break;
            case R.id.deleteFile2:
                deletePhotoOfSchoolCancelledCheque();
                break;
            case R.id.cameraImg3:
                takePhotoOfDeclarationForm();
                break;
            case R.id.deleteFile3:
                deletePhotoOfDeclarationForm();
                break;
            case R.id.fileName3:
                openCachedFile(selectedDeclarationFormName);
                break;
            case R.id.submitFile:
                submitSchoolPanCard();
                break;
            case R.id.submitFile2:
                submitSchoolCancelledCheque();
                break;
            case R.id.submitFile3:
                submitDeclarationForm();
                break;
            case R.id.iconEmail:
            case R.id.emailDeclarationFormTV:
                downloadOrViewDeclarationForm();
                break;
            case R.id.submitAll:
                goToMyGroups();
                break;
            default:
                break;
        }
    }

    /**
     * Handles three kinds of broadcast: "stagesFetched" updates the flags and redraws,
     * "stagesUpdated" is ignored, and any other action is treated as an upload or download result
     * keyed by uploadStatus and documentType. Missing extras or a missing action make the lookups
     * throw NullPointerException, which the catch at the end logs.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle data = intent.getExtras();
                String actionStr = data.getString("action");
                if (actionStr.equalsIgnoreCase("stagesFetched")) {
                    // Only keys present in the bundle overwrite a flag, so a partial update keeps
                    // the other flags as they were.
                    if (data.containsKey("isPaymentEnabled")) {
                        isPaymentEnabled = data.getBoolean("isPaymentEnabled");
                    }
                    if (data.containsKey("isStage1Complete")) {
                        isStage1Complete = data.getBoolean("isStage1Complete");
                    }
                    if (data.containsKey("isStage2Complete")) {
                        isStage2Complete = data.getBoolean("isStage2Complete");
                    }
                    if (data.containsKey("isStage3Complete")) {
                        isStage3Complete = data.getBoolean("isStage3Complete");
                    }
                    setViews();
                } else if (actionStr.equalsIgnoreCase("stagesUpdated")) {
                    // nothing to update for this action
                } else {

                    // The status values come from getPreSignUrl ("uploadComplete"), broadCastError
                    // ("uploadFailed") and downloadDeclarationForm ("downloadComplete").
                    String status = data.getString("uploadStatus");
                    String docName = data.getString("documentType");
                    if ("uploadComplete".equals(status)) {
                        // The stage report names the document, and for the cheque it also carries
                        // the chosen account type, which is stored in UserManager at the same
                        // moment.
                        JSONObject stageObj = new JSONObject();
                        stageObj.put("documentName", docName);
                        if (docName.equalsIgnoreCase("Cancelled Cheque")) {
                            stageObj.put("bankAccountType", selectedBankAccountType);
                            um.setBankAccountType(selectedBankAccountType);
                        }

                        // Reported before the switch, so any document name with an
                        // "uploadComplete" status is reported, including names the switch does not
                        // handle.
                        Helper.submitStagesOfPayment(stageObj, activity);

                        HashMap<String, Object> details = new HashMap<>();
                        details.put("Source", "App");

                        // Each case sets its stage flag before calling its onSubmit method,
                        // because those methods read the flags when they decide about the help
                        // text and the not-enabled banner. The flag is also saved under
                        // "isStageNComplete", and an analytics event is tagged with Source "App".
                        switch (docName) {
                            case "Pan Card": {
                                isStage1Complete = true;
                                onSubmitSchoolPanCard();
                                um.setBooleanValue("isStage1Complete", isStage1Complete);
                                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.PanCardUploaded.getValue(), details);
                                break;
                            }
                            case "Cancelled Cheque": {
                                isStage2Complete = true;
                                um.setBooleanValue("isStage2Complete", isStage2Complete);
                                onSubmitSchoolCancelledCheque();
                                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.CancelledCheckUploaded.getValue(), details);
                                break;
                            }
                            case "Schedule C": {
                                isStage3Complete = true;
                                um.setBooleanValue("isStage3Complete", isStage3Complete);
                                onSubmitDeclarationForm();
                                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.DeclarationFormUploaded.getValue(), details);
                                break;
                            }
                            default:
                                break;
                        }
                    } else if ("uploadFailed".equals(status)) {
                        switch (docName) {
                            case "Pan Card":
                                enableSubmitBtnSchoolPanCard();
                                break;
                            case "Cancelled Cheque":
                                enableSubmitBtnSchoolCancelledCheque();
                                break;
                            case "Schedule C":
                                enableSubmitBtnDeclarationForm();
                                break;
                            default:
                                break;
                        }
                    } else if ("downloadComplete".equals(status)) {
                        sendDeclarationFormByTV.setText(getResources().getString(R.string.stropenDeclarationForm));
                        sendDeclarationFormByTV.setTextColor(getResources().getColor(R.color.teno_black));
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    /**
     * The three take-photo methods set only their own document flag to true, the other document
     * flags and isFromGallery to false, and isFromCamera to true, then start the camera;
     * onActivityResult relies on these flags to route the captured image.
     */
    public void takePhotoOfSchoolPanCard() {
        isSchoolPanCardSelected = true;
        isCancelledChequeSelecetd = isDeclarationFormSelected = isEnrollmentNoSelected = isFromGallery = false;
        isFromCamera = true;
        openCamera();
    }

    public void takePhotoOfSchoolCancelledCheque() {
        isCancelledChequeSelecetd = true;
        isSchoolPanCardSelected = isDeclarationFormSelected = isEnrollmentNoSelected = isFromGallery = false;
        isFromCamera = true;
        openCamera();
    }

    public void takePhotoOfDeclarationForm() {
        isDeclarationFormSelected = true;
        isSchoolPanCardSelected = isCancelledChequeSelecetd = isEnrollmentNoSelected = isFromGallery = false;
        isFromCamera = true;
        openCamera();
    }

    /**
     * The gallery opens only when checkAndAskStoragePermission returns true; otherwise this tap
     * opens nothing and the flags stay set. The cast requires the host to be a BaseActivity.
     */
    public void choosePhotoOfSchoolPanCard() {
        isSchoolPanCardSelected = true;
        isFromCamera = isCancelledChequeSelecetd = isDeclarationFormSelected = isEnrollmentNoSelected = false;
        isFromGallery = true;
        if (((BaseActivity) activity).checkAndAskStoragePermission())
            openImageExplorer();
    }

    public void choosePhotoOfDeclarationForm() {
        isDeclarationFormSelected = true;
        isFromCamera = isCancelledChequeSelecetd = isSchoolPanCardSelected = isEnrollmentNoSelected = false;
        isFromGallery = true;
        if (((BaseActivity) activity).checkAndAskStoragePermission())
            openImageExplorer();
    }

    /**
     * Same as the other choose methods; the flags are set before the permission check, so they
     * already name the cheque if the picker opens.
     */
    public void choosePhotoOfSchoolCancelledCheque() {
        isFromCamera = isSchoolPanCardSelected = isDeclarationFormSelected = isEnrollmentNoSelected = false;
        isCancelledChequeSelecetd = true;
        isFromGallery = true;

        if (((BaseActivity) activity).checkAndAskStoragePermission())
            openImageExplorer();
    }

    /**
     * Opens the downloaded form if it exists, otherwise downloads it; downlaodedDeclarationForm
     * must already have been set by setViews.
     */
    public void downloadOrViewDeclarationForm() {
        if (Helper.isFileExists(downlaodedDeclarationForm)) {
            try {
                TenoFile.openFile(downlaodedDeclarationForm, activity);
            } catch (IOException e) {
                ErrorReportProvider.logError(e);
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        } else {
            downloadDeclarationForm(TenoUrls.DECLARATION_FORM_DOWNLOAD_LINK);
        }
    }

    /**
     * Returns the step to its selectable state, removes the stored "schoolPanCard" name and
     * deletes the cached copy; an exception stops the remaining steps and is dropped.
     */
    public void deletePhotoOfSchoolPanCard() {
        try {
            hidePanCardName();
            hideVerificationStatusPanCard();
            hidePaymentStatus();
            um.remove("schoolPanCard");
            showCameraGalleryOfPanCard();
            deleteFile(selectedPanCardName);
        } catch (Exception e) {

        }
    }

    /**
     * Like the PAN card version, but also hides the account type group, which is tied to having a
     * cheque selected.
     */
    public void deletePhotoOfSchoolCancelledCheque() {
        try {
            hideBankAccountTypeRadioGroup();
            hideCancelledChequeName();
            hideVerificationStatusCancelledCheque();
            hidePaymentStatus();
            um.remove("cancelledCheque");
            showCameraGalleryOfCancelledCheque();
            deleteFile(selectedCancelledChequeName);
        } catch (Exception e) {

        }
    }

    /**
     * Also shows the email/download link again, because showCameraGalleryOfDeclarationForm
     * includes it.
     */
    public void deletePhotoOfDeclarationForm() {
        try {
            hideDeclarationFormName();
            hideVerificationStatusDeclarationForm();
            hidePaymentStatus();
            um.remove("declarationForm");
            showCameraGalleryOfDeclarationForm();
            deleteFile(selectedDeclarationFormName);
        } catch (Exception e) {

        }
    }

    /**
     * Hides the submit button together with the name and delete icon, so every caller that hides a
     * name also hides submit.
     */
    public void hidePanCardName() {
        fileNameSchoolPanCard.setVisibility(View.GONE);
        deletePicOfSchoolPanCardByImg.setVisibility(View.GONE);
        hideSubmitBtnPanCard();
    }

    public void hideCancelledChequeName() {
        fileNameSchoolCancelledCheque.setVisibility(View.GONE);
        deletePicOfCancelledChequeByImg.setVisibility(View.GONE);
        hideSubmitBtnCancelledCheque();
    }

    public void hideDeclarationFormName() {
        fileNameSchoolDeclarationForm.setVisibility(View.GONE);
        deletePicOfDeclarationFormByImg.setVisibility(View.GONE);
        hideSubmitBtnDeclarationForm();
    }

    /**
     * Showing a chosen file also shows its delete icon and submit button; the three show...Name
     * methods are the only places that reveal the submit buttons.
     */
    public void showPanCardName(String filename) {
        fileNameSchoolPanCard.setVisibility(View.VISIBLE);
        fileNameSchoolPanCard.setText(filename);
        deletePicOfSchoolPanCardByImg.setVisibility(View.VISIBLE);
        showSubmitBtnPanCard();
    }

    public void showCancelledChequeName(String filename) {
        fileNameSchoolCancelledCheque.setVisibility(View.VISIBLE);
        fileNameSchoolCancelledCheque.setText(filename);
        deletePicOfCancelledChequeByImg.setVisibility(View.VISIBLE);
        showSubmitBtnCancelledCheque();
    }

    public void showDeclarationFormName(String filename) {
        fileNameSchoolDeclarationForm.setVisibility(View.VISIBLE);
        fileNameSchoolDeclarationForm.setText(filename);
        deletePicOfDeclarationFormByImg.setVisibility(View.VISIBLE);
        showSubmitBtnDeclarationForm();
    }

    /**
     * Hides only the verification label; its text is left for the next show call to replace.
     */
    public void hideVerificationStatusPanCard() {
        verificationStatusPanCard.setVisibility(View.GONE);
    }

    public void showVerificationStatusPanCard(String text) {
        verificationStatusPanCard.setText(text);
        verificationStatusPanCard.setVisibility(View.VISIBLE);
    }

    public void hideVerificationStatusCancelledCheque() {
        verificationStatusCancelCheque.setVisibility(View.GONE);
    }

    public void hideVerificationStatusDeclarationForm() {
        verificationStatusDeclarationForm.setVisibility(View.GONE);
    }

    public void showVerificationStatusCancelledCheque(String text) {
        verificationStatusCancelCheque.setText(text);
        verificationStatusCancelCheque.setVisibility(View.VISIBLE);
    }

    public void showVerificationStatusDeclarationForm(String text) {
        verificationStatusDeclarationForm.setText(text);
        verificationStatusDeclarationForm.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden whenever a document is deleted, because the banner no longer describes the current
     * state.
     */
    public void hidePaymentStatus() {
        statusOfEnable.setVisibility(View.GONE);
    }

    /**
     * Needs payment not enabled and stages 1 and 2 complete; stage 3 is not part of the condition.
     * In any other case the method changes nothing and the label keeps its current state.
     */
    public void showPaymentNotEnabledText() {
        if (!isPaymentEnabled && isStage1Complete && isStage2Complete) {
            Spannable spannable = new SpannableString("*");
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redF4)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Make it superscript using the SuperscriptSpan
            spannable.setSpan(new SuperscriptSpan(), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Make it smaller to 0.90 of the true text size using the RelativeSizeSpan
            spannable.setSpan(new RelativeSizeSpan(0.90f), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            statusOfEnable.setTextColor(getResources().getColor(R.color.red));
            statusOfEnable.setText(spannable + getResources().getString(R.string.paymentNotEnabledTxt));
            statusOfEnable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Green enabled text, shown by showHideViewAfterCheck whenever isPaymentEnabled is true.
     */
    public void showPaymentEnabledText() {
        statusOfEnable.setText(getResources().getString(R.string.paymentEnabledTxt));
        statusOfEnable.setTextColor(getResources().getColor(R.color.verifiedStatusGreen));
        statusOfEnable.setVisibility(View.VISIBLE);
    }

    /**
     * The capture icon, capture text, gallery text and divider of a step are hidden and shown
     * together.
     */
    public void hideCameraGalleryOfPanCard() {
        takePicOfSchoolPanCardByImg.setVisibility(View.GONE);
        takePicOfSchoolPanCard.setVisibility(View.GONE);
        uploadPicOfSchoolPanCard.setVisibility(View.GONE);
        dividerFirstTextView.setVisibility(View.GONE);
    }

    public void showCameraGalleryOfPanCard() {
        takePicOfSchoolPanCardByImg.setVisibility(View.VISIBLE);
        takePicOfSchoolPanCard.setVisibility(View.VISIBLE);
        uploadPicOfSchoolPanCard.setVisibility(View.VISIBLE);
        dividerFirstTextView.setVisibility(View.VISIBLE);
    }

    public void hideCameraGalleryOfCancelledCheque() {
        takePicOfCancelledChequeByImg.setVisibility(View.GONE);
        takePicOfCancelledCheque.setVisibility(View.GONE);
        uploadPicOfCancelledCheque.setVisibility(View.GONE);
        dividerSecondTextView.setVisibility(View.GONE);
    }

    /**
     * For the declaration step, the email/download link belongs to the same group, so it
     * disappears once a form file is chosen or the stage is done.
     */
    public void hideCameraGalleryOfDeclarationForm() {
        sendDeclarationFormByImg.setVisibility(View.GONE);
        sendDeclarationFormByTV.setVisibility(View.GONE);
        takePicOfDeclarationFormByImg.setVisibility(View.GONE);
        takePicOfDeclarationForm.setVisibility(View.GONE);
        uploadPicOfDeclarationForm.setVisibility(View.GONE);
        dividerThirdTextView.setVisibility(View.GONE);
    }

    /**
     * Re-enables the radio buttons, which submitSchoolCancelledCheque disables while an upload
     * runs.
     */
    public void showBankAccountTypeRadioGroup() {
        accountTypeRl.setVisibility(View.VISIBLE);
        Helper.enableRadioButtons(accountTypeRadioGrp);
    }

    public void hideBankAccountTypeRadioGroup() {
        accountTypeRl.setVisibility(View.GONE);
    }

    public void showCameraGalleryOfCancelledCheque() {
        takePicOfCancelledChequeByImg.setVisibility(View.VISIBLE);
        takePicOfCancelledCheque.setVisibility(View.VISIBLE);
        uploadPicOfCancelledCheque.setVisibility(View.VISIBLE);
        dividerSecondTextView.setVisibility(View.VISIBLE);
    }

    public void showCameraGalleryOfDeclarationForm() {
        sendDeclarationFormByImg.setVisibility(View.VISIBLE);
        sendDeclarationFormByTV.setVisibility(View.VISIBLE);
        takePicOfDeclarationFormByImg.setVisibility(View.VISIBLE);
        takePicOfDeclarationForm.setVisibility(View.VISIBLE);
        uploadPicOfDeclarationForm.setVisibility(View.VISIBLE);
        dividerThirdTextView.setVisibility(View.VISIBLE);
    }

    public void hideSubmitBtnPanCard() {
        submitSchoolPanCard.setVisibility(View.GONE);
    }

    public void showSubmitBtnPanCard() {
        submitSchoolPanCard.setVisibility(View.VISIBLE);
    }

    public void hideSubmitBtnCancelledCheque() {
        submitCancelledCheque.setVisibility(View.GONE);
    }

    public void showSubmitBtnCancelledCheque() {
        submitCancelledCheque.setVisibility(View.VISIBLE);
    }

    public void hideSubmitBtnDeclarationForm() {
        submitDeclarationForm.setVisibility(View.GONE);
    }

    public void showSubmitBtnDeclarationForm() {
        submitDeclarationForm.setVisibility(View.VISIBLE);
    }

    public void hideHelpText() {
        helpText.setVisibility(View.GONE);
    }

    public void showHelpText() {
        helpText.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden first and shown only when stages 1 and 2 are complete; the text joins four string
     * resources with single spaces.
     */
    public void setHelpTextByConditions() {
        hideHelpText();
        if (isStage1Complete && isStage2Complete) {
            showHelpText();
            String helpStr = getString(R.string.strToKnowMore) + " " + getString(R.string.strTenoTollFreeNo) + " " + getString(R.string.strEmailUsOn) + " " + getString(R.string.strTenoEmailId);
            helpText.setText(helpStr);
        }
    }

    /**
     * Opens the copy in the temporary payments directory. Before any file is chosen the name is
     * null, the File constructor throws NullPointerException, and the tap does nothing.
     */
    public void openCachedFile(String cachedFileName) {
        try {
            File cachedFile = new File(Helper.getTempPaymentsDocumentDirectoryPath(), cachedFileName);
            loadImageFromStorage(cachedFile);
        } catch (Exception e) {

        }
    }

    /**
     * Works only while the account type group is visible, which setCancelledChequeAfterSelection
     * makes true. The checked id maps to 1 for currentAccount and 2 for savingsAccount. With
     * nothing checked (-1) no upload starts; showErrorBankAccountType only makes the group visible
     * again.
     */
    public void submitSchoolCancelledCheque() {
        if (accountTypeRl.getVisibility() == View.VISIBLE) {
            int checkedButtonId = accountTypeRadioGrp.getCheckedRadioButtonId();
            if (checkedButtonId != -1) {
                if (checkedButtonId == R.id.currentAccount) {
                    selectedBankAccountType = 1;
                } else if (checkedButtonId == R.id.savingsAccount) {
                    selectedBankAccountType = 2;
                }
                // Locks delete, submit and the radios during the upload so the file and account
                // type cannot change; enableSubmitBtnSchoolCancelledCheque or
                // onSubmitSchoolCancelledCheque unlocks them again.
                deletePicOfCancelledChequeByImg.setEnabled(false);
                submitCancelledCheque.setText(getResources().getString(R.string.str_uploading));
                submitCancelledCheque.setEnabled(false);
                Helper.disableRadioButtons(accountTypeRadioGrp);
                getPreSignUrl(fileCancelledCheque, "Cancelled Cheque");
            } else {
                showErrorBankAccountType();
            }
        }
    }

    public void showErrorBankAccountType() {
        accountTypeRl.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads filePanCard, the copy set by saveToInternalStorage, under the document type "Pan
     * Card"; the button shows the uploading text until a result broadcast arrives.
     */
    public void submitSchoolPanCard() {
        deletePicOfSchoolPanCardByImg.setEnabled(false);
        submitSchoolPanCard.setText(getResources().getString(R.string.str_uploading));
        submitSchoolPanCard.setEnabled(false);
        getPreSignUrl(filePanCard, "Pan Card");
    }

    /**
     * Uses "Schedule C" as the document type, the same string the receiver's switch matches for
     * stage 3.
     */
    public void submitDeclarationForm() {
        deletePicOfDeclarationFormByImg.setEnabled(false);
        submitDeclarationForm.setText(getResources().getString(R.string.str_uploading));
        submitDeclarationForm.setEnabled(false);
        getPreSignUrl(fileDeclrationForm, "Schedule C");
    }


    /**
     * Undoes the locks set at submit after a failure broadcast, restoring the upload label.
     */
    public void enableSubmitBtnSchoolCancelledCheque() {
        deletePicOfCancelledChequeByImg.setEnabled(true);
        submitCancelledCheque.setText(getResources().getString(R.string.str_upload));
        submitCancelledCheque.setEnabled(true);
        Helper.enableRadioButtons(accountTypeRadioGrp);
    }

    public void enableSubmitBtnSchoolPanCard() {
        deletePicOfSchoolPanCardByImg.setEnabled(true);
        submitSchoolPanCard.setText(getResources().getString(R.string.str_upload));
        submitSchoolPanCard.setEnabled(true);
    }


    public void enableSubmitBtnDeclarationForm() {
        deletePicOfDeclarationFormByImg.setEnabled(true);
        submitDeclarationForm.setText(getResources().getString(R.string.str_upload));
        submitDeclarationForm.setEnabled(true);
    }


    /**
     * Runs after a successful cheque upload, once isStage2Complete is already true. It restores
     * the button's label and enabled state so a later selection starts clean, shows "pending", and
     * recomputes the help text and banner with the new flag.
     */
    public void onSubmitSchoolCancelledCheque() {
        hideCancelledChequeName();
        deletePicOfCancelledChequeByImg.setEnabled(true);
        submitCancelledCheque.setText(getResources().getString(R.string.str_upload));
        submitCancelledCheque.setEnabled(true);
        showVerificationStatusCancelledCheque(getResources().getString(R.string.statusPending));
        hideSubmitBtnCancelledCheque();
        setHelpTextByConditions();
        showPaymentNotEnabledText();
        hideBankAccountTypeRadioGroup();
    }

    /**
     * Same reset as the cheque version, without the account type group; runs after
     * isStage1Complete has been set.
     */
    public void onSubmitSchoolPanCard() {
        hidePanCardName();
        deletePicOfSchoolPanCardByImg.setEnabled(true);
        submitSchoolPanCard.setText(getResources().getString(R.string.str_upload));
        submitSchoolPanCard.setEnabled(true);
        showVerificationStatusPanCard(getResources().getString(R.string.statusPending));
        hideSubmitBtnPanCard();
        setHelpTextByConditions();
        showPaymentNotEnabledText();
    }

    /**
     * With payment enabled the label is shown with its current text; otherwise it reads "pending".
     * Help text is not recomputed because it depends only on stages 1 and 2.
     */
    public void onSubmitDeclarationForm() {
        hideDeclarationFormName();
        deletePicOfDeclarationFormByImg.setEnabled(true);
        submitDeclarationForm.setText(getResources().getString(R.string.str_upload));
        submitDeclarationForm.setEnabled(true);
        if (isPaymentEnabled) {
            verificationStatusDeclarationForm.setVisibility(View.VISIBLE);
        } else {
            showVerificationStatusDeclarationForm(getResources().getString(R.string.statusPending));
        }
        hideSubmitBtnDeclarationForm();
        showPaymentNotEnabledText();
    }

    /**
     * Leaves the screen only for users whose stored type is "school"; for any other type the
     * button does nothing.
     */
    public void goToMyGroups() {
        if ("school".equals(um.getType()))
            activity.onBackPressed();
    }

    private Uri getCaptureImageOutputUri() {

        try {
            File destination = new File(Helper.getSentDocumentDirectoryPath());
            String fileName = UUID.randomUUID() + ".jpg";
            File imagePath = new File(destination, fileName);
            outputFileUriForCamera = FileProvider.getUriForFile(getContext(), "com.pelvovik.teno.provider", imagePath);
            outputFileUri = Uri.fromFile(imagePath);
            if (isSchoolPanCardSelected) {
                panCardUri = outputFileUri;
            } else if (isCancelledChequeSelecetd) {
                cancelledChequeUri = outputFileUri;
            } else {
                declarationFormUri = outputFileUri;
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return outputFileUriForCamera;
    }

    /**
     * Without the camera permission it only requests it, and this tap opens no camera. With the
     * permission it starts the capture only if some app resolves the intent; if none does, nothing
     * starts and no message is shown.
     */
    private void openCamera() {
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PermissionRequestCode.CAMERA.value);
        } else {

            try {
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    try {
                        Uri capturedImageUri = getCaptureImageOutputUri();
                        if (capturedImageUri != null) {
                            // EXTRA_OUTPUT makes the camera write the full image to the given URI,
                            // which is why onActivityResult reads the stored URI instead of the
                            // result intent.
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                        }
                    } catch (Exception e) {
                        Log.e("TakePicture", e.getMessage());
                    }
                    // Started from the fragment so the result reaches this fragment's
                    // onActivityResult with CAPTURE_PHOTO.
                    startActivityForResult(captureIntent, CAPTURE_PHOTO);
                }
            } catch (Exception ee) {
                Helper.showToast("Please install a Camera app", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Wraps the pick intent in a chooser; if starting it throws, a toast asks the user to install
     * a gallery app.
     */
    public void openImageExplorer() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);
        } catch (Exception ee) {
            Helper.showToast("Please install a Gallery app", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Copies first: if the copy throws, the name, stored key and visibility changes below do not
     * run. The name stored under "schoolPanCard" is the key clearDocumentsCache removes on the
     * next visit.
     */
    public void setPanCardAfterSelection(File compressedImg) {
        saveToInternalStorage(compressedImg.getName(), compressedImg, "Pan Card");
        selectedPanCardName = compressedImg.getName();
        fileNameSchoolPanCard.setText(selectedPanCardName);
        showPanCardName(selectedPanCardName);
        um.setValue("schoolPanCard", selectedPanCardName);
        hideCameraGalleryOfPanCard();
    }

    /**
     * Also reveals the account type group, which submitSchoolCancelledCheque requires to be
     * visible before it uploads.
     */
    public void setCancelledChequeAfterSelection(File compressedImg) {
        saveToInternalStorage(compressedImg.getName(), compressedImg, "Cancelled Cheque");
        selectedCancelledChequeName = compressedImg.getName();
        fileNameSchoolCancelledCheque.setText(selectedCancelledChequeName);
        showCancelledChequeName(selectedCancelledChequeName);
        showBankAccountTypeRadioGroup();
        um.setValue("cancelledCheque", selectedCancelledChequeName);
        hideCameraGalleryOfCancelledCheque();
    }

    /**
     * Hiding the capture controls here also hides the email/download link until the form file is
     * deleted.
     */
    public void setDeclarationFormAfterSelection(File compressedImg) {
        saveToInternalStorage(compressedImg.getName(), compressedImg, "Schedule C");
        selectedDeclarationFormName = compressedImg.getName();
        fileNameSchoolDeclarationForm.setText(selectedDeclarationFormName);
        showDeclarationFormName(selectedDeclarationFormName);
        um.setValue("declarationForm", selectedDeclarationFormName);
        hideCameraGalleryOfDeclarationForm();
    }

    /**
     * Any result code other than RESULT_CANCELED is processed. A pick reads the URI from the
     * result intent, a capture uses the URI remembered for the selected document; both are
     * resolved to a file path and passed to the set...AfterSelection method named by the flags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_FILE:
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        // A null result intent makes this throw; the catch below logs it and
                        // nothing is selected.
                        Uri uri = data.getData();
                        if (uri != null) {
                            String filePath = FileManagerUtils.getPath(activity, uri);
                            // A URI that FileManagerUtils cannot map to a path stops here with a
                            // toast; the break leaves the switch from inside the try.
                            if (filePath == null) {
                                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                                break;
                            }
                            File originalFile = new File(filePath);
                            if (isSchoolPanCardSelected) {
                                setPanCardAfterSelection(originalFile);
                            } else if (isCancelledChequeSelecetd) {
                                setCancelledChequeAfterSelection(originalFile);
                            } else if (isDeclarationFormSelected) {
                                setDeclarationFormAfterSelection(originalFile);
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }
                break;
            case CAPTURE_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        // PAN card selected gives panCardUri, cheque selected gives
                        // cancelledChequeUri, and anything else gives declarationFormUri, the same
                        // order getCaptureImageOutputUri used to store them.
                        Uri capturedUri = isSchoolPanCardSelected ? panCardUri : (isCancelledChequeSelecetd ? cancelledChequeUri : declarationFormUri);
                        if (capturedUri != null) {
                            String filePath = FileManagerUtils.getPath(activity, capturedUri);
                            if (filePath == null) {
                                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                                break;
                            }
                            File originalFile = new File(filePath);
                            if (isSchoolPanCardSelected) {
                                setPanCardAfterSelection(originalFile);
                            } else if (isCancelledChequeSelecetd) {
                                setCancelledChequeAfterSelection(originalFile);
                            } else if (isDeclarationFormSelected) {
                                setDeclarationFormAfterSelection(originalFile);
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }
                break;
        }
    }

    /**
     * Copies the chosen file into the temp payments directory under finalfileName in 1 KB chunks.
     * The copy becomes the file that is uploaded. On any failure the document's File field keeps
     * its earlier value and the failure is thrown, so the caller shows and stores nothing.
     */
    private void saveToInternalStorage(String finalfileName, File compressedImg, String documentType) {
        // Writes to the temporary directory under the source file's name, overwriting any earlier
        // copy with that name.
        try {
            FileInputStream in = new FileInputStream(compressedImg);
            File savedFile = new File(Helper.getTempPaymentsDocumentDirectoryPath(), finalfileName);
            FileOutputStream out = new FileOutputStream(savedFile);

            byte[] buff = new byte[1024];
            int read = 0;
            // Copies up to 1024 bytes per read; a 2500-byte file takes reads of 1024, 1024 and 452
            // bytes, then -1 ends the loop.
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
            in.close();
            out.flush();
            out.close();

            // Only these four type strings update a field; any other type leaves every File field
            // unchanged although the copy was written.
            switch (documentType) {
                case "Pan Card":
                    filePanCard = savedFile;
                    break;
                case "Cancelled Cheque":
                    fileCancelledCheque = savedFile;
                    break;
                case "Schedule C":
                    fileDeclrationForm = savedFile;
                    break;
                case "Enrollment Documents":
                    fileEnrollmentNo = savedFile;
                    break;
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the file through TenoFile; an IOException is only printed.
     */
    private void loadImageFromStorage(File f) {
        try {
            TenoFile.openFile(f, activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the four stored document name keys and deletes the temporary directory only if at
     * least one key existed. Example: only "cancelledCheque" stored means that key is removed and
     * the directory is emptied; with no keys, files on disk are left alone.
     */
    public void clearDocumentsCache() {
        Boolean isFileDeleted = false;
        if (um.contains("schoolPanCard")) {
            um.remove("schoolPanCard");
            isFileDeleted = true;
        }
        if (um.contains("cancelledCheque")) {
            um.remove("cancelledCheque");
            isFileDeleted = true;
        }
        if (um.contains("declarationForm")) {
            um.remove("declarationForm");
            isFileDeleted = true;
        }
        if (um.contains("enrollmentNo")) {
            um.remove("enrollmentNo");
            isFileDeleted = true;
        }
        if (isFileDeleted) deleteTempPaymentsDirectory();
    }

    /**
     * Deletes each direct child and then the directory. File.delete fails on a non-empty
     * subdirectory, so the directory itself goes only when its children could be removed. A null
     * list result throws and is logged.
     */
    public void deleteTempPaymentsDirectory() {
        try {
            File dir = new File(Helper.getTempPaymentsDocumentDirectoryPath());
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
                dir.delete();
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Deletes the first child whose name matches exactly and stops. An empty directory deletes
     * nothing; a null name throws on the first child and is logged.
     */
    public void deleteFile(String fileNameToDelete) {
        try {
            File dir = new File(Helper.getTempPaymentsDocumentDirectoryPath());
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {

                    File childFile = new File(dir, children[i]);
                    if (fileNameToDelete.equals(childFile.getName())) {
                        childFile.delete();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Posts the document type (as "s3Key"), the school id and the access token to the upload
     * endpoint, then uploads the file to the returned URL. Every failure path, whether JSON
     * building, a service error, a network error, a bad response or a failed PUT, ends in
     * broadCastError so the step's controls are unlocked again.
     */
    private void getPreSignUrl(final File file, final String docType) {
        JSONObject params = new JSONObject();
        try {
            params.put("s3Key", docType);
            params.put("schoolId", um.getSchoolId());
            params.put("acessToken", um.getValue("accessToken"));

            StringRequestManager svr = new StringRequestManager(Request.Method.POST, TenoUrls.TENO_JAVA_UPLOAD_DOCUMENT, null, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String resopnseTag, String responseString) {

                    try {
                        super.serviceSuccessResponse(resopnseTag, responseString);
                        JSONObject jobj = new JSONObject(responseString);
                        // A response without data.preSignURL throws JSONException, which the catch
                        // turns into a failure broadcast.
                        final String preSignUrl = jobj.getJSONObject("data").getString("preSignURL");
                        // AsyncTask.execute runs the PUT on the shared serial executor, off the
                        // main thread, so uploads and the form download run one after another
                        // there.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Boolean isUpdated = uploadFileToServer(preSignUrl, file, docType);
                                    // Only a true result from uploadFileToServer (HTTP 200) counts
                                    // as success; the bundle uses the keys the receiver reads.
                                    if (isUpdated) {
                                        Bundle data = new Bundle();
                                        data.putString("action", "stageUploadComplete");
                                        data.putString("uploadStatus", "uploadComplete");
                                        data.putString("documentType", docType);
                                        Helper.broadcastData(data);
                                    } else {
                                        broadCastError(docType);
                                    }
                                } catch (Exception e) {
                                    broadCastError(docType);
                                    ErrorReportProvider.logError(e);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        broadCastError(docType);
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> errorMap, String errorCode) {
                    super.serviceErrorResponse(responseTag, errorMap, errorCode);
                    broadCastError(docType);
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    broadCastError(docType);
                    super.networkErrorResponse(responseTag, error);
                }
            });
            // The JSON body is set on the request after construction and must be in place before
            // makeRequest sends it under the tag "get-preSigned-url".
            svr.volleyStringRequest.setBody(params);
            svr.makeRequest("get-preSigned-url");
        } catch (JSONException e) {
            broadCastError(docType);
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Downloads in the background through getFileFromServer, writes the bytes to the fixed-name
     * form file, broadcasts "downloadComplete" so the link changes to "open", then shows a
     * snackbar and asks for a media scan of the file.
     */
    public void downloadDeclarationForm(final String url) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    getFileFromServer(url);
                    // A failed download leaves bos null and returns without a broadcast, so the
                    // link keeps offering the download.
                    if (bos == null) {
                        return;
                    }
                    byte[] bytesArray = bos.toByteArray();
                    FileOutputStream fos = null;
                    try {
                        // Same directory and name as checkIfDeclarationFormDownloaded checks, so
                        // an existing form is overwritten by a new download.
                        File declarationFormFile = new File(Helper.getPaymentsDocumentDirectoryPath(), "TenoScheduleCForm.doc");
                        fos = new FileOutputStream(declarationFormFile);
                        fos.write(bytesArray);
                        fos.close();

                        Bundle data = new Bundle();
                        data.putString("action", "declarationFormDownloaded");
                        data.putString("uploadStatus", "downloadComplete");
                        data.putString("documentType", "Declaration Form");
                        Helper.broadcastData(data);

                        Helper.showSnackBarandOpenDownloadedFile(activity, "Download Complete", declarationFormFile);
                        Helper.scanMedia(declarationFormFile);
                    } catch (FileNotFoundException ex) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
                    } catch (Exception e) {
                        Map<String, String> errorDetails = new HashMap<>();
                        ErrorReportProvider.logError(e);
                    }
                } catch (IOException e) {
                    try {
                        ErrorReportProvider.logError(e);
                    } catch (Exception e1) {
                        ErrorReportProvider.logError(e1);
                    }
                } catch (Exception e) {
                    try {
                        ErrorReportProvider.logError(e);
                    } catch (Exception e1) {
                        ErrorReportProvider.logError(e1);
                    }
                }
            }
        };

        AsyncTask.execute(runnable);
    }

    /**
     * Fills the field bos with the response body, which downloadDeclarationForm reads right after
     * on the same thread. Only a whole 200 response leaves it set; otherwise it is null. The
     * "Connection: close" header asks the server not to keep the socket open after this one
     * request.
     */
    public void getFileFromServer(final String fileUrl) throws IOException {

        // Reset first so bytes from an earlier download are never reused, even if opening the
        // connection fails.
        bos = null;
        try {
            URL url = new URL(fileUrl);

            // FirebasePerfUrlConnection.instrument wraps the connection so Firebase Performance
            // Monitoring records the request.
            final HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            bos = new ByteArrayOutputStream();

            try {
                InputStream is;
                int bytesRead;
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "close");
                conn.connect();
                // Only a 200 response is streamed into bos, in 1024-byte chunks.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    while ((bytesRead = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, bytesRead);
                    }
                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND || conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    String jsonString = new String(bos.toByteArray(), 0, bos.size(), StandardCharsets.UTF_8);
                    bos = null;
                }
            } catch (Exception e) {
                bos = null;
                ErrorReportProvider.logError(e, new HashMap<String, String>());
            } finally {
                // Disconnects whether the read succeeded or threw.
                conn.disconnect();
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Sends the raw file bytes as the whole PUT body (not multipart) to the given URL and returns
     * true only when the server answers 200; any exception returns false. Content-Type comes from
     * the file extension, for example "abc.jpg" gives extension "jpg" and MIME type "image/jpeg".
     */
    public boolean uploadFileToServer(String urlStr, File fileToUpload, String docType) {
        DataOutputStream dos;
        boolean isUploaded = false;
        int uploadPercent = 10;
        long totalSizeToUpload = fileToUpload.length();

        try {
            int bytesRead;
            byte[] buffer;
            int maxBufferSize = 8 * 1024;
            FileInputStream fis = new FileInputStream(fileToUpload);

            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Connection", "Keep-Alive");
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileToUpload).toString());
            String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : "";
            conn.setRequestProperty("Content-Type", mimeType);
            // Fixed-length streaming sends Content-Length equal to the file size and streams the
            // body instead of buffering it all in memory; the bytes written must match that length
            // exactly.
            conn.setFixedLengthStreamingMode(fileToUpload.length());

            dos = new DataOutputStream(conn.getOutputStream());

            int outOfTotalBytes = 0;
            long progressValue = 0;
            buffer = new byte[maxBufferSize];
            while ((bytesRead = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, bytesRead);
                outOfTotalBytes += bytesRead;
                progressValue = outOfTotalBytes * 100 / totalSizeToUpload;
                if (uploadPercent <= progressValue) {
                    uploadPercent += 10;
                }
            }

            // The body is flushed and closed before getResponseCode, which then waits for the
            // server's status line.
            fis.close();
            dos.flush();
            dos.close();

            int response_code = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == response_code) {
                isUploaded = true;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return isUploaded;
    }

    /**
     * The action string differs from the success case, but the receiver branches on uploadStatus,
     * so "uploadFailed" plus the document type is what unlocks the matching step.
     */
    public void broadCastError(String docType) {
        Bundle data = new Bundle();
        data.putString("action", "stageuploadFailed");
        data.putString("uploadStatus", "uploadFailed");
        data.putString("documentType", docType);
        Helper.broadcastData(data);
    }

    /**
     * currentAccount maps to 1 and any other id to 2, including -1 when the group is cleared;
     * submitSchoolCancelledCheque recomputes the value from the checked id before uploading.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getCheckedRadioButtonId() == R.id.currentAccount) {
            selectedBankAccountType = 1;
        } else {
            selectedBankAccountType = 2;
        }
    }
}
