/*
 * Pairs a class name with its numeric id, both fields marked @Expose for Gson.
 */
package com.lanrodor.commons.entities

import com.google.gson.annotations.Expose

data class ClassDetails(
        @Expose
        var name:String,
        @Expose
        var id:Long,
)
