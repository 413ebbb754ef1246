// Stand-in for Fig (com.halfhp.fig:figlib, which androidplot needs at run time; not served here): the error a
// configuration step reports.
package com.halfhp.fig;

/** A configuration value that could not be applied. */
public class FigException extends Exception {
    public FigException(String message, Throwable cause) {
        super(message, cause);
    }
}
