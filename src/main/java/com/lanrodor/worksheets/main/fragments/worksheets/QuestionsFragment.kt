/*
 * Shows a worksheet's questions one per page in a ViewPager2 with numbered tabs, and handles
 * moving between pages, submitting and exiting. The "type" argument picks the mode: "Subject" (any
 * letter case) loads questions and worksheet details from the view model's questions list; any
 * other value loads a language questions list and takes board, standard and marks from UserManager
 * and the arguments. In both modes, observed data is copied into fields, along with the size of a
 * stored-answer list. Comparing those counts decides which dialog Next on the last page or End
 * Test shows. The binding and view model are built in onCreateView, and onViewCreated then
 * registers the observers and click listeners.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentQuestionsBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.common.WorksheetLevel
import com.lanrodor.worksheets.main.adapters.LanguageQuestionAdapter
import com.lanrodor.worksheets.main.adapters.QuestionsAdapter
import com.lanrodor.worksheets.main.utils.DialogForQuestionsFragment
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

/**
 * The fields keep their defaults (empty strings and zeros) until the first LiveData emission fills
 * them, so a dialog opened before then receives those defaults.
 */
class QuestionsFragment : Fragment()
{
    /**
     * Supplies the child id and name in both modes, and also the board and standard in language
     * mode.
     */
    private val mUserManager = UserManager.getInstance()
    private lateinit var mCommonViewModel: CommonViewModel
    private lateinit var mFragmentQuestionsBinding: FragmentQuestionsBinding
    private lateinit var mQuestionsAdapter: QuestionsAdapter
    private lateinit var mLanguageQuestionAdapter: LanguageQuestionAdapter
    /**
     * Starts at 0, so before the stored-answer observer fires, the submit flow treats the
     * worksheet as having no answers.
     */
    private var mStoredAnswerCount = 0
    /**
     * Holds the number of questions given to the adapter. The last page index is this value minus
     * one, which both the page callback and the Next handler rely on.
     */
    private var mLoadedQuestionCount = 0
    private var mType = ""
    /**
     * Tracks the page the user is on. It is updated by onPageScrolled and stepped forward by Next.
     */
    private var currentPage = 0
    /**
     * In subject mode this comes from the response. In language mode it is set equal to
     * mTotalMarks.
     */
    private var mQuestionCount = 0
    private var mRating = ""
    private var mSchoolId = 0
    private var mSource = ""
    private var mSubTopic = ""
    private var mSubject = ""
    private var mBoard = ""
    private var mStandard = ""
    private var mSubmitterId = ""
    private var mTopic = ""
    private var mSubmitterChildId = ""
    private var mSubmitterChildName = ""
    private var mWorksheetLevel = ""
    private var mTotalMarks = 0
    private var mWorksheetIdForQuestions = ""
    private var mSubmitterName = ""
    private var mSubmitterRoleId = ""
    private var mWorksheetName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Created directly from the context, so every call to onCreateView makes a new view model
        // instance.
        mCommonViewModel= CommonViewModel(requireContext())

        mFragmentQuestionsBinding = FragmentQuestionsBinding.inflate(layoutInflater, container, false)
        // Gives layout binding expressions access to the same view model the fragment observes.
        mFragmentQuestionsBinding.commonViewModel = mCommonViewModel

        return mFragmentQuestionsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData used in layout expressions follow the view's lifecycle rather than the
        // fragment's.
        mFragmentQuestionsBinding.lifecycleOwner = viewLifecycleOwner
        // Calling toString on a null String? gives the text "null", so a missing argument becomes
        // "null" here rather than an empty string.
        mWorksheetName=arguments?.getString("worksheetName").toString()

        // Any value other than "Subject" (ignoring case), including "null" from a missing
        // argument, selects language mode.
        mType=arguments?.getString("type").toString()

        mFragmentQuestionsBinding.materialTextViewQuestionsTitle.text=arguments?.getString("subjectWorksheet").toString()

        // Observers are registered before the listeners. LiveData only delivers once the view
        // lifecycle reaches STARTED, so the adapter is set after both calls have returned.
        setUpQuestionAdapter()
        setUpQuestionsClickHandler()
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // The callback is enabled from the start and tied to this fragment's lifecycle. It
        // intercepts system back and shows the EXIT dialog instead of popping the fragment.
        val callback = object : OnBackPressedCallback(true)
        {
            override fun handleOnBackPressed()
            {
                DialogForQuestionsFragment.newInstance("EXIT", "").show(childFragmentManager, "QuestionFragment")
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setUpQuestionAdapter()
    {
        // A missing "worksheetId" argument gives the text "null", which is still passed to the
        // view model and to the adapters.
        val worksheetId=arguments?.getString("worksheetId").toString()
        if(mType.equals("Subject",true))
        {
            // Runs on every emission. Each run replaces the adapter and attaches a new
            // TabLayoutMediator, so the tabs are rebuilt from the latest list.
            mCommonViewModel.getQuestionsList(worksheetId).observe(viewLifecycleOwner){ worksheetListResponseDTO ->

                mLoadedQuestionCount=worksheetListResponseDTO.mQuestions.size
                mBoard=worksheetListResponseDTO.mBoard
                mQuestionCount=worksheetListResponseDTO.mQuestionCount.toInt()
                mRating= worksheetListResponseDTO.mRating.toString()
                mSchoolId=worksheetListResponseDTO.mSchoolId.toInt()
                // The source is the same constant in both modes.
                mSource="WORKSHEET_APP"
                mStandard= worksheetListResponseDTO.mStandard
                mSubTopic= worksheetListResponseDTO.mSubTopic
                mSubject= worksheetListResponseDTO.mSubject
                mSubmitterId= worksheetListResponseDTO.mSubmitterId.toString()
                mSubmitterName= worksheetListResponseDTO.mSubmmitterName
                mTopic= worksheetListResponseDTO.mTopicName
                mTotalMarks= worksheetListResponseDTO.mTotalMarks.toInt()
                mWorksheetIdForQuestions= worksheetListResponseDTO.mWorksheetId
                // Child id and name come from UserManager, not from the response.
                mSubmitterChildId=mUserManager.childId
                mSubmitterChildName=mUserManager.selectedChildName
                mSubmitterRoleId= worksheetListResponseDTO.mSubmitterRoldId.toString()
                // A level of -1 means the worksheet has no level.
                mWorksheetLevel=if (worksheetListResponseDTO.mWorksheetLevel == "-1") "" else
                    WorksheetLevel.getWorksheetLevel(worksheetListResponseDTO.mWorksheetLevel).value


                mQuestionsAdapter= QuestionsAdapter(activity as FragmentActivity,worksheetListResponseDTO.mQuestions,worksheetId)
                mFragmentQuestionsBinding.viewPagertwoQuestions.adapter=mQuestionsAdapter

                // Tab labels are 1-based: position 0 shows "1" and position 9 shows "10".
                TabLayoutMediator(mFragmentQuestionsBinding.tabLayoutQuestions,mFragmentQuestionsBinding.viewPagertwoQuestions)
                {tab,position->
                    tab.text=(position+1).toString()
                }.attach()
            }

            // mStoredAnswerCount is the length of the latest stored-answer list. The submit flow
            // compares it with mLoadedQuestionCount to choose between an unattempted exit, a half
            // submit and a full submit.
            mCommonViewModel.readAllData.observe(viewLifecycleOwner) { item ->
                mStoredAnswerCount = item.size
            }
        }
        else
        {
            // Language mode needs no worksheet response; most of the metadata comes from
            // UserManager and the arguments.
            mCommonViewModel.getLanguageQuestionsList(worksheetId).observe(viewLifecycleOwner){questionsList->

                mLoadedQuestionCount=questionsList.size
                mBoard=mUserManager.selectedChildBoard
                mSource="WORKSHEET_APP"
                mStandard=mUserManager.selectedChildStandard
                mWorksheetIdForQuestions=worksheetId
                mSubmitterChildId=mUserManager.childId
                mSubmitterChildName=mUserManager.selectedChildName
                mSubject=arguments?.getString("subjectWorksheet").toString()
                // The topic is taken from the first question, so the emitted list must be
                // non-empty; indexing an empty list throws IndexOutOfBoundsException.
                mTopic=questionsList[0].mTopic
                // getInt returns 0 when the key is absent, but the !! throws if the fragment has
                // no arguments bundle at all.
                mTotalMarks=arguments?.getInt("totalMarks")!!
                // The level is the raw integer as text (2 becomes "2", a missing key gives "0").
                // It is not mapped through WorksheetLevel as in subject mode.
                mWorksheetLevel=arguments?.getInt("worksheetLevel").toString()
                mQuestionCount=mTotalMarks


                // toList gives the adapter its own read-only List rather than the emitted
                // collection object.
                mLanguageQuestionAdapter= LanguageQuestionAdapter(activity as FragmentActivity,questionsList.toList(),worksheetId)
                mFragmentQuestionsBinding.viewPagertwoQuestions.adapter=mLanguageQuestionAdapter

                TabLayoutMediator(mFragmentQuestionsBinding.tabLayoutQuestions,mFragmentQuestionsBinding.viewPagertwoQuestions)
                {tab,position->
                    tab.text=(position+1).toString()
                }.attach()
            }

            // Plays the same role as the subject-mode stored-answer observer, but reads the
            // language answer list.
            mCommonViewModel.readAllLanguageData.observe(viewLifecycleOwner) { item ->
                mStoredAnswerCount = item.size
            }
        }
    }

    private fun setUpQuestionsClickHandler()
    {

        val viewPager = mFragmentQuestionsBinding.viewPagertwoQuestions
        viewPager.currentItem=mFragmentQuestionsBinding.tabLayoutQuestions.selectedTabPosition

        mFragmentQuestionsBinding.viewPagertwoQuestions.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback()
        {
            // Fires during swipes and during programmatic page changes. It records the position
            // and switches the button between Submit with no icon on the last page and Next with
            // the arrow elsewhere. For example, with 10 questions, position 9 shows Submit.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if(position==mLoadedQuestionCount-1)
                {
                    currentPage = position
                    mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.text=getString(R.string.text_submit)
                    mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                }
                else
                {
                    currentPage = position
                    mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.text=getString(R.string.text_label_next)
                    mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow,0)
                }

            }

            override fun onPageSelected(position: Int)
            {
                super.onPageSelected(position)
                viewPager.currentItem = position
            }
        })

        // Moves back one page and restores the Next label and arrow. On the first page,
        // currentItem - 1 is -1, which ViewPager2 clamps to 0.
        mFragmentQuestionsBinding.materialTextViewQuestionsPrevious.setOnClickListener {

            if(currentPage>=0||currentPage==viewPager.currentItem)
            {
                mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.text=getString(R.string.text_label_next)
                mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow,0)
                viewPager.currentItem = viewPager.currentItem-1
            }

        }

        mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.setOnClickListener {
            // Next moves forward until the last index (mLoadedQuestionCount - 1), then acts as
            // submit. While mLoadedQuestionCount is still 0, before any data arrives, a tap goes
            // straight to the submit branch.
            if(currentPage < mLoadedQuestionCount-1)
            {
                // Example with 5 questions: at currentPage 3, 3 < 4, so the pager moves to page 4.
                // At page 4 the condition fails, and the next tap takes the submit branch.
                currentPage += 1
                viewPager.currentItem = currentPage
            }
            else
            {
                mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.text=getString(R.string.text_submit)
                mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)

                if(mType.equals("Subject",ignoreCase = true))
                {
                    // There are three outcomes. Nothing answered shows "Unattempted Exit". Some
                    // answered shows "Half Submit" with the unanswered count. mStoredAnswerCount at or
                    // above mLoadedQuestionCount shows a full "Submit".
                    if(mStoredAnswerCount<mLoadedQuestionCount)
                    {
                        if(mStoredAnswerCount==0)
                        {
                            DialogForQuestionsFragment.newInstance("Unattempted Exit","").show(childFragmentManager, "QuestionFragment")
                        }
                        else
                        {
                            // Example: with 10 questions loaded and 7 stored answers, this is 3,
                            // labelled "3 questions". With 9 stored answers it is 1, labelled "1
                            // question".
                            val unansweredQuestionCount=mLoadedQuestionCount-mStoredAnswerCount

                            if(unansweredQuestionCount>1)
                            {
                                val unanswerQuestionCount ="$unansweredQuestionCount questions"
                                setUpAlertDialogForQuestions("Subject",mBoard,mQuestionCount,mRating,mSchoolId,mSource,mStandard,mSubTopic,mSubject,mSubmitterId,mSubmitterName,mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,mSubmitterRoleId,mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)

                            }
                            else
                            {
                                val unanswerQuestionCount ="$unansweredQuestionCount question"
                                setUpAlertDialogForQuestions("Subject",mBoard,mQuestionCount,mRating,mSchoolId,mSource,mStandard,mSubTopic,mSubject,mSubmitterId,mSubmitterName,mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,mSubmitterRoleId,mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)
                            }

                        }

                    }
                    else
                    {
                        setUpAlertDialogForQuestions("Subject",mBoard,mQuestionCount,mRating,mSchoolId,mSource,mStandard,mSubTopic,mSubject,mSubmitterId,mSubmitterName,mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,mSubmitterRoleId,mWorksheetLevel,"","Submit",mWorksheetName)
                    }
                }
                else
                {
                    if(mStoredAnswerCount<mLoadedQuestionCount)
                    {
                        if(mStoredAnswerCount==0)
                        {
                            DialogForQuestionsFragment.newInstance("Unattempted Exit","").show(childFragmentManager, "QuestionFragment")
                        }
                        else
                        {
                            val unansweredQuestionCount=mLoadedQuestionCount-mStoredAnswerCount

                            if(unansweredQuestionCount>1)
                            {
                                val unanswerQuestionCount ="$unansweredQuestionCount questions"
                                // Language mode never loads rating, sub topic, submitter id,
                                // submitter name or role id, so empty strings and a school id of 0
                                // are passed in their place.
                                setUpAlertDialogForQuestions("Language",mBoard,mQuestionCount,"",0,mSource,mStandard,"",mSubject,"","",mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,"",mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)
                            }
                            else
                            {
                                val unanswerQuestionCount ="$unansweredQuestionCount question"

                                setUpAlertDialogForQuestions("Language",mBoard,mQuestionCount,"",0,mSource,mStandard,"",mSubject,"","",mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,"",mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)
                            }

                        }
                    }
                    else
                    {
                        setUpAlertDialogForQuestions("Language",mBoard,mQuestionCount,"",0,mSource,mStandard,"",mSubject,"","",mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,"",mWorksheetLevel,"","Submit",mWorksheetName)
                    }
                }
            }
        }

        // The on-screen back button shows the same EXIT dialog as the system back callback
        // registered in onAttach.
        mFragmentQuestionsBinding.imageViewQuestionBackButton.setOnClickListener {
            val questionsDialogFragmentForQuestions = DialogForQuestionsFragment.newInstance("EXIT","")
            questionsDialogFragmentForQuestions.show(childFragmentManager, "QuestionFragment")
        }

        // End Test makes the same three-way choice as Next on the last page, but from any page. It
        // sets the button to Submit first, although a later onPageScrolled can switch the label
        // back to Next.
        mFragmentQuestionsBinding.materialTextViewQuestionsEndTest.setOnClickListener {

            mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.text=getString(R.string.text_submit)
            mFragmentQuestionsBinding.materialTextViewQuestionNextAndSubmit.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)

            if(mType.equals("Subject",ignoreCase = true))
            {
                Log.d("QuestionsFragment","Subject")
                if(mStoredAnswerCount<mLoadedQuestionCount)
                {
                    Log.d("QuestionsFragment","Size less than Data size")
                    if(mStoredAnswerCount==0)
                    {
                        Log.d("QuestionsFragment","Size equals to zero")

                        DialogForQuestionsFragment.newInstance("Unattempted Exit","").show(childFragmentManager, "QuestionFragment")
                    }
                    else
                    {
                        Log.d("QuestionsFragment","Size greater than 0")

                        val unansweredQuestionCount=mLoadedQuestionCount-mStoredAnswerCount
                        if(unansweredQuestionCount>1)
                        {
                            val unanswerQuestionCount ="$unansweredQuestionCount questions"
                            setUpAlertDialogForQuestions("Subject",mBoard,mQuestionCount,mRating,mSchoolId,mSource,mStandard,mSubTopic,mSubject,mSubmitterId,mSubmitterName,mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,mSubmitterRoleId,mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)
                        }
                        else
                        {
                            val unanswerQuestionCount ="$unansweredQuestionCount question"
                            setUpAlertDialogForQuestions("Subject",mBoard,mQuestionCount,mRating,mSchoolId,mSource,mStandard,mSubTopic,mSubject,mSubmitterId,mSubmitterName,mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,mSubmitterRoleId,mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)

                        }

                    }

                }
                else
                {
                    Log.d("QuestionsFragment","Size equals to data size")
                    setUpAlertDialogForQuestions("Subject",mBoard,mQuestionCount,mRating,mSchoolId,mSource,mStandard,mSubTopic,mSubject,mSubmitterId,mSubmitterName,mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,mSubmitterRoleId,mWorksheetLevel,"","Submit",mWorksheetName)
                }
            }
            else
            {
                Log.d("QuestionsFragment","Language")

                if(mStoredAnswerCount<mLoadedQuestionCount)
                {
                    Log.d("QuestionsFragment","Size is less than data size ")
                    if(mStoredAnswerCount==0)
                    {
                        Log.d("QuestionsFragment","Size equals to 0")

                        DialogForQuestionsFragment.newInstance("Unattempted Exit","").show(childFragmentManager, "QuestionFragment")
                    }
                    else
                    {
                        Log.d("QuestionsFragment","Size is greater than 0")

                        val unansweredQuestionCount=mLoadedQuestionCount-mStoredAnswerCount
                        if(unansweredQuestionCount>1)
                        {
                            val unanswerQuestionCount ="$unansweredQuestionCount questions"
                            setUpAlertDialogForQuestions("Language",mBoard,mQuestionCount,"",0,mSource,mStandard,"",mSubject,"","",mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,"",mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)
                        }
                        else
                        {
                            val unanswerQuestionCount ="$unansweredQuestionCount question"
                            setUpAlertDialogForQuestions("Language",mBoard,mQuestionCount,"",0,mSource,mStandard,"",mSubject,"","",mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,"",mWorksheetLevel,unanswerQuestionCount,"Half Submit",mWorksheetName)
                        }

                    }
                }
                else
                {
                    Log.d("QuestionsFragment","Size equals to data size")
                    setUpAlertDialogForQuestions("Language",mBoard,mQuestionCount,"",0,mSource,mStandard,"",mSubject,"","",mTopic,mTotalMarks,mWorksheetIdForQuestions,mSubmitterChildId,mSubmitterChildName,"",mWorksheetLevel,"","Submit",mWorksheetName)
                }
            }

        }

    }

    /**
     * The parameters reuse the field names and shadow them, so inside this method each name refers
     * to the argument passed in. Every dialog uses the tag "QuestionFragment" under
     * childFragmentManager, the same tag as the EXIT and Unattempted Exit dialogs.
     */
    private fun setUpAlertDialogForQuestions(mScreenType: String, mBoard: String, mQuestionCount: Int, mRating: String, mSchoolId: Int?, mSource: String, mStandard: String, mSubTopic: String, mSubject: String, mSubmitterId: String, mSubmitterName: String, mTopic: String, mTotalMarks: Int?, mWorksheetId: String, mSubmitterChildId: String, mSubmitterChildName: String, mSubmitterRoleId: String, mWorksheetLevel: String, mUnansweredQuestionCount: String, mAlertType: String,mWorksheetName:String)
    {
        val questionsDialogFragmentForQuestions = DialogForQuestionsFragment.newInstanceForQuestionSection(mScreenType,mBoard,mQuestionCount, mRating, mSchoolId, mSource, mStandard, mSubTopic, mSubject, mSubmitterId, mSubmitterName, mTopic, mTotalMarks, mWorksheetId, mSubmitterChildId, mSubmitterChildName, mSubmitterRoleId, mWorksheetLevel, mUnansweredQuestionCount, mAlertType,mWorksheetName)

        questionsDialogFragmentForQuestions.show(childFragmentManager, "QuestionFragment")
    }

    companion object
    {
        private const val TAG = "QuestionsFragment"
    }
}
