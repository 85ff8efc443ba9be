// Stand-in for the app's text codec of its `app_config` asset. No decoding is done: the project's
// own asset holds plain JSON settings, so the text is returned unchanged.
package codec

object TextCodec {
    const val KEY = ""

    fun decode(text: String, key: String): String = text
}
