package com.lanrodor.registration

import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.registration.entity.UserRole

/**
 * Answers from the cached user account whether the school already has a registered principal or
 * admin (the account's school owners).
 */
object AccountUtility {
    val isPrincipalRegistered: Boolean
        get() = hasOwner(UserRole.PRINCIPAL)

    val isAdminRegistered: Boolean
        get() = hasOwner(UserRole.ADMIN)

    private fun hasOwner(role: UserRole): Boolean =
        AccountCacheManager.getSchoolOwners()?.any { it.role == role } ?: false
}
