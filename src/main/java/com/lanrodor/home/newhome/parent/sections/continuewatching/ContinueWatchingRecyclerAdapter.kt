/*
 * Shows each unfinished video as a row with its title, watch length and thumbnail, and, for a
 * parent user, the name of the child it belongs to. The two constructor lists are read by the same
 * index, so entry i of childDetails belongs to entry i of continueWatchingVideoDetails. A row tap
 * passes its adapter position back through onVideoItemClicked, and the owner uses it to look up
 * both lists.
 */
package com.lanrodor.home.newhome.parent.sections.continuewatching

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

class ContinueWatchingRecyclerAdapter(private val context : Context,val childDetails : java.util.ArrayList<ChildMasterEntity>,val continueWatchingVideoDetails : java.util.ArrayList<VideoDetails>,private  val onVideoItemClicked: (Int) -> Unit) : RecyclerView.Adapter<ContinueWatchingRecyclerAdapter.ContinueWatchingViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContinueWatchingViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_continue_watching, parent, false)
        return ContinueWatchingViewHolder(v)

    }

    override fun onBindViewHolder(continueWatchingViewHolder: ContinueWatchingViewHolder, position: Int) {

        val childDetails =childDetails[position]
        val continueWatchingVideoDetails = continueWatchingVideoDetails[position]
        continueWatchingViewHolder.bindView(childDetails,continueWatchingVideoDetails)
    }

    override fun getItemCount(): Int {
        // The row count follows the video list, so childDetails must be at least as long or
        // binding a row throws.
        return continueWatchingVideoDetails.size
    }

    inner class ContinueWatchingViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        init{
            // The listener is set once per holder and reads adapterPosition at tap time, so a
            // recycled holder reports the row it currently shows.
            itemView.setOnClickListener { onVideoItemClicked(adapterPosition) }
        }
        fun bindView(childMasterEntity: ChildMasterEntity?,videoDetails: VideoDetails){

            itemView.findViewById<TextView>(R.id.tvVideoTitle).text = videoDetails.videoTitle
            itemView.findViewById<TextView>(R.id.tvVideoLength).text = videoDetails.getWatchLength()
            // The child name line only appears for the parent role with a child record; every
            // other case hides it.
            if(UserManager.getInstance().type == RoleType.parent.role && childMasterEntity != null){
                if(!childMasterEntity.firstName.isNullOrEmpty() || !childMasterEntity.lastName.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvChildName).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvChildName).text = childMasterEntity.firstName+ " " +childMasterEntity.lastName
                }else{
                    itemView.findViewById<TextView>(R.id.tvChildName).visibility = View.GONE
                    // With no name to show, this branch hides the line and loads the thumbnail
                    // itself before returning, giving the same thumbnail as the final line.
                    GlideUtility.loadFromImage(context,videoDetails.getVideoThumbURL(),R.drawable.video_background,itemView.findViewById<ImageView>(R.id.ivThumbnail))
                    return
                }
            }else{
                itemView.findViewById<TextView>(R.id.tvChildName).visibility = View.GONE
            }
            GlideUtility.loadFromImage(context,videoDetails.getVideoThumbURL(),R.drawable.video_background,itemView.findViewById<ImageView>(R.id.ivThumbnail))
        }
    }
}
