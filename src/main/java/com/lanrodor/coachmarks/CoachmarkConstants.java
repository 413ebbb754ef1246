/*
 * String keys for per-coachmark flags. CoachmarkHelper sets one of them to true through
 * CoachmarkSettings when a coachmark is dismissed as done.
 */
package com.lanrodor.coachmarks;

public interface CoachmarkConstants {

    /**
     * Each value equals its constant's name, so a key read back from storage matches the field it
     * came from.
     */
    String isAddMoreQBCoachMarkShown = "isAddMoreQBCoachMarkShown";
    String isFillInBlankQBCoachMarkShown = "isFillInBlankQBCoachMarkShown";
    String isMultipleChoiceOptionsQBCoachMarkShown = "isMultipleChoiceOptionsQBCoachMarkShown";
    String isReviewBottomBarQBCoachMarkShown = "isReviewBottomBarQBCoachMarkShown";
    String isViewBottomBarQBCoachMarkShown = "isViewBottomBarQBCoachMarkShown";

    String isFirstCoachmarkShownForHomeScreen = "isFirstCoachmarkShownForHomeScreen";
    String isSecondCoachmarkShownForHomeScreen = "isSecondCoachmarkShownForHomeScreen";
    String isThirdCoachmarkShownForHomeScreen = "isThirdCoachmarkShownForHomeScreen";

    // Name of the map in which coachmark settings are cached
    String CoachmarkSettingsMap = "coachmarkSettingsMap";
}
