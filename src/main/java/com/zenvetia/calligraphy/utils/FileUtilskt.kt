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
import network.ServiceFactory as ApiServiceFactory
import okhttp3.ResponseBody

object FileUtilskt {

    private fun saveToMediaStore(context: Context, inputStream: InputStream, imageName: String) {
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName)

        // From Q, RELATIVE_PATH puts the image under Pictures in shared storage. Earlier versions
        // need an absolute DATA path, here under the app's external files dir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        } else {
            val imageFile = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                imageName
            )
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile.absolutePath)
        }
        // If the insert fails, nothing is written and the caller is not told.
        val saveUri =
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return
        copyStream(context, saveUri, inputStream)
    }

    @JvmStatic
    suspend fun saveImgToAlbumSuspend(
        context: Context,
        imgUrl: String?,
        imgName: String = "${System.currentTimeMillis()}.jpg"
    ): Boolean {
        // A null or empty URL returns false without making a request.
        if (TextUtils.isEmpty(imgUrl)) {
            return false
        }
        try {
            val responseBody: ResponseBody? =
                ApiServiceFactory.create(FileService::class.java).download(imgUrl!!)
            val inputStream = responseBody?.byteStream()
            if (inputStream != null) {
                saveToMediaStore(context, inputStream, imgName)
                // True means the stream reached the save step. Write errors inside copyStream are
                // caught there and do not change this result.
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        // A null body or stream also ends here.
        return false
    }

    private fun copyStream(context: Context, saveUri: Uri, inputStream: InputStream) {
        try {
            val os: OutputStream = context.contentResolver.openOutputStream(saveUri) ?: return
            // Copies in 1 KB chunks and flushes after each one.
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
            inputStream.close()
            os.close()
        } catch (e: Exception) {
            // Copy errors are swallowed here and never reach the caller.
            e.localizedMessage
        }
    }

}
