/*
 * Gson model for one score record, carrying player, child, school and game details. Every field is
 * exposed under a JSON key equal to its name.
 */
package com.lanrodor.mathgame.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScoreEntity{


    @Expose
    @SerializedName("score")
    public int score;

    @Expose
    @SerializedName("role")
    public String role;

    /**
     * Defaults to MATH_GAME, so a serialized score carries this app type unless a caller
     * overwrites it.
     */
    @Expose
    @SerializedName("appType")
    public String appType = "MATH_GAME";

    /**
     * The ids and the time spent are boxed Integers, so they can stay null when unknown, unlike
     * the primitive score, which defaults to 0.
     */
    @Expose
    @SerializedName("schoolId")
    public Integer schoolId;

    @Expose
    @SerializedName("schoolName")
    public String schoolName;

    @Expose
    @SerializedName("gameMode")
    public String gameMode;

    @Expose
    @SerializedName("gameLevel")
    public String gameLevel;

    @Expose
    @SerializedName("childLastName")
    public String childLastName;

    @Expose
    @SerializedName("childFirstName")
    public String childFirstName;

    @Expose
    @SerializedName("childId")
    public Integer childId;

    @Expose
    @SerializedName("userLastName")
    public String userLastName;

    @Expose
    @SerializedName("userFirstName")
    public String userFirstName;

    @Expose
    @SerializedName("userId")
    public Integer userId;

    @Expose
    @SerializedName("timeSpent")
    public Integer timeSpent;

}
