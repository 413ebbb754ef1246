/*
 * Shows a paged list of questions for a chosen board, standard, subject and topic, lets the user
 * narrow it to one difficulty level, and passes the selected questions on to the worksheet editor.
 * In onCreate, the fragment arguments fill QuestionListViewModel with the preference and any
 * questions added earlier. setUpView builds a QuestionListAdapter over that view model's LiveData
 * and runs again whenever the level filter changes. Reporting a question opens
 * ReportAnIssueCheckboxDialog, and its answer comes back through onDialogResponse. The outcome
 * arrives as a local broadcast, which is handled only between onStart and onStop. Leaving by the
 * toolbar or by the back key asks for confirmation only while some questions are selected.
 */
package com.lanrodor.worksheets.questionbank

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.global.worksheets.ReportAnIssueCheckboxDialog
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.questionbank.entity.AnswerEntity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.WorksheetDetailsInteractor
import com.lanrodor.worksheets.edit.CreateOrEditWorksheetActivity
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.questionbank.adapter.QuestionListAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Several listener interfaces are implemented so the adapter, the report dialog, the host activity
 * and CustomAlertDialog can all call back into this one fragment.
 */
class QuestionListFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener, OnDialogResponseListener, OnbackPresedTeno, CustomAlertDialog.CustomAlertDialogCallback {

    /**
     * Adapter position of the question whose report dialog was opened last; reportIssueCallback
     * sets it and broadcastReceiver reads it to mark that row, so it stays null until a report is
     * started.
     */
    @JvmField
    var position: Int? = null
    /**
     * Reassigned on every setUpView call, so it refers to the adapter built by the latest filter
     * change.
     */
    lateinit var questionListAdapter: QuestionListAdapter
    lateinit var questionListViewModel: QuestionListViewModel
    private lateinit var questionListActivity: QuestionListActivity
    /**
     * The three level flags are all rewritten on every level button tap, so at most one of them is
     * true at any time.
     */
    private var mIsBeginnerSelected: Boolean = false
    private var mIsIntermediateSelected: Boolean = false
    private var mIsAdvancedSelected: Boolean = false
    /**
     * Holds zero or one level key, which removeBracketsFromListOfString joins into the filter
     * string for getQuestions.
     */
    private var mLevelsArray: ArrayList<String> = arrayListOf()
    /**
     * Read only through safe calls when the report dialog is built, so each worksheet field is
     * passed as null while this is null.
     */
    var worksheet: Worksheet? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host is QuestionListActivity; the
        // reference is kept for back handling and the broadcast manager.
        this.questionListActivity = context as QuestionListActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mLevelsArray.clear()
        // ViewModelProvider(this) ties the view model to this fragment. SELECTED_PREFERENCE must
        // be in the arguments or the !! throws. If ADDED_QUESTIONS is absent, the selection starts
        // empty. The first unfiltered query starts before any view exists.
        questionListViewModel = ViewModelProvider(this)[QuestionListViewModel::class.java].apply {
            selectedPreference = requireArguments().getParcelable(SELECTED_PREFERENCE)!!
            selectedQuestionList =
                if (requireArguments().containsKey(ADDED_QUESTIONS)) requireArguments()
                    .getParcelableArrayList(ADDED_QUESTIONS)!!
                else arrayListOf()
            getQuestions("")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_question_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An empty key loads the unfiltered list.
        setUpView("")
        // Must run after setUpView, because its observer reads the lateinit questionListAdapter
        // and would throw if the LiveData delivered a value before the adapter was assigned.
        initSwipeToRefresh()

        val worksheetName = arguments?.getString("worksheetName")
        // A missing worksheet name is only logged; setResultAndGoBack still forwards it as null.
        if (worksheetName.isNullOrEmpty()) {
            Log.d(TAG, "onViewCreated: " + arguments?.getString("worksheetName"))
        }

        // Tapping the preview bar logs the analytics event and opens the editor with the current
        // selection.
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutQuestionListPreview)
            .setOnClickListener {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_done_create_worksheet.value, null)
                setResultAndGoBack()
            }

        // %02d pads to two digits, so one question shows "01 Question" and twelve show "12
        // Questions".
        if (questionListViewModel.selectedQuestionList.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutQuestionListPreview)
                .visibility = View.VISIBLE
            if (questionListViewModel.selectedQuestionList.size == 1) {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions)
                    .text = String.format(
                    "%02d Question", questionListViewModel.selectedQuestionList.size
                )
            } else {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions).text =
                    String.format(
                        "%02d Questions", questionListViewModel.selectedQuestionList.size
                    )
            }

        }

        val buttonBeginner: Button = view.findViewById(R.id.buttonQuestionListBeginner)
        val buttonIntermediate: Button = view.findViewById(R.id.buttonQuestionListIntermediate)
        val buttonAdvanced: Button = view.findViewById(R.id.buttonQuestionListAdvanced)

        // Works as a toggle. The first tap filters to EASY, and a second tap on the same button
        // clears the filter. Tapping Beginner and then Advanced swaps EASY for HARD directly,
        // because Advanced's own flag is still false.
        buttonBeginner.setOnClickListener {
            if (!mIsBeginnerSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("EASY")
                // With the list ["EASY"] this passes the key "EASY".
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = true
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).text = "Beginner"
                Log.d(TAG, "Beginner onViewCreated: " + removeBracketsFromListOfString(mLevelsArray));
            } else {
                // Clearing reloads the unfiltered list and hides the level label and its divider.
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.GONE
            }
        }

        // Same toggle as Beginner, with the level key MEDIUM and the label "Intermediate".
        buttonIntermediate.setOnClickListener {
            if (!mIsIntermediateSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("MEDIUM")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(buttonIntermediate)
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonAdvanced)
                mIsIntermediateSelected = true
                mIsBeginnerSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).text = "Intermediate"
                Log.d(TAG, "Intermediate onViewCreated: " + removeBracketsFromListOfString(mLevelsArray));
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.GONE
            }
        }

        // Same toggle as Beginner, with the level key HARD and the label "Advanced".
        buttonAdvanced.setOnClickListener {
            if (!mIsAdvancedSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("HARD")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(buttonAdvanced)
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                mIsAdvancedSelected = true
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).text = "Advanced"
                Log.d(TAG, "Advanced onViewCreated: " + removeBracketsFromListOfString(mLevelsArray));
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.GONE
            }
        }
    }

    /**
     * Joins the list's toString output into a comma-separated key. ["EASY","HARD"] gives "[EASY,
     * HARD]", which becomes "EASY,HARD", and an empty list gives "". Spaces inside an entry are
     * removed too.
     */
    private fun removeBracketsFromListOfString(mArrayList: ArrayList<String>): String {
        var text = mArrayList.toString()
        text = text.replace("[", "")
        text = text.replace("]", "")
        text = text.replace(" ", "")
        return text
    }

    /**
     * The selected look is the red background with a cancel icon at the end, which tells the user
     * a second tap clears the filter.
     */
    private fun setUpLookSelected(mParsedButton: Button) {
        mParsedButton.setBackgroundResource(R.drawable.bg_red_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_filter, 0)
        mParsedButton.setPadding(0, 0, 4, 0)
    }

    /**
     * Restores the white background and removes the cancel icon and the extra padding.
     */
    private fun setUpLookUnSelected(mParsedButton: Button) {
        mParsedButton.setBackgroundResource(R.drawable.bg_white_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mParsedButton.setPadding(0, 0, 0, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.worksheet_question_bank_menu, menu)
        // The menu's done item stays hidden, so the preview bar is the only way to finish
        // selecting.
        menu.findItem(R.id.done).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Applies the same rule as doBack. With nothing selected it leaves at once; otherwise it
        // opens the confirm dialog with code 0, the value of DO_BACK that onDialogButtonClick
        // checks for.
        if (item.itemId == android.R.id.home) {
            if (questionListViewModel.selectedQuestionList.isEmpty()) {
                questionListActivity.removeOnBackPressedListener()
                questionListActivity.onBackPressed()
            } else {
                CustomAlertDialog(questionListActivity,
                    0,
                    this,
                    R.string.exit_message,
                    R.string.ok,
                    R.string.cancel)
            }
        }
        // The super result is returned even for home, so this method does not itself report the
        // item as consumed.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts CreateOrEditWorksheetActivity with the four preference fields, the selected question
     * list and the worksheet name from the arguments, which may be null.
     */
    private fun setResultAndGoBack() {
        val createOrEditWorksheetActivity = Intent(requireActivity(), CreateOrEditWorksheetActivity::class.java)
        createOrEditWorksheetActivity.putExtra("board", questionListViewModel.selectedPreference.board)
        createOrEditWorksheetActivity.putExtra("standard", questionListViewModel.selectedPreference.standard)
        createOrEditWorksheetActivity.putExtra("subject", questionListViewModel.selectedPreference.subject)
        createOrEditWorksheetActivity.putExtra("topic", questionListViewModel.selectedPreference.topic)
        createOrEditWorksheetActivity.putParcelableArrayListExtra("selectedQuestions", questionListViewModel.selectedQuestionList)
        createOrEditWorksheetActivity.putExtra("worksheetName", arguments?.getString("worksheetName"))
        startActivity(createOrEditWorksheetActivity)
    }

    /**
     * The bundle must hold str_reason or the !! throws. The loading dialog stays up until
     * broadcastReceiver receives one of its two actions.
     */
    override fun onDialogResponse(bundle: Bundle) {
        val map = HashMap<String, String>()
        map["reason"] = bundle.getString("str_reason")!!
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_submit_report_an_issue_create_worksheet.value, map)
        showLoadingDialog()
        WorksheetDetailsInteractor.reportAnIssueOfQuestion(bundle.getString("str_question_id"), bundle.getString("str_comment"), bundle.getString("str_reason"))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Another interface callback
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onClick(v: View?) {
    }

    /**
     * Registration here is paired with unregistration in onStop, so broadcasts and back presses
     * reach this fragment only while it is started.
     */
    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction("question_error_reported")
        intentFilter.addAction("data_conflict")
        LocalBroadcastManager.getInstance(questionListActivity).registerReceiver(broadcastReceiver, intentFilter)
        questionListActivity.registerOnBackPressedListener(this)
    }

    /**
     * Both actions hide the loading dialog and mark the row at position. position must already
     * have been set by reportIssueCallback, or the !! throws.
     */
    internal var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras
            when (intent.action) {
                "question_error_reported" -> {
                    hideLoadingDialog()
                    questionListAdapter.markAsErrorReported(position!!)
                }
                "data_conflict" -> {
                    hideLoadingDialog()
                    if (bundle != null) {
                        // The "data" extra is read as an Int message and shown as a toast; without
                        // extras, data_conflict only hides the loading dialog.
                        showMessage(bundle.getInt("data"))
                        questionListAdapter.markAsErrorReported(position!!)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list for one filter key, where "" means no filter. It binds a new adapter to
     * the shared selectedQuestionList, observes the paged list, the network state and the question
     * count for the view's lifetime, and refreshes the header.
     */
    private fun setUpView(mFilterKey: String) {
        // Opens the report dialog for the question at the given adapter position
        val reportIssueCallback: (Int) -> Unit = { position ->
            CoroutineScope(Dispatchers.Main).launch {
                // Stored so broadcastReceiver can mark the reported row once the server answers.
                this@QuestionListFragment.position = position
                val question = questionListAdapter.getQuestionDetails(position)
                val answerEntities: List<AnswerEntity>? = question?.answerEntities
                // Questions with more than two answers take the first overload with flag true and
                // pass a third answer and an optional fourth. For example, four answers pass
                // entries 0–3, three answers pass null as the fourth, and two answers use the
                // shorter call with flag false.
                if (answerEntities?.size!! > 2) {
                    ReportAnIssueCheckboxDialog.newInstance(
                        true,
                        worksheet?.worksheetId,
                        worksheet?.worksheetTitle,
                        worksheet?.worksheetLevel?.value,
                        questionListViewModel.selectedPreference.board,
                        questionListViewModel.selectedPreference.standard,
                        worksheet?.schoolId,
                        questionListViewModel.selectedPreference.subject,
                        questionListViewModel.selectedPreference.topic,
                        worksheet?.subTopic,
                        question?.questionId,
                        question?.questionText,
                        question?.answerEntities?.get(0)?.text,
                        question?.answerEntities?.get(1)?.text,
                        question?.answerEntities?.get(2)?.text,
                        question?.answerEntities?.getOrNull(3)?.text,
                        question?.attemptAnswers?.get(0)?.text,
                        question?.correctAnswers?.get(0)?.text
                    ).show(childFragmentManager, TAG)
                } else {
                    ReportAnIssueCheckboxDialog.newInstance(
                        false,
                        worksheet?.worksheetId,
                        worksheet?.worksheetTitle,
                        worksheet?.worksheetLevel?.value,
                        questionListViewModel.selectedPreference.board,
                        questionListViewModel.selectedPreference.standard,
                        worksheet?.schoolId,
                        questionListViewModel.selectedPreference.subject,
                        questionListViewModel.selectedPreference.topic,
                        worksheet?.subTopic,
                        question?.questionId,
                        question?.questionText,
                        question?.answerEntities?.get(0)?.text,
                        question?.answerEntities?.get(1)?.text,
                        question?.attemptAnswers?.get(0)?.text,
                        question?.correctAnswers?.get(0)?.text
                    ).show(childFragmentManager, TAG)
                }
            }
        }
        // The adapter receives a retry lambda that goes to the view model and the report callback
        // defined above.
        questionListAdapter = QuestionListAdapter(requireContext(),
            this,
            questionListViewModel.selectedQuestionList,
            questionListViewModel.questionCount,
            { questionListViewModel.retry() },
            reportIssueCallback)
        requireView().findViewById<RecyclerView>(R.id.rvQuestionsList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvQuestionsList).adapter = questionListAdapter
        questionListAdapter = QuestionListAdapter(requireContext(),
            this,
            questionListViewModel.selectedQuestionList,
            questionListViewModel.questionCount,
            { questionListViewModel.retry() },
            reportIssueCallback)
        requireView().findViewById<RecyclerView>(R.id.rvQuestionsList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvQuestionsList).adapter = questionListAdapter
        // Each paged list for this filter key replaces the adapter's contents.
        questionListViewModel.getQuestions(mFilterKey).observe(viewLifecycleOwner) { questions ->
            questionListAdapter.submitList(questions)
        }
        // Each network state is handed to the adapter as it arrives.
        questionListViewModel.getNetworkState().observe(viewLifecycleOwner) { networkState ->
            questionListAdapter.setNetworkState(networkState)
        }
        // Visibility and the choice between "Question" and "Questions" follow questionCount, while
        // the number shown is the size of selectedQuestionList.
        questionListViewModel.questionCount.observe(viewLifecycleOwner) { questionCount ->
            if (questionCount > 0) {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutQuestionListPreview)
                    .visibility = View.VISIBLE
                if (questionCount == 1) {
                    requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions).text = String.format(
                        "%02d Question", questionListViewModel.selectedQuestionList.size
                    )
                } else {
                    requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions).text = String.format(
                        "%02d Questions", questionListViewModel.selectedQuestionList.size
                    )
                }

            } else {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutQuestionListPreview).visibility = View.GONE
            }
        }

        // The header shows the topic and a line such as "Board Class: 5", built from the board and
        // the standard.
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListTopic).text = questionListViewModel.selectedPreference.topic
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListBoardAndClass).text = String.format(
            "%s Class: %s", questionListViewModel.selectedPreference.board, questionListViewModel.selectedPreference.standard
        )
    }

    /**
     * Drives the full-screen loading and error views only while the adapter has no rows; once rows
     * exist, refresh states are not shown here.
     */
    private fun initSwipeToRefresh() {
        questionListViewModel.getRefreshState().observe(viewLifecycleOwner) { networkState ->
            if (questionListAdapter.currentList == null || questionListAdapter.currentList.let { it?.size == 0 }) {
                setInitialLoadingState(networkState)
            }
        }
    }

    /**
     * The error text is visible only when a message exists, the retry button only on FAILED and
     * the progress bar only on RUNNING, so a null state hides all three. The retry listener is set
     * again on each call.
     */
    private fun setInitialLoadingState(networkState: NetworkState?) {
        networkState?.message?.let { requireView().findViewById<TextView>(R.id.tvErrorMessage).text = it }
        requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility = if (networkState?.message == null) View.GONE else View.VISIBLE
        requireView().findViewById<Button>(R.id.btnRetry).visibility = if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener {
            questionListViewModel.retry()
        }
    }

    /**
     * The dialog stays up until hideLoadingDialog runs, which broadcastReceiver does.
     */
    fun showLoadingDialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    /**
     * msg is an Int handed straight to AlertUtil.showToast.
     */
    fun showMessage(msg: Int) {
        AlertUtil.showToast(activity, msg)
    }

    /**
     * Called by the host activity through the listener registered in onStart. The listener is
     * removed before onBackPressed so that the following back press is not routed here again.
     */
    override fun doBack() {
        if (questionListViewModel.selectedQuestionList.isEmpty()) {
            questionListActivity.removeOnBackPressedListener()
            questionListActivity.onBackPressed()
        } else {
            CustomAlertDialog(questionListActivity,
                0,
                this,
                R.string.exit_message,
                R.string.ok,
                R.string.cancel)
        }
    }

    /**
     * Undoes both registrations made in onStart.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(questionListActivity).unregisterReceiver(broadcastReceiver)
        questionListActivity.removeOnBackPressedListener()
    }

    companion object {
        private const val TAG = "QuestionListFragment"
        /**
         * Argument keys read in onCreate; SELECTED_PREFERENCE is required and ADDED_QUESTIONS is
         * optional.
         */
        const val SELECTED_PREFERENCE = "selected_preference"
        const val ADDED_QUESTIONS = "added_questions"
        const val RESULT_DATA = "result_data"
        /**
         * The bundle becomes the fragment arguments and must contain SELECTED_PREFERENCE before
         * onCreate runs.
         */
        fun newInstance(bundle: Bundle): QuestionListFragment {
            return QuestionListFragment().apply {
                arguments = bundle
            }
        }

        // request-code
        private const val DO_BACK = 0
    }

    override fun onDialogDismiss() {
    }

    /**
     * Leaves only for the DO_BACK dialog when the positive button is pressed; any other button or
     * code keeps the screen open with its selection.
     */
    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        if (responseCode == DO_BACK) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                questionListActivity.removeOnBackPressedListener()
                questionListActivity.onBackPressed()
            }
        }
    }
}
