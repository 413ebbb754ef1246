/*
 * Immutable holder for a remedial exam's id, topic and subject and the child's id and name. The
 * values are fixed at construction and exposed by getters, with no validation.
 */
package com.lanrodor.worksheets;

public class RemedialDetailsForWorksheet {

    /**
     * This is a boxed Long, so unlike the int child id it can hold null, and its getter can then
     * return null.
     */
    private final Long remedialExamId;
    private final String remedialTopic;
    private final String remedialSubject;
    private final int remedialChildId;
    private final String remedialChildName;

    public RemedialDetailsForWorksheet(Long remedialExamId, String remedialTopic, String remedialSubject
            , int remedialChildId, String remedialChildName) {
        this.remedialExamId = remedialExamId;
        this.remedialTopic = remedialTopic;
        this.remedialSubject = remedialSubject;
        this.remedialChildId = remedialChildId;
        this.remedialChildName = remedialChildName;
    }

    public Long getRemedialExamId() {
        return remedialExamId;
    }

    public String getRemedialTopic() {
        return remedialTopic;
    }

    public String getRemedialSubject() {
        return remedialSubject;
    }

    public int getRemedialChildId() {
        return remedialChildId;
    }

    public String getRemedialChildName() {
        return remedialChildName;
    }

}
