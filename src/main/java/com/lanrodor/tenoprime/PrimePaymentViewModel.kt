/*
 * Holds the state of a Prime checkout screen and runs its network calls through
 * PrimePaymentRepository. Most methods create a fresh LiveData, subscribe to a repository call on
 * the io scheduler, switch to the main thread, and set either DataResult.setResult or
 * DataResult.setError. Referral verification is different: it reuses one shared LiveData and posts
 * from the background thread. Plan selection, plan list, city and verified referral code are plain
 * fields that screens read and write. Subscriptions added to compositeDisposable are disposed in
 * onCleared.
 */
package com.lanrodor.tenoprime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.network.DataResult
import com.lanrodor.profile.ProfileEntity
import com.lanrodor.referral.dto.VerifyReferralCodeResponseDto
import com.lanrodor.tenoprime.entity.CityStateDTO
import com.lanrodor.tenoprime.entity.PrimePlanDTO
import com.lanrodor.tenoprime.entity.SubscriptionEntity
import com.lanrodor.tenoprime.entity.TransactionEntity
import com.lanrodor.tenoprime.enums.EventType
import com.lanrodor.worksheets.entity.TenoError
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException

class PrimePaymentViewModel : ViewModel() {
    /**
     * This is set only after the server accepts a code, and reset to null when each verification
     * starts, so it is null while a check is running or after it fails.
     */
    var verifiedReferralCode: String? = null
    private val primePaymentRepository = PrimePaymentRepository
    private val compositeDisposable = CompositeDisposable()
    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException; check isSelectedPlanInitialized first.
     */
    lateinit var selectedPlan: PrimePlanDTO
    var primePlans = arrayListOf<PrimePlanDTO>()
    var selectedPlanIndex = 0
    var selectedCityStateDTO: CityStateDTO? = null
    /**
     * One instance is shared across all verifyReferralCode calls, so an observer sees the latest
     * verification result, including one that was posted before it started observing.
     */
    val verifyReferralCodeLiveData: MutableLiveData<DataResult<VerifyReferralCodeResponseDto>> =
        MutableLiveData()
    /**
     * This is lateinit, and it is never assigned in this class; whoever sets it must do so before
     * any read.
     */
    lateinit var currentTransactionDetails: TransactionEntity
    val isSelectedPlanInitialized: Boolean
        get() = this::selectedPlan.isInitialized

    /**
     * Only the plan list and index are reset; selectedPlan, selectedCityStateDTO and
     * verifiedReferralCode keep their values.
     */
    fun clearState() {
        primePlans = arrayListOf()
        selectedPlanIndex = 0
    }

    fun getSubscription(): LiveData<DataResult<SubscriptionEntity>> {
        val dataResultLiveData: MutableLiveData<DataResult<SubscriptionEntity>> = MutableLiveData()

        compositeDisposable.add(
            primePaymentRepository
                .getSubscription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { dataResultLiveData.value = DataResult.setResult(it) },
                    { dataResultLiveData.value = DataResult.setError(it) }
                )
        )

        return dataResultLiveData
    }

    /**
     * The result is delivered sorted, and an error leaves the list untouched.
     */
    fun getZohoPrimePlans(): LiveData<DataResult<ArrayList<PrimePlanDTO>>> {
        val dataResultLiveData: MutableLiveData<DataResult<ArrayList<PrimePlanDTO>>> =
            MutableLiveData()

        compositeDisposable.add(
            primePaymentRepository
                .getZohoPrimePlans()
                .subscribeOn(Schedulers.io())
                .map {
                    // This sorts in place using PrimePlanDTO's natural order; it runs on the io
                    // thread because it sits after subscribeOn and before observeOn.
                    it.sort()
                    return@map it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { dataResultLiveData.value = DataResult.setResult(it) },
                    { dataResultLiveData.value = DataResult.setError(it) }
                )
        )

        return dataResultLiveData
    }

    /**
     * The access headers are not passed, so the service's defaults from UserManager apply.
     */
    fun getCityAndState(pincode: Int): MutableLiveData<DataResult<ArrayList<CityStateDTO>>> {

        val dataResultLiveData: MutableLiveData<DataResult<ArrayList<CityStateDTO>>> =
            MutableLiveData()

        compositeDisposable.add(
            primePaymentRepository
                .getCityAndState(pincode = pincode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { dataResultLiveData.value = DataResult.setResult(it) },
                    { dataResultLiveData.value = DataResult.setError(it) }
                )
        )

        return dataResultLiveData
    }

    /**
     * This runs two requests in sequence: the profile update, then the payment intent. The intent
     * is created only if the update succeeds, and a failure in either step reaches the LiveData as
     * one setError.
     */
    fun updateProfileAndCreatePrimePaymentIntent(
        eventType: EventType,
        planCode: String,
        firstName: String,
        lastName: String,
        email: String,
        cityStateDTO: CityStateDTO,
        referralCode: String?,
        couponCode: String?,
    ): MutableLiveData<DataResult<TransactionEntity>> {

        val dataResultLiveData: MutableLiveData<DataResult<TransactionEntity>> = MutableLiveData()

        val profileEntity =
            if (UserManager.getInstance().getType().equals("parent", ignoreCase = true)) {
                ProfileEntity(
                    id = UserManager.getInstance().getUserId().toInt(),
                    firstName = firstName,
                    lastName = lastName,
                    countryCode = UserManager.getInstance().getCountryCode(),
                    mobileNumber = UserManager.getInstance().getMobileNumber(),
                    emailId = email,
                    pincode = cityStateDTO.pincode.toString()
                )
            } else {
                // The first entry of the stored standard/division mapping supplies the class details
                val standardDivision: JSONObject? =
                    UserManager.getInstance().getStandardDivisionMapping()?.let {
                        // A null or empty mapping gives null. JSONArray throws JSONException on
                        // malformed text, and optJSONObject(0) returns null when the array is
                        // empty or its first element is not an object.
                        if (it.isNotEmpty()) {
                            JSONArray(it).optJSONObject(0)
                        } else null
                    }

                ProfileEntity(
                    id = UserManager.getInstance().getUserId().toInt(),
                    firstName = firstName,
                    lastName = lastName,
                    standardId = standardDivision?.optString("standardId") ?: "",
                    standardName = standardDivision?.optString("standardName") ?: "",
                    board = standardDivision?.optString("board") ?: "",
                    countryCode = UserManager.getInstance().getCountryCode(),
                    mobileNumber = UserManager.getInstance().getMobileNumber(),
                    emailId = email,
                    pincode = cityStateDTO.pincode.toString(),
                    rollNo = UserManager.getInstance().getRollNo(),
                    enrollmentId = UserManager.getInstance().getEnrollmentDetails(),
                )
            }

        compositeDisposable.add(
            primePaymentRepository
                .updateProfileDetails(profileEntity = profileEntity)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    val subscriptionDTO = TransactionEntity()
                    subscriptionDTO.eventType = eventType
                    subscriptionDTO.planCode = planCode
                    subscriptionDTO.referralCode = referralCode
                    subscriptionDTO.couponCode = couponCode
                    // primeTxId is left null because the transaction is being created by this
                    // request.
                    subscriptionDTO.primeTxId = null
                    subscriptionDTO.email = email
                    subscriptionDTO.firstName = firstName
                    subscriptionDTO.lastName = lastName
                    subscriptionDTO.state = cityStateDTO.state
                    subscriptionDTO.zohoStateCode = cityStateDTO.zohoStateCode
                    subscriptionDTO.pincode = cityStateDTO.pincode
                    return@flatMap primePaymentRepository.createPrimePaymentIntent(
                        transactionEntity = subscriptionDTO
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { dataResultLiveData.value = DataResult.setResult(it) },
                    { dataResultLiveData.value = DataResult.setError(it) }
                )
        )

        return dataResultLiveData
    }

    /**
     * This builds the same transaction as the flatMap in updateProfileAndCreatePrimePaymentIntent,
     * but skips the profile update.
     */
    fun createPrimePaymentIntent(
        eventType: EventType,
        planCode: String,
        firstName: String,
        lastName: String,
        email: String,
        cityStateDTO: CityStateDTO,
        referralCode: String?,
        couponCode: String?,
    ): MutableLiveData<DataResult<TransactionEntity>> {
        // The field assignments must match the other builder above, since both create the same
        // kind of intent.
        val dataResultLiveData: MutableLiveData<DataResult<TransactionEntity>> = MutableLiveData()
        val subscriptionDTO = TransactionEntity()
        subscriptionDTO.eventType = eventType
        subscriptionDTO.planCode = planCode
        subscriptionDTO.referralCode = referralCode
        subscriptionDTO.couponCode = couponCode
        subscriptionDTO.primeTxId = null
        subscriptionDTO.email = email
        subscriptionDTO.firstName = firstName
        subscriptionDTO.lastName = lastName
        subscriptionDTO.state = cityStateDTO.state
        subscriptionDTO.zohoStateCode = cityStateDTO.zohoStateCode
        subscriptionDTO.pincode = cityStateDTO.pincode
        primePaymentRepository
            .createPrimePaymentIntent(transactionEntity = subscriptionDTO)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { dataResultLiveData.value = DataResult.setResult(it) },
                { dataResultLiveData.value = DataResult.setError(it) }
            )

        return dataResultLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending requests that were added to compositeDisposable, so their
        // LiveData is never updated after the screen's ViewModel goes away.
        compositeDisposable.dispose()
    }

    /**
     * There is no observeOn, so results arrive on an io thread; that is why postValue is used
     * instead of setting value directly.
     */
    fun verifyReferralCode(referralCode: String): MutableLiveData<DataResult<VerifyReferralCodeResponseDto>> {
        // Resetting first keeps a code that was verified earlier from surviving a later failed
        // attempt.
        verifiedReferralCode = null
        compositeDisposable.add(
            primePaymentRepository.verifyReferralCode(referralCode)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { verifiedReferralCode = referralCode
                        verifyReferralCodeLiveData.postValue(DataResult.setResult(it)) },
                    {
                        var tenoError: TenoError? = null

                        // For HTTP errors, the status code and the error body, parsed as
                        // TenoError, are passed along. Any other failure, such as a network
                        // IOException, is reported with the throwable alone.
                        if (it is HttpException){
                            if (it.response()?.errorBody() != null) {
                                // string() consumes the error body, so it can be read only once
                                // per response.
                                tenoError = JSONParser.getFromJSON(
                                    it.response()?.errorBody()?.string(),
                                    TenoError::class.java
                                )
                            }
                            verifyReferralCodeLiveData.postValue(
                                DataResult.setError(it, it.code(), tenoError)
                            )
                        } else
                            verifyReferralCodeLiveData.postValue(
                                DataResult.setError(it)
                            )

                    }
                )
        )
        return verifyReferralCodeLiveData
    }
}
