/*
 * Copies a file into shared media storage. The MIME type found from the file name picks the
 * images, video or audio collection and a Teno subfolder. On Android Q and later it inserts a
 * MediaStore row with a relative path and writes through the content resolver; older versions
 * write straight into a folder under external storage. PNG images are decoded and encoded again,
 * and other types are copied byte for byte. On any failure the inserted row is deleted and the
 * exception is rethrown unchanged.
 */
package com.lanrodor.commons

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.lanrodor.TenoContext
import com.lanrodor.commons.util.TenoFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.apache.commons.io.FileUtils

class MediaHelper(
    val file: File
) {
    @Throws(IOException::class)
    fun saveInMediastore() {
        val fileName = file.name
        val mimeType = TenoFile.getMimeType(fileName)

        val collection: Uri
        val folder: String
        // Files whose type is unknown, or is not image, video or audio, are skipped without any
        // error.
        when {
            mimeType != null && mimeType.startsWith("image") -> {
                collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                folder = Environment.DIRECTORY_PICTURES + File.separator + "Teno"
            }
            mimeType != null && mimeType.startsWith("video") -> {
                collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                folder = Environment.DIRECTORY_DCIM + File.separator + "Teno"
            }
            mimeType != null && mimeType.startsWith("audio") -> {
                collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                folder = Environment.DIRECTORY_MUSIC + File.separator + "Teno"
            }
            else -> return
        }

        // Declared outside runCatching so the failure handler can delete a row that was inserted
        // before the error.
        var uri: Uri? = null
        runCatching {
            val contentResolver = TenoContext.getInstance().contentResolver
            val outputStream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val mediaContentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
                }
                uri = contentResolver.insert(collection, mediaContentValues)
                uri?.let { contentResolver.openOutputStream(it) }
            } else {
                val imagesDir = Environment.getExternalStorageDirectory().toString() + "/" + folder
                val dirs = File(imagesDir)
                if (!dirs.exists()) {
                    dirs.mkdirs()
                }
                val fileToSave = File(imagesDir, file.name)
                // runCatching is inline, so this return leaves the whole method; an existing file
                // with the same name is kept and not overwritten.
                if (fileToSave.exists()) return
                fileToSave.createNewFile()
                FileOutputStream(File(imagesDir, file.name))
            }

            if (outputStream != null) {
                outputStream.use { stream ->
                    if (mimeType == "image/png") {
                        val options = BitmapFactory.Options()
                        val bitmapImag = BitmapFactory.decodeFile(file.absolutePath, options)
                        val bitmap = Bitmap.createBitmap(bitmapImag)
                        val success = bitmap.compress(Bitmap.CompressFormat.PNG, 95, stream)
                        if (!success) {
                            throw IOException("Failed to save bitmap.")
                        }
                    } else {
                        stream.write(FileUtils.readFileToByteArray(file))
                    }
                }
            } else {
                throw IOException("Failed to open output stream.")
            }

        }.onFailure {
            // Only the Q and later branch sets uri, so on the legacy path a partly written file
            // stays where it is.
            uri?.let { TenoContext.getInstance().contentResolver.delete(it, null, null) }
            throw it
        }
    }
}
