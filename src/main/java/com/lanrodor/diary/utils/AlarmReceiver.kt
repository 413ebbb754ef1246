/*
 * Turns an alarm broadcast into a reminder notification. onReceive reads the type, title and body
 * extras that ScheduleNotifications puts on the intent. It picks the activity the notification
 * opens from the type, then hands both to generateNotification, which builds and runs a
 * GenerateNotification task on the reminders channel.
 */
package com.lanrodor.diary.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lanrodor.commons.cloudmessaging.GenerateNotification
import com.lanrodor.commons.util.NotificationCategory
import com.lanrodor.diary.DiaryActivity
import com.lanrodor.diary.enums.EventType
import com.lanrodor.prime.ait.AitActivity
import java.util.HashMap
import java.util.Random

class AlarmReceiver : BroadcastReceiver() {

    /**
     * Each call passes a fresh random number and a one-entry map whose action is pushNotification.
     */
    fun generateNotification(context: Context?, cls: Class<out AppCompatActivity>, title: String?, body: String?) {
        val pushMap: MutableMap<String, String> = HashMap<String, String>()
        pushMap["action"] = "pushNotification"
        GenerateNotification(
            NotificationCategory.REMINDERS.channelId,
            title,
            body,
            Random().nextInt(),
            cls,
            pushMap
        ).execute(
            null,
            null
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("appName", "received intent")
        val extras: Bundle? = intent?.extras
        val eventType: Int? = extras?.getInt("type")
        val title: String? = extras?.getString("title")
        val body: String? = extras?.getString("body")
        // A type matching neither HOME_WORK nor AIT posts nothing, and so does an intent with no
        // extras, where eventType is null.
        if (eventType != null && eventType ==  EventType.HOME_WORK.value) {
            generateNotification(context, DiaryActivity::class.java, title, body)
        } else if (eventType != null && eventType ==  EventType.AIT.value) {
            generateNotification(context, AitActivity::class.java, title, body)
        }
    }
}
