/*
 * Plain Gson-mapped record of a board, a standard with its display form, and a subject; it has no
 * behaviour of its own.
 */
package com.lanrodor.questionbank.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionMasterEntity {
    @Expose
    @SerializedName("board")
    public String board;

    @Expose
    @SerializedName("standard")
    public String standard;

    @Expose
    @SerializedName("displayStandard")
    public String displayStandard;


    @Expose
    @SerializedName("subject")
    public String subject;

}
