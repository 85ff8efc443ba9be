// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): an item that
// the picker shows by its text.
package com.bigkoo.pickerview.model

interface IPickerViewData {
    val pickerViewText: String
}
