package com.zenvetia.yiyunguess.mine.person

import android.content.Context

/** What the bind-phone presenter tells its screen. */
interface BindPhoneView {
    fun onSmsSent()
    fun onBindSuccess()
    fun showError(msg: String)
    fun getContext(): Context
}
