/*
 * Wraps the three server calls for UPI payments, each built as a WebRequestManager and sent right
 * away with processRequest. The two GET calls take a TransactionEntity and pass its primeTxId
 * under the INTENT_ID key. They hand the parsed result to the caller's listener. The POST call
 * sends a status object as JSON and returns nothing to its caller.
 */
package com.lanrodor.tenoprime;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.tenoprime.common.TenoPrimeConstants;
import com.lanrodor.tenoprime.entity.BenowUpiStatus;
import com.lanrodor.tenoprime.entity.TransactionEntity;
import com.lanrodor.tenoprime.entity.UpiDeepLinkDto;
import com.lanrodor.tenoprime.entity.UpiTxStatusDto;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.HashMap;
import java.util.Map;

public class UpiInteractor {

    /**
     * Asks the server for the UPI deep link of one transaction. The result comes back as an
     * UpiDeepLinkDto through webResponseListener, tagged with Task.GET_UPI_DEEP_LINK.
     */
    public static void getUpiDeepLinkFromServer(TransactionEntity transactionEntity, WebResponseListener<UpiDeepLinkDto> webResponseListener) {

        Map<String, String> params = new HashMap<>();

        params.put(TenoPrimeConstants.INTENT_ID, transactionEntity.primeTxId);

        WebRequestManager<UpiDeepLinkDto> webRequestManager = new WebRequestManager<>(Request.Method.GET, UpiDeepLinkDto.class, Task.GET_UPI_DEEP_LINK, TenoUrls.PRIME.GET_UPI_DEEP_LINK, null, params, null, webResponseListener);

        webRequestManager.processRequest();

    }

    /**
     * Same request shape as the deep-link call, but it reads the transaction's UPI status into an
     * UpiTxStatusDto under Task.GET_UPI_TX_STATUS.
     */
    public static void getUpiTransactionStatus(TransactionEntity transactionEntity, WebResponseListener<UpiTxStatusDto> webResponseListener) {

        Map<String, String> params = new HashMap<>();

        params.put(TenoPrimeConstants.INTENT_ID, transactionEntity.primeTxId);

        WebRequestManager<UpiTxStatusDto> webRequestManager = new WebRequestManager<>(Request.Method.GET, UpiTxStatusDto.class, Task.GET_UPI_TX_STATUS, TenoUrls.PRIME.GET_UPI_TX_STATUS, null, params, null, webResponseListener);

        webRequestManager.processRequest();

    }

    /**
     * Serializes the status with JSONParser and sends it as the request body, with no params. The
     * caller gets no result: each of the three callbacks only prints an empty line.
     */
    public static void postUpiTransactionStatus(BenowUpiStatus benowUpiStatus) {

        String upiTxstatusBody = JSONParser.getToJSON(benowUpiStatus);

        WebRequestManager<BenowUpiStatus> webRequestManager = new WebRequestManager<>(Request.Method.POST, BenowUpiStatus.class, Task.BENOW_TX_INTENT_CALLBACK, TenoUrls.PRIME.BENOW_TX_INTENT_CALLBACK, null, null, upiTxstatusBody, new WebResponseListener<BenowUpiStatus>() {
            @Override
            public void onSuccessResponse(Task tag, BenowUpiStatus response) {
                System.out.println();
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError error) {
                System.out.println();
            }

            @Override
            public void onErrorResponse(Task tag, VolleyError error) {
                System.out.println();
            }
        });

        webRequestManager.processRequest();

    }

}
