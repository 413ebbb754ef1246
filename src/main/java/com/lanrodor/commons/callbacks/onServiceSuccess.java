/*
 * No-argument callback signalling that a service call succeeded.
 */
package com.lanrodor.commons.callbacks;

public interface onServiceSuccess {
    void onSuccess();
}
