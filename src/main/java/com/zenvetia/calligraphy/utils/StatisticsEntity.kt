/*
 * Carries one analytics event, with user and device details plus action and page keys, and can be
 * passed between Android components as a Parcelable. writeToParcel and createFromParcel must keep
 * the constructor's parameter order, because a Parcel stores values without names.
 */
package com.zenvetia.calligraphy.utils

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 用于埋点收集的Entity
 */
data class StatisticsEntity(
    var userId: String? = null,
    var userState: Int? = null,
    var netType: Int? = null,
    var province: String? = null,
    var city: String? = null,
    var deviceModel: String? = null,
    var osVersion: String? = null,
    var appVersion: String? = null,
    var appSource: String? = null,
    var actionId: String? = null,
    var actionTime: String? = null,
    var actionKey: String? = null,
    var pageKey: String? = null,
    var channelCode: String? = null,
    var deviceOS: String? = null
) : IKeepEntity,Parcelable {

    /**
     * The text stops at pageKey; channelCode and deviceOS are not shown.
     */
    override fun toString(): String {
        return "StatisticsEntity(userId=$userId, userState=$userState, netType=$netType, province=$province, " +
                "city=$city, deviceModel=$deviceModel, osVersion=$osVersion, appVersion=$appVersion, " +
                "appSource=$appSource, actionId=$actionId, actionTime=$actionTime, actionKey=$actionKey, " +
                "pageKey=$pageKey)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        // Parcel has no nullable int, so each Int? is written as a presence flag followed by the
        // value. For example, userState 3 writes 1 then 3, and a null userState writes only 0.
        val userState = this.userState
        if (userState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userState)
        }
        val netType = this.netType
        if (netType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(netType)
        }
        // writeString keeps null strings, so the String fields need no flag.
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(deviceModel)
        parcel.writeString(osVersion)
        parcel.writeString(appVersion)
        parcel.writeString(appSource)
        parcel.writeString(actionId)
        parcel.writeString(actionTime)
        parcel.writeString(actionKey)
        parcel.writeString(pageKey)
        parcel.writeString(channelCode)
        parcel.writeString(deviceOS)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<StatisticsEntity> {
        override fun createFromParcel(parcel: Parcel): StatisticsEntity {
            // Arguments are read in constructor order. Each Int? reads its flag first and reads a
            // value only after a nonzero flag, mirroring writeToParcel.
            return StatisticsEntity(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StatisticsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
