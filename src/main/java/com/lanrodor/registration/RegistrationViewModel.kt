/*
 * Starts OTP generation for a mobile number. It records an analytics tap event and builds a JSON
 * command holding the number and country code. The serialized command goes into the "command"
 * request parameter and is handed to `ServiceRequestManager`, whose `responseHandler` receives the
 * reply. A `JSONException` while building is sent to the error report provider and not rethrown.
 */
package com.lanrodor.registration

import androidx.lifecycle.ViewModel
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.network.ServiceRequestManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoPhotoConstant
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import org.json.JSONException
import org.json.JSONObject

class RegistrationViewModel : ViewModel() {
  fun generateOtp(
      mMobileNumber: String,
      mCountryCode: String,
      responseHandler: MobileVerificationFragment.UIResponseHandler
  ) {
    AnalyticsWrapper.trackAnalyticsEvent(
        CleverTapEvents.tapSubmitMobileNumber.value,
        null)
    val otpRequest: JSONObject
    val jsonObject = JSONObject()
    try {
      jsonObject.put("command", "generate-otp")
      otpRequest = JSONObject()
      otpRequest.put("command", "generate-otp")
      otpRequest.put("mobileNumber", mMobileNumber)
      otpRequest.put("countryCode", mCountryCode)
      val requestParams = HashMap<String, String>()
      // The whole command travels as one string value, shaped like
      // `{"command":"generate-otp","mobileNumber":…,"countryCode":…}`, not as separate parameters.
      requestParams["command"] = otpRequest.toString()
      val request = ServiceRequestManager(
          "generate-otp",
          TenoUrls.TENO_JAVA_SERVICE,
          requestParams,
          responseHandler)
      request.execute()
    } catch (e: JSONException) {
      // On a JSON failure no request is made, so the `responseHandler` is never called.
      ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay)
    }
  }
}
