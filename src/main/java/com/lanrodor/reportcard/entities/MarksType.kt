/*
 * Names the two ways a mark can be recorded: score or grade.
 */
package com.lanrodor.reportcard.entities

enum class MarksType{
    score,
    grade
}
