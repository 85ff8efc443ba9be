package com.zenvetia.calligraphy.utils

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Downloads a file by its full URL. */
interface FileService {
    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody?
}
