package com.zenvetia.calligraphy.utils

import java.io.File

/**
 * For HEIF images: the sample size steps by one (see calculateInSampleSizeUnofficial), then the
 * image is written as JPEG.
 */
class SpecialImageCompressor(sourceFile: File) : ImageCompressor(sourceFile) {

    override fun compressImage(sourceFile: File, compressedImg: File, prepareImageSize: ImageSize): Boolean =
        writeJpeg(
            sourceFile, compressedImg,
            calculateInSampleSizeUnofficial(prepareImageSize.width, prepareImageSize.height, maxSize, maxSize, sourceFile),
            quality
        )
}
