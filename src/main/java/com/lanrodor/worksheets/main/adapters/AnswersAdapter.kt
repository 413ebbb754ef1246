/*
 * Shows each question next to the learner's attempt, drawing every row as a local HTML page in a
 * WebView. onBindViewHolder pairs the question and the attempt stored at the same index in two
 * parallel lists. bind finds which option the attempt matched, as a 1-based number, along with the
 * assessment state, then starts loading the page. When loading ends, CustomWebViewClient packs the
 * question, options, selection, state, correct answer and explanation into a JSON object and
 * passes it to the page's updateQuestionDetails function.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.databinding.ItemAnswersBinding
import com.lanrodor.worksheets.main.dto.QuestionAttemptDto
import com.lanrodor.worksheets.main.dto.QuestionsDto
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

import org.json.JSONObject

/**
 * Rows are read from the constructor lists, not from a list given to submitList. Both lists are
 * read by the same index, so attempt i must belong to question i.
 */
class AnswersAdapter(private val mContext: Context,
                     private val mCommonViewModel: CommonViewModel,
                     private val mQuestionsDtoList: List<QuestionsDto>,
                     private val mQuestionAttemptDtoList: List<QuestionAttemptDto>)
    : ListAdapter<QuestionsDto, AnswersAdapter.AnswersViewHolder>(AnswersDiffCallback()) {

    /**
     * from returns the base ViewHolder type, so the result is cast back; the only instance from
     * builds is an AnswersViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswersViewHolder =
            AnswersViewHolder.from(parent) as AnswersViewHolder

    override fun onBindViewHolder(holder: AnswersViewHolder, position: Int) {
        // For row 0 this reads question 0 and attempt 0.
        val mQuestionsDto: QuestionsDto = mQuestionsDtoList[holder.bindingAdapterPosition]
        val mQuestionAttemptDto: QuestionAttemptDto = mQuestionAttemptDtoList[holder.bindingAdapterPosition]

        holder.bind(mContext, mCommonViewModel, mQuestionsDto, mQuestionAttemptDto)
    }

    override fun getItemCount(): Int = mQuestionsDtoList.size

    class AnswersViewHolder private constructor(private val mItemAnswersBinding: ItemAnswersBinding)
        : RecyclerView.ViewHolder(mItemAnswersBinding.root) {

        companion object {
            private const val TAG = "AnswersAdapter"
            /**
             * Name under which the interface object is exposed to the page's JavaScript.
             */
            private const val JAVASCRIPT_OBJ = "javascript_obj"

            /**
             * attachToRoot is false because RecyclerView attaches the row view itself.
             */
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemAnswersBinding: ItemAnswersBinding =
                        ItemAnswersBinding.inflate(
                                LayoutInflater.from(mViewGroup.context),
                                mViewGroup,
                                false)

                return AnswersViewHolder(mItemAnswersBinding)
            }
        }

        /**
         * Fills the data-binding variables, works out the selection and status for the page, then
         * loads the page and attaches the client that sends the data once loading ends.
         */
        fun bind(mContext: Context,
                 mCommonViewModel: CommonViewModel,
                 mQuestionsDto: QuestionsDto,
                 mQuestionAttemptDto: QuestionAttemptDto) {
            mItemAnswersBinding.commonViewModel = mCommonViewModel
            mItemAnswersBinding.questionsDto = mQuestionsDto
            mItemAnswersBinding.questionId = mQuestionsDto.mQuestionId
            // Applies the binding variables at once, so the layout shows this row's data before
            // the WebView work starts.
            mItemAnswersBinding.executePendingBindings()

            // Options whose text is null are dropped, so an index here can differ from the index
            // in mAnswerOptions.
            val mAnswerOptionsList: MutableList<String> = ArrayList()

            for (i in mQuestionsDto.mAnswerOptions.indices) {
                mQuestionsDto.mAnswerOptions[i].mText?.let { mAnswerOptionsList.add(it) }
            }

            // 1-based position of the attempted option, empty when nothing matches
            var mSelectedValue = ""
            // Assessment state as text; stays empty when the attempt belongs to another question.
            var mStatus = ""

            when {
                // With more than two options, options 1 to 4 are compared, the fourth only when
                // present. Otherwise at least two options with text are expected.
                mAnswerOptionsList.size > 2 -> {
                    // Only an attempt with the same question id sets a selection and status;
                    // otherwise both stay empty.
                    if (mQuestionsDto.mQuestionId == mQuestionAttemptDto.mQuestionId) {
                        mStatus = mQuestionAttemptDto.mAssessmentState.toString()

                        // Attempt answers are checked in order and the first match ends the loop.
                        // Only the option text is trimmed; the attempt text is compared as it is.
                        // Example: options ["Cat ", "Dog", "Cow"] with attempt text "cat" gives
                        // "1", but attempt text " cat" matches nothing.
                        for (i in mQuestionAttemptDto.mAttemptAnswers.indices) {
                            when {
                                mAnswerOptionsList[0].trim().equals(mQuestionAttemptDto.mAttemptAnswers[i].mText, ignoreCase = true) -> {
                                    mSelectedValue = "1"
                                    break
                                }
                                mAnswerOptionsList[1].trim().equals(mQuestionAttemptDto.mAttemptAnswers[i].mText, ignoreCase = true) -> {
                                    mSelectedValue = "2"
                                    break
                                }
                                mAnswerOptionsList[2].trim().equals(mQuestionAttemptDto.mAttemptAnswers[i].mText, ignoreCase = true) -> {
                                    mSelectedValue = "3"
                                    break
                                }
                                // The size check keeps index 3 from being read when there are
                                // exactly three options.
                                mAnswerOptionsList.size > 3 && mAnswerOptionsList[3].trim().equals(mQuestionAttemptDto.mAttemptAnswers[i].mText, ignoreCase = true) -> {
                                    mSelectedValue = "4"
                                    break
                                }
                            }
                        }
                    }
                }
                else -> {
                    if (mQuestionsDto.mQuestionId == mQuestionAttemptDto.mQuestionId) {
                        mStatus = mQuestionAttemptDto.mAssessmentState.toString()

                        // Same matching as above, limited to the first two options.
                        for (i in mQuestionAttemptDto.mAttemptAnswers.indices) {
                            if (mAnswerOptionsList[0].trim().equals(mQuestionAttemptDto.mAttemptAnswers[i].mText, ignoreCase = true)) {
                                mSelectedValue = "1"
                                break
                            }
                            if (mAnswerOptionsList[1].trim().equals(mQuestionAttemptDto.mAttemptAnswers[i].mText, ignoreCase = true)) {
                                mSelectedValue = "2"
                                break
                            }
                        }
                    }
                }
            }

            val mWebViewItemAnswers = mItemAnswersBinding.webViewItemAnswers
            // JavaScript is needed for the evaluateJavascript call in onPageFinished.
            mWebViewItemAnswers.settings.javaScriptEnabled = true
            mWebViewItemAnswers.settings.loadsImagesAutomatically = true
            // Loading is asynchronous, so the row's data is only sent to the page in
            // onPageFinished.
            mWebViewItemAnswers.loadUrl("file:///android_asset/answers.html")
            // The label is the 1-based position plus a dot, e.g. position 0 gives "1.". The
            // correct answer is the first entry of mCorrectAnswers, which must therefore not be
            // empty.
            mWebViewItemAnswers.webViewClient = CustomWebViewClient(mWebViewItemAnswers, mQuestionsDto, mQuestionsDto.mCorrectAnswers[0].mText, mSelectedValue, mStatus, "${bindingAdapterPosition.plus(1)}.")
            mWebViewItemAnswers.addJavascriptInterface(JavaScriptInterface(), JAVASCRIPT_OBJ)
        }

        private inner class JavaScriptInterface {
            @JavascriptInterface
            fun onOptionSelected(position: Int, selectedOptionTitle: String, isSelected: Boolean) {
                return
            }
        }

        /**
         * Holds one row's values, fixed at bind time, until the page finishes loading.
         */
        private inner class CustomWebViewClient(private val mWebView: WebView, private val mQuestionsDto: QuestionsDto, private val mCorrectAnswer: String?, private val mSelectedOption: String?, private val mState: String?, private val mPosition: String) : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Rebuilt the same way as in bind, so the size test and option indices match the
                // ones used when the selection was chosen.
                val mAnswerOptionsList: MutableList<String> = ArrayList()

                for (i in mQuestionsDto.mAnswerOptions.indices) {
                    mQuestionsDto.mAnswerOptions[i].mText?.let { mAnswerOptionsList.add(it) }
                }

                val jsonObject = JSONObject()


                // Uses the same size test as bind to choose the four-option payload or the
                // two-option payload.
                if (mAnswerOptionsList.size > 2) {
                    jsonObject.put("queno", mPosition)
                    jsonObject.put("question", mQuestionsDto.mQuestionText)
                    jsonObject.put("option1", mAnswerOptionsList[0])
                    jsonObject.put("option2", mAnswerOptionsList[1])
                    jsonObject.put("option3", mAnswerOptionsList[2])
                    // getOrNull gives null when there are only three options. org.json's put drops
                    // the key for a null value, so "option4" is then left out.
                    jsonObject.put("option4", mAnswerOptionsList.getOrNull(3))
                    jsonObject.put("selected", mSelectedOption)
                    jsonObject.put("state", mState)
                    jsonObject.put("correctAnswer", mCorrectAnswer)
                    // toString() turns a null explanation into the text "null".
                    jsonObject.put("explanationText", mQuestionsDto.mExplanationtext.toString())

                    // JSONObject's string form is a valid JavaScript object literal, e.g.
                    // updateQuestionDetails({"queno":"1.",...}), so the function receives an
                    // object.
                    val script = "updateQuestionDetails($jsonObject)"

                    // The empty callback ignores whatever the script returns.
                    mWebView.evaluateJavascript(script) {}

                    Log.d(TAG, "$mPosition ${mQuestionsDto.mQuestionText}\nOption 1: ${mAnswerOptionsList[0]}\nOption 2: ${mAnswerOptionsList[1]}\nOption 3: ${mAnswerOptionsList[2]}\nOption 4: ${mAnswerOptionsList.getOrNull(3)}\n\nSelected: $mSelectedOption\nState: $mState\nCorrect Ans: $mCorrectAnswer\nExplanation: ${mQuestionsDto.mExplanationtext}")
                } else {
                    jsonObject.put("queno", mPosition)
                    jsonObject.put("question", mQuestionsDto.mQuestionText)
                    jsonObject.put("option1", mAnswerOptionsList[0])
                    jsonObject.put("option2", mAnswerOptionsList[1])
                    jsonObject.put("selected", mSelectedOption)
                    jsonObject.put("state", mState)
                    // Same value as mCorrectAnswer: the first entry of mCorrectAnswers.
                    jsonObject.put("correctAnswer", mQuestionsDto.mCorrectAnswers[0].mText)
                    jsonObject.put("explanationText", mQuestionsDto.mExplanationtext)

                    val script = "updateQuestionDetails($jsonObject)"

                    mWebView.evaluateJavascript(script) {}

                    Log.d(TAG, "$mPosition ${mQuestionsDto.mQuestionText}\nOption 1: ${mAnswerOptionsList[0]}\nOption 2: ${mAnswerOptionsList[1]}\n\n\nSelected: $mSelectedOption\nState: $mState\nCorrect Ans: $mCorrectAnswer\nExplanation: ${mQuestionsDto.mExplanationtext}")
                }

                super.onPageFinished(view, url)
            }
        }
    }
}
