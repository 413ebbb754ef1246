/*
 * Lets the user pick worksheet preferences through linked spinners, then opens the next screen. In
 * EXPLORE mode it requests master data, which arrives as a local broadcast and fills the board
 * spinner; class and subject spinners are then rebuilt from the item chosen above them, and global
 * subjects from a view model observer are appended to each subject list. In CREATION mode only a
 * topic spinner is shown, filled by a topic request built from the saved preferences. A shared
 * counter keeps one loading dialog open while requests are pending, and onClick validates the
 * visible spinners, stores or forwards the choices and finishes the host activity.
 */
package com.lanrodor.worksheets.preference

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.entity.BoardEntity
import com.lanrodor.questionbank.entity.StandardEntity
import com.lanrodor.questionbank.entity.SubjectEntity
import com.lanrodor.questionbank.entity.TopicEntity
import com.lanrodor.questionbank.question.adapter.SpinnerAdapter
import com.lanrodor.questionbank.question.create.CreateQuestionInteractor
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.common.WorksheetModule
import com.lanrodor.worksheets.edit.CreateOrEditWorksheetActivity

class WorksheetPreferenceSelectionFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    private lateinit var spSelectBoard: Spinner
    private lateinit var spSelectClass: Spinner
    private lateinit var spSelectSubject: Spinner
    private lateinit var tvBoardErrorMessage: TextView
    private lateinit var tvClassErrorMessage: TextView
    private lateinit var tvSubjectErrorMessage: TextView
    /**
     * Null until the master-data broadcast arrives; getMasterData only sends a request while it is
     * still null, and setMasterData inserts a placeholder into this same list.
     */
    private var masterDataSet: List<BoardEntity>? = null
    /**
     * Filled from the topic broadcast; setTopics inserts the placeholder into this list itself.
     */
    private var topicSubtopicDataSet: MutableList<TopicEntity>? = null
    private lateinit var activity: WorksheetPreferenceActivity
    /**
     * Replaced as a whole by the view model observer and appended after the standard's own
     * subjects each time setSubjects builds a list.
     */
    private var globalSubjects = arrayListOf<SubjectEntity>()
    private lateinit var viewModel: WorksheetPreferenceSelectionViewModel
    private lateinit var worksheetModule : WorksheetModule
    // Count of API calls currently in progress
    private var progressDialogCount: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is hosted by any other activity, and later code reads
        // worksheetModule from this activity.
        activity = context as WorksheetPreferenceActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(WorksheetPreferenceSelectionViewModel::class.java)

        // activity is already set here, since onAttach runs before onCreate. The requests start
        // now, and their replies are handled by the receiver once onViewCreated registers it.
        loadInitialData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_worksheet_preference_selection, container, false)
        // The key matches the one newInstance writes; the non-null assertion throws if the stored
        // value maps to no module.
        val moduleID = requireArguments().getInt("worksheetModule")
        worksheetModule = WorksheetModule.getEnumByValue(moduleID)!!
        setupView(view)
        return view
    }

    /**
     * Data replies come in as local broadcasts. The receiver is registered in onViewCreated and
     * unregistered in onDestroyView, so replies sent while the fragment is stopped are received.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("master-data-fetched")
        filter.addAction("topic-subtopic-fetched")
        filter.addAction("show-error")
        filter.addAction("show-message")
        // The receiver registered here stays registered until onDestroyView.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, filter)

        // Each mode hides the rows it does not use, so validateFields and onClick only read the
        // spinners that are visible in that mode.
        when (activity.worksheetModule) {
            WorksheetModule.CREATION -> {
                requireView().findViewById<LinearLayout>(R.id.ll_board).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_class).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_subject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_topic).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.strWorksheetPreferenceCreate)
            }
            WorksheetModule.EXPLORE -> {
                requireView().findViewById<LinearLayout>(R.id.ll_topic).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.strWorksheetPreferenceExplore)
            }
        }
    }

    /**
     * Sorts each board's classes before setStandards inserts its placeholder at index 0, so the
     * placeholder stays first instead of being sorted among real classes.
     */
    private fun sortData() {
        masterDataSet?.let {
            it.forEach{
                it.standardList.sort()
            }
        }
    }

    private fun getMasterData() {
        if (masterDataSet == null) {
            // The dialog is hidden again by the broadcast receiver when the master data or an
            // error message arrives.
            showLoadingDialog()
            CreateQuestionInteractor.getMasterDetails("WORKSHEET")
        }
    }

    private fun getMasterDetails() {
        viewModel.masterDetails.observe(this, Observer {
            hideLoadingDialog()
            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    masterDataSet = it.result
                    sortData()
                    setMasterData()
                    hideLoadingDialog()
                    setDefaults()
                    setOnItemSelectListeners()
                }
                else -> {
                    Helper.showToast("Something went wrong!!", Toast.LENGTH_SHORT, Gravity.CENTER)
                }
            }
        })
    }

    /**
     * The two modes start different requests: CREATION fetches topics straight from the saved
     * board, class and subject, while EXPLORE fetches the master data and the global subject list.
     */
    private fun loadInitialData() {
        when (activity.worksheetModule) {
            WorksheetModule.CREATION -> {
                val board = UserManager.getInstance().worksheetPreferenceBoard
                val standard = UserManager.getInstance().worksheetPreferenceStandard
                val subject = UserManager.getInstance().worksheetPreferenceSubject
                fetchTopicsAndSubTopicsFromServer(board, standard, subject)
            }
            WorksheetModule.EXPLORE -> {
                getMasterData()
                getGlobalSubjects()
            }
        }
    }

    private fun getGlobalSubjects() {
        showLoadingDialog()
        // The observer is bound to the fragment's lifecycle, and its first call balances the
        // showLoadingDialog above whether the result is a success or not.
        viewModel.globalSubjects.observe(this, Observer {
            hideLoadingDialog()
            // On a failed result the list stays empty, so setSubjects then adds no global
            // subjects.
            globalSubjects.clear()
            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    globalSubjects = it.result!!
                }
                else -> {
                    println()
                }
            }
        })
    }

    /**
     * The counter rises on every call, but the dialog is only opened when none is showing.
     * Example: in EXPLORE the master and global-subject requests bring it to 2, and the dialog
     * closes only after both replies.
     */
    fun showLoadingDialog() {
        progressDialogCount++
        if (!AlertUtil.isShowing()) {
            AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
        }
    }

    /**
     * The dialog closes only when the count reaches exactly zero, so every hide must match an
     * earlier show.
     */
    fun hideLoadingDialog() {
        progressDialogCount--
        if (progressDialogCount == 0)
            AlertUtil.hideLoadingDialog()
    }

    fun showMessage(messageID: Int) {
        AlertUtil.showToast(activity, messageID)
    }

    private fun setupView(view: View) {
        with(view) {
            spSelectBoard = findViewById(R.id.sp_select_board)
            spSelectClass = findViewById(R.id.sp_select_class)
            spSelectSubject = findViewById(R.id.sp_select_subject)
            tvBoardErrorMessage = findViewById(R.id.tv_board_error_message)
            tvClassErrorMessage = findViewById(R.id.tv_class_error_message)
            tvSubjectErrorMessage = findViewById(R.id.tv_subject_error_message)
            findViewById<Button>(R.id.btn_submit).setOnClickListener(this@WorksheetPreferenceSelectionFragment)
            // Moving focus to a placeholder view keeps it away from the spinners when the screen
            // opens.
            findViewById<View>(R.id.view_dummy).requestFocus()
        }
        // Does nothing on first creation, since masterDataSet is still null; if the view is
        // rebuilt after data has arrived, the board spinner is refilled at once.
        setMasterData()
    }

    private fun setOnItemSelectListeners() {
        spSelectBoard.onItemSelectedListener = this
        spSelectClass.onItemSelectedListener = this
        spSelectSubject.onItemSelectedListener = this

        // The topic spinner only needs a listener in CREATION, where its row is the one shown.
        if (activity.worksheetModule == WorksheetModule.CREATION) {
            with(requireView().findViewById<Spinner>(R.id.sp_select_topic)) {
                onItemSelectedListener = this@WorksheetPreferenceSelectionFragment
            }
        }
    }

    private fun setMasterData() {
        // Returning early keeps the spinner empty until data arrives.
        val boardList = masterDataSet ?: return
        val defaultBoardEntity = BoardEntity("Select")
        // The placeholder goes in at index 0, the position isSpinnerItemSelected treats as no
        // choice; whether an earlier one is found depends on BoardEntity's equality.
        if (!boardList.contains(defaultBoardEntity))
            (boardList as MutableList).add(0, defaultBoardEntity)

        val spinnerAdapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.tv_label_spinner_item, boardList)
        spSelectBoard.adapter = spinnerAdapter
    }

    private fun setDefaults() {
        // Only EXPLORE shows the three spinners, so only it restores the saved choices into them.
        if (activity.worksheetModule == WorksheetModule.EXPLORE) {
            val board = UserManager.getInstance().worksheetPreferenceBoard
            val standard = UserManager.getInstance().worksheetPreferenceStandard
            val subject = UserManager.getInstance().worksheetPreferenceSubject
            // If any of the three saved values is missing, none is restored and the spinners stay
            // on their placeholders.
            if (board != null && standard != null && subject != null) {
                val boardName = board.boardName
                // Each spinner must get its selection before the next list is built, since
                // setStandards and setSubjects read the item selected in the spinner above.
                setItemSelectedForSpinner(spSelectBoard, boardName)
                setStandards()

                val standardName = standard.standardName
                setItemSelectedForSpinner(spSelectClass, standardName)
                setSubjects()

                val subjectName = subject.subjectName
                setItemSelectedForSpinner(spSelectSubject, subjectName)
            }
        }
    }

    /**
     * Scans the adapter from index 0 and selects the first item whose name matches; if none
     * matches, the selection is left as it was.
     */
    private fun setItemSelectedForSpinner(spinnerToSet: Spinner, itemName: String) {
        if (spinnerToSet.adapter != null) {
            val length = spinnerToSet.adapter.count - 1
            for (i in 0..length) {

                val item = spinnerToSet.adapter.getItem(i)
                // Only board, class and subject entities are compared, so items of any other type
                // never match.
                if (item is BoardEntity && item.boardName == itemName ||
                        item is StandardEntity && item.standardName == itemName ||
                        item is SubjectEntity && item.subjectName == itemName) {

                    with(spinnerToSet) {
                        isSelected = false
                        setSelection(i, true)
                    }
                    break
                }
            }
        }
    }

    /**
     * With no real board chosen, the class spinner is emptied rather than left showing a stale
     * list.
     */
    private fun setStandards() {
        if (!isSpinnerItemSelected(spSelectBoard)) {
            clearSelection(spSelectClass)
            return
        }

        val boardEntity = spSelectBoard.selectedItem as BoardEntity
        // The board's own list is changed in place, so the placeholder inserted here stays in the
        // master data for later selections.
        val standardList = boardEntity.standardList
        val defaultStandardEntity = StandardEntity("Select", "Select")
        if (!standardList.contains(defaultStandardEntity))
            standardList.add(0, defaultStandardEntity)

        val spinnerAdapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.tv_label_spinner_item, standardList)
        spSelectClass.adapter = spinnerAdapter
    }

    private fun setSubjects() {
        if (!isSpinnerItemSelected(spSelectClass)) {
            clearSelection(spSelectSubject)
            return
        }

        val standardEntity = spSelectClass.selectedItem as StandardEntity
        // Unlike classes, subjects are copied into a new list, so the placeholder and global
        // subjects never enter the standard's own data. Example: subjects [Math, Science] with
        // globals [G1] give [Select, Math, Science, G1].
        val subjectList = arrayListOf<SubjectEntity>()
        subjectList.clear()
        subjectList.addAll(standardEntity.subjectList)

        val defaultSubjectEntity = SubjectEntity("Select")
        if (!subjectList.contains(defaultSubjectEntity))
            subjectList.add(0, defaultSubjectEntity)
        subjectList.addAll(globalSubjects)

        val spinnerAdapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.tv_label_spinner_item, subjectList)
        spSelectSubject.adapter = spinnerAdapter
    }

    private fun setTopics() {
        val topicSubtopicList = topicSubtopicDataSet
        // With no topic data yet, the topic spinner is emptied instead of filled.
        if (topicSubtopicList == null) {
            val spinner = requireView().findViewById<Spinner>(R.id.sp_select_topic)
            clearSelection(spinner)
            return
        }

        val defaultTopicEntity = TopicEntity("Select")
        if (!topicSubtopicList.contains(defaultTopicEntity))
            topicSubtopicList.add(0, defaultTopicEntity)

        val spinnerAdapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.tv_label_spinner_item, topicSubtopicList)
        requireView().findViewById<Spinner>(R.id.sp_select_topic).adapter = spinnerAdapter
    }

    override fun onClick(v: View) {
        if (!validateFields())
            return

        // CREATION takes board, class and subject from the saved preferences, because its spinners
        // for them are hidden; only the topic comes from the screen.
        when (activity.worksheetModule) {

            WorksheetModule.CREATION -> {

                val board = UserManager.getInstance().worksheetPreferenceBoard
                val standard = UserManager.getInstance().worksheetPreferenceStandard
                val subject = UserManager.getInstance().worksheetPreferenceSubject
                val eventAttr = HashMap<String, Any>()
                eventAttr["board"] = board.boardName
                eventAttr["class"] = standard.standardName
                eventAttr["subject"] = subject.subjectName

                // validateFields has already made sure this is a real topic and not the
                // placeholder at index 0.
                val selectedTopic = requireView().findViewById<Spinner>(R.id.sp_select_topic).selectedItem as TopicEntity
                eventAttr["topic"] = selectedTopic.topicName
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_submit_create_ws_worksheet.value,eventAttr)

                val intent = Intent(activity, CreateOrEditWorksheetActivity::class.java)
                intent.putExtra("board", board.boardName)
                intent.putExtra("standard", standard.standardName)
                intent.putExtra("subject", subject.subjectName)
                intent.putExtra("topic", selectedTopic.topicName)
                activity.startActivity(intent)
                // Finishing removes the preference screen, so going back from the next screen
                // skips it.
                activity.finish()
            }

            WorksheetModule.EXPLORE -> {
                val selectedBoard = spSelectBoard.selectedItem as BoardEntity
                val selectedStandard = spSelectClass.selectedItem as StandardEntity
                val selectedSubject = spSelectSubject.selectedItem as SubjectEntity
                val eventAttr = HashMap<String,Any>()
                eventAttr["board"] = selectedBoard.boardName
                eventAttr["class"] = selectedStandard.standardName
                eventAttr["subject"] = selectedSubject.subjectName
                // A global subject only replaces the saved subject and sends the user to the
                // global worksheet home; the saved board and class are kept. Any other subject
                // saves all three choices.
                if (selectedSubject.isGlobal) {
                    UserManager.getInstance().worksheetPreferenceSubject = selectedSubject
                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_submit_filter_for_worksheet.value, eventAttr)
                    WorksheetPreferenceActivity.redirectToGlobalWorksheetHome(activity)
                    activity.finish()
                } else {
                    UserManager.getInstance().worksheetPreferenceBoard = selectedBoard
                    UserManager.getInstance().worksheetPreferenceStandard = selectedStandard
                    UserManager.getInstance().worksheetPreferenceSubject = selectedSubject
                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_submit_filter_for_worksheet.value, eventAttr)
                    WorksheetPreferenceActivity.redirectToWorksheetHome(activity)
                    activity.finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * All error labels are hidden first, then checks run in spinner order and stop at the first
     * failure, so at most one error shows. Example: board chosen, class on its placeholder, shows
     * only the class error.
     */
    internal fun validateFields(): Boolean {
        tvBoardErrorMessage.visibility = View.GONE
        tvClassErrorMessage.visibility = View.GONE
        tvSubjectErrorMessage.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_topic_error_message).visibility = View.GONE

        when(activity.worksheetModule) {

            WorksheetModule.CREATION -> {
                if (!isSpinnerItemSelected(requireView().findViewById(R.id.sp_select_topic))) {
                    requireView().findViewById<TextView>(R.id.tv_topic_error_message).visibility = View.VISIBLE
                    return false
                }
            }

            WorksheetModule.EXPLORE -> {
                if (!isSpinnerItemSelected(spSelectBoard)) {
                    tvBoardErrorMessage.visibility = View.VISIBLE
                    return false
                }

                if (!isSpinnerItemSelected(spSelectClass)) {
                    tvClassErrorMessage.visibility = View.VISIBLE
                    return false
                }

                if (!isSpinnerItemSelected(spSelectSubject)) {
                    tvSubjectErrorMessage.visibility = View.VISIBLE
                    return false
                }
            }
        }
        return true
    }

    private fun isSpinnerItemSelected(spinner: Spinner): Boolean {
        // Position 0 is the inserted placeholder and -1 is what an empty spinner reports, so both
        // count as no choice.
        return spinner.selectedItemPosition != 0 && spinner.selectedItemPosition != -1
    }

    private fun clearSelection(spinnerToClear: Spinner) {
        // Swapping in an empty adapter makes the spinner report position -1; an already empty or
        // unset spinner is left alone.
        if (spinnerToClear.adapter != null && spinnerToClear.adapter.count > 0){
            val initialList = arrayListOf<String>()
            spinnerToClear.adapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.tv_label_spinner_item, initialList)
        }
    }

    /**
     * Each id empties only the spinners below it in the chain.
     */
    private fun resetSelection(itemToReset: Int) {
        when (itemToReset) {
            R.id.sp_select_board -> {
                clearSelection(spSelectClass)
                clearSelection(spSelectSubject)
            }
            R.id.sp_select_class -> {
                clearSelection(spSelectSubject)
            }
            R.id.sp_select_subject -> {
                val spSelectTopics = requireView().findViewById<Spinner>(R.id.sp_select_topic)
                clearSelection(spSelectTopics)
            }
        }
    }

    /**
     * Each change rebuilds the next list and empties the ones below it; any exception, such as a
     * failed cast of a selected item, is logged instead of reaching the caller.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        try {
            when ((parent as Spinner).id) {
                R.id.sp_select_board -> {
                    setStandards()
                    // Passing the class id clears only the subject spinner, since setStandards has
                    // just rebuilt the class spinner.
                    resetSelection(R.id.sp_select_class)
                }
                R.id.sp_select_class -> {
                    setSubjects()
                    resetSelection(R.id.sp_select_subject)
                }
                R.id.sp_select_subject -> {

                    // Only CREATION has a topic spinner to fill; in EXPLORE, choosing a subject
                    // changes nothing else.
                    if (activity.worksheetModule == WorksheetModule.CREATION) {
                        getTopicAndSubtopic()
                        resetSelection(R.id.sp_select_topic)
                    }
                }
            }
        } catch (exception: Exception) {
            ErrorReportProvider.logError(exception)
        }
    }

    /**
     * Sends a topic request only when all three spinners hold real choices; otherwise nothing
     * happens.
     */
    private fun getTopicAndSubtopic() {
        if (!isSpinnerItemSelected(requireView().findViewById(R.id.sp_select_board)))
            return

        if (!isSpinnerItemSelected(requireView().findViewById(R.id.sp_select_class)))
            return

        if (!isSpinnerItemSelected(requireView().findViewById(R.id.sp_select_subject)))
            return

        val selectedBoard = spSelectBoard.selectedItem as BoardEntity
        val selectedStandard = spSelectClass.selectedItem as StandardEntity
        val selectedSubject = spSelectSubject.selectedItem as SubjectEntity
        fetchTopicsAndSubTopicsFromServer(selectedBoard, selectedStandard, selectedSubject)
    }

    private fun fetchTopicsAndSubTopicsFromServer(selectedBoard: BoardEntity, selectedStandard: StandardEntity, selectedSubject: SubjectEntity) {
        showLoadingDialog()
        // The reply comes back as a topic-subtopic-fetched or show-error broadcast, and both paths
        // call hideLoadingDialog to balance the show above.
        CreateQuestionInteractor.getTopicNSubtopicDetails(selectedBoard.boardName, selectedStandard.standardName, selectedSubject.subjectName, "WORKSHEET")
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    internal var mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            when (intent.action) {
                "master-data-fetched" -> {
                    // The non-null assertion throws if the broadcast has no extras; without a data
                    // entry the broadcast is ignored and the loading dialog stays open.
                    if (extras!!.containsKey("data")) {
                        masterDataSet = extras.getParcelableArrayList("data")
                        sortData()
                        setMasterData()
                        hideLoadingDialog()
                        setDefaults()
                        // The listeners are attached in a runnable posted to the board spinner, so
                        // they are set only after setDefaults has made its selections and this
                        // broadcast has been handled.
                        spSelectBoard.post { setOnItemSelectListeners() }
                    }
                }
                "show-error" -> {
                    // Errors and messages are handled the same way: the pending count drops and
                    // the string resource id in data is shown as a toast.
                    hideLoadingDialog()
                    if (extras != null)
                        showMessage(extras.getInt("data"))
                }
                "show-message" -> {
                    hideLoadingDialog()
                    if (extras != null)
                        showMessage(extras.getInt("data"))
                }
                "topic-subtopic-fetched" -> {
                    // As with master data, extras must be present or the assertion throws.
                    if (extras!!.containsKey("data")) {
                        topicSubtopicDataSet = extras.getParcelableArrayList("data")
                        setTopics()
                        hideLoadingDialog()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onViewCreated, so no broadcast reaches this fragment's views
        // after they are destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver)
    }

    companion object {

        private const val TAG = "WorksheetPreferenceSelectionFragment"

        /**
         * The module's int value is stored under the key onCreateView reads back, so the fragment
         * should be built through this method.
         */
        fun newInstance(worksheetModule: WorksheetModule): WorksheetPreferenceSelectionFragment {
            val fragment = WorksheetPreferenceSelectionFragment()
            val bundle = Bundle()
            bundle.putInt("worksheetModule", worksheetModule.value)
            fragment.arguments = bundle
            return fragment
        }
    }
}
