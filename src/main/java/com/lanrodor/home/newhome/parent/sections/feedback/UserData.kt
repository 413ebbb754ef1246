/*
 * Gson model of a user's first name, last name and numeric id. Its toString returns the display
 * name built by Helper.getUserName.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.Helper

data class UserData (
    @Expose
    @SerializedName("first-name")
    val firstName: String,
    @Expose
    @SerializedName("last-name")
    val lastName: String,
    @Expose
    @SerializedName("id")
    val userId : Int
){
    override fun toString(): String {
        return Helper.getUserName(firstName, lastName)
    }
}
