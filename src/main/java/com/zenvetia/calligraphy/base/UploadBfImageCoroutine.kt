/*
 * Uploads one ImageBean and writes the result back into it. When needCompress is set, it first
 * tries to compress the file and points filePath at the compressed copy only for the duration of
 * ImageUpload.uploadMBfImage. After the upload it restores the path and deletes that copy. On
 * success the first returned linkUrl goes into url and the bean is wrapped with code 20000;
 * otherwise a localized failure message is returned.
 */
package com.zenvetia.calligraphy.base

import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.utils.ImageCompressor
import java.io.File
import com.zenvetia.module.core.R

/**
 * 上传图片
 */

class UploadBfImageCoroutine(private val imageBean: ImageBean) {

    suspend operator fun invoke():RespDataJavaBean<ImageBean>{
        // Compression targets at most 512 * 1000 = 512,000 bytes. The result is used only if it is
        // an existing regular file other than the original; otherwise the original is uploaded.
        val tempFile: File? = if (imageBean.needCompress) {
            val compressedFile = imageBean.filePath.let {
                ImageCompressor
                    .ImageCompressorBuilder(imageBean.filePath)
                    .setSizeThreshold(512 * 1000L)
                    .build()
                    .compress()
            }
            if (compressedFile != null && compressedFile.isFile && compressedFile.exists() && compressedFile != File(imageBean.filePath)) {
                compressedFile
            } else {
                null
            }
        } else {
            null
        }
        val originFilePath = imageBean.filePath
        // The path is swapped on the bean itself because uploadMBfImage reads filePath from the
        // bean it is given.
        if (imageBean.needCompress && tempFile != null) {
            imageBean.filePath = tempFile.absolutePath
        }
        val uploadResult = ImageUpload.uploadMBfImage(imageBean)
        // Restoring here keeps the caller's bean pointing at its own file, and deleting the
        // temporary copy stops compressed files from piling up.
        if (imageBean.needCompress && tempFile != null) {
            imageBean.filePath = originFilePath
            tempFile.delete()
        }

        return if (uploadResult.isSuccessDataNotNull) {
            // A successful response with an empty list leaves url unchanged but is still reported
            // as success.
            if ((uploadResult.value?.size ?: 0) > 0){
                imageBean.url = uploadResult.value?.get(0)?.linkUrl
            }
            RespDataJavaBean(20000,"",imageBean)

        } else {
            val message = AppGlobals.getApp().getString(R.string.ImageUpload_string_upload_failed)

            RespDataJavaBeanError<ImageBean>(message)
        }
    }


}
