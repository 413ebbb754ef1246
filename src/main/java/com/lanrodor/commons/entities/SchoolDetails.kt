/*
 * Joins a school's integer id and name with its BoardDto.
 */
package com.lanrodor.commons.entities

import com.lanrodor.profile.teacher.BoardDto

data class SchoolDetails(
    val schoolId:Int,
    val schoolName:String,
    val boardDto: BoardDto
)
