/*
 * Holds a command string constant, implicitly public, static and final here.
 */
package com.pelvovik.teno;

public interface Commands {
    String GET_MODIFIED_SUBSCRIBERS = "get-modified-subscribers";
}
