/*
 * Loads the subject theme JSON from the app's assets and turns drawable names into resource ids.
 * getSubjectDataByName reads and parses that asset again on every call, then returns the subject's
 * own entry or, if the subject key is absent, the "Default" entry.
 */
package com.lanrodor.prime.video.parent.common

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import org.json.JSONException
import org.json.JSONObject

class SubjectDrawableUtility {

    companion object {
        val IMAGE_NAME = "imageName"
        val REMEDIAL_ICON = "remedialIcon"

        /**
         * Any error while opening, reading or parsing the asset is reported and turned into a null
         * return rather than thrown.
         */
        fun getSubjectJSONData(context: TenoContext): JSONObject? {
            try {
                val jsonString = context.assets.open(VideoConstants.SUBJECT_THEME_META_DATA).bufferedReader().use { it.readText() }
                return JSONObject(jsonString)
            } catch (ex: Exception) {
                ErrorReportProvider.logError(ex)
            }
            return null
        }

        @Throws(JSONException::class)
        fun getSubjectDataByName(subjectName: String): JSONObject {
            val context = TenoContext.getInstance()
            val subjectJSONObject: JSONObject = getSubjectJSONData(context) as JSONObject
            return if (subjectJSONObject.has(subjectName)) {
                subjectJSONObject.get(subjectName) as JSONObject
            } else {
                subjectJSONObject.get(VideoConstants.DEFAULT) as JSONObject
            }
        }

        fun getSubjectDrawableResourceByImageName(imageName: String): Int {
            val context = TenoContext.getInstance()
            // getIdentifier returns 0 when this package has no drawable with that name.
            return context.resources.getIdentifier(
                imageName, VideoConstants.STR_DRAWABLE,
                context.packageName
            )
        }
    }
}
