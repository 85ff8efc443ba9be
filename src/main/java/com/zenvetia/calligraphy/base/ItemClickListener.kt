/*
 * Callback for a tap on a list row, taking the view and its position. As a fun interface it can be
 * passed as a lambda.
 */
package com.zenvetia.calligraphy.base

import android.view.View

fun interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
