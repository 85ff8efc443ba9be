/*
 * Holds a detected image format and gives out its short name.
 */
package imageformat

class ImageInfo(private val format: ImageFormats) {
    fun getFormatName(): String = format.getName()
}
