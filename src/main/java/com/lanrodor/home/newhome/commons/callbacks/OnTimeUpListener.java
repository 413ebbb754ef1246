/*
 * Callback that receives a segment identifier when `onTimeUp` fires.
 */
package com.lanrodor.home.newhome.commons.callbacks;

import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier;

public interface OnTimeUpListener {
    void onTimeUp(SegmentIdentifier identifier);
}
