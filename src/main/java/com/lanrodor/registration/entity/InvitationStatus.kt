/*
 * Lists the states an invitation can be in, and maps their text form back to a constant.
 */
package com.lanrodor.registration.entity

enum class InvitationStatus(value: String) {
    PENDING("PENDING"),
    EXPIRED("EXPIRED"),
    CONVERTED("CONVERTED"),
    DELETED("DELETED");

    companion object {
        /**
         * Matching is exact and case-sensitive: "PENDING" gives PENDING, while "pending" or an
         * empty string gives null.
         */
        fun toEnumValue(value: String): InvitationStatus? {
            return when (value) {
                "PENDING" -> PENDING
                "DELETED" -> DELETED
                "CONVERTED" -> CONVERTED
                "EXPIRED" -> EXPIRED
                else -> null
            }
        }
    }
}
