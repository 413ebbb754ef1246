/*
 * Two worksheet kinds; GlobalWorksheet starts as GENERATED unless set otherwise.
 */
package com.lanrodor.global.worksheets.common;

public enum GlobalWorksheetType {

    GENERATED,
    AUTHORED
}
