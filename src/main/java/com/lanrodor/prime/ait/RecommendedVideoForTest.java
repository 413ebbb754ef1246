package com.lanrodor.prime.ait;

import androidx.annotation.NonNull;

import com.lanrodor.prime.video.parent.common.entity.VideoDetails;

import java.util.Objects;

/**
 * Recommended video for a board + standard + subject + topic key.
 * Two instances are equal when their keys are equal.
 */
public class RecommendedVideoForTest {
    /**
     * The key is dereferenced in equals, so it must not be null.
     */
    public RecommendedVideoForTest(@NonNull String boardStandardSubjectTopic, VideoDetails videoDetails) {
        this.boardStandardSubjectTopic = boardStandardSubjectTopic;
        this.videoDetails = videoDetails;
    }

    public String boardStandardSubjectTopic;
    public VideoDetails videoDetails;

    /**
     * Equality depends only on the key, and videoDetails is ignored. A null argument throws
     * NullPointerException rather than returning false.
     */
    @Override
    public boolean equals(@NonNull Object obj) {
        Objects.requireNonNull(obj);
        return this.boardStandardSubjectTopic.equals(((RecommendedVideoForTest) obj).boardStandardSubjectTopic);
    }
}
