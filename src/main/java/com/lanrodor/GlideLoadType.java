/*
 * Names the four result kinds that GlideUtility uses to pick a Glide request builder.
 */
package com.lanrodor;

public enum GlideLoadType {
    DRAWABLE(0),
    BITMAP(1),
    FILE(2),
    GIF(3);

    private final int value;

    GlideLoadType(int value) {
        this.value = value;
    }
}
