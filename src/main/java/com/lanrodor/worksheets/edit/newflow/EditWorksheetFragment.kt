/*
 * Shows a worksheet's questions so the user can delete some, add more from a separate screen, and
 * then save the list. onCreate reads the arguments built by one of the two newInstance factories.
 * One set holds a full worksheet and its original questions (edit mode). The other holds board,
 * standard, subject, topic and already-selected questions (preview mode). onViewCreated binds the
 * questions to a RecyclerView adapter. Deletions go through a confirmation dialog, and the
 * add-questions screen returns a list that replaces the current one. Saving collects question ids,
 * passes through one or two dialogs and hands the ids to the view model or interactor. A local
 * broadcast receiver, registered only between onStart and onStop, reacts to saved and error
 * broadcasts.
 */
package com.lanrodor.worksheets.edit.newflow

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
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
import com.lanrodor.worksheets.edit.newflow.addquestions.AddQuestionsActivity
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.home.WorksheetsHomeActivity

/**
 * The fragment serves as the click listener for both buttons, the host's back handler, the
 * adapter's question-tap listener and the callback for its dialogs. The companion's request codes
 * tell the dialog answers apart.
 */
class EditWorksheetFragment : Fragment(), View.OnClickListener, OnbackPresedTeno, OnQuestionClickListener, CustomAlertDialog.CustomAlertDialogCallback {
    /**
     * Built in the init block, so it already exists when onStart registers it.
     */
    internal lateinit var broadcastReceiver: BroadcastReceiver

    /**
     * Assigned in onAttach. If the host is any other activity type, the cast there throws, and
     * every later step assumes this field is set.
     */
    private lateinit var mEditWorksheetActivity: EditWorksheetActivity
    private var mWorksheetId: String = ""
    private var mLaunchType: String = ""
    /**
     * A value of -1 means no deletion is pending. onQuestionClicked sets it, and a confirmed
     * delete or a cancel resets it.
     */
    private var questionPositionTobeDeleted = -1
    private lateinit var adapter: EditWorkSheetDetailsRecyclerAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Set only in edit mode and null in preview mode. createWorksheet compares it with questions
     * to detect an unchanged worksheet.
     */
    private var originalQuestions: ArrayList<QuestionEntity>? = null
    /**
     * Advanced once per question logged in createWorksheet and never reset here, so repeated saves
     * keep counting upward.
     */
    var mPos=0
    internal var position: Int = 0
    /**
     * In edit mode this is a separate ArrayList holding the same elements as originalQuestions. In
     * preview mode it is the argument list itself. An add-questions result replaces it.
     */
    private lateinit var questions: ArrayList<QuestionEntity>
    private lateinit var worksheet: Worksheet

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            mEditWorksheetActivity = context as EditWorksheetActivity
        }
    }

    /**
     * The arguments decide the mode: a non-null "worksheet" parcelable selects edit mode,
     * otherwise a "board" key selects preview mode. With no arguments at all, arguments!! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
           if (arguments!!.containsKey("worksheet") && arguments!!.getParcelable<Parcelable>("worksheet")!=null) {
               // Calling toString on a nullable String turns a missing id into the text "null"
               // rather than failing.
               mWorksheetId = arguments!!.getString("worksheetId").toString()
               worksheet= arguments!!.getParcelable("worksheet")!!
               originalQuestions = arguments!!.getParcelableArrayList<QuestionEntity>("questions")
               questions = ArrayList()
               // The copy keeps originalQuestions unchanged if the working list is mutated, so the
               // later equality check still has the starting contents.
               questions.addAll(originalQuestions!!)
               // onClick later reads this title back to tell edit mode from preview mode.
               mEditWorksheetActivity.setActionBarTitle(R.string.strEditWorksheetTitle)
               mLaunchType = arguments!!.getString("launchType").toString()
               Log.d(TAG, "IF onCreate: "+arguments!!.getString("worksheetName"))

        }else if (arguments!!.containsKey("board")) {
               worksheet = Worksheet()
               mWorksheetId = arguments!!.getString("worksheetId").toString()
               worksheet.board = arguments!!.getString("board")
               worksheet.standard = arguments!!.getString("standard")
               worksheet.subject = arguments!!.getString("subject")
               worksheet.topic = arguments!!.getString("topic")
               mLaunchType = arguments!!.getString("launchType").toString()
               questions = ArrayList()
               mEditWorksheetActivity.setActionBarTitle(R.string.text_label_preview)
            // Replaces the empty list created above with the caller's selected questions.
            questions=arguments!!.getParcelableArrayList<QuestionEntity>("selectedQuestions")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_worksheet, container, false)
    }

    /**
     * The adapter is attached before the header views and buttons are set up. Both steps use
     * requireView, so they can only run once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomAdapter()
        setViews()
    }

    /**
     * Registration here is paired with unregistration in onStop, so broadcasts and back presses
     * reach this fragment only while it is started.
     */
    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter("worksheet-has-been-saved")
        intentFilter.addAction("show-error")
        intentFilter.addAction("show-error-message")
        LocalBroadcastManager.getInstance(mEditWorksheetActivity).registerReceiver(broadcastReceiver, intentFilter)
        mEditWorksheetActivity.registerOnBackPressedListener(this)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(mEditWorksheetActivity).unregisterReceiver(broadcastReceiver)
        mEditWorksheetActivity.removeOnBackPressedListener()
    }

    /**
     * Only the save and add-questions buttons are wired to this listener, in setViews.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonEditWorksheetSave -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_save_create_worksheet.value, null)
                createWorksheet()
            }
            R.id.buttonEditWorksheetAddQuestions -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_add_from_qs_bank_worksheet.value,null)
                // The mode is inferred from the action bar title. If the bar or its title is
                // missing, the code treats the screen as preview mode.
                var isEditWorksheet = false
                val actionBar = mEditWorksheetActivity.supportActionBar
                if (actionBar != null && actionBar.title != null) {
                    isEditWorksheet = actionBar.title == requireActivity().getString(R.string.strEditWorksheetTitle)
                }
                if (isEditWorksheet){
                    val selectedPreference = SelectedPreference(worksheet.board, worksheet.standard, worksheet.subject, worksheet.topic)
                    val intent = Intent(activity, AddQuestionsActivity::class.java)
                    intent.putExtra("worksheetId", mWorksheetId)
                    // The current list goes to the add screen, whose "result_data" comes back
                    // through onActivityResult.
                    intent.putParcelableArrayListExtra("added_questions", questions)
                    intent.putExtra("selected_preference", selectedPreference)
                    intent.putExtra("launchType",mLaunchType)
                    startActivityForResult(intent, ADD_QUESTION)
                }
                else{
                    // In preview mode the add button just closes the host activity instead of
                    // opening the add screen.
                    requireActivity().finish()
                }

            }
        }
    }

    /**
     * Closes the host directly, with no confirmation dialog.
     */
    override fun doBack() {
        requireActivity().finish()
    }

    /**
     * Only remembers the tapped position and asks for confirmation. The actual removal happens in
     * onDialogButtonClick under the DELETE_QUESTION code.
     */
    override fun onQuestionClicked(position: Int) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_delete_qs_create_worksheet.value, null)
        questionPositionTobeDeleted = position
        CustomAlertDialog(
                activity, DELETE_QUESTION,
                this, R.string.delete_question, R.string.ok, com.payu.payuui.R.string.cancel)
    }

    /**
     * Each branch needs both the matching request code and button. Any other combination, such as
     * a negative answer to DO_BACK, does nothing.
     */
    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        if (responseCode == DO_BACK && button == DialogInterface.BUTTON_POSITIVE) {
            // The fragment's back listener is detached before the activity's back handling is
            // triggered.
            mEditWorksheetActivity.removeOnBackPressedListener()
            mEditWorksheetActivity.onBackPressed()
        } else if (responseCode == DELETE_QUESTION && button == DialogInterface.BUTTON_POSITIVE) {
            deleteQuestion()
        } else if (responseCode == DELETE_QUESTION && button == DialogInterface.BUTTON_NEGATIVE) {
            // A cancelled delete clears the pending position so a later confirm cannot remove a
            // stale row.
            questionPositionTobeDeleted = -1
        }
    }

    /**
     * setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size. The
     * adapter is then filled with the current questions.
     */
    private fun setCustomAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewEditWorksheet).setHasFixedSize(true)
        layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerViewEditWorksheet).layoutManager = layoutManager
        adapter = EditWorkSheetDetailsRecyclerAdapter(mEditWorksheetActivity, this, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewEditWorksheet).adapter = adapter
        adapter.setData(questions)
    }

    private fun setViews() {
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetTopic).text =worksheet.topic
        // For example, board "State" and standard "7" give "State Class: 7".
        val boardAndClass = String.format("%s Class: %s", worksheet.board, worksheet.standard)
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetBoardAndClass).text = boardAndClass
        requireView().findViewById<Button>(R.id.buttonEditWorksheetSave).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.buttonEditWorksheetAddQuestions).setOnClickListener(this)
    }

    /**
     * Validates and starts a save from the adapter's data, which reflects deletions. With 4
     * questions it only shows a toast. With 5 or more it either reports that nothing changed or
     * builds the id list for the matching save path.
     */
    private fun createWorksheet() {
        val arraylist = adapter.data!!
        if (arraylist.size < 5) {
            Helper.showToast("You need to have atleast 5 questions to save a worksheet", Toast.LENGTH_LONG, Gravity.CENTER)
        } else {
            // Only edit mode has originals. ArrayList equality compares elements in order, so an
            // unchanged edit stops at an informational dialog and nothing is sent.
            if (originalQuestions != null && originalQuestions == questions) {
                CustomAlertDialog(
                        activity, DO_BACK,
                        null, R.string.strEditWorksheetMessage, R.string.str_btn_ok, -1)
                return
            }

            val list = ArrayList<String>()
            val questionOrderList = JsonArray()
            // The launch type is matched ignoring case. "Saved Worksheets" collects ids into a
            // plain string list, and any other value collects them into a JsonArray.
            if (mLaunchType.equals("Saved Worksheets",true)){
                // i and j advance together, so arraylist[j] visits each position exactly once in
                // display order. That order becomes the saved question order.
                var i = 0
                var j = 0
                while (i < arraylist.size) {
                    val questionEntity = arraylist[j]
                    list.add(questionEntity.questionId)
                    // log list of questions
                    Log.d(TAG, "Sr.No: $mPos")
                    Log.d(TAG, "Question: ${questionEntity.questionText}")
                    Log.d(TAG, "Options: ${questionEntity.answerEntities}")
                    Log.d(TAG, "Correct Answer: ${questionEntity.correctAnswers}")
                    Log.d(TAG, "Attempted Answer: ${questionEntity.attemptAnswers}")
                    j++
                    i++
                    mPos++
                }
            }else{
                var i = 0
                var j = 0
                while (i < arraylist.size) {
                    val questionEntity = arraylist[j]
                    questionOrderList.add(questionEntity.questionId)
                    Log.d(TAG, "Sr.No: $mPos")
                    Log.d(TAG, "Question: ${questionEntity.questionText}")
                    Log.d(TAG, "Options: ${questionEntity.answerEntities}")
                    Log.d(TAG, "Correct Answer: ${questionEntity.correctAnswers}")
                    Log.d(TAG, "Attempted Answer: ${questionEntity.attemptAnswers}")
                    j++
                    i++
                    mPos++
                }
            }

            // This overlay stays visible while the dialogs run. The name dialog's close icon hides
            // it again.
            requireView().findViewById<FrameLayout>(R.id.frameLayoutEditWorksheet).visibility = View.VISIBLE
            if (mLaunchType.equals("Saved Worksheets",true)) {
                // Saved worksheets skip the naming step. An empty name is passed because the edit
                // request uses only the id and the list.
                onCreateDialogForWorksheetSaved(list, null, "")
            } else {
                onCreateDialogToEditWorksheetName(questionOrderList)
            }
        }
    }

    /**
     * Removes the row chosen in onQuestionClicked. If the adapter has no data, nothing is removed,
     * but the list is still redrawn and the position is reset.
     */
    private fun deleteQuestion() {
        val data = adapter.data
        data?.removeAt(questionPositionTobeDeleted)
        adapter.notifyDataSetChanged()
        questionPositionTobeDeleted = -1
    }

    fun showLoadingDialog() {
        // The loading dialog's text comes from the "please wait" string resource.
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    fun showMessage(msg: String) {
        AlertUtil.showToast(activity, msg)
    }

    /**
     * This overload takes a string resource id, which the receiver reads from the "data" extra.
     */
    fun showMessage(msg: Int) {
        AlertUtil.showToast(activity, msg)
    }

    /**
     * Handles the "worksheet-has-been-saved" broadcast. It takes the saved worksheet from the
     * intent, closes the host, then starts the detail screen with that worksheet and its id. A
     * failure while starting is logged and otherwise ignored.
     */
    private fun handleSavedWorksheet(intent: Intent) {
        requireView().findViewById<FrameLayout>(R.id.frameLayoutEditWorksheet).visibility = View.VISIBLE
        Helper.showToast(getString(R.string.strWorksheetSavedMessage), Toast.LENGTH_SHORT, Gravity.CENTER)
        // A broadcast without a "worksheet" extra makes this !! throw.
        worksheet = intent.getParcelableExtra("worksheet")!!
        mEditWorksheetActivity.finish()
        val bundle = Bundle()
        bundle.putParcelable("worksheet", worksheet)
        bundle.putString("worksheetId", worksheet.worksheetId)
        try {
            Helper.startActivity(mEditWorksheetActivity, WorksheetDetailActivity::class.java, bundle, true)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "handleSavedWorksheet: " + e.message)
        }

    }

    /**
     * Handles "show-error" by hiding the progress frame. A message appears only for
     * worksheet-creation tasks: a server error shows the resource id from "data", a network error
     * shows a fixed text, and other sub-types show nothing.
     */
    private fun handleError(intent: Intent) {
        requireView().findViewById<FrameLayout>(R.id.progress_frame).visibility = View.GONE
        val extras = intent.extras
        if (extras != null) {
            val taskId = extras.getString("task-id")
            // Extras without "task-id" make this !! throw. The comparison with the task name
            // ignores case.
            if (taskId!!.equals(Task.CREATE_WORKSHEET.name, ignoreCase = true)) {
                val errorType = extras.getString("error-sub-type")
                if (errorType != null) {
                    when (errorType) {
                        "show-teno-server-error" -> AlertUtil.showToast(activity, extras.getInt("data"))
                        "show-network-error" -> Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER)
                    }
                }
            }
        }
    }

    /**
     * Reacts only to a successful add-questions result. It replaces the working list with
     * "result_data" and rebinds the adapter. A non-blank "worksheetLevel" shows the level label
     * and its divider; a null or blank level hides both.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_QUESTION && resultCode == Activity.RESULT_OK) {
            questions = data!!.getParcelableArrayListExtra("result_data")!!
            adapter.setData(questions)
            val level = data.getStringExtra("worksheetLevel")
            if (level?.isNotBlank() == true) {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewEditWorksheet).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetLevel).text = data.getStringExtra("worksheetLevel")
            } else {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewEditWorksheet).visibility = View.GONE
            }
        }
    }


    /**
     * Asks for a name before creating a new worksheet. The dialog cannot be cancelled, so only the
     * close icon or a successful save dismisses it.
     */
    private fun onCreateDialogToEditWorksheetName(mJsonArray: JsonArray) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().getLayoutInflater()
        val view = inflater.inflate(R.layout.dialog_edit_worksheet_name, null)
        val imageViewDialogEditWorksheetNameClose = view.findViewById<ImageView>(R.id.imageViewDialogEditWorksheetNameClose)
        val materialTextViewDialogEditWorksheetNameChapterName = view.findViewById<MaterialTextView>(R.id.materialTextViewDialogEditWorksheetNameChapterName)
        val textInputLayoutDialogEditWorksheetNameEnterName = view.findViewById<TextInputLayout>(R.id.textInputLayoutDialogEditWorksheetNameEnterName)
        val textInputEditTextDialogEditWorksheetNameEnterName = view.findViewById<TextInputEditText>(R.id.textInputEditTextDialogEditWorksheetNameEnterName)
        val buttonDialogEditWorksheetNameSave = view.findViewById<Button>(R.id.buttonDialogEditWorksheetNameSave)
        builder.setView(view)
        materialTextViewDialogEditWorksheetNameChapterName.text = worksheet.topic
        val dialog = builder.create()
        // A window feature must be requested before the dialog's content is created, so this comes
        // before show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.show()
        imageViewDialogEditWorksheetNameClose.setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.frameLayoutEditWorksheet).visibility = View.GONE
            textInputEditTextDialogEditWorksheetNameEnterName.text?.clear()
            dialog.dismiss()
        }

        buttonDialogEditWorksheetNameSave.setOnClickListener {
            // Only zero-length text is rejected. The error then stays on the input layout and the
            // dialog remains open.
            if (textInputEditTextDialogEditWorksheetNameEnterName.text?.length == 0) {
                textInputLayoutDialogEditWorksheetNameEnterName.error = "Worksheet name cannot be empty"
            } else {
                // The create path needs only the JsonArray and the name, so an empty id list is
                // passed.
                onCreateDialogForWorksheetSaved(ArrayList(), mJsonArray, textInputEditTextDialogEditWorksheetNameEnterName.text.toString())
                textInputEditTextDialogEditWorksheetNameEnterName.text?.clear()
                dialog.dismiss()
            }
        }

    }

    /**
     * The save request is sent only when the user taps "got it". Edit mode sends the id and string
     * list through EditWorksheetViewModel. Other launch types send the JsonArray, the worksheet's
     * board, standard, subject and topic, and the new name through WorksheetDetailsInteractor.
     * mArrayList is empty on the create path, and mJsonArray is null on the edit path.
     */
    private fun onCreateDialogForWorksheetSaved(
        mArrayList: ArrayList<String>,
        mJsonArray: JsonArray?,
        mNewWorksheetName: String
    ) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().getLayoutInflater()
        val view = inflater.inflate(R.layout.dialog_worksheet_saved, null)
        val materialTextViewDialogWorksheetSavedGotIt = view.findViewById<TextView>(R.id.materialTextViewDialogWorksheetSavedGotIt)
        builder.setView(view)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.show()
        materialTextViewDialogWorksheetSavedGotIt.setOnClickListener {
            Log.d(TAG, "onCreateDialogForWorksheetSaved: " + activity)
            Log.d(TAG, "onCreateDialogForWorksheetSaved: $mArrayList")
            Log.d(TAG, "onCreateDialogForWorksheetSaved: ${worksheet.board}")
            Log.d(TAG, "onCreateDialogForWorksheetSaved: ${worksheet.standard}")
            Log.d(TAG, "onCreateDialogForWorksheetSaved: ${worksheet.subject}")
            Log.d(TAG, "onCreateDialogForWorksheetSaved: ${worksheet.topic}")
            Log.d(TAG, "Worksheet Id: $mWorksheetId")
            Log.d(TAG, "MODEL Worksheet Id: ${worksheet.worksheetId}")
            Log.d(TAG, "Found you")
            if (mLaunchType.equals("Saved Worksheets",true)){
                val viewModel = EditWorksheetViewModel()
                viewModel.onClickEditWorksheet(requireContext(), EditWorksheetModel(mWorksheetId, mArrayList))
                val intent = Intent(mEditWorksheetActivity, WorksheetsHomeActivity::class.java)
                // These two extras choose the "my worksheets" tab and its inner tab 1 on the home
                // screen.
                intent.putExtra("openTabId", R.id.action_my_worksheets)
                intent.putExtra("open_my_worksheet_tab_id", 1)
                // With CLEAR_TOP, if the home activity is already in the task, the activities
                // above it are removed instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                Log.d(TAG, "IF Launch Type: $mLaunchType")
                dialog.dismiss()
            }else{
                WorksheetDetailsInteractor.createWorksheet(activity, mJsonArray, worksheet.board, worksheet.standard, worksheet.subject, worksheet.topic, mNewWorksheetName)
                val intent = Intent(mEditWorksheetActivity, WorksheetsHomeActivity::class.java)
                intent.putExtra("openTabId", R.id.action_my_worksheets)
                intent.putExtra("open_my_worksheet_tab_id", 1)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                Log.d(TAG, "ELSE Launch Type: $mLaunchType")
                dialog.dismiss()
            }
        }

    }

    /**
     * DELETE_QUESTION and DO_BACK are the dialog codes that onDialogButtonClick switches on.
     * ADD_QUESTION is the request code matched in onActivityResult.
     */
    companion object {
        private const val TAG = "EditWorksheetFragment"
        const val DATA  ="data"
        private const val DELETE_QUESTION = 1
        private const val DO_BACK = 0
        private const val ADD_QUESTION = 100

        /**
         * Storing "worksheet" makes onCreate take the edit-mode branch, with the questions under
         * "questions".
         */
        fun newInstance(
            mWorksheet: Worksheet,
            mWorksheetId: String?,
            mQuestionList: ArrayList<QuestionEntity>,
            mLaunchType: String?
        ): EditWorksheetFragment {
            val args = Bundle()
            args.putParcelable("worksheet", mWorksheet)
            args.putString("worksheetId", mWorksheetId)
            args.putParcelableArrayList("questions",mQuestionList)
            args.putString("launchType",mLaunchType)
            val fragment = EditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * No "worksheet" key is stored here, so the "board" key sends onCreate into the preview
         * branch, with the questions under "selectedQuestions".
         */
        fun newInstance(
            mWorksheetId: String?,
            boardName: String,
            standardName: String,
            subjectName: String,
            topicName: String,
            mQuestionList: ArrayList<QuestionEntity>,
            mLaunchType: String?
        ): EditWorksheetFragment {
            val args = Bundle()
            args.putString("worksheetId", mWorksheetId)
            args.putString("board", boardName)
            args.putString("standard", standardName)
            args.putString("subject", subjectName)
            args.putString("topic", topicName)
            args.putParcelableArrayList("selectedQuestions",mQuestionList)
            args.putString("launchType",mLaunchType)
            val fragment = EditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The receiver calls handlers that use requireView. These calls work because it is registered
     * only between onStart and onStop, while the view exists.
     */
    init {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val extras = intent.extras
                when (intent.action) {
                    "worksheet-has-been-saved" -> handleSavedWorksheet(intent)
                    "show-error" -> handleError(intent)
                    "show-error-message" -> {
                        hideLoadingDialog()
                        // A "show-error-message" broadcast hides the loading dialog. The toast is
                        // shown only when the intent carries extras, and it reads "data" as a
                        // string resource id.
                        extras?.let { showMessage(it.getInt("data")) }
                    }
                }
            }
        }
    }
}
