/*
 * Fetches one page of worksheets from the search endpoint and reports the outcome by local
 * broadcast instead of a return value. getWorksheets starts a GET request whose listener, when a
 * TenoContext is available, sends an Intent with action updateUi carrying action worksheetsFetched
 * and a responseState of success, networkError or tenoError; only success also carries the
 * worksheets list. Receivers must be registered with LocalBroadcastManager to hear it. No state is
 * kept between calls.
 */
package com.lanrodor.worksheets.explore;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.worksheets.entity.Worksheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreInteractor {

    /**
     * All three arguments go into the parameter map as strings, for example size 10, page 0 and
     * lite true become size=10, page=0, lite=true; any exception while building or starting the
     * request is logged and swallowed, so no broadcast follows.
     */
    public static void getWorksheets(int size, int page, boolean lite) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("lite", String.valueOf(lite));
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
            new WebRequestManager<>(
                    Request.Method.GET
                    , Worksheet[].class
                    , Task.GET_WORKSHEETS
                    , TenoUrls.SEARCH_WORKSHEETS
                    , null
                    , params
                    , null
                    , new WebResponseListener<Worksheet[]>() {
                @Override
                public void onSuccessResponse(Task tag, Worksheet[] response) {
                    List<Worksheet> lst = new ArrayList<>();
                    // A null response is reported as success with an empty list, so receivers see
                    // it the same as an empty page.
                    broadcastData((response != null) ? Arrays.asList(response) : lst);
                }

                @Override
                public void onTenoErrorResponse(Task tag, TenoError error) {
                    broadcastServerError();
                }

                @Override
                public void onErrorResponse(Task tag, VolleyError error) {
                    // Only Volley's NetworkError counts as a network problem; other VolleyError
                    // types, such as timeouts or parse errors, are reported as tenoError.
                    if (error instanceof NetworkError)
                        broadcastNetworkError();
                    else
                        broadcastServerError();
                }

                private void broadcastData(List<Worksheet> worksheets) {
                    TenoContext context = TenoContext.getInstance();
                    // Without a TenoContext nothing is sent, so listeners receive no outcome at
                    // all.
                    if (context != null) {
                        Intent intent = new Intent("updateUi");
                        Bundle extras = new Bundle();
                        extras.putString("action", "worksheetsFetched");
                        extras.putString("responseState", "success"); //success, networkError, tenoError
                        // Copies into an ArrayList because putParcelableArrayList takes
                        // java.util.ArrayList and Arrays.asList does not return one; each
                        // Worksheet is carried in its Parcelable form.
                        extras.putParcelableArrayList("worksheets",  new ArrayList<>(worksheets));
                        intent.putExtras(extras);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                private void broadcastServerError() {
                    TenoContext context = TenoContext.getInstance();
                    if (context != null) {
                        Intent intent = new Intent("updateUi");
                        Bundle extras = new Bundle();
                        extras.putString("action", "worksheetsFetched");
                        extras.putString("responseState", "tenoError"); //success, networkError, tenoError
                        intent.putExtras(extras);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                private void broadcastNetworkError() {
                    TenoContext context = TenoContext.getInstance();
                    if (context != null) {
                        Intent intent = new Intent("updateUi");
                        Bundle extras = new Bundle();
                        extras.putString("action", "worksheetsFetched");
                        extras.putString("responseState", "networkError"); //success, networkError, tenoError
                        intent.putExtras(extras);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            }).processRequest();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

}
