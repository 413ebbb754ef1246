/*
 * Shows a list of question-and-attempt records as RecyclerView rows, each rendered by a WebView
 * that loads a local HTML page and is then filled through a JavaScript call. setData stores the
 * list and refreshes everything. onCreateViewHolder inflates a row and configures its WebView.
 * onBindViewHolder calls setViews, which works out the selected option and answer state, installs
 * a WebViewClient holding those values, and loads the page. When loading finishes, the client
 * builds a JSON object and passes it to the page's updateQuestionDetails function. questionsList
 * is the only shared state, and every read except getItemCount and getData requires setData to
 * have been called first.
 */
package com.lanrodor.global.worksheets.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.global.questionbank.common.GlobalQuestionType
import com.lanrodor.global.questionbank.entity.GlobalQuestionAttemptEntity
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.questionbank.entity.QuestionAndAssessmentEntity

import org.json.JSONObject

class GlobalWorkSheetResultAnalysisQuestionAdapter (private val context: Context) :
    RecyclerView.Adapter<GlobalWorkSheetResultAnalysisQuestionAdapter.ViewHolder>() {
    /**
     * Null until setData runs; getItemCount then reports zero, so no row is bound and the !! reads
     * during binding only run after data exists.
     */
    private var questionsList: List<QuestionAndAssessmentEntity>? = null
    private var questionAndAssessmentEntity = null

    /**
     * Rebinds just that row, which reruns setViews and reloads its page with freshly resolved
     * answer codes.
     */
    fun refreshQuestionDetails(adapterPosition: Int) {
        notifyItemChanged(adapterPosition)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private lateinit var mWebViewRowWorksheetResultQuestionView: WebView
        /**
         * Called once per holder from onCreateViewHolder, and setViews relies on the WebView field
         * it assigns. JavaScript is enabled because the page is later driven through
         * evaluateJavascript.
         */
        fun findViews() {
            mWebViewRowWorksheetResultQuestionView =
                itemView.findViewById(R.id.webViewRowWorksheetResultQuestionView)
            mWebViewRowWorksheetResultQuestionView.settings.javaScriptEnabled = true
            mWebViewRowWorksheetResultQuestionView.settings.loadsImagesAutomatically = true
        }

        /**
         * position indexes questionsList, while the shown number comes from bindingAdapterPosition
         * plus one, so the row at index 0 is labelled "1.".
         */
        fun setViews(position: Int) {
            val questionAndAssessmentEntity = questionsList!![position]
            val globalQuestionEntity = questionAndAssessmentEntity.globalQuestionEntity
            val globalQuestionAttemptEntity = questionAndAssessmentEntity.globalQuestionAttemptEntity
            val (selectedOption, state) = resolveAnswerCodes(globalQuestionEntity, globalQuestionAttemptEntity)
            // Only the first correct answer's text goes to the page, so correctAnswers must hold
            // at least one entry.
            val correctAnswer = globalQuestionEntity.correctAnswers[0].text
            val mPosition = bindingAdapterPosition + 1
            val positionText = "$mPosition."
            mWebViewRowWorksheetResultQuestionView.webViewClient = CustomWebViewClient(mWebViewRowWorksheetResultQuestionView, globalQuestionEntity, correctAnswer, selectedOption, state, positionText)
            // Registered before loadUrl because a WebView exposes an interface object only to
            // pages loaded after registration; this object declares no methods.
            mWebViewRowWorksheetResultQuestionView.addJavascriptInterface(JavaScriptInterface(), JAVASCRIPT_OBJ)
            // The page loads on each bind, so the client set above sees it finish.
            mWebViewRowWorksheetResultQuestionView.loadUrl("file:///android_asset/question-analysis.html")
        }

        /**
         * Carries one bind's values until the page finishes loading; a later bind replaces the
         * client, so only the newest values are sent.
         */
        private inner class CustomWebViewClient(
            private val mWebView: WebView,
            private val mQuestionEntity: GlobalQuestionEntity,
            private val mCorrectAnswer: String?,
            private val mSelectedOption: String?,
            private val mState: String?,
            private val mPosition: String
        ) :
            WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Answers with null text are dropped, so option numbers here follow the non-null
                // texts and can differ from the indices resolveAnswerCodes compares.
                val answerList: MutableList<String> = ArrayList()
                for (i in 0..mQuestionEntity.answerEntities.lastIndex) {
                    mQuestionEntity.answerEntities[i].text?.let { answerList.add(it) }
                }
                val jsonObject = JSONObject()
                // This branch reads three or four entries; the other branch expects at least two.
                if (answerList.size > 2) {
                    jsonObject.put("queno", mPosition)
                    jsonObject.put("question", mQuestionEntity.questionText)
                    jsonObject.put("option1", answerList[0])
                    jsonObject.put("option2", answerList[1])
                    jsonObject.put("option3", answerList[2])
                    // With exactly three options getOrNull gives null, and JSONObject.put with a
                    // null value removes the key, so option4 is absent from the object.
                    jsonObject.put("option4", answerList.getOrNull(3))
                    jsonObject.put("selected", mSelectedOption)
                    jsonObject.put("state", mState)
                    jsonObject.put("correctAnswer", mCorrectAnswer)
                    jsonObject.put("explanationText", mQuestionEntity.explanationText.toString())
                    // The JSONObject's string form is a JavaScript object literal, so it is used
                    // directly as the argument to updateQuestionDetails, a function the asset page
                    // must define.
                    val script = "updateQuestionDetails($jsonObject)"
                    mWebView.evaluateJavascript(script) { }
                } else {
                    jsonObject.put("queno", mPosition)
                    jsonObject.put("question", mQuestionEntity.questionText)
                    jsonObject.put("option1", answerList[0])
                    jsonObject.put("option2", answerList[1])
                    jsonObject.put("selected", mSelectedOption)
                    jsonObject.put("state", mState)
                    jsonObject.put("correctAnswer", mCorrectAnswer)
                    jsonObject.put("explanationText", mQuestionEntity.explanationText.toString())
                    val script = "updateQuestionDetails($jsonObject)"
                    mWebView.evaluateJavascript(script) { }
                }
                super.onPageFinished(view, url)
            }
        }

        private inner class JavaScriptInterface {
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_worksheet_result_question_view, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.findViews()
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val globalQuestionEntity = questionsList!![position].globalQuestionEntity
        holder.setViews(position)
    }

    fun getQuestionDetails(position: Int): GlobalQuestionEntity {
        return questionsList!![position].globalQuestionEntity
    }

    override fun getItemCount(): Int {
        return questionsList?.size ?: 0
    }


    fun setData(data: MutableList<QuestionAndAssessmentEntity>?) {
        questionsList = data
        notifyDataSetChanged()
    }

    fun getData(): List<QuestionAndAssessmentEntity> {
        // Returns an empty list instead of null before setData has been called.
        return questionsList ?: mutableListOf()
    }

    /**
     * Works out the selected option and the answer state.
     *
     * Both stay empty unless an option's id is the attempted answer id. The option is
     * found by comparing the option texts case-insensitively: "1".."4" for MCQ, "1" or "2"
     * otherwise, and stays empty when nothing matches or the lookup fails.
     */
    private fun resolveAnswerCodes(
        globalQuestionEntity: GlobalQuestionEntity,
        globalQuestionAttemptEntity: GlobalQuestionAttemptEntity?
    ): Pair<String, String> {
        // Both are returned unchanged as empty strings when the attempt is null, no answer id
        // matches, or an exception is thrown.
        var selectedOption = ""
        var state = ""
        try {
            val answers = globalQuestionEntity.answerEntities
            if (answers.any { it.answerId == globalQuestionAttemptEntity?.attemptedAnswerId }) {
                // state is assigned before the option lookup, so it stays set even when the lookup
                // throws, for instance when answers[3] is read for an MCQ with three answers.
                state = globalQuestionEntity.questionState.toString()
                if (globalQuestionEntity.questionType == GlobalQuestionType.MCQ) {
                    for (answer in answers.filter { it.answerId == globalQuestionAttemptEntity?.attemptedAnswerId }) {
                        selectedOption = when {
                            // Only the stored option text is trimmed; the attempted answer's text
                            // is compared as stored. With texts "A", "B", "C", "D" and the attempt
                            // matching the third id, the result is "3". If two options share a
                            // text, the earlier index wins.
                            answers[0].text?.trim().equals(answer.text, true) -> "1"
                            answers[1].text?.trim().equals(answer.text, true) -> "2"
                            answers[2].text?.trim().equals(answer.text, true) -> "3"
                            answers[3].text?.trim().equals(answer.text, true) -> "4"
                            else -> continue
                        }
                        break
                    }
                } else {
                    for (answer in answers.filter { it.answerId == globalQuestionAttemptEntity?.attemptedAnswerId }) {
                        selectedOption = when {
                            answers[0].text?.trim().equals(answer.text, true) -> "1"
                            answers[1].text?.trim().equals(answer.text, true) -> "2"
                            else -> continue
                        }
                        break
                    }
                }
            }
        } catch (e: Exception) {
            // The exception is logged and swallowed, so binding still receives a pair.
            e.printStackTrace()
            Log.d(TAG, "Exception: " + e.message)
        }
        return Pair(selectedOption, state)
    }

    companion object {
        private const val TAG = "GlobalWorkSheetResultAnalysisQuestionAdapter"
        /**
         * Name under which the interface object is visible to scripts in the loaded page.
         */
        private const val JAVASCRIPT_OBJ = "javascript_obj"
    }
}
