/*
 * Lists the two categories a worksheet search result can carry.
 */
package com.lanrodor.worksheets.suggestivesearch.entity

enum class WorksheetCategory {
    GLOBAL_WORKSHEET,
    WORKSHEET;
}
