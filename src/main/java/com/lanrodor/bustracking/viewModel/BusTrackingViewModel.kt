/*
 * Connects the bus-tracking screens to BusTrackingRepository for network calls and to the local
 * BusTrackerDao for journey records. Most repository calls subscribe on the io scheduler and
 * observe on the main thread, then post the result into a LiveData made for that call; on error
 * they log and post null, and several post an empty list when the error is a
 * NoSuchElementException. Pending journeys flow from updatePendingJourney into updateJourney,
 * which uploads them, marks the local rows, and publishes the server reply through
 * busRouteDtoLiveData. The class also holds screen state: a route selection list kept unique by
 * mRouteId, one-shot click events and a delete-status flag. The Rx subscriptions go into
 * compositeDisposable and are dropped in onCleared.
 */
package com.lanrodor.bustracking.viewModel

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.dto.BusTrackerDao
import com.lanrodor.bustracking.dto.DriverProfileDto
import com.lanrodor.bustracking.dto.MessagesDto
import com.lanrodor.bustracking.dto.RouteDto
import com.lanrodor.bustracking.dto.RouteJourneyDto
import com.lanrodor.bustracking.dto.RouteRequestDto
import com.lanrodor.bustracking.dto.SelectedRouteDto
import com.lanrodor.bustracking.repository.BusTrackingRepository
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.timetable.Event

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.URL
import java.net.URLConnection
import java.util.ArrayList
import java.util.NoSuchElementException

import kotlin.Unit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BusTrackingViewModel(): ViewModel() {
    /**
     * Holds the Rx subscriptions started by this ViewModel so onCleared can dispose them; the
     * coroutine in getDrivingLicenseImage is not tracked here.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Built once, when the ViewModel is constructed; only the local journey-status methods use it.
     */
    val busTrackerDao: BusTrackerDao = TenoAppDatabase.buildDatabase().getBusTrackerDao()
    /**
     * Shared across calls, unlike the per-call LiveData below; only the success path of
     * updateJourney writes to it.
     */
    val busRouteDtoLiveData = MutableLiveData<BusRoutesDto>()
    /**
     * Written by setDeleteRouteStatus and handed out unchanged by getRouteDeleteStatus, so both
     * work on one instance.
     */
    val deleteRoutes : MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Fire-and-forget delete on the io scheduler; no result or completion is posted back to the
     * UI.
     */
    fun deleteDuplicate(journeyId: Int?, runningStatus: String) {

        compositeDisposable.add(
            busTrackerDao.deleteDuplicate(journeyId, runningStatus).subscribeOn(Schedulers.io()).subscribe()
        )
    }

    /**
     * Uploads locally stored journey rows. The journey id is taken from the first row only, and
     * every returned row is sent under that id; if the first row's journeyId is null, nothing is
     * uploaded. For example, three pending rows whose first has journeyId 7 become one list of
     * three DTOs sent for journey 7.
     */
    fun updatePendingJourney() {
        compositeDisposable.add(
            busTrackerDao.getPendingJourney()
                .subscribeOn(Schedulers.io())
                .subscribe { response ->
                    if (response?.isNotEmpty() == true) {
                        val mBusEntity = response[0]
                        mBusEntity.journeyId?.let { journeyId ->
                            val routeJourneyList = ArrayList<RouteJourneyDto>()
                            for (item in response) {
                                // Only the fields kept locally are copied; the detail id, start
                                // and end locations, school and user are sent as null.
                                routeJourneyList.add(
                                    RouteJourneyDto(
                                        diverRouteBusMappingId = item.diverRouteBusMappingId,
                                        location = item.location,
                                        status = item.status,
                                        journeyTime = item.journeyTime,
                                        routeJourneyDetailsId = null, journeyDate = item.journeyDate, journeyType = item.journeyType,
                                        startLocation = null, startLocationTime = null, endLocation = null, endLocationTime = null,
                                        routeName = item.routeName, schoolId = null, userId = null
                                    )
                                )
                            }

                            // Passing a null rowId makes the success handler mark the rows through
                            // updateJourney(journeyId) instead of updateApiStatus.
                            updateJourney(
                                busRoutesDto = null,
                                currentLocationDetails = null,
                                rowId = null,
                                journeyId = journeyId,
                                routeJourneyList = routeJourneyList
                            )
                        }
                    }
                }
        )
    }

    /**
     * With a null journeyId only the API status of the row is updated; otherwise the DAO records
     * the given journey id against the row. Both run on the io scheduler with no callback.
     */
    fun updateApiStatus(rowId: Long, journeyId: Int?){
            compositeDisposable.add(
                if (journeyId == null)
                    busTrackerDao.updateApiStatus(rowId).subscribeOn(Schedulers.io()).subscribe()
                else
                    busTrackerDao.updateJourneyId(rowId,journeyId).subscribeOn(Schedulers.io()).subscribe()

            )
    }

    /**
     * Journey-level marking, used after a batch upload where no single row id is known.
     */
    fun updateJourney(journeyId: Int){

        compositeDisposable.add(
             busTrackerDao.updateJourney(journeyId).subscribeOn(Schedulers.io()).subscribe()
        )
    }

    /**
     * Each call returns a new LiveData, so observers must attach to the returned instance. A
     * NoSuchElementException becomes an empty list and is not logged; any other error is logged
     * and becomes null, so null means failure and empty means no data.
     */
    fun getBusUpdates(): MutableLiveData<List<HashMap<String, BusRoutesDto>>?> {
        val mData = MutableLiveData<List<HashMap<String, BusRoutesDto>>?>()

        val disposable = BusTrackingRepository.getBusUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                if(it is NoSuchElementException)
                    mData.postValue(arrayListOf())
                else{
                    ErrorReportProvider.logError(it)
                    mData.postValue(null)
                }
            })
        compositeDisposable.add(disposable)
        return mData
    }
    fun getRouteDetails(): MutableLiveData<List<BusRoutesDto>?> {
        val mData = MutableLiveData<List<BusRoutesDto>?>()
        val loginUserType : UserManager = UserManager.getInstance()
        // Drivers and the school role get the route details; every other role type gets the list
        // of saved routes instead.
        val mRouteDetails = if(loginUserType.type == RoleType.driver.role  || loginUserType.type == RoleType.school.role){
            BusTrackingRepository.getRouteDetails()
        }else{
            BusTrackingRepository.getListOfAllSavedRoutesApi()
        }
            // Same error mapping as getBusUpdates: an empty list for NoSuchElementException, null
            // plus a log for anything else.
            val disposable = mRouteDetails.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                if(it is NoSuchElementException)
                    mData.postValue(arrayListOf())
                else{
                    ErrorReportProvider.logError(it)
                    mData.postValue(null)
                }
            })
        compositeDisposable.add(disposable)
        return mData
    }
    /**
     * Unlike getRouteDetails, every error here, including NoSuchElementException, becomes null.
     */
    fun getListOfAllSavedRoutesApi(): MutableLiveData<List<BusRoutesDto>?> {
        val mData = MutableLiveData<List<BusRoutesDto>?>()
        val disposable = BusTrackingRepository.getListOfAllSavedRoutesApi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mData
    }


    /**
     * Same mapping as getBusUpdates: an empty list for NoSuchElementException, null plus a log
     * otherwise.
     */
    fun getRoutes(): MutableLiveData<List<RouteDto>?> {
        val mData = MutableLiveData<List<RouteDto>?>()
        val disposable = BusTrackingRepository.getRoutes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                if(it is NoSuchElementException)
                    mData.postValue(arrayListOf())
                else{
                    ErrorReportProvider.logError(it)
                    mData.postValue(null)
                }
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Fetches one journey by id; any error is logged and posted as null.
     */
    fun getRouteJourneyDetails(journeyId : Int): MutableLiveData<BusRoutesDto?> {
        val mData = MutableLiveData<BusRoutesDto?>()
        val disposable = BusTrackingRepository.getRouteJourneyDetails(journeyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                ErrorReportProvider.logError(it)
                mData.postValue(null)
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Sends routeJourneyList for journeyId to the repository. On success the local rows are marked
     * first, then the reply is published on busRouteDtoLiveData.
     */
    fun updateJourney(
        busRoutesDto: BusRoutesDto?,
        currentLocationDetails: RouteJourneyDto?,
        rowId: Long?,
        journeyId: Int,
        routeJourneyList: List<RouteJourneyDto>
    ) {
        compositeDisposable.add(
            BusTrackingRepository.updateJourney(
                journeyId , routeJourneyList
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A known rowId marks that single row; without one, all the work is keyed
                        // by journeyId.
                        if(rowId!= null)
                        updateApiStatus(rowId,null)
                        else
                        updateJourney(journeyId)

                        // The size is used only as a null check: a reply with an empty
                        // routeJourneyList is still posted, and only a null list posts null.
                        it.routeJourneyList?.size?.let { _ ->
                            busRouteDtoLiveData.postValue(it)
                        } ?: run {
                            busRouteDtoLiveData.postValue(null)
                        }
                    }, {
                        // On failure a loading dialog shown elsewhere is closed. The local rows
                        // are not marked and busRouteDtoLiveData keeps its previous value.
                        AlertUtil.hideLoadingDialog()
                        ErrorReportProvider.logError(it)
                    }
                )

        )
    }

    /**
     * The repository receives the optional ids and type unchanged; a NoSuchElementException yields
     * an empty list, other errors null plus a log.
     */
    fun getBusDroveHistory(
        routeBusMappingId: Int?,
        routeId: Int?,
        type: String?,
        startDate: String,
        endDate: String): MutableLiveData<List<HashMap<String, List<RouteJourneyDto>>>?>{
        val mData = MutableLiveData<List<HashMap<String, List<RouteJourneyDto>>>?>()
        val disposable = BusTrackingRepository.getBusDroveHistory(routeBusMappingId, routeId,  type, startDate, endDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                if(it is NoSuchElementException)
                    mData.postValue(arrayListOf())
                else {
                    mData.postValue(null)
                    ErrorReportProvider.logError(it)
                }
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Any error is logged and posted as null, so the screen cannot tell a network failure from a
     * parse failure.
     */
    fun getProfile(): MutableLiveData<DriverProfileDto?> {
        val mData = MutableLiveData<DriverProfileDto?>()

        val disposable = BusTrackingRepository.getProfle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
              mData.postValue(response)

            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Posts the repository's returned profile on success and null on any error.
     */
    fun updateDriverProfle(
        driverDetailId: Int,
        licensePhotoName: String
    ): MutableLiveData<DriverProfileDto?> {
        val mData = MutableLiveData<DriverProfileDto?>()

        val disposable = BusTrackingRepository.updateDriverProfle(driverDetailId, licensePhotoName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Runs in a new CoroutineScope on Dispatchers.IO that the ViewModel does not cancel. The
     * connection is wrapped by FirebasePerfUrlConnection.instrument before reading. If
     * BitmapFactory returns null, assigning it to the non-null img throws, and the catch turns
     * that into a null post.
     */
    fun getDrivingLicenseImage(imageUrl: URL) : MutableLiveData<Bitmap?>{
        val mData = MutableLiveData<Bitmap?>()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val connection: URLConnection =
                        FirebasePerfUrlConnection.instrument(imageUrl.openConnection()) as URLConnection
                val img: Bitmap = BitmapFactory.decodeStream(connection.inputStream)
                mData.postValue(img)
            }catch (e: Exception){
                ErrorReportProvider.logError(e)
                mData.postValue(null)
            }
        }
        return mData
    }

    /**
     * Only parentMessagesList from the response is published. A NoSuchElementException gives an
     * empty list, other errors give null, and both cases are logged.
     */
    fun getMessages(): MutableLiveData<List<MessagesDto>?> {
        val mData = MutableLiveData<List<MessagesDto>?>()

        val disposable = BusTrackingRepository.getParentMessages()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response.parentMessagesList)

            }, {
                if(it is NoSuchElementException)
                    mData.postValue(arrayListOf())
                else {
                    mData.postValue(null)
                }
                ErrorReportProvider.logError(it)

            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Posts the unread count, or null on error; zero and failure stay distinct.
     */
    fun getMessagesUnreadCount(): MutableLiveData<Int?> {
        val mData = MutableLiveData<Int?>()

        val disposable = BusTrackingRepository.getUnreadMessageCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)

            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Loads one message by id; errors post null after being logged.
     */
    fun getMessageDetails(messageId: Int): MutableLiveData<MessagesDto?> {
        val mData = MutableLiveData<MessagesDto?>()

        val disposable = BusTrackingRepository.getMessagesDetails(messageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)

            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Fire-and-forget: no LiveData reports whether the read status changed.
     */
    fun updateMessageReadStatus(messageId: Int) {

        val disposable = BusTrackingRepository.updateMessageReadStatus(messageId)
            .subscribeOn(Schedulers.io())
            .subscribe()
        compositeDisposable.add(disposable)
    }

    /**
     * Each click is wrapped in a new Event, so observers that consume the event react once even
     * when the LiveData re-delivers it.
     */
    private val _onClickBTRaiseComplaintSubmitEvent = MutableLiveData<Event<Unit>>()
    var mOnClickBTRaiseComplaintSubmitEvent: LiveData<Event<Unit>> = _onClickBTRaiseComplaintSubmitEvent

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun onClickBTRaiseComplaintSubmitEvent(){
        _onClickBTRaiseComplaintSubmitEvent.value = Event(Unit)
    }
    /**
     * Any error posts null and is logged; no empty-list mapping here.
     */
    fun getListOfSchoolRoutesApi(): MutableLiveData<List<BusRoutesDto>?> {
        val mData = MutableLiveData<List<BusRoutesDto>?>()
        val disposable = BusTrackingRepository.getListOfSchoolRoutesApi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mData.postValue(response)

            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Starts as an empty list, so addData and removeData normally work on that instance.
     */
    private val _BTSelectedRouteList = MutableLiveData<ArrayList<RouteRequestDto>?>(ArrayList())
    val BTSelectedRouteList : LiveData<ArrayList<RouteRequestDto>?> get() = _BTSelectedRouteList

    /**
     * Adds the route only if no entry has the same mRouteId, then reassigns the same list object
     * so observers are notified even when nothing changed. For example, adding route 5 twice
     * leaves one entry but notifies twice.
     */
    fun addData(mSelectedRoute: RouteRequestDto) {
        val currentList = _BTSelectedRouteList.value ?: ArrayList()
        val isExisting = currentList.any { it.mRouteId == mSelectedRoute.mRouteId }
        if (!isExisting) {
            currentList.add(mSelectedRoute)
        }
        _BTSelectedRouteList.value = currentList
    }

    fun removeData(mSelectedRoute: RouteRequestDto) {
        // A null list makes this a no-op, with no notification.
        val currentList = _BTSelectedRouteList.value ?: return
        val iterator = currentList.iterator()
        while (iterator.hasNext()) {
            val currentRoute = iterator.next()
            // Only the first entry with a matching mRouteId is removed; the loop stops there.
            if (currentRoute.mRouteId == mSelectedRoute.mRouteId) {
                iterator.remove()
                break
            }
        }
        // Reassigns the mutated list to notify observers, even if no match was found.
        _BTSelectedRouteList.value = currentList
    }
    fun getRouteDeleteStatus(): MutableLiveData<Boolean> {
       return deleteRoutes
    }
    /**
     * Uses setValue, so callers must be on the main thread.
     */
    fun setDeleteRouteStatus(status: Boolean) {
         deleteRoutes.value = status
    }

    private val _onClickBTSaveRouteEvent = MutableLiveData<Event<Unit>>()
    var mOnClickBTSaveRouteEvent: LiveData<Event<Unit>> = _onClickBTSaveRouteEvent

    /**
     * Main-thread only, like the complaint event; each call emits a fresh Event.
     */
    fun onClickBTSaveRouteEvent(){
        _onClickBTSaveRouteEvent.value = Event(Unit)
    }

    /**
     * Posts the saved routes returned by the server on success; on error it posts null, logs, and
     * ignores the declared element type.
     */
    fun saveRouteApiCall(mSelectedRouteDto : SelectedRouteDto): MutableLiveData<List<BusRoutesDto>> {
        val mData = MutableLiveData<List<BusRoutesDto>>()
        val disposable = BusTrackingRepository.saveRoutesApi(mSelectedRouteDto)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mData.postValue(it)
            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mData
    }
    /**
     * The ids travel as one string; true means the call completed and false means it failed, with
     * the error logged.
     */
    fun deleteRoutesApiCall(mParentRouteMappingIds: String): MutableLiveData<Boolean> {
        val mData = MutableLiveData<Boolean>()
        val disposable = BusTrackingRepository.deleteRoutesApi(mParentRouteMappingIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mData.postValue(true)
            }, {
                mData.postValue(false)
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mData
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every tracked subscription but keeps the container usable, unlike
        // dispose.
        compositeDisposable.clear()
    }

    /**
     * The map is forwarded as is to the repository; the reply or null is posted.
     */
    fun raiseComplaintApiCall(mHashMap: HashMap<String, Any>): MutableLiveData<BusRoutesDto?> {
        val mData = MutableLiveData<BusRoutesDto?>()
        val disposable  = BusTrackingRepository.raiseComplaintApi(mHashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mData.postValue(it)
            }, {
                mData.postValue(null)
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mData
    }
}
