/*
 * A single shared object that looks up a user by id through the user DAO of a database built on
 * first access.
 */
package com.lanrodor.diary

import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.UserMasterDAO
import com.lanrodor.entities.UserEntity

/**
 * Reading user details from DB.
 *
 */
object UserMasterRepository {
    private val userMaster: UserMasterDAO = TenoAppDatabase.buildDatabase().userMasterDAO()

    fun getUserDetailsById(id: Int): UserEntity? {
        return userMaster.getUserDetailsById(id)
    }
}
