/*
 * Gson-mapped pairing of one board name with the list of standard names under it, read through two
 * getters.
 */
package com.lanrodor.worksheets.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AitAvailableEntity {
    @Expose
    @SerializedName("standards")
    public List<String> standards;
    @Expose
    @SerializedName("board")
    public String board;

    public String getBoard() {
        return board;
    }

    public List<String> getStandards() {
        return standards;
    }


}
