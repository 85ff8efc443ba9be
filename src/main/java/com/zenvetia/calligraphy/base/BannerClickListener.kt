/*
 * Callback given a clicked banner item's position, usable as a lambda.
 */
package com.zenvetia.calligraphy.base

fun interface BannerClickListener {
    fun onItemClick(position: Int)
}
