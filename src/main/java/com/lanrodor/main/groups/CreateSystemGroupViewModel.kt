package com.lanrodor.main.groups

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import org.json.JSONArray

/**
This viewmodel class is used to hold the selected standards and divisions that is to create groups.
 */
class CreateSystemGroupViewModel : ViewModel() {

    val prePrimaryStdAndDivLiveData = MutableLiveData<StdAndDiv>()
    val higherStdAndDivLiveData = MutableLiveData<StdAndDiv>()

    /**
     * postValue lets this run off the main thread; if it runs twice before the main thread
     * dispatches, observers get only the last StdAndDiv.
     */
    fun setPrePrimaryStandardAndDivisions(standards: String, division: String?) {
        val standardsJSONArray = JSONArray(standards)
        val divisionJsonArray = division?.let { JSONArray(it) } ?: JSONArray()
        val standardAndDiv = StdAndDiv(standardsJSONArray, divisionJsonArray)
        prePrimaryStdAndDivLiveData.postValue(standardAndDiv)
    }

    /** prefix: the group name prefix picked with the standards ("Class" gives "Class 5A"). */
    fun setHigherStandardAndDivisions(standards: String, division: String?, prefix: String? = null) {
        val standardsJSONArray = JSONArray(standards)
        val divisionJsonArray = division?.let { JSONArray(it) } ?: JSONArray()
        val standardAndDiv = StdAndDiv(standardsJSONArray, divisionJsonArray, prefix)
        higherStdAndDivLiveData.postValue(standardAndDiv)
    }


    /**
     * division is nullable in the type, but both setters only ever store a parsed array.
     */
    data class StdAndDiv(val standard: JSONArray, val division: JSONArray?, val prefix: String? = null)
}
