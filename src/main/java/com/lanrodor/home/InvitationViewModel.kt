/*
 * Sends school admin and principal invitations and fetches the ones already sent, all through
 * SchoolRepository. Each public method builds a new MutableLiveData and returns it at once. The
 * request runs on the io scheduler and posts a result, an error, or a completion marker on the
 * main thread. Successful bodies are also kept in adminInvitation or principalInvitation, which
 * the invite and the fetch call for the same role both overwrite. All subscriptions sit in
 * compositeDisposable until onCleared disposes them.
 */
package com.lanrodor.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.network.DataResult
import com.lanrodor.registration.InviteFeature
import com.lanrodor.registration.SchoolRepository
import com.lanrodor.registration.entity.InvitationDetails
import com.lanrodor.worksheets.entity.TenoError
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class InvitationViewModel : ViewModel() {
    /**
     * Collects every subscription started here so onCleared can dispose them together. After that,
     * a request still in flight no longer writes to its LiveData.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * The setter only assigns the backing field, so this behaves like a plain property.
     */
    var inviteFeature : InviteFeature?=null
        set(value) {
          field = value
        }
    /**
     * Holds the last admin body from inviteSchoolAdmin or getInvitedAdmin. It is null until one of
     * them succeeds, and becomes null again if a response carries no body.
     */
    var adminInvitation : InvitationDetails?=null
        set(value) {
           field = value
        }
    var principalInvitation : InvitationDetails?=null
        set(value) {
            field = value
        }
    /**
     * Sends the number under the key "mobile-no". Each call gets its own LiveData, so observers of
     * an earlier call never see this request's states.
     */
    fun inviteSchoolAdmin(mobileNumber: Long): MutableLiveData<DataResult<InvitationDetails>> {
        val data = MutableLiveData<DataResult<InvitationDetails>>()
        val requestMap = hashMapOf<String, Any>()
        requestMap["mobile-no"] = mobileNumber

        // Delivery is observed on the main thread because that is where LiveData.setValue must be
        // called.
        compositeDisposable.add(
                SchoolRepository.inviteSchoolAdmin(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            adminInvitation = it.body()
                            // The status code is passed along with the body, which may be null.
                            data.value=DataResult.setResult(it.body(),it.code())
                        }, {
                            // For HTTP failures the raw error body is read as text and parsed into
                            // TenoError. If there is no response or no error body, null goes to
                            // the parser. The body text can only be read once.
                            if (it is HttpException) {

                                data.value=DataResult.setError(it,it.code(),
                                        JSONParser.getFromJSON(if (it.response() != null && it.response()?.errorBody() != null)
                                            it.response()?.errorBody()?.string() else null, TenoError::class.java))
                            }else
                                data.value=DataResult.setError(it)

                        }, {

                          // This runs after a successful result and replaces it as the LiveData
                          // value. An observer that attaches late sees only the completion state.
                          data.value= DataResult.setComplete()
                        }))

        return data
    }

    /**
     * Same flow as inviteSchoolAdmin, but it calls the principal endpoint and stores
     * principalInvitation.
     */
    fun inviteSchoolPrincipal(mobileNumber: Long): MutableLiveData<DataResult<InvitationDetails>> {
        val data = MutableLiveData<DataResult<InvitationDetails>>()
        val requestMap = hashMapOf<String, Any>()
        requestMap["mobile-no"] = mobileNumber

        compositeDisposable.add(
                SchoolRepository.inviteSchoolPrincipal(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            principalInvitation = it.body()
                            data.value=DataResult.setResult(it.body(),it.code())
                        }, {
                            if (it is HttpException) {
                                data.value=DataResult.setError(it,it.code(),
                                        JSONParser.getFromJSON(if (it.response() != null && it.response()?.errorBody() != null)
                                            it.response()?.errorBody()?.string() else null, TenoError::class.java))
                            }else
                                data.value=DataResult.setError(it)

                        }, {

                            data.value= DataResult.setComplete()
                        }))

        return data
    }

    /**
     * Takes no request parameters. Every failure, HTTP or not, goes to setError without parsing
     * the error body.
     */
    fun getInvitedAdmin(): MutableLiveData<DataResult<InvitationDetails>> {
        val data = MutableLiveData<DataResult<InvitationDetails>>()
        compositeDisposable.add(
                SchoolRepository.getInvitedAdmin().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            adminInvitation = it.body()
                            data.value=DataResult.setResult(it.body(),it.code())
                        }, {

                                data.value=DataResult.setError(it)
                        }, {

                            data.value= DataResult.setComplete()
                        }))

        return data
    }

    /**
     * Principal counterpart of getInvitedAdmin, and it writes principalInvitation.
     */
    fun getInvitedPrincipal(): MutableLiveData<DataResult<InvitationDetails>> {
        val data = MutableLiveData<DataResult<InvitationDetails>>()
        compositeDisposable.add(
                SchoolRepository.getInvitedPrincipal().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            principalInvitation = it.body()
                            data.value=DataResult.setResult(it.body(),it.code())
                        }, {

                                data.value=DataResult.setError(it)
                        }, {

                            data.value= DataResult.setComplete()
                        }))

        return data
    }

    /**
     * Disposes pending requests so no callback runs against this ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

}
