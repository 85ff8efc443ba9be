package com.zenvetia.calligraphy.base

import android.content.Context
import com.zenvetia.calligraphy.utils.ToastUtils

/** Shows [msg] as the app's short toast. */
fun Context.toast(msg: String) = ToastUtils.show(this, msg)
