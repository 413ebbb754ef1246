/*
 * Loads master boards and standards from ProfileRepository and holds the board and standard
 * selection for this screen. Each load method creates a new MutableLiveData, subscribes on the IO
 * scheduler, and posts either the result or the error wrapped in DataResult. Every subscription is
 * added to compositeDisposable. Selected standards are keys of a sorted map, and each key holds a
 * set of subject names that starts empty.
 */
package com.lanrodor.profile.teacher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.DataResult
import com.lanrodor.profile.ProfileRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.TreeMap

class SelectBoardStandardViewModel : ViewModel() {
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    var boardToEdit: BoardDto? = null
    var selectedBoard: BoardDto? = null
    /**
     * A TreeMap without a comparator needs MasterStandardDto to be Comparable. Key lookup then
     * uses compareTo, not equals.
     */
    val selectedStandards = TreeMap<MasterStandardDto, HashSet<String>>()

    fun getMasterStandardList(boardDto: BoardDto): MutableLiveData<DataResult<List<MasterStandardDto>>> {
        val liveData: MutableLiveData<DataResult<List<MasterStandardDto>>> = MutableLiveData()

        // There is no observeOn, so callbacks run on an IO thread, and postValue is required here
        // rather than setValue. Every call starts a new request and returns a new LiveData.
        val disposable = ProfileRepository.getMasterStandardList(boardDto)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Copies each repository item into a MasterStandardDto with the same five
                    // fields.
                    val list = it.map {
                        MasterStandardDto(it.standardId, it.stdCode, it.stdName, it.displayOrder,
                                it.preSchool)
                    }
                    liveData.postValue(
                            DataResult.setResult(list)
                    )
                }, {
                    liveData.postValue(DataResult.setError(it))
                })
        compositeDisposable.add(disposable)

        return liveData
    }

    fun getMasterBoardList(): MutableLiveData<DataResult<List<BoardDto>>> {
        val liveData: MutableLiveData<DataResult<List<BoardDto>>> = MutableLiveData()

        val disposable = ProfileRepository.getMasterBoardList()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    liveData.postValue(
                            DataResult.setResult(it)
                    )
                }, {
                    liveData.postValue(DataResult.setError(it))
                })
        compositeDisposable.add(disposable)

        return liveData
    }



    fun onStandardSelected(item: MasterStandardDto) {
        // Selecting a standard that is already selected replaces its subject set with an empty
        // one, which drops subjects chosen earlier.
        selectedStandards[item] = hashSetOf()
    }

    fun onStandardUnSelected(item: MasterStandardDto) {
        // Unselecting also discards the subjects stored for that standard.
        selectedStandards.remove(item)
    }

    fun isItemSelected(item: MasterStandardDto): Boolean {
        return selectedStandards.containsKey(item)
    }
}
