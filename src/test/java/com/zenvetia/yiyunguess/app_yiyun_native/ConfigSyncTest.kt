package com.zenvetia.yiyunguess.app_yiyun_native

import account.UserInfo
import clock.ServerClock
import com.zenvetia.calligraphy.CommonConfigManager
import com.zenvetia.yiyunguess.AppTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import prefs.AppConfig
import prefs.Preferences
import stubserver.ConfigArea

class ConfigSyncTest : AppTestBase() {
    @Test
    fun aLoginSyncsTheUsersInfoMallIdPermissionsAndVips() {
        runBlocking { CommonConfigManager.getParamsFromServer() }
        ConfigArea.grantVip(1001)
        UserInfo.loginFlag().set(true)
        UserInfo.userId().set(1001)
        NativeSdk.onLogin()
        waitFor { UserInfo.yiYunVip().get() != null && UserInfo.userVips().get().isNotEmpty() && UserInfo.mallUserId().get() > 0 && UserInfo.userPermissions().get().isNotEmpty() }
        assertEquals("艺韵用户1001", UserInfo.nickName().get())
        assertEquals("13800001001", UserInfo.phone().get())
        assertEquals("token-1001", UserInfo.userToken().get())
        assertEquals(1007 * 100000 + 1001, UserInfo.mallUserId().get())
        assertEquals(listOf(1, 2), UserInfo.userPermissions().get())
        assertTrue(UserInfo.isVip())
        assertEquals(2, UserInfo.userVips().get().single().vipStatus)
    }

    @Test
    fun startingSyncsTheServerClockAndTheAppsSwitches() {
        ConfigArea.clockAheadMs = 60_000
        NativeSdk.initialize()
        UserInfo.oaid().set("oaid-1")
        runBlocking {
            CommonConfigManager.getParamsFromServer()
            CommonConfigManager.uploadInfoForPromoted(app)
        }
        waitFor { ServerClock.instance.offset > 0 && AppConfig.appQrCodeUrl().get().isNotEmpty() }
        assertTrue(ServerClock.instance.offset in 59_000..61_000)
        assertTrue(AppConfig.showMall().get() && AppConfig.screenRecord().get())
        assertEquals(1007, AppConfig.apiMallBrandId().get())
        assertEquals(setOf("11", "12"), AppConfig.normalHomeWorkSku().get())
        assertEquals("oaid-1", ConfigArea.promoted.single()["oaid"].asString)
        assertTrue(Preferences.getBoolean("uploadInfoForPromoted", false))
    }
}
