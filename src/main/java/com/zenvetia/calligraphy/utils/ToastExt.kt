package com.zenvetia.calligraphy.utils

/** Shows the text as a short toast on the app's context. */
fun String.show() = ToastUtils.showAppToast(this)
