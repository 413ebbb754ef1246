/*
 * Pairs a nullable worksheet search result with a ResultItemType, and both fields can be
 * reassigned after construction.
 */
package com.lanrodor.worksheets.suggestivesearch.entity

import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultItemType

data class WorksheetSearchResultAdapterItem(
    var worksheetSearchResultItem: WorksheetSearchResultItem?,
    var itemType: ResultItemType,
)
