/*
 * Shows a list of question entities as RecyclerView rows, each with a WebView holding a bundled
 * HTML page and a delete button. setData stores the list and refreshes every row.
 * onCreateViewHolder inflates a row and calls findViews. onBindViewHolder then calls setViews,
 * which loads the page and attaches a client that, once loading ends, sends the question to the
 * page's updateQuestionDetails script function. A tap on the delete button passes the row's
 * position to the OnQuestionClickListener.
 */
package com.lanrodor.worksheets.adapters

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
import com.lanrodor.questionbank.common.QuestionType
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.worksheets.common.OnQuestionClickListener

import org.json.JSONObject

class EditWorkSheetDetailsRecyclerAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener,
    private val onQuestionClickListener: OnQuestionClickListener
) : RecyclerView.Adapter<EditWorkSheetDetailsRecyclerAdapter.ViewHolder>() {
    /**
     * Null until setData is called. getItemCount reports zero rows while it is null, and data
     * returns an empty list instead.
     */
    private var questionsList: ArrayList<QuestionEntity>? = null

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private lateinit var deleteBtn: ImageButton
        private lateinit var mWebViewRowWorksheetQuestionViewForEdit: WebView

        // Hands the question details to the page once it has finished loading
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
             * Packs the fields into a JSONObject. Its string form is valid JSON, which also reads
             * as a JavaScript object literal, so it can be placed straight into the script call as
             * the argument. Any exception is printed and the call is skipped, but super still
             * runs.
             */
            override fun onPageFinished(view: WebView, url: String) {
                try {
                    val questionDetailsObj = JSONObject()
                    questionDetailsObj.put("queno", mQuestionNoClient)
                    questionDetailsObj.put("question", mQuestionTextClient)
                    questionDetailsObj.put("option1", mOptionOneClient)
                    questionDetailsObj.put("option2", mOptionTwoClient)
                    questionDetailsObj.put("option3", mOptionThreeClient)
                    questionDetailsObj.put("option4", mOptionFourClient)
                    questionDetailsObj.put("correctAnswer", mCorrectAnswerClient)
                    Log.d(
                        TAG,
                        "onPageFinished: $questionDetailsObj"
                    )
                    // The empty callback throws away whatever value the script function returns.
                    mWebViewClient.evaluateJavascript("updateQuestionDetails($questionDetailsObj)") {}
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                super.onPageFinished(view, url)
            }
        }

        private inner class JavaScriptInterface {
        }

        /**
         * Must run once before setViews, because both lateinit fields are read there.
         * onCreateViewHolder calls it right after building the holder.
         */
        fun findViews() {
            deleteBtn= itemView.findViewById(R.id.image_button_delete)
            mWebViewRowWorksheetQuestionViewForEdit= itemView.findViewById(R.id.webViewRwoWorksheetQuestionViewForEdit)

        }


        /**
         * Each bind reloads the asset page and swaps in a new client carrying the question at
         * mPosition. The page is only filled once loading finishes. Exceptions, such as too few
         * answers for the indexes read below, are caught and logged.
         */
        fun setViews(mPosition: Int) {
            deleteBtn.setOnClickListener(this)
            mWebViewRowWorksheetQuestionViewForEdit.settings.javaScriptEnabled = true
            mWebViewRowWorksheetQuestionViewForEdit.settings.loadsImagesAutomatically = true
            mWebViewRowWorksheetQuestionViewForEdit.loadUrl("file:///android_asset/teacher-worksheet.html")
            try {
                // The MCQ branch reads answers 0 to 3 and the first correct answer. It needs at
                // least four answerEntities and one correctAnswers entry; otherwise the catch
                // below handles the exception.
                if (questionsList!![mPosition].questionType.equals(QuestionType.MCQ)) {
                    // Numbers are 1-based: a holder at position 2 shows "3.".
                    val mQuestionNoClient = ("${absoluteAdapterPosition+1}.")
                    val mQuestionTextClient =
                        questionsList!![mPosition].questionText
                    val mOptionOneClient = (questionsList!![mPosition].answerEntities[0].text)
                    val mOptionTwoClient = (questionsList!![mPosition].answerEntities[1].text)
                    val mOptionThreeClient = (questionsList!![mPosition].answerEntities[2].text)
                    val mOptionFourClient = (questionsList!![mPosition].answerEntities[3].text)
                    val mCorrectAnswerClient = (questionsList!![mPosition].correctAnswers[0].text)
                    mWebViewRowWorksheetQuestionViewForEdit.webViewClient =
                        CustomWebViewClient(
                            mWebViewRowWorksheetQuestionViewForEdit,
                            mQuestionNoClient!!,
                            mQuestionTextClient,
                            mOptionOneClient,
                            mOptionTwoClient,
                            mOptionThreeClient,
                            mOptionFourClient,
                            mCorrectAnswerClient
                        )
                     mWebViewRowWorksheetQuestionViewForEdit.addJavascriptInterface(
                         JavaScriptInterface(), JAVASCRIPT_OBJ)
                } else {
                    // Other question types only have two options
                    val mQuestionNoClient = ("${absoluteAdapterPosition+1}.")
                    val mQuestionTextClient =
                        questionsList!![mPosition].questionText
                    val mOptionOneClient = (questionsList!![mPosition].answerEntities[0].text)
                    val mOptionTwoClient = (questionsList!![mPosition].answerEntities[1].text)
                    // Empty strings fill the third and fourth options, so the page always gets the
                    // same seven JSON keys.
                    val mOptionThreeClient = ""
                    val mOptionFourClient = ""
                    val mCorrectAnswerClient = (questionsList!![mPosition].correctAnswers[0].text)
                    mWebViewRowWorksheetQuestionViewForEdit.webViewClient =
                        CustomWebViewClient(
                            mWebViewRowWorksheetQuestionViewForEdit,
                            mQuestionNoClient!!,
                            mQuestionTextClient,
                            mOptionOneClient,
                            mOptionTwoClient,
                            mOptionThreeClient,
                            mOptionFourClient,
                            mCorrectAnswerClient
                        )
                    mWebViewRowWorksheetQuestionViewForEdit.addJavascriptInterface(
                        JavaScriptInterface(), JAVASCRIPT_OBJ)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "setViews: ${e.message}")
            }
        }

        /**
         * Sends adapterPosition, the holder's current position, instead of the bind-time index.
         * The listener can then look up the entity with getQuestionDetails. RecyclerView returns
         * NO_POSITION (-1) when the holder has no adapter position.
         */
        private fun delete() {
            onQuestionClickListener.onQuestionClicked(adapterPosition)
        }

        /**
         * setViews attaches this listener only to the delete button, and the id check keeps other
         * views from triggering a delete.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.image_button_delete) {
                delete()
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EditWorkSheetDetailsRecyclerAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_worksheet_question_view_for_edit, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.findViews()
        return viewHolder
    }

    /**
     * All per-row work is done in setViews, using the given position to index the list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val questionsList = questionsList!![position]
        holder.setViews(position)
    }

    /**
     * Throws if no list has been set or if position is out of range.
     */
    fun getQuestionDetails(position: Int): QuestionEntity {
        return questionsList!![position]
    }

    override fun getItemCount(): Int {
        return if (questionsList == null) {
            0
        } else {
            questionsList!!.size
        }
    }


    /**
     * Returns the same list object the adapter holds. Changes made through it show up only after
     * the adapter is notified.
     */
    val data: ArrayList<QuestionEntity>
        get() = if (questionsList == null) ArrayList() else questionsList!!

    /**
     * Keeps the caller's list reference without copying it, and null clears the rows.
     * notifyDataSetChanged rebinds every visible row, which reloads each WebView's page.
     */
    fun setData(questionsList: ArrayList<QuestionEntity>?) {
        this.questionsList = questionsList
        notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "EditWorkSheetDetailsRecyclerAdapter"
        /**
         * Name under which the object passed to addJavascriptInterface in setViews is visible to
         * the page's scripts.
         */
        private const val JAVASCRIPT_OBJ = "javascript_obj"
    }
}
