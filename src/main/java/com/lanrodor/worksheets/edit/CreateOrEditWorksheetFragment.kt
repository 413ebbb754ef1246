/*
 * Lets the user review a worksheet's question list, delete questions, add more from a question
 * list screen and save the result. onCreate reads the arguments built by one of the newInstance
 * factories into worksheet, questions and mWorksheetName. onViewCreated then hands questions to
 * the recycler adapter, and saving and deleting later work on the list the adapter reports as its
 * data. Saving goes through one or two non-cancelable dialogs before question ids reach
 * WorksheetDetailsInteractor.createWorksheet, and the save outcome is handled by a local broadcast
 * receiver registered only between onStart and onStop. Back presses reach doBack while the
 * fragment is started, and CustomAlertDialog answers return through onDialogButtonClick, keyed by
 * DO_BACK or DELETE_QUESTION.
 */
package com.lanrodor.worksheets.edit

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonArray
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.questionbank.network.Task
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.WorksheetDetailActivity
import com.lanrodor.worksheets.WorksheetDetailsInteractor
import com.lanrodor.worksheets.adapters.EditWorkSheetDetailsRecyclerAdapter
import com.lanrodor.worksheets.common.OnQuestionClickListener
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.questionbank.QuestionListActivity

class CreateOrEditWorksheetFragment : Fragment(), View.OnClickListener, OnbackPresedTeno,
    OnQuestionClickListener, CustomAlertDialog.CustomAlertDialogCallback {
    internal var position=0
    /**
     * Filled in onCreate from the "worksheetName" argument and passed unchanged to the saved
     * dialog when the launch type is "Saved Worksheets".
     */
    private var mWorksheetName = ""
    /**
     * Working list shown on screen: a copy of originalQuestions when editing, "selectedQuestions"
     * when creating, and replaced wholesale by the list returned to onActivityResult.
     */
    private lateinit var questions: ArrayList<QuestionEntity>
    /**
     * Set only on the edit path and null when creating. It is compared with questions using ==,
     * which for lists means equal size and element-by-element equals.
     */
    private var originalQuestions: ArrayList<QuestionEntity>? = null
    /**
     * -1 means no deletion is pending. onQuestionClicked sets it, deleteQuestion consumes it, and
     * a cancelled delete dialog resets it.
     */
    private var questionPositionTobeDeleted = -1
    private lateinit var worksheet: Worksheet
    private lateinit var adapter: EditWorkSheetDetailsRecyclerAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Host activity cast in onAttach. Lifecycle methods such as onCreate and onStart use it, so
     * they depend on onAttach having run with a CreateOrEditWorksheetActivity host; any other
     * Activity host makes the cast throw.
     */
    private lateinit var activity: CreateOrEditWorksheetActivity
    /**
     * Incremented once per question during the logging loop in createWorksheet and used only in
     * that log output.
     */
    var mPos = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context as CreateOrEditWorksheetActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when the fragment has no arguments, so instances are expected to come from
        // a newInstance factory.
        val arguments = arguments!!
        // A non-null "worksheet" parcelable selects edit mode, otherwise a "board" key selects
        // create mode. With neither, worksheet and questions stay uninitialized, and the first
        // read of either throws UninitializedPropertyAccessException.
        if (arguments.containsKey("worksheet") && arguments.getParcelable<Parcelable>("worksheet") != null) {
            worksheet = arguments.getParcelable("worksheet")!!
            originalQuestions = arguments.getParcelableArrayList("questions")
            // questions becomes a separate ArrayList holding the same elements, so the two lists
            // compare equal until one of them changes; the !! throws when "questions" is missing.
            questions = ArrayList()
            questions.addAll(originalQuestions!!)
            activity.setActionBarTitle(R.string.strEditWorksheetTitle)
            // When the argument is absent, toString() on the null value gives the four-letter text
            // "null", not an empty string.
            mWorksheetName = (arguments.getString("worksheetName") as String?).toString() // nullable, as the SDK annotates it
            Log.d(TAG, "IF onCreate: " + arguments.getString("worksheetName"))
        } else if (arguments.containsKey("board")) {
            worksheet = Worksheet()
            worksheet.board = arguments.getString("board")
            worksheet.standard = arguments.getString("standard")
            worksheet.subject = arguments.getString("subject")
            worksheet.topic = arguments.getString("topic")
            mWorksheetName = (arguments.getString("worksheetName") as String?).toString() // nullable, as the SDK annotates it
            Log.d(TAG, "ELSE IF onCreate: " + arguments.getString("worksheetName"))
            questions = ArrayList()
            activity.setActionBarTitle(R.string.text_label_preview)
            // Falls back to an empty list when "selectedQuestions" is absent, so questions is
            // always initialized on this path.
            questions = arguments.getParcelableArrayList("selectedQuestions") ?: ArrayList()
        }
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_worksheet_details, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomAdapter()
        setViews()
    }

    /**
     * Must run after onCreateView because requireView throws until the view exists.
     */
    private fun setCustomAdapter() {
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip relayout for them.
        requireView().findViewById<RecyclerView>(R.id.rv_questions_list_worksheet_details_fragment).setHasFixedSize(true)
        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_questions_list_worksheet_details_fragment).layoutManager =
            layoutManager
        adapter = EditWorkSheetDetailsRecyclerAdapter(activity, this, this)
        requireView().findViewById<RecyclerView>(R.id.rv_questions_list_worksheet_details_fragment).adapter =
            adapter
        // From here on, createWorksheet and deleteQuestion read adapter.data rather than the
        // questions field.
        adapter.setData(questions)
    }

    private fun setViews() {
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetDetailsTopic).also {
            it.text = worksheet.topic
        }
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetDetailsBoardAndClass).also {
            // For example board "B1" and standard "7" display as "B1 Class: 7"; a null board is
            // formatted as the text "null".
            it.text = String.format(
                "%s Class: %s",
                worksheet.board,
                worksheet.standard
            )
        }
        // Both buttons share this fragment's onClick, which branches on the view id.
        requireView().findViewById<Button>(R.id.buttonEditWorksheetDetailsSave).also {
            it.setOnClickListener(this)
        }
        requireView().findViewById<Button>(R.id.buttonEditWorksheetDetailsAddQuestions).also {
            it.setOnClickListener(this)
        }
    }

    /**
     * The receiver is registered here and unregistered in onStop, so broadcasts sent while the
     * fragment is stopped are not handled.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("worksheet-has-been-saved")
        filter.addAction("show-error")
        filter.addAction("show-error-message")
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter)
        activity.registerOnBackPressedListener(this)
    }

    /**
     * Dispatches local broadcasts by action; actions outside the three registered in onStart never
     * reach it.
     */
    internal var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            when (intent.action) {
                "worksheet-has-been-saved" -> handleSavedWorksheet(intent)
                "show-error" -> handleError(intent)
                "show-error-message" -> {
                    hideLoadingDialog()
                    // The DATA extra is read as an Int string resource id; Bundle.getInt gives 0
                    // when the key is missing. With no extras at all, only the loading dialog is
                    // hidden.
                    extras?.let { showMessage(it.getInt(DATA)) }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver)
        activity.removeOnBackPressedListener()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit_worksheet_details, menu)
    }

    /**
     * Saving checks three cases in order: fewer than five questions shows a toast, an unchanged
     * edit shows a notice dialog, and otherwise the question ids are collected and the naming or
     * saved dialog is opened. For example, four questions give the toast and nothing is sent.
     */
    private fun createWorksheet() {
        // The !! throws if the adapter holds no data list.
        val questions = adapter.data!!
        if (questions.size < 5) {
            Helper.showToast(
                "You need to have atleast 5 questions to save a worksheet",
                Toast.LENGTH_LONG,
                Gravity.CENTER
            )
        } else if (originalQuestions != null && originalQuestions == this.questions) {
            val dialog =
                CustomAlertDialog(activity, 0, null, R.string.strEditWorksheetMessage, R.string.str_btn_ok, -1)
        } else {
            // Only question ids are sent, in the order the adapter holds them.
            val jsonArray = JsonArray()
            for (questionEntity in questions) {
                jsonArray.add(questionEntity.questionId)
                Log.d(TAG, "Sr.No: $mPos")
                Log.d(TAG, "Question: " + questionEntity.questionText)
                Log.d(TAG, "Options: " + questionEntity.answerEntities)
                Log.d(TAG, "Correct Answer: " + questionEntity.correctAnswers)
                Log.d(TAG, "Attempted Answer: " + questionEntity.attemptAnswers)
                mPos++
            }
            // The progress overlay is shown before any dialog opens; only the close icon of the
            // naming dialog hides it again.
            requireView().findViewById<FrameLayout>(R.id.progress_frame).also {
                it.visibility = View.VISIBLE
            }
            val bundle = arguments
            // equals on a null String? with ignoreCase returns false against a non-null text, so a
            // missing "launchType" takes the naming-dialog branch.
            if (bundle?.getString("launchType").equals("Saved Worksheets", ignoreCase = true)) {
                Log.d(TAG, "IF createWorksheet: $mWorksheetName")
                Log.d(TAG, "IF createWorksheet: " + arguments?.getString("worksheetName"))
                onCreateDialogForWorksheetSaved(jsonArray, mWorksheetName)
                Log.d(TAG, "createWorksheet: Created directly without check")
            }
            else {
                Log.d(TAG, "ELSE createWorksheet: $mWorksheetName")
                Log.d(TAG, "ELSE createWorksheet: " + arguments?.getString("worksheetName"))
                onCreateDialogToEditWorksheetName(jsonArray)
            }
        }
    }

    /**
     * Asks for a new worksheet name in a non-cancelable dialog. Close clears the field, hides the
     * progress overlay and dismisses. Save rejects an empty field and otherwise opens the saved
     * dialog with the typed text. Only length zero is rejected, so a name of spaces passes.
     */
    private fun onCreateDialogToEditWorksheetName(mJsonArray:JsonArray) {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(requireContext())
        // Get the layout inflater
        val inflater = requireActivity().layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val layout = inflater.inflate(R.layout.dialog_edit_worksheet_name, null)
        val imageClose =
            layout.findViewById<ImageView>(R.id.imageViewDialogEditWorksheetNameClose)
        val textTopicName =
            layout.findViewById<MaterialTextView>(R.id.materialTextViewDialogEditWorksheetNameChapterName)
        val wrapperWorksheetName =
            layout.findViewById<TextInputLayout>(R.id.textInputLayoutDialogEditWorksheetNameEnterName)
        val worksheetName =
            layout.findViewById<TextInputEditText>(R.id.textInputEditTextDialogEditWorksheetNameEnterName)
        val save = layout.findViewById<Button>(R.id.buttonDialogEditWorksheetNameSave)
        builder.setView(layout)
        textTopicName.text = worksheet.topic
        val dialog = builder.create()
        // Called before show(), because window features must be requested before the dialog
        // installs its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.show()
        imageClose.setOnClickListener {
            // Clearing the field before dismissing means a name typed here is not kept once the
            // dialog is closed.
            if (worksheetName.text != null) worksheetName.text!!.clear()
            requireView().findViewById<FrameLayout>(R.id.progress_frame).visibility = View.GONE
            dialog.dismiss()
        }
        save.setOnClickListener {
            if (worksheetName.text != null
                && worksheetName.text!!.length == 0
            ) {
                wrapperWorksheetName.error = "Worksheet name cannot be empty"
            } else {
                // The name is captured as a String before the field is cleared on the next line,
                // so clearing does not affect what is saved.
                onCreateDialogForWorksheetSaved(mJsonArray, worksheetName.text.toString())
                if (worksheetName.text != null) worksheetName.text!!.clear()
                dialog.dismiss()
            }
        }
    }

    /**
     * Confirms the save in a non-cancelable dialog. The create request is sent only when "got it"
     * is tapped, using the ids and name captured by the caller plus the worksheet's board,
     * standard, subject and topic. The receiver registered in onStart handles the broadcast
     * actions that report a save or an error.
     */
    private fun onCreateDialogForWorksheetSaved(mJsonArray:JsonArray, mNewWorksheetName: String) {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(requireContext())
        // Get the layout inflater
        val inflater = requireActivity().layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val layout = inflater.inflate(R.layout.dialog_worksheet_saved, null)
        val gotIt = layout.findViewById<TextView>(R.id.materialTextViewDialogWorksheetSavedGotIt)
        builder.setView(layout)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.show()
        gotIt.setOnClickListener {
            WorksheetDetailsInteractor.createWorksheet(
                activity,
                mJsonArray,
                worksheet.board,
                worksheet.standard,
                worksheet.subject,
                worksheet.topic,
                mNewWorksheetName)
            Log.d(TAG, "onCreateDialogForWorksheetSaved: $mNewWorksheetName")
            dialog.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Logs the tap as an analytics event before running the save checks.
            R.id.buttonEditWorksheetDetailsSave -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_save_create_worksheet.value, null)
                createWorksheet()
            }
            // Only a "Saved Worksheets" launch opens the question list screen. Any other launch
            // finishes the host activity instead, ending this screen.
            R.id.buttonEditWorksheetDetailsAddQuestions -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_add_from_qs_bank_worksheet.value, null)
                val arguments = arguments
                //for on Saved worksheet
                if (arguments?.getString("launchType").equals("Saved Worksheets", true)) {
                    val preference = SelectedPreference(
                        worksheet.board,
                        worksheet.standard,
                        worksheet.subject,
                        worksheet.topic
                    )
                    val intent = Intent(activity, QuestionListActivity::class.java)
                    // Sends the current questions field, so the question list screen starts from
                    // what is already in the worksheet.
                    intent.putParcelableArrayListExtra(
                        "added_questions",
                        questions
                    )
                    intent.putExtra(
                        "selected_preference",
                        preference
                    )
                    intent.putExtra("worksheetName", getArguments()?.getString("worksheetName"))
                    // ADD_QUESTION is the request code onActivityResult checks to take the
                    // returned list.
                    startActivityForResult(intent, ADD_QUESTION)
                    Log.d(TAG, "onClick: " + getArguments()?.getString("worksheetName"))
                }
                else{
                    requireActivity().finish()
                }
            }
        }
    }

    private fun openQuestionBank() {
        val preference = SelectedPreference(
            worksheet.board,
            worksheet.standard,
            worksheet.subject,
            worksheet.topic
        )
        val intent = Intent(activity, QuestionListActivity::class.java)

        val bundle = arguments
        questions = bundle?.getParcelableArrayList<QuestionEntity>("questions")!!
        intent.putParcelableArrayListExtra("added_questions", questions)
        intent.putExtra("selected_preference", preference)
        startActivityForResult(intent, ADD_QUESTION)
    }

    /**
     * Only records the position and asks for confirmation. Removal happens in onDialogButtonClick
     * once DELETE_QUESTION comes back with the positive button.
     */
    override fun onQuestionClicked(position: Int) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_delete_qs_create_worksheet.value, null)
        questionPositionTobeDeleted = position
        val dialog = CustomAlertDialog(
            activity,
            DELETE_QUESTION,
            this,
            R.string.delete_question,
            R.string.ok,
            com.payu.payuui.R.string.cancel
        )
    }

    /**
     * For a "Saved Worksheets" launch, an unchanged list leaves at once and a changed list asks
     * for confirmation with DO_BACK; every other launch finishes the host activity directly.
     */
    override fun doBack() {
        //for on Saved worksheet
        val bundle = arguments
        if (bundle?.getString("launchType").equals("Saved Worksheets", true)) {
        if (questions == originalQuestions) {
            // The listener is removed before onBackPressed is called, the same order
            // onDialogButtonClick uses for a confirmed DO_BACK.
            activity.removeOnBackPressedListener()
            activity.onBackPressed()
        } else {
            val dialog =
                CustomAlertDialog(
                    activity,
                    DO_BACK,
                    this,
                    R.string.exit_message,
                    R.string.ok,
                    com.payu.payuui.R.string.cancel
                )
        }
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Removes the item from the adapter's own list and redraws the whole list. It relies on
     * questionPositionTobeDeleted holding a valid index; removeAt(-1) would throw
     * IndexOutOfBoundsException. For example, deleting from six questions leaves five, which can
     * still be saved; deleting from five leaves four, which createWorksheet refuses.
     */
    private fun deleteQuestion() {
        val questions = adapter.data
        questions?.removeAt(questionPositionTobeDeleted)
        adapter.notifyDataSetChanged()
        questionPositionTobeDeleted = -1
    }

    /**
     * Only three response-code and button pairs act. Anything else, such as a negative answer to
     * DO_BACK, leaves the screen as it is.
     */
    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        if (responseCode == DO_BACK && button == Dialog.BUTTON_POSITIVE) {
            activity.removeOnBackPressedListener()
            activity.onBackPressed()
        } else if (responseCode == DELETE_QUESTION && button == Dialog.BUTTON_POSITIVE) {
            deleteQuestion()
        } else if (responseCode == DELETE_QUESTION && button == Dialog.BUTTON_NEGATIVE) {
            questionPositionTobeDeleted = -1
        }
    }

    fun showLoadingDialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    /**
     * Called when a "show-error-message" broadcast arrives, before its message is shown.
     */
    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    fun showMessage(msg: String) {
        AlertUtil.showToast(activity, msg)
    }

    /**
     * msg is a string resource id, as delivered in the DATA extra of error broadcasts.
     */
    fun showMessage(msg: Int) {
        AlertUtil.showToast(activity, msg)
    }

    /**
     * Runs on "worksheet-has-been-saved". It replaces worksheet with the broadcast's "worksheet"
     * extra (the !! throws if absent), finishes the host activity and then starts
     * WorksheetDetailActivity with that worksheet and its id. A failure to start is only logged.
     */
    private fun handleSavedWorksheet(intent: Intent) {
        requireView().findViewById<FrameLayout>(R.id.progress_frame).also {
            it.visibility = View.VISIBLE
        }
        Helper.showToast(getString(R.string.strWorksheetSavedMessage), Toast.LENGTH_SHORT, Gravity.CENTER)
        worksheet = intent.getParcelableExtra("worksheet")!!
        activity.finish()
        val bundle = Bundle()
        bundle.putParcelable("worksheet", worksheet)
        bundle.putString("worksheetId", worksheet.worksheetId)
        try {
            Helper.startActivity(activity, WorksheetDetailActivity::class.java, bundle, true)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "handleSavedWorksheet: " + e.message)
        }
    }

    /**
     * Hides the progress overlay first, so it is hidden even when no message follows. Messages are
     * shown only for the CREATE_WORKSHEET task, compared case-insensitively.
     */
    private fun handleError(intent: Intent) {
        requireView().findViewById<FrameLayout>(R.id.progress_frame).also {
            it.visibility = View.GONE
        }
        val extras = intent.extras
        if (extras != null) {
            // Expects a "task-id" extra whenever extras exist; a missing one makes the !! throw.
            val taskId = extras.getString("task-id")!!
            if (taskId.equals(Task.CREATE_WORKSHEET.name, ignoreCase = true)) {
                val errorSubType = extras.getString("error-sub-type")
                // Other sub types show nothing beyond hiding the overlay.
                if (errorSubType == "show-network-error") {
                    Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER)
                } else if (errorSubType == "show-teno-server-error") {
                    showMessage(extras.getInt(DATA))
                }
            }
        }
    }

    /**
     * Only a RESULT_OK answer to ADD_QUESTION is used. The returned "result_data" list replaces
     * questions and is rebound to the adapter, so later equality checks against originalQuestions
     * use the returned list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_QUESTION && resultCode == Activity.RESULT_OK) {
            questions = data!!.getParcelableArrayListExtra("result_data")!!
            adapter.setData(questions)
            val level = data.getStringExtra("worksheetLevel")
            // A null or blank level, for example "  ", hides both the level label and its
            // separator view; any other text shows both and sets the label.
            if (level == null || level.isBlank()) {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetDetailsLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewEditWorksheetDetails).visibility = View.GONE
            } else {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetDetailsLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewEditWorksheetDetails).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetDetailsLevel).text = data.getStringExtra("worksheetLevel")
            }
        }
    }

    companion object {
        private const val TAG = "CreateOrEditWorksheetFragment"
        /**
         * DO_BACK and DELETE_QUESTION are response codes given to CustomAlertDialog and matched
         * again in onDialogButtonClick.
         */
        private const val DO_BACK = 0
        private const val DELETE_QUESTION = 1
        /**
         * Request code for the question list screen, checked in onActivityResult.
         */
        private const val ADD_QUESTION = 100
        /**
         * Bundle key under which error broadcasts carry a string resource id.
         */
        const val DATA = "data"

        /**
         * Builds edit-mode arguments; onCreate takes its first branch because "worksheet" is set.
         * The cast requires questions to already be an ArrayList and throws ClassCastException for
         * any other List.
         */
        fun newInstance(
            worksheet: Worksheet,
            questions: List<QuestionEntity>,
            mLaunchType: String?,
            mWorksheetName: String?
        ) : CreateOrEditWorksheetFragment {
            val args = Bundle()
            args.putParcelable("worksheet", worksheet)
            args.putParcelableArrayList("questions", questions as ArrayList<QuestionEntity>)
            args.putString("launchType", mLaunchType)
            args.putString("worksheetName", mWorksheetName)
            Log.d(TAG, "1 newInstance: $mWorksheetName")
            Log.d(TAG, "2 newInstance: " + args.getString("worksheetName"))
            val fragment = CreateOrEditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds create-mode arguments with no questions, name or launch type. onCreate then
         * starts with an empty list, and saving goes through the naming dialog.
         */
        fun newInstance(
            boardName: String,
            standardName: String, subjectName: String, topicName: String
        ) : CreateOrEditWorksheetFragment {
            val args = Bundle()
            args.putString("board", boardName)
            args.putString("standard", standardName)
            args.putString("subject", subjectName)
            args.putString("topic", topicName)
            val fragment = CreateOrEditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Like the four-argument factory, but also passes the chosen questions as
         * "selectedQuestions" and a name. Without a launch type, Add Questions finishes the
         * activity rather than opening the question list.
         */
        fun newInstance(
            boardName: String,
            standardName: String, subjectName: String, topicName: String,
            questions : List<QuestionEntity>?, mWorksheetName: String?
        ) : CreateOrEditWorksheetFragment {
            val args = Bundle()
            args.putString("board", boardName)
            args.putString("standard", standardName)
            args.putString("subject", subjectName)
            args.putString("topic", topicName)
            args.putParcelableArrayList("selectedQuestions", questions as ArrayList<QuestionEntity>)
            args.putString("worksheetName", mWorksheetName)
            Log.d(TAG, "3 newInstance: $mWorksheetName")
            Log.d(TAG, "4 newInstance: " + args.getString("worksheetName"))
            val fragment = CreateOrEditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
