/*
 * Five question kinds, declared as bare enum constants with no attached values.
 */
package com.lanrodor.global.questionbank.common;

public enum GlobalQuestionType {
    MCQ,FIB,TOF,SHORT_TEXT,LONG_TEXT
}
