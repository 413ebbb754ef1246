/*
 * Shows grouped search results in a RecyclerView as one flat list of header, result and separator
 * rows. setData turns sections into that flat list. Each row's itemType picks a layout id, and
 * that id doubles as the view type that onCreateViewHolder and onBindViewHolder switch on. Clicks
 * on result rows report the adapter position, which the caller can resolve with getItem. Subject
 * icon resource ids are looked up once per title and cached for later binds.
 */
package com.lanrodor.prime.video.common.suggestivesearch.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder.VideoSearchResultHeaderViewHolder
import com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder.VideoSearchResultItemViewHolder
import com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder.VideoSearchResultSeparatorViewHolder
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultItemType
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultAdapterItem
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultItem
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultSection
import com.lanrodor.prime.video.parent.common.SubjectDrawableUtility

/**
 * The initial list is used as already-flattened rows; only setData adds headers and separators.
 */
class VideoSearchResultAdapter(private val context: Context, private var searchResultList: List<VideoSearchResultAdapterItem>, private val onSearchResultClicked: (position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps a subject title to its drawable resource id and lives as long as the adapter, so
     * rebinding a subject row skips the lookup.
     */
    private val subjectIconResourceIdMap: MutableMap<String, Int> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            R.layout.row_search_result_item -> {
                VideoSearchResultItemViewHolder.create(parent, context, onSearchResultClicked)
            }
            R.layout.row_search_result_separator -> {
                VideoSearchResultSeparatorViewHolder.create(parent, context)
            }
            R.layout.row_search_result_header -> {
                VideoSearchResultHeaderViewHolder.create(parent, context)
            }
            else -> {
                // Reached only if getItemViewType returns an id that is not handled here.
                throw IllegalArgumentException("unknown view type")
            }
        }
    }

    override fun getItemCount() = searchResultList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when(getItemViewType(position)) {

            R.layout.row_search_result_item -> {
                val item = getItem(position).videoSearchResultItem!!
                // -1 tells the view holder there is no subject icon; only SUBJECT results get a
                // real id.
                var subjectIconResourceId = -1

                if(item.type == ResultType.SUBJECT) {
                    subjectIconResourceId = getSubjectDrawableIconResourceId(item.title)
                }

                (holder as VideoSearchResultItemViewHolder).bindTo(item, subjectIconResourceId)
            }
            // Separator rows have no case here because they carry no data to bind.
            R.layout.row_search_result_header -> {
                val item = getItem(position).videoSearchResultItem!!
                (holder as VideoSearchResultHeaderViewHolder).bindTo(item)
            }

        }
    }

    /**
     * Layout ids serve as view types, so each row kind maps to a distinct, stable integer.
     */
    override fun getItemViewType(position: Int): Int {
        val itemType = searchResultList[position].itemType
        return when (itemType){
            ResultItemType.ITEM -> R.layout.row_search_result_item
            ResultItemType.HEADER -> R.layout.row_search_result_header
            ResultItemType.SEPARATOR -> R.layout.row_search_result_separator
        }
    }

    fun getItem(position: Int) = searchResultList[position]

    fun setData(searchResultList: List<VideoSearchResultSection>) {
        this.searchResultList = getResultListWithHeaderAndSeparator(searchResultList)
        notifyDataSetChanged()
    }


    /*
    *  This method merges items of all sections into a single list
    *  adds separators after each section items list
    * */
    private fun getResultListWithHeaderAndSeparator(searchResultList: List<VideoSearchResultSection>): List<VideoSearchResultAdapterItem> {
        val list: MutableList<VideoSearchResultAdapterItem> = mutableListOf()
        // For section A with two items and section B with none, the result is header A, item,
        // item, separator, header B, separator, which is six rows.
        searchResultList.forEach { section ->
            list.add(VideoSearchResultAdapterItem(videoSearchResultItem = VideoSearchResultItem(section.title, section.type, null, null, null), itemType = ResultItemType.HEADER))
            section.items.forEach { item ->
                list.add(VideoSearchResultAdapterItem(item, itemType = ResultItemType.ITEM))
            }
            // A separator follows every section, the last one included.
            list.add(VideoSearchResultAdapterItem(videoSearchResultItem = null, itemType = ResultItemType.SEPARATOR))
        }
        return list
    }

    private fun getSubjectDrawableIconResourceId(subject: String?): Int {
        // A null title skips the lookup and falls through to -1.
        subject?.let { title ->
            if(subjectIconResourceIdMap.containsKey(title)) {
                return subjectIconResourceIdMap[title]!!
            } else {
                val subjectData = SubjectDrawableUtility.getSubjectDataByName(title)
                // Expects the subject data to hold a String under IMAGE_NAME; the cast throws
                // otherwise.
                val imageName = subjectData[SubjectDrawableUtility.IMAGE_NAME] as String
                val drawableResId = SubjectDrawableUtility.getSubjectDrawableResourceByImageName(imageName)
                subjectIconResourceIdMap[title] = drawableResId
                return drawableResId
            }
        }
        return -1
    }

}
