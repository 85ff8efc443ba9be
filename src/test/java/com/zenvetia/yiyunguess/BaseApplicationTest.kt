/*
 * Checks BaseApplication's start-up rules. The device id stays empty until privacy is agreed to,
 * and a stored user id counts as agreement when onCreate runs again. The shared HTTP client adds
 * the app and user headers to each request, which the stub server records.
 */
package com.zenvetia.yiyunguess

import account.UserInfo
import httpclient.HttpClientHolder
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import prefs.Preferences
import stubserver.StubServer

class BaseApplicationTest : AppTestBase() {

    @Test
    fun aLoggedOutUserGetsADeviceIdOnlyAfterAgreeingToPrivacy() {
        assertEquals("", UserInfo.oaid().get())
        (app as BaseApplication).onPrivacyAgreed()
        assertTrue(Preferences.getBoolean("agreePrivacy", false))
        assertNotEquals("", UserInfo.oaid().get())
    }

    @Test
    fun aLoggedInUserCountsAsAgreedAtTheNextStart() {
        UserInfo.userId().set(7)
        // onCreate is called a second time by hand so the app rereads the stored user id.
        app.onCreate()
        assertTrue(Preferences.getBoolean("agreePrivacy", false))
        assertNotEquals("", UserInfo.oaid().get())
    }

    @Test
    fun requestsCarryTheAppHeadersAndTheUsersToken() {
        UserInfo.userId().set(7)
        UserInfo.userToken().set("t7")
        // The request goes to the stub server synchronously; single() also asserts that it was the
        // only call recorded.
        HttpClientHolder.getClient().newCall(Request.Builder().url(StubServer.url + "any").build()).execute().close()
        val headers = StubServer.calls.single().headers
        assertEquals("local-release-key", headers["appkey"])
        assertEquals("1.0.0", headers["appversion"])
        assertEquals("t7", headers["token"])
    }
}
