/*
 * Declares no members, so it provides no conversions.
 */
package com.lanrodor.commons.database.typeconverters;

public class MapJsonConverter {
}
