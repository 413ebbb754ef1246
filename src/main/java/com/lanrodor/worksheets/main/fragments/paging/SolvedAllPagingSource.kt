/*
 * Loads solved items from the service page by page, with integer keys that start at zero. Each
 * load requests one page and links the previous and next keys, and getRefreshKey maps the anchor
 * position back to a page key.
 */
package com.lanrodor.worksheets.main.fragments.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.main.dto.SolvedDto

class SolvedAllPagingSource(
    private val mWorksheetService: WorksheetService
) : PagingSource<Int, SolvedDto>() {

    companion object {
        private const val TAG = "SolvedLanguagesPagingSource"
    }

    override fun getRefreshKey(state: PagingState<Int, SolvedDto>): Int? {
        // This takes the anchor page's key as its prevKey plus one, for example 3 after prevKey 2.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SolvedDto> {
        return try {

            val page = params.key ?: 0
            val response = mWorksheetService.solvedAllApi(page.toString(), "10")

            // Backward loading ends at page 0, and forward loading ends once the service returns
            // an empty list.
            LoadResult.Page(
                data = response,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (response.isNotEmpty()) page + 1 else null
            )


        } catch (e: Exception) {
            // Failures come back as an error result, so the pager can report them.
            LoadResult.Error(e)
        }
    }
}
