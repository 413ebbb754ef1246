/*
 * Fetches one page of worksheets for a board, standard, subject and topic and reports the outcome
 * through broadcast bundles instead of a return value. The request params and a listener go to a
 * WebRequestManager, and its callbacks turn the result into a bundle with action worksheetsFetched
 * and a responseState of success, tenoError or networkError, which is passed to
 * Helper.broadcastData under updateUi.
 */
package com.lanrodor.worksheets.explore

import android.os.Bundle
import com.android.volley.NetworkError
import com.android.volley.Request.Method
import com.android.volley.VolleyError
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.questionbank.network.Task
import com.lanrodor.questionbank.network.WebRequestManager
import com.lanrodor.questionbank.network.WebResponseListener
import com.lanrodor.worksheets.entity.TenoError
import com.lanrodor.worksheets.entity.Worksheet
import java.util.Arrays

object TopicWiseWorksheetListInteractor {
    fun getWorksheets(board: String, standard: String, subject: String, topic: String, size: Int, page: Int) {
        try {
            val params = HashMap<String, String>()
            params["board"] = board
            params["standard"] = standard
            params["subject"] = subject
            params["topic"] = topic
            // Page and size are sent as strings because every param value is a String; for
            // example, page 2 with size 10 becomes "2" and "10".
            params["page"] = page.toString()
            params["size"] = size.toString()

            val responseListener = object : WebResponseListener<Array<Worksheet>> {
                override fun onSuccessResponse(tag: Task, response: Array<Worksheet>?) {
                    // A null body counts as an empty result, so the UI still gets a success bundle
                    // with an empty list rather than no reply.
                    val worksheets = if (null == response) ArrayList<Worksheet>() else Arrays.asList(*response)
                    broadcastData(worksheets)
                }

                override fun onTenoErrorResponse(tag: Task, e: TenoError) {
                    broadcastServerError()
                }

                override fun onErrorResponse(tag: Task, error: VolleyError) {
                    // Only a NetworkError is reported as networkError; any other Volley failure,
                    // such as a timeout or an HTTP error status, is reported as tenoError.
                    if (error is NetworkError) {
                        broadcastNetworkError()
                    } else {
                        broadcastServerError()
                    }
                }

                private fun broadcastData(worksheets: List<Worksheet>) {
                    val dataBundle = Bundle()
                    dataBundle.putString("action", "worksheetsFetched")
                    dataBundle.putString("responseState", "success")
                    // The list is copied into an ArrayList because putParcelableArrayList takes an
                    // ArrayList, and the fixed-size list from Arrays.asList is not one.
                    dataBundle.putParcelableArrayList("worksheets", ArrayList<Worksheet>(worksheets))
                    Helper.broadcastData("updateUi", dataBundle)
                }

                private fun broadcastServerError() {
                    val dataBundle = Bundle()
                    dataBundle.putString("action", "worksheetsFetched")
                    dataBundle.putString("responseState", "tenoError")
                    Helper.broadcastData("updateUi", dataBundle)
                }

                private fun broadcastNetworkError() {
                    val dataBundle = Bundle()
                    dataBundle.putString("action", "worksheetsFetched")
                    dataBundle.putString("responseState", "networkError")
                    Helper.broadcastData("updateUi", dataBundle)
                }
            }
            WebRequestManager(
                    Method.GET,
                    Array<Worksheet>::class.java,
                    Task.GET_TOPIC_WISE_WORKSHEET_LIST,
                    TenoUrls.WORKSHEET.GET_TOPICS_WISE_WORKSHEET_LIST,
                    null,
                    params,
                    null,
                    responseListener)
                    .processRequest()
        } catch (exception: Exception) {
            // Any exception while building or starting the request is logged and swallowed, so no
            // bundle is broadcast for it.
            ErrorReportProvider.logError(exception)
        }
    }
}
