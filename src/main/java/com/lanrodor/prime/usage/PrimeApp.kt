/*
 * Names the prime apps; a constant's name is sent as the prime-app query value.
 */
package com.lanrodor.prime.usage

enum class PrimeApp {
    WORKSHEET,
    AIT,
    VIDEO,
    MATH_GYM,
    GK
}
