package com.lanrodor.registration

/**
 * What the invitation screens do: create or update the invitation of the school's admin or
 * principal. Passed between screens by [name] and read back with [getEnum].
 */
enum class InviteFeature {
    CREATE_ADMIN_INVITE,
    CREATE_PRINCIPAL_INVITE,
    UPDATE_ADMIN_INVITE,
    UPDATE_PRINCIPAL_INVITE;

    companion object {
        @JvmStatic
        fun getEnum(value: String): InviteFeature? = values().firstOrNull { it.name == value }
    }
}
