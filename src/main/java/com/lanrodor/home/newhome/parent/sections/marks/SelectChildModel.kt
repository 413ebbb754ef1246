/*
 * Row data for the child list: one changeable child name per row.
 */
package com.lanrodor.home.newhome.parent.sections.marks

data class SelectChildModel(var mChildName: String)
