/*
 * Keeps the active UserRelation in memory and exposes its ids, tokens and role. It mirrors
 * AccountCacheManager: the relation is loaded from UserProfile on first access, getters read from
 * the cached object, and every setter saves the whole relation back through UserProfile.
 */
package com.lanrodor.commons.sharedpreferences

import com.lanrodor.registration.entity.UserRelation
import com.lanrodor.registration.entity.UserRole

object RelationCacheManager {

    private var activeUserRelation: UserRelation? = null

    /**
     * Runs once, on first access, so the cached relation matches what UserProfile held at that
     * moment.
     */
    init {
        activeUserRelation = UserProfile.getRelationDetails()
    }

    fun clear() {
        // Clears memory only. The relation saved in UserProfile stays until the next setter call
        // overwrites it.
        activeUserRelation = null;
    }

    fun getRelationDetails(): UserRelation? {
        return activeUserRelation;
    }

    fun getAccountRelationId(): Int? {
        return activeUserRelation?.accountRelationId;
    }

    fun getAccountRelationRefreshToken(): String? {
        return activeUserRelation?.accountRelationRefreshToken;
    }

    fun getAccountRelationToken(): String? {
        return activeUserRelation?.accountRelationToken;
    }

    fun getRole(): UserRole? {
        return activeUserRelation?.role;
    }

    fun setRelationDetails(userRelation: UserRelation) {
        // Switches the active relation, and is the only setter that fills an empty cache.
        this.activeUserRelation = userRelation;
        saveActiveRelationDetails();
    }

    fun setAccountRelationId(accountRelationId: Int) {
        // If no relation is active, the field write is skipped, but saving still runs and passes
        // null to UserProfile.
        activeUserRelation?.accountRelationId = accountRelationId
        saveActiveRelationDetails();
    }

    fun setAccountRelationRefreshToken(accountRelationRefreshToken: String) {
        activeUserRelation?.accountRelationRefreshToken = accountRelationRefreshToken
        saveActiveRelationDetails();
    }

    /**
     * Writes the token and saves it.
     */
    fun setAccountRelationToken(accountRelationToken: String) {
        activeUserRelation?.accountRelationToken = accountRelationToken
        saveActiveRelationDetails();
    }

    /**
     * Writes the role and saves it.
     */
    fun setRole(userRole: UserRole) {
        activeUserRelation?.role = userRole;
        saveActiveRelationDetails();
    }

    private fun saveActiveRelationDetails() {
        // Saves the full relation object, so every field, not just the changed one, is written.
        UserProfile.setRelationDetails(activeUserRelation)
    }

}
