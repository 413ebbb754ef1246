/*
 * Lists the kinds of limit a usage record can carry, read from its restriction-type key.
 */
package com.lanrodor.prime.usage

enum class RestrictionType {
    USAGE_COUNT,
    FEATURE
}
