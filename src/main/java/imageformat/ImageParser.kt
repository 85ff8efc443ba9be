/*
 * Tells an image's format from at most its first 12 bytes, matched against well-known signatures,
 * and returns it wrapped in ImageInfo.
 */
package imageformat

import java.io.IOException
import java.io.InputStream

/** Reads an image's format from the first bytes of its stream. */
class ImageParser private constructor() {

    @Throws(IOException::class)
    fun parse(input: InputStream): ImageInfo {
        val head = ByteArray(12)
        // One read call, so fewer than 12 bytes may arrive; each test checks read first, and -1
        // from an empty stream ends in UNKNOWN.
        val read = input.read(head)
        val text = String(head, Charsets.ISO_8859_1)
        val format = when {
            read >= 3 && head[0] == 0xFF.toByte() && head[1] == 0xD8.toByte() -> ImageFormats.JPEG
            read >= 4 && text.startsWith("\u0089PNG") -> ImageFormats.PNG
            read >= 4 && text.startsWith("GIF8") -> ImageFormats.GIF
            read >= 12 && text.startsWith("RIFF") && text.substring(8) == "WEBP" -> ImageFormats.WEBP
            // HEIF files carry an "ftyp" box at offset 4; only these four brands count.
            read >= 12 && text.substring(4, 8) == "ftyp" && text.substring(8, 12) in setOf("heic", "heix", "mif1", "msf1") -> ImageFormats.SPECIAL
            else -> ImageFormats.UNKNOWN
        }
        return ImageInfo(format)
    }

    companion object {
        private val instance = ImageParser()

        @JvmStatic
        fun getInstance() = instance
    }
}
