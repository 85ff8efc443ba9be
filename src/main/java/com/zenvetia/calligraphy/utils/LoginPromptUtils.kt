/*
 * Shows a login prompt dialog when the user isn't logged in. Its positive button opens login
 * through LoginClickListener with action 0.
 */
package com.zenvetia.calligraphy.utils

import account.UserInfo
import android.app.Activity
import android.content.Context
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.module.core.R

/**
 * 检查登录状态并在未登录时显示登录提示
 */
object LoginPromptUtils {
    fun checkLoginOrPrompt(context: Context?): Boolean {
        // True means the user isn't logged in. The dialog is skipped for a finishing Activity, but
        // true is still returned.
        return if (!UserInfo.isLoggedIn()) {
            if (context !is Activity || !context.isFinishing) {
                CommonDialog.Builder(context)
                    .setTitle(R.string.core_warm_prompt)
                    .setMessage(R.string.core_no_permission_prompt)
                    .setNegativeText(R.string.recent_watch_right_cancel)
                    .setPositiveText(R.string.core_login)
                    .setPositiveClickListener(LoginClickListener(0, context))
                    .create().show()
            }
            true
        } else {
            false
        }
    }
}
