package account

import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.mmkv.bean.VipSetting
import prefs.Pref
import prefs.pref

/** The logged-in user: the one store that every screen reads, kept in MMKV. */
object UserInfo {
    private val userId = pref("userId", 0)
    private val nickName = pref("nickName", "")
    private val avatar = pref("avatar", "")
    private val phone = pref("phone", "")
    private val loginPhone = pref("loginPhone", "")
    private val gender = pref("gender", 0)
    private val birthday = pref("birthday", "")
    private val signature = pref("signature", "")
    private val userName = pref("userName", "")
    private val nationalCode = pref("nationalCode", "")
    private val userToken = pref("userToken", "")
    private val userBindType = pref("userBindType", 0)
    private val wechatBindStatus = pref("wechatBindStatus", 0)
    private val extUserId = pref("extUserId", 0)
    private val mallUserId = pref("mallUserId", 0)
    private val userPermissions = pref("userPermissions", emptyList<Int>())
    private val userVips = pref("userVips", emptyList<UserVip>())
    private val memberSettings = pref("memberSettings", emptyList<VipSetting>())
    private val yiYunVip = pref<UserVip?>("yiYunVip", null)
    private val oaid = pref("oaid", "")
    private val loginFlag = pref("loginFlag", false)
    private val userChanged = pref("userChanged", false)

    private val loginPrefs: List<Pref<*>> = listOf(
        userId, nickName, avatar, phone, loginPhone, gender, birthday, signature, userName,
        nationalCode, userToken, userBindType, wechatBindStatus, extUserId, mallUserId,
        userPermissions, userVips, memberSettings, yiYunVip, loginFlag
    )

    fun userId() = userId
    fun nickName() = nickName
    fun avatar() = avatar
    fun phone() = phone
    fun loginPhone() = loginPhone
    fun gender() = gender
    fun birthday() = birthday
    fun signature() = signature
    fun userName() = userName
    fun nationalCode() = nationalCode
    fun userToken() = userToken

    /** How the user logged in: 1 is by phone; any other type is by WeChat. */
    fun userBindType() = userBindType
    fun wechatBindStatus() = wechatBindStatus
    fun extUserId() = extUserId
    fun mallUserId() = mallUserId
    fun userPermissions() = userPermissions
    fun userVips() = userVips
    fun memberSettings() = memberSettings

    /** The user's VIP of this app (sku -2); status 1 is a VIP in force, 2 an expired one, 0 none. */
    fun yiYunVip() = yiYunVip
    fun oaid() = oaid
    fun loginFlag() = loginFlag
    fun userChanged() = userChanged

    fun isLoggedIn(): Boolean = loginFlag.get()

    fun isVip(): Boolean = yiYunVip.get()?.vipStatus == 1

    /** Logs the user out: everything of the login goes; the device's OAID stays. */
    fun clear() = loginPrefs.forEach { it.remove() }
}
