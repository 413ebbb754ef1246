package com.lanrodor.questionbank.common;

/**
 * Question Level enum
 */
public enum QuestionLevel {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering changes both.
     */
    EASY, MEDIUM, HARD

}
