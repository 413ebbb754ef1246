/*
 * Shares one Retrofit GroupServices, built from the app's rest adapter, and forwards each group
 * call to it, handing back its Maybe as is for the caller to subscribe to.
 */
package com.lanrodor.main.repository

import com.lanrodor.main.dao.GroupListDto
import com.lanrodor.main.dao.GroupResponseDto
import com.lanrodor.main.services.GroupServices
import com.lanrodor.network.TenoRestAdapter

import io.reactivex.Maybe

object GroupsRepository {
    /**
     * Created on first access to the object, so the rest adapter must be usable by then.
     */
    private val service: GroupServices =
            TenoRestAdapter.service.create(GroupServices::class.java)

    fun getGroups(params:String):Maybe<GroupListDto> = service.getGroups(params)

    fun subscribeGruop(params: String):Maybe<GroupResponseDto> = service.subscribeGroup(params)

    fun unsubscribeGruop(params: String):Maybe<GroupResponseDto> = service.unsubscribeGroup(params)
}
