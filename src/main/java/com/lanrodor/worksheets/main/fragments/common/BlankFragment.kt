package com.lanrodor.worksheets.main.fragments.common

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.databinding.FragmentBlankBinding
import com.lanrodor.worksheets.main.dto.AttemptAnswersDto
import com.lanrodor.worksheets.main.dto.QueAttemptDto
import com.lanrodor.worksheets.main.dto.QuestionsDto
import com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto
import com.lanrodor.worksheets.main.utils.DialogForQuestionsFragment
import com.lanrodor.worksheets.main.utils.DialogReportAnIssue
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import org.json.JSONObject

/**
 *  Fragment to show a question with its options inside a WebView
 *  [mPosition] defines the position of the question in the question list
 * */
class BlankFragment : Fragment(), DialogForQuestionsFragment.OnInputListener {
    //region Variable Declaration
    private lateinit var mFragmentBlankBinding: FragmentBlankBinding
    private lateinit var mCommonViewModel: CommonViewModel
    private var mQuestionsDtoArrayList: ArrayList<QuestionsDto> = ArrayList()
    private var mAttemptAnswersDtoArrayList: ArrayList<AttemptAnswersDto> = ArrayList()
    private var mPosition = 0
    private var mWebView: WebView? = null
    private var mItemQuestion: MaterialTextView? = null
    private var mOutput: String = ""
    private var mQuestion: String = ""
    //endregion

    companion object{
        private const val TAG = "BlankFragment"
        private const val JAVASCRIPT_OBJ = "javascript_obj"
    }

    //region Inflate Layout
    /**
     *  On Create - Initialising ViewModel class
     *  Inflating Layout using DataBinding
     * */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is built directly, so each new view gets its own instance, including the
        // mIsLoadingFinished flag checked in CustomWebViewClient.
        mCommonViewModel = CommonViewModel(requireContext())
        mFragmentBlankBinding = FragmentBlankBinding.inflate(layoutInflater, container, false)
            .apply {
                commonViewModel = mCommonViewModel
            }
        return mFragmentBlankBinding.root
    }
    //endregion

    //region onViewCreated method
    /**
     *  On ViewCreated - Initialising DataBinding's LifeCycle Owner
     *  Initialising needed methods
     *  Getting needed values from bundle [mPosition] refers to the position of the question
     *  Setting up WebView to show the question
     * */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFragmentBlankBinding.lifecycleOwner = viewLifecycleOwner
        mFragmentBlankBinding.progressBarBlank.visibility = View.VISIBLE
        // A missing argument becomes the text "null" through toString(). Every "$" is removed
        // before the text is sent to the page.
        mQuestion = arguments?.getString("question").toString().replace("$","")
        Log.d(TAG, "QUESTION: $mQuestion")
        // getInt gives 0 when the key is absent, but !! throws when the fragment has no arguments
        // at all.
        mPosition = arguments?.getInt("position")!!
        mWebView = mFragmentBlankBinding.webViewBlank
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.loadsImagesAutomatically = true
        // The question data is sent only after this page has finished loading, in
        // CustomWebViewClient.
        mWebView?.loadUrl("file:///android_asset/worksheet.html")
        mWebView?.webViewClient = CustomWebViewClient()
        mWebView?.addJavascriptInterface(JavaScriptInterface(), JAVASCRIPT_OBJ)
        setUpBlankClickHandler()
    }
    //endregion

    //region sendInput override method
    /**
     *  Overriding sendInput method from DialogForQuestionsFragment to store the received input in [mOutput]
     * */
    override fun sendInput(input: String?) {
        // A null input is ignored and the last received value is kept.
        if (input != null) {
            mOutput = input
        }
    }
    //endregion

    //region setUpBlankAdapter
    /**
     *  setUpBlankAdapter method
     *  Clearing Arrays First
     *  And then Getting Questions List from [mCommonViewModel] and collecting the options of the question at [mPosition]
     *  Forming JSON String and sending from Native Code ie Android to JavaScript in the Web Code using WebView
     * */
    private fun setUpBlankAdapter() {
        mQuestionsDtoArrayList.clear()
        mAttemptAnswersDtoArrayList.clear()
        mCommonViewModel.getQuestionsList(arguments?.getString("worksheetId").toString())
            .observe(
                viewLifecycleOwner
            ) { mQuestionPaperDto ->
                mFragmentBlankBinding.progressBarBlank.visibility = View.GONE
                // Every question is kept so the JavaScript bridge can later look up the options of
                // the question at mPosition.
                for (questionsDto: QuestionsDto in mQuestionPaperDto.mQuestions) {
                    mQuestionsDtoArrayList.add(questionsDto)
                    for (attemptAnswersDto: AttemptAnswersDto in mQuestionPaperDto.mQuestions[mPosition].mAnswerOptions) {
                        mAttemptAnswersDtoArrayList.add(attemptAnswersDto)
                    }
                }
                val optionsListSize: Int =
                    mQuestionPaperDto.mQuestions[mPosition].mAnswerOptions.size
                val questionDetails = JSONObject()
                // More than two options sends option1 to option3, plus option4 when there are at
                // least four. Two or fewer sends only option1 and option2, and options past the
                // fourth are never sent.
                if (optionsListSize > 2){
                    questionDetails.put("queno", "${mPosition + 1}.")
                    questionDetails.put("question", mQuestion)
                    questionDetails.put("option1", mAttemptAnswersDtoArrayList[0].mText)
                    questionDetails.put("option2", mAttemptAnswersDtoArrayList[1].mText)
                    questionDetails.put("option3", mAttemptAnswersDtoArrayList[2].mText)
                    if (optionsListSize > 3) questionDetails.put("option4", mAttemptAnswersDtoArrayList[3].mText)
                    // JSONObject.toString() gives a JSON object literal, which is also valid
                    // JavaScript, so it is passed in as is. For position 2 the call reads
                    // updateQuestionDetails({"queno":"3.","question":...}).
                    val javaScriptFunctionName: String = "updateQuestionDetails($questionDetails)"
                    mWebView?.evaluateJavascript(javaScriptFunctionName) { }
                    Log.d(TAG, "${mPosition + 1}. $mQuestion" +
                            "\n" + "Option 1: ${mAttemptAnswersDtoArrayList[0].mText}" + "\n" +
                            "Option 2: ${mAttemptAnswersDtoArrayList[1].mText}" +
                            "\n" + "Option 3: ${mAttemptAnswersDtoArrayList[2].mText}" +
                            "\n" + "Option 4: ${if (optionsListSize > 3) mAttemptAnswersDtoArrayList[3].mText else ""}")
                }
                else{
                    questionDetails.put("queno", "${mPosition + 1}.")
                    questionDetails.put("question", mQuestion)
                    questionDetails.put("option1", mAttemptAnswersDtoArrayList[0].mText)
                    questionDetails.put("option2", mAttemptAnswersDtoArrayList[1].mText)
                    val javaScriptFunctionName: String = "updateQuestionDetails($questionDetails)"
                    mWebView?.evaluateJavascript(javaScriptFunctionName) { }
                    Log.d(TAG, "${mPosition + 1}. $mQuestion" +
                            "\n" + "Option 1: ${mAttemptAnswersDtoArrayList[0].mText}" + "\n" +
                            "Option 2: ${mAttemptAnswersDtoArrayList[1].mText}" + "\n")
                }
            }
    }
    //endregion

    //region setUpClickHandler
    /**
     *  setUpBlankClickHandler method handles all the clicks in this class
     * */
    private fun setUpBlankClickHandler() {
        mFragmentBlankBinding.materialTextViewItemAnswersReportAnIssue.setOnClickListener {
            mCommonViewModel.readAllData.observe(viewLifecycleOwner) { list ->
                Log.d(TAG, "setUpBlankClickHandler: $list")
            }
            val dialogReportAnIssue: DialogReportAnIssue =
                DialogReportAnIssue.newInstance(
                    "Subject", arguments?.getString("id").toString()
                )
            dialogReportAnIssue.show(childFragmentManager, "BlankFragment")
        }
    }
    //endregion

    //region JavaScriptInterface
    /**
     *  Bridge called from the page's JavaScript when an option is selected.
     *  Finds the option of the question at [mPosition] whose render sequence number matches the selected
     *  position and stores it as the selected answer when an "id" argument is present
     * */
    private inner class JavaScriptInterface {
        /**
         * Without this annotation the method is not visible to the page's JavaScript. It is called
         * on a thread owned by the WebView, not on the main thread.
         */
        @JavascriptInterface
        fun onOptionSelected(position: Int, selectedOptionTitle: String, isSelected: Boolean) {
            if (isSelected){
                Log.d(TAG, "onOptionSelected: $position, $selectedOptionTitle & $isSelected")
                // Options are matched on render sequence number, not on list index, and only the
                // first match is stored. Deselection events are ignored, and nothing is stored
                // when the "id" argument is missing or empty.
                for (answerOption: AttemptAnswersDto in mQuestionsDtoArrayList[mPosition].mAnswerOptions){
                    if(answerOption.mRenderSequenceNo == position){
                        if(!(arguments?.getString("id")).isNullOrEmpty())
                            mCommonViewModel.addSelectedAnswers(
                                QueAttemptDto(
                                    arrayListOf(
                                        SelectedAnswerOptionsDto(
                                            answerOption.mAnswerId,
                                            answerOption.mRenderSequenceNo,
                                            answerOption.mText.toString(),
                                            "",
                                            "",
                                            ""
                                        )
                                    ),
                                    0,
                                    arguments?.getString("id").toString(),
                                    0
                                )
                            )
                        break
                    }
                }
            }
        }
    }
    //endregion

    //region CustomWebViewClient
    /**
     *  WebViewClient subclass that, once the page has finished loading for the first time,
     *  loads the question data and wires the JavaScript option callback to [JAVASCRIPT_OBJ]
     * */
    private inner class CustomWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            try {
                // The flag lives on a view model that is created in every onCreateView, so this
                // block runs once per view even if the page finishes loading again. If
                // setUpBlankAdapter throws, the flag is not set and the next page finish tries
                // again.
                if (!mCommonViewModel.mIsLoadingFinished){
                    setUpBlankAdapter()
                    // This makes window.androidObj.onOptionSelected pass its three arguments to
                    // JavaScriptInterface.onOptionSelected through the object registered as
                    // JAVASCRIPT_OBJ.
                    val functionCall = "javascript: " + "window.androidObj.onOptionSelected = function(position,selectedOptionTitle, isSelected) " + "{ javascript_obj.onOptionSelected(position,selectedOptionTitle, isSelected) }"
                    view?.evaluateJavascript(functionCall) { }
                }
                mCommonViewModel.mIsLoadingFinished = true
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure while loading the question is shown as a short toast with the
                // exception message rather than ending the fragment.
                Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
            }
            super.onPageFinished(view, url)
        }
    }
    //endregion
}
