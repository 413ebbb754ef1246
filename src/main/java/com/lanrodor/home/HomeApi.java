/*
 * Sends a GET request to the auto-subscribe address and reads the reply as a SubscriptionEntity,
 * which then replaces every stored subscription. The call returns nothing to its caller; errors
 * are only logged, so callers learn the outcome only through the stored subscription data.
 */
package com.lanrodor.home;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO;
import com.lanrodor.home.utils.HomeConstants;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.worksheets.entity.TenoError;

public class HomeApi {

    public static void autoSubscribeToFreeTrial() {
        WebRequestManager<SubscriptionEntity> webRequestManager = new WebRequestManager<>(Request.Method.GET,
                SubscriptionEntity.class, Task.AUTO_SUBSCRIBE, HomeConstants.AUTO_SUBSCRIBE_URL, null,
                null, null, new WebResponseListener<SubscriptionEntity>() {
            @Override
            public void onErrorResponse(Task tag, VolleyError volleyError) {
                ErrorReportProvider.logError(volleyError);
            }

            @Override
            public void onSuccessResponse(Task tag, SubscriptionEntity subscriptionEntityFromServer) {
                try {
                    // Deletes all stored subscriptions and inserts the one from the server; a
                    // failure here is logged and not rethrown.
                    PrimeSubscriptionDAO.deleteAllAndInsertLatestSubscription(subscriptionEntityFromServer);
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError error) {
                // A TenoError is only written to the debug log, not reported.
                Log.d("Teno", " Error " + error);
            }
        });

        // Nothing is sent until this call.
        webRequestManager.processRequest();
    }
}
