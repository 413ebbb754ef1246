/*
 * Shows the result of a finished worksheet. onCreateView builds the binding and the view model;
 * onViewCreated then clears stored questions through the view model, reads type, subject, topic,
 * score, totals and worksheet name from the fragment arguments, and fills the result texts. The
 * system back callback, the toolbar home item and the "solve more questions" event all use the
 * same branching on mType and the shared launchType to pop back to one of four destinations. The
 * "view more answers" event goes forward to the answers screen with the type and attemptId.
 * onCreateView must run before anything touches the lateinit binding or view model.
 */
package com.lanrodor.worksheets.main.fragments.common

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentResultBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.timetable.Event
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

class ResultFragment : Fragment() {
    /**
     * Set in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mFragmentResultBinding: FragmentResultBinding
    private lateinit var mCommonViewModel: CommonViewModel
    /**
     * Denominator of the score text. It comes from totalMarks, or from totalQuestions when
     * totalMarks is 0.
     */
    private var mTotalMarks = 0
    /**
     * Kept as text for the score label and parsed back with toInt for the message choice.
     */
    private var mAssessmentScore = ""
    /**
     * A "Subject" or "Language" value, compared ignoring case, picks the back destinations; any
     * other value makes every navigation handler do nothing.
     */
    private var mTopic = ""
    private var mType = ""
    private var mSubject = ""
    /**
     * Shared instance: launchType is read when navigating back, and worksheetSource is cleared on
     * some routes.
     */
    private val mUserManager = UserManager.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new view model is built on each view creation and bound to the layout, so its click
        // events reach the observers set up in setUpResultClickHandler.
        mCommonViewModel = CommonViewModel(requireContext())
        mFragmentResultBinding = FragmentResultBinding
            .inflate(layoutInflater, container, false)
        mFragmentResultBinding.commonViewModel = mCommonViewModel
        return mFragmentResultBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the layout's LiveData bindings follow the view's lifecycle rather than the
        // fragment's.
        mFragmentResultBinding.lifecycleOwner = viewLifecycleOwner
        // Stored subject and language questions are both cleared each time the result view is
        // created.
        mCommonViewModel.deleteAllQuestions()
        mCommonViewModel.deleteAllLanguageQuestions()
        val arguments = arguments
        // A missing key yields the text "null", not an empty string, because toString is called on
        // a nullable value.
        mType = arguments?.getString("type").toString()
        mSubject = arguments?.getString("subject").toString()
        mTopic = arguments?.getString("topic").toString()
        // getInt returns 0 for a missing key, so the score becomes "0" instead of failing.
        mAssessmentScore = arguments?.getInt("obtainedMarks").toString()
        // Fall back to the question count when no total marks are given
        mTotalMarks = if (arguments!!.getInt("totalMarks") == 0)
            arguments.getInt("totalQuestions")
        else
            arguments.getInt("totalMarks")
        // The cast requires the host to be WorksheetsMainActivity; any other activity throws
        // ClassCastException.
        val appCompatActivity = activity as WorksheetsMainActivity
        val supportActionBar = appCompatActivity.supportActionBar
        supportActionBar?.let { actionBar ->
            actionBar.title = mSubject
        }
        when {
            // The raw score is compared, not a share of mTotalMarks. For example, 8 gives "Great
            // Job!!", 4 through 7 give "You can do better", and 0 to 3 (or a negative value) give
            // "Keep trying".
            mAssessmentScore.toInt() > 7 -> {
                mFragmentResultBinding.materialTextViewResultMessage.text = "Great Job!!"
            }
            mAssessmentScore.toInt() in 4..7 -> {
                mFragmentResultBinding.materialTextViewResultMessage.text = "You can do better"
            }
            else -> {
                mFragmentResultBinding.materialTextViewResultMessage.text = "Keep trying"
            }
        }
        // The topic is inserted into a string resource. The span starts at a fixed offset of 11,
        // so it depends on the length of the resource text before the topic.
        val resultMessage = getString(R.string.text_label_you_solved, mTopic)
        // spanData is given the range from 11 to the end, the factor 1.5f and black.
        mFragmentResultBinding.materialTextViewResultTopic.text = SpannableUtil()
            .spanData(
                resultMessage,
                11,
                resultMessage.length,
                1.5f,
                Color.BLACK
            )

        arguments.let {
            // The name is shown only when it is present, not empty and not the text "null" in any
            // letter case.
            if (it.getString("worksheetName") != null
                && it.getString("worksheetName") != ""
                && !it.getString("worksheetName")
                    .equals("null", ignoreCase = true)
                && checkNotNull(arguments)
                    .getInt("worksheetName")
                    .toString()
                    .isNotBlank()
            ) {
                // GONE in the other branch removes the view from the layout, so no blank space is
                // left.
                mFragmentResultBinding.materialTextViewResultWorksheetName.visibility =
                    View.VISIBLE
                mFragmentResultBinding.materialTextViewResultWorksheetName.text =
                    arguments.getString("worksheetName")
            } else {
                mFragmentResultBinding.materialTextViewResultWorksheetName.visibility =
                    View.GONE
            }
        }
        // The score text reads "obtained/total", for example "6/10".
        val score = getString(
            R.string.text_label_score_wihout_colon,
            "$mAssessmentScore/$mTotalMarks"
        )
        // Here the span starts at offset 5 and uses white, with the same 1.5f factor.
        mFragmentResultBinding.materialTextViewResultScore.text = SpannableUtil()
            .spanData(score, 5, score.length, 1.5f, Color.WHITE)
        // The observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // not added twice.
        setUpResultClickHandler()
        // Required for the toolbar home item to reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle and is created enabled, so it takes
        // every back press while the fragment is started. That includes presses where mType
        // matches neither branch. mType is read at press time, after onViewCreated has set it.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (mType.equals("Subject", ignoreCase = true)) {
                        // Recommended or DIRECT launches return to the worksheets list and clear
                        // worksheetSource. Homework returns to the homework list. Any other launch
                        // type returns to topic worksheets and leaves worksheetSource unchanged.
                        if (mUserManager.launchType.equals("Recommended", ignoreCase = true)
                            || mUserManager.launchType.equals("DIRECT", ignoreCase = true)
                        ) {
                            Log.d(TAG, "Subject Recommended")
                            mUserManager.worksheetSource = ""
                            // With inclusive set to false, the target destination stays on the
                            // stack and becomes current.
                            findNavController().popBackStack(
                                R.id.worksheetsFragment,
                                false
                            )
                        } else if (mUserManager.launchType.equals(
                                "Homework",
                                ignoreCase = true
                            )
                        ) {
                            Log.d(TAG, "Subject Homework")
                            mUserManager.worksheetSource = ""
                            findNavController().popBackStack(R.id.homeworkFragment, false)
                        } else {
                            Log.d(TAG, "Subject")
                            findNavController().popBackStack(
                                R.id.topicWorksheetsFragment,
                                false
                            )
                        }
                    } else if (mType.equals("Language", ignoreCase = true)) {
                        // Same routing as for subjects, except that the default route goes to the
                        // language levels screen.
                        if (mUserManager.launchType.equals("Recommended", ignoreCase = true)
                            || mUserManager.launchType.equals("DIRECT", ignoreCase = true)
                        ) {
                            Log.d(TAG, "Language Recommended")
                            mUserManager.worksheetSource = ""
                            findNavController().popBackStack(
                                R.id.worksheetsFragment,
                                false
                            )
                        } else if (mUserManager.launchType.equals(
                                "Homework",
                                ignoreCase = true
                            )
                        ) {
                            Log.d(TAG, "Language Homework")
                            mUserManager.worksheetSource = ""
                            findNavController().popBackStack(R.id.homeworkFragment, false)
                        } else {
                            Log.d(TAG, "Language")
                            findNavController().popBackStack(
                                R.id.languageLevelsFragment,
                                false
                            )
                        }
                    }
                }
            })
    }


    /**
     * Connects the two result buttons, exposed as view model events, to navigation.
     */
    private fun setUpResultClickHandler() {
        // Routes exactly as the back callback in onAttach does, so any change to the destinations
        // must be made in all three places.
        mCommonViewModel.mOnClickResultSolveMoreQuestionsEvent.observe(
            viewLifecycleOwner,
            { nothingToDo: Event<Unit> ->
                if (mType.equals("Subject", ignoreCase = true)) {
                    if (mUserManager.launchType.equals("Recommended", ignoreCase = true)
                        || mUserManager.launchType.equals("DIRECT", ignoreCase = true)
                    ) {
                        Log.d(TAG, "Subject Recommended")
                        mUserManager.worksheetSource = ""
                        findNavController().popBackStack(R.id.worksheetsFragment, false)
                    } else if (mUserManager.launchType.equals("Homework", ignoreCase = true)) {
                        Log.d(TAG, "Subject Homework")
                        mUserManager.worksheetSource = ""
                        findNavController().popBackStack(R.id.homeworkFragment, false)
                    } else {
                        Log.d(TAG, "Subject")
                        findNavController().popBackStack(R.id.topicWorksheetsFragment, false)
                    }
                } else if (mType.equals("Language", ignoreCase = true)) {
                    if (mUserManager.launchType.equals("Recommended", ignoreCase = true)
                        || mUserManager.launchType.equals("DIRECT", ignoreCase = true)
                    ) {
                        Log.d(TAG, "Language Recommended")
                        mUserManager.worksheetSource = ""
                        findNavController().popBackStack(R.id.worksheetsFragment, false)
                    } else if (mUserManager.launchType.equals("Homework", ignoreCase = true)) {
                        Log.d(TAG, "Language Homework")
                        mUserManager.worksheetSource = ""
                        findNavController().popBackStack(R.id.homeworkFragment, false)
                    } else {
                        Log.d(TAG, "Language")
                        findNavController().popBackStack(R.id.languageLevelsFragment, false)
                    }
                }
            })
        // Goes forward to the answers screen rather than popping. attemptId is copied from this
        // fragment's arguments and may be null.
        mCommonViewModel.mOnClickResultViewMoreAnswersEvent
            .observe(viewLifecycleOwner, { nothingToDo: Event<Unit> ->
                val bundle = Bundle().apply {
                    putString("type", mType)
                    putString("attemptId", arguments?.getString("attemptId"))
                }
                // The action id and bundle are used directly here, without
                // ResultFragmentDirections.
                findNavController()
                    .navigate(
                        R.id.action_resultFragment_to_answersFragment,
                        bundle
                    )
            })
    }

    /**
     * Only the toolbar home item is handled. It returns true even when mType matches neither
     * branch, and every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (mType.equals("Subject", ignoreCase = true)) {
                if (mUserManager.launchType.equals("Recommended", ignoreCase = true)
                    || mUserManager.launchType.equals("DIRECT", ignoreCase = true)
                ) {
                    Log.d(TAG, "Subject Recommended")
                    mUserManager.worksheetSource = ""
                    findNavController().popBackStack(R.id.worksheetsFragment, false)
                } else if (mUserManager.launchType.equals("Homework", ignoreCase = true)) {
                    Log.d(TAG, "Subject Homework")
                    mUserManager.worksheetSource = ""
                    findNavController().popBackStack(R.id.homeworkFragment, false)
                } else {
                    Log.d(TAG, "Subject")
                    findNavController().popBackStack(R.id.topicWorksheetsFragment, false)
                }
            } else if (mType.equals("Language", ignoreCase = true)) {
                if (mUserManager.launchType.equals("Recommended", ignoreCase = true)
                    || mUserManager.launchType.equals("DIRECT", ignoreCase = true)
                ) {
                    Log.d(TAG, "Language Recommended")
                    mUserManager.worksheetSource = ""
                    findNavController().popBackStack(R.id.worksheetsFragment, false)
                } else if (mUserManager.launchType.equals("Homework", ignoreCase = true)) {
                    Log.d(TAG, "Language Homework")
                    mUserManager.worksheetSource = ""
                    findNavController().popBackStack(R.id.homeworkFragment, false)
                } else {
                    Log.d(TAG, "Language")
                    findNavController().popBackStack(R.id.languageLevelsFragment, false)
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Tag for the Log.d calls that record which back route was taken.
         */
        private const val TAG = "ResultFragment"
    }
}
