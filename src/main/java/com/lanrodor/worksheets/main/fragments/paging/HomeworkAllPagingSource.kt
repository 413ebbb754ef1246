/*
 * Loads worksheet details from the service one zero-based page at a time. load fetches the page
 * for a key and links its neighbouring keys, and getRefreshKey picks the key to reload around the
 * visible position.
 */
package com.lanrodor.worksheets.main.fragments.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto

class HomeworkAllPagingSource(
    val mWorksheetService: WorksheetService
) :
    PagingSource<Int, WorksheetsDetailsDto>() {

    companion object {
        private const val TAG = "HomeworkAllPagingSource"
    }

    override fun getRefreshKey(state: PagingState<Int, WorksheetsDetailsDto>): Int? {
        // This recovers the anchor page's own key from a neighbour: prevKey 2 gives 3, and page 0
        // (prevKey null, nextKey 1) gives 0.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, WorksheetsDetailsDto> {
        return try {

            val page = params.key ?: 0
            val response = mWorksheetService.homeworkAllApi(page.toString(), "10","true")

            // Page 0 has no previous key, and an empty response stops forward loading, so a
            // non-empty page 5 links keys 4 and 6.
            LoadResult.Page(
                data = response,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (response.isNotEmpty()) page + 1 else null
            )


        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
