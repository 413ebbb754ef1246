/*
 * Draws a one-row stepper of dots for a journey update: each of the progressCount items binds one
 * freshly built View into its holder's FlexboxLayout. The first dot's look follows the running
 * status string and the currentLocation flag, and every later dot is small and light grey. Status
 * is matched against BusRunningStatus names, so a null or unknown status gives a grey first dot.
 */
package com.lanrodor.bustracking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.pelvovik.teno.R
import com.lanrodor.bustracking.enums.BusRunningStatus

class BusLocationStepper(
    val context: Context,
    private val progressCount: Int,
    private val currentLocation:Boolean,
    private val busRunningStatus:String?,
    private val journeyListSize:Int
) : RecyclerView.Adapter<BusLocationStepper.LocationStepperViewHolder>() {
    var parentLayout: FlexboxLayout? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationStepperViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bus_location_stepper, parent, false)
        // Keeps the most recently inflated root; each bind adds its dot to the layout of the holder
        // passed in.
        parentLayout = view as? FlexboxLayout
        return LocationStepperViewHolder(view)
    }

    override fun getItemCount(): Int {
        return progressCount
    }

    override fun onBindViewHolder(holder: LocationStepperViewHolder, position: Int) {
        val itemView = View(context)
        // mutate() gives this view its own drawable state, so setTint here does not recolour other
        // users of circle_dot.
        var drawable = ContextCompat.getDrawable(context, R.drawable.circle_dot)?.mutate()
        itemView.layoutParams = FlexboxLayout.LayoutParams(24, 24)
        if (position == 0) {
            // A STARTED journey only counts as current while it is the sole update, that is while
            // journeyListSize is 1.
            if(busRunningStatus == BusRunningStatus.STARTED.name && journeyListSize == 1) {
                drawable?.setTint(ContextCompat.getColor(context, R.color.attendance_approved))
            } else if((busRunningStatus == BusRunningStatus.RUNNING.name || busRunningStatus == BusRunningStatus.RESUMED.name) && currentLocation) {
                drawable?.setTint(ContextCompat.getColor(context, R.color.attendance_approved))
            } else if(busRunningStatus == BusRunningStatus.BREAKDOWN.name) {
                drawable?.setTint(ContextCompat.getColor(context, R.color.attendance_notmarked))
            } else if(busRunningStatus == BusRunningStatus.ENDED.name) {
                // The destination icon replaces the dot untinted and takes its own natural size
                // through WRAP_CONTENT.
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_route_destination)
                itemView.layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
            } else {
                drawable?.setTint(ContextCompat.getColor(context, R.color.grey600))
            }
        } else {
            // Trailing dots are 12 by 12 pixels, and the top margin of 14 drops them down from the
            // top of the row.
            val flexParam = FlexboxLayout.LayoutParams(12, 12)
            flexParam.setMargins(4, 14, 4, 0)
            itemView.layoutParams = flexParam
            drawable?.setTint(ContextCompat.getColor(context, R.color.greyE5))
        }
        itemView.background = drawable
        val holderLayout = holder.itemView as? FlexboxLayout
        // Holders are recycled, so the old dot is cleared first; without this each rebind would
        // append another dot.
        holderLayout?.removeAllViews()
        holderLayout?.addView(itemView)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class LocationStepperViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
}
