/*
 * Holds only an answer's integer id, with data-class equality and copy.
 */
package com.lanrodor.worksheets.main.dto

data class AnswersDto(

	var mId: Int
)
