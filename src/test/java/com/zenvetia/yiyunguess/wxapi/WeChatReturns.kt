package com.zenvetia.yiyunguess.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zenvetia.yiyunguess.AppTestBase
import org.robolectric.Shadows.shadowOf

/** Plays WeChat coming back to the app's entry activity [entry] with [resp], as the WeChat SDK sends it. */
fun AppTestBase.weChatReturns(entry: Class<out Activity>, resp: BaseResp) {
    MMessageActV2.send(app, MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        targetClassName = entry.name
        content = "weixin://sendresp"
        bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
    })
    start(shadowOf(app).nextStartedActivity)
    waitFor(100)
}
