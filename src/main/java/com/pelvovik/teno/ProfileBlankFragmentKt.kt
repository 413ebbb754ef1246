/*
 * Fixes the JVM facade class name and declares two file-private argument keys.
 */
@file:JvmName("ProfileBlankFragmentKt")

package com.pelvovik.teno

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
