/*
 * Shows a paged list of questions for one chosen subject and topic, lets the user narrow it to a
 * single level, and passes the picked questions on to GlobalEditWorksheetActivity. The arguments
 * bundle supplies the selected preference and, optionally, questions already added; onCreate loads
 * both into the view model. Each level toggle calls setUpView with a filter key, which builds a
 * new adapter and observes the view model's paged list, network state and question count for that
 * key. Back presses reach doBack through a listener the host activity holds only between onStart
 * and onStop, and a confirmation dialog is shown whenever the selection is not empty.
 * Report-an-issue dialogs opened from a row answer through onDialogResponse, which posts the
 * report and marks that row.
 */
package com.lanrodor.worksheets.edit.newflow.grammar.addquestions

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.global.worksheets.ReportAnIssueCheckboxDialog
import com.lanrodor.global.worksheets.entity.GlobalSelectedPreference
import com.lanrodor.global.worksheets.questionbank.GlobalQuestionListViewModel
import com.lanrodor.global.worksheets.questionbank.adapter.GlobalQuestionListAdapter
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.edit.newflow.grammar.GlobalEditWorksheetActivity
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status
import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch


/**
 * Fragment hosted by GlobalAddQuestionsActivity; it also serves as the back-press handler, the
 * report dialog's response listener and the exit-confirmation dialog's callback.
 */
class GlobalAddQuestionsFragment : Fragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener, OnDialogResponseListener,
    OnbackPresedTeno, CustomAlertDialog.CustomAlertDialogCallback {

    /**
     * Replaced with a new instance on every setUpView call, so it must be assigned before
     * initSwipeToRefresh's observer reads currentList.
     */
    internal lateinit var questionListAdapter: GlobalQuestionListAdapter
    internal lateinit var questionListViewModel: GlobalQuestionListViewModel
    /**
     * Set in onAttach by a hard cast, so attaching this fragment to any other activity type throws
     * ClassCastException.
     */
    private lateinit var questionListActivity: GlobalAddQuestionsActivity
    /**
     * Read only through safe calls when the report dialog is built, so while it is null every
     * worksheet field passed to the dialog is null.
     */
    internal var worksheet: Worksheet?= null
    /**
     * Adapter position of the row whose report dialog was opened last; onDialogResponse reads it
     * with !! to mark that row after a successful report.
     */
    internal var position: Int? = null

    /**
     * The three level flags form a toggle group: each button's listener sets its own flag and
     * clears the other two, so at most one is true.
     */
    private var mIsBeginnerSelected = false
    private var mIsIntermediateSelected = false
    private var mIsAdvancedSelected = false

    /**
     * Holds at most one level code ("1", "2" or "3"); it is cleared before each add and joined
     * into the filter key passed to setUpView.
     */
    private val mLevelsArray = ArrayList<String>()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast keeps the host activity so back handling can register and remove itself on it.
        questionListActivity = context as GlobalAddQuestionsActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for the toolbar,
        // including the home arrow.
        setHasOptionsMenu(true)
        mLevelsArray.clear()
        questionListViewModel = ViewModelProviders.of(this).get(
            GlobalQuestionListViewModel::class.java
        )
        // The !! makes SELECTED_PREFERENCE a required argument; creating the fragment without it
        // throws here.
        questionListViewModel.selectedPreference =
            requireArguments().getParcelable<GlobalSelectedPreference>(SELECTED_PREFERENCE)!!
        // Previously added questions come back through ADDED_QUESTIONS; without that key an empty
        // list is used, so later size and isEmpty checks always have a list to read.
        if (requireArguments().containsKey(ADDED_QUESTIONS)) {
            questionListViewModel.selectedQuestionList =
                requireArguments().getParcelableArrayList(
                    ADDED_QUESTIONS
                )!!
        }
        else{
            questionListViewModel.selectedQuestionList = ArrayList()
        }
        // Starts the unfiltered query with an empty key; its result is not observed here, because
        // setUpView calls getQuestions again with the same key and observes that call's result.
        questionListViewModel.getQuestions("")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_global_add_questions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before initSwipeToRefresh because that observer reads questionListAdapter, which
        // setUpView creates.
        setUpView("")

        initSwipeToRefresh()

        // The whole preview bar acts as the done action; the toolbar's done item is hidden in
        // onCreateOptionsMenu.
        val bottomSheet: ConstraintLayout = requireView().findViewById(R.id.constraintLayoutGlobalAddQuestionPreview)
        bottomSheet.setOnClickListener {
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_done_create_worksheet.value,
                null
            )
            setResultAndGoBack()
        }
        // Sets the preview bar from the questions passed in, before the questionCount observer
        // runs; for example, 3 questions gives "03 Questions" and 1 gives "01 Question".
        if (questionListViewModel.selectedQuestionList.size > 0){
            requireView().findViewById<LinearLayout>(R.id.linearLayoutGlobalAddQuestionPreview)
                .visibility =View.VISIBLE
            val qCount : MaterialTextView = requireView()
                    .findViewById(R.id.materialTextViewGlobalAddQuestionQuestions)
            if (questionListViewModel.selectedQuestionList.size == 1){
                qCount.text = String.format("%02d Question", questionListViewModel.selectedQuestionList.size)
            }
            else{
                qCount.text = String.format("%02d Questions", questionListViewModel.selectedQuestionList.size)
            }
        }


        val strBeginner = view.findViewById<Button>(R.id.buttonGlobalAddQuestionBeginner)
        val strIntermediate = view.findViewById<Button>(R.id.buttonGlobalAddQuestionIntermediate)
        val strAdvanced = view.findViewById<Button>(R.id.buttonGlobalAddQuestionAdvanced)



        // Tapping Beginner when it is not selected filters by level "1" and marks it; tapping it
        // again clears the filter key to "", reloads the unfiltered list and hides the level label
        // and divider.
        strBeginner.setOnClickListener {
            if (!mIsBeginnerSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("1")
                // setUpView builds a new adapter and observes the list for key "1", so the rows
                // shown switch to that level.
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(strBeginner)
                setUpLookUnSelected(strIntermediate)
                setUpLookUnSelected(strAdvanced)
                mIsBeginnerSelected = true
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewGlobalAddQuestion).visibility = View.VISIBLE
                // The label names the active level and stays visible only while a level filter is
                // on.
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).text = "Beginner"
                Log.d(
                    TAG,
                    "Beginner onViewCreated: " + removeBracketsFromListOfString(mLevelsArray)
                )
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(strBeginner)
                setUpLookUnSelected(strIntermediate)
                setUpLookUnSelected(strAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewGlobalAddQuestion).visibility = View.GONE
            }
        }

        // Same toggle as Beginner, using level code "2" and the label "Intermediate".
        strIntermediate.setOnClickListener {
            if (!mIsIntermediateSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("2")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(strIntermediate)
                setUpLookUnSelected(strBeginner)
                setUpLookUnSelected(strAdvanced)
                mIsIntermediateSelected = true
                mIsBeginnerSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewGlobalAddQuestion).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).text = "Intermediate"
                Log.d(
                    TAG,
                    "Intermediate onViewCreated: " + removeBracketsFromListOfString(mLevelsArray)
                )
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(strBeginner)
                setUpLookUnSelected(strIntermediate)
                setUpLookUnSelected(strAdvanced)
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                mIsAdvancedSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewGlobalAddQuestion).visibility = View.GONE
            }
        }

        // Same toggle as Beginner, using level code "3" and the label "Advanced".
        strAdvanced.setOnClickListener {
            if (!mIsAdvancedSelected) {
                mLevelsArray.clear()
                mLevelsArray.add("3")
                setUpView(removeBracketsFromListOfString(mLevelsArray))
                setUpLookSelected(strAdvanced)
                setUpLookUnSelected(strBeginner)
                setUpLookUnSelected(strIntermediate)
                mIsAdvancedSelected = true
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewGlobalAddQuestion).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).text = "Advanced"
                Log.d(
                    TAG,
                    "Advanced onViewCreated: " + removeBracketsFromListOfString(mLevelsArray)
                )
            } else {
                mLevelsArray.clear()
                setUpView("")
                setUpLookUnSelected(strIntermediate)
                setUpLookUnSelected(strAdvanced)
                setUpLookUnSelected(strBeginner)
                mIsAdvancedSelected = false
                mIsBeginnerSelected = false
                mIsIntermediateSelected = false
                requireView().findViewById<MaterialTextView>(R.id.materialTextViewGlobalAddQuestionLevel).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewGlobalAddQuestion).visibility = View.GONE
            }
        }
    }

    /**
     * Turns the list's toString form into a comma-joined key; for example, ["1"] becomes "[1]" and
     * then "1", while ["1", "2"] becomes "[1, 2]" and then "1,2".
     */
    private fun removeBracketsFromListOfString(mArrayList: java.util.ArrayList<String>): String {
        return mArrayList.toString().replace("[", "").replace("]", "").replace(" ", "")
    }

    /**
     * Selected style: red rounded background with a cancel icon at the end, which shows that
     * tapping again removes the filter; 4 px of right padding keeps the icon off the edge.
     */
    private fun setUpLookSelected(mParsedButton: Button) {
        mParsedButton.setBackgroundResource(R.drawable.bg_red_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_filter, 0)
        mParsedButton.setPadding(0, 0, 4, 0)
    }

    /**
     * Unselected style reverses all three changes from setUpLookSelected, including the padding,
     * so the buttons toggle cleanly.
     */
    private fun setUpLookUnSelected(mParsedButton: Button) {
        mParsedButton.setBackgroundResource(R.drawable.bg_white_rounded_filter_button)
        mParsedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mParsedButton.setPadding(0, 0, 0, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.worksheet_question_bank_menu, menu)
        // The done item from the shared menu is hidden here because the preview bar performs that
        // action.
        menu.findItem(R.id.done).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow follows the same rule as doBack: with nothing selected it leaves at once,
        // otherwise it asks first and the answer arrives in onDialogButtonClick under DO_BACK.
        if (item.itemId == android.R.id.home) {
            if (questionListViewModel.selectedQuestionList.isEmpty()) {
                questionListActivity.removeOnBackPressedListener()
                questionListActivity.onBackPressed()
            } else {
               CustomAlertDialog(
                    questionListActivity,
                    DO_BACK,
                    this,
                    R.string.exit_message,
                    R.string.ok,
                    com.payu.payuui.R.string.cancel
                )
            }
        }
        // The super result is returned even for home, so the press is not reported as consumed
        // here.
        return super.onOptionsItemSelected(item)
    }

    private fun setResultAndGoBack() {
        // Opens the edit screen with the current selection; worksheetId and launchType are copied
        // from this fragment's arguments and are null when absent, and this screen is not finished
        // here.
        val intent = Intent(requireActivity(), GlobalEditWorksheetActivity::class.java)
        intent.putExtra(
            "worksheetId",
            this.arguments?.getString("worksheetId")
        )
        intent.putExtra("subject", questionListViewModel.selectedPreference.subject)
        intent.putExtra("topic", questionListViewModel.selectedPreference.topic)
        intent.putParcelableArrayListExtra(
            "selectedQuestions",
            questionListViewModel.selectedQuestionList
        )
        intent.putExtra("launchType", this.arguments?.getString("launchType"))
        startActivity(intent)
    }



    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so the activity routes back presses to
        // doBack only while this fragment is started.
        questionListActivity.registerOnBackPressedListener(this)
    }

    override fun onClick(v: View?) {
    }

    /**
     * Called once from onViewCreated and again on each level toggle; every call builds a fresh
     * adapter and adds observers for the given filter key, where "" means no level filter.
     */
    private fun setUpView(mFilterKey : String) {

        // opens the report-an-issue dialog for the question at the given adapter position
        val questionListener: (Int) -> Unit = {position->
            CoroutineScope(Dispatchers.Main).launch {
                // Stored so that onDialogResponse knows which row to mark once the report
                // succeeds.
                this@GlobalAddQuestionsFragment.position = position
                // Questions with more than two answers use the multi-option dialog: the third
                // answer is read with get(2) and the fourth with getOrNull(3), so a three-answer
                // question passes null as the fourth. Questions with two or fewer answers use the
                // two-option form. The !! requires answerEntities to be present.
                if (questionListAdapter.getQuestionDetails(position)?.answerEntities?.size!! > 2) {
                    ReportAnIssueCheckboxDialog.newInstance(
                        true,
                        worksheet?.worksheetId,
                        worksheet?.worksheetTitle,
                        worksheet?.worksheetLevel?.value,
                        worksheet?.board,
                        worksheet?.standard,
                        worksheet?.schoolId,
                        questionListViewModel.selectedPreference.subject,
                        questionListViewModel.selectedPreference.topic,
                        worksheet?.subTopic,
                        questionListAdapter.getQuestionDetails(position)?.questionId,
                        questionListAdapter.getQuestionDetails(position)?.questionText,
                        questionListAdapter.getQuestionDetails(position)?.answerEntities?.get(0)?.text,
                        questionListAdapter.getQuestionDetails(position)?.answerEntities?.get(1)?.text,
                        questionListAdapter.getQuestionDetails(position)?.answerEntities?.get(2)?.text,
                        questionListAdapter.getQuestionDetails(position)?.answerEntities?.getOrNull(3)?.text,
                        "",
                        questionListAdapter.getQuestionDetails(position)?.correctAnswers?.get(0)?.text
                    )
                        .show(childFragmentManager, TAG)
                } else {
                    // Two-option variant: only the first two answers are passed, followed by the
                    // empty string and the first correct answer.
                    ReportAnIssueCheckboxDialog.newInstance(
                        false,
                        worksheet?.worksheetId,
                        worksheet?.worksheetTitle,
                        worksheet?.worksheetLevel?.value,
                        worksheet?.board,
                        worksheet?.standard,
                        worksheet?.schoolId,
                        questionListViewModel.selectedPreference.subject,
                        questionListViewModel.selectedPreference.topic,
                        worksheet?.subTopic,
                        questionListAdapter.getQuestionDetails(position)?.questionId,
                        questionListAdapter.getQuestionDetails(position)?.questionText,
                        questionListAdapter.getQuestionDetails(position)?.answerEntities?.get(0)?.text,
                        questionListAdapter.getQuestionDetails(position)?.answerEntities?.get(1)?.text,
                        "",
                        questionListAdapter.getQuestionDetails(position)?.correctAnswers?.get(0)?.text
                    )
                        .show(childFragmentManager, TAG)
                }
            }
        }

        // The adapter receives the view model's selected list and questionCount LiveData, a retry
        // lambda for its error row, and questionListener for report taps.
        questionListAdapter = GlobalQuestionListAdapter(
            requireContext(),
            this,
            questionListViewModel.selectedQuestionList,
            questionListViewModel.questionCount,
            {
                questionListViewModel.retry()
            },questionListener
        )
        val recyclerQuestion = requireView().findViewById<RecyclerView>(R.id.recyclerGlobalAddQuestions)
        recyclerQuestion.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false
        )
        recyclerQuestion.adapter = questionListAdapter
        // Each emitted paged list for this filter key is handed to the adapter with submitList.
        questionListViewModel.getQuestions(mFilterKey)
            .observe(viewLifecycleOwner, Observer { pagedList -> questionListAdapter.submitList(pagedList) })
        // Network state goes to the adapter for its own footer display, separate from the
        // full-screen state in setInitialLoadingState.
        questionListViewModel.getNetworkState().observe(viewLifecycleOwner,
            Observer { networkState -> questionListAdapter.setNetworkState(networkState) })

        questionListViewModel.questionCount.observe(viewLifecycleOwner, Observer {
            // A positive count shows the preview bar and negative or zero hides it; the
            // singular/plural choice uses the emitted count, but the number shown comes from
            // selectedQuestionList.size.
            if (it > 0) {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutGlobalAddQuestionPreview)
                    .visibility =View.VISIBLE
                val qCount : MaterialTextView = requireView().findViewById(R.id.materialTextViewGlobalAddQuestionQuestions)
                if (it == 1){
                    qCount.text = String.format("%02d Question", questionListViewModel.selectedQuestionList.size)
                }
                else{
                    qCount.text = String.format("%02d Questions", questionListViewModel.selectedQuestionList.size)
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutGlobalAddQuestionPreview)
                    .visibility =View.GONE
            }
        })

        val class_board_selected : MaterialTextView = requireView().findViewById(R.id.materialTextViewGlobalAddQuestionBoardAndClass)
        // The subject string is shown in the view whose id refers to board and class.
        class_board_selected.text = questionListViewModel.selectedPreference.subject

        val topic_selected : MaterialTextView = requireView().findViewById(R.id.materialTextViewGlobalAddQuestionTopic)
        topic_selected.text = questionListViewModel.selectedPreference.topic

    }

    private fun initSwipeToRefresh() {
        // Refresh state affects the full-screen loading, error and retry views only while the
        // adapter has no items, so once rows have loaded a later refresh leaves those views
        // unchanged.
        questionListViewModel.getRefreshState().observe(viewLifecycleOwner, Observer {
            if (questionListAdapter.currentList == null || questionListAdapter.currentList!!.size == 0) {
                setInitialLoadingState(it)
            }
        })
    }

    /**
     * Maps one state onto three views: a non-null message shows the error text, FAILED shows the
     * retry button, and RUNNING shows the progress bar. A null state hides all three.
     */
    private fun setInitialLoadingState(networkState: NetworkState?) {
        //visibility of error message
        requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility =
            if (networkState?.message != null) View.VISIBLE else View.GONE
        if (networkState?.message != null) {
            requireView().findViewById<TextView>(R.id.tvErrorMessage).text = networkState.message
        }

        //visibility of reload btn
        requireView().findViewById<Button>(R.id.btnRetry).visibility =
            if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE

        //visibility of loading
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility =
            if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE

        //reload btn listener
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener { questionListViewModel.retry() }
    }

    /**
     * The !! makes str_reason required before any other step runs; the reason is logged to
     * analytics, a loading dialog is shown, and the report is posted.
     */
    override fun onDialogResponse(data: Bundle) {
        val properties = HashMap<String, String>()
        properties["reason"] = data.getString("str_reason")!!

        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_submit_report_an_issue_create_worksheet.value,properties )
        showLoadingDialog()
        val questionId = data.getString("str_question_id")
        val comments = data.getString("str_comment")
        val reason = data.getString("str_reason")
        // Observed with the fragment itself as lifecycle owner, not viewLifecycleOwner; the
        // loading dialog is hidden on every result, success or failure.
        questionListViewModel.reportAnIssueOfQuestion(questionId!!, comments, reason).observe(this,
            { dataResult ->
                hideLoadingDialog()
                val networkStatus = dataResult.networkStatus
                if (networkStatus == NetworkStatus.SUCCESS) {
                    // Success marks the stored row as reported; a 409 Conflict result also counts
                    // as success here and shows strIssueMessage on top of the marking.
                    questionListAdapter.markAsErrorReported(position!!)
                    val result = dataResult.result
                    if (result != null) {
                        if (result.code() == HttpURLConnection.HTTP_CONFLICT) {
                            showMessage(R.string.strIssueMessage)
                        }
                    }
                } else {
                    // Any status other than SUCCESS shows only a generic toast; the row is not
                    // marked.
                    Helper.showToast("Something went wrong, Please try again later", Toast.LENGTH_SHORT, Gravity.CENTER)
                }
            })
    }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {

    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    /**
     * Called through the listener registered in onStart; with an empty selection it removes that
     * listener before calling onBackPressed, otherwise it asks for confirmation.
     */
    override fun doBack() {
        if (questionListViewModel.selectedQuestionList.isEmpty()) {
            questionListActivity.removeOnBackPressedListener()
            questionListActivity.onBackPressed()
        } else {
            CustomAlertDialog(
                questionListActivity,
                DO_BACK,
                this,
                R.string.exit_message,
                R.string.ok,
                com.payu.payuui.R.string.cancel
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so a stopped fragment no longer receives back
        // presses.
        questionListActivity.removeOnBackPressedListener()
    }

    /*********************************************************************************************
     * showLoadingDialog
     *********************************************************************************************
     */
    fun showLoadingDialog() {
        // Shown before the report request and hidden in the report observer.
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    /*********************************************************************************************
     * hideLoadingDialog
     *********************************************************************************************
     */
    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    /*********************************************************************************************
     * showMessage
     *********************************************************************************************
     */
    fun showMessage(msg: Int) {
        // Shows a toast for a string resource; used for the 409 Conflict case after a report.
        AlertUtil.showToast(
            activity,
            msg
        )
    }

    override fun onDialogDismiss() {
    }

    /**
     * Only the positive button of the DO_BACK dialog leaves the screen, removing the listener
     * before onBackPressed in the same order as doBack; any other button or request code does
     * nothing.
     */
    override fun onDialogButtonClick(requestCode: Int, which: Int) {
        when (requestCode) {
            DO_BACK -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    questionListActivity.removeOnBackPressedListener()
                    questionListActivity.onBackPressed()
                }
            }
            else -> { }
        }
    }

    companion object {
        /**
         * Request code that ties the exit-confirmation dialog to its handling in
         * onDialogButtonClick.
         */
        private const val DO_BACK = 0
        private const val TAG = "GlobalAddQuestionsFragment"

        /**
         * Argument keys read in onCreate: SELECTED_PREFERENCE is required, and ADDED_QUESTIONS is
         * optional.
         */
        const val ADDED_QUESTIONS = "added_questions"
        const val SELECTED_PREFERENCE = "selected_preference"
        const val RESULT_DATA = "result_data"


        /**
         * The bundle becomes the fragment's arguments; besides the keys above, setResultAndGoBack
         * reads "worksheetId" and "launchType" from it.
         */
        fun newInstance(bundle: Bundle) =
            GlobalAddQuestionsFragment().apply {
                arguments = bundle
            }
    }


}
