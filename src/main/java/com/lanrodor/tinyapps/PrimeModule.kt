/*
 * A React Native bridge module, registered under the name "PrimeModule", that lets JavaScript open
 * TenoPrimeActivity. It starts on the Prime intro fragment and loads the URL the caller supplies.
 */
package com.lanrodor.tinyapps

import android.content.Intent

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.tenoprime.TenoPrimeActivity
import com.lanrodor.tenoprime.subscription.PrimeIntroFragment

class PrimeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "PrimeModule"
    }

    /**
     * Uses whichever activity React currently has in front. The extras mark the launch as coming
     * from React Native and name the fragment to show.
     */
    @ReactMethod
    fun launchPrimePayment(primeIntroUrl: String) {
        try {
            val intent = Intent(currentActivity, TenoPrimeActivity::class.java)
            intent.putExtra("isFromReactNative", true)
            // Class is Serializable, so this extra stores the fragment's Class object itself
            // rather than its name.
            intent.putExtra("launch_fragment", PrimeIntroFragment::class.java)
            intent.putExtra("prime_intro_url", primeIntroUrl)
            currentActivity!!.startActivity(intent)
        } catch (e: Error) {
            ErrorReportProvider.logError(e)
        }
    }
}
