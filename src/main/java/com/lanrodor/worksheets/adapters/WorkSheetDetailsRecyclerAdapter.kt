/*
 * Shows each question of a worksheet as one list row by loading a local HTML page into a WebView
 * and handing the question to that page's script once loading finishes. The holder's setViews
 * builds a CustomWebViewClient per bind with the row number, question text, options and first
 * correct answer. When the page finishes, that client sends the values as JSON to
 * updateQuestionDetails. The report-an-issue link forwards a row's position to the question
 * listener until that row is marked reported. After that, the row's clicks are ignored.
 */
package com.lanrodor.worksheets.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.questionbank.common.QuestionType
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.worksheets.common.OnQuestionClickListener

import org.json.JSONObject

class WorkSheetDetailsRecyclerAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener,
    private val onQuestionClickListener: OnQuestionClickListener?
) : RecyclerView.Adapter<WorkSheetDetailsRecyclerAdapter.ViewHolder>() {

    /** ======================  V A R I A B L E S  =======================*/
    private var questionsList: List<QuestionEntity>? = null

    /** =======================  F U N C T I O N S  =======================*/

    fun markAsErrorReported(position: Int) {
        // Needs setData with a non-null list first and an in-range position. The flag is kept on
        // the entity itself, so it survives rebinding, and onClick then ignores this row.
        questionsList!![position].isIssueReported = true
        refreshQuestionDetails(position)
    }

    fun refreshQuestionDetails(position: Int) {
        // Makes RecyclerView call onBindViewHolder again for this row, which reloads the page and
        // sends the details again.
        notifyItemChanged(position)
    }

    /**
     * Holds one question's strings as they were at bind time, so the page gets the values of the
     * row it was loaded for.
     */
    private inner class CustomWebViewClient(
        private val mWebViewClient: WebView,
        private val mQuestionNoClient: String,
        private val mQuestionTextClient: String,
        private val mOptionOneClient: String,
        private val mOptionTwoClient: String,
        private val mOptionThreeClient: String,
        private val mOptionFourClient: String,
        private val mCorrectAnswerClient: String
    ) : WebViewClient() {
        // Hands the question details to the page script once the page has loaded
        override fun onPageFinished(view: WebView, url: String) {
            try {
                // Every value goes in as a string. For the first row the number is "1.", and
                // non-MCQ rows send "" for option3 and option4.
                val jsonObject = JSONObject()
                jsonObject.put("queno", mQuestionNoClient)
                jsonObject.put("question", mQuestionTextClient)
                jsonObject.put("option1", mOptionOneClient)
                jsonObject.put("option2", mOptionTwoClient)
                jsonObject.put("option3", mOptionThreeClient)
                jsonObject.put("option4", mOptionFourClient)
                jsonObject.put("correctAnswer", mCorrectAnswerClient)
                Log.d(TAG, "onPageFinished: $jsonObject")
                // %s inserts the JSON text as an object literal, e.g.
                // updateQuestionDetails({"queno":"1.",...}). The script's return value is ignored.
                this.mWebViewClient.evaluateJavascript(
                    String.format(
                        "updateQuestionDetails(%s)",
                        jsonObject
                    )
                ) { value: String? -> }
            } catch (e: Exception) {
                // A failure is only printed, and the page stays without question details.
                e.printStackTrace()
            }
            super.onPageFinished(view, url)
        }
    }

    private inner class JavaScriptInterface

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val row: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_worksheet_question_view, parent, false)

        val holder =
            ViewHolder(row)
        // Views are looked up once per holder and reused on every later bind.
        holder.findViews()
        return holder
    }

    override fun onBindViewHolder(
        holder: ViewHolder, position: Int
    ) {
        val questionEntity = questionsList!![position]
        holder.setViews(position)
    }

    fun getQuestionDetails(position: Int): QuestionEntity {
        // Throws if setData has not yet been given a list.
        return questionsList!![position]
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so no bind happens before setData.
        return if (questionsList == null) 0 else questionsList!!.size
    }

    val data: List<QuestionEntity>
        get() = questionsList ?: ArrayList()

    fun setData(questionsList: List<QuestionEntity>?) {
        // Replaces the whole list, and notifyDataSetChanged rebinds every visible row.
        this.questionsList = questionsList
        notifyDataSetChanged()
    }

    inner class ViewHolder
        (view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /** ======================  V A R I A B L E S  =======================*/
        private lateinit var mWebViewRowWorksheetQuestionView: WebView

        private lateinit var tvReportAnIssue: TextView

        private val view: View

        /** =======================  F U N C T I O N S  =======================*/
        @SuppressLint("SetJavaScriptEnabled")
        fun setViews(mPosition: Int) {
            // JavaScript must be on for the page to run updateQuestionDetails.
            mWebViewRowWorksheetQuestionView.settings.javaScriptEnabled = true
            mWebViewRowWorksheetQuestionView.settings.loadsImagesAutomatically = true
            mWebViewRowWorksheetQuestionView.loadUrl("file:///android_asset/teacher-worksheet.html")
            try {
                // MCQ rows read four options. Every other type reads two and pads the last two
                // with empty strings.
                if (questionsList!![mPosition].questionType.equals(QuestionType.MCQ)) {
                    // The label uses absoluteAdapterPosition + 1, so position 0 shows "1.", while
                    // the data is read through mPosition.
                    mWebViewRowWorksheetQuestionView.webViewClient =
                        CustomWebViewClient(
                            mWebViewRowWorksheetQuestionView,
                            (absoluteAdapterPosition + 1).toString() + ".",
                            questionsList!![mPosition].questionText,
                            questionsList!![mPosition].answerEntities[0].text,
                            questionsList!![mPosition].answerEntities[1].text,
                            questionsList!![mPosition].answerEntities[2].text,
                            questionsList!![mPosition].answerEntities[3].text,
                            questionsList!![mPosition].correctAnswers[0].text
                        )
                    mWebViewRowWorksheetQuestionView.addJavascriptInterface(
                        JavaScriptInterface(),
                        JAVASCRIPT_OBJ
                    )
                } else {
                    mWebViewRowWorksheetQuestionView.webViewClient =
                        CustomWebViewClient(
                            mWebViewRowWorksheetQuestionView,
                            (absoluteAdapterPosition + 1).toString() + ".",
                            questionsList!![mPosition].questionText,
                            questionsList!![mPosition].answerEntities[0].text,
                            questionsList!![mPosition].answerEntities[1].text,
                            "",
                            "",
                            questionsList!![mPosition].correctAnswers[0].text
                        )
                    mWebViewRowWorksheetQuestionView.addJavascriptInterface(
                        JavaScriptInterface(),
                        JAVASCRIPT_OBJ
                    )
                }
            } catch (e: Exception) {
                // The catch is reached when the entity has fewer answers than are read or has no
                // correct answer. The page still loads, but the WebView keeps whichever client it
                // already had.
                e.printStackTrace()
                Log.d(TAG, "setViews: " + e.message)
            }
        }

        override fun onClick(view: View) {
            // adapterPosition is read at click time, so it matches the row's current place in the
            // list.
            if (!questionsList!![adapterPosition].isIssueReported) {
                if (onQuestionClickListener != null) onQuestionClickListener.onQuestionClicked(
                    adapterPosition
                )
            }
        }

        fun findViews() {
            mWebViewRowWorksheetQuestionView = itemView.findViewById(R.id.webViewRwoWorksheetQuestionView)
            tvReportAnIssue = itemView.findViewById(R.id.tv_report_an_issue)
            // Only the report link is wired to the holder's onClick. A tap on the rest of the row
            // does not reach it.
            tvReportAnIssue.setOnClickListener(this)
        }

        init {
            this.view = view
        }
    }

    companion object {
        private val TAG = "WorkSheetDetailsRecycle"
        /**
         * The name under which the injected object is exposed to the page's script.
         */
        private const val JAVASCRIPT_OBJ = "javascript_obj"
    }
}
