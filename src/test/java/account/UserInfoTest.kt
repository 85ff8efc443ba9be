/*
 * Checks UserInfo's defaults, and that clear() logs the user out while keeping the device's OAID.
 */
package account

import com.zenvetia.calligraphy.mmkv.bean.UserVip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    @Test
    fun aNewUserIsLoggedOutWithNoVip() {
        // These are the values returned before anything has been stored.
        assertEquals(0, UserInfo.userId().get())
        assertEquals("", UserInfo.phone().get())
        assertFalse(UserInfo.isLoggedIn())
        assertFalse(UserInfo.isVip())
    }

    @Test
    fun clearLogsOutButKeepsTheDeviceId() {
        UserInfo.loginFlag().set(true)
        UserInfo.userId().set(42)
        UserInfo.yiYunVip().set(UserVip(vipStatus = 1, expireDate = "2099-01-01"))
        UserInfo.oaid().set("oaid-1")
        // VIP status 1 with an expiry far in the future counts as VIP.
        assertTrue(UserInfo.isLoggedIn() && UserInfo.isVip())

        UserInfo.clear()

        assertFalse(UserInfo.isLoggedIn() || UserInfo.isVip())
        assertEquals(0, UserInfo.userId().get())
        // The OAID survives clear(), while the login flag, user id and VIP do not.
        assertEquals("oaid-1", UserInfo.oaid().get())
    }
}
