package imageformat

/** Image formats told apart by their first bytes; SPECIAL is HEIF, which needs its own compressor. */
enum class ImageFormats(private val formatName: String) {
    JPEG("jpeg"),
    PNG("png"),
    GIF("gif"),
    WEBP("webp"),
    SPECIAL("heif"),
    UNKNOWN("unknown");

    fun getName(): String = formatName
}
