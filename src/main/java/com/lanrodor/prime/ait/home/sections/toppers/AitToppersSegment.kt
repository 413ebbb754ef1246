/*
 * Shows the AIT exam toppers as a home-screen segment. On each bind it builds a fresh toppers
 * adapter and fills it with whatever list the view model already holds. It then asks for new data
 * and observes the view model's LiveData for updates. The isResultFetched flag stops a new request
 * on every rebind once a result has arrived. When the view model marks this segment's identifier
 * for reset, the flag is cleared so the next bind fetches again. The observer is tied to the
 * fragment's lifecycle.
 */
package com.lanrodor.prime.ait.home.sections.toppers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.ait.entities.AitExamToppersDTO
import com.lanrodor.prime.ait.home.sections.toppers.adapter.AitExamToppersRecyclerAdapter

class AitToppersSegment(view: View,
                        context: Context,
                        activity: AppCompatActivity,
                        private val fragment: Fragment,
                        newHomeViewModel: NewHomeViewModel,
                        onSegmentClickedListener: OnSegmentClickedListener) :
        BaseSegmentViewHolder(view,
                context,
                activity,
                newHomeViewModel,
                onSegmentClickedListener) {

    companion object {
        fun create(parent: ViewGroup,
                   context: Context,
                   activity: AppCompatActivity,
                   fragment: Fragment,
                   newHomeViewModel: NewHomeViewModel,
                   onSegmentClickedListener: OnSegmentClickedListener): AitToppersSegment {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.segment_ait_toppers, parent, false)
            return AitToppersSegment(view,
                    context,
                    activity,
                    fragment,
                    newHomeViewModel,
                    onSegmentClickedListener)
        }
    }

    private lateinit var adapter: AitExamToppersRecyclerAdapter
    private var isResultFetched: Boolean = false
    /**
     * Any emission, even an empty list, marks the result as fetched and replaces the rows shown.
     */
    private val toppersObserver = Observer<List<AitExamToppersDTO>> { listOfToppers ->
        isResultFetched = true
        adapter.setData(listOfToppers)
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        // Must run before fetchExamToppers, so that a pending reset has already cleared the flag
        // and the bind sends a new request.
        checkAndResetData(segmentDTO.identifier!!)
        val cachedData: List<AitExamToppersDTO> = getCachedData()
        // A new adapter is made on every bind. Because the observer reads the adapter field, it
        // always writes to the adapter that is currently attached.
        setAdapter()
        adapter.setData(cachedData)
        fetchExamToppers()
    }

    private fun getCachedData(): List<AitExamToppersDTO> {
        // While the LiveData holds no value, an empty list is used, so the first bind shows no
        // rows.
        return tenoHomeViewModel.aitExamToppers.value ?: ArrayList()
    }

    private fun setAdapter() {
        val listOfToppers: List<AitExamToppersDTO> = ArrayList()
        adapter = AitExamToppersRecyclerAdapter(listOfToppers, activity!!, fragment)
        itemView.findViewById<RecyclerView>(R.id.rvAitExamToppers).layoutManager =
                LinearLayoutManager(context)
        itemView.findViewById<RecyclerView>(R.id.rvAitExamToppers).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.rvAitExamToppers).isNestedScrollingEnabled =
                false
    }

    private fun fetchExamToppers() {
        if (!isResultFetched) {
            tenoHomeViewModel.getExamToppers()
        }
        // Removing the observer first keeps only one registration across rebinds. Observing again
        // delivers the latest value, if there is one, to the new adapter once the fragment is at
        // least started.
        tenoHomeViewModel.aitExamToppers.removeObserver(toppersObserver)
        tenoHomeViewModel.aitExamToppers.observe(fragment, toppersObserver)
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        isResultFetched = false
    }
}
