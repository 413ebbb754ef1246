/*
 * Wraps one private Android SharedPreferences file, chosen by name, with typed put and get
 * methods. Every write goes through a single editor made at construction, and reads go straight to
 * the preferences. Writes use apply, which saves in the background, while clear uses commit, which
 * saves at once. Reads fall back to fixed defaults: -1 for numbers, false for booleans and null
 * for strings. Selected answers are read back as a Gson-parsed JSON array.
 */
package com.lanrodor.commons.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrodor.TenoContext
import com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto

class SharedPref private constructor(context: Context, val fileName: String) {

    private val sharedPref: SharedPreferences =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    /**
     * This one editor is reused by every write, and each apply or commit saves whatever changes
     * are pending on it.
     */
    private val editor = sharedPref.edit()
    private var DEFAULT_BOOLEAN: Boolean = false
    /**
     * A stored -1 looks the same as a missing key to the numeric getters, so use contains to tell
     * them apart.
     */
    private val DEFAULT_INT: Int = -1
    private val DEFAULT_FLOAT: Float = -1f
    private var DEFAULT_STRING: String? = null
    private val DEFAULT_LONG: Long = -1

    private val WORKSHEET_KEY = "worksheet_key"
    private val SELECTEDANSWEROPTIONS = "selectedAnswerOptions"

    private val mGson: Gson = Gson()

    companion object {
        @JvmStatic
        fun getInstance(
            context: Context = TenoContext.getInstance(),
            fileName: String
        ): SharedPref {
            // Nothing is cached, so each call builds a new wrapper with its own editor.
            return SharedPref(context, fileName)
        }
    }

    fun clear() {
        // The boolean that commit returns is dropped, so callers can't tell whether the clear was
        // saved.
        editor.clear().commit()
    }

    fun putString(key: String, value: String?) {
        editor.putString(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    fun putFloat(key: String, value: Float) {
        editor.putFloat(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    fun getString(key: String, defaultString: String? = DEFAULT_STRING): String? {
        return sharedPref.getString(key, defaultString)
    }

    fun getLong(key: String, defaultLong: Long = DEFAULT_LONG): Long {
        return sharedPref.getLong(key, defaultLong)
    }

    fun getInt(key: String, defaultInt: Int = DEFAULT_INT) = sharedPref.getInt(key, defaultInt)

    fun getFloat(key: String, defaultfloat: Float = DEFAULT_FLOAT) =
        sharedPref.getFloat(key, defaultfloat)

    fun getBoolean(key: String, defaultBoolean: Boolean = DEFAULT_BOOLEAN) =
        sharedPref.getBoolean(key, defaultBoolean)

    /**
     * As an operator, this lets callers write "key in pref".
     */
    operator fun contains(key: String) = sharedPref.contains(key)

    fun getWorksheetStatus(mDefaultStatus: Boolean = DEFAULT_BOOLEAN): Boolean {
        return sharedPref.getBoolean(WORKSHEET_KEY, mDefaultStatus)
    }

    fun setWorksheetStatus(mStatus: Boolean) {
        editor.putBoolean(WORKSHEET_KEY, mStatus).apply()
    }

    fun setSelectedAnswers(
            mAnswerId: String,
            mRenderSequence: Int,
            mText: String,
            mRichText: Any?,
            mImgUrl: Any?,
            mVideoUrl: Any?
    ) {
        var mSelectedAnswerArr = ArrayList<SelectedAnswerOptionsDto>()
    }

    fun getSelectedAnswers(): ArrayList<SelectedAnswerOptionsDto> {
        // A missing key yields "[]", so Gson gives back an empty list rather than null.
        val json = sharedPref.getString(SELECTEDANSWEROPTIONS, "[]")
        // The anonymous TypeToken keeps the generic element type, so Gson builds
        // SelectedAnswerOptionsDto objects instead of untyped maps.
        val type = object : TypeToken<ArrayList<SelectedAnswerOptionsDto>>() {}.type
        return mGson.fromJson(json, type)
    }
}
