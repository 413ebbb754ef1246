/*
 * Requests a lite page of DEFAULT_SIZE worksheets at the current page index.
 */
package com.lanrodor.worksheets.explore;

public class ExplorePresenter {

    public int page = 0;
    public static final int DEFAULT_SIZE = 10;

    public void getWorksheets() {
        ExploreInteractor.getWorksheets(DEFAULT_SIZE, page, true);
    }
}
