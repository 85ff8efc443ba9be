package com.zenvetia.calligraphy.utils

/** Width and height of an image, in pixels. */
class ImageSize(val width: Int, val height: Int)
