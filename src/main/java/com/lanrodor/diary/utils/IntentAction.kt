/*
 * Lists intent actions; ScheduleNotifications uses DISPLAY_NOTIFICATION's name as its alarm
 * action.
 */
package com.lanrodor.diary.utils

import android.content.Intent

enum class IntentAction(value: String) {
    DISPLAY_NOTIFICATION("DISPLAY_NOTIFICATION"),
    BOOT_COMPLETED(Intent.ACTION_BOOT_COMPLETED)
}
