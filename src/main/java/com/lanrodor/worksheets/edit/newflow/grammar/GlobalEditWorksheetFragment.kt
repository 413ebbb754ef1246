/*
 * Shows a worksheet's questions in a list, lets the user remove questions or add more through
 * another screen, and saves the result through GlobalCreateOrEditWorksheetViewModel. onCreate
 * reads arguments built by one of the two newInstance factories: an edit flow with an existing
 * worksheet, or a preview flow with only a subject, topic and selected questions. onViewCreated
 * then binds the list and buttons. Saving runs createWorksheet, then an optional name dialog, then
 * the saved dialog, whose button starts the edit, create or update request and navigates on
 * success. The questions list, the pending delete index and mLaunchType are shared across these
 * steps, and onAttach must set worksheetActivity before onCreate uses it.
 */
package com.lanrodor.worksheets.edit.newflow.grammar

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.GlobalWorksheetDetailActivity
import com.lanrodor.global.worksheets.adapters.GlobalEditWorkSheetDetailsRecyclerAdapter
import com.lanrodor.global.worksheets.common.OnGlobalQuestionClickListener
import com.lanrodor.global.worksheets.edit.GlobalCreateOrEditWorksheetViewModel
import com.lanrodor.global.worksheets.entity.GlobalSelectedPreference
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.questionbank.common.CustomAlertDialog.CustomAlertDialogCallback
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.edit.newflow.grammar.addquestions.GlobalAddQuestionsActivity

import kotlinx.android.synthetic.main.fragment_global_edit_worksheet.*

class GlobalEditWorksheetFragment : Fragment(), View.OnClickListener, OnbackPresedTeno,
    OnGlobalQuestionClickListener, CustomAlertDialogCallback {

    // Host activity, cast in onAttach; the fragment must be hosted by GlobalEditWorksheetActivity,
    // since the cast throws for any other activity type.
    private lateinit var worksheetActivity: GlobalEditWorksheetActivity
    private lateinit var worksheet: GlobalWorksheet
    private lateinit var adapter: GlobalEditWorkSheetDetailsRecyclerAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var viewModel: GlobalCreateOrEditWorksheetViewModel
    // Question list from the edit-flow arguments, kept unchanged so createWorksheet can tell
    // whether anything was edited; it stays null in the preview flow, which skips that check.
    private var originalQuestions: ArrayList<GlobalQuestionEntity>? = null
    // List shown by the adapter; replaced whole when questions come back from the add-questions
    // screen.
    private lateinit var questions: ArrayList<GlobalQuestionEntity>
    // Index of the row awaiting delete confirmation; -1 means no delete is pending.
    private var questionPositionTobeDeleted = -1
    internal var position = 0
    // Built with string templates, so a missing argument becomes the text "null" rather than a
    // null value.
    private var mWorksheetId = ""
    // Compared case-insensitively with "Saved Worksheets" to choose between editing an existing
    // saved worksheet and creating a new one.
    private var mLaunchType = ""



    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            worksheetActivity = context as GlobalEditWorksheetActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = requireArguments()

        viewModel = ViewModelProviders.of(this).get(GlobalCreateOrEditWorksheetViewModel::class.java)

        // Edit flow, from the first newInstance. The questions list is copied, so later changes to
        // questions leave originalQuestions intact for the unchanged check. A missing "questions"
        // array throws at the !! below.
        if (arguments.containsKey("worksheet") && arguments.getParcelable<Parcelable>("worksheet") != null) {
            mWorksheetId = "${arguments.getString("worksheetId")}"
            worksheet = arguments.getParcelable("worksheet")!!
            originalQuestions = arguments.getParcelableArrayList("questions")
            questions = ArrayList()
            questions.addAll(originalQuestions!!)

            worksheetActivity.setActionBarTitle(R.string.strEditWorksheetTitle)
            mLaunchType = "${arguments.getString("launchType")}"
        }
        else if(arguments.containsKey("topic")){
            worksheet = GlobalWorksheet()
            mWorksheetId = "${arguments.getString("worksheetId")}"
            worksheet.subject = arguments.getString("subject")
            worksheet.topic = arguments.getString("topic")
            mLaunchType = "${arguments.getString("launchType")}"

            questions = ArrayList()
            worksheetActivity.setActionBarTitle(R.string.text_label_preview)
            // The argument list is used directly, without a copy, and the action bar title set
            // above differs from the edit flow; onClick relies on that title to tell the two flows
            // apart.
            questions = arguments.getParcelableArrayList("selectedQuestions")!!
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_global_edit_worksheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomAdapter()
        setViews()
    }

    // Runs after onCreate has filled questions, because setData needs the list. The fragment is
    // passed twice as the adapter's listeners, so row clicks reach onQuestionClicked.
    private fun setCustomAdapter() {
        recyclerViewGlobalEditWorksheet?.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(worksheetActivity)
        recyclerViewGlobalEditWorksheet?.layoutManager = layoutManager
        adapter = GlobalEditWorkSheetDetailsRecyclerAdapter(worksheetActivity, this, this)
        recyclerViewGlobalEditWorksheet?.adapter = adapter
        adapter.setData(questions)
    }

    // Registration is paired with removal in onStop, so the activity's back handling reaches
    // doBack only while the fragment is started.
    override fun onStart() {
        super.onStart()
        worksheetActivity.registerOnBackPressedListener(this)
    }

    override fun onStop() {
        super.onStop()
        worksheetActivity.removeOnBackPressedListener()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonGlobalEditWorksheetSave -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_save_create_worksheet.value, null)
                createWorksheet()
            }
            R.id.buttonGlobalEditWorksheetAddQuestions -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_add_from_qs_bank_worksheet.value, null)
                // The flow is detected from the action bar title text: only the edit flow set
                // strEditWorksheetTitle in onCreate. In the preview flow this button closes the
                // activity instead of opening the add screen.
                val isEditWorksheet =
                    (worksheetActivity.supportActionBar?.title == requireActivity().getString(R.string.strEditWorksheetTitle))
                if (isEditWorksheet) {
                    val selectedPreference = GlobalSelectedPreference(
                        worksheet.subject, worksheet.topic
                    )
                    val addQuestionsIntent =
                        Intent(worksheetActivity, GlobalAddQuestionsActivity::class.java)
                            .apply {
                                putExtra("worksheetId", mWorksheetId)
                                // The current list is sent so the add screen knows what is already
                                // included; the chosen list returns through onActivityResult under
                                // "result_data".
                                putParcelableArrayListExtra("added_questions", questions)
                                putExtra("selected_preference", selectedPreference)
                                putExtra("launchType", mLaunchType)
                            }

                    startActivityForResult(addQuestionsIntent, ADD_QUESTION)
                }
                else{
                    requireActivity().finish()
                }

            }
        }
    }

    override fun doBack() {
        requireActivity().finish()
    }

    // A row click is treated as a delete request. The index is stored, and the removal waits for
    // the DELETE_QUESTION dialog's answer in onDialogButtonClick.
    override fun onQuestionClicked(position: Int) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_delete_qs_create_worksheet.value, null)
        questionPositionTobeDeleted = position
        CustomAlertDialog(worksheetActivity, DELETE_QUESTION, this, R.string.delete_question, R.string.ok,  com.payu.payuui.R.string.cancel)
    }

    // The response code tells the dialogs apart. A confirmed delete removes the stored row. A
    // cancelled delete clears the index, so a stale position is never used later.
    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        if (responseCode == DO_BACK && button == DialogInterface.BUTTON_POSITIVE) {
            // Unregistering first keeps this back press from being handed to doBack again.
            worksheetActivity.removeOnBackPressedListener()
            worksheetActivity.onBackPressed()
        } else if (responseCode == DELETE_QUESTION && button == DialogInterface.BUTTON_POSITIVE) {
            deleteQuestion()
        } else if (responseCode == DELETE_QUESTION && button == DialogInterface.BUTTON_NEGATIVE) {
            questionPositionTobeDeleted = -1
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

        }

        return super.onOptionsItemSelected(item)
    }

    // Shows the topic and subject from the worksheet built in onCreate and routes both button
    // clicks to onClick.
    private fun setViews() {
        materialTextViewGlobalEditWorksheetTopic.text = worksheet.topic
        materialTextViewGlobalEditWorksheetBoardAndClass.text = worksheet.subject
        buttonGlobalEditWorksheetSave.setOnClickListener(this)
        buttonGlobalEditWorksheetAddQuestions.setOnClickListener(this)
    }

    // Checks the adapter's current rows, not the original arguments. With 4 questions the toast
    // shows and nothing is saved; with 5 the save goes ahead.
    private fun createWorksheet() {
        val questions = adapter.data!!
        val countOfQuestions = questions.count()
        if (countOfQuestions < 5) {
            Helper.showToast("You need to have atleast 5 questions to save a worksheet", Toast.LENGTH_LONG, Gravity.CENTER)
            return
        }

        if (originalQuestions != null) {
            // ArrayList equality compares elements in order, so this holds only when questions
            // still matches the original list entry by entry; the user is then told nothing
            // changed instead of a request being sent.
            if (originalQuestions == this.questions) {
                CustomAlertDialog(worksheetActivity, DO_BACK, null, R.string.strEditWorksheetMessage, R.string.str_btn_ok, -1)
                return
            }
        }

        // Only question ids are sent. Rows sharing an id collapse into one entry, and the order of
        // the rows is not kept in the set.
        val hashSet = HashSet<String>()

        for (item in adapter.data!!)
            hashSet.add(item.questionId)

        // The progress overlay stays visible through the dialogs; either the name dialog's close
        // icon or a finished request hides it.
        frameLayoutProgress?.visibility = View.VISIBLE

        if(mLaunchType.equals("Saved Worksheets",true))
        {
            onCreateDialogForWorksheetSaved(mWorksheetId,hashSet,null,null,null)
        }
        else
        {
            // The !! operators throw if the worksheet has no subject or topic; both come from the
            // arguments read in onCreate.
            onCreateDialogToEditWorksheetName(hashSet,worksheet.subject!!,worksheet.topic!!)
        }
    }

    private fun onCreateDialogToEditWorksheetName(mHashSet: HashSet<String>,mSubject: String,mTopicName:String) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater

        val dialogView: View = inflater.inflate(R.layout.dialog_edit_worksheet_name, null)
        val imageViewDialogEditWorksheetName = dialogView.findViewById<ImageView>(R.id.imageViewDialogEditWorksheetNameClose)
        val materialTextViewDialogEditWorksheetNameChapterName = dialogView.findViewById<MaterialTextView>(R.id.materialTextViewDialogEditWorksheetNameChapterName)
        val textInputLayoutDialogEditWorksheetNameEnterName = dialogView.findViewById<TextInputLayout>(R.id.textInputLayoutDialogEditWorksheetNameEnterName)
        val textInputEditTextDialogEditWorksheetNameEnterName = dialogView.findViewById<TextInputEditText>(R.id.textInputEditTextDialogEditWorksheetNameEnterName)
        val buttonDialogEditWorksheetNameSave = dialogView.findViewById<Button>(R.id.buttonDialogEditWorksheetNameSave)
        builder.setView(dialogView)
        materialTextViewDialogEditWorksheetNameChapterName.text = mTopicName
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the close icon and the save button are the only ways out, and both
        // clear the input.
        dialog.setCancelable(false)
        dialog.show()

        imageViewDialogEditWorksheetName.setOnClickListener {
            frameLayoutProgress?.visibility = View.GONE
            textInputEditTextDialogEditWorksheetNameEnterName.text?.clear()
            dialog.dismiss()
        }

        buttonDialogEditWorksheetNameSave.setOnClickListener {
            // Only a zero-length name is rejected, so a name of spaces passes.
            if (textInputEditTextDialogEditWorksheetNameEnterName.text?.length == 0) {
                textInputLayoutDialogEditWorksheetNameEnterName.error =
                    "Worksheet name cannot be empty"
            } else {
                // The name is turned into a String before the field is cleared on the next line;
                // it would be empty if read afterwards. No worksheet id is passed, so the saved
                // dialog takes the create branch.
                onCreateDialogForWorksheetSaved(null,mHashSet,mSubject,mTopicName,"${textInputEditTextDialogEditWorksheetNameEnterName.text}")
                textInputEditTextDialogEditWorksheetNameEnterName.text?.clear()
                dialog.dismiss()
            }
        }

    }

    // The saved dialog is shown before any request is made; the view model call starts only when
    // the user taps its button. The parameter mWorksheetId hides the field of the same name and is
    // null when the call comes from the name dialog.
    private fun onCreateDialogForWorksheetSaved(mWorksheetId: String?,mHashSet: HashSet<String>,mSubject:String?,mTopicName:String?,mWorksheetName:String?) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater

        val dialogView: View = inflater.inflate(R.layout.dialog_worksheet_saved, null)
        val materialTextViewDialogWorksheetSavedGotIt = dialogView.findViewById<TextView>(R.id.materialTextViewDialogWorksheetSavedGotIt)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.show()

        materialTextViewDialogWorksheetSavedGotIt.setOnClickListener {

            // A worksheet without a server id is either an existing saved worksheet opened from
            // "Saved Worksheets", edited by the passed id, or a new one. A worksheet that has an
            // id always takes the update branch, whatever the launch type.
            if (worksheet.worksheetId == null) {

                if(mLaunchType.equals("Saved Worksheets",true))
                {
                    // A null id passed here becomes the text "null" through toString. The observer
                    // is bound to this fragment's lifecycle, so results that arrive after it is
                    // destroyed are not delivered.
                    viewModel.editWorksheet(mWorksheetId.toString(), mHashSet)
                        .observe(this) {
                            hideLoadingDialog()
                            frameLayoutProgress?.visibility = View.GONE
                            if (it.networkStatus == NetworkStatus.SUCCESS) {
                                worksheet = it.result!!
                                val intent = Intent(activity, GlobalWorksheetsHomeActivity::class.java)
                                // These extras select the my-worksheets tab on the home screen,
                                // and CLEAR_TOP removes activities above an existing instance of
                                // it from the stack.
                                intent.putExtra("openTabId", R.id.action_my_worksheets)
                                intent.putExtra("open_my_worksheet_tab_id", 1)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(intent)

                                Log.d("GlobalEditWorksheetFragment","IF Launch Type: ${mLaunchType}")
                            } else {
                                Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER)
                            }
                        }

                }
                else{
                    // The create request uses the name from the name dialog together with the
                    // subject and topic; toString turns any null into "null".
                    viewModel.createWorksheet(mHashSet, mSubject.toString(), mTopicName.toString(),mWorksheetName.toString())
                        .observe(this) {
                            hideLoadingDialog()
                            frameLayoutProgress?.visibility = View.GONE
                            if (it.networkStatus == NetworkStatus.SUCCESS) {
                                worksheet = it.result!!
                                val intent = Intent(activity, GlobalWorksheetsHomeActivity::class.java)
                                intent.putExtra("openTabId", R.id.action_my_worksheets)
                                intent.putExtra("open_my_worksheet_tab_id", 1)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(intent)

                                Log.d("GlobalEditWorksheetFragment","IF Launch Type: ${mLaunchType}")
                            } else {
                                Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER)
                            }
                        }

                }

            } else {
                // Updates the worksheet's own id with the current question ids; on success
                // handleSavedWorksheet replaces this screen with the detail screen.
                viewModel.updateWorksheet(mHashSet, worksheet.worksheetId!!).observe(this) {
                    hideLoadingDialog()
                    frameLayoutProgress?.visibility = View.GONE
                    if (it.networkStatus == NetworkStatus.SUCCESS) {
                        worksheet = it.result!!
                        handleSavedWorksheet()
                    } else {
                        Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER)
                    }
                }
            }

            // The dialog closes as soon as the request starts, not when it finishes; the progress
            // overlay remains until the observer runs.
            dialog.dismiss()
        }

    }

    // Removes from the adapter's own list at the index stored by onQuestionClicked, then resets it
    // to -1. notifyDataSetChanged redraws every row, not only the removed one.
    private fun deleteQuestion() {
        adapter.data?.removeAt(questionPositionTobeDeleted)
        adapter.notifyDataSetChanged()
        questionPositionTobeDeleted = -1
    }

    fun showLoadingDialog() {
        AlertUtil.showLoadingDialog(worksheetActivity, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() = AlertUtil.hideLoadingDialog()

    fun showMessage(msg: String) = AlertUtil.showToast(worksheetActivity, msg)

    fun showMessage(msg: Int) = AlertUtil.showToast(worksheetActivity, msg)

    // The worksheet field already holds the server's result, so the bundle carries the saved
    // version and its id to the detail screen. The host activity is finished first, so this screen
    // is not kept under the detail screen.
    private fun handleSavedWorksheet() {
        frameLayoutProgress?.visibility = View.VISIBLE
        Helper.showToast(getString(R.string.strWorksheetSavedMessage), Toast.LENGTH_SHORT, Gravity.CENTER)

        worksheetActivity.finish()
        val bundle = Bundle()
        bundle.putParcelable("worksheet", worksheet)
        bundle.putString("worksheetId", worksheet.worksheetId)
        Helper.startActivity(worksheetActivity,
            GlobalWorksheetDetailActivity::class.java, bundle, true)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled add screen leaves the list untouched. On success the returned list replaces
        // questions entirely, and data!! throws if no result intent came back.
        if (requestCode == ADD_QUESTION && resultCode == Activity.RESULT_OK) {
            questions = data!!.getParcelableArrayListExtra<GlobalQuestionEntity>("result_data")!!
            adapter.setData(questions)
        }
    }

    companion object {
        const val DATA = "data"

        private const val TAG = "GlobalEditWorksheetFragment"
        /**
         * Response codes passed to CustomAlertDialog, echoed back in onDialogButtonClick to tell
         * the back dialog and the delete dialog apart.
         */
        private const val DO_BACK = 0
        private const val DELETE_QUESTION = 1
        /**
         * Request code matched in onActivityResult for the add-questions screen.
         */
        private const val ADD_QUESTION = 100

        /**
         * Builds the edit-flow arguments; the "worksheet" key makes onCreate take its first
         * branch. The list must be a java.util.ArrayList at runtime, or the cast throws.
         */
        fun newInstance(worksheet: GlobalWorksheet,mWorksheetId: String?,questions: List<GlobalQuestionEntity>,mLaunchType:String?) =
            GlobalEditWorksheetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("worksheet", worksheet)
                    putString("worksheetId", mWorksheetId)
                    putParcelableArrayList("questions",
                        questions as java.util.ArrayList<out Parcelable>?
                    )
                    putString("launchType",mLaunchType)
                }
            }

        /**
         * Builds the preview-flow arguments; with no "worksheet" key, onCreate takes its "topic"
         * branch and uses mSelectedQuestions as the list.
         */
        fun newInstance(mWorksheetId: String?,mSubject: String,mTopicName: String,mSelectedQuestions: ArrayList<GlobalQuestionEntity>,mLaunchType: String?) =
            GlobalEditWorksheetFragment().apply {
                arguments = Bundle().apply {
                    putString("worksheetId", mWorksheetId)
                    putString("subject", mSubject)
                    putString("topic",mTopicName)
                    putParcelableArrayList("selectedQuestions",mSelectedQuestions)
                    putString("launchType", mLaunchType)
                }
            }



    }
}
