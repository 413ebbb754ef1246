/*
 * Decides whether the current learner may open a prime feature by asking the server, then calls
 * the permitted, forbidden or error callback on the main thread. The short overload builds a
 * board:standard:id string and hands it to the full overload. The full overload reads the stored
 * subscription digest, runs the request on an io thread and turns each HTTP outcome into a
 * DataResult. It posts that result into a LiveData, which is observed with the caller's lifecycle,
 * so callbacks fire only while the owner is active. The request is disposed when the owner is
 * destroyed, and a forbidden result also logs an analytics event and opens the prime intro screen.
 */
package com.lanrodor.prime.usage

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.lanrodor.AppSession
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tenoprime.TenoPrimeActivity
import com.lanrodor.tenoprime.subscription.PrimeIntroFragment
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONArray

import retrofit2.Response

object PrimeAdmittanceUtility {

    /**
     * Throws a NullPointerException when getIdBoardStdStr returns null, for example for a user who
     * is neither parent nor student, or a student with no standard mapping.
     */
    fun checkIfPrimeContentAccessible(
        lifecycleOwner: LifecycleOwner,
        primeApp: PrimeApp,
        primeFeature: PrimeAppFeature,
        onPrimeAccessPermitted: (() -> Unit)?,
        onPrimeAccessForbidden: () -> Unit,
        errorCallback: ((error: Throwable?) -> Unit)?
    ) {
        val idBoardStandard = getIdBoardStdStr()!!
        checkIfPrimeContentAccessible(
            lifecycleOwner,
            idBoardStandard,
            primeApp,
            primeFeature,
            onPrimeAccessPermitted,
            onPrimeAccessForbidden,
            errorCallback
        )
    }

    fun checkIfPrimeContentAccessible(
        lifecycleOwner: LifecycleOwner,
        studentInfo: String,
        primeApp: PrimeApp,
        primeFeature: PrimeAppFeature,
        onPrimeAccessPermitted: (() -> Unit)?,
        onPrimeAccessForbidden: () -> Unit,
        errorCallback: ((error: Throwable?) -> Unit)?
    ) {
        // Results travel through LiveData rather than straight to the callbacks, so they are
        // delivered only while lifecycleOwner is at least started; postValue accepts values from
        // any thread.
        val primeUsageDTOLiveData =
            MutableLiveData<DataResult<PrimeFeatureUsageDTO>>()
        // Throws if no subscription row is stored; its primeDigest is sent as the prime-token
        // header.
        val subscription =
            TenoAppDatabase.buildDatabase().primeSubscriptionDAO().subscription!!
        val primeDigest = subscription.primeDigest
        val primeUsageDataObserver = PrimeUsageRepository.getPrimeAppUsage(
            primeDigest,
            studentInfo,
            primeApp,
            primeFeature
        ).
        subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: Response<ResponseBody> ->
                if (t.code() == 200) {
                    // A 200 response carries a usage record, which is parsed from the raw body
                    // string; the body is assumed non-null.
                    val fromJSON = JSONParser.getFromJSON(
                        t.body()!!.string(),
                        PrimeFeatureUsageDTO::class.java
                    )
                    primeUsageDTOLiveData.postValue(
                        DataResult(
                            fromJSON,
                            null,
                            NetworkStatus.SUCCESS,
                            t.code()
                        )
                    )
                } else if (t.code() == 220) {
                    // A 220 response has no record and is treated as success with a null result,
                    // which the observer reads as unrestricted access.
                    primeUsageDTOLiveData.postValue(
                        DataResult(
                            null,
                            null,
                            NetworkStatus.SUCCESS,
                            t.code()
                        )
                    )
                } else {
                    // Any other code, such as 404 or 500, becomes an ERROR with no throwable, so
                    // errorCallback receives null.
                    primeUsageDTOLiveData.postValue(
                        DataResult(
                            null,
                            null,
                            NetworkStatus.ERROR,
                            t.code()
                        )
                    )
                }
            }, {
                // Network failures reach this consumer with their throwable, and the DataResult is
                // built without a status code.
                primeUsageDTOLiveData.postValue(
                    DataResult(
                        null,
                        it,
                        NetworkStatus.ERROR
                    )
                )
            })
        // Disposing on destroy stops a late response from being handled after the screen is gone,
        // and the observer removes itself so each call leaves nothing registered on the lifecycle.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                primeUsageDataObserver.dispose()
                owner.lifecycle.removeObserver(this)
            }
        })

        primeUsageDTOLiveData.observe(lifecycleOwner,
            Observer { networkCallStateBasedData ->
                if (networkCallStateBasedData.networkStatus == NetworkStatus.SUCCESS) {
                    // Only 200 and 220 are posted as SUCCESS, so these two branches cover every
                    // success.
                    if (networkCallStateBasedData.statusCode == 220) {
                        onPrimeAccessPermitted?.invoke()
                    } else if (networkCallStateBasedData.statusCode == 200) {
                        // checkIfRestrictionToImposed returns isAccessAllow, so true here means
                        // the feature may be used.
                        if (checkIfRestrictionToImposed(networkCallStateBasedData.result!!)) {
                            onPrimeAccessPermitted?.invoke()
                        } else {
                            // On denial the event is logged first, then the caller is told, then
                            // the prime intro screen opens with the server's redirection URL.
                            logCleverTapEvent(networkCallStateBasedData.result!!)
                            onPrimeAccessForbidden()
                            launchPrimeActivity(
                                lifecycleOwner,
                                networkCallStateBasedData.result!!.redirectionUrl
                            )
                        }
                    }
                } else if (networkCallStateBasedData.networkStatus == NetworkStatus.ERROR) {
                    errorCallback?.invoke(networkCallStateBasedData.error)
                    // An AppCompatActivity owner serves as the toast context directly; any other
                    // owner must be a Fragment, whose activity is null once detached.
                    Toast.makeText(
                        if (lifecycleOwner is AppCompatActivity)
                            lifecycleOwner
                        else
                            (lifecycleOwner as Fragment).activity,
                        "Oops! Something went wrong. Please check your internet connection or try again after some time",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Records which feature was blocked, under the "prime feature" key.
     */
    private fun logCleverTapEvent(primeFeatureUsageDTO: PrimeFeatureUsageDTO) {
        val prototype = HashMap<String, Any>()
        prototype["prime feature"] = primeFeatureUsageDTO.primeFeature.name
        AnalyticsWrapper.trackAnalyticsEvent(
            CleverTapEvents.tap_restriction_prime.value,
            prototype
        )
    }

    /**
     * The owner must be an Activity or a Fragment; no screen starts if the fragment has no
     * activity.
     */
    private fun launchPrimeActivity(lifecycleOwner: LifecycleOwner, primeIntroUrl: String) {
        val context = if (lifecycleOwner is Activity) lifecycleOwner as FragmentActivity else (lifecycleOwner as Fragment).activity
        val intent = Intent(context, TenoPrimeActivity::class.java)
        intent.putExtra("launch_fragment", PrimeIntroFragment::class.java)
        intent.putExtra("prime_intro_url", primeIntroUrl)
        context?.startActivity(intent)
    }

    private fun checkIfRestrictionToImposed(primeFeatureUsageDTO: PrimeFeatureUsageDTO): Boolean {
        return primeFeatureUsageDTO.isAccessAllow
    }

    /**
     * Returns board:standard:id; for example board B, standard 5 and user 42 give "B:5:42".
     * Parents use the selected child, which must be set. Students use only the first entry of the
     * standardDivisionMapping JSON array, and getString throws if that entry lacks standardName or
     * board. Other user types, an empty mapping or a null first entry give null.
     */
    fun getIdBoardStdStr(): String? {
        val userManagerinstance = UserManager.getInstance()
        val userType = userManagerinstance.type
        var idBoardStdStr: String? = null
        if (RoleType.parent.value == userType) {
            val child = AppSession.selectedChildEntity!!
            idBoardStdStr = getChildBoardStdStr(child)
        } else if (RoleType.student.value == userType) {
            val stdBoardMapping = userManagerinstance.standardDivisionMapping
            if (stdBoardMapping.isNullOrEmpty().not()) {
                val jsonObject = JSONArray(stdBoardMapping).optJSONObject(0)
                if (jsonObject != null) {
                    val standard = jsonObject.getString("standardName")
                    val board = jsonObject.getString("board")
                    idBoardStdStr = "$board:$standard:${userManagerinstance.userId}"
                }
            }
        }
        return idBoardStdStr
    }

    /**
     * Uses the same format as getIdBoardStdStr, but with the child's own id rather than the
     * logged-in user's.
     */
    fun getChildBoardStdStr(childMasterEntity: ChildMasterEntity): String {
        return "${childMasterEntity.board}:${childMasterEntity.standardName}:${childMasterEntity.childId}"
    }
}
