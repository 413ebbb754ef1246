/*
 * Two outcomes, error and success, whose lowercase names are what name() returns.
 */
package com.lanrodor.commons.entities

enum class TenoJavaResponseCode {
    error, success
}
