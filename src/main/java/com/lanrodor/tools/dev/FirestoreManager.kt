/*
 * Records attachment compression metrics in a Firestore collection, but only while the remote
 * config flag "record_compression_data" is true. The write is asynchronous: success logs the new
 * document id, and failure is reported. Any exception thrown while reading the flag or starting
 * the write is caught and reported, so callers never see it.
 */
package com.lanrodor.tools.dev

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.entities.CompressionMetaDTO

object FirestoreManager {
    const val COLLECTION_ATTACHMENT_COMPRESSION = "AttachmentCompression"
    fun sendCompressionData(compressionMetaDTO: CompressionMetaDTO) {
        try {
            // Firebase Remote Config reads an unset key as false, so nothing is recorded unless
            // the flag is set to true.
            if (!FirebaseRemoteConfig.getInstance().getBoolean("record_compression_data"))
                return
            FirebaseFirestore.getInstance().collection(COLLECTION_ATTACHMENT_COMPRESSION).add(compressionMetaDTO)
                .addOnSuccessListener(OnSuccessListener<DocumentReference> { documentReference ->
                    Log.d("GroupAttachment", "DocumentSnapshot added with ID: " + documentReference.id)
                })
                .addOnFailureListener(OnFailureListener { e ->
                    ErrorReportProvider.logError(e)
                })
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }
}
