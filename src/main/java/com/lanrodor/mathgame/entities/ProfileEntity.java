/*
 * Gson model that extends ScoreEntity with the best score, a record id, create and update date
 * strings and an attempt count. Each field's JSON key equals its name.
 */
package com.lanrodor.mathgame.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileEntity extends ScoreEntity{


    @Expose
    @SerializedName("maxScore")
    public int maxScore;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("updateDate")
    public String updateDate;

    @Expose
    @SerializedName("createDate")
    public String createDate;

    @Expose
    @SerializedName("attemptCount")
    public int attemptCount;
}
