/*
 * Fetches a user's recent memories page by page, passing every argument unchanged to a shared
 * ReportService and returning its Single without subscribing to it or transforming it.
 */
package com.lanrodor.home.newhome.principal.dashboard.memories

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.newhome.principal.dashboard.ReportService
import com.lanrodor.home.newhome.principal.dto.MemoriesDetails
import com.lanrodor.network.TenoRestAdapter
import io.reactivex.Single

object MemoriesRepository {

    /**
     * Created once, when the object is first used, and shared by every caller.
     */
    private val service =
        TenoRestAdapter.getService().create(ReportService::class.java)

    fun getRecentMemories(
        accessToken: String,
        userId: Int,
        schoolId: Int,
        page: Int,
        size: Int
    ): Single<ResponseEntity<List<MemoriesDetails>>> {
        return service.getRecentMemories(
            accessToken,
            userId,
            schoolId,
            page,
            size
        )
    }
}
