/*
 * Loads the board-and-standard catalogue and subject lists for video preference selection and
 * exposes them as LiveData. Each request runs on the IO scheduler and delivers its result on the
 * main thread, where it is written into masterDataSet or subjectDataSet. Failures go to the shared
 * errorLiveData as a NetworkState. Master data is grouped into one BoardEntity per board with its
 * standards, and each board's standards are then sorted before being posted. Every subscription is
 * held in compositeDisposable, which is disposed in onCleared, so no callback fires after the
 * ViewModel is cleared.
 */
package com.lanrodor.prime.video.parent.preference

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.questionbank.entity.BoardEntity
import com.lanrodor.questionbank.entity.QuestionMasterEntity
import com.lanrodor.questionbank.entity.StandardEntity
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideoPreferenceSelectionViewModel : ViewModel() {
    var masterDataSet = MutableLiveData<List<BoardEntity>>()
    var subjectDataSet = MutableLiveData<List<VideoSubject>>()
    var errorLiveData = MutableLiveData<NetworkState>()

    /**
     * The service is created when the ViewModel is constructed, so both requests share one
     * instance.
     */
    var videoTutorialService: VideoTutorialService = TenoRestAdapter.getService().create(VideoTutorialService::class.java)
    var compositeDisposable = CompositeDisposable()

    /**
     * Grouping and sorting run inside map after subscribeOn, so this work happens on the IO thread
     * and not on the main thread.
     */
    fun getMasterData() {
        compositeDisposable.add(
            videoTutorialService.getBoardAndStandard()
                .subscribeOn(Schedulers.io())
                .map { t: List<QuestionMasterEntity> -> sortStandards(processQuestionVideoMasterData(t)) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    masterDataSet.value = it
                }) {
                    val errorMessage = "Something went wrong"
                    errorLiveData.value = NetworkState.error(errorMessage)
                })
    }

    /**
     * The third callback runs when the source completes, and it posts NetworkState.complete with
     * "No data" to the same errorLiveData that receives errors.
     */
    fun getSubjects(board: String, standard: String) {
        compositeDisposable.add(videoTutorialService.getSubjectList(board,standard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    subjectDataSet.value = it
                }, {
                    val errorMessage = "Something went wrong"
                    errorLiveData.value = NetworkState.error(errorMessage)
                }) {
                    val errorMessage = "No data"
                    errorLiveData.value = NetworkState.complete(errorMessage)
                })
    }

    /**
     * Entries missing board, standard or displayStandard are skipped. Boards and standards are
     * matched through contains and indexOf, so duplicates depend on the entities' equals. For
     * example, (A,5), (A,3), (B,5), (A,5) gives A[5,3] and B[5]. If an exception is thrown
     * partway, it is logged and the boards built so far are returned.
     */
    private fun processQuestionVideoMasterData(videoMasterData: List<QuestionMasterEntity>): List<BoardEntity> {
        val boardEntityList = ArrayList<BoardEntity>()
        try {
            for (questionMasterEntity in videoMasterData) {
                if (!TextUtility.isEmpty(questionMasterEntity.board)
                    && !TextUtility.isEmpty(questionMasterEntity.standard)
                    && !TextUtility.isEmpty(questionMasterEntity.displayStandard)) {
                    val boardEntity = BoardEntity(questionMasterEntity.board)
                    val standardEntity = StandardEntity(questionMasterEntity.standard, questionMasterEntity.displayStandard)
                    if (boardEntityList.contains(boardEntity)) {
                        val existingBoard = boardEntityList[boardEntityList.indexOf(boardEntity)]
                        if (!existingBoard.standardList.contains(standardEntity)) existingBoard.standardList.add(standardEntity)
                    } else {
                        boardEntity.standardList.add(standardEntity)
                        boardEntityList.add(boardEntity)
                    }
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return boardEntityList
    }

    /**
     * Each board's standardList is sorted in place by StandardEntity's natural ordering, and the
     * same list is returned. For example, A[5,3] becomes A[3,5].
     */
    private fun sortStandards(masterDataSet: List<BoardEntity>): List<BoardEntity> {
        for (board: BoardEntity in masterDataSet) {
            board.standardList.sort()
        }
        return masterDataSet
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
