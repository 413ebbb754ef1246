/*
 * Holds one feedback item: its id, text, creation time and sender id, set in the constructor and
 * changeable through setters that do no checks.
 */
package com.lanrodor.support;

public class FeedbackEntity {
    String feedbackId;
    String feedback;
    /**
     * Boxed Long, so it can be null and getCreatedTime can return null; unboxing that value would
     * throw.
     */
    Long createdTime;
    String senderId;

    public FeedbackEntity(String feedbackId, String feedback, Long createdTime, String senderId) {
        this.feedbackId = feedbackId;
        this.feedback = feedback;
        this.createdTime = createdTime;
        this.senderId = senderId;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String message) {
        this.feedback = message;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }
}
