/*
 * Lets promotional web content read the signed-in user's role, ids and role-specific details,
 * report a banner tap, and read fixed platform and version strings. Each detail getter compares
 * the role from UserManager ignoring case. It returns JSON array text only for the matching role.
 * For any other role, for empty data, or when an exception is thrown and logged, it returns null.
 */
package com.lanrodor.home

import android.webkit.JavascriptInterface

import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.sharedpreferences.UserProfile
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.JSONParser

import org.json.JSONArray

// Methods exposed to JavaScript of the promotional web content.
class PromotionalContentInterface {
    @JavascriptInterface
    fun getRole(): String {
        return UserManager.getInstance().type
    }

    @JavascriptInterface
    fun getStudentDetails(): String? {
        try {
            // The stored mapping is parsed with JSONArray, so text that is not a JSON array
            // throws. The exception is logged and null is returned.
            if (UserManager.getInstance().type.equals(RoleType.student.value, true)) {
                val standardDivisionMapping = UserManager.getInstance().standardDivisionMapping
                if (!standardDivisionMapping.isNullOrEmpty())
                    return JSONArray(standardDivisionMapping).toString()
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return null
    }

    @JavascriptInterface
    fun getChildrenDetails(): String? {
        try {
            if (UserManager.getInstance().type.equals(RoleType.parent.value, true)) {
                // Children are read from the database by the user id, serialized by JSONParser,
                // then re-parsed with JSONArray. The serialized form must therefore be an array.
                return JSONArray(JSONParser.getToJSON(
                        TenoAppDatabase.buildDatabase().childMasterDAO().getChildsByParentId(UserManager.getInstance().userId))).toString()
            }

        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return null
    }

    @JavascriptInterface
    fun getTeacherAcademicDetails(): String? {
        try {
            // The profile is fetched twice, once for the emptiness check and once for
            // serialization.
            if (UserManager.getInstance().type.equals(RoleType.teacher.value, true)
                    && !UserProfile.getTeacherAcademicProfile().isNullOrEmpty())
                return JSONArray(JSONParser.getToJSON(UserProfile.getTeacherAcademicProfile())).toString()
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return null
    }

    @JavascriptInterface
    fun getSchoolId(): String {
        return UserManager.getInstance().schoolId
    }

    @JavascriptInterface
    fun getUserId(): String {
        return UserManager.getInstance().userId
    }

    @JavascriptInterface
    fun onPromotionalBannerClicked(){
        // The event is sent with no extra properties.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_CLICK_PROMO_BANNER_HOME.value,null)
    }
    @JavascriptInterface
    fun getOS(): String {
        return "android"
    }

    @JavascriptInterface
    fun getVersionNumber(): String {
        // Always returns this fixed string.
        return "1086"
    }
}
