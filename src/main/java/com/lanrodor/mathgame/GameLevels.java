/*
 * Maps a point total to one of ten named levels, each with a minimum score and a drawable icon
 * resource. getLevel picks the level whose band contains the total.
 */
package com.lanrodor.mathgame;

import com.pelvovik.teno.R;

public enum GameLevels {

    LEVEL_1("LEVEL 1", 10, R.drawable.ic_profile_level_one),
    LEVEL_2("LEVEL 2", 100, R.drawable.ic_profile_level_two),
    LEVEL_3("LEVEL 3", 150, R.drawable.ic_profile_level_three),
    LEVEL_4("LEVEL 4", 200, R.drawable.ic_profile_level_four),
    LEVEL_5("LEVEL 5", 300, R.drawable.ic_profile_level_five),
    LEVEL_6("LEVEL 6", 400, R.drawable.ic_profile_level_six),
    LEVEL_7("LEVEL 7", 500, R.drawable.ic_profile_level_seven),
    LEVEL_8("LEVEL 8", 700, R.drawable.ic_profile_level_eight),
    LEVEL_9("LEVEL 9", 900, R.drawable.ic_profile_level_nine),
    LEVEL_10("LEVEL 10", 1100, R.drawable.ic_profile_level_ten);

    public final String levelName;
    /**
     * Minimum points for the level; the bands in getLevel rely on these rising from LEVEL_1 to
     * LEVEL_10.
     */
    public final int points;
    /**
     * Drawable resource id for the level's icon.
     */
    public final int levelIcon;

    GameLevels(String name, int points, int levelIcon) {
        this.levelName = name;
        this.points = points;
        this.levelIcon = levelIcon;
    }

    /**
     * Returns the highest level whose threshold the total has reached, or null below 10 points.
     * Example: 250 lies in 200–299 and gives LEVEL_4; 1100 or more stays at LEVEL_10.
     */
    public static GameLevels getLevel(int points) {

        if (points < LEVEL_1.points) {
            return null;
        } else if (points >= LEVEL_1.points && points < LEVEL_2.points) {
            return LEVEL_1;
        } else if (points >= LEVEL_2.points && points < LEVEL_3.points) {
            return LEVEL_2;
        } else if (points >= LEVEL_3.points && points < LEVEL_4.points) {
            return LEVEL_3;
        } else if (points >= LEVEL_4.points && points < LEVEL_5.points) {
            return LEVEL_4;
        } else if (points >= LEVEL_5.points && points < LEVEL_6.points) {
            return LEVEL_5;
        } else if (points >= LEVEL_6.points && points < LEVEL_7.points) {
            return LEVEL_6;
        } else if (points >= LEVEL_7.points && points < LEVEL_8.points) {
            return LEVEL_7;
        } else if (points >= LEVEL_8.points && points < LEVEL_9.points) {
            return LEVEL_8;
        } else if (points >= LEVEL_9.points && points < LEVEL_10.points) {
            return LEVEL_9;
        } else if (points >= LEVEL_10.points) {
            return LEVEL_10;
        }

        return null;
    }

}
