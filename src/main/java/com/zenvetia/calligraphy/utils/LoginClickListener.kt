package com.zenvetia.calligraphy.utils

import account.UserInfo
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class LoginClickListener(private val action: Int, private val context: Context?) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A logged-in session goes to one-click login. The action is forwarded as "transmit_action".
        val path = if (UserInfo.isLoggedIn())
            "/dailylogic/OneClickLoginActivity"
        else
            "/dailylogic/freeloginactivity"
        ARouter.getInstance().build(path)
            .withInt("transmit_action", action)
            .navigation(context)
    }

}
