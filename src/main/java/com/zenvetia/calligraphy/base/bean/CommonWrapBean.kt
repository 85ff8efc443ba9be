/*
 * Pairs an untyped payload with an integer type tag and a status flag that defaults to false.
 */
package com.zenvetia.calligraphy.base.bean

import com.zenvetia.calligraphy.base.IKeepEntity

data class CommonWrapBean(
    val type: Int,
    val data: Any? = null,
    val extStatus:Boolean = false
) : IKeepEntity
