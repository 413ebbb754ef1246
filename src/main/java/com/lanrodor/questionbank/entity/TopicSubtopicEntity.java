/*
 * Gson-mapped pair holding a topic name and a subtopic name, filled from the JSON keys "topic" and
 * "subTopic".
 */
package com.lanrodor.questionbank.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopicSubtopicEntity {

    @Expose
    @SerializedName("topic")
    public String topicName;

    @Expose
    @SerializedName("subTopic")
    public String subtopicName;
}
