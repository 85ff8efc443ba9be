/*
 * Builds a multipart form that carries the bean's file in the part named file, plus fileType 0,
 * and posts it through a service from ServiceFactory. The alternate upload endpoint is used when
 * the app component asks for it. Any exception from creating the service or from the call becomes
 * a RespJavaBeanError holding a localized network-error message and the cause.
 */
package com.zenvetia.calligraphy.base

import com.zenvetia.calligraphy.base.bean.BfUploadImageBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespBase
import com.zenvetia.calligraphy.net.retrofit.bean.RespJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import java.io.File
import network.ServiceFactory
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.zenvetia.module.core.R

class UploadMBfImageCoroutine(private val imageBean: ImageBean) {

    suspend operator fun invoke():RespBase<List<BfUploadImageBean>>{
        val extension = File(imageBean.filePath).extension
            .let {
                // A jpgsl extension is sent as jpg, so photo.jpgsl uploads as uploadFile.jpg;
                // every other extension is kept as it is.
                if (it == "jpgsl") {
                    "jpg"
                } else {
                    it
                }
            }
        val imageRequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file",
                "uploadFile.$extension",
                File(imageBean.filePath).asRequestBody(
                    "image/*".toMediaTypeOrNull()))
            .addFormDataPart("fileType","0")
            .build()
        return try {
            val appComponent = AppComponentHolder.getInstance()
            // Both branches use the same body and ImageUploadApi; the component's flag is the only
            // thing that picks the endpoint.
            if (appComponent.useAlternateUpload()) {
                ServiceFactory.create(ImageUpload.ImageUploadApi::class.java).uploadImageAlternate(imageRequestBody)
            } else {
                ServiceFactory.create(ImageUpload.ImageUploadApi::class.java).uploadImage(imageRequestBody)
            }
        }catch (e: Exception){
            val errorMessage = AppGlobals.getApp().getString(R.string.ImageUpload_string_network_error)
            RespJavaBeanError(errorMessage, e)
        }

    }


}
