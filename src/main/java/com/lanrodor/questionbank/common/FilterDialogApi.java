/*
 * Fetches the filter catalogue for one type with a GET request and reports the outcome through
 * local broadcasts instead of a return value. getAllFilters passes the type to WebRequestManager
 * as a parameter under the TYPE key. On a non-null response it sends a "ui-update" intent carrying
 * the FilterEntity. On any failure, broadCastError sends a "show-error" broadcast whose bundle
 * names the task, an error sub-type and a string resource id. A receiver must be registered for
 * both actions before the request finishes, or it will miss the result.
 */
package com.lanrodor.questionbank.common;

import static com.lanrodor.questionbank.common.QuestionBankConstants.DATA;
import static com.lanrodor.questionbank.common.QuestionBankConstants.ERROR_SUB_TYPE;
import static com.lanrodor.questionbank.common.QuestionBankConstants.TASK_ID;
import static com.lanrodor.questionbank.common.QuestionBankConstants.TYPE;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;

import java.util.HashMap;
import java.util.Map;

public class FilterDialogApi {

    /**
     * Puts the string resource id under DATA, the task's enum name under TASK_ID and the sub-type
     * under ERROR_SUB_TYPE, so a receiver can check which request failed and choose how to show
     * the message.
     */
    private static void broadCastError(Enum task, String subTask, int dataStrId) {
        Bundle data = new Bundle();
        data.putInt(DATA, dataStrId);
        data.putString(TASK_ID, task.name());
        data.putString(ERROR_SUB_TYPE, subTask);
        Helper.broadcastData("show-error", data);

    }

    public static void getAllFilters(final Context context, String url, String type) {
        Map<String, String> params = new HashMap<>();
        params.put(TYPE, type);

        WebRequestManager<FilterEntity> dataWebRequestManager = new WebRequestManager<>(Request.Method.GET, new TypeToken<FilterEntity>() {
        }.getType(), Task.GET_ALL_FILTERS, url, null, params, null, new WebResponseListener<FilterEntity>() {
            @Override
            public void onSuccessResponse(Task tag, FilterEntity response) {
                // A null body sends no broadcast at all, so receivers get neither an update nor an
                // error for that request.
                if (response != null) {
                    Intent intent = new Intent("ui-update");
                    intent.putExtra(DATA, response);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError error) {
                broadCastError(Task.GET_ALL_FILTERS, "show-teno-server-error", R.string.str_error_post_question);
            }

            @Override
            public void onErrorResponse(Task tag, VolleyError error) {
                // Only Volley's NetworkError maps to the no-internet message; every other Volley
                // failure is reported the same way as a server error.
                if (error instanceof NetworkError)
                    broadCastError(Task.GET_ALL_FILTERS, "show-network-error", R.string.str_no_internet);
                else
                    broadCastError(Task.GET_ALL_FILTERS, "show-teno-server-error", R.string.str_error_post_question);
            }
        });
        dataWebRequestManager.processRequest();
    }
}
