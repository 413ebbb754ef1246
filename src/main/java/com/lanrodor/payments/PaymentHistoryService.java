/*
 * Retrofit declarations for the payment-history endpoints under /pay-api/v1/payments. Each
 * endpoint sends the access token in an "accessToken" header.
 */
package com.lanrodor.payments;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentHistoryService {

    /**
     * The user id fills the {userId} path segment.
     */
    @GET("/pay-api/v1/payments/history/{userId}")
    Maybe<List<PaymentHistoryDto>> getPrimePaymentHistory(@Path("userId") String userId,
                                                         @Header("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("/pay-api/v1/payments/receipt/{txId}")
    Single<String> sendPrimeReceiptEmail(@Path("txId") String transactionId,
                                               @Field("emailTo") String parentEmail,
                                               @Header("accessToken") String accessToken);

    /**
     * The user id goes in the path. The transaction id, subject and description are sent as form
     * fields.
     */
    @FormUrlEncoded
    @POST("/pay-api/v1/payments/support/{userId}")
    Single<String> postPaymentSupportRequest(@Path("userId") String parentId,
                                                   @Header("accessToken") String accessToken,
                                                   @Field("transactionId") String transactionId,
                                                   @Field("subject") String subject,
                                                   @Field("description") String description);

}
