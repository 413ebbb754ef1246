/*
 * Separates the two kinds of journey, pickup and drop.
 */
package com.lanrodor.bustracking.enums

enum class JourneyType {
    PICKUP,
    DROP
}
