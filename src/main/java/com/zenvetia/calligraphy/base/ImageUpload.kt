/*
 * Declares two multipart image upload endpoints that answer in the older rs-style response, and
 * exposes two suspend entry points that each run a coroutine object for one image.
 */
package com.zenvetia.calligraphy.base

import com.zenvetia.calligraphy.base.bean.BfUploadImageBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespJavaBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.POST

/** Image upload: [upload] compresses, uploads and gives the bean its URL. */
object ImageUpload {

    interface ImageUploadApi {
        @POST("file/upload/image")
        suspend fun uploadImage(@Body body: MultipartBody): RespJavaBean<List<BfUploadImageBean>>

        @POST("file/upload/imageAlternate")
        suspend fun uploadImageAlternate(@Body body: MultipartBody): RespJavaBean<List<BfUploadImageBean>>
    }

    /**
     * Each call builds a fresh coroutine object for the bean and invokes it at once. The caller
     * gets whatever that invocation returns.
     */
    suspend fun upload(imageBean: ImageBean) = UploadBfImageCoroutine(imageBean)()

    suspend fun uploadMBfImage(imageBean: ImageBean) = UploadMBfImageCoroutine(imageBean)()
}
