/*
 * Declares the server-driven settings as typed Pref entries stored in MMKV, each under its own key
 * and returning its default until written. The accessors return the Pref objects themselves, so
 * callers read, write and remove values through get, set and remove.
 */
package prefs

/** The app's settings from the server's params (CommonConfigManager writes them). */
object AppConfig {
    private val userInfoSynced = pref("userInfoSynced", false)
    private val appQrCodeUrl = pref("appQrCodeUrl", "")
    private val apiMallBrandId = pref("apiMallBrandId", 0)
    private val showMall = pref("showMall", false)
    private val screenRecord = pref("screenRecord", false)
    private val guideEnabled = pref("guideEnabled", false)
    private val contactEnabled = pref("contactEnabled", false)
    private val defaultBrandId = pref("defaultBrandId", 0)
    private val openMiniApp = pref("openMiniApp", false)
    private val specialHost = pref("specialHost", "")
    private val normalHomeWorkEnabled = pref("normalHomeWorkEnabled", 0)
    /**
     * The type token is Set<String>, so the stored JSON array reads back as a set of strings.
     */
    private val normalHomeWorkSku = pref("normalHomeWorkSku", emptySet<String>())
    private val myPageContact = pref("myPageContact", false)

    fun userInfoSynced() = userInfoSynced
    fun appQrCodeUrl() = appQrCodeUrl
    fun apiMallBrandId() = apiMallBrandId
    fun showMall() = showMall
    fun screenRecord() = screenRecord
    fun guideEnabled() = guideEnabled
    fun contactEnabled() = contactEnabled
    fun defaultBrandId() = defaultBrandId
    fun openMiniApp() = openMiniApp
    fun specialHost() = specialHost
    fun normalHomeWorkEnabled() = normalHomeWorkEnabled
    fun normalHomeWorkSku() = normalHomeWorkSku
    fun myPageContact() = myPageContact
}
