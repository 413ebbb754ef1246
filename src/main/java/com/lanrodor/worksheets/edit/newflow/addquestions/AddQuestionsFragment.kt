/*
 * Lets the user browse questions loaded through QuestionListViewModel, narrow them to one
 * difficulty level, report a problem with a question and send the chosen questions on to
 * EditWorksheetActivity. In onCreate the arguments fill the view model with a required
 * SelectedPreference and an optional preselected list. setUpView then builds the adapter and
 * observes the question pages, network state and count, and it runs again whenever a level button
 * changes the filter key. Report dialogs answer through onDialogResponse, and the local broadcast
 * receiver, live only between onStart and onStop, closes the loading dialog and marks the reported
 * row. Back and up navigation exit at once when nothing is selected; otherwise they ask for
 * confirmation first.
 */
package com.lanrodor.worksheets.edit.newflow.addquestions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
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
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.WorksheetDetailsInteractor
import com.lanrodor.worksheets.edit.newflow.EditWorksheetActivity
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.QuestionListViewModel
import com.lanrodor.worksheets.questionbank.Status
import com.lanrodor.worksheets.questionbank.adapter.QuestionListAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The host must be AddQuestionsActivity because onAttach casts to it. The fragment implements the
 * dialog, back-press and alert callback interfaces so it can pass itself as the listener to each
 * of them.
 */
class AddQuestionsFragment : Fragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener, OnDialogResponseListener, OnbackPresedTeno,
    CustomAlertDialog.CustomAlertDialogCallback {

    /**
     * The three level flags act as one toggle group: at most one is true, set by its own button
     * handler, and a second tap on the selected button clears all three.
     */
    private var mIsAdvancedSelected = false
    private var mIsBeginnerSelected = false
    private var mIsIntermediateSelected = false
    /**
     * Adapter position of the question whose report dialog was opened last. It is set in
     * onReportAnIssue and read by broadcastReceiver to mark that row as reported.
     */
    private var mPosition: Int? = null
    /**
     * Passed field by field, through safe calls, into the report dialog, so a null worksheet sends
     * null for every worksheet field.
     */
    private var mWorksheet: Worksheet? = null

    companion object {
        private const val TAG = "AddQuestionsFragment"
        const val RESULT_DATA = "result_data"
        /**
         * Request code given to CustomAlertDialog and checked in onDialogButtonClick to recognise
         * the exit confirmation.
         */
        private const val DO_BACK = 0x00

        /**
         * Argument keys read in onCreate. SELECTED_PREFERENCE is required, because it is
         * dereferenced with !!, while ADDED_QUESTIONS is optional.
         */
        const val ADDED_QUESTIONS: String = "added_questions"
        const val SELECTED_PREFERENCE: String = "selected_preference"

        /**
         * The caller's bundle becomes the fragment arguments unchanged. It must hold a
         * SelectedPreference under SELECTED_PREFERENCE, or onCreate throws.
         */
        fun newInstance(bundle: Bundle): AddQuestionsFragment {
            val fragment = AddQuestionsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mQuestionListViewModel: QuestionListViewModel
    private lateinit var mQuestionListAdapter: QuestionListAdapter
    private lateinit var mQuestionListActivity: AddQuestionsActivity
    /**
     * Holds at most one level code at a time. removeBracketsFromListOfString turns it into the
     * filter key given to setUpView.
     */
    private val mLevelsArray = ArrayList<String>()

    /**
     * The click and spinner callbacks have empty bodies; the level buttons use their own lambdas
     * instead.
     */
    override fun onClick(v: View?) {}

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity.
        mQuestionListActivity = context as AddQuestionsActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mLevelsArray.clear()

        // Scoped to this fragment, so the view model survives configuration changes, and its
        // preference and selection are then overwritten again from the arguments.
        mQuestionListViewModel = ViewModelProvider(this).get(QuestionListViewModel::class.java)
        mQuestionListViewModel.selectedPreference =
            requireArguments().getParcelable<SelectedPreference>(SELECTED_PREFERENCE)!!
        // If the key is missing, selection starts with a new empty list. If the key is present but
        // holds null, the !! throws.
        if (requireArguments().containsKey(ADDED_QUESTIONS)) {
            mQuestionListViewModel.selectedQuestionList =
                requireArguments().getParcelableArrayList<QuestionEntity>(ADDED_QUESTIONS)!!
        } else {
            mQuestionListViewModel.selectedQuestionList = ArrayList<QuestionEntity>()
        }
        // Starts an unfiltered load before the view exists; setUpView asks for the same empty key
        // again once the view is ready.
        mQuestionListViewModel.getQuestions("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_questions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setUpView must run before initSwipeToRefresh, because the refresh observer reads the
        // lateinit mQuestionListAdapter.
        setUpView("")
        initSwipeToRefresh()
        // Tapping the preview bar logs an analytics event and hands the current selection to
        // EditWorksheetActivity.
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutAddQuestionsPreview)
            .setOnClickListener {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_done_create_worksheet.value,
                    null
                )
                setResultAndGoBack()
            }

        // Shows the count for preselected questions right away, before questionCount emits. %02d
        // pads to two digits, so 1 gives "01 Question" and 12 gives "12 Questions".
        if (mQuestionListViewModel.selectedQuestionList.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutAddQuestionsPreview).visibility =
                View.VISIBLE
            if (mQuestionListViewModel.selectedQuestionList.size == 1) {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestions).text =
                    String.format("%02d Question", mQuestionListViewModel.selectedQuestionList.size)
            } else {
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestions).text =
                    String.format("%02d Questions", mQuestionListViewModel.selectedQuestionList.size)
            }
        }

        val beginnerButton = view.findViewById<Button>(R.id.buttonAddQuestionsBeginner)
        val intermediateButton = view.findViewById<Button>(R.id.buttonAddQuestionsIntermediate)
        val advancedButton = view.findViewById<Button>(R.id.buttonAddQuestionsAdvanced)
        // On a first tap, this level becomes the only filter and the list reloads with that code.
        // On a tap while it is already selected, the filter is cleared and the list reloads
        // unfiltered.
        beginnerButton.setOnClickListener {
            if (!mIsBeginnerSelected) {
                mLevelsArray.clear()
                // With a single entry the filter key is just "EASY"; the other buttons use
                // "MEDIUM" and "HARD" the same way.
                mLevelsArray.add("EASY")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(beginnerButton)
                setUpLookUnSelected(intermediateButton)
                setUpLookUnSelected(advancedButton)
                mIsBeginnerSelected = true
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false

                // The level label and its divider are visible only while some level is selected.
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewAddQuestions).visibility =
                    View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel)
                    .text =
                    "Beginner"

                Log.d(
                    TAG,
                    "Beginner onViewCreated: " + removeBracketsFromListOfString(mLevelsArray)
                )
            } else {
                // Deselect path: it resets every button look, every flag and the label, and
                // reloads with an empty filter key.
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(beginnerButton)
                setUpLookUnSelected(intermediateButton)
                setUpLookUnSelected(advancedButton)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false

                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewAddQuestions).visibility =
                    View.GONE
            }
        }

        intermediateButton.setOnClickListener {
            if (!mIsIntermediateSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("MEDIUM")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(intermediateButton)
                setUpLookUnSelected(beginnerButton)
                setUpLookUnSelected(advancedButton)
                mIsIntermediateSelected = true
                mIsBeginnerSelected = false
                mIsAdvancedSelected = false

                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewAddQuestions).visibility =
                    View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel)
                    .text =
                    "Intermediate"

                Log.d(
                    TAG,
                    "Intermediate onViewCreated: " + removeBracketsFromListOfString(mLevelsArray)
                )
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(beginnerButton)
                setUpLookUnSelected(intermediateButton)
                setUpLookUnSelected(advancedButton)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false

                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewAddQuestions).visibility =
                    View.GONE
            }
        }

        advancedButton.setOnClickListener {
            if (!mIsAdvancedSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("HARD")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(advancedButton)
                setUpLookUnSelected(beginnerButton)
                setUpLookUnSelected(intermediateButton)
                mIsAdvancedSelected = true
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false

                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewAddQuestions).visibility =
                    View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel)
                    .text =
                    "Advanced"

                Log.d(
                    TAG,
                    "Advanced onViewCreated: " + removeBracketsFromListOfString(mLevelsArray)
                )
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(beginnerButton)
                setUpLookUnSelected(intermediateButton)
                setUpLookUnSelected(advancedButton)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false

                requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsLevel).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewAddQuestions).visibility =
                    View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Uses the host activity as the context. This registration pairs with the unregister in
        // onStop, so broadcasts sent while the fragment is stopped are not received.
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(mQuestionListActivity)
        val intentFilter: IntentFilter = IntentFilter().apply {
            addAction("question_error_reported")
            addAction("data_conflict")
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter)

        // From now on the activity calls doBack on a back press, until onStop or an exit path
        // removes the listener.
        mQuestionListActivity.registerOnBackPressedListener(this)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(mQuestionListActivity).unregisterReceiver(broadcastReceiver)
        mQuestionListActivity.removeOnBackPressedListener()
    }

    /**
     * Expects a non-null bundle holding str_reason, str_question_id and str_comment from the
     * report dialog; a null bundle or a missing reason throws at the !!.
     */
    override fun onDialogResponse(bundle: Bundle?) {
        val hashMap = HashMap<String, String>()
        hashMap["reason"] = bundle?.getString("str_reason")!!
        AnalyticsWrapper.trackAnalyticsEvent(
            CleverTapEvents.tap_submit_report_an_issue_create_worksheet.value, hashMap
        )
        // The loading dialog stays up until broadcastReceiver hides it on either of its two
        // actions.
        showLoadingDialog()
        WorksheetDetailsInteractor.reportAnIssueOfQuestion(
            bundle!!.getString("str_question_id"),
            bundle.getString("str_comment"),
            bundle.getString("str_reason")
        )
    }

    /**
     * With no selection it exits directly; otherwise it shows the exit confirmation, and exit then
     * happens in onDialogButtonClick.
     */
    override fun doBack() {
        if (mQuestionListViewModel.selectedQuestionList.isEmpty()) {
            // The listener is removed before onBackPressed so the activity's own back handling
            // runs instead of calling doBack again.
            mQuestionListActivity.removeOnBackPressedListener()
            mQuestionListActivity.onBackPressed()
        } else {
            CustomAlertDialog(
                mQuestionListActivity,
                AddQuestionsFragment.DO_BACK,
                this,
                R.string.exit_message,
                R.string.ok,
                com.payu.payuui.R.string.cancel
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button follows the same rule as doBack. The result of super is still returned, so
        // this method does not consume the event.
        if (item.itemId == android.R.id.home) {
            if (mQuestionListViewModel.selectedQuestionList.isEmpty()) {
                mQuestionListActivity.removeOnBackPressedListener()
                mQuestionListActivity.onBackPressed()
            } else {
                CustomAlertDialog(
                    mQuestionListActivity,
                    AddQuestionsFragment.DO_BACK,
                    this,
                    R.string.exit_message,
                    R.string.ok,
                    com.payu.payuui.R.string.cancel
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        // Only the positive button on the DO_BACK dialog exits; cancel or any other code leaves
        // the screen as it is.
        if (responseCode == AddQuestionsFragment.DO_BACK && button == DialogInterface.BUTTON_POSITIVE) {
            mQuestionListActivity.removeOnBackPressedListener()
            mQuestionListActivity.onBackPressed()
        }
    }

    override fun onDialogDismiss() = Unit

    /**
     * Strips the brackets and all spaces from the list's toString. For example, [EASY] gives
     * "EASY", and [EASY, MEDIUM] would give "EASY,MEDIUM".
     */
    private fun removeBracketsFromListOfString(mArrayList: ArrayList<String>): String =
        mArrayList.toString().replace("[", "").replace("]", "").replace(" ", "")

    /**
     * Selected look: a red rounded background, a cancel icon in the right compound drawable slot,
     * and 4 px of right padding to make room for it.
     */
    private fun setUpLookSelected(mParsedButton: Button) {
        mParsedButton.setBackgroundResource(R.drawable.bg_red_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.ic_cancel_filter,
            0
        )
        mParsedButton.setPadding(0, 0, 4, 0)
    }

    /**
     * Unselected look: a white background, no compound drawables and zero padding, which undoes
     * setUpLookSelected.
     */
    private fun setUpLookUnSelected(mParsedButton: Button) {
        mParsedButton.setBackgroundResource(R.drawable.bg_white_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            0,
            0
        )
        mParsedButton.setPadding(0, 0, 0, 0)
    }

    /**
     * Starts EditWorksheetActivity with a new intent rather than returning a result. worksheetId
     * and launchType are copied from the arguments and are null when absent; the selected list
     * travels as a parcelable list.
     */
    private fun setResultAndGoBack() {
        val intent = Intent(requireActivity(), EditWorksheetActivity::class.java).apply {
            putExtra("worksheetId", arguments?.getString("worksheetId"))
            putExtra(
                "board",
                mQuestionListViewModel.selectedPreference.board
            )
            putExtra(
                "standard",
                mQuestionListViewModel.selectedPreference.standard
            )
            putExtra(
                "subject", mQuestionListViewModel.selectedPreference
                    .subject
            )
            putExtra(
                "topic", mQuestionListViewModel.selectedPreference
                    .topic
            )
            putParcelableArrayListExtra(
                "selectedQuestions",
                mQuestionListViewModel.selectedQuestionList
            )
            putExtra("launchType", arguments?.getString("launchType"))
        }
        startActivity(intent)
    }

    /**
     * Builds a fresh adapter for the given filter key and attaches the list observers. It is
     * called once on view creation and again on every level toggle, and the adapter receives the
     * view model's selectedQuestionList and questionCount.
     */
    private fun setUpView(mFilterKey: String) {
        // Called by the adapter with a row position. It stores the position for broadcastReceiver,
        // then opens the report dialog on the main dispatcher.
        val onReportAnIssue: (Int) -> Unit = { mPosition: Int ->
            CoroutineScope(Dispatchers.Main).launch {
                this@AddQuestionsFragment.mPosition = mPosition

                val question = mQuestionListAdapter.getQuestionDetails(mPosition)
                // The dialog variant depends on the answer count. More than 2 answers sends true
                // with answers 0 to 2, plus answer 3 through getOrNull, which is null for exactly
                // 3 answers. Otherwise it sends false with answers 0 and 1. A null question or
                // answer list throws at the !!.
                if (question?.answerEntities?.size!! > 2) {
                    ReportAnIssueCheckboxDialog.newInstance(
                        true,
                        mWorksheet?.worksheetId,
                        mWorksheet?.worksheetTitle,
                        mWorksheet?.worksheetLevel?.value,
                        mQuestionListViewModel.selectedPreference.board,
                        mQuestionListViewModel.selectedPreference.standard,
                        mWorksheet?.schoolId,
                        mQuestionListViewModel.selectedPreference.subject,
                        mQuestionListViewModel.selectedPreference.topic,
                        mWorksheet?.subTopic,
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
                        mWorksheet?.worksheetId,
                        mWorksheet?.worksheetTitle,
                        mWorksheet?.worksheetLevel?.value,
                        mQuestionListViewModel.selectedPreference.board,
                        mQuestionListViewModel.selectedPreference.standard,
                        mWorksheet?.schoolId,
                        mQuestionListViewModel.selectedPreference.subject,
                        mQuestionListViewModel.selectedPreference.topic,
                        mWorksheet?.subTopic,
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

        // The RecyclerView ends up holding the second adapter, which is also stored in
        // mQuestionListAdapter, so that is the one the observers and the receiver use.
        mQuestionListAdapter = QuestionListAdapter(
            requireContext(),
            this,
            mQuestionListViewModel.selectedQuestionList,
            mQuestionListViewModel.questionCount,
            { mQuestionListViewModel.retry() },
            onReportAnIssue
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAddQuestions).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAddQuestions).adapter = mQuestionListAdapter

        val adapter = QuestionListAdapter(
            requireContext(),
            this,
            mQuestionListViewModel.selectedQuestionList,
            mQuestionListViewModel.questionCount,
            { mQuestionListViewModel.retry() },
            onReportAnIssue
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAddQuestions).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAddQuestions).adapter = adapter
        mQuestionListAdapter = adapter

        // Observers are bound to viewLifecycleOwner, and each emitted page list goes to whatever
        // adapter mQuestionListAdapter holds at that moment.
        mQuestionListViewModel.getQuestions(mFilterKey).observe(viewLifecycleOwner) {
            mQuestionListAdapter.submitList(it)
        }

        mQuestionListViewModel.getNetworkState().observe(viewLifecycleOwner) {
            mQuestionListAdapter.setNetworkState(it)
        }

        // The preview bar is shown only while the count is positive. The count value picks
        // singular or plural, and the number shown comes from selectedQuestionList.size.
        mQuestionListViewModel.questionCount.observe(viewLifecycleOwner) {
            if (it > 0) {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutAddQuestionsPreview).visibility =
                    View.VISIBLE
                if (it == 1) {
                    requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestions).text =
                        String.format(
                            "%02d Question",
                            mQuestionListViewModel.selectedQuestionList.size
                        )
                } else {
                    requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestions).text =
                        String.format(
                            "%02d Questions",
                            mQuestionListViewModel.selectedQuestionList.size
                        )
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutAddQuestionsPreview).visibility =
                    View.GONE
            }
        }

        // Header text comes from the preference; for example, board "State" and standard "7" give
        // "State Class: 7".
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsTopic).text =
            mQuestionListViewModel.selectedPreference.topic
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewAddQuestionsBoardAndClass).text =
            String.format(
                "%s Class: %s", mQuestionListViewModel.selectedPreference.board,
                mQuestionListViewModel.selectedPreference.standard
            )
    }

    /**
     * Refresh state is shown only while the adapter has no items, so the full-screen spinner or
     * error never covers a list that is already filled.
     */
    private fun initSwipeToRefresh() {
        mQuestionListViewModel.getRefreshState().observe(viewLifecycleOwner) {
            if (mQuestionListAdapter.currentList == null || mQuestionListAdapter.currentList!!.size == 0) {
                setInitialLoadingState(it)
            }
        }
    }

    /**
     * A null state hides all three views. The message is shown when non-null, the retry button
     * when status is FAILED, and the spinner when status is RUNNING.
     */
    private fun setInitialLoadingState(initialLoading: NetworkState?) {
        requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility =
            if (initialLoading?.message != null) View.VISIBLE else View.GONE
        if (initialLoading?.message != null) {
            requireView().findViewById<TextView>(R.id.tvErrorMessage).text =
                initialLoading.message
        }
        requireView().findViewById<Button>(R.id.btnRetry).visibility =
            if (initialLoading?.status == Status.FAILED) View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility =
            if (initialLoading?.status == Status.RUNNING) View.VISIBLE else View.GONE
        // Retry asks the view model to repeat the failed load; the listener is set again on every
        // state change.
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener {
            mQuestionListViewModel.retry()
        }
    }

    /**
     * Both actions close the loading dialog and mark the row at mPosition as reported.
     * data_conflict also shows a toast whose string resource id comes from the "data" extra, but
     * only when the intent has extras.
     */
    internal var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val bundle: Bundle? = intent.extras
            when (intent.action) {
                "data_conflict" -> {
                    hideLoadingDialog()
                    if (bundle != null) {
                        showMessage(bundle.getInt("data"))
                        mQuestionListAdapter.markAsErrorReported(mPosition!!)
                    }
                }

                "question_error_reported" -> {
                    hideLoadingDialog()
                    mQuestionListAdapter.markAsErrorReported(mPosition!!)
                }
            }
        }
    }

    /**
     * Blocking progress dialog, shown while an issue report is in flight.
     */
    fun showLoadingDialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    /**
     * msg is a string resource id, shown as a toast.
     */
    fun showMessage(msg: Int) {
        AlertUtil.showToast(activity, msg)
    }
}
