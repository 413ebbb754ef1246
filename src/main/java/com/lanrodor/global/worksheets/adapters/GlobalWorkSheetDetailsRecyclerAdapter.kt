/*
 * Shows a worksheet's questions in a list, with one WebView per row, and fills each page with that
 * question's text, options and correct answer as JSON. setData stores the list and rebinds every
 * row. onBindViewHolder calls setViews, which gives the row a CustomWebViewClient holding that
 * question's strings, and that client's onPageFinished passes them to the page's
 * updateQuestionDetails script. Tapping the report-an-issue text sends the row position to the
 * listener unless the question is already flagged. markAsErrorReported sets that flag and rebinds
 * the row.
 */
package com.lanrodor.global.worksheets.adapters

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
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.common.OnGlobalQuestionClickListener
import com.lanrodor.global.questionbank.common.GlobalQuestionType

import org.json.JSONObject

class GlobalWorkSheetDetailsRecyclerAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener,
    private val onQuestionClickListener: OnGlobalQuestionClickListener?
) : RecyclerView.Adapter<GlobalWorkSheetDetailsRecyclerAdapter.ViewHolder>() {

    /**
     * Null until setData is called. getItemCount then reports zero rows, but the methods that
     * index the list with !! throw.
     */
    private var questionsList: List<GlobalQuestionEntity>? = null

    /**
     * Sets the question's flag and rebinds its row, which reloads its page. After this, taps on
     * that row's report text are ignored.
     */
    fun markAsErrorReported(position: Int) {
        questionsList!![position].isIssueReported = true
        refreshQuestionDetails(position)
    }

    fun refreshQuestionDetails(position: Int) {
        notifyItemChanged(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var mWebViewRowWorksheetQuestionView: WebView
        private lateinit var tvReportAnIssue: TextView

        /**
         * Called once per holder from onCreateViewHolder, before any setViews call, so both
         * lateinit fields are assigned before use.
         */
        fun findViews() {
            mWebViewRowWorksheetQuestionView = itemView.findViewById(R.id.webViewRwoWorksheetQuestionView)
            tvReportAnIssue = itemView.findViewById(R.id.tv_report_an_issue)
            tvReportAnIssue.setOnClickListener(this)
        }
        /**
         * loadUrl returns before the page finishes loading, so the client assigned below is the
         * one that receives onPageFinished and sends the data.
         */
        fun setViews(mPosition: Int) {

            mWebViewRowWorksheetQuestionView.settings.javaScriptEnabled = true
            mWebViewRowWorksheetQuestionView.settings.loadsImagesAutomatically = true
            mWebViewRowWorksheetQuestionView.loadUrl("file:///android_asset/teacher-worksheet.html")

            try {

                // MCQ questions need at least four answerEntities and one correctAnswers entry.
                // Other types read only two answers and pass options three and four as empty
                // strings. The question number is the holder's position plus one, so row 0 shows
                // "1.".
                if (questionsList?.get(mPosition)!!.questionType.equals(GlobalQuestionType.MCQ)) {
                    mWebViewRowWorksheetQuestionView.webViewClient = CustomWebViewClient(
                        mWebViewRowWorksheetQuestionView,
                        "${absoluteAdapterPosition + 1}.",
                        questionsList?.get(mPosition)!!.questionText,
                        questionsList?.get(mPosition)!!.answerEntities[0].text,
                        questionsList?.get(mPosition)!!.answerEntities[1].text,
                        questionsList?.get(mPosition)!!.answerEntities[2].text,
                        questionsList?.get(mPosition)!!.answerEntities[3].text,
                        questionsList?.get(mPosition)!!.correctAnswers[0].text
                    )
                    mWebViewRowWorksheetQuestionView.addJavascriptInterface(JavaScriptInterface(), JAVASCRIPT_OBJ)
                } else {
                    //without options
                    mWebViewRowWorksheetQuestionView.webViewClient = CustomWebViewClient(
                        mWebViewRowWorksheetQuestionView,
                        "${absoluteAdapterPosition + 1}.",
                        questionsList?.get(mPosition)!!.questionText,
                        questionsList?.get(mPosition)!!.answerEntities[0].text,
                        questionsList?.get(mPosition)!!.answerEntities[1].text,
                        "",
                        "",
                        questionsList?.get(mPosition)!!.correctAnswers[0].text
                    )
                    mWebViewRowWorksheetQuestionView.addJavascriptInterface(JavaScriptInterface(), JAVASCRIPT_OBJ)
                }

            } catch (exception: Exception) {
                // Any failure here, such as a missing answer index, replaces the client with a
                // plain WebViewClient, so the page loads without question data.
                exception.printStackTrace()
                Log.d(TAG, "setViews: " + exception.message)
                mWebViewRowWorksheetQuestionView.webViewClient = WebViewClient()

            }
        }

        private inner class JavaScriptInterface

        /**
         * Reads the flag at the holder's current position, so taps on a question that has already
         * been reported do nothing.
         */
        override fun onClick(v: View) {
            if (!questionsList!![adapterPosition].isIssueReported) {
                onQuestionClickListener?.onQuestionClicked(adapterPosition)
            }
        }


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


            /**
             * Builds one JSON object with the keys queno, question, option1 to option4 and
             * correctAnswer. It then passes the object's string form as the argument of
             * updateQuestionDetails, and the script's result is ignored.
             */
            override fun onPageFinished(view: WebView, url: String) {

                try {
                    val dataJSONObject = JSONObject()
                    dataJSONObject.put("queno",mQuestionNoClient)
                    dataJSONObject.put("question", mQuestionTextClient)
                    dataJSONObject.put("option1", mOptionOneClient)
                    dataJSONObject.put("option2", mOptionTwoClient)
                    dataJSONObject.put("option3", mOptionThreeClient)
                    dataJSONObject.put("option4", mOptionFourClient)
                    dataJSONObject.put("correctAnswer", mCorrectAnswerClient)
                    Log.d(TAG, "onPageFinished: $dataJSONObject")

                    // Hands the question data to the page's script once it has loaded
                    val script = "updateQuestionDetails($dataJSONObject)"

                    mWebViewClient.evaluateJavascript(script) { }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                // Runs after the injection, even if building or sending the JSON failed.
                super.onPageFinished(view, url)

            }
        }


    }

    /**
     * Throws if setData has not supplied a list or if the position is out of range.
     */
    fun getQuestionDetails(position: Int): GlobalQuestionEntity {
        return questionsList!![position]
    }

    /**
     * Every row uses the same layout. Views are looked up once here and reused on each rebind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_worksheet_question_view, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.findViews()
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val questionDataSync = questionsList!![position]
        holder.setViews(position)
    }

    override fun getItemCount(): Int = questionsList?.size ?: 0

    /**
     * Returns a new empty list when no data is set, so callers never receive null.
     */
    fun getData(): List<GlobalQuestionEntity> {
        return questionsList ?: ArrayList()

    }

    /**
     * Passing null clears the list. notifyDataSetChanged rebinds every row, which reloads each
     * WebView.
     */
    fun setData(questionsList: List<GlobalQuestionEntity>?) {
        this.questionsList = questionsList
        notifyDataSetChanged()
    }

    /**
     * JAVASCRIPT_OBJ is the name under which each row's JavaScriptInterface instance is added to
     * its page.
     */
    companion object {
        private const val JAVASCRIPT_OBJ = "javascript_obj"
        private const val TAG = "GlobalWorkSheetDetailsRecycle"
    }
}
