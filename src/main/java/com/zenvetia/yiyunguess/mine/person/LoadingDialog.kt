package com.zenvetia.yiyunguess.mine.person

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The spinner shown while a request of the bind-phone screen runs. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
