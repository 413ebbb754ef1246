/*
 * Singleton that calls the fee-stats endpoints, filling in the school id from the UserManager
 * instance and both auth tokens, so callers pass only the preset and optional dates. The Retrofit
 * service is built once, when the object is first used.
 */
package com.lanrodor.home.newhome.principal.dashboard.feestats

import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.principal.dto.FeeStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.network.TenoRestAdapter

import io.reactivex.Single

import java.util.ArrayList

object FeeStatRepository {

    private val service = TenoRestAdapter.getService().create(FeeStatService::class.java)
    private val um = UserManager.getInstance()

    fun getFeeStats(presetId: String, fromDate: String?, toDate: String?): Single<FeeStatDTO> {
        return service.getFeeStats(um.schoolId, AccountCacheManager.getAccountToken()!!, um.accessToken, presetId, fromDate, toDate)
    }

    /**
     * The presets come back sorted by FilterDto's natural order. The list is sorted in place and
     * passed on, not copied.
     */
    fun getFeeStatsPresets(): Single<ArrayList<FilterDto>> {
        return service.getFeeStatsPresets(AccountCacheManager.getAccountToken()!!, um.accessToken)
                .map(::sortPresets)
    }

    // Sorts the presets in place and returns the same list
    private fun sortPresets(it: ArrayList<FilterDto>): ArrayList<FilterDto> {
        it.sort()
        return it
    }
}
