/*
 * Shows subjects as rows with a name and an image, and reports taps through the listener as the
 * tapped row's position. onBindViewHolder stores the position in each row view's tag, and the
 * listener that ViewHolder installs reads that tag back. setVideosSubjectData swaps the list
 * reference without calling any notify method, so the caller must trigger a redraw.
 */
package com.lanrodor.prime.video.parent.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.prime.video.parent.common.entity.VideoSubject

class VideosSubjectListAdapter(private val recyclerItemSelectionListener: RecyclerItemSelectionListener) :
    RecyclerView.Adapter<VideosSubjectListAdapter.ViewHolder>() {

    var videosSubjectdataSet: List<VideoSubject> = ArrayList()

    override fun getItemCount(): Int {
        return videosSubjectdataSet.size
    }

    /**
     * The listener is installed once per holder but reads the tag at click time, so a recycled
     * holder reports its current position.
     */
    class ViewHolder(v: View, recyclerItemSelectionListener: RecyclerItemSelectionListener) :
        RecyclerView.ViewHolder(v) {
        init {
            v.setOnClickListener {
                recyclerItemSelectionListener.onRecyclerItemSelected(
                    v.tag as Int
                )
            }
        }
    }

    /**
     * The tag must be an Int, because the holder's listener casts it with as Int.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (videosSubjectdataSet[position]).let { data ->
            holder.itemView.tag = position
            holder.itemView.findViewById<TextView>(R.id.tv_subject_name).text = data.subject
            // subjectImage is used as a drawable resource id.
            holder.itemView.findViewById<ImageView>(R.id.iv_subject_image).setImageResource(data.subjectImage)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_videos_subject_list, parent, false)

        return ViewHolder(v, recyclerItemSelectionListener)
    }


    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    fun getVideosSubjectData(position: Int): VideoSubject {
        return videosSubjectdataSet[position]
    }

    /**
     * The new list is held by reference, and nothing notifies the RecyclerView here.
     */
    fun setVideosSubjectData(videosSubjectData: List<VideoSubject>) {
        this.videosSubjectdataSet = videosSubjectData
    }
}
