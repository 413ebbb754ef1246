/*
 * Pages homework items from the service's solved-languages call by zero-based page number. load
 * builds each page with adjacent keys, and getRefreshKey chooses a reload key near the current
 * anchor.
 */
package com.lanrodor.worksheets.main.fragments.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.main.dto.HomeworkDto

class SolvedLanguagesPagingSource(
    private val mWorksheetService: WorksheetService
) : PagingSource<Int, HomeworkDto>() {

    companion object {
        private const val TAG = "SolvedAllPagingSource"
    }

    override fun getRefreshKey(state: PagingState<Int, HomeworkDto>): Int? {
        // This gives null when there is no anchor, which makes the pager use its initial key.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, HomeworkDto> {
        return try {

            // A null key means the first load, so page 0 is requested.
            val page = params.key ?: 0
            val response = mWorksheetService.solvedLanguagesApi(page.toString(), "10")

            // Page 0 gets no prevKey, and an empty list gets no nextKey. A non-empty page 2
            // therefore links keys 1 and 3.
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
