/*
 * Holds one exam result for a child, with how many worksheets were recommended and solved after
 * it, read from JSON whose keys use hyphens. Gson fills the private fields directly by their
 * @SerializedName keys. The two dates go through AitDateTimeJsonAdapter rather than Gson's default
 * date handling. Only standard and the global flag have setters, so every other field can only be
 * read once parsed.
 */
package com.lanrodor.worksheets.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.util.AitDateTimeJsonAdapter;

import java.util.Date;
import java.util.List;

public class RemedialWorksheetsTestWiseEntity {


    /**
     * Numeric and boolean fields are boxed, so they stay null when their key is absent, and
     * callers must check them before unboxing.
     */
    @Expose
    @SerializedName("exam-id")
    private Long examId;

    public Long getExamId() {
        return examId;
    }

    @Expose
    @SerializedName("user-id")
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    @Expose
    @SerializedName("child-id")
    private Integer childId;

    public Integer getChildId() {
        return childId;
    }

    @Expose
    @SerializedName("exam-title")
    private String examTitle;

    public String getExamTitle() {
        return examTitle;
    }

    @Expose
    @JsonAdapter(AitDateTimeJsonAdapter.class)
    @SerializedName("exam-start-date")
    private Date examStartDate;
    @Expose
    @JsonAdapter(AitDateTimeJsonAdapter.class)
    @SerializedName("exam-attempt-date")
    private Date examAttemptDate;

    public Date getExamStartDate() {
        return examStartDate;
    }

    public Date getExamAttemptDate() {
        return examAttemptDate;
    }


    @Expose
    @SerializedName("exam-score")
    private Integer examScore;
    @Expose
    @SerializedName("exam-total-marks")
    private Integer examTotalMarks;
    @Expose
    @SerializedName("count-of-worksheets-recommended")
    private Integer countOfWorksheetsRecommended;
    @Expose
    @SerializedName("count-of-worksheets-solved")
    private Integer countOfWorksheetsSolved;

    public Integer getExamScore() {
        return examScore;
    }

    public Integer getExamTotalMarks() {
        return examTotalMarks;
    }

    public Integer getCountOfWorksheetsRecommended() {
        return countOfWorksheetsRecommended;
    }

    public Integer getCountOfWorksheetsSolved() {
        return countOfWorksheetsSolved;
    }

    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("topic")
    private List<String> topic;

    public String getSubject() {
        return subject;
    }

    public List<String> getTopic() {
        return topic;
    }

    @Expose
    @SerializedName("child-name")
    private String childName;

    public String getChildName() {
        return childName;
    }


    public String getBoard() {
        return board;
    }

    public String getStandard() {
        return standard;
    }

    @Expose
    @SerializedName("board")
    private String board;
    @Expose
    @SerializedName("standard")
    private String standard;

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * Returns the boxed flag, which is null when "is-global" was missing; assigning that null to a
     * boolean throws NullPointerException.
     */
    public Boolean getGlobal() {
        return isGlobal;
    }

    public void setGlobal(Boolean global) {
        isGlobal = global;
    }

    @Expose
    @SerializedName("is-global")
    private Boolean isGlobal;
}
