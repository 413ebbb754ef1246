/*
 * Gson model of one leaderboard row, carrying a user's best score, attempt count, dates, and user,
 * child and school details. Its natural order puts higher max scores first, so a sorted list runs
 * from the top scorer down.
 */
package com.lanrodor.mathgame.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopScorerEntity implements Comparable<TopScorerEntity> {


    @Expose
    @SerializedName("updateDate")
    public String updateDate;

    @Expose
    @SerializedName("createDate")
    public String createDate;

    @Expose
    @SerializedName("maxScore")
    public int maxScore;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("appType")
    public String appType;

    @Expose
    @SerializedName("attemptCount")
    public int attemptCount;

    @Expose
    @SerializedName("role")
    public String role;

    @Expose
    @SerializedName("userLastName")
    public String userLastName;

    @Expose
    @SerializedName("userFirstName")
    public String userFirstName;

    @Expose
    @SerializedName("childLastName")
    public String childLastName;

    @Expose
    @SerializedName("childFirstName")
    public String childFirstName;

    /**
     * schoolId, userId and childId are primitive ints here, unlike in ScoreEntity, so they read as
     * 0 when missing from the JSON.
     */
    @Expose
    @SerializedName("schoolId")
    public int schoolId;

    @Expose
    @SerializedName("userId")
    public int userId;

    @Expose
    @SerializedName("schoolName")
    public String schoolName;

    @Expose
    @SerializedName("childId")
    public int childId;

    // Sorts by descending max score
    @Override
    public int compareTo(TopScorerEntity topScorerEntities) {
        // Example: when this.maxScore is 50 and the other is 80, the result is 30, a positive
        // value, so this entry sorts after the 80.
        return topScorerEntities.maxScore - this.maxScore;
    }
}
