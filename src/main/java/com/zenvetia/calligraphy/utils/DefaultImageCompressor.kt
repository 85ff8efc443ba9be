package com.zenvetia.calligraphy.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Decodes the image scaled down by a power of two until its shorter side nears the max size, then
 * writes it as JPEG at the configured quality.
 */
class DefaultImageCompressor(sourceFile: File) : ImageCompressor(sourceFile) {

    override fun compressImage(sourceFile: File, compressedImg: File, prepareImageSize: ImageSize): Boolean =
        writeJpeg(sourceFile, compressedImg, calculateInSampleSize(prepareImageSize.width, prepareImageSize.height, maxSize, maxSize), quality)
}

/** Decodes [source] at [sampleSize] and writes it to [target] as JPEG; false when either fails. */
internal fun writeJpeg(source: File, target: File, sampleSize: Int, quality: Int): Boolean {
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    val bitmap = BitmapFactory.decodeFile(source.absolutePath, options) ?: return false
    return FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
}
