/*
 * Shows a worksheet's questions as a RecyclerView list in which each row renders one question in a
 * WebView. setData swaps the list and redraws every row. Each new holder looks up its views once,
 * and each bind loads a local HTML page. A per-row WebViewClient then passes that question's text,
 * options and correct answer to the page's updateQuestionDetails function once loading finishes. A
 * row's delete button reports its position to the OnGlobalQuestionClickListener.
 */
package com.lanrodor.global.worksheets.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.common.OnGlobalQuestionClickListener
import com.lanrodor.global.questionbank.common.GlobalQuestionType

import java.util.ArrayList

import org.json.JSONObject

class GlobalEditWorkSheetDetailsRecyclerAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener,
    private val onQuestionClickListener: OnGlobalQuestionClickListener
) :
    RecyclerView.Adapter<GlobalEditWorkSheetDetailsRecyclerAdapter.ViewHolder>() {

    /**
     * Stays null until setData is called, so getItemCount reports 0 and getQuestionDetails throws
     * a NullPointerException.
     */
    private var questionsList: ArrayList<GlobalQuestionEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_worksheet_question_view_for_edit, parent, false)

        // findViews must run before setViews, because setViews reads lateinit fields that would
        // otherwise throw UninitializedPropertyAccessException.
        val holder = ViewHolder(view)
        holder.findViews()
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val questionModel = questionsList!![position]
        // setViews reads the question from questionsList itself, using the position it is given.
        holder.setViews(position)
    }


    /**
     * Throws if setData has not been called or if the position is out of range.
     */
    fun getQuestionDetails(position: Int): GlobalQuestionEntity {
        return questionsList!![position]
    }

    override fun getItemCount(): Int {
        return if (questionsList == null) 0 else questionsList!!.size
    }

    /**
     * Returns the adapter's own list when one is set, so changes to it alter the rows only after a
     * notify call; with no list, it returns a fresh empty list each time.
     */
    val data: ArrayList<GlobalQuestionEntity>
        get() = questionsList ?: ArrayList()


    /**
     * Passing null clears every row, and notifyDataSetChanged redraws the whole list.
     */
    fun setData(questionsList: ArrayList<GlobalQuestionEntity>?) {
        this.questionsList = questionsList
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ), View.OnClickListener {
        private lateinit var deleteBtn: ImageButton
        private lateinit var mWebViewRowWorksheetQuestionViewForEdit: WebView


        fun findViews() {
            deleteBtn = itemView.findViewById(R.id.image_button_delete)
            mWebViewRowWorksheetQuestionViewForEdit =
                itemView.findViewById(R.id.webViewRwoWorksheetQuestionViewForEdit)
        }

        @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
        fun setViews(mPosition: Int) {
            deleteBtn.setOnClickListener(this)
            // The page is loaded on every bind, including for recycled holders, and the question
            // reaches it only through the page-finished callback of the client set below.
            mWebViewRowWorksheetQuestionViewForEdit.settings.javaScriptEnabled = true
            mWebViewRowWorksheetQuestionViewForEdit.settings.loadsImagesAutomatically =
                true
            mWebViewRowWorksheetQuestionViewForEdit.loadUrl("file:///android_asset/teacher-worksheet.html")

            try {
                // An MCQ question needs at least four answer entities and one correct answer,
                // while any other type needs two answers and one correct answer; fewer makes the
                // indexing throw, which is handled by the catch below.
                if (questionsList!![mPosition].questionType == GlobalQuestionType.MCQ) {
                    var mQuestionNo = ""
                    var mQuestionText = ""
                    var mOptionOne = ""
                    var mOptionTwo = ""
                    var mOptionThree = ""
                    var mOptionFour = ""
                    var mCorrectAnswer = ""
                    // The label is the adapter position plus one, so the first row shows "1.".
                    mQuestionNo = "" + (absoluteAdapterPosition + 1) + "."
                    mQuestionText = questionsList!![mPosition].questionText
                    mOptionOne = questionsList!![mPosition].answerEntities[0].text
                    mOptionTwo = questionsList!![mPosition].answerEntities[1].text
                    mOptionThree = questionsList!![mPosition].answerEntities[2].text
                    mOptionFour = questionsList!![mPosition].answerEntities[3].text
                    mCorrectAnswer = questionsList!![mPosition].correctAnswers[0].text
                    mWebViewRowWorksheetQuestionViewForEdit.webViewClient =
                        CustomWebViewClient(
                            mWebViewRowWorksheetQuestionViewForEdit, mQuestionNo, mQuestionText, mOptionOne, mOptionTwo,
                            mOptionThree, mOptionFour, mCorrectAnswer
                        )
                    // Exposes a JavaScriptInterface instance to the page under the name in
                    // JAVASCRIPT_OBJ; the class declares no members.
                    mWebViewRowWorksheetQuestionViewForEdit.addJavascriptInterface(
                        JavaScriptInterface(),
                        JAVASCRIPT_OBJ
                    )
                } else {
                    var mQuestionNo = ""
                    var mQuestionText = ""
                    var mOptionOne = ""
                    var mOptionTwo = ""
                    var mCorrectAnswer = ""
                    mQuestionNo = "" + (absoluteAdapterPosition + 1) + "."
                    mQuestionText = questionsList!![mPosition].questionText
                    mOptionOne = questionsList!![mPosition].answerEntities[0].text
                    mOptionTwo = questionsList!![mPosition].answerEntities[1].text
                    mCorrectAnswer = questionsList!![mPosition].correctAnswers[0].text
                    mWebViewRowWorksheetQuestionViewForEdit.webViewClient =
                        CustomWebViewClient(
                            mWebViewRowWorksheetQuestionViewForEdit, mQuestionNo, mQuestionText, mOptionOne, mOptionTwo,
                            "", "", mCorrectAnswer
                        )
                    mWebViewRowWorksheetQuestionViewForEdit.addJavascriptInterface(
                        JavaScriptInterface(),
                        JAVASCRIPT_OBJ
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "setViews: " + e.message)
                // Replacing the client drops a CustomWebViewClient left from an earlier binding of
                // this recycled holder, so that client's question is not sent into this row's
                // page.
                mWebViewRowWorksheetQuestionViewForEdit.webViewClient = WebViewClient()
            }
        }

        private fun delete() {
            // adapterPosition is RecyclerView.NO_POSITION (-1) if the row was removed before
            // layout finished, and the listener receives that value as it is.
            onQuestionClickListener.onQuestionClicked(adapterPosition)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.image_button_delete -> delete()
            }
        }

        private inner class JavaScriptInterface  {
        }

        /**
         * Holds the values captured at bind time, so the page receives them even though loading
         * ends later.
         */
        private inner class CustomWebViewClient(
            private val mWebViewClient: WebView,
            private val mQuestionNoClient: String,
            private val mQuestionTextClient: String,
            private val mOptionOneClient: String,
            private val mOptionTwoClient: String,
            private val mOptionThreeClient: String,
            private val mOptionFourClient: String,
            private val mCorrectAnswerClient: String,
        ) : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                try {
                    // A JSON object's text is also a JavaScript object literal, so it is placed
                    // straight into the call as its argument; the key names are what the page
                    // receives.
                    val json = JSONObject()
                    json.put("queno", mQuestionNoClient)
                    json.put("question", mQuestionTextClient)
                    json.put("option1", mOptionOneClient)
                    json.put("option2", mOptionTwoClient)
                    json.put("option3", mOptionThreeClient)
                    json.put("option4", mOptionFourClient)
                    json.put("correctAnswer", mCorrectAnswerClient)
                    Log.d(TAG, "onPageFinished: $json")
                    // Hand the question data to the loaded page's script
                    val script = "updateQuestionDetails($json)"
                    // The script's result is ignored by the empty callback.
                    mWebViewClient.evaluateJavascript(script) { }
                } catch (e: Exception) {
                    // A failure is only printed, and the page stays without question data.
                    e.printStackTrace()
                }
                super.onPageFinished(view, url)
            }
        }
    }

    companion object {
        private const val TAG = "GlobalEditWorkSheetDetailsRecyclerAdapter"
        /**
         * The name under which the page's script can see the JavaScriptInterface object.
         */
        private const val JAVASCRIPT_OBJ = "javascript_obj"
    }
}
