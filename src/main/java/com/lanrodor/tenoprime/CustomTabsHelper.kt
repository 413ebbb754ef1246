package com.lanrodor.tenoprime

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * Picks the browser that opens the hosted payment page in a Custom Tab.
 */
object CustomTabsHelper {

    /**
     * The package of an installed browser that supports Custom Tabs (the default browser when it
     * does), or null when there is none.
     */
    @JvmStatic
    fun getPackageNameToUse(context: Context): String? =
        CustomTabsClient.getPackageName(context, null)
}
