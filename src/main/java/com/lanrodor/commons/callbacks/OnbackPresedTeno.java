/*
 * Single-method hook whose doBack carries a custom back action, registered through
 * CustomBackPressCallbacks.
 */
package com.lanrodor.commons.callbacks;

public interface OnbackPresedTeno {
    void doBack();
}
