package com.zenvetia.calligraphy.ui.bbs.send.bean

/** An image to upload: its local file, whether to compress it first, and its URL once uploaded. */
class ImageBean(path: String, var needCompress: Boolean = true) {
    var filePath: String = path
    var url: String? = null
}
