/*
 * Lets a user pick a board, a class and a subject from three linked spinners, and saves that
 * choice as the video preference. When the view is created, the fragment asks the view model for
 * master data. Boards arrive first, and each board carries its own class list. Subjects are
 * fetched by board and class name and arrive through a separate LiveData. If a full board, class
 * and subject preference is already saved, the fragment fetches that subject list first and then
 * restores all three selections. Spinner listeners are detached while adapters are swapped and
 * reattached afterwards, and submitting writes the three choices back and closes the host
 * activity.
 */
package com.lanrodor.prime.video.teacher.preference

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.prime.video.parent.preference.VideoPreferenceSelectionViewModel
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.entity.BoardEntity
import com.lanrodor.questionbank.entity.StandardEntity
import com.lanrodor.questionbank.entity.SubjectEntity
import com.lanrodor.questionbank.question.adapter.SpinnerAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.Status

/**
 * Acts as both the submit button's click listener and the single listener shared by all three
 * spinners, so onItemSelected tells the spinners apart by view id.
 */
class TeacherVideoPreferenceSelectionFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    private lateinit var videoPreferenceSelectionViewModel: VideoPreferenceSelectionViewModel
    private lateinit var activity: AppCompatActivity
    // True while the saved preference is being restored into the spinners
    private var isDefault: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the host is not an AppCompatActivity; this reference is then used for
        // adapters, dialogs, toasts and finishing.
        activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment, so the LiveData observed below belongs to
        // this fragment's own instance.
        videoPreferenceSelectionViewModel = ViewModelProviders.of(this).get(VideoPreferenceSelectionViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_teacher_video_preference_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_submit).setOnClickListener(this)

        // Boards arrive first. Whether a full preference is saved decides if the loading dialog
        // stays open until that preference's subject list also arrives.
        videoPreferenceSelectionViewModel.masterDataSet.observe(this, Observer { masterDataSet ->

            setMasterData(masterDataSet as MutableList<BoardEntity>)

            // canSelectDefault also sets isDefault, which the subject observer reads to decide
            // whether to restore the saved selections.
            if(canSelectDefault()) {

                val videoPreferenceBoard = UserManager.getInstance().videoPreferenceBoard
                val videoPreferenceStandard = UserManager.getInstance().videoPreferenceStandard
                val boardName = videoPreferenceBoard.boardName
                val standardName = videoPreferenceStandard.standardName
                // Only names are sent, so the fetched subjects match the saved board and class by
                // name; the subject observer hides the dialog later.
                videoPreferenceSelectionViewModel.getSubjects(boardName, standardName)
            } else {

                setDefaults()
                setOnItemSelectListeners()
                hideLoadingDialog()
            }
        })

        // Builds the subject spinner list from the fetched subjects, with a "Select" placeholder
        // at position 0 so that position 0 always means no choice.
        videoPreferenceSelectionViewModel.subjectDataSet.observe(this, Observer { subjectList ->

            val entities = ArrayList<SubjectEntity>()
            val item = SubjectEntity("Select")
            if(!entities.contains(item))
                entities.add(0, item)

            for (subject in subjectList) {

                entities.add(SubjectEntity(subject.subject))
            }

            // Listeners are removed around the adapter swap and the restore so that these
            // programmatic changes don't run the cascade in onItemSelected, which would clear the
            // subject spinner.
            removeOnItemSelectListeners()
            setSubjects(entities)
            // isDefault stays true from a full saved preference until the user changes the class,
            // so only the first subject list forces the saved choice back in.
            if(isDefault) {

                setDefaults()
            }
            setOnItemSelectListeners()
            hideLoadingDialog()
        })

        // Every status, failure or otherwise, ends the same way: listeners back on, dialog hidden
        // and a generic error toast.
        videoPreferenceSelectionViewModel.errorLiveData.observe(this, Observer { networkState ->

            setOnItemSelectListeners()
            when (networkState.status) {
                Status.FAILED -> {

                    hideLoadingDialog()
                    this.showMessage(R.string.str_error_something_went_wrong)
                }
                else -> {

                    hideLoadingDialog()
                    this.showMessage(R.string.str_error_something_went_wrong)
                }
            }
        })

        // Whichever observer finishes the loading path closes the dialog opened here.
        showLoadingDialog()

        videoPreferenceSelectionViewModel.getMasterData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home button is handed to the activity's back handling, and the call still falls
        // through to the superclass.
        if (item.itemId == android.R.id.home) {
            activity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showLoadingDialog() {

        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() {

        AlertUtil.hideLoadingDialog()
    }

    fun showMessage(messageId: Int) {

        AlertUtil.showToast(activity, messageId)
    }

    /**
     * Inserts the placeholder into the received list itself at index 0, so board position 0 is
     * never a real board.
     */
    private fun setMasterData(masterDataSet: MutableList<BoardEntity>) {

        val item = BoardEntity("Select")
        if(!masterDataSet.contains(item))
            masterDataSet.add(0, item)
        val boardAdapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.sp_item, masterDataSet)
        requireView().findViewById<Spinner>(R.id.sp_select_board).adapter = boardAdapter
    }

    /**
     * Returns true only when the board, class and subject preferences are all non-null; for
     * example, a saved board and class with no saved subject gives false.
     */
    private fun canSelectDefault() : Boolean {

        isDefault = false

        val videoPreferenceBoard =  UserManager.getInstance().videoPreferenceBoard
        val videoPreferenceStandard =  UserManager.getInstance().videoPreferenceStandard
        val videoPreferenceSubject =  UserManager.getInstance().videoPreferenceSubject

        if(videoPreferenceBoard != null &&
            videoPreferenceStandard != null &&
            videoPreferenceSubject != null) {

            isDefault = true
        }

        return isDefault
    }
    /**
     * Order matters. The board must be selected before setStandards reads it to build the class
     * adapter, and the class adapter must exist before the saved class can be found in it.
     */
    private fun setDefaults() {

        val videoPreferenceBoard =  UserManager.getInstance().videoPreferenceBoard
        val videoPreferenceStandard =  UserManager.getInstance().videoPreferenceStandard
        val videoPreferenceSubject =  UserManager.getInstance().videoPreferenceSubject

        if(videoPreferenceBoard != null &&
            videoPreferenceStandard != null &&
            videoPreferenceSubject != null) {

            val boardSpinner = requireView().findViewById<Spinner>(R.id.sp_select_board)
            this.setItemSelectedForSpinner(boardSpinner, videoPreferenceBoard.boardName)

            setStandards()
            val standardSpinner = requireView().findViewById<Spinner>(R.id.sp_select_class)
            this.setItemSelectedForSpinner(standardSpinner, videoPreferenceStandard.standardName)

            val subjectSpinner = requireView().findViewById<Spinner>(R.id.sp_select_subject)
            // This works only if the subject adapter already holds the fetched list, which is why
            // it runs from the subject observer after setSubjects.
            this.setItemSelectedForSpinner(subjectSpinner, videoPreferenceSubject.subjectName)
        }
    }

    /**
     * Scans the adapter from the top and selects the first item whose name equals itemName; for
     * child entries, the full name built by Helper.getUserName is compared. If nothing matches,
     * the current selection is left unchanged.
     */
    private fun setItemSelectedForSpinner(spinnerToSet: Spinner, itemName: String) {

        spinnerToSet.let {

            val adapter = it.adapter
            if (adapter != null) {

                val count = adapter.count
                if(count >= 0) {

                    for (i in 0 until count) {

                        val item = adapter.getItem(i)

                        if ((item is BoardEntity && item.boardName == itemName) ||
                            (item is StandardEntity && item.standardName == itemName) ||
                            (item is SubjectEntity && item.subjectName == itemName) ||
                            (item is ChildMasterEntity && Helper.getUserName(item.firstName, item.lastName) == itemName)) {

                            it.isSelected = false
                            it.setSelection(i, true)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * If the board spinner is on its placeholder or empty, the class spinner is emptied instead of
     * rebuilt.
     */
    private fun setStandards() {

        if(!isSpinnerItemSelected(requireView().findViewById<Spinner>(R.id.sp_select_board))) {

            val standardSpinner = requireView().findViewById<Spinner>(R.id.sp_select_class)
            clearSelection(standardSpinner)
            return
        }
        val boardEntity = requireView().findViewById<Spinner>(R.id.sp_select_board).selectedItem as BoardEntity
        // The board's own list is modified, so the placeholder added here stays on that
        // BoardEntity for later selections.
        val standardList = boardEntity.standardList

        val item = StandardEntity("Select", "Select")
        // Whether this check stops a second placeholder on repeat selections depends on how
        // StandardEntity defines equality.
        if(!standardList.contains(item))
            standardList.add(0, item)

        val standardAdapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.sp_item, standardList)
        requireView().findViewById<Spinner>(R.id.sp_select_class).adapter = standardAdapter
    }

    /**
     * An empty list empties the spinner instead of placing an empty adapter over the old items.
     */
    private fun setSubjects(subjectList: ArrayList<SubjectEntity>) {

        if (subjectList.size < 1) {

            val subjectSpinner = requireView().findViewById<Spinner>(R.id.sp_select_subject)
            clearSelection(subjectSpinner)
            return
        }

        val subjectAdapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.sp_item, subjectList)
        requireView().findViewById<Spinner>(R.id.sp_select_subject).adapter = subjectAdapter
    }

    override fun onClick(v: View) {

        // Validation ensures all three spinners sit on a real item, so the casts below never see a
        // placeholder or a null selectedItem.
        if (validateFields()) {

            val boardEntity = requireView().findViewById<Spinner>(R.id.sp_select_board).selectedItem as BoardEntity
            val standardEntity = requireView().findViewById<Spinner>(R.id.sp_select_class).selectedItem as StandardEntity

            UserManager.getInstance().setVideoPreferenceBoard(boardEntity)
            UserManager.getInstance().setVideoPreferenceStandard(standardEntity)

            val subjectEntity = requireView().findViewById<Spinner>(R.id.sp_select_subject).selectedItem as SubjectEntity
            UserManager.getInstance().setVideoPreferenceSubject(subjectEntity)

            val event = CleverTapEvents.tap_submit_change_video.value
            AnalyticsWrapper.trackAnalyticsEvent(event, null)

            // The host activity finishes with RESULT_OK as its result.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    /**
     * Returns false if any of the three spinners is on its placeholder or empty, and shows an
     * error text under each such spinner. The board and class error texts are hidden first, so a
     * corrected field loses its message.
     */
    internal fun validateFields(): Boolean {

        var isFormValid = true

        requireView().findViewById<TextView>(R.id.tv_board_error_message).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_class_error_message).visibility = View.GONE

        if (!isSpinnerItemSelected(requireView().findViewById<Spinner>(R.id.sp_select_board))) {

            isFormValid = false
            requireView().findViewById<TextView>(R.id.tv_board_error_message).visibility = View.VISIBLE
        }

        if (!isSpinnerItemSelected(requireView().findViewById<Spinner>(R.id.sp_select_class))) {

            isFormValid = false
            requireView().findViewById<TextView>(R.id.tv_class_error_message).visibility = View.VISIBLE
        }

        if (!isSpinnerItemSelected(requireView().findViewById<Spinner>(R.id.sp_select_subject))) {

            isFormValid = false
            requireView().findViewById<TextView>(R.id.tv_subject_error_message).visibility = View.VISIBLE
        }

        return isFormValid
    }

    private fun removeOnItemSelectListeners() {

        requireView().findViewById<Spinner>(R.id.sp_select_board).onItemSelectedListener = null
        requireView().findViewById<Spinner>(R.id.sp_select_class).onItemSelectedListener = null
        requireView().findViewById<Spinner>(R.id.sp_select_subject).onItemSelectedListener = null
    }

    private fun setOnItemSelectListeners() {

        requireView().findViewById<Spinner>(R.id.sp_select_board).onItemSelectedListener = this
        requireView().findViewById<Spinner>(R.id.sp_select_class).onItemSelectedListener = this
        requireView().findViewById<Spinner>(R.id.sp_select_subject).onItemSelectedListener = this
    }

    // Position 0 holds the "Select" placeholder
    private fun isSpinnerItemSelected(spinner: Spinner): Boolean {

        // -1 is the position of a spinner with an empty adapter, as clearSelection leaves it, so
        // an emptied spinner also counts as unselected.
        return spinner.selectedItemPosition != 0 && spinner.selectedItemPosition != -1
    }

    /**
     * Replaces a non-empty adapter with an empty one, which drops the stale items instead of only
     * moving the selection; a null or already-empty adapter is left alone.
     */
    private fun clearSelection(spinner: Spinner) {

        when {
            spinner.adapter == null -> return
            spinner.adapter.count > 0 -> {
                val list = mutableListOf<Any>()
                val adapter = SpinnerAdapter(activity, R.layout.spinner_list_item, R.id.sp_item, list)
                spinner.adapter = adapter
            }
        }
    }


    /**
     * Clears the spinners below the given one: a board id clears class and subject, and a class id
     * clears only subject.
     */
    private fun resetSelection(spinnerId: Int) {

        when (spinnerId) {

            R.id.sp_select_board -> {
                clearSelection(requireView().findViewById(R.id.sp_select_class))
                clearSelection(requireView().findViewById(R.id.sp_select_subject))
            }
            R.id.sp_select_class -> clearSelection(requireView().findViewById(R.id.sp_select_subject))
        }
    }

    /**
     * Passes a change down the chain. A board change rebuilds the class list and empties the
     * subject list. A class change requests subjects for the new board and class pair and empties
     * the subject list until the reply arrives.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        try {
            when ((parent as Spinner).id) {
                R.id.sp_select_board -> {

                    setStandards()
                    // Passing the class id clears only the subject spinner, because setStandards
                    // has just rebuilt the class spinner.
                    this.resetSelection(R.id.sp_select_class)
                }
                R.id.sp_select_class -> {

                    val boardEntity = requireView().findViewById<Spinner>(R.id.sp_select_board).selectedItem as BoardEntity
                    val standardEntity = requireView().findViewById<Spinner>(R.id.sp_select_class).selectedItem as StandardEntity
                    // From here on, a subject reply is treated as a fresh list rather than a
                    // restore of the saved preference.
                    isDefault = false
                    // The placeholder class has no subjects to fetch, so only the clearing below
                    // happens.
                    if(standardEntity.standardName != "Select") {

                        val boardName = boardEntity.boardName
                        val standardName = standardEntity.standardName
                        videoPreferenceSelectionViewModel.getSubjects(boardName, standardName)
                    }

                    this.resetSelection(R.id.sp_select_class)
                }
            }
        } catch (exception: Exception) {
            // A failed cast of a missing selection, such as a spinner left empty by
            // clearSelection, ends here and is logged instead of crashing.
            ErrorReportProvider.logError(exception)
        }
    }

    /**
     * Nothing is done here; validateFields catches an empty selection on submit.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}

    companion object {

        /**
         * Returns a fragment with an empty arguments bundle, so no values are passed in.
         */
        fun newInstance(): TeacherVideoPreferenceSelectionFragment {

            val args = Bundle()

            val fragment = TeacherVideoPreferenceSelectionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
