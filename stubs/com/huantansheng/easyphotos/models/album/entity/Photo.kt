// Stand-in for EasyPhotos' Photo (not served): a picked image, as a file path.
package com.huantansheng.easyphotos.models.album.entity

class Photo(val path: String)
