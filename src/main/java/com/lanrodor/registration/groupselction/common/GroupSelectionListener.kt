/*
 * Callback for reporting a chosen group together with its list position.
 */
package com.lanrodor.registration.groupselction.common

import com.lanrodor.registration.groupselction.entities.ClassGroup

interface GroupSelectionListener {

    fun onGroupSelected(position: Int, selectedGroupObj: ClassGroup)
}
