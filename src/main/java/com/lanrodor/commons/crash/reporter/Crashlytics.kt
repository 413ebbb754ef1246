/*
 * Process-wide wrapper over the FirebaseCrashlytics singleton whose methods forward directly to
 * it, recording non-fatal exceptions, attaching typed key/value pairs and setting the user id that
 * later reports carry.
 */
package com.lanrodor.commons.crash.reporter

import android.annotation.SuppressLint
import com.google.firebase.crashlytics.FirebaseCrashlytics

object Crashlytics {
    /**
     * The instance is fetched once, on first access to this object, so Firebase must already be
     * initialised by then.
     */
    @SuppressLint("StaticFieldLeak")
    val crashlytics :FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    fun recordException(throwable: Throwable) {
        crashlytics.recordException(throwable)
    }

    fun setCustomKey(key: String, value: String) {
        crashlytics.setCustomKey(key,value)
    }

    fun setCustomKey(key: String, value: Long) {
        crashlytics.setCustomKey(key,value)
    }

    fun setCustomKey(key: String, value: Float) {
        crashlytics.setCustomKey(key,value)
    }

    fun setCustomKey(key: String, value: Double) {
        crashlytics.setCustomKey(key,value)
    }

    fun setCustomKey(key: String, value: Int) {
        crashlytics.setCustomKey(key,value)
    }

    fun setCustomKey(key: String, value: Boolean) {
        crashlytics.setCustomKey(key,value)
    }

    fun setUserId(userId:String){
        crashlytics.setUserId(userId)
    }
}
