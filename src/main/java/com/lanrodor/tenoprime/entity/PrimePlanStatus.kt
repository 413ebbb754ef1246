/*
 * Gives the two states a plan's status JSON field can take.
 */
package com.lanrodor.tenoprime.entity

enum class PrimePlanStatus {
    ACTIVE, INACTIVE
}
