/*
 * Lists a journey's location updates, one row per UpdateJourneyDto showing its address, a status
 * line from its running status and arrival time, and a nested progress RecyclerView. The last row
 * starts with a one-dot stepper marked as the current location. Once each row is laid out, its
 * height-based dot count is stored in heightProgressPair. The row before it then gets a stepper
 * using that earlier row's stored count.
 */
package com.lanrodor.bustracking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.BusLocationsAdapterBinding
import com.lanrodor.bustracking.dto.UpdateJourneyDto
import com.lanrodor.bustracking.enums.BusRunningStatus

/**
 * Used of track the bus location and its condition
 */

class BusLocationsAdapter(private val updateList: MutableList<UpdateJourneyDto>) : RecyclerView.Adapter<BusLocationsAdapter.BusLocationsViewHolder>() {

    lateinit var context: Context
    inner class BusLocationsViewHolder(var locationsBinding: BusLocationsAdapterBinding) : RecyclerView.ViewHolder(locationsBinding.root) {}

    /**
     * Indexed by row position: holds the dot count worked out from that row's height, paired with
     * that row's progress RecyclerView.
     */
    private val heightProgressPair: MutableList<Pair<Int, RecyclerView>> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusLocationsViewHolder {
        BusLocationsViewHolder(BusLocationsAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)).let {
            context = parent.context
            return it
        }
    }

    override fun onBindViewHolder(holder: BusLocationsViewHolder, position: Int) {
        var dto = updateList[position]

        holder.locationsBinding.busLiveLocation.text = dto.addressLine

        var eventName: String? = when (dto.runningStatus) {
            BusRunningStatus.STARTED.name -> context.resources.getString(R.string.str_journey_start, dto.arrivalTime)
            BusRunningStatus.RUNNING.name -> context.resources.getString(R.string.str_journey_running, dto.arrivalTime)
            BusRunningStatus.BREAKDOWN.name -> context.resources.getString(R.string.str_journey_breakdown, dto.arrivalTime)
            BusRunningStatus.RESUMED.name -> context.resources.getString(R.string.str_journey_resume, dto.arrivalTime)
            BusRunningStatus.ENDED.name -> context.resources.getString(R.string.str_journey_end, dto.arrivalTime)
            else -> null
        }

        holder.locationsBinding.busArrivalTime.text = eventName

        if(position == updateList.size-1) {
            holder.locationsBinding.busProgressRecyclerView.adapter = BusLocationStepper(context, 1, true, dto.runningStatus, updateList.size)
        }

        setLocationProgress(holder.locationsBinding, position)
    }


    private fun setLocationProgress(locationsBinding: BusLocationsAdapterBinding, position: Int) {
        // Once laid out, the row height decides how many progress dots the previous row's stepper shows
        locationsBinding.root.post {
            // Example: a 112 px row gives (88/22)+1 = 5 dots, and a 30 px row gives 1. A 0 px row
            // gives -24/22 = -1 in integer division, so 0 dots.
            val progressCount = ((locationsBinding.root.height-24)/22)+1
            val list: Pair<Int, RecyclerView> = Pair(progressCount, locationsBinding.busProgressRecyclerView)
            // A rebind overwrites its slot. A new entry is added only when it is next in order, so
            // a row bound ahead of a gap is not stored.
            if (position < heightProgressPair.size) {
                heightProgressPair[position] = list
            } else if (position == heightProgressPair.size) {
                heightProgressPair.add(list)
            }
            if(position > 0) {
                // Fails when the previous row has no stored entry; the exception is printed and
                // that row keeps its stepper.
                try {
                    val pairs = heightProgressPair[position -1]
                    val dto = updateList[position -1]
                    pairs.second.adapter = BusLocationStepper(context, pairs.first, false, dto.runningStatus, updateList.size)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return updateList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses one row's holder for
     * another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun addNewLocation(routeJourneyDto: UpdateJourneyDto) {
        updateList.add(routeJourneyDto)
    }
}
