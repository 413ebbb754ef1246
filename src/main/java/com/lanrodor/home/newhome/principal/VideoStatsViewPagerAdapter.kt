/*
 * Supplies two fixed pages to a ViewPager: one layout for videos watched by students and one for
 * videos shared by teachers. Each page is inflated when requested and added to the container, and
 * the inflated view itself serves as the page key. For that reason isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.lanrodor.home.newhome.principal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.pelvovik.teno.R

class VideoStatsViewPagerAdapter(var context: Context) : PagerAdapter() {


    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // getCount caps positions at 0 and 1, so the else branch is not reached from the pager.
        when (position) {

            0 -> {
                val inflater = LayoutInflater.from(context)
                val layout = inflater.inflate(R.layout.view_videos_watched, container, false) as ViewGroup
                container.addView(layout)
                return layout
            }

            1 -> {
                val inflater = LayoutInflater.from(context)
                val layout = inflater.inflate(R.layout.view_videos_shared, container, false) as ViewGroup
                container.addView(layout)
                return layout
            }

            else -> return -1
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast assumes both page layouts have a ConstraintLayout root; any other root type
        // throws here.
        container.removeView(obj as ConstraintLayout)
    }

    override fun getPageTitle(position: Int): CharSequence? {


        return when (position) {
            0 -> {
                "Watched by students"
            }

            1 -> {
                "Shared by teachers"
            }

            else -> return super.getPageTitle(position)
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }
}
