/*
 * Checks that VipInfo read by a plain Moshi adapter keeps its fields through a Parcel round trip,
 * and that the adapter refuses JSON whose list is null.
 */
package com.zenvetia.yiyunguess.vip

import android.os.Parcel
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.zenvetia.yiyunguess.vip.bean.VipInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipInfoTest {
    private val adapter = Moshi.Builder().build().adapter(VipInfo::class.java)

    @Test
    fun vipInfoReadFromJsonSurvivesAParcel() {
        val info = adapter.fromJson(
            """{"expireDate":"2027-01-01","memberName":"年卡","vipList":[],"vipService":[]}"""
        )!!
        assertEquals("年卡", info.memberName)
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        // The parcel must be rewound to its start before CREATOR reads back what writeToParcel
        // wrote.
        parcel.setDataPosition(0)
        assertEquals(info, VipInfo.CREATOR.createFromParcel(parcel))
    }

    @Test(expected = JsonDataException::class)
    fun aNullListIsRefused() {
        adapter.fromJson("""{"expireDate":null,"memberName":null,"vipList":null,"vipService":[]}""")
    }
}
