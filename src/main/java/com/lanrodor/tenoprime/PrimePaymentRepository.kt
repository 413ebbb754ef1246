/*
 * Exposes the prime-payment and profile REST services through one singleton, passing most of their
 * RxJava Singles straight through. Two calls add side effects on success: a profile update is
 * copied into UserManager, and a fetched subscription replaces the locally stored one.
 * Referral-code lookups can also be turned into DataResult values cached in AppSession, or into a
 * Boolean LiveData.
 */
package com.lanrodor.tenoprime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lanrodor.AppSession
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.network.DataResult
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.profile.ProfileEntity
import com.lanrodor.profile.ProfileService
import com.lanrodor.referral.dto.ReferralCodeDto
import com.lanrodor.referral.dto.UserRewardDetailsDto
import com.lanrodor.referral.dto.VerifyReferralCodeResponseDto
import com.lanrodor.tenoprime.entity.CityStateDTO
import com.lanrodor.tenoprime.entity.PrimePlanDTO
import com.lanrodor.tenoprime.entity.SubscriptionEntity
import com.lanrodor.tenoprime.entity.TransactionEntity
import com.lanrodor.worksheets.entity.TenoError
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.Maybe
import io.reactivex.Single

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException

object PrimePaymentRepository {

    /**
     * Both service proxies are created once, when the object is first accessed.
     */
    private var primePaymentService: PrimePaymentService = TenoRestAdapter.getService().create(PrimePaymentService::class.java)
    private var profileService: ProfileService = TenoRestAdapter.getService().create(ProfileService::class.java)

    fun getZohoPrimePlans(): Single<ArrayList<PrimePlanDTO>> {
        return primePaymentService.getZohoPrimePlans()
    }

    fun getCityAndState(pincode: Int): Single<ArrayList<CityStateDTO>> {
        return primePaymentService.getCityAndState(pinCode = pincode)
    }

    fun createPrimePaymentIntent(transactionEntity: TransactionEntity): Single<TransactionEntity> {
        return primePaymentService.createPrimePaymentIntent(transactionEntity)
    }

    /**
     * The returned profile is written to UserManager inside flatMap, so the local copy changes
     * only when the network call succeeds, on whatever thread the Single emits.
     */
    fun updateProfileDetails(profileEntity: ProfileEntity): Single<ProfileEntity> {
        return profileService.updateProfile(profileEntity = profileEntity)
                .flatMap { profile ->
                    updateProfile(profile)
                    Single.just(profile)
                }

    }

    private fun updateProfile(profileEntity: ProfileEntity) {
        UserManager.getInstance().also {
            it.setFirstName(profileEntity.firstName)
            it.setLastName(profileEntity.lastName)
            it.setCountryCode(profileEntity.countryCode)
            it.setMobileNumber(profileEntity.phoneNumber)
            it.setEmail(profileEntity.emailId)
            it.setPincode(profileEntity.pincode)
            // Only students get roll number, enrollment and standard fields. The comparison
            // ignores case, so a type of "Student" also matches.
            if ("student".equals(it.getType(), true)) {
                it.setRollNo(profileEntity.rollNo)
                it.setEnrollmentDetails(profileEntity.enrollmentId)
                // The standard is stored as the string of a one-element JSON array whose single
                // object has the standardId, standardName and board keys.
                val stdArray = JSONArray()
                JSONObject().apply {
                    put("standardId", profileEntity.standardId)
                    put("standardName", profileEntity.standardName)
                    put("board", profileEntity.board)
                }.run {
                    stdArray.put(this)
                }
                it.setStandardDivisionMapping(stdArray.toString())
            }
        }
    }

    fun getSubscriptionFromDatabase(): LiveData<SubscriptionEntity> {
        return TenoAppDatabase.buildDatabase().primeSubscriptionDAO().getSubscriptionAsync()
    }

    /**
     * On success every stored subscription is deleted before the new one is inserted, so only the
     * latest copy remains. These database writes run synchronously on the thread that delivers the
     * network result.
     */
    fun getSubscription(): Single<SubscriptionEntity> {
        return primePaymentService.getSubscription()
                .flatMap { subscription ->
                    TenoAppDatabase.buildDatabase().primeSubscriptionDAO().deleteAllSubscriptions()
                    TenoAppDatabase.buildDatabase().primeSubscriptionDAO().insertSubscription(subscription)
                    Single.just(subscription)
                }
    }

    fun verifyReferralCode(referralCode: String): Single<VerifyReferralCodeResponseDto> {
        return primePaymentService.verifyReferralCode(referralCode)
    }

    fun getReferralCode(): Single<ReferralCodeDto> {
        return primePaymentService.getReferralCode()
    }

    /**
     * HTTP failures become an error DataResult carrying the status code and any TenoError parsed
     * from the error body, and they are emitted as success. Other failures, such as I/O errors,
     * reach the subscriber through onError. Both successful and HTTP-error results are also stored
     * in AppSession.
     */
    fun getReferralCodeInDataResult(): Single<DataResult<ReferralCodeDto>> {
        return Single.create<DataResult<ReferralCodeDto>> { emitter ->
            getReferralCode().subscribe({
                val dataResult = DataResult.setResult(it)
                AppSession.setReferralCodeDtoDataResult(dataResult)
                emitter.onSuccess(dataResult)
            }, {
                if (it is HttpException) {
                    var errorResponse: TenoError? = null
                    if (it.response() != null && it.response()?.errorBody() != null) {
                        val content = it.response()?.errorBody()?.string()
                        errorResponse = JSONParser.getFromJSON<TenoError>(content, TenoError::class.java)
                    }
                    val dataResult = DataResult.setError<ReferralCodeDto>(it, it.code(), errorResponse)
                    AppSession.setReferralCodeDtoDataResult(dataResult)
                    emitter.onSuccess(dataResult)
                } else {
                    emitter.onError(it)
                }
            })
        }
    }

    /**
     * Posts true when the referral code can be fetched and false on any error. postValue is used
     * so the callbacks can run on any thread.
     */
    fun showReferAnEarnOption(): MutableLiveData<Boolean> {
        val dataResult = MutableLiveData<Boolean>()
        getReferralCode().subscribe({
            dataResult.postValue(true)
        }, {
            dataResult.postValue(false)
        })
        return dataResult
    }

    fun getReferredUserDetails(): Maybe<UserRewardDetailsDto> {
        return primePaymentService.getReferredUserDetails()
    }

}
