/*
 * Fetches worksheet topics for a board, standard and subject with a GET request. It reports the
 * outcome only through a local "updateUi" broadcast, never as a return value. Every broadcast
 * carries action "worksheet_topics_fetched" and a responseState of "success", "tenoError" or
 * "networkError". A success also carries the parsed WorksheetTopicDetails under
 * "worksheet_topics". The fragment's receiver matches these exact keys and values, so a change to
 * any of them must be mirrored there.
 */
package com.lanrodor.worksheets.explore

import android.os.Bundle
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.questionbank.network.Task
import com.lanrodor.questionbank.network.WebRequestManager
import com.lanrodor.questionbank.network.WebResponseListener
import com.lanrodor.worksheets.entity.TenoError
import java.util.HashMap

class WorksheetTopicListInteractor {

    companion object {

        /**
         * The three values go to WebRequestManager as its parameter map under the keys "board",
         * "standard" and "subject".
         */
        fun getWorksheetTopics(board: String, standard: String, subject: String) {
            try {
                val params = HashMap<String,String>()
                params.put("board", board)
                params.put("standard", standard)
                params.put("subject", subject)

                val webRequestManager = WebRequestManager<WorksheetTopicDetails>(Request.Method.GET, WorksheetTopicDetails::class.java, Task.GET_WORKSHEET_TOPICS, TenoUrls.WORKSHEET.GET_WORKSHEET_TOPICS, null, params, null, object : WebResponseListener<WorksheetTopicDetails> {
                    override fun onSuccessResponse(tag: Task, response: WorksheetTopicDetails) {
                        broadcastData(response)
                    }

                    // A server-side error object and most Volley failures produce the same
                    // "tenoError" state, so the receiver cannot tell them apart.
                    override fun onTenoErrorResponse(tag: Task, e: TenoError) {
                        broadcastServerError()
                    }

                    override fun onErrorResponse(tag: Task, error: VolleyError) {
                        // Only Volley's NetworkError and its subclasses map to "networkError".
                        // Every other VolleyError, such as a timeout or parse failure, is reported
                        // as a server error.
                        if (error is NetworkError) {
                            broadcastNetworkError()
                        } else {
                            broadcastServerError()
                        }
                    }

                    private fun broadcastData(worksheetTopic: WorksheetTopicDetails) {
                        val bundle = Bundle()
                        bundle.putString("action", "worksheet_topics_fetched")
                        bundle.putString("responseState", "success")
                        // Putting the response into the bundle as a parcelable requires
                        // WorksheetTopicDetails to be Parcelable.
                        bundle.putParcelable("worksheet_topics", worksheetTopic)
                        Helper.broadcastData("updateUi", bundle)
                    }

                    private fun broadcastServerError() {
                        val bundle = Bundle()
                        bundle.putString("action", "worksheet_topics_fetched")
                        bundle.putString("responseState", "tenoError")
                        Helper.broadcastData("updateUi", bundle)
                    }

                    private fun broadcastNetworkError() {
                        val bundle = Bundle()
                        bundle.putString("action", "worksheet_topics_fetched")
                        bundle.putString("responseState", "networkError")
                        Helper.broadcastData("updateUi", bundle)
                    }
                })
                webRequestManager.processRequest()
            } catch (e: Exception) {
                // Exceptions while building or starting the request are logged, and no broadcast
                // is sent in that case.
                ErrorReportProvider.logError(e)
            }

        }
    }

}
