/*
 * Possible outcomes of validating a file: OK or one rejection reason.
 */
package com.lanrodor.xmpp.utils;

public enum FileValidationResult {
    OK,
    INVALID_PATH,
    INVALID_TYPE,
    FILE_LENGTH_EXCEEDS,
    FILE_LENGTH_ZERO
}
