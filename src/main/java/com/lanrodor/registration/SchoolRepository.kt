/*
 * Exposes school invitation and configuration calls through one shared Retrofit service, created
 * once when the object is first used.
 */
package com.lanrodor.registration

import com.lanrodor.network.RestServiceProvider
import com.lanrodor.registration.entity.InvitationDetails

import io.reactivex.Maybe
import io.reactivex.Single

import retrofit2.Response

object SchoolRepository {
    private var schoolService =
        RestServiceProvider.getNewServiceProvider().create(SchoolService::class.java)

    /**
     * andThen subscribes to the invited-admin lookup only after the invite POST completes. If the
     * invite fails, the error ends the stream and the lookup never runs. The principal variant
     * below works the same way.
     */
    fun inviteSchoolAdmin(inviteRequestDTO: HashMap<String, Any>): Maybe<Response<InvitationDetails>> {
        return schoolService.inviteSchoolAdmin(inviteRequestDTO)
            .andThen(getInvitedAdmin())
    }

    fun inviteSchoolPrincipal(inviteRequestDTO: HashMap<String, Any>): Maybe<Response<InvitationDetails>> {
        return schoolService.inviteSchoolPrincipal(inviteRequestDTO)
            .andThen(getInvitedPrincipal())
    }

    fun getInvitedAdmin(): Maybe<Response<InvitationDetails>> {
        return schoolService.getInvitedAdmin()
    }

    fun getInvitedPrincipal(): Maybe<Response<InvitationDetails>> {
        return schoolService.getInvitedPrincipal()
    }

    fun getSchoolConfig(accessToken: String, schoolId: Int): Single<SchoolConfigResponseDto> {
        return schoolService.getSchoolConfig(accessToken, schoolId)
    }
}
