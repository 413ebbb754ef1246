/*
 * Callback contract with three outcomes, each tagged by Task: parsed success, TenoError response,
 * or Volley error.
 */
package com.lanrodor.questionbank.network;

import com.android.volley.VolleyError;
import com.lanrodor.worksheets.entity.TenoError;

public interface WebResponseListener<T>{
    void onSuccessResponse(Task taskId, T wrapper);
    void onTenoErrorResponse(Task taskId, TenoError error);
    void onErrorResponse(Task taskId, VolleyError error);
}
