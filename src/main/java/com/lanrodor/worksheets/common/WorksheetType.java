/*
 * Two kinds of worksheet, generated or authored, with no attached behaviour.
 */
package com.lanrodor.worksheets.common;

public enum WorksheetType {
    GENERATED,
    AUTHORED
}
