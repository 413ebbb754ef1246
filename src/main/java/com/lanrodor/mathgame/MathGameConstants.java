/*
 * Key strings used to pass values between screens; the practice score dialog uses five of them as
 * Bundle argument names, so writer and reader must use the same constant.
 */
package com.lanrodor.mathgame;

public interface MathGameConstants {

    String SELECTED_USER = "selectedUser";
    String CHILD_COUNT = "childCount";
    String OPERATION = "operation";
    String CORRECT_ANSWERS = "correctAnswers";
    String INCORRECT_ANSWERS = "incorrectAnswers";
    String NOT_ATTEMPTED_ANSWERS = "notAttemptedQuestions";
    String STARS = "stars";
    String TIME_SPENT = "timeSpent";
    String OPERATION_FOR_GAME = "operationForGame";
}
