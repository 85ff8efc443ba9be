package imageoptions

import com.bumptech.glide.request.RequestOptions

/** Glide options the app loads images with. */
object ImageOptions {
    fun defaultOptions(): RequestOptions = RequestOptions().centerCrop()
}
