package com.lanrodor.registration.entity

/**
 * Each constant's value string is identical to its name.
 */
enum class UserRole(val value: String) {
    DUMMY("DUMMY"),

    ADMIN("ADMIN"),

    /**
     * Teacher related definitions.
     */
    TEACHER("TEACHER"),

    /**
     * Parent related definitions.
     */
    PARENT("PARENT"),

    /**
     * Student related definitions.
     */
    STUDENT("STUDENT"),

    /**
     * Teno organization and admin
     */
    TENO_ADMIN("TENO_ADMIN"),

    TENO_DEV("TENO_DEV"),

    /**
     * Pricipals or Headmasters
     */
    PRINCIPAL("PRINCIPAL");

    companion object {
        /**
         * The public method to get the Roles.
         * Return null if the given [value] is not from the list.
         */
        fun toEnumValue(value: String): UserRole? {
            // Exact, case-sensitive match on the value string. Any other input, including an empty
            // string, returns null instead of throwing as valueOf would.
            return when (value) {
                PARENT.value -> PARENT
                STUDENT.value -> STUDENT
                TENO_ADMIN.value -> TENO_ADMIN
                TEACHER.value -> TEACHER
                TENO_DEV.value -> TENO_DEV
                ADMIN.value -> ADMIN
                DUMMY.value -> DUMMY
                PRINCIPAL.value -> PRINCIPAL
                else -> null
            }
        }
    }
}
