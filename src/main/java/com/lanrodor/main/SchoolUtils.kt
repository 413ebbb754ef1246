/*
 * Runs callbacks according to the isSchoolDeleted flag of the UserManager singleton; every call
 * reads the flag again, so it always acts on the current value.
 */
package com.lanrodor.main

import com.lanrodor.commons.sharedpreferences.UserManager

object SchoolUtils {

    fun doIfSchoolDeleted(action: () -> Unit) {
        if (UserManager.getInstance().isSchoolDeleted) {
            action.invoke()
        }
    }

    fun doIfSchoolDeleted(action: () -> Unit, elseDoAction: () -> Unit) {
        if (UserManager.getInstance().isSchoolDeleted) {
            action.invoke()
        } else {
            elseDoAction.invoke()
        }
    }

    fun doIfSchoolNotDeleted(action: () -> Unit) {
        if (UserManager.getInstance().isSchoolDeleted.not()) {
            action.invoke()
        }
    }
}
