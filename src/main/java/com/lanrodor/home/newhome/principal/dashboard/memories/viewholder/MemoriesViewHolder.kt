/*
 * Holds one memory row and loads that entry's thumbnail into the row's image view through
 * GlideUtility, using the fragment's activity and a stub drawable. The center-crop and
 * rounded-corner transformation is built once when the holder is constructed, so every bind reuses
 * it. create inflates the row layout and wraps it in a new holder.
 */
package com.lanrodor.home.newhome.principal.dashboard.memories.viewholder

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.home.newhome.principal.dto.MemoriesDetails

class MemoriesViewHolder(itemView: View, val fragment: Fragment) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The corner radius comes from a dimension resource converted to whole pixels, so it follows
     * screen density.
     */
    val radius: Int = fragment.resources.getDimensionPixelSize(R.dimen.principal_dashboard_memories_icon_rounded_corner_radius)
    val transformations = MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(radius))

    fun bindTo(memoriesDetails: MemoriesDetails) {
        GlideUtility.loadFromBitmap(fragment.activity,
            memoriesDetails.thumbnailURL,
            R.drawable.stub_home_recycler,
            itemView.findViewById(R.id.iv_memories),
            transformations)

    }

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup, fragment: Fragment): MemoriesViewHolder {
            // attachToRoot is false because RecyclerView, not the inflater, adds the row to
            // parent.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_memories, parent, false)
            return MemoriesViewHolder(view, fragment)
        }
    }
}
