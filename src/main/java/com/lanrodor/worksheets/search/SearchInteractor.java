/*
 * Sends one GET request for a prebuilt search URL and reports the outcome as a local broadcast
 * with the action "updateUi". Each broadcast carries the action extra "worksheetsSearched" and a
 * responseState of "success", "tenoError" or "networkError". Only the success broadcast carries
 * the "worksheets" list. The three private broadcast helpers differ only in that state and
 * payload. Exceptions raised while building or starting the request are logged, not rethrown.
 */
package com.lanrodor.worksheets.search;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.worksheets.entity.Worksheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchInteractor {

    /**
     * The URL is used as given, with its query already encoded by SearchPresenter; the response
     * body is parsed as an array of Worksheet.
     */
    public static void searchWorksheets(String url) {
        try {
            new WebRequestManager<>(
                    Request.Method.GET,
                    Worksheet[].class,
                    Task.SEARCH_WORKSHEETS,
                    url,
                    null,
                    null,
                    null,
                    new WebResponseListener<Worksheet[]>() {
                        @Override
                        public void onSuccessResponse(Task tag, Worksheet[] response) {
                            // A null response becomes an empty list, which the receiving fragment
                            // treats as the last page.
                            List<Worksheet> list = new ArrayList<>();
                            if (null != response) {
                                list = Arrays.asList(response);
                            }
                            broadcastData(list);
                        }

                        @Override
                        public void onTenoErrorResponse(Task tag, TenoError
                                error) {
                            broadcastServerError();
                        }

                        @Override
                        public void onErrorResponse(Task tag, VolleyError error) {
                            // Volley's NetworkError and its subclasses are reported as a network
                            // error; every other VolleyError type is reported as a server error.
                            if (error instanceof NetworkError) {
                                broadcastNetworkError();
                            } else {
                                broadcastServerError();
                            }
                        }

                        // When TenoContext.getInstance() returns null, nothing is broadcast, so no
                        // listener hears about this response.
                        private void broadcastData(List<Worksheet> list) {
                            TenoContext context = TenoContext.getInstance();
                            if (null != context) {
                                Intent intent = new Intent("updateUi");
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "worksheetsSearched");
                                bundle.putString("responseState", "success");
                                // The list is copied into an ArrayList because
                                // putParcelableArrayList requires one, and the list from
                                // Arrays.asList is not a java.util.ArrayList.
                                bundle.putParcelableArrayList("worksheets", new ArrayList<>(list));
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }

                        // Shared by TenoError responses and non-network Volley errors, so the
                        // fragment shows the same server-error message for both.
                        private void broadcastServerError() {
                            TenoContext context = TenoContext.getInstance();
                            if (null != context) {
                                Intent intent = new Intent("updateUi");
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "worksheetsSearched");
                                bundle.putString("responseState", "tenoError");
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }

                        // Sent only for NetworkError, which the fragment shows as a no-internet
                        // toast.
                        private void broadcastNetworkError() {
                            TenoContext context = TenoContext.getInstance();
                            if (null != context) {
                                Intent intent = new Intent("updateUi");
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "worksheetsSearched");
                                bundle.putString("responseState", "networkError");
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
            ).processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
