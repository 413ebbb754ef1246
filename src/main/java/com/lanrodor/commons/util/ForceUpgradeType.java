package com.lanrodor.commons.util;

/**
 * OPTIONAL lets the user carry on; FORCED leaves only the upgrade screen.
 */
public enum ForceUpgradeType {
    OPTIONAL,
    FORCED
}
