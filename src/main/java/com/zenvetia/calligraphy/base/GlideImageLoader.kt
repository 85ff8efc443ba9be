/*
 * Implements ImageLoader by handing each request to Glide, bound to the given context. The three
 * ImageView methods load asynchronously straight into the view, while loadBitmapSync blocks until
 * a decoded bitmap is ready.
 */
package com.zenvetia.calligraphy.base

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import imageloader.ImageLoader
import imageoptions.ImageOptions

object GlideImageLoader: ImageLoader {
    override fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).apply(ImageOptions.defaultOptions()).into(imageView)
    }

    @Throws(Exception::class)
    override fun loadBitmapSync(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        // get() blocks the calling thread until Glide finishes, so this must not run on the main
        // thread; a failed load surfaces as the declared exception.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get()
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context).asGif().load(gifUri).apply(ImageOptions.defaultOptions()).into(imageView)
    }

    override fun loadBitmapImage(context: Context, gifUri: Uri, imageView: ImageView) {
        // asBitmap decodes a single static frame and no ImageOptions are applied, so a GIF uri
        // shows without animation.
        Glide.with(context).asBitmap().load(gifUri).into(imageView)
    }

}
