/*
 * Fetches the subject names for one board and one standard, and keeps the set of subjects the user
 * picks. masterStandard and selectedBoard must be assigned before getSubjects runs, or reading
 * them throws UninitializedPropertyAccessException. The request runs on IO, and results come back
 * on the main thread to a LiveData created for each call.
 */
package com.lanrodor.profile.teacher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.DataResult
import com.lanrodor.profile.ProfileRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

class SelectSubjectDialogViewModel : ViewModel() {
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * A HashSet of subject names, so picking a name twice keeps one entry. It is a var, so callers
     * can replace the whole set.
     */
    var selectedSubjects: HashSet<String> = hashSetOf()
    lateinit var masterStandard: MasterStandardDto
    lateinit var selectedBoard: BoardDto

    fun getSubjects(): MutableLiveData<DataResult<List<String>>> {

        val liveData: MutableLiveData<DataResult<List<String>>> = MutableLiveData()

        // Only the board's name is passed, together with the whole standard object.
        val disposable = ProfileRepository.getSubjects(selectedBoard.boardName, masterStandard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // observeOn already puts this on the main thread, but postValue still delivers
                    // on a later main-loop pass.
                    liveData.postValue(DataResult.setResult(it))
                }, {
                    // No subjects for this board and standard is an empty result, not an error
                    if (it is NoSuchElementException) {
                        liveData.postValue(DataResult.setResult(emptyList()))
                    } else {
                        liveData.postValue(DataResult.setError(it))
                    }
                })

        compositeDisposable.add(disposable)

        return liveData;
    }

}
