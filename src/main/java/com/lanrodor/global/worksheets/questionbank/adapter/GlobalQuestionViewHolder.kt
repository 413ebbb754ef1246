/*
 * Binds one question-bank entry into a list row. A WebView shows the question from a bundled HTML
 * page, a report-an-issue label shows and reports the entry's issue state, and an add button
 * toggles the entry in a shared selection list. bindTo loads the page and installs a
 * CustomWebViewClient that holds the question fields. When the page finishes loading, that client
 * turns the fields into JSON and calls a page function to render them. The caller owns the
 * selection list, and the add button changes it in place. Every tap pushes the list's new size to
 * the questionCount LiveData. create inflates the row layout and wraps it in a holder.
 */
package com.lanrodor.global.worksheets.questionbank.adapter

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
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.questionbank.common.QuestionType
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import org.json.JSONObject

/**
 * The only per-binding state is the WebView reference. The selection list and backing data arrive
 * with each bindTo call, so a recycled holder picks up fresh data on every bind.
 */
class GlobalQuestionViewHolder(
    view: View,
    private val mContext: Context,
    private val onClickListener: View.OnClickListener,
    private var questionCount: MutableLiveData<Int>,
    private val reportIssueCallback: (Int) -> Unit
) : RecyclerView.ViewHolder(view) {
    /**
     * This is looked up on every bindTo rather than in init. It is lateinit, so reading it before
     * the first bind throws.
     */
    private lateinit var mWebViewItemQuestionView: WebView

    /**
     * This is wired once per holder. adapterPosition is read at tap time, so the callback gets the
     * row's current position even after the holder has been rebound to another item.
     */
    init {
        itemView.findViewById<TextView>(R.id.tv_report_an_issue).setOnClickListener {
            reportIssueCallback.invoke(adapterPosition)
        }
    }

    /**
     * questionEntity is the row being shown and questionEntityList is the caller's mutable
     * selection. data is the adapter's backing list, which is indexed by position when the add
     * button is tapped.
     */
    fun bindTo(
        questionEntity: GlobalQuestionEntity,
        questionEntityList: MutableList<GlobalQuestionEntity>,
        data: List<GlobalQuestionEntity>
    ) {
        Log.d(TAG, "LEVEL: " + questionEntity.questionLevel)

        mWebViewItemQuestionView = itemView.findViewById(R.id.webViewItemQuestionView)
        mWebViewItemQuestionView.settings.javaScriptEnabled = true
        mWebViewItemQuestionView.settings.loadsImagesAutomatically = true
        // WebView loads asynchronously, so the client assigned below is in place before
        // onPageFinished fires for this load.
        mWebViewItemQuestionView.loadUrl("file:///android_asset/teacher-worksheet.html")


        // The label and icon are set in both branches because a recycled row would otherwise keep
        // the previous item's look.
        if (questionEntity.isIssueReported) {
            itemView.findViewById<TextView>(R.id.tv_report_an_issue).setText(R.string.strIssueReported)
            itemView.findViewById<TextView>(R.id.tv_report_an_issue)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.reportissue_red,
                    0,
                    0,
                    0
                )
        } else {
            itemView.findViewById<TextView>(R.id.tv_report_an_issue).setText(R.string.strReportAnIssue)
            itemView.findViewById<TextView>(R.id.tv_report_an_issue)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.reportissue_grey,
                    0,
                    0,
                    0
                )
        }


        // Comparing ordinals is the same as comparing the enum constants. An MCQ row needs at
        // least four answerEntities and at least one correctAnswers entry, or the index lookups
        // throw.
        if (questionEntity.questionType.ordinal == QuestionType.MCQ.ordinal) {
            // Numbering is one-based from the absolute position, so position 0 renders as "1.".
            val mQuestionNo = "${absoluteAdapterPosition + 1}."
            val mQuestionText = questionEntity.questionText
            val mOptionA = questionEntity.answerEntities[0].text
            val mOptionB = questionEntity.answerEntities[1].text
            val mOptionc = questionEntity.answerEntities[2].text
            val mOptionD = questionEntity.answerEntities[3].text
            val mCorrectAnswer = questionEntity.correctAnswers[0].text

            mWebViewItemQuestionView.webViewClient = CustomWebViewClient(
                mWebViewItemQuestionView,
                mQuestionNo,
                mQuestionText,
                mOptionA,
                mOptionB,
                mOptionc,
                mOptionD,
                mCorrectAnswer
            )
            mWebViewItemQuestionView.addJavascriptInterface(
                JavaScriptInterface(),
                JAVASCRIPT_OBJ
            )
        } else {
            // Every non-MCQ type is treated as two-option and needs at least two answers. Options
            // three and four reach the page as empty strings.
            val mQuestionNo = "${absoluteAdapterPosition + 1}."
            val mQuestionText = questionEntity.questionText
            val mOptionA = questionEntity.answerEntities[0].text
            val mOptionB = questionEntity.answerEntities[1].text
            val mCorrectAnswer = questionEntity.correctAnswers[0].text

            mWebViewItemQuestionView.webViewClient = CustomWebViewClient(
                mWebViewItemQuestionView,
                mQuestionNo,
                mQuestionText,
                mOptionA,
                mOptionB,
                "",
                "",
                mCorrectAnswer
            )
            mWebViewItemQuestionView.addJavascriptInterface(
                JavaScriptInterface(),
                JAVASCRIPT_OBJ
            )
        }


        // Membership uses the entity's equals, so the button shows whether this question is
        // already selected.
        if (questionEntityList.contains(questionEntity)) {
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setBackgroundResource(R.drawable.round_rect_add_background_green)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_white, 0, 0, 0)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setText(R.string.strAdded)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setTextColor(ContextCompat.getColor(mContext, R.color.white_text))
        } else {
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setBackgroundResource(R.drawable.round_rect_add_background_white)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            itemView.findViewById<TextView>(R.id.tvAddQuestion).setText(R.string.strAdd)
            itemView.findViewById<TextView>(R.id.tvAddQuestion)
                .setTextColor(ContextCompat.getColor(mContext, R.color.text_color_add))
        }

        // The click reads data[adapterPosition] at tap time instead of the captured
        // questionEntity, so it acts on whatever item the row shows when tapped.
        itemView.findViewById<TextView>(R.id.tvAddQuestion)
            .setOnClickListener { textView ->
                if (questionEntityList.contains(data[adapterPosition])) {
                    questionEntityList.remove(data[adapterPosition])
                    (textView as TextView).setBackgroundResource(R.drawable.round_rect_add_background_white)
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                    textView.setText(R.string.strAdd)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.text_color_add
                        )
                    )
                } else {
                    // Selection is capped at 15. Once the list holds 15 entries, an add only shows
                    // a toast, while removal still works. For example, with 15 selected, tapping
                    // an unselected row leaves the size at 15.
                    if (questionEntityList.size == 15) {
                        Toast.makeText(
                            mContext,
                            "You can add upto 15 questions only",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        questionEntityList.add(data[adapterPosition])
                        (textView as TextView).setBackgroundResource(R.drawable.round_rect_add_background_green)
                        textView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.tick_white,
                            0,
                            0,
                            0
                        )
                        textView.setText(R.string.strAdded)
                        textView.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.white_text
                            )
                        )
                    }
                }

                // This runs on every tap, including a blocked add, so observers always see the
                // list's current size. Setting value must happen on the main thread, which is
                // where click handlers run.
                questionCount.value = questionEntityList.size

                // The same event fires for an add, a removal and a blocked add.
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_add_added_create_worksheet.value, null)
            }

    }

    companion object {
        private const val TAG = "GlobalQuestionViewHolder"

        private const val JAVASCRIPT_OBJ = "javascript_obj"

        /**
         * Inflation uses attachToRoot false because RecyclerView attaches rows itself. The holder
         * keeps the passed context for colours and toasts, separate from the parent.context used
         * for inflation.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            onClickListener: View.OnClickListener,
            questionCount: MutableLiveData<Int>,
            reportIssueCallback: (Int) -> Unit
        ): GlobalQuestionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_question_view, parent, false)
            return GlobalQuestionViewHolder(
                view,
                context,
                onClickListener,
                questionCount,
                reportIssueCallback
            )
        }
    }

    private inner class JavaScriptInterface {}

    /**
     * Holds one question's fields as captured at bind time. Each bind installs a new client in
     * place of the previous one.
     */
    private inner class CustomWebViewClient constructor(
        private val mWebViewClient: WebView,
        private val mQuestionNoClient: String,
        private val mQuestionTextClient: String,
        private val mOptionOneClient: String,
        private val mOptionTwoClient: String,
        private val mOptionThreeClient: String,
        private val mOptionFourClient: String,
        private val mCorrectAnswerClient: String
    ) :
        WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // JSONObject escapes quotes and special characters, so its string form can be
                // placed directly into the call as a JavaScript object literal. For a two-option
                // question, option3 and option4 are empty strings.
                val previewJSON = JSONObject()
                previewJSON.put("queno", mQuestionNoClient)
                previewJSON.put("question", mQuestionTextClient)
                previewJSON.put("option1", mOptionOneClient)
                previewJSON.put("option2", mOptionTwoClient)
                previewJSON.put("option3", mOptionThreeClient)
                previewJSON.put("option4", mOptionFourClient)
                previewJSON.put("correctAnswer", mCorrectAnswerClient)

                Log.d(TAG, "onPageFinished: $previewJSON")

                val javascriptFunction = "updateQuestionDetails($previewJSON)"
                // The callback discards the script's return value, so only the page function's
                // effects matter.
                mWebViewClient.evaluateJavascript(javascriptFunction) { _ -> }
            } catch (e: Exception) {
                // Errors while building the JSON or evaluating the script are only printed, and
                // the page is then left without question data.
                e.printStackTrace()
            }

            super.onPageFinished(view, url)
        }
    }
}
