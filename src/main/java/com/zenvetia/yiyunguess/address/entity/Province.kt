package com.zenvetia.yiyunguess.address.entity

import com.bigkoo.pickerview.model.IPickerViewData

/** A region of location.json: a province, a city or a county, with the regions under it. */
class Province(val name: String = "", val children: List<Province> = emptyList()) : IPickerViewData {
    override val pickerViewText: String get() = name
}
