/*
 * Shows one question per RecyclerView row by loading a bundled HTML page into a WebView and lets
 * the user add or remove that question from a selection list owned by the caller. bindTo reloads
 * the page, fits the WebView with a client that holds the question's number, text, options and
 * correct answer, and sets up the "report an issue" label and the add button. When the page
 * finishes loading, that client passes the values as JSON to the page's updateQuestionDetails
 * function. Each add-button tap changes the shared list, keeps it at 15 entries or fewer, and
 * posts the new size to questionCount.
 */
package com.lanrodor.worksheets.questionbank.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.questionbank.common.QuestionType
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import org.json.JSONObject

/**
 * context supplies colors and the toast, questionCount receives the selection list's size after
 * each add-button tap, and reportIssueCallback receives the row's adapter position.
 */
class QuestionViewHolder constructor(
    view: View,
    private val context: Context,
    private val onClickListener: View.OnClickListener,
    private var questionCount: MutableLiveData<Int>,
    private val reportIssueCallback: (Int) -> Unit
) : RecyclerView.ViewHolder(view) {
    /**
     * Assigned again on every bindTo, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWebViewItemQuestionView: WebView

    companion object {
        private const val TAG = "QuestionViewHolder"
        /**
         * The page script reaches the JavaScriptInterface object under this name.
         */
        private const val JAVASCRIPT_OBJ = "javascript_obj"

        /**
         * The row is inflated with attachToRoot set to false because RecyclerView attaches item
         * views itself.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            onClickListener: View.OnClickListener,
            questionCount: MutableLiveData<Int>,
            reportIssueCallback: (Int) -> Unit
        ): QuestionViewHolder {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_question_view, parent, false)
            return QuestionViewHolder(
                layout,
                context,
                onClickListener,
                questionCount,
                reportIssueCallback,
            )
        }
    }

    init {
        // Set once per holder rather than per bind, so adapterPosition is read when the tap
        // happens and matches the current item. During a removal it can be
        // RecyclerView.NO_POSITION (-1), which is passed on unchanged.
        itemView.findViewById<TextView>(R.id.tv_report_an_issue).setOnClickListener {
           reportIssueCallback(adapterPosition)
        }
    }

    fun bindTo(
        questionEntity: QuestionEntity,
        questionEntityList: MutableList<QuestionEntity>,
        data: List<QuestionEntity>
    ) {
        questionEntity.questionLevel.name
        mWebViewItemQuestionView = itemView.findViewById(R.id.webViewItemQuestionView)
        mWebViewItemQuestionView.settings.javaScriptEnabled = true
        mWebViewItemQuestionView.settings.loadsImagesAutomatically = true
        // The page is reloaded on every bind, and the question content is injected only later,
        // from onPageFinished.
        mWebViewItemQuestionView.loadUrl("file:///android_asset/teacher-worksheet.html")
        // Both branches set both the text and the icon, so a recycled view never keeps the
        // previous row's reported state.
        if (questionEntity.isIssueReported) {
            itemView.findViewById<TextView>(R.id.tv_report_an_issue).setText(R.string.strIssueReported)
            itemView.findViewById<TextView>(R.id.tv_report_an_issue).setCompoundDrawablesWithIntrinsicBounds(R.drawable.reportissue_red,0,0,0)

        }else{
            itemView.findViewById<TextView>(R.id.tv_report_an_issue).setText(R.string.strReportAnIssue)
            itemView.findViewById<TextView>(R.id.tv_report_an_issue).setCompoundDrawablesWithIntrinsicBounds(R.drawable.reportissue_grey,0,0,0)

        }

        // MCQ rows need at least four answer entries and other types need at least two; every type
        // needs one correct answer, or indexing throws. The number label is
        // absoluteAdapterPosition + 1, so position 0 shows "1.".
        if (questionEntity.questionType.ordinal == QuestionType.MCQ.ordinal) {
            mWebViewItemQuestionView.webViewClient = CustomWebViewClient(
                mWebViewItemQuestionView, "${absoluteAdapterPosition + 1}.",
                mQuestionTextClient = questionEntity.questionText,
                mQuestionImageClient = questionEntity.questionImage,
                mOptionOneClient = questionEntity.answerEntities[0].text,
                mOptionTwoClient = questionEntity.answerEntities[1].text,
                mOptionThreeClient = questionEntity.answerEntities[2].text,
                mOptionFourClient = questionEntity.answerEntities[3].text,
                mCorrectAnswerClient = questionEntity.correctAnswers[0].text,
            )
            mWebViewItemQuestionView.addJavascriptInterface(
                JavaScriptInterface(),
                JAVASCRIPT_OBJ
            )
        } else {
            // Non-MCQ questions send empty strings for options three and four, so the page gets
            // the same JSON keys for every type.
            mWebViewItemQuestionView.webViewClient = CustomWebViewClient(
                mWebViewItemQuestionView, "${absoluteAdapterPosition + 1}.",
                mQuestionTextClient = questionEntity.questionText,
                mQuestionImageClient = questionEntity.questionImage,
                mOptionOneClient = questionEntity.answerEntities[0].text,
                mOptionTwoClient = questionEntity.answerEntities[1].text,
                mOptionThreeClient = "",
                mOptionFourClient = "",
                mCorrectAnswerClient = questionEntity.correctAnswers[0].text,
            )
            mWebViewItemQuestionView.addJavascriptInterface(
                JavaScriptInterface(),
                JAVASCRIPT_OBJ
            )
        }

        // Membership is tested with QuestionEntity equality, and all four properties are set in
        // each branch so recycled views start from the right state.
        if (questionEntityList.contains(questionEntity)) {
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setBackgroundResource(R.drawable.round_rect_add_background_green)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_white, 0, 0, 0);
            itemView.findViewById<TextView>(R.id.tvAddQuestion).setText(R.string.strAdded)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setTextColor(ContextCompat.getColor(context, R.color.white_text))
        } else {
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setBackgroundResource(R.drawable.round_rect_add_background_white);
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            itemView.findViewById<TextView>(R.id.tvAddQuestion).setText(R.string.strAdd)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setTextColor(ContextCompat.getColor(context, R.color.text_color_add))
        }
        // The handler works on data[adapterPosition] at tap time, not on the questionEntity
        // captured for this bind, so it acts on whatever item currently sits at this position in
        // data.
        itemView.findViewById<TextView>(R.id.tvAddQuestion).setOnClickListener {
            val textView = it as TextView
            if (questionEntityList.contains(data[adapterPosition])) {
                questionEntityList.remove(data[adapterPosition])
                textView.setBackgroundResource(R.drawable.round_rect_add_background_white);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textView.setText(R.string.strAdd)
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_add))
            } else {
                // With 15 selected, an add tap only shows the toast and leaves the list unchanged,
                // while removing still works. For example, with 14 selected a tap adds the 15th,
                // and a tap on a further unselected row is refused.
                if (questionEntityList.size == 15){
                    Toast.makeText(
                        context,
                        "You can add upto 15 questions only",
                        Toast.LENGTH_SHORT
                    ).show()
                }else{
                    questionEntityList.add(data[adapterPosition])
                    textView.setBackgroundResource(R.drawable.round_rect_add_background_green)
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_white, 0, 0, 0);
                    textView.setText(R.string.strAdded)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white_text))
                }
            }
            // The size is posted after every tap, including refused adds, so observers may get the
            // same value again.
            questionCount.value = questionEntityList.size
            // The same event is logged for adds, removals and refused adds alike.
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_add_added_create_worksheet.value,null
            )
        }
    }

    private inner class JavaScriptInterface {

    }

    /**
     * Holds the question's values as they were captured at bind time, and uses them once the page
     * has loaded.
     */
    private inner class CustomWebViewClient(
        private val mWebViewClient: WebView,
        private val mQuestionNoClient: String,
        private val mQuestionTextClient: String,
        private val mQuestionImageClient: String?,
        private val mOptionOneClient: String,
        private val mOptionTwoClient: String,
        private val mOptionThreeClient: String,
        private val mOptionFourClient: String,
        private val mCorrectAnswerClient: String,

        ) : WebViewClient() {
        /**
         * The JSON keys must match the fields that the page's updateQuestionDetails reads. The
         * question image is stored but not included, and the JSONObject's string form is inserted
         * directly as the JavaScript argument.
         */
        override fun onPageFinished(view: WebView, url: String) {

            // Hand the question details to the page script once the page has loaded
            try {
                val json = JSONObject()
                json.put("queno", mQuestionNoClient)
                json.put("question", mQuestionTextClient)
                json.put("option1", mOptionOneClient)
                json.put("option2", mOptionTwoClient)
                json.put("option3", mOptionThreeClient)
                json.put("option4", mOptionFourClient)
                json.put("correctAnswer", mCorrectAnswerClient)
                Log.d(TAG, "onPageFinished: $json")
                val cmd = "updateQuestionDetails($json)"
                // The script's return value is ignored by the empty callback.
                mWebViewClient.evaluateJavascript(cmd) { }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            super.onPageFinished(view, url)
        }
    }
}
