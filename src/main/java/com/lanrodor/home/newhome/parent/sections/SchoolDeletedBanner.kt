/*
 * Home-screen banner about a deleted school. Binding loads a fixed drawable into the banner image.
 * The close icon collapses the row and saves through ConfigSettings that the user closed the
 * banner.
 */
package com.lanrodor.home.newhome.parent.sections

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel

class SchoolDeletedBanner(
    view: View,
    fragment: Fragment,
    tenoHomeViewModel: NewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : BaseSegmentViewHolder(
    view,
    fragment.activity as Context,
    fragment.activity as AppCompatActivity,
    tenoHomeViewModel,
    onSegmentClickedListener
) {
    companion object {
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            tenoHomeViewModel: NewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): SchoolDeletedBanner {
            return SchoolDeletedBanner(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.segment_school_deleted_banner, parent, false),
                fragment, tenoHomeViewModel, onSegmentClickedListener
            )

        }
    }

    init {
        itemView.findViewById<ImageView>(R.id.iv_close_banner).setOnClickListener {
            // Height 0 together with GONE removes the row's space in the list at once. The closed
            // state is then persisted.
            itemView.layoutParams.height = 0
            itemView.visibility = View.GONE
            ConfigSettings.setIsBannerClosedByUser(true)
        }
    }

    /**
     * The segment data is not used. The same drawable serves as the placeholder and as the image
     * to load.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        GlideUtility.loadFromResourceId(
            context,
            R.drawable.delete_school_banner,
            R.drawable.delete_school_banner,
            itemView.findViewById<ImageView>(R.id.ivSchoolDelete)
        )
    }
}
