/*
 * Declares the Retrofit endpoints for the Prime subscription flow: a pincode lookup for city and
 * state, the plan list, creating a payment transaction, reading and cancelling a subscription, and
 * referral codes. Each method returns an RxJava type, and callers choose the threads. Defaulted
 * user ids and tokens are read from UserManager each time a call is made without them, so they
 * follow the currently stored user.
 */
package com.lanrodor.tenoprime

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.referral.dto.ReferralCodeDto
import com.lanrodor.referral.dto.UserRewardDetailsDto
import com.lanrodor.referral.dto.VerifyReferralCodeResponseDto
import com.lanrodor.tenoprime.entity.CityStateDTO
import com.lanrodor.tenoprime.entity.PrimePlanDTO
import com.lanrodor.tenoprime.entity.SubscriptionEntity
import com.lanrodor.tenoprime.entity.TransactionEntity

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PrimePaymentService {
    /**
     * This is the only endpoint here that sends accesskey and accesstoken headers itself; they
     * default to the stored user id and access token, and the caller must supply the pincode.
     */
    @GET("/infra/city-state")
    fun getCityAndState(
        @Header("accesskey") accessKey: String = UserManager.getInstance().getUserId(),
        @Header("accesstoken") accessToken: String = UserManager.getInstance().getAccessToken(),
        @Query("pincode") pinCode: Int
    ): Single<ArrayList<CityStateDTO>>

    /**
     * Passing false drops the query value to false; with the default, recurring plans are
     * requested.
     */
    @GET("/prime/subscriptions/zohoplans")
    fun getZohoPrimePlans(
        @Query("include-recurring-plans")
        includeRecurringPlans: Boolean = true
    ): Single<ArrayList<PrimePlanDTO>>

    @POST("/prime/subscriptions/transaction/create")
    fun createPrimePaymentIntent(
        @Body primeTransactionDTO: TransactionEntity
    ): Single<TransactionEntity>

    /**
     * The userId path segment defaults to the stored user id, so the caller can leave it out to
     * fetch its own subscription.
     */
    @GET("/prime/subscriptions/{userId}")
    fun getSubscription(
        @Path("userId") userId: String = UserManager.getInstance().getUserId()
    ): Single<SubscriptionEntity>

    /**
     * There is no body or id, so the target is whatever the request identifies server-side; a
     * Completable only signals success or error.
     */
    @PUT("/prime/subscriptions/cancel")
    fun cancelSubscriptionByUserId(): Completable

    @GET("/prime/referrals/codes")
    fun getReferralCode(): Single<ReferralCodeDto>

    @GET("/prime/referrals/codes/{referral-code}/verify")
    fun verifyReferralCode(
        @Path("referral-code") referralCode: String
    ): Single<VerifyReferralCodeResponseDto>

    /**
     * A Maybe can complete with no value, so subscribers need to handle the empty case as well as
     * success and error.
     */
    @GET("/prime/referrals/converted")
    fun getReferredUserDetails(): Maybe<UserRewardDetailsDto>
}
