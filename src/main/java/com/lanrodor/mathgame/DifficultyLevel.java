/*
 * Defines three difficulty levels, each pairing Equation's difficulty code with a name. The lookup
 * by name is an exact, case-sensitive match that returns null when no level has that name.
 */
package com.lanrodor.mathgame;

public enum  DifficultyLevel {

    EASY(Equation.EASY,"EASY"),
    MEDIUM(Equation.MEDIUM,"MEDIUM"),
    HARD(Equation.HARD,"HARD");
    public final int value;
    public final String difficultyLevelName;
    private DifficultyLevel(int value,String difficultyLevelName){
        this.value = value;
        this.difficultyLevelName=difficultyLevelName;
    }
    public static DifficultyLevel getDifficultyLevelByName(String difficultyLevelName) {
        for (DifficultyLevel difficultyLevel : DifficultyLevel.values()) {
            if (difficultyLevel.difficultyLevelName.equals(difficultyLevelName)) {
                return difficultyLevel;
            }
        }
        return null;
    }
}
