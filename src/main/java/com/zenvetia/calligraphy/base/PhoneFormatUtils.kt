package com.zenvetia.calligraphy.base

object PhoneFormatUtils {
    /** An 11-digit phone number with its middle four digits hidden: "138****0000"; others as given. */
    fun format(phone: String?): String =
        if (phone != null && phone.length == 11) phone.replaceRange(3, 7, "****") else phone ?: ""
}
