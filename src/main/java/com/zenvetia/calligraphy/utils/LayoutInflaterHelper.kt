/*
 * Shortcuts that get a LayoutInflater from a Context or from a ViewGroup's context.
 */
package com.zenvetia.calligraphy.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

fun Context.inflaterFrom(): LayoutInflater {
    return LayoutInflater.from(this)
}

fun ViewGroup.inflaterFromGroup(): LayoutInflater {
    return LayoutInflater.from(this.context)
}

object LayoutInflaterHelper {
    fun inflaterFromGroup(parent: ViewGroup): LayoutInflater = parent.inflaterFromGroup()
}
