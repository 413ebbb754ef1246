/*
 * A PagerAdapter with two fixed pages, each a layout inflated for its position, tagged with that
 * position and added to the container. Because instantiateItem returns the page view itself,
 * isViewFromObject can match pages by identity, and destroyItem removes that same view. Page
 * titles follow the same position order.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.pelvovik.teno.R

class VideoStatsViewPagerAdapter(context:Context):PagerAdapter() {

    var context:Context=context

    /**
     * Positions other than 0 and 1 return before anything is added to the container, and getCount
     * keeps the pager to those two.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater= LayoutInflater.from(context)
        lateinit var view: ViewGroup

        when(position){
            0->{ view = layoutInflater.inflate(R.layout.view_worksheets_solved, container, false) as ViewGroup}
            1->{ view = layoutInflater.inflate(R.layout.view_worksheets_shared, container, false) as ViewGroup}
            else -> { return -1}
        }
        view.tag=position
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0->{"Solved by students"}
            1->{"Shared by teachers"}
            else->{
                super.getPageTitle(position)
            }
        }
    }

    /**
     * Fixed at 2 to match the two cases handled in instantiateItem and getPageTitle.
     */
    override fun getCount(): Int {
        return 2
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view==`object`
    }
}
