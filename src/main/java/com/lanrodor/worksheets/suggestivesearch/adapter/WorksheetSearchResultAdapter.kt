/*
 * Turns search result sections into one flat list of header, item and separator rows and shows
 * them in a RecyclerView. setData flattens the sections through
 * getResultListWithHeaderAndSeparator and then redraws every row. getItemViewType returns a layout
 * resource id per row, and both onCreateViewHolder and onBindViewHolder use that id to pick the
 * holder and the bind step. Subject icons are looked up once per title and kept in a map for the
 * life of the adapter, and clicks reach the caller as a position in the flattened list.
 */
package com.lanrodor.worksheets.suggestivesearch.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultItemType
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType
import com.lanrodor.prime.video.parent.common.SubjectDrawableUtility
import com.lanrodor.worksheets.suggestivesearch.adapter.viewholder.WorksheetSearchResultHeaderViewHolder
import com.lanrodor.worksheets.suggestivesearch.adapter.viewholder.WorksheetSearchResultItemViewHolder
import com.lanrodor.worksheets.suggestivesearch.adapter.viewholder.WorksheetSearchResultSeparatorViewHolder
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetCategory
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultAdapterItem
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultSection

/**
 * The list passed to the constructor is shown as given, with no headers or separators added; only
 * setData builds the flattened form.
 */
class WorksheetSearchResultAdapter(
    private val context: Context,
    private var searchResultList: List<WorksheetSearchResultAdapterItem>,
    private val onSearchResultClicked: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Caches subject name -> drawable resource id
    private val subjectIconResourceIdMap = mutableMapOf<String, Int>()

    /**
     * viewType is a layout id from getItemViewType, so each value that method can return has a
     * branch here, and any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.row_search_result_header ->
                WorksheetSearchResultHeaderViewHolder.create(parent, context)
            R.layout.row_search_result_item ->
                WorksheetSearchResultItemViewHolder.create(parent, context, onSearchResultClicked)
            R.layout.row_search_result_separator ->
                WorksheetSearchResultSeparatorViewHolder.create(parent, context)
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    override fun getItemCount() = searchResultList.size

    /**
     * Separator rows have no branch because they carry no data to bind. Rows built by
     * getResultListWithHeaderAndSeparator always have a non-null worksheetSearchResultItem for
     * headers and items, which the !! relies on.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.row_search_result_header ->
                (holder as WorksheetSearchResultHeaderViewHolder)
                    .bindTo(getItem(position).worksheetSearchResultItem!!)
            R.layout.row_search_result_item -> {
                val item = getItem(position).worksheetSearchResultItem!!
                // Only subject results get an icon id; every other type passes -1, and the item
                // view holder reads the id only in its subject branch.
                val iconResourceId =
                    if(item.type == ResultType.SUBJECT) getSubjectDrawableIconResourceId(item.title)
                    else -1

                (holder as WorksheetSearchResultItemViewHolder)
                    .bindTo(
                        item,
                        iconResourceId
                    )
            }
        }
    }

    /**
     * The when covers every ResultItemType value, so it needs no else branch.
     */
    override fun getItemViewType(position: Int) = when(getItem(position).itemType) {
        ResultItemType.HEADER -> R.layout.row_search_result_header
        ResultItemType.ITEM -> R.layout.row_search_result_item
        ResultItemType.SEPARATOR -> R.layout.row_search_result_separator
    }

    fun getItem(position: Int) = searchResultList[position]

    fun setData(searchResultList: List<WorksheetSearchResultSection>) {
        this.searchResultList = getResultListWithHeaderAndSeparator(searchResultList)
        notifyDataSetChanged()
    }

    /**
     * Each section adds a header row, then its items in order, then a closing separator. For
     * example, sections with 2 and 0 items give header, item, item, separator, header, separator:
     * six rows. An empty input gives an empty list.
     */
    private fun getResultListWithHeaderAndSeparator(searchResultList: List<WorksheetSearchResultSection>): List<WorksheetSearchResultAdapterItem> {
        val resultList = mutableListOf<WorksheetSearchResultAdapterItem>()
        searchResultList.forEach {
            resultList.add(
                WorksheetSearchResultAdapterItem(
                WorksheetSearchResultItem(
                    it.title,
                    it.type,
                    null,
                    WorksheetCategory.WORKSHEET
                ),
                    ResultItemType.HEADER)
            )
            it.items.forEach { item ->
                resultList.add(WorksheetSearchResultAdapterItem(item, ResultItemType.ITEM))
            }
            resultList.add(WorksheetSearchResultAdapterItem(null, ResultItemType.SEPARATOR))
        }
        return resultList
    }

    /**
     * Returns -1 for a null title. The first call for a title reads the image name from the
     * subject data, resolves it to a drawable id and stores it, so later binds of the same title
     * reuse the map. The final !! holds because the value was either just stored or found through
     * containsKey.
     */
    private fun getSubjectDrawableIconResourceId(subject: String?): Int {
        return if (subject == null) -1
        else {
            (if (subjectIconResourceIdMap.containsKey(subject))
                subjectIconResourceIdMap[subject]
            else {
                val resourceId =
                    SubjectDrawableUtility
                        .getSubjectDrawableResourceByImageName(
                            SubjectDrawableUtility.getSubjectDataByName(
                                subject
                            )[SubjectDrawableUtility.IMAGE_NAME] as String
                        )
                subjectIconResourceIdMap[subject] = resourceId
                resourceId
            })!!
        }
    }
}
