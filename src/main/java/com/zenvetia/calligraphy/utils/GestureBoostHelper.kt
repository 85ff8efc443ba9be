package com.zenvetia.calligraphy.utils

import account.AccountManager
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

class GestureBoostHelper(private val action: Int, private val context: Context?) : View.OnClickListener {

    override fun onClick(v: View?) {
        AccountManager.refresh()
        // Only the second refresh result decides the route. A logged-in session goes to one-click
        // login. The action is forwarded as "transmit_action".
        val path = if (AccountManager.refresh().isLoggedIn)
            "/dailylogic/OneClickLoginActivity"
        else
            "/dailylogic/freeloginactivity"
        ARouter.getInstance().build(path)
            .withInt("transmit_action", action)
            .navigation(context)
    }

}
