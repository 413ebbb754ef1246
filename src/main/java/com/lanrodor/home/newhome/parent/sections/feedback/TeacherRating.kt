/*
 * Defines three satisfaction levels for a teacher, stored by enum name, and maps a stored name to
 * its readable label.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

enum class TeacherRating {
    NOT_SATISFIED,
    SATISFIED,
    NEUTRAL;

    companion object {
        /**
         * Matching is exact and case-sensitive: "SATISFIED" gives "Satisfied", while "satisfied"
         * or any unknown text gives an empty string.
         */
        fun getDisplayRating(rating: String): String {
            return if (rating == NOT_SATISFIED.name) {
                "Not Satisfied"
            } else if (rating == NEUTRAL.name) {
                "Neutral"
            } else if (rating == SATISFIED.name) {
                "Satisfied"
            } else {
                ""
            }
        }
    }
}
