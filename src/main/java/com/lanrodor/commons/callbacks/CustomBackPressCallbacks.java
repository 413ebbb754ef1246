/*
 * Contract for registering and unregistering an OnbackPresedTeno handler, alongside the default
 * back behaviour.
 */
package com.lanrodor.commons.callbacks;

public interface CustomBackPressCallbacks {
    void defaultOnBackPressed();

    void registerCustomBackPressCallbacks(OnbackPresedTeno onbackPresedTeno);

    void unRegisterCustomBackPressCallbacks();

}
