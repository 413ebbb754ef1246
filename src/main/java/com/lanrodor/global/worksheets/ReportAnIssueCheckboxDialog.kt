/*
 * Lets a user report a worksheet question by ticking reasons and optionally typing a comment, then
 * flags the question through CommonViewModel and, when the flag succeeds, emails a detailed
 * report. A newInstance factory packs the question details into the fragment arguments, and both
 * the submit handler and constructMessage read them. The checkbox listeners keep mReasonsArray in
 * step with the ticked boxes. The submit click builds a ReportAnIssueDto and observes the flag
 * result. On success, send() posts a JSON mail whose body constructMessage and addChildIds build
 * up in the shared message field, and onResponse empties that field afterwards.
 */
package com.lanrodor.global.worksheets

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.android.volley.Request
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.DialogReportAnIssueCheckboxBinding
import com.lanrodor.TenoContext
import com.lanrodor.commons.callbacks.OnResponseCallback
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.commons.network.StringRequestManager
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.help.responseHandler.SendMailResponseHandler
import com.lanrodor.worksheets.main.dto.ReportAnIssueDto
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import org.json.JSONObject

/**
 * Implements OnResponseCallback so it can pass itself to SendMailResponseHandler and be told when
 * the mail request finishes.
 */
class ReportAnIssueCheckboxDialog : DialogFragment(), OnResponseCallback {
    private lateinit var mReportAnIssueCheckboxBinding: DialogReportAnIssueCheckboxBinding
    private val mIssuesToBeSent: HashMap<Int?, String?> = HashMap()
    /**
     * Holds the resource labels of the ticked reasons in the order they were ticked; each box adds
     * its label when checked and removes it when unchecked, e.g. ticking Wrong answer and then
     * Other gives [Wrong answer, Other].
     */
    private var mReasonsArray = ArrayList<String>()
    private lateinit var mUserManager: UserManager
    /**
     * Mail body accumulated by constructMessage and addChildIds; only onResponse sets it back to
     * empty.
     */
    private var message: String = ""
    private lateinit var mCommonViewModel: CommonViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
        // The user singleton is read later to append user, school and device details to the mail
        // body.
        mUserManager = UserManager.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is created before inflation so it can be bound to the layout right away.
        mCommonViewModel = CommonViewModel(requireContext())
        mReportAnIssueCheckboxBinding =
            DialogReportAnIssueCheckboxBinding.inflate(layoutInflater, container, false)
        // Exposes the view model to the layout's binding expressions.
        mReportAnIssueCheckboxBinding.commonViewModel = mCommonViewModel
        return mReportAnIssueCheckboxBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the binding to the view lifecycle lets LiveData used in the layout update only
        // while the view exists.
        mReportAnIssueCheckboxBinding.lifecycleOwner = viewLifecycleOwner

        // Clearing before the listeners are attached keeps labels from an earlier view of this
        // fragment out of the reason list.
        mReasonsArray.clear()
        setUpDialogReportAnIssue()
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog window exists, so its size can be set; the dialog spans the full
        // width and is only as tall as its content.
        dialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setUpDialogReportAnIssue() {
        // Closing by the icon dismisses without flagging or mailing anything.
        mReportAnIssueCheckboxBinding.imageViewDialogReportAnIssueCloseCheckboxClose.setOnClickListener {
            dialog?.dismiss()
        }

        // Each listener adds or removes the same string resource, and remove drops the first equal
        // entry, so a tick followed by an untick leaves the list as it was.
        mReportAnIssueCheckboxBinding.checkBoxDialogReportAnIssueCheckBoxWrongAnswer
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mReasonsArray.add(getString(R.string.text_label_wrong_answer))
                } else {
                    mReasonsArray.remove(getString(R.string.text_label_wrong_answer))
                }
            }

        mReportAnIssueCheckboxBinding.checkBoxDialogReportAnIssueCheckBoxQuestionOutOfSyllabus
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mReasonsArray.add(getString(R.string.text_label_question_out_syllabus))
                } else {
                    mReasonsArray.remove(getString(R.string.text_label_question_out_syllabus))
                }
            }

        mReportAnIssueCheckboxBinding.checkBoxDialogReportAnIssueCheckBoxQuestionInappropriate
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mReasonsArray.add(getString(R.string.text_label_question_inappropriate))
                } else {
                    mReasonsArray.remove(getString(R.string.text_label_question_inappropriate))
                }
            }

        // Other also reveals the comment label and box; unticking hides them and clears the text,
        // so a comment can't be sent while the box is hidden.
        mReportAnIssueCheckboxBinding.checkBoxDialogReportAnIssueCheckBoxOther
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mReasonsArray.add(getString(R.string.strOther))
                    mReportAnIssueCheckboxBinding
                        .materialTextViewDialogReportAnIssueAddCommentLabelCheckbox
                        .visibility = View.VISIBLE
                    mReportAnIssueCheckboxBinding
                        .editTextDialogReportAnIssueCheckBox
                        .visibility = View.VISIBLE
                } else {
                    mReasonsArray.remove(getString(R.string.strOther))
                    mReportAnIssueCheckboxBinding
                        .materialTextViewDialogReportAnIssueAddCommentLabelCheckbox
                        .visibility = View.GONE
                    mReportAnIssueCheckboxBinding
                        .editTextDialogReportAnIssueCheckBox
                        .visibility = View.GONE
                    mReportAnIssueCheckboxBinding
                        .editTextDialogReportAnIssueCheckBox
                        .text
                        .clear()
                }
            }

        mReportAnIssueCheckboxBinding.buttonDialogReportAnIssueCheckbox.setOnClickListener {
            // The question id comes from the arguments; without it the click does nothing.
            val id = arguments?.getString("id")
            id?.let {
                // ArrayList.toString gives "[Wrong answer, Other]", stripping the brackets leaves
                // "Wrong answer, Other", and the prefix makes "Reason: Wrong answer, Other"; an
                // empty list yields just "Reason: ".
                var reason = mReasonsArray.toString()
                reason = reason.replace("[", "").replace("]", "")
                reason = "Reason: $reason"

                // The comment is trimmed and prefixed with ": ", so "  typo " becomes ": typo",
                // and an empty box gives ": ".
                val strOtherCommentBox =
                    ": ${mReportAnIssueCheckboxBinding.editTextDialogReportAnIssueCheckBox.text.toString().trim()}"

                // With no reason ticked and an empty comment, nothing is flagged and the dialog
                // stays open.
                if (
                    mReasonsArray.isEmpty() &&
                    mReportAnIssueCheckboxBinding.editTextDialogReportAnIssueCheckBox.text.toString() == ""
                ) {
                    return@let
                }

                // Carries the formatted reasons, the question id and the prefixed comment to the
                // flag call.
                val requestBody = ReportAnIssueDto(
                    mReason = reason,
                    mQuestionId = it,
                    mComment = strOtherCommentBox
                )
                // Observed with the view lifecycle owner so the result callback stops once the
                // dialog's view is destroyed; every click registers a fresh observer on the
                // returned LiveData.
                mCommonViewModel.cmsQuestionFlaggedApi(it, requestBody).observe(viewLifecycleOwner,
                    Observer {
                        // Only an exact true counts as success; false or null falls through to the
                        // already-reported branch.
                        if (it == true) {
                            // The mail goes out only when at least one reason is ticked or the
                            // comment box has text. The check before the flag call keeps the
                            // other case from reaching here.
                            if (
                                mReasonsArray.isNotEmpty() ||
                                mReportAnIssueCheckboxBinding.editTextDialogReportAnIssueCheckBox.text.toString() != ""
                            ) {
                                // The toast comes first, then send() builds the mail body
                                // synchronously while the binding and arguments are still in
                                // place, and only then is the dialog dismissed.
                                Toast.makeText(
                                    requireContext(),
                                    R.string.text_error_issue,
                                    Toast.LENGTH_SHORT
                                ).show()

                                send()
                                dialog?.dismiss()
                            }
                        } else {
                            // A rejected flag still closes the dialog, and no mail is sent.
                            Toast.makeText(
                                requireContext(),
                                "This issue is already reported.",
                                Toast.LENGTH_SHORT
                            ).show()

                            dialog?.dismiss()
                        }
                    }
                )
            }
        }
    }

    /**
     * Builds a JSON body with fixed recipient, sender and subject plus the text from
     * constructMessage, and posts it to TenoUrls.SEND_MAIL through StringRequestManager. Any
     * exception while building or queueing is printed and swallowed, so the caller still dismisses
     * the dialog.
     */
    private fun send() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("emailTo", "support@mail.example")
            jsonObject.put("emailFrom", "admin@mail.example")
            jsonObject.put("subject", "Report an Issue")
            jsonObject.put("text", constructMessage())

            val stringRequestManager = StringRequestManager(
                Request.Method.POST,
                TenoUrls.SEND_MAIL,
                null,
                SendMailResponseHandler(activity as AppCompatActivity?, this, true)
            )

            stringRequestManager.volleyStringRequest.setBody(jsonObject)
            stringRequestManager.makeRequest("send-mail")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends to the message field rather than to a local string and returns that field, so the
     * result builds on whatever the field already held; onResponse is what empties it.
     */
    private fun constructMessage(): String {
        //append the problem to be sent
        message += "Reason: "
        var reason = mReasonsArray.toString()
        reason = reason.replace("[", "").replace("]", "")
        message += reason

        //append the other string of just checkboxes dialog
        var strOtherCommentBox = mReportAnIssueCheckboxBinding.editTextDialogReportAnIssueCheckBox.text
        // The raw, untrimmed comment follows " - " only when it isn't empty, e.g. "Reason: Wrong
        // answer - typo"; with an empty box the line ends after the reasons.
        if (strOtherCommentBox.isNotEmpty()) {
            message += " - "
            message += mReportAnIssueCheckboxBinding.editTextDialogReportAnIssueCheckBox.text
        }

        //append extra details - worksheet id, worksheet title, worksheet level,
        //board, standard, school id, subject, topic, sub-topic, question id, question text,
        //option 1, option 2, option 3, option 4, attempted answer and correct answer
        message += System.getProperty("line.separator")
        message += "Worksheet Id:  = "
        message += arguments?.getString("worksheetId")
        message += System.getProperty("line.separator")
        message += "Worksheet Title:  = "
        message += arguments?.getString("worksheetTitle")
        message += System.getProperty("line.separator")
        message += "Worksheet Level:  = "
        message += arguments?.getString("worksheetLevel")
        message += System.getProperty("line.separator")
        message += "Board:  = "
        message += arguments?.getString("board")
        message += System.getProperty("line.separator")
        message += "Standard:  = "
        message += arguments?.getString("standard")
        message += System.getProperty("line.separator")
        message += "School Id:  = "
        message += arguments?.getString("schoolId")
        message += System.getProperty("line.separator")
        message += "Subject:  = "
        message += arguments?.getString("subject")
        message += System.getProperty("line.separator")
        message += "Topic :  = "
        message += arguments?.getString("topic")
        message += System.getProperty("line.separator")
        message += "Sub Topic:  = "
        message += arguments?.getString("subTopic")
        message += System.getProperty("line.separator")
        message += "Question Id:  = "
        message += arguments?.getString("id")
        message += System.getProperty("line.separator")
        message += "Question Text:  = "
        message += arguments?.getString("question")

        arguments?.apply {
            // The size flag picks four options or two; if the two-option factory is called with
            // size true, Option 3 and Option 4 read keys it never stored and print "null".
            if (getBoolean("size")) {
                message += System.getProperty("line.separator")
                message += "Option 1:  = "
                message += getString("optionAnswerOne")
                message += System.getProperty("line.separator")
                message += "Option 2:  = "
                message += getString("optionAnswerTwo")
                message += System.getProperty("line.separator")
                message += "Option 3:  = "
                message += getString("optionAnswerThree")
                message += System.getProperty("line.separator")
                message += "Option 4:  = "
                message += getString("optionAnswerFour")
            } else {
                message += System.getProperty("line.separator")
                message += "Option 1:  = "
                message += getString("optionAnswerOne")
                message += System.getProperty("line.separator")
                message += "Option 2:  = "
                message += getString("optionAnswerTwo")
            }
        }

        message += System.getProperty("line.separator")
        message += "Attempted Answer:  = "
        message += arguments?.getString("attemptedAnswer")
        message += System.getProperty("line.separator")
        message += "Correct Answer:  = "
        message += arguments?.getString("correctAnswer")

        //append user, app and device details
        message += System.getProperty("line.separator")
        message += "userId = "
        // User details come from the UserManager singleton as stored at send time.
        message += mUserManager.userId
        message += System.getProperty("line.separator")
        message += "name = "
        message += mUserManager.firstName.toString() + " " + mUserManager.lastName
        message += System.getProperty("line.separator")
        message += "phone = "
        message += mUserManager.mobileNumber
        message += System.getProperty("line.separator")
        message += "email = "
        message += mUserManager.email
        message += System.getProperty("line.separator")
        message += "roleId = "
        // The stored user type is turned into a role id by RoleType.getRoleId before it is
        // appended.
        message += RoleType.getRoleId(mUserManager.type)
        message += System.getProperty("line.separator")
        message += "schoolName = "
        message += mUserManager.schoolName
        message += System.getProperty("line.separator")
        message += "deviceId = "
        message += mUserManager.deviceID
        message += System.getProperty("line.separator")
        message += "schoolId = "
        message += mUserManager.schoolId

        message += System.getProperty("line.separator")
        message += "versionName = "
        message += Helper.getAppVersionName()
        message += System.getProperty("line.separator")
        message += "source = android"

        message += System.getProperty("line.separator")
        message += "osVersion = "
        message += Build.VERSION.RELEASE.toString()

        message += System.getProperty("line.separator")
        message += "deviceModel = "
        message += Build.MODEL.toString()

        message += System.getProperty("line.separator")
        message += "brand = "
        message += Build.BRAND.toString()

        message += System.getProperty("line.separator")
        message += "appVersionName = "
        message += Helper.getAppVersionName()

        message += System.getProperty("line.separator")
        message += "appVersionCode = "
        message += Helper.getAppVersionCode()

        message += System.getProperty("line.separator")
        message += "networkType = "
        // The network type is read through the application-wide TenoContext instance rather than
        // the fragment's context.
        message += NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance())

        message += System.getProperty("line.separator")
        message += "androidId = "
        message += Helper.getUdid()

        // Child ids are appended last, after every device and app detail.
        addChildIds()

        return message
    }

    /**
     * Converts userId with toInt to look up the children; a non-numeric id throws, and the catch
     * leaves the mail without child lines. Numbering starts at 1, so two children give "childId
     * 1=..." and "childId 2=...". If a child object lacks childId, getString throws and the loop
     * stops, but lines already appended stay in the message.
     */
    private fun addChildIds() {
        try {
            val key = mUserManager.userId
            val childJsonList: List<JSONObject> = ChildMaster.getChildList(key.toInt())

            //append child ids, numbered from 1
            for (i in childJsonList.indices) {
                val childJson = childJsonList[i]
                message += System.getProperty("line.separator")
                message += "childId ${i + 1}=${childJson.getString("childId")}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties the body whether or not the mail was sent, so the next constructMessage starts from
     * an empty string.
     */
    override fun onResponse(isMailSent: Boolean) {
        message = ""
    }

    companion object {
        private const val TAG = "ReportAnIssueCheckboxDialog"

        /**
         * Four-option factory that stores every question detail in the arguments under the keys
         * that constructMessage and the submit handler read back; "id" holds the question id used
         * for the flag call.
         */
        fun newInstance(
            mSize: Boolean,
            mWorksheetId: String?,
            mWorksheetTitle: String?,
            mWorksheetLevel: String?,
            mBoard: String?,
            mStandard: String?,
            mSchoolId: String?,
            mSubject: String?,
            mTopic: String?,
            mSubTopic: String?,
            mQuestionId: String?,
            mQuestionText: String?,
            mOptionOne: String?,
            mOptionTwo: String?,
            mOptionThree: String?,
            mOptionFour: String?,
            mAttemptedAnswer: String?,
            mCorrectAnswer: String?
        ): ReportAnIssueCheckboxDialog {
            val reportAnIssueCheckboxDialog = ReportAnIssueCheckboxDialog()

            val bundle = Bundle()
            bundle.putBoolean("size", mSize)
            bundle.putString("worksheetId", mWorksheetId)
            bundle.putString("worksheetTitle", mWorksheetTitle)
            bundle.putString("worksheetLevel", mWorksheetLevel)
            bundle.putString("board", mBoard)
            bundle.putString("standard", mStandard)
            bundle.putString("schoolId", mSchoolId)
            bundle.putString("subject", mSubject)
            bundle.putString("topic", mTopic)
            bundle.putString("subTopic", mSubTopic)
            bundle.putString("id", mQuestionId)
            bundle.putString("question", mQuestionText)
            bundle.putString("optionAnswerOne", mOptionOne)
            bundle.putString("optionAnswerTwo", mOptionTwo)
            bundle.putString("optionAnswerThree", mOptionThree)
            bundle.putString("optionAnswerFour", mOptionFour)
            bundle.putString("attemptedAnswer", mAttemptedAnswer)
            bundle.putString("correctAnswer", mCorrectAnswer)

            reportAnIssueCheckboxDialog.apply {
                // Fragment arguments are kept when the system recreates the fragment, so the
                // details survive recreation, unlike constructor parameters.
                arguments = bundle
            }
            return reportAnIssueCheckboxDialog
        }

        /**
         * Two-option factory that stores no optionAnswerThree or optionAnswerFour keys;
         * constructMessage reads them only when the size flag is true.
         */
        fun newInstance(
            mSize: Boolean,
            mWorksheetId: String?,
            mWorksheetTitle: String?,
            mWorksheetLevel: String?,
            mBoard: String?,
            mStandard: String?,
            mSchoolId: String?,
            mSubject: String?,
            mTopic: String?,
            mSubTopic: String?,
            mQuestionId: String?,
            mQuestionText: String?,
            mOptionOne: String?,
            mOptionTwo: String?,
            mAttemptedAnswer: String?,
            mCorrectAnswer: String?
        ): ReportAnIssueCheckboxDialog {
            val reportAnIssueCheckboxDialog = ReportAnIssueCheckboxDialog()

            val bundle = Bundle()
            bundle.putBoolean("size", mSize)
            bundle.putString("worksheetId", mWorksheetId)
            bundle.putString("worksheetTitle", mWorksheetTitle)
            bundle.putString("worksheetLevel", mWorksheetLevel)
            bundle.putString("board", mBoard)
            bundle.putString("standard", mStandard)
            bundle.putString("schoolId", mSchoolId)
            bundle.putString("subject", mSubject)
            bundle.putString("topic", mTopic)
            bundle.putString("subTopic", mSubTopic)
            bundle.putString("id", mQuestionId)
            bundle.putString("question", mQuestionText)
            bundle.putString("optionAnswerOne", mOptionOne)
            bundle.putString("optionAnswerTwo", mOptionTwo)
            bundle.putString("attemptedAnswer", mAttemptedAnswer)
            bundle.putString("correctAnswer", mCorrectAnswer)

            reportAnIssueCheckboxDialog.apply {
                arguments = bundle
            }
            return reportAnIssueCheckboxDialog
        }
    }
}
