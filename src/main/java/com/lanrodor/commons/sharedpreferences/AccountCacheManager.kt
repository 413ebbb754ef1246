/*
 * Keeps one UserAccount in memory and serves its tokens, ids, relations and school owners to
 * callers. The account is loaded from UserProfile when the object is first touched. Every setter
 * writes the whole account back through UserProfile.
 */
package com.lanrodor.commons.sharedpreferences

import com.lanrodor.registration.entity.SchoolOwner
import com.lanrodor.registration.entity.UserAccount
import com.lanrodor.registration.entity.UserRelation

object AccountCacheManager {
    private var userAccount: UserAccount? = null;

    /**
     * Runs once, on first access, so the cache starts with whatever UserProfile already holds.
     */
    init {
        userAccount = UserProfile.getAccountDetails()
    }

    fun clear() {
        // Only drops the in-memory copy and does not write to UserProfile. The stored account
        // stays until another setter saves.
        userAccount = null;
    }

    fun getAccountDetails(): UserAccount? {
        return userAccount;
    }

    fun getAccountId(): Int? {
        return userAccount?.accountId;
    }

    fun getAccountRefreshToken(): String? {
        return userAccount?.accountRefreshToken;
    }

    fun getAccountToken(): String? {
        return userAccount?.accountToken;
    }

    fun getRelation(): List<UserRelation>? {
        return userAccount?.userRelations
    }

    fun getSchoolOwners(): List<SchoolOwner>? {
        return userAccount?.schoolOwners
    }

    fun setAccountDetails(userAccount: UserAccount) {
        // Replaces the whole account, and is the only setter that works when nothing is loaded
        // yet.
        this.userAccount = userAccount;
        saveAccountDetails();
    }

    fun setAccountId(accountId: Int) {
        // With no account loaded, the safe call skips the write, but saveAccountDetails still runs
        // and passes null to UserProfile.
        userAccount?.accountId = accountId;
        saveAccountDetails();
    }

    fun setAccountRefreshToken(accountRefreshToken: String) {
        userAccount?.accountRefreshToken = accountRefreshToken;
        saveAccountDetails();
    }

    fun setAccountToken(accountToken: String) {
        userAccount?.accountToken = accountToken;
        saveAccountDetails();
    }

    fun setRelations(userRelations: List<UserRelation>) {
        userAccount?.userRelations = userRelations
        saveAccountDetails();
    }

    fun setSchoolOwners(schoolOwners: List<SchoolOwner>) {
        userAccount?.schoolOwners = schoolOwners
        saveAccountDetails();
    }

    /**
     * Always saves the full object, not just the changed field.
     */
    private fun saveAccountDetails() {
        UserProfile.setAccountDetails(userAccount)
    }


}
