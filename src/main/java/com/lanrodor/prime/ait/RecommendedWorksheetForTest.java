/*
 * Pairs a board, standard, subject and topic key with the worksheet recommended for it. equals
 * compares only that key string, so two instances with different worksheets but the same key count
 * as equal.
 */
package com.lanrodor.prime.ait;

import androidx.annotation.NonNull;

import com.lanrodor.worksheets.entity.Worksheet;

import java.util.Objects;

public class RecommendedWorksheetForTest {
    public RecommendedWorksheetForTest(@NonNull String boardStandardSubjectTopic, Worksheet worksheet) {
        this.boardStandardSubjectTopic = boardStandardSubjectTopic;
        this.worksheet = worksheet;
    }

    public String boardStandardSubjectTopic;
    public Worksheet worksheet;

    @Override
    public boolean equals(@NonNull Object obj) {
        Objects.requireNonNull(obj);
        return this.boardStandardSubjectTopic.equals((
                (RecommendedWorksheetForTest) obj).boardStandardSubjectTopic);
    }
}
