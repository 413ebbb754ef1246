/*
 * Wraps the Retrofit TenoServices interface in a singleton, so callers get Rx streams for
 * timetable classes, pre-signed URLs, file uploads and user registration. Each method passes its
 * arguments straight to one service call. Only getClasses and getPreSignedUrl add values of their
 * own: the current school id, and a fixed region with a random key.
 */
package com.lanrodor.commons.repository

import android.webkit.MimeTypeMap
import com.lanrodor.commons.entities.PreSignedURL
import com.lanrodor.commons.entities.TenoClassDetails
import com.lanrodor.commons.entities.UserDetails
import com.lanrodor.commons.services.TenoServices
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.ResponseEntity
import com.lanrodor.network.TenoRestAdapter
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.File
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

object TenoRepository {

    /**
     * Built once, when the object is first used, from the shared TenoRestAdapter Retrofit
     * instance.
     */
    private val service: TenoServices =
        TenoRestAdapter.service.create(TenoServices::class.java);
    val um: UserManager = UserManager.getInstance()

    fun getClasses(
        type: String,
        includeClassGroupOtherwise: Boolean
    ): Maybe<ResponseEntity<TenoClassDetails>> {
        // Reads the school id from UserManager on every call, so a school switch is picked up
        // without rebuilding anything.
        return service.getTimetableClasses(
            UserManager.getInstance().schoolId, type, includeClassGroupOtherwise
        )
    }

    fun getPreSignedUrl(
        fileName: String,
        bucketName: String
    ): Single<ResponseEntity<PreSignedURL>> {
        // The region is fixed, and a new random UUID fills the secretKey query parameter on each
        // call.
        return service.getPreSignedUrl(
            fileName, bucketName, "ap-south-1",
            UUID.randomUUID().toString()
        )
    }

    fun uploadFile(mFile: File, uploadURL: String): Single<Response<Void>> {
        val extension = Helper.getFileExtension(mFile)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        // An unknown extension gives a null media type, and the body is then sent without a
        // content type.
        val type = if (mime != null) mime.toMediaTypeOrNull() else null
        val body = File(mFile.path).asRequestBody(type)
        return service.uploadFile(uploadURL, body)
    }

    fun registerUser(params: String): Single<UserDetails> {
        return service.registerUserV1(params)

    }

}
