package com.lanrodor.questionbank.common;

/**
 * Question Type enum
 */
public enum QuestionType {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering changes both.
     */
    MCQ, FIB, TOF, SHORT_TEXT, LONG_TEXT

}
