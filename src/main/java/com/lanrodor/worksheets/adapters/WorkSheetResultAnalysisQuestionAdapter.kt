/*
 * Shows a list of answered questions as rows, each holding a WebView that loads a local HTML page
 * and then fills it with one question's details. The adapter holds the list given to setData, and
 * each bind computes the user's selected option and the assessment state. It then installs a page
 * client that carries those values and loads the page. When the page finishes loading, the client
 * sends the question text, option texts, selection, state, correct answer and explanation to the
 * page's updateQuestionDetails function as a JSON object.
 */
package com.lanrodor.worksheets.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.questionbank.common.QuestionType
import com.lanrodor.questionbank.entity.QuestionEntity

import org.json.JSONObject

class WorkSheetResultAnalysisQuestionAdapter(
    private val context: Context
) :
    RecyclerView.Adapter<WorkSheetResultAnalysisQuestionAdapter.ViewHolder>() {

    /**
     * Stays null until setData is called; the item count is 0 then, while binding and
     * getQuestionDetails assert that the list is non-null.
     */
    private var questionsList: List<QuestionEntity>? = null

    /**
     * Rebinding the row runs setViews again, which reloads the page with fresh values.
     */
    fun refreshQuestionDetails(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * findViews runs once per holder at creation, so the WebView lookup and its settings are not
     * repeated on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_worksheet_result_question_view, parent, false)
        ).apply { findViews() }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        questionsList!![position]
        holder.setViews(position)
    }

    /**
     * Expects setData to have been called and position to be within the list.
     */
    fun getQuestionDetails(position: Int): QuestionEntity {
        return questionsList!![position]
    }

    override fun getItemCount() = questionsList?.size ?: 0

    inner class ViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * Assigned in findViews; setViews before findViews would throw an
         * UninitializedPropertyAccessException.
         */
        private lateinit var mWebViewRowWorksheetResultQuestionView: WebView

        fun findViews() {
            mWebViewRowWorksheetResultQuestionView =
                itemView.findViewById(R.id.webViewRowWorksheetResultQuestionView)
            // JavaScript must be on for the evaluateJavascript call in onPageFinished to run
            // updateQuestionDetails.
            mWebViewRowWorksheetResultQuestionView.settings.javaScriptEnabled = true
            mWebViewRowWorksheetResultQuestionView.settings.loadsImagesAutomatically = true
        }

        fun setViews(position: Int) {
            val questionEntity = questionsList!![position]
            var selectedOption = ""
            var state = ""
            val isMcqQuestion = questionEntity.questionType == QuestionType.MCQ

            try {
                val optionId = questionEntity.answerEntities[0].answerId
                val userAnswerId = questionEntity.attemptAnswers!![0].answerId

                // Only when the first option's id equals the first attempt's id is a selection
                // searched for; for example, ids 7 and 7 match, while 7 and 9 leave selection and
                // state empty.
                if (optionId == userAnswerId) {
                    // The range 0..count is inclusive, so MCQ rows check indices 0 to 3 (four
                    // options) and other rows check 0 and 1.
                    val count = if (isMcqQuestion) 3 else 1

                    state = questionEntity.assessmentState.toString()
                    selectedOption = ""

                    // The first option matching any attempted answer becomes the selected one
                    attempts@ for (userAnswer in questionEntity.attemptAnswers!!) {
                        for (i in 0..count) {
                            val answer = questionEntity.answerEntities[i]
                            // Option text is trimmed and compared ignoring case, while the attempt
                            // text is not trimmed; for example, " Paris " at index 2 matches
                            // "paris" and gives selectedOption "3".
                            if (answer.text?.trim().equals(userAnswer.text, ignoreCase = true)) {
                                selectedOption = (i + 1).toString()
                                break@attempts
                            }
                        }
                    }
                } else {
                    selectedOption = ""
                    state = ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "Exception: ${e.message}")
                selectedOption = ""
            }

            val correctAnswer = questionEntity.correctAnswers[0].text
            // The position is shown 1-based, so the row at adapter position 4 shows "5.".
            val questionNumber = "${(bindingAdapterPosition + 1)}."

            // A new client is set on every bind so that the page receives this row's values rather
            // than those of a row the holder showed before.
            mWebViewRowWorksheetResultQuestionView.webViewClient =
                CustomWebViewClient(
                    mWebViewRowWorksheetResultQuestionView,
                    questionEntity,
                    correctAnswer,
                    selectedOption,
                    state,
                    questionNumber
                )
            // Registers the bridge under JAVASCRIPT_OBJ; it only becomes visible to the page's
            // script after the next load.
            mWebViewRowWorksheetResultQuestionView.addJavascriptInterface(
                JavaScriptInterface(),
                JAVASCRIPT_OBJ
            )
            // The page loads on each bind; its data is sent only when the client set above sees a
            // page finish.
            mWebViewRowWorksheetResultQuestionView.loadUrl("file:///android_asset/question-analysis.html")
        }

        private inner class CustomWebViewClient(
            private var mWebView: WebView,
            private var mQuestionEntity: QuestionEntity,
            private var mCorrectAnswer: String?,
            private var mSelectedOption: String?,
            private var mState: String?,
            private var mPosition: String
        ) : WebViewClient() {

            /**
             * Null option texts are skipped, so later options move down into earlier option slots.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                val answers: MutableList<String> = arrayListOf()
                for (i in 0..mQuestionEntity.answerEntities.lastIndex) {
                    mQuestionEntity.answerEntities[i].text?.let {
                        answers.add(it)
                    }
                }

                val jsonObject = JSONObject()

                // With three or more texts, four option keys are sent; with exactly three,
                // getOrNull(3) yields null, and org.json drops a key put with null, so option4 is
                // absent.
                if (answers.size > 2) {
                    jsonObject.apply {
                        put("queno", mPosition)
                        put("question", mQuestionEntity.questionText)
                        put("option1", answers[0])
                        put("option2", answers[1])
                        put("option3", answers[2])
                        put("option4", answers.getOrNull(3))
                        put("selected", mSelectedOption)
                        put("state", mState)
                        put("correctAnswer", mCorrectAnswer)
                        put(
                            "explanationText",
                            mQuestionEntity.explanationText.toString()
                        )
                    }

                    // The JSONObject's string form is placed directly into the script as an object
                    // literal argument.
                    mWebView.evaluateJavascript("updateQuestionDetails($jsonObject)") {}
                } else {
                    // With two texts or fewer, only two option keys are sent.
                    jsonObject.apply {
                        put("queno", mPosition)
                        put("question", mQuestionEntity.questionText)
                        put("option1", answers[0])
                        put("option2", answers[1])
                        put("selected", mSelectedOption)
                        put("state", mState)
                        put("correctAnswer", mCorrectAnswer)
                        put(
                            "explanationText",
                            mQuestionEntity.explanationText.toString()
                        )
                    }

                    mWebView.evaluateJavascript("updateQuestionDetails($jsonObject)") {}
                }

                super.onPageFinished(view, url)
            }
        }

        private inner class JavaScriptInterface
    }

    fun getData(): List<QuestionEntity> {
        // Returns an empty list instead of null when no data has been set.
        return questionsList ?: arrayListOf()
    }

    fun setData(questionsList: List<QuestionEntity>?) {
        // Replaces the whole list reference and redraws every row, which reloads each visible
        // WebView.
        this.questionsList = questionsList
        notifyDataSetChanged()
    }

    companion object {
        /**
         * The name under which the page's script sees the registered interface object.
         */
        private const val JAVASCRIPT_OBJ: String = "javascript_obj"
        private const val TAG = "WorkSheetResultAnalysisQuestionAdapter"
    }
}
