/*
 * String names for broadcast actions and extras, grouped by screen.
 */
package com.lanrodor.home.utils;

public interface BroadcastActions {
    interface Home {
        String BOTTOM_STATE_FETCHED = "bottomStateFetched";
    }

    interface OneToOneList {
        String EXTRA_DATA_LOADED = "extraDataLoaded";
    }
}
