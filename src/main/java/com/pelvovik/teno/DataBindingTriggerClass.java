/*
 * Declares an empty class; its annotation silences unused-code warnings.
 */
package com.pelvovik.teno;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
