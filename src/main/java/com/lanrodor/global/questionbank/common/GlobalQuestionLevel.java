/*
 * Four difficulty levels that Gson writes and reads as the strings "0" through "3" instead of
 * constant names.
 */
package com.lanrodor.global.questionbank.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum GlobalQuestionLevel {
    @SerializedName("0")@Expose VERY_EASY,@SerializedName("1")@Expose EASY,@SerializedName("2")@Expose MEDIUM,@SerializedName("3")@Expose HARD
}
