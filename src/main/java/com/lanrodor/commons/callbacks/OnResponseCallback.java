/*
 * Single-method callback that delivers a boolean outcome to the caller.
 */
package com.lanrodor.commons.callbacks;

public interface OnResponseCallback {
    void onResponse(boolean response);
}
