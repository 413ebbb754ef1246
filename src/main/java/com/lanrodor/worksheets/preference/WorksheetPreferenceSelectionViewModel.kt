/*
 * Loads the choices for a worksheet preference screen: a flat list of global subjects, and a board
 * → standard → subject tree built from flat master rows. Each property getter starts a new RxJava
 * request on the io scheduler every time it is read. It returns a fresh MutableLiveData that later
 * receives either the result or the error, wrapped in DataResult. All requests go into one
 * CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package com.lanrodor.worksheets.preference

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.network.DataResult
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.questionbank.entity.BoardEntity
import com.lanrodor.questionbank.entity.QuestionMasterEntity
import com.lanrodor.questionbank.entity.StandardEntity
import com.lanrodor.questionbank.entity.SubjectEntity
import com.lanrodor.worksheets.WorksheetRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WorksheetPreferenceSelectionViewModel : ViewModel() {
    /**
     * Holds every subscription started by the getters, so clearing it in onCleared stops pending
     * requests from posting into LiveData after the screen is gone.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the current subscriptions but leaves the container usable.
        compositeDisposable.clear()
    }

    val globalSubjects: MutableLiveData<DataResult<ArrayList<SubjectEntity>>>
        get() {
            // A new LiveData is created per read, so callers must keep the returned instance;
            // reading the property twice sends two requests.
            val globalSubjects = MutableLiveData<DataResult<ArrayList<SubjectEntity>>>()
            val getGlobalSubjects = GlobalWorksheetRepository.getGlobalSubjects()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { items ->
                        val subjectEntityList = ArrayList(items.map { s -> SubjectEntity(s, true) })
                        // postValue is needed because there is no observeOn, so this callback runs
                        // on an io thread.
                        globalSubjects.postValue(DataResult.setResult(subjectEntityList))
                    },
                    { error ->
                        globalSubjects.postValue(DataResult.setError(error))
                    }
                )
            compositeDisposable.add(getGlobalSubjects)
            return globalSubjects
        }

    val masterDetails: MutableLiveData<DataResult<ArrayList<BoardEntity>>>
        get() {
            val masterDetails = MutableLiveData<DataResult<ArrayList<BoardEntity>>>()
            val getMasterDetails = WorksheetRepository.getMasterDetails("WORKSHEET")
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { list ->
                        val boardEntityList = processQuestionMasterData(list)
                        masterDetails.postValue(DataResult.setResult(boardEntityList))
                    },
                    { error ->
                        masterDetails.postValue(DataResult.setError(error))
                    }
                )
            compositeDisposable.add(getMasterDetails)
            return masterDetails
        }


    // Groups the flat master rows into board -> standard -> subject, skipping incomplete rows
    private fun processQuestionMasterData(questionMasterDataList: ArrayList<QuestionMasterEntity>): ArrayList<BoardEntity> {
        // Boards keep the order in which they first appear in the input rows.
        val boardList = ArrayList<BoardEntity>()
        for (item in questionMasterDataList) {
            if (TextUtility.isEmpty(item.board)
                || TextUtility.isEmpty(item.standard)
                || TextUtility.isEmpty(item.displayStandard)
                || TextUtility.isEmpty(item.subject)
            ) {
                // A row missing any of the four fields is dropped whole, so no partial board or
                // standard is ever added.
                continue
            }
            val boardEntity = BoardEntity(item.board)
            val standardEntity = StandardEntity(
                item.standard,
                item.displayStandard
            )
            val subjectEntity =
                SubjectEntity(item.subject)
            // Lookups use contains/indexOf on freshly built entities, so rows merge only when the
            // entity equality compares by value. For example, rows (B1, 5, Math), (B1, 5, Science)
            // and (B1, 6, Math) would give one board B1 with standard 5 [Math, Science] and
            // standard 6 [Math]. Each lookup is a linear scan.
            if (boardList.contains(boardEntity)) {
                val boardEntityFromList = boardList[boardList.indexOf(boardEntity)]
                @Suppress("NAME_SHADOWING") val standardList = boardEntityFromList.standardList
                if (standardList.contains(standardEntity)) {
                    val standardEntityFromList =
                        standardList[standardList.indexOf(standardEntity)]
                    val subjectList = standardEntityFromList.subjectList
                    // Duplicate rows for a subject already present under this standard are
                    // ignored.
                    if (!subjectList.contains(subjectEntity)) {
                        subjectList.add(subjectEntity)
                    }
                } else {
                    // A new standard is attached to the existing board already holding this row's
                    // subject.
                    standardEntity.subjectList.add(subjectEntity)
                    standardList.add(standardEntity)
                }
            } else {
                // An unseen board starts with exactly one standard containing exactly one subject.
                standardEntity.subjectList.add(subjectEntity)
                boardEntity.standardList.add(standardEntity)
                boardList.add(boardEntity)
            }
        }
        return boardList
    }

}
