/*
 * Shows the worksheets home screen for a student or a parent and sends taps on to the questions,
 * search and subject-list screens. onCreate copies the launch details from UserManager. For a
 * direct launch from a message or the diary, it goes straight to the questions screen.
 * onViewCreated chooses which sections to show from the role and from whether a direct English
 * Grammar launch is under way, then loads the recommended worksheet and the subject and language
 * lists through WorksheetsViewModel LiveData. Those loads use the selected child's board and
 * standard kept in UserManager: for a student the profile call writes them first, and for a parent
 * the child dialog can change them and reload.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentWorksheetsBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.WorksheetLaunchType
import com.lanrodor.worksheets.common.WorksheetLevel
import com.lanrodor.worksheets.main.adapters.BrowseBySubjectAdapter
import com.lanrodor.worksheets.main.adapters.LanguagesAdapter
import com.lanrodor.worksheets.main.adapters.SelectChildCustomDialogAdapter
import com.lanrodor.worksheets.main.utils.WorksheetIcons
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

/**
 * Its binding and view models are lateinit fields set in onCreateView, so no method that touches
 * them may run before the view has been created.
 */
class WorksheetsFragment : Fragment() {

    private lateinit var mFragmentWorksheetsBinding: FragmentWorksheetsBinding
    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mCommonViewModel: CommonViewModel
    /**
     * Reused list handed to BrowseBySubjectAdapter; setUpWorksheetsAdapter clears it before each
     * load and the subjects observer appends to it.
     */
    private val mBrowseBySubjectsArrayList: ArrayList<String> = arrayListOf()
    /**
     * Reused list handed to LanguagesAdapter, cleared and refilled the same way as the subjects
     * list.
     */
    private val mLanguagesArrayList: ArrayList<String> = arrayListOf()
    /**
     * Replaced with a new adapter each time the child list arrives in the selection dialog.
     */
    private lateinit var mSelectChildCustomDialogAdapter: SelectChildCustomDialogAdapter

    private val mUserManager = UserManager.getInstance()

    /**
     * Set from the recommended-worksheet response in setUpWorksheetsApiCalls and read when the
     * recommended card is tapped; keeps its initial value until a response with a worksheet id
     * arrives.
     */
    private var mRecommendedWorksheetId = ""
    private var mRecommendedSubject = ""
    /**
     * One Bundle shared by the direct navigation in onCreate and by the subject and language
     * clicks, so keys put in earlier, such as worksheetId and type, are still present in later
     * navigations.
     */
    private lateinit var mBundle: Bundle
    /**
     * Copy of the UserManager launch details taken in onCreate; onViewCreated reads mLaunchType
     * and mSubject from these fields rather than from UserManager.
     */
    private var mWorksheetId: String? = null
    private var mSubject: String? = null
    private var mLaunchType: String? = null
    private var mWorksheetSource: String? = null

    /**
     * Kotlin's String?.equals with ignoreCase is false when only one side is null, so a missing
     * launch type or source skips the direct branch below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBundle = Bundle()
        mWorksheetId = mUserManager.groupWorksheetIdForStudentAndParent
        mSubject = mUserManager.groupSubjectForStudentAndParent
        mLaunchType = mUserManager.launchType
        mWorksheetSource = mUserManager.worksheetSource
        Log.d(
            TAG,
            "onCreate: $mWorksheetId, $mSubject, $mLaunchType, & $mWorksheetSource"
        )

        // A worksheet opened directly from a message or the diary goes straight to its questions.
        if ((mLaunchType.equals("DIRECT", ignoreCase = true)) &&
            (mWorksheetSource.equals("MESSAGE", ignoreCase = true)) ||
            (mLaunchType.equals("DIRECT", ignoreCase = true)) &&
            (mWorksheetSource.equals("DIARY", ignoreCase = true))
        ) {

            // Only the student and parent roles navigate here, and both build the same bundle; any
            // other role stays on this screen.
            val role = mUserManager.type
            if (role == RoleType.student.role) {

                // Example: a subject of "english grammar" matches case-insensitively and sends
                // type Language; any other subject, including a null one, sends type Subject.
                if (mSubject.equals("English Grammar", ignoreCase = true)) {
                    mBundle.putString("type", "Language")
                } else {
                    mBundle.putString("type", "Subject")
                }
                mBundle.putString("worksheetId", mWorksheetId)
                mBundle.putString("subjectWorksheet", mSubject)
                findNavController().navigate(
                    R.id.action_worksheetsFragment_to_questionsFragment,
                    mBundle
                )
            } else if (role == RoleType.parent.role) {
                // Same bundle as the student branch, written into the shared mBundle.
                if (mSubject.equals("English Grammar", ignoreCase = true)) {
                    mBundle.putString("type", "Language")
                } else {
                    mBundle.putString("type", "Subject")
                }
                mBundle.putString("worksheetId", mWorksheetId)
                mBundle.putString("subjectWorksheet", mSubject)
                findNavController().navigate(
                    R.id.action_worksheetsFragment_to_questionsFragment,
                    mBundle
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new instance replaces the previous one each time the view is created, and the fields
        // are reassigned to it.
        mWorksheetsViewModel = WorksheetsViewModel()
        mCommonViewModel = CommonViewModel(requireContext())
        // The layout receives both view models as binding variables; its click events reach this
        // fragment through the LiveData observed in setUpWorksheetsClickHandler.
        mFragmentWorksheetsBinding = FragmentWorksheetsBinding.inflate(layoutInflater, container, false)
        mFragmentWorksheetsBinding.worksheetsViewModel = mWorksheetsViewModel
        mFragmentWorksheetsBinding.commonViewModel = mCommonViewModel
        return mFragmentWorksheetsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData used in the layout's bindings follow the view's lifecycle.
        mFragmentWorksheetsBinding.lifecycleOwner = viewLifecycleOwner
        // The progress bar stays visible until setUpWorksheetsAdapter hides it. Roles other than
        // student and parent never call that method, so for them it stays shown.
        mFragmentWorksheetsBinding.progressBarWorksheets.visibility = View.VISIBLE

        val role = UserManager.getInstance().type
        if (role == RoleType.student.role) {

            // Direct English Grammar launch: only the subject and language lists are shown, with
            // no search and no recommendation.
            if (mLaunchType.equals("DIRECT", ignoreCase = true) &&
                mSubject.equals("English Grammar", ignoreCase = true)
            ) {
                mFragmentWorksheetsBinding.constraintLayoutWorksheetsTop.visibility = View.GONE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsSearchForAWorksheet.visibility =
                    View.GONE
                mFragmentWorksheetsBinding.cardViewWorksheetRecommended.visibility = View.GONE

                // The profile response supplies the board and standard that the list loads read
                // from UserManager, so the loads start inside this observer. Copying userId to
                // childId stores the student as their own child.
                mWorksheetsViewModel.profileApiCall()
                    .observe(viewLifecycleOwner) { profileResponseEntity ->
                        mUserManager.selectedChildName =
                            profileResponseEntity.firstName + " " + profileResponseEntity.lastName
                        mUserManager.selectedChildBoard = profileResponseEntity.board
                        mUserManager.selectedChildStandard = profileResponseEntity.standardName
                        mUserManager.childId = mUserManager.userId
                        setUpWorksheetsAdapter()
                    }
            } else {
                // The top section, which shows the child name for parents, stays hidden for
                // students in both branches.
                mFragmentWorksheetsBinding.constraintLayoutWorksheetsTop.visibility = View.GONE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsSearchForAWorksheet.visibility =
                    View.VISIBLE
                mFragmentWorksheetsBinding.cardViewWorksheetRecommended.visibility = View.VISIBLE

                mWorksheetsViewModel.profileApiCall()
                    .observe(viewLifecycleOwner) { profileResponseEntity ->
                        mUserManager.selectedChildName =
                            profileResponseEntity.firstName + " " + profileResponseEntity.lastName
                        mUserManager.selectedChildBoard = profileResponseEntity.board
                        mUserManager.selectedChildStandard = profileResponseEntity.standardName
                        mUserManager.childId = mUserManager.userId
                        // The recommended load hides the card made visible above until a
                        // recommendation arrives.
                        setUpWorksheetsApiCalls()
                        setUpWorksheetsAdapter()
                    }
            }
        } else if (role == RoleType.parent.role) {
            // Parents use the child already stored in UserManager, so the lists load at once
            // without a profile call.
            if (mLaunchType.equals("DIRECT", ignoreCase = true) &&
                mSubject.equals("English Grammar", ignoreCase = true)
            ) {
                mFragmentWorksheetsBinding.constraintLayoutWorksheetsTop.visibility = View.VISIBLE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsSearchForAWorksheet.visibility =
                    View.GONE
                mFragmentWorksheetsBinding.cardViewWorksheetRecommended.visibility = View.GONE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsChildName.text =
                    mUserManager.selectedChildName
                setUpWorksheetsAdapter()

                // A change-child tap opens the selection dialog, whose OK button reloads the lists
                // for the new child.
                mWorksheetsViewModel.mOnClickWorksheetsChangeChild.observe(viewLifecycleOwner) {
                    setUpChildSelectionAlertDialog()
                }
            } else {
                mFragmentWorksheetsBinding.constraintLayoutWorksheetsTop.visibility = View.VISIBLE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsSearchForAWorksheet.visibility =
                    View.VISIBLE
                mFragmentWorksheetsBinding.cardViewWorksheetRecommended.visibility = View.VISIBLE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsChildName.text =
                    mUserManager.selectedChildName
                setUpWorksheetsApiCalls()
                setUpWorksheetsAdapter()

                mWorksheetsViewModel.mOnClickWorksheetsChangeChild.observe(viewLifecycleOwner) {
                    setUpChildSelectionAlertDialog()
                }
            }
        }

        // Click observers are registered for every role, after the branch above.
        setUpWorksheetsClickHandler()
        // Turns on options-menu callbacks so that onOptionsItemSelected receives the toolbar home
        // button.
        setHasOptionsMenu(true)
    }

    /**
     * Builds the child picker from a custom layout. The list is filled by
     * setUpChildSelectionAdapter's observer, which may run before or after the dialog is shown. OK
     * reads the child stored in UserManager at that moment, updates the name label and runs both
     * loads again; Cancel only dismisses.
     */
    private fun setUpChildSelectionAlertDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val view: View = layoutInflater.inflate(R.layout.dialog_custom_select_child, null)
        builder.setView(view)

        val mSelectChildTitle: MaterialTextView =
            view.findViewById(R.id.materialTextViewDialogCustomSelectChild)
        val mRecyclerView: RecyclerView = view.findViewById(R.id.recyclerViewDialogCustomSelectChild)
        val mDefaultMessage: MaterialTextView =
            view.findViewById(R.id.materialTextViewDialogCustomSelectChildDefaultMessage)

        setUpChildSelectionAdapter(
            mSelectChildTitle,
            mRecyclerView,
            mDefaultMessage
        )

        // The dialog is created before the button listeners are set so that both listeners can
        // dismiss it.
        val alertDialog = builder.create()
        val mDialogCancel: MaterialTextView =
            view.findViewById(R.id.materialTextViewDialogCustomSelectChildCancel)
        mDialogCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        val mDialogOk: MaterialTextView =
            view.findViewById(R.id.materialTextViewDialogCustomSelectChildSubmit)
        mDialogOk.setOnClickListener {
            mFragmentWorksheetsBinding.materialTextViewWorksheetsChildName.text =
                mUserManager.selectedChildName
            setUpWorksheetsApiCalls()
            setUpWorksheetsAdapter()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * An empty child list hides the title and the list and shows the default message instead.
     * Otherwise a new adapter over the entities is attached and the message is hidden.
     */
    private fun setUpChildSelectionAdapter(
        mSelectChildTitle: MaterialTextView,
        mRecyclerView: RecyclerView,
        mDefaultMessage: MaterialTextView
    ) {
        mWorksheetsViewModel.getChildList()
            .observe(viewLifecycleOwner) { childListEntities ->
                if (childListEntities.isEmpty()) {
                    mSelectChildTitle.visibility = View.GONE
                    mRecyclerView.visibility = View.GONE
                    mDefaultMessage.visibility = View.VISIBLE
                } else {
                    mSelectChildTitle.visibility = View.VISIBLE
                    mRecyclerView.visibility = View.VISIBLE
                    mDefaultMessage.visibility = View.GONE
                    mSelectChildCustomDialogAdapter = SelectChildCustomDialogAdapter(
                        mWorksheetsViewModel,
                        childListEntities
                    )
                    mRecyclerView.adapter = mSelectChildCustomDialogAdapter
                    mSelectChildCustomDialogAdapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * Hides the recommendation label and card first. They are shown again only when a response
     * carries a non-empty worksheet id; otherwise they stay hidden.
     */
    private fun setUpWorksheetsApiCalls() {
        mFragmentWorksheetsBinding.materialTextViewWorksheetsRecommended.visibility = View.GONE
        mFragmentWorksheetsBinding.cardViewWorksheetRecommended.visibility = View.GONE

        val mChildBoard = mUserManager.selectedChildBoard
        val mChildStandardGrade = mUserManager.selectedChildStandard
        mWorksheetsViewModel.getRecommendedData(mChildBoard, mChildStandardGrade)
            .observe(viewLifecycleOwner) { recommendedResponseDto ->
                if (recommendedResponseDto.mWorksheetId.isNotEmpty()) {

                    // Kept for the recommended click handler, which navigates with these two
                    // values.
                    mRecommendedWorksheetId = recommendedResponseDto.mWorksheetId
                    mRecommendedSubject = recommendedResponseDto.mSubject

                    mFragmentWorksheetsBinding.materialTextViewWorksheetsRecommended.visibility =
                        View.VISIBLE
                    mFragmentWorksheetsBinding.cardViewWorksheetRecommended.visibility = View.VISIBLE

                    val mIconId = WorksheetIcons.getWorksheetIcons(recommendedResponseDto.mSubject)
                    // Subjects with no icon mapping keep the image view's current drawable.
                    if (mIconId != null) {
                        mFragmentWorksheetsBinding.imageViewWorksheetsRecommended.setImageResource(
                            mIconId
                        )
                    }
                    mFragmentWorksheetsBinding.materialTextViewWorksheetsRecommendedTopicName.text =
                        recommendedResponseDto.mTopic

                    // A level of -1 means the worksheet has no level.
                    mFragmentWorksheetsBinding.materialTextViewWorksheetsRecommendedBoardAndStandard.text =
                        getString(
                            R.string.text_label_board_standard_level,
                            recommendedResponseDto.mBoard,
                            recommendedResponseDto.mStandard,
                            if (recommendedResponseDto.mWorksheetLevel == "-1") "" else
                                WorksheetLevel.getWorksheetLevel(recommendedResponseDto.mWorksheetLevel).value
                        )
                }
            }
    }

    /**
     * Loads the subject list for the selected child's board and standard, and the language list,
     * which takes neither. Each list is cleared before its observer is attached and filled in the
     * callback. Each adapter wraps the matching field list.
     */
    private fun setUpWorksheetsAdapter() {

        mBrowseBySubjectsArrayList.clear()
        val mChildBoard = mUserManager.selectedChildBoard
        val mChildStandardGrade = mUserManager.selectedChildStandard
        mWorksheetsViewModel.getBrowseBySubjectsList(mChildBoard, mChildStandardGrade)
            .observe(viewLifecycleOwner) { strings ->
                for (mSubject in strings) {
                    mBrowseBySubjectsArrayList.add(mSubject)
                }
                // An empty subject list hides its heading and list. In either case the progress
                // bar goes away once the subject response arrives.
                if (mBrowseBySubjectsArrayList.isEmpty()) {
                    mFragmentWorksheetsBinding.progressBarWorksheets.visibility = View.GONE
                    mFragmentWorksheetsBinding.materialTextViewWorksheetsBrowseBySubjects.visibility =
                        View.GONE
                    mFragmentWorksheetsBinding.recyclerViewWorksheetsBrowseBySubjects.visibility =
                        View.GONE
                } else {
                    mFragmentWorksheetsBinding.progressBarWorksheets.visibility = View.GONE
                    mFragmentWorksheetsBinding.materialTextViewWorksheetsBrowseBySubjects.visibility =
                        View.VISIBLE
                    mFragmentWorksheetsBinding.recyclerViewWorksheetsBrowseBySubjects.visibility =
                        View.VISIBLE
                    mFragmentWorksheetsBinding.recyclerViewWorksheetsBrowseBySubjects.adapter =
                        BrowseBySubjectAdapter(mWorksheetsViewModel, mBrowseBySubjectsArrayList)
                }
            }

        mLanguagesArrayList.clear()
        mWorksheetsViewModel.getLanguagesList().observe(viewLifecycleOwner) { strings ->
            for (mLanguage in strings) {
                mLanguagesArrayList.add(mLanguage)
            }
            // The language observer never changes the progress bar; only the subject observer and
            // the checks below hide it.
            if (mLanguagesArrayList.isEmpty()) {
                mFragmentWorksheetsBinding.recyclerViewWorksheetsLanguages.visibility = View.GONE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsLanguages.visibility =
                    View.GONE
            } else {
                mFragmentWorksheetsBinding.recyclerViewWorksheetsLanguages.visibility = View.VISIBLE
                mFragmentWorksheetsBinding.materialTextViewWorksheetsLanguages.visibility =
                    View.VISIBLE
                mFragmentWorksheetsBinding.recyclerViewWorksheetsLanguages.adapter =
                    LanguagesAdapter(mWorksheetsViewModel, mLanguagesArrayList)
            }
        }

        // These checks run right after the observers are attached. While a list is still empty at
        // this point, its section and the progress bar are hidden, and the observers show them
        // again when items arrive.
        if (mBrowseBySubjectsArrayList.isEmpty()) {
            mFragmentWorksheetsBinding.materialTextViewWorksheetsBrowseBySubjects.visibility =
                View.GONE
            mFragmentWorksheetsBinding.progressBarWorksheets.visibility = View.GONE
            mFragmentWorksheetsBinding.recyclerViewWorksheetsBrowseBySubjects.visibility =
                View.GONE
            mFragmentWorksheetsBinding.progressBarWorksheets.visibility = View.GONE
        }

        if (mLanguagesArrayList.isEmpty()) {
            mFragmentWorksheetsBinding.recyclerViewWorksheetsLanguages.visibility = View.GONE
            mFragmentWorksheetsBinding.materialTextViewWorksheetsLanguages.visibility =
                View.GONE
            mFragmentWorksheetsBinding.progressBarWorksheets.visibility = View.GONE
        }
    }

    /**
     * Registers one observer for each click event the view model exposes; each observer navigates
     * away from this screen.
     */
    private fun setUpWorksheetsClickHandler() {
        mWorksheetsViewModel.mOnClickWorksheetsSearchForAWorksheet.observe(viewLifecycleOwner) {
            findNavController().navigate(
                R.id.action_worksheetsFragment_to_searchForWorksheetFragment
            )
        }

        mWorksheetsViewModel.mOnClickWorksheetsRecommended.observe(viewLifecycleOwner) {
            // Clears the stored questions before the recommended worksheet opens, then saves the
            // RECOMMENDED launch type to UserManager.
            mCommonViewModel.deleteAllQuestions()
            mCommonViewModel.deleteAllLanguageQuestions()
            val bundle = Bundle()
            mUserManager.launchType = WorksheetLaunchType.RECOMMENDED.value
            bundle.putString("type", "Subject")
            bundle.putString("worksheetId", mRecommendedWorksheetId)
            bundle.putString("subjectWorksheet", mRecommendedSubject)
            findNavController().navigate(
                R.id.action_worksheetsFragment_to_questionsFragment,
                bundle
            )
        }

        // The subject name is read from the view model's observable field when the click happens
        // and sent in the shared mBundle, with subjectWorksheet set to Subject.
        mWorksheetsViewModel.mOnClickWorksheetsBrowseBySubjects.observe(viewLifecycleOwner) {
            mBundle.putString(
                "subject",
                mWorksheetsViewModel.mBrowseBySubjectsName.get()
            )
            mBundle.putString("subjectWorksheet", "Subject")
            findNavController().navigate(
                R.id.action_worksheetsFragment_to_subjectWorksheetsFragment,
                mBundle
            )
        }

        // Same as the subject click, but it reads the language name and sets subjectWorksheet to
        // Language.
        mWorksheetsViewModel.mOnClickWorksheetsLanguages.observe(viewLifecycleOwner) {
            mBundle.putString(
                "subject",
                mWorksheetsViewModel.mLanguageName.get()
            )
            mBundle.putString("subjectWorksheet", "Language")
            findNavController().navigate(
                R.id.action_worksheetsFragment_to_subjectWorksheetsFragment,
                mBundle
            )
        }
    }

    /**
     * The home (up) button acts like system back and reports the event as handled; other items get
     * the default handling.
     */
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Log tag used by the onCreate debug line.
         */
        private const val TAG = "WorksheetsFragment"
    }
}
