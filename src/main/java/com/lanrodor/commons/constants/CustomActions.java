/*
 * Holds the custom action string used for sharing to a group.
 */
package com.lanrodor.commons.constants;

public interface CustomActions {

    String SHARE_TO_GROUP = "shareToGroup";
}
