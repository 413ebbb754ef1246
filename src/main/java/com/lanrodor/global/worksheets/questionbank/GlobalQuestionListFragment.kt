/*
 * Lists question-bank questions for the subject and topic passed in the arguments, lets the user
 * narrow the list to one difficulty level, and passes the chosen questions on to the worksheet
 * editor activity. onCreate copies the arguments into the view model, and onViewCreated calls
 * setUpView to build the adapter and its observers. Each level button calls setUpView again with a
 * new filter key. mLevelsArray and the three selection flags hold the single active level, and
 * position holds the row whose issue report is in progress so onDialogResponse can mark it. Back
 * handling is registered with the host activity only between onStart and onStop.
 */
package com.lanrodor.global.worksheets.questionbank

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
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
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.global.worksheets.ReportAnIssueCheckboxDialog
import com.lanrodor.global.worksheets.edit.GlobalCreateOrEditWorksheetActivity
import com.lanrodor.global.worksheets.questionbank.adapter.GlobalQuestionListAdapter
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import retrofit2.Response

/**
 * Of the interfaces listed, OnDialogResponseListener receives issue reports, OnbackPresedTeno
 * receives back presses through doBack, and CustomAlertDialogCallback receives the exit
 * confirmation; the click and spinner callbacks are empty.
 */
class GlobalQuestionListFragment : Fragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener, OnDialogResponseListener, OnbackPresedTeno,
    CustomAlertDialog.CustomAlertDialogCallback {
    /**
     * Scoped to this fragment through ViewModelProviders.of(this); it holds selectedPreference,
     * selectedQuestionList and questionCount, which setUpView and the back logic all read.
     */
    lateinit var questionListViewModel: GlobalQuestionListViewModel
    /**
     * Replaced on every setUpView call, so callbacks that run later always use the most recent
     * adapter.
     */
    lateinit var questionListAdapter: GlobalQuestionListAdapter
    /**
     * Set by the cast in onAttach, so this fragment can only be attached to a
     * GlobalQuestionListActivity; any other host throws ClassCastException.
     */
    private lateinit var questionListActivity: GlobalQuestionListActivity
    /**
     * At most one of these three flags is true at a time, because every button handler assigns all
     * three.
     */
    private var mIsBeginnerSelected = false
    private var mIsIntermediateSelected = false
    private var mIsAdvancedSelected = false
    /**
     * Written by the report callback before the dialog opens and read with !! in onDialogResponse
     * to mark the reported row.
     */
    var position: Int? = null
    /**
     * Nothing in this class assigns it, so unless it is set from outside, every worksheet?. value
     * passed to the report dialog is null.
     */
    var worksheet: Worksheet? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails with ClassCastException for any other activity type.
        questionListActivity = context as GlobalQuestionListActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // Starts each creation with no level filter; the field is already initialized at
        // construction, before onCreate runs.
        mLevelsArray.clear()

        questionListViewModel = ViewModelProviders.of(this).get(GlobalQuestionListViewModel::class.java)
        // SELECTED_PREFERENCE is required: requireArguments throws when there is no bundle, and !!
        // throws when the key is missing.
        questionListViewModel.selectedPreference = requireArguments().getParcelable(
            SELECTED_PREFERENCE
        )!!

        // ADDED_QUESTIONS is optional; questions chosen earlier pre-fill the selection, and
        // otherwise the selection starts empty.
        if (requireArguments().containsKey(ADDED_QUESTIONS)) {
            questionListViewModel.selectedQuestionList =
                requireArguments().getParcelableArrayList(ADDED_QUESTIONS)!!
        } else
            questionListViewModel.selectedQuestionList = arrayListOf()

        // Requests the unfiltered list before any view exists; the returned value is not observed
        // here, and setUpView calls getQuestions again and observes that result.
        questionListViewModel.getQuestions("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Builds the list with an empty filter key, which means no level filter.
        setUpView("");
        // Runs after setUpView because its observer reads questionListAdapter, which is a lateinit
        // set only inside setUpView.
        initSwipeToRefresh()

        requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutQuestionListPreview)
            .setOnClickListener {
                // Records the analytics event before opening the editor with the current
                // selection.
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_done_create_worksheet.value,
                    null
                )
                setResultAndGoBack()
            }

        // Shows the preview bar on first layout when questions were pre-selected; %02d pads to at
        // least two digits, so 1 gives "01 Question", 7 gives "07 Questions" and 120 gives "120
        // Questions".
        if (questionListViewModel.selectedQuestionList.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutQuestionListPreview).visibility =
                View.VISIBLE
            if (questionListViewModel.selectedQuestionList.size == 1) {
                val mSelectedQuestions =
                    "${
                        String.format(
                            "%02d",
                            questionListViewModel.selectedQuestionList.size
                        )
                    } Question"
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions).text =
                    mSelectedQuestions
            } else {
                val mSelectedQuestions =
                    "${
                        String.format(
                            "%02d",
                            questionListViewModel.selectedQuestionList.size
                        )
                    } Questions"
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions).text =
                    mSelectedQuestions
            }
        }

        val buttonBeginner = view.findViewById<Button>(R.id.buttonQuestionListBeginner)
        val buttonIntermediate = view.findViewById<Button>(R.id.buttonQuestionListIntermediate)
        val buttonAdvanced = view.findViewById<Button>(R.id.buttonQuestionListAdvanced)

        /**
         * Beginner level filter button
         */
        buttonBeginner.setOnClickListener {
            // Selecting a level replaces any earlier filter, for example Beginner then
            // Intermediate leaves ["2"] and the key "2"; tapping the active button again takes the
            // else branch and clears the filter.
            if (!mIsBeginnerSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("1")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = true
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).text =
                    "Beginner"

                Log.d(
                    TAG,
                    "Beginner onViewCreated: ${removeBracketsFromListOfString(mLevelsArray)}"
                )
            } else {
                // Deselecting resets all three buttons and flags, reloads with an empty key, and
                // hides the level label and its divider.
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.GONE
            }
        }
        /**
         * Intermediate level filter button
         */
        buttonIntermediate.setOnClickListener {
            // Same toggle as Beginner, with level key "2".
            if (!mIsIntermediateSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("2")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(buttonIntermediate)
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonAdvanced)
                mIsIntermediateSelected = true
                mIsBeginnerSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).text =
                    "Intermediate"

                Log.d(
                    TAG,
                    "Intermediate onViewCreated: ${removeBracketsFromListOfString(mLevelsArray)}"
                )
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.GONE
            }
        }
        /**
         * Advanced level filter button
         */
        buttonAdvanced.setOnClickListener {
            // Same toggle as Beginner, with level key "3".
            if (!mIsAdvancedSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("3")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(buttonAdvanced)
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                mIsAdvancedSelected = true
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).text =
                    "Advanced"

                Log.d(
                    TAG,
                    "Advanced onViewCreated: ${removeBracketsFromListOfString(mLevelsArray)}"
                )
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(buttonBeginner)
                setUpLookUnSelected(buttonIntermediate)
                setUpLookUnSelected(buttonAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListLevel).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewQuestionList).visibility = View.GONE
            }
        }
    }

    /**
     * This property is backing field for constructed array [ArrayList<String>] of question listing
     * @property mLevelsArray
     */
    private val mLevelsArray = ArrayList<String>()

    /**
     * This function is use to get the string without brackets of [ArrayList<String>]
     * @param mArrayList
     * @return String
     */
    private fun removeBracketsFromListOfString(mArrayList: ArrayList<String>): String {
        // Turns the list's toString into a comma-separated key: ["1"] becomes "[1]" and then "1",
        // ["1", "3"] becomes "1,3", and an empty list gives "", the unfiltered key. Brackets or
        // spaces inside the elements are removed as well.
        return mArrayList.toString().replace("[", "").replace("]", "").replace(" ", "")
    }

    /**
     * This function sets the [mParsedButton] selected view
     * @param mParsedButton
     */
    private fun setUpLookSelected(mParsedButton: Button) {
        // The red background and the cancel icon in the right compound-drawable slot show that
        // tapping again removes this filter.
        mParsedButton.setBackgroundResource(R.drawable.bg_red_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_cancel_filter,
            0
        )
        // Adds 4 pixels of right padding so the cancel icon sits off the edge; setUpLookUnSelected
        // sets this back to zero.
        mParsedButton.setPadding(0, 0, 4, 0)
    }

    /**
     * This function sets the [mParsedButton] unselected view
     * @param mParsedButton
     */
    private fun setUpLookUnSelected(mParsedButton: Button) {
        // Reverses every change made by setUpLookSelected: background, compound drawables and
        // padding.
        mParsedButton.setBackgroundResource(R.drawable.bg_white_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
        mParsedButton.setPadding(0, 0, 0, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.worksheet_question_bank_menu, menu)
        // The done item is hidden; the selection is confirmed through the preview bar's click
        // listener instead.
        menu.findItem(R.id.done).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button follows the same rule as doBack. The method still returns the superclass
        // result, so the item is not reported as consumed here.
        if (item.itemId == android.R.id.home) {
            if (questionListViewModel.selectedQuestionList.isEmpty()) {
                questionListActivity.removeOnBackPressedListener()
                questionListActivity.onBackPressed()
            } else {
                // Response code 0 equals DO_BACK and this fragment is passed as the callback, so a
                // positive answer reaches onDialogButtonClick and leaves the screen; the
                // constructed object is not kept.
                CustomAlertDialog(
                    questionListActivity, 0, this, R.string.exit_message,
                    R.string.ok, com.payu.payuui.R.string.cancel
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setResultAndGoBack() {
        // Passes subject, topic and the selected questions to the editor as extras and starts it;
        // nothing here finishes the current activity or sets a result.
        val intent = Intent(requireActivity(), GlobalCreateOrEditWorksheetActivity::class.java)
        intent.putExtra(
            "subject",
            questionListViewModel.selectedPreference.subject
        )
        intent.putExtra(
            "topic",
            questionListViewModel.selectedPreference.topic
        )
        intent.putParcelableArrayListExtra(
            "selectedQuestions",
            questionListViewModel.selectedQuestionList
        )
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so the activity forwards back presses to doBack only
        // while this fragment is started.
        questionListActivity.registerOnBackPressedListener(this)
    }

    /**
     * Each call makes a new adapter, attaches it to the RecyclerView, and adds observers tied to
     * viewLifecycleOwner, so they end when the view is destroyed.
     */
    private fun setUpView(mFilterKey: String) {
        val retryCallback = { questionListViewModel.retry() }
        // Runs on the main dispatcher, stores pos for onDialogResponse, and picks the dialog
        // variant from the number of answers.
        val reportIssueCallback: (pos: Int) -> Unit = { pos ->
            CoroutineScope(Dispatchers.Main).launch {
                position = pos
                val answerEntitySize =
                    questionListAdapter.getQuestionDetails(pos)?.answerEntities?.size

                // With four answers the first variant gets answers 0 to 2 plus the fourth through
                // getOrNull(3). With three answers the fourth is null. Two or fewer answers use
                // the second variant, which passes only answers 0 and 1. Both variants pass the
                // first correct answer's text.
                if (answerEntitySize!! > 2)
                    ReportAnIssueCheckboxDialog.newInstance(
                        true, worksheet?.worksheetId, worksheet?.worksheetTitle,
                        worksheet?.worksheetLevel?.value, worksheet?.board, worksheet?.standard,
                        worksheet?.schoolId, questionListViewModel.selectedPreference.subject,
                        questionListViewModel.selectedPreference.topic,
                        worksheet?.subTopic, questionListAdapter.getQuestionDetails(pos)?.questionId,
                        questionListAdapter.getQuestionDetails(pos)?.questionText,
                        questionListAdapter.getQuestionDetails(pos)?.answerEntities?.get(0)?.text,
                        questionListAdapter.getQuestionDetails(pos)?.answerEntities?.get(1)?.text,
                        questionListAdapter.getQuestionDetails(pos)?.answerEntities?.get(2)?.text,
                        questionListAdapter.getQuestionDetails(pos)?.answerEntities?.getOrNull(3)?.text,
                        "",
                        questionListAdapter.getQuestionDetails(pos)?.correctAnswers?.get(0)?.text
                    ).show(childFragmentManager, TAG)
                else
                    ReportAnIssueCheckboxDialog.newInstance(
                        false, worksheet?.worksheetId, worksheet?.worksheetTitle,
                        worksheet?.worksheetLevel?.value, worksheet?.board, worksheet?.standard,
                        worksheet?.schoolId, questionListViewModel.selectedPreference.subject,
                        questionListViewModel.selectedPreference.topic,
                        worksheet?.subTopic, questionListAdapter.getQuestionDetails(pos)?.questionId,
                        questionListAdapter.getQuestionDetails(pos)?.questionText,
                        questionListAdapter.getQuestionDetails(pos)?.answerEntities?.get(0)?.text,
                        questionListAdapter.getQuestionDetails(pos)?.answerEntities?.get(1)?.text,
                        "",
                        questionListAdapter.getQuestionDetails(pos)?.correctAnswers?.get(0)?.text
                    ).show(childFragmentManager, TAG)
            }

        }
        // The adapter receives the same selectedQuestionList object the view model holds, together
        // with the questionCount LiveData and both callbacks.
        questionListAdapter = GlobalQuestionListAdapter(
            requireContext(),
            this,
            questionListViewModel.selectedQuestionList,
            questionListViewModel.questionCount,
            retryCallback,
            reportIssueCallback
        )
        requireView().findViewById<RecyclerView>(R.id.rvQuestionsList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvQuestionsList).adapter =
            questionListAdapter
        // The filter key selects which list is loaded, and each emission is passed to the adapter
        // with submitList.
        questionListViewModel.getQuestions(mFilterKey).observe(viewLifecycleOwner) {
            questionListAdapter.submitList(it)
        }
        // Every network state is forwarded to the adapter so it can show the load status.
        questionListViewModel.getNetworkState().observe(viewLifecycleOwner) {
            questionListAdapter.setNetworkState(it)
        }
        // A count above zero shows the preview bar. The count decides between "Question" and
        // "Questions", while the number shown comes from selectedQuestionList.size. A count of
        // zero or less hides the bar.
        questionListViewModel.questionCount.observe(viewLifecycleOwner) {
            if (it > 0) {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutQuestionListPreview).visibility =
                    View.VISIBLE
                if (it == 1) {
                    val mSelectedQuestions =
                        "${
                            String.format(
                                "%02d",
                                questionListViewModel.selectedQuestionList.size
                            )
                        } Question"
                    requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions).text =
                        mSelectedQuestions
                } else {
                    val mSelectedQuestions =
                        "${
                            String.format(
                                "%02d",
                                questionListViewModel.selectedQuestionList.size
                            )
                        } Questions"
                    requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListQuestions).text =
                        mSelectedQuestions
                }

            } else {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutQuestionListPreview).visibility =
                    View.GONE
            }
        }

        // The board-and-class label is filled with the subject, and the topic label with the
        // topic.
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListBoardAndClass).text =
            questionListViewModel.selectedPreference.subject
        requireView().findViewById<MaterialTextView>(R.id.materialTextViewQuestionListTopic).text =
            questionListViewModel.selectedPreference.topic
    }

    private fun initSwipeToRefresh() {
        // Refresh state only drives the full-screen progress, error and retry views while the
        // adapter holds no items; once rows exist, they are left as they are.
        questionListViewModel.getRefreshState().observe(
            viewLifecycleOwner
        ) {
            if (questionListAdapter.currentList == null || questionListAdapter.currentList!!.size == 0) {
                setInitialLoadingState(it)
            }
        }

    }


    /**
     * A null state hides all three views. FAILED shows Retry, RUNNING shows the progress bar, and
     * any non-null message is shown as text. The click listener is set again on every call.
     */
    private fun setInitialLoadingState(networkState: NetworkState?) {
        requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility =
            if (networkState?.message != null) View.VISIBLE else View.GONE
        if (networkState?.message != null) {
            requireView().findViewById<TextView>(R.id.tvErrorMessage).text =
                networkState.message
        }

        requireView().findViewById<Button>(R.id.btnRetry).visibility =
            if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility =
            if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE

        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener {
            questionListViewModel.retry()
        }

    }

    /**
     * Empty: the click and spinner interfaces are implemented but none of their callbacks is used.
     */
    override fun onClick(v: View?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }


    companion object {
        /**
         * Argument keys that newInstance callers must use in the bundle they pass.
         */
        const val ADDED_QUESTIONS = "added_questions"
        const val SELECTED_PREFERENCE = "selected_preference"
        /**
         * Matches the response code 0 given to CustomAlertDialog in doBack and
         * onOptionsItemSelected.
         */
        private const val DO_BACK = 0
        /**
         * The bundle becomes the arguments read in onCreate, so it must contain
         * SELECTED_PREFERENCE.
         */
        fun newInstance(bundle: Bundle): GlobalQuestionListFragment {
            return GlobalQuestionListFragment().apply {
                arguments = bundle
            }
        }

        const val RESULT_DATA = "result_data"
        private const val TAG = "GlobalQuestionListFragment"
    }

    /**
     * Only the positive button of the exit dialog leaves the screen. The listener is removed
     * before onBackPressed, the same order used in doBack.
     */
    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        if (responseCode == DO_BACK) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                questionListActivity.removeOnBackPressedListener()
                questionListActivity.onBackPressed()
            }
        }
    }

    /**
     * Handles a submitted issue report. str_reason and str_question_id are required, because !!
     * throws if either is missing. The method logs the reason, shows a blocking loading dialog,
     * sends the report, and observes the result for as long as this fragment's lifecycle lasts.
     */
    override fun onDialogResponse(bundle: Bundle) {
        val parameterBundle = HashMap<String, String>()
        parameterBundle["reason"] = bundle.getString("str_reason")!!
        AnalyticsWrapper.trackAnalyticsEvent(
            CleverTapEvents.tap_submit_report_an_issue_create_worksheet.value,
            parameterBundle
        )
        showLoadingDialog()
        val questionId = bundle.getString("str_question_id")
        questionListViewModel.reportAnIssueOfQuestion(
            questionId!!,
            bundle.getString("str_comment"),
            bundle.getString("str_reason")
        )
            .observe(this) {
                hideLoadingDialog()
                // A SUCCESS status marks the stored row as reported even when the HTTP code is
                // 409, which also shows strIssueMessage. Any other status only shows a generic
                // toast.
                when (it.networkStatus) {
                    NetworkStatus.SUCCESS -> {
                        questionListAdapter.markAsErrorReported(position!!)
                        when (it.result?.code()) {

                            HttpURLConnection.HTTP_CONFLICT -> {
                                showMessage(R.string.strIssueMessage)
                            }
                        }
                    }
                    else -> Helper.showToast(
                        "Something went wrong, Please try again later",
                        Toast.LENGTH_SHORT, Gravity.CENTER
                    )
                }
            }
    }

    override fun onDialogDismiss() {
    }

    /**
     * The loading dialog is shown and hidden through AlertUtil, which takes the host activity;
     * hideLoadingDialog is called once the report result arrives.
     */
    fun showLoadingDialog() {
        AlertUtil.showLoadingDialog(
            activity, getString(R.string.str_please_wait)
        )
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    fun showMessage(msg: Int) {
        AlertUtil.showToast(activity, msg)
    }

    /**
     * An empty selection leaves at once. Otherwise a confirmation dialog asks before discarding
     * the chosen questions.
     */
    override fun doBack() {
        if (questionListViewModel.selectedQuestionList.isEmpty()) {
            questionListActivity.removeOnBackPressedListener()
            questionListActivity.onBackPressed()
        } else {
            CustomAlertDialog(
                questionListActivity, 0, this, R.string.exit_message,
                R.string.ok, com.payu.payuui.R.string.cancel
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregisters in step with onStart, so a stopped fragment no longer takes over back
        // presses.
        questionListActivity.removeOnBackPressedListener()
    }
}
