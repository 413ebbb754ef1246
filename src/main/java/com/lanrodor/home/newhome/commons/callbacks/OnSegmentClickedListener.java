/*
 * Callback that hands a clicked home segment to its receiver.
 */
package com.lanrodor.home.newhome.commons.callbacks;

import com.lanrodor.home.newhome.commons.entities.SegmentDTO;

public interface OnSegmentClickedListener {
    void onSegmentClicked(SegmentDTO segment);
}
