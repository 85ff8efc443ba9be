package com.zenvetia.yiyunguess.address.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** A shipping address of the user. sex: 0 man, 1 woman; isDefault: 1 for the default address. */
class AddressListEntity(
    val id: Int? = null,
    val provinceName: String? = null,
    val cityName: String? = null,
    val countyName: String? = null,
    val detailInfo: String? = null,
    val userName: String? = null,
    val telNumber: String? = null,
    val sex: Int? = null,
    val isDefault: Int? = null,
) : IKeepEntity
