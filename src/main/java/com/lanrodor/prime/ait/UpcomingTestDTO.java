/*
 * Row model for one upcoming test card: the exam, its topic key, and the recommended worksheet and
 * video, which stay null until set; isLoadingRecommended starts true.
 */
package com.lanrodor.prime.ait;

import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.worksheets.entity.Worksheet;

public class UpcomingTestDTO {
    public boolean isLoadingRecommended = true;
    public String boardStandardSubjectTopic;
    public AitExamDTO aitExamDTO;
    public Worksheet worksheet;
    public VideoDetails videoDetails;

    public UpcomingTestDTO(String boardStandardSubjectTopic, AitExamDTO aitExamDTO) {
        this.boardStandardSubjectTopic = boardStandardSubjectTopic;
        this.aitExamDTO = aitExamDTO;
    }

}
