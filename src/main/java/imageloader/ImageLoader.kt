package imageloader

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.huantansheng.easyphotos.engine.ImageEngine

/** Image engine of the photo picker: how it loads photos, GIFs and bitmaps. */
interface ImageLoader : ImageEngine {
    fun loadImage(context: Context, uri: Uri, imageView: ImageView)

    @Throws(Exception::class)
    fun loadBitmapSync(context: Context, uri: Uri, width: Int, height: Int): Bitmap

    fun loadGif(context: Context, gifUri: Uri, imageView: ImageView)

    fun loadBitmapImage(context: Context, gifUri: Uri, imageView: ImageView)
}
