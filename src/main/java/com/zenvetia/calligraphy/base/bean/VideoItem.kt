/*
 * Lets any data type that implements these accessors feed the same video card; every value except
 * the avatar list may be null.
 */
package com.zenvetia.calligraphy.base.bean

/** What a video card shows. */
interface VideoItem {
    fun videoPreview(): String?
    fun videoTitle(): String?
    fun videoLabel(): String?
    fun hotNum(): Float?
    fun watchNum(): Int?
    fun watchAvatarList(): List<String>
}
