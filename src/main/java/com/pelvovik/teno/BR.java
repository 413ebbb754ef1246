/*
 * Maps each bindable name to a fixed int id, counting up by one from 0 with no gaps or repeats.
 * Ids follow the character-code order of the names, so each id is that name's rank in the sorted
 * list. The class has no methods and no instance state.
 */
package com.pelvovik.teno;

public class BR {
  /**
   * _all takes id 0, ahead of every named entry, which start at 1.
   */
  public static final int _all = 0;

  /**
   * Capital R sorts before every lowercase letter, so this name gets the first named id.
   */
  public static final int RepeatPeriodViewModel = 1;

  public static final int addDescriptionViewModel = 2;

  public static final int attemptId = 3;

  public static final int board = 4;

  public static final int busRoutesDto = 5;

  public static final int busTrackingViewModel = 6;

  public static final int childEntity = 7;

  public static final int classTimeTableViewModel = 8;

  public static final int commonViewModel = 9;

  public static final int examDetailsDto = 10;

  public static final int globalQuestionEntity = 11;

  public static final int homeworkDto = 12;

  public static final int homeworkViewModel = 13;

  public static final int id = 14;

  public static final int level = 15;

  public static final int marks = 16;

  public static final int marksViewModel = 17;

  public static final int obtainedMarks = 18;

  public static final int profileViewModel = 19;

  public static final int questionId = 20;

  public static final int questionsDto = 21;

  public static final int repeatPeriodDaysModel = 22;

  public static final int repeatPeriodDaysViewModel = 23;

  public static final int repeatPeriodTimeViewModel = 24;

  public static final int reportCardViewModel = 25;

  public static final int solvedBy = 26;

  public static final int solvedDto = 27;

  public static final int solvedViewModel = 28;

  public static final int standard = 29;

  public static final int subject = 30;

  public static final int teacherAttendanceViewModel = 31;

  public static final int title = 32;

  public static final int topic = 33;

  public static final int totalAndSolvedWorksheetsInTopicDto = 34;

  public static final int totalMarks = 35;

  public static final int totalQuestions = 36;

  public static final int totalQuestionsAttempted = 37;

  public static final int worksheetDto = 38;

  public static final int worksheetId = 39;

  public static final int worksheetName = 40;

  /**
   * worksheetSearchResultItem comes before worksheetSearchSuggestion because R precedes S.
   */
  public static final int worksheetSearchResultItem = 41;

  public static final int worksheetSearchSuggestion = 42;

  public static final int worksheetViewModel = 43;

  public static final int worksheetsDetailDto = 44;

  /**
   * This is the highest id, 45, which makes 46 constants in all when _all is counted.
   */
  public static final int worksheetsViewModel = 45;
}
