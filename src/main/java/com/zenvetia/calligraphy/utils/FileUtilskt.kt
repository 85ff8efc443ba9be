/*
 * Downloads an image by URL and saves it into the shared image collection through MediaStore.
 * saveImgToAlbumSuspend fetches the response body and hands its stream to saveToMediaStore. That
 * method inserts a row and then calls copyStream to write the bytes to the row's URI. Each step
 * reports failure by returning false rather than throwing.
 */
package com.zenvetia.calligraphy.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import network.ServiceFactory
import okhttp3.ResponseBody

object FileUtilskt {

    private fun saveToMediaStore(context: Context, inputStream: InputStream, imageName: String): Boolean {
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName)

        // From Android 10 the row is placed by a relative path under Pictures. Earlier versions
        // store an absolute path in the app's external Pictures directory in the DATA column
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        } else {
            val imageFile = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                imageName
            )
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile.absolutePath)
        }
        // If the insert fails, nothing is written and false is returned.
        val saveUri =
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false
        return copyStream(context, saveUri, inputStream)
    }

    @JvmStatic
    suspend fun saveImgToAlbumSuspend(
        context: Context,
        imgUrl: String?,
        imgName: String = "${System.currentTimeMillis()}.jpg"
    ): Boolean {
        if (TextUtils.isEmpty(imgUrl)) {
            return false
        }
        try {
            val responseBody: ResponseBody? =
                ServiceFactory.create(FileService::class.java).download(imgUrl!!)
            val inputStream = responseBody?.byteStream()
            if (inputStream != null) {
                // True only when the whole image was written. The stream is closed either way.
                return inputStream.use { saveToMediaStore(context, it, imgName) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the download or the save ends here with false.
            return false
        }
        // Reached when the body or its stream is null.
        return false
    }

    private fun copyStream(context: Context, saveUri: Uri, inputStream: InputStream): Boolean {
        var os: OutputStream? = null
        try {
            os = context.contentResolver.openOutputStream(saveUri) ?: return false
            // Copies in 1 KB chunks and flushes after each write.
            val buffer = ByteArray(1024)
            var len: Int
            while (true) {
                len = inputStream.read(buffer)
                if (len == -1) {
                    break
                }
                os.write(buffer, 0, len)
                os.flush()
            }
            // On success both streams are closed here before true is returned.
            inputStream.close()
            os.close()
            return true
        } catch (e: Exception) {
            // Copy errors end the copy; the output is closed and the caller gets false.
            os?.close()
            return false
        }
    }

}
