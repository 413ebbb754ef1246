/*
 * Schedules and cancels exact reminder alarms that fire AlarmReceiver. scheduleAlarm and
 * cancelAlarm build the same explicit DISPLAY_NOTIFICATION intent. Both derive the request code
 * from the alarm's calendar day and event type, so a cancel call matches only when given a time on
 * the same day and the same type as when scheduled. The small companion helpers wrap the
 * AlarmManager lookup, intent construction and PendingIntent.getBroadcast.
 */
package com.lanrodor.diary.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.lanrodor.diary.enums.EventType
import java.util.Calendar

class ScheduleNotifications {

    companion object {
        fun getAlarmManager(context: Context): AlarmManager {
            return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }

        fun getIntent(action: String): Intent {
            return Intent(action)
        }

        fun getPendingIntent(context: Context, requestCode: Int, notificationIntent: Intent, flag: Int): PendingIntent? {
            return PendingIntent.getBroadcast(context, requestCode, notificationIntent, flag)
        }

        /**
         * Request code built from the year, month and day of month of the given
         * time, each in its own decimal digits, combined with the event type.
         */
        fun getRequestCodeBasedOnTime(milliseconds: Long, eventType: EventType): Int {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliseconds
            // MONTH is zero-based. For example, year 2000, month index 2 and day 15 give the
            // date key 20000215.
            val dateKey = calendar[Calendar.YEAR] * 10000 + calendar[Calendar.MONTH] * 100 + calendar[Calendar.DAY_OF_MONTH]
            // Multiplying by the number of types and adding the ordinal keeps codes for different
            // types on one day distinct, and the time of day is ignored. With three types,
            // 20000215 and ordinal 1 give 60000646. The result fits in an Int while there are
            // fewer than about 100 types.
            return dateKey * EventType.values().size + eventType.ordinal
        }

        fun scheduleAlarm(context: Context, milliseconds: Long, eventType: EventType, title: String, body: String) {
            val requestCode = getRequestCodeBasedOnTime(milliseconds, eventType)
            Log.d("appName", "Setting alarm for request code : $requestCode")
            Log.d("appName", "Setting alarm for milliseconds : $milliseconds")
            Log.d("appName", "Setting alarm for title : $title")

            val alarmManager = getAlarmManager(context)
            val notificationIntent = getIntent(IntentAction.DISPLAY_NOTIFICATION.name)
            notificationIntent.putExtra("type", eventType.value)
            notificationIntent.putExtra("title", title)
            notificationIntent.putExtra("body", body)
            notificationIntent.setClass(context, AlarmReceiver::class.java)

            // Alarms for the same day and type share a request code and an equal intent.
            // FLAG_UPDATE_CURRENT therefore swaps in the new extras, and AlarmManager replaces the
            // earlier alarm instead of adding a second one.
            val pendingIntent = getPendingIntent(
                context = context,
                requestCode = requestCode,
                notificationIntent = notificationIntent,
                flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            if (null != pendingIntent) {
                // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device;
                // the exact-while-idle variant still fires in Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milliseconds, pendingIntent)
            }
        }

        fun cancelAlarm(context: Context, milliseconds: Long, eventType: EventType) {
            val requestCode = getRequestCodeBasedOnTime(milliseconds, eventType)

            val alarmManager = getAlarmManager(context)
            val notificationIntent = getIntent(IntentAction.DISPLAY_NOTIFICATION.name)
            // Extras take no part in PendingIntent matching, so only the action, target class and
            // request code must match the scheduled alarm; title and body can be left out.
            notificationIntent.putExtra("type", eventType.value)
            notificationIntent.setClass(context, AlarmReceiver::class.java)

            alarmManager.cancel(
                getPendingIntent(
                    context = context,
                    requestCode = requestCode,
                    notificationIntent = notificationIntent,
                    flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    }
}
