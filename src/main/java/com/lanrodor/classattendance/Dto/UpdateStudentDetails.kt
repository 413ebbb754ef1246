/*
 * Wraps a list of StudentDataDto records as one payload.
 */
package com.lanrodor.classattendance.Dto

import com.lanrodor.reportcard.entities.StudentDataDto

data class UpdateStudentDetails(val studentData : List<StudentDataDto>)
