/*
 * Opens local files in external viewer apps and copies single files or whole directory trees.
 * openFile wraps the File in a FileProvider content URI under the authority '<package>.provider'.
 * It then asks getIntentWithData for a VIEW intent chosen by the MIME type guessed from the file
 * name, and grants the receiving app read access. When no app can take the intent the user sees a
 * dialog; other failures are only logged.
 */
package com.lanrodor.commons.util

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class TenoFile {

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun openFile(fileObj: File, activity: AppCompatActivity?) {
            val tenoContext = TenoContext.getInstance()
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths. This call sits before the try, so that exception reaches the
            // caller.
            val uri = FileProvider.getUriForFile(
                tenoContext,
                tenoContext.applicationContext.packageName + ".provider",
                fileObj
            )
            val completeIntent = getIntentWithData(fileObj, uri)
            try {
                // The content URI travels both as intent data and as EXTRA_STREAM. The read grant
                // lets the receiving app open a URI it does not own.
                completeIntent.putExtra(Intent.EXTRA_STREAM, uri)
                completeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                completeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    // With a null activity nothing is started and no dialog can be shown.
                    activity?.startActivity(completeIntent)
                } catch (ex: ActivityNotFoundException) {
                    ErrorReportProvider.logError(ex)
                    if (activity != null) {
                        // Tells the user to install an app that can open the file, with one button
                        // that only dismisses the dialog.
                        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                        builder.setMessage("Download relevant app from Google play to open this file")
                        builder.setPositiveButton("Ok") { dialog, which -> dialog?.dismiss() }
                        builder.create().show()
                    }
                }
            } catch (ex: Exception) {
                ErrorReportProvider.logError(ex)
            }
        }

        /**
         * The MIME prefix picks the branch: image/, audio/ and video/ get getIntentForMedia, and
         * anything else, including a null type, gets getInent. Any exception is logged and
         * replaced by a bare ACTION_VIEW intent with no data.
         */
        private fun getIntentWithData(fileObj: File, uri: Uri): Intent {
            var completeIntent = Intent(Intent.ACTION_VIEW)
            try {
                val fileName = fileObj.name
                var mimeType = getMimeType(fileName)
                if (mimeType != null && mimeType.startsWith("image/")) {
                    completeIntent =
                        getIntentForMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uri)
                } else if (mimeType != null && mimeType.startsWith("audio/")) {
                    completeIntent = getIntentForMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri)
                } else if (mimeType != null && mimeType.startsWith("video/")) {
                    completeIntent = getIntentForMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uri)
                } else {
                    completeIntent = getInent(uri, mimeType)
                }
            } catch (ex: Exception) {
                ErrorReportProvider.logError(ex)
                completeIntent = Intent(Intent.ACTION_VIEW)
            }

            return completeIntent
        }

        @JvmStatic
        fun getMimeType(fileName: String): String? {
            // When this yields null or an empty string, the fallback takes the text after the last
            // dot. Example: for 'my report.pdf', getFileExt gives '.pdf', the dot is stripped to
            // 'pdf', and the lookup maps it to application/pdf. An unknown extension returns null.
            var extension: String? = MimeTypeMap.getFileExtensionFromUrl(fileName)
            if (extension == null || extension.isEmpty()) {
                extension = getFileExt(fileName).replace(".", "")
            }
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }

        /**
         * Intent(action, mediaUri) first sets mediaUri as the data. Assigning data right after
         * replaces it with the file's content URI and clears any type, so the result carries only
         * the file URI.
         */
        private fun getIntentForMedia(mediaUri: Uri, uri: Uri): Intent {
            val completeIntent = Intent(Intent.ACTION_VIEW, mediaUri)
            completeIntent.data = uri
            return completeIntent
        }

        fun getInent(uri: Uri, mimeType: String?): Intent {
            val completeIntent = Intent(Intent.ACTION_VIEW)
            // Pairs the content URI with the guessed MIME type; a null type leaves the intent
            // without an explicit type.
            completeIntent.setDataAndType(uri, mimeType)
            return completeIntent
        }

        @JvmStatic
        fun getFileExt(fileName: String): String {
            var fileext = ""
            // The test ind > 0 skips a leading dot, so '.nomedia' gives '' and 'a.tar.gz' gives
            // '.gz'; the returned extension keeps its dot.
            val ind = fileName.lastIndexOf('.')
            if (ind > 0) {
                fileext = fileName.substring(ind)
            }
            return fileext
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyDirectoryOrFile(sourceLocation: File, targetLocation: File) {
            if (sourceLocation.isDirectory) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdir()
                }
                // Names and File objects come from two separate listings and are paired by index.
                // The loop is bounded by filesList, and each child path is rebuilt from
                // children[i].
                val children: Array<String> = sourceLocation.list()
                val filesList: Array<File> = sourceLocation.listFiles()
                for (i in 0 until filesList.size) {
                    copyDirectoryOrFile(
                        File(sourceLocation, children[i]),
                        File(targetLocation, children[i])
                    )
                }
            } else {

                val `in`: InputStream = FileInputStream(sourceLocation)
                val out: OutputStream = FileOutputStream(targetLocation)

                // Copies in 1024-byte chunks until read returns -1. A non-empty buffer never reads
                // 0 bytes, so the > 0 test stops only at end of stream.
                val buf: ByteArray = ByteArray(1024)
                var len: Int
                while (`in`.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
                `in`.close()
                out.close()
            }
        }
    }
}
